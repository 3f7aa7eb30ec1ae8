package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.prilaren.wxpay.R;

/**
 * Waiting dialog shown while the purchases are checked; it cannot be cancelled.
 */
public class RestoreLoadingDialog extends CommonDialog {
    public RestoreLoadingDialog(@NonNull Activity context) {
        super(context, R.layout.dialog1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false, false);
    }
}
