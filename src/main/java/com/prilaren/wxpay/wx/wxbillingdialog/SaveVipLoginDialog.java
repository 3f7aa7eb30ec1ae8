/*
 * Offers two buttons, close and login, and each dismisses the dialog first; login then starts the
 * WeChat login through WxBillingManager. BaseBillingActivity shows it after a successful payment
 * made while logged out.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilaren.wxpay.R;
import com.prilaren.wxpay.wx.wechatpay1.WxBillingManager;

/**
 * Login prompt that calls WxBillingManager directly rather than taking listeners from the caller.
 */
public class SaveVipLoginDialog extends CommonDialog {

    private Activity activity;

    private TextView btnClose;
    private FrameLayout btnWxLogin;

    public SaveVipLoginDialog(@NonNull Activity context) {
        // The last two flags mean that tapping outside does not close it, while the back key does.
        super(context, R.layout.dialog7, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnClose = findViewById(R.id.btn_close);
        btnWxLogin = findViewById(R.id.btn_wxlogin);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses the dialog and reports nothing back, so the caller cannot
                // tell a close from a login.
                dismiss();
            }
        });

        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when wxLogin runs.
                dismiss();
                // No-argument wxLogin, unlike RestoreLoginDialog, and needloading on the Activity is left as
                // it is.
                WxBillingManager.getInstance().wxLogin();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
