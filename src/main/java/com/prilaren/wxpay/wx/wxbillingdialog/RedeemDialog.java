/*
 * The listener is fixed at construction and must not be null, because OK calls it without a check.
 * updateErrorTip is how the caller writes back into the open dialog.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilaren.wxpay.R;

/**
 * Redeem code entry. OK sends the code to the callback and leaves the dialog open: the caller
 * closes it on success or fills the error line on failure.
 */
public class RedeemDialog extends CommonDialog {
    private final OnRedeemListener listener;
    private EditText etCode;
    private TextView tvError;

    public RedeemDialog(@NonNull Activity context, OnRedeemListener listener) {
        super(context, R.layout.dialog_redeem, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etCode = findViewById(R.id.et_code);
        tvError = findViewById(R.id.tv_error);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Surrounding spaces are trimmed, so "  AB12 " is sent as "AB12". An entry of only
            // spaces counts as empty, and then OK does nothing.
            String code = etCode.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                listener.onRedeem(code);
            }
        });
    }

    /**
     * Call this only after the dialog has been shown, because tvError is looked up in onCreate. A
     * null or empty tip hides the line, and any other text shows it.
     */
    public void updateErrorTip(String tip) {
        tvError.setText(tip);
        tvError.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    public interface OnRedeemListener {
        void onRedeem(String inputRedeemCode);
    }
}
