/*
 * Tip popup with a fixed layout that closes both on a touch outside the dialog and on a click on
 * its background view.
 */
package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * 提示弹窗，点击背景关闭。
 */
public class TipsMagicDialog extends BaseDialog<TipsMagicDialog> {
    private Context context;

    public TipsMagicDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.pop_tips_magic, mLlControlHeight, false);
    }

    @Override
    public void setUiBeforShow() {
        // This is needed besides the outside-touch setting because the bg view lies inside the
        // dialog's own inflated content.
        findViewById(R.id.bg).setOnClickListener(v -> dismiss());
    }
}
