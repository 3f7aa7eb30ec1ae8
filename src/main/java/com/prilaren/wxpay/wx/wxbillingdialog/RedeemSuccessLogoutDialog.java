/*
 * Shows a full-screen dialog that back and outside taps cannot close. It offers OK and cancel,
 * reported through a two-method Callback given to the constructor. OK dismisses first and then
 * calls onBindWX. Cancel calls onCancel first and then dismisses, so only onCancel runs while the
 * dialog is still showing.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilaren.wxpay.R;

public class RedeemSuccessLogoutDialog extends Dialog {


    TextView mTvOK;
    TextView mTvCancel;
    private TextView mTvTitle;
    public Context context;

    private Callback callback;
    private String title;

    /**
     * callback may be null. Both click paths check it, so a null callback leaves the buttons only
     * dismissing.
     */
    public RedeemSuccessLogoutDialog(Context context, String title, Callback callback) {
        super(context, R.style.dialog);
        this.context = context;
        this.callback = callback;
        this.title = title;
        // With back and outside taps disabled, the dialog closes only through clickOK, clickCancel
        // or an explicit dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogWindowStyle);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置窗口铺满屏幕
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Clearing the decor padding keeps the MATCH_PARENT window from being inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redeem_success_logout);
        initViews();
    }

    private void initViews() {
        mTvOK = findViewById(R.id.tv_ok);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvTitle = findViewById(R.id.tv_title);
        mTvOK.setOnClickListener(v -> {
            clickOK();

        });
        mTvCancel.setOnClickListener(v -> {
            clickCancel();
        });
        // A null or empty title leaves the title text from the layout.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }

    }

    /**
     * Public, so callers can run the OK steps without a tap: dismiss, then onBindWX.
     */
    public void clickOK() {
        dismiss();
        if(callback!=null){
            callback.onBindWX();
        }
    }

    /**
     * Also public. Here the callback runs before dismiss(), the reverse of clickOK.
     */
    public void clickCancel() {
        if(callback!=null){
            callback.onCancel();
        }
        dismiss();
    }

    public interface Callback {
        void onCancel();
        void onBindWX();
    }
}
