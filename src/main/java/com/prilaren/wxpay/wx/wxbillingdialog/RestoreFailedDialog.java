/*
 * Shows its layout at the screen width less 60dp and closes when OK is pressed; it takes no
 * callback, so the caller learns nothing of the close.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.prilaren.wxpay.R;

/**
 * Tells that the purchase check failed; its button closes it.
 */
public class RestoreFailedDialog extends CommonDialog {
    public RestoreFailedDialog(@NonNull Activity context) {
        super(context, R.layout.dialog2, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.btn_ok).setOnClickListener(v -> dismiss());
    }
}
