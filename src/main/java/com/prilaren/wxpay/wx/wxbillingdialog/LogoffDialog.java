/*
 * Runs a two-step confirmation. The first tap on yes rewrites the tip and button text in place and
 * keeps the dialog open; only a second tap on yes dismisses it. Every tap on either button is
 * reported with whether it was yes and whether it happened during the first step, so the caller
 * can act only on the final confirmation.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.wxpay.R;

public class LogoffDialog extends CommonDialog {

    private OnButtonClickListener buttonClickListener;

    // 第一次点击“是”只切换为二次确认，第二次才关闭
    private boolean firstYes = true;

    public LogoffDialog(@NonNull Activity context) {
        super(context, R.layout.dialog_logoff, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView closeTv = findViewById(R.id.btn_close);
        TextView yesTv = findViewById(R.id.btn_yes);

        TextView tipTv = findViewById(R.id.tv_tip);

        // Close also reports the current step. Closing before any yes gives (false, true); closing
        // after one yes gives (false, false).
        closeTv.setOnClickListener(v -> {
            dismiss();
            if (buttonClickListener != null) buttonClickListener.onClick(false, firstYes);
        });

        yesTv.setOnClickListener(v -> {
            // The callback fires before firstYes flips. So a first tap reports (true, true) and
            // the confirming tap reports (true, false).
            if (buttonClickListener != null) buttonClickListener.onClick(true, firstYes);
            if (firstYes) {
                firstYes = false;
                tipTv.setText("您注销账号后，可能无法正常使用VIP，及无法找回VIP状态。");
                yesTv.setText("确认注销");
            } else {
                dismiss();
            }
        });
    }

    public LogoffDialog setButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public interface OnButtonClickListener {
        void onClick(boolean isYes, boolean isFirst);
    }
}
