/*
 * Shows a one-button success notice that closes when OK is tapped. It takes no callback, so this
 * class tells the caller nothing about the dismissal. Touches on the root layout are consumed,
 * which makes taps on its blank area inert.
 */
package com.welnolix.manscamera.dialog.exchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class ExchangeSuccessDialog extends BaseDialog<ExchangeSuccessDialog> {
    private final Context context;
    private RelativeLayout rlRoot;
    private TextView okBtn;

    public ExchangeSuccessDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_success, mLlControlHeight, false);
        rlRoot = inflate.findViewById(R.id.rl_root);
        okBtn = inflate.findViewById(R.id.ok_btn);
        return inflate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setUiBeforShow() {
        // Returning true swallows touches on the root itself; children that handle touches, like
        // OK, still receive theirs.
        rlRoot.setOnTouchListener((v, event) -> true);
        okBtn.setOnClickListener(v -> {
            this.dismiss();
        });
    }
}
