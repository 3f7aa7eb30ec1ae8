// Stand-in for the maker's rate module (can't be had): a popup offering to rate the app. Rate opens the
// market page and stops further prompts (MachoData's save_count goes negative).
package com.prilaren.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LikePopupWindow extends PopupWindow {
    private final Activity activity;

    public LikePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        TextView question = new TextView(activity);
        question.setText("Like this app? Rate us!");
        question.setTextColor(0xFF222222);
        Button rate = new Button(activity);
        rate.setText("Rate");
        rate.setOnClickListener(v -> rate());
        Button later = new Button(activity);
        later.setText("Later");
        later.setOnClickListener(v -> dismiss());
        content.addView(question);
        content.addView(rate);
        content.addView(later);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private void rate() {
        activity.getSharedPreferences("MachoData", Context.MODE_PRIVATE).edit().putInt("save_count", -1).apply();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }
}
