/*
 * Two-choice warning dialog whose text comes from its layout. It offers an action option in view
 * tv_bind_wechat and a cancel option, and each one dismisses the dialog and then calls its own
 * listener from the constructor. Touches outside the dialog do not close it.
 */
package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class WarnLoseVipTipDialog extends BaseDialog<WarnLoseVipTipDialog> {
    private Context context;
    private TextView tvBind;
    private TextView tvCancel;

    private DialogCommonListener actionListener;
    private DialogCommonListener cancelListener;

    public WarnLoseVipTipDialog(Context context,
                                DialogCommonListener actionListener,
                                DialogCommonListener cancelListener) {
        super(context);
        this.context = context;
        this.actionListener = actionListener;
        this.cancelListener = cancelListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Views are looked up here and wired in setUiBeforShow, which relies on this method having
        // run first.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_warn_title_one_btn_tip, mLlControlHeight, false);
        tvBind = root.findViewById(R.id.tv_bind_wechat);
        tvCancel = root.findViewById(R.id.tv_cancel);

        return root;
    }

    @Override
    public void setUiBeforShow() {
        tvBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Either listener may be null, in which case the click only closes the dialog.
                if(actionListener!=null){
                    actionListener.onAny();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(cancelListener!=null){
                    cancelListener.onAny();
                }
            }
        });
    }
}
