/*
 * Shows a full-screen dialog that back and outside taps cannot close. It has a title, a content
 * line formatted from a string resource with vipType, and an OK button that only dismisses. The
 * window is set up in the constructor; the layout and texts are applied in onCreate.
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

public class RedeemSuccessDialog extends Dialog {


    TextView mTvOK;
    private TextView mTvTitle;
    private TextView mTvContent;
    public Context context;


    private String title;
    private String vipType;

    public RedeemSuccessDialog(Context context,String title,String vipType) {
        super(context, R.style.dialog);
        this.context = context;
        this.title = title;
        this.vipType = vipType;
        // With back and outside taps disabled, the dialog closes only through the OK tap, clickOK
        // or an explicit dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.DialogWindowStyle);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置窗口铺满屏幕
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Clearing the decor view padding lets the MATCH_PARENT window reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_redeem_success);
        initViews();
    }

    private void initViews() {
        mTvOK = findViewById(R.id.tv_ok);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        // A null or empty title keeps the title text from the layout.
        if(!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
        }
        mTvOK.setOnClickListener(v -> {
            clickOK();

        });
        if(!TextUtils.isEmpty(vipType)){
            // String.format places vipType into the resource text. When vipType is null or empty,
            // this branch is skipped and the layout's content text stays.
            String s = String.format(context.getString(R.string.wxpay_redeem_success_tip),vipType);
            mTvContent.setText(s);
        }


    }

    /**
     * Public, so callers can close the dialog the same way the OK tap does.
     */
    public void clickOK() {
        dismiss();
    }
}
