/*
 * Shows a dialog with close, login and feedback actions for an Activity host. Login and feedback
 * both dismiss the dialog and clear needloading when the host is a BaseBillingActivity, and only
 * then leave the dialog. Login starts wxLogin on the WxBillingManager singleton, and feedback
 * opens the FeedbackManager screen. Close only dismisses, and no action reports a result back to
 * the caller.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilaren.feedback.FeedbackManager;
import com.prilaren.wxpay.R;
import com.prilaren.wxpay.wx.wechatpay1.WxBillingManager;

public class RestoreLoginDialog extends CommonDialog {

    /**
     * Held for the BaseBillingActivity check and as the Activity for the feedback screen.
     */
    private Activity activity;

    private TextView btnClose, btnFeedback;
    private FrameLayout btnWxLogin;

    public RestoreLoginDialog(@NonNull Activity context) {
        super(context, R.layout.dialog5, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnClose = findViewById(R.id.btn_close);
        btnWxLogin = findViewById(R.id.btn_wxlogin);
        btnFeedback = findViewById(R.id.btn_feedback);

        // Close leaves needloading untouched, unlike the other two actions.
        btnClose.setOnClickListener(v -> dismiss());

        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is cleared before wxLogin is called, so it is already false when the
                // login call starts.
                if (activity instanceof BaseBillingActivity) {
                    ((BaseBillingActivity) activity).needloading = false;
                }
                // Passes true here, while SaveVipLoginDialog calls the no-argument wxLogin.
                WxBillingManager.getInstance().wxLogin(true);
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This repeats the login path's flag step, so the flag is false whichever of the
                // two actions leaves the dialog.
                if (activity instanceof BaseBillingActivity) {
                    ((BaseBillingActivity) activity).needloading = false;
                }
                FeedbackManager.getInstance().showFeedbackActivity(activity);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
