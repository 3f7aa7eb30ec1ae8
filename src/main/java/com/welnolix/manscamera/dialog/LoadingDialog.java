package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * A modal spinner while a download or an export runs; only dismiss closes it.
 */
public class LoadingDialog extends BaseDialog<LoadingDialog> {
    public LoadingDialog(Context context) {
        super(context, true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        return new ProgressBar(mContext);
    }

    @Override
    public void setUiBeforShow() {
    }
}
