/*
 * Shows the shared dialog_ask layout with the quit-edit question and wires its no and yes buttons
 * to the activity passed in.
 */
package com.welnolix.manscamera.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;
import com.welnolix.manscamera.R;

/**
 * Asks whether to leave the edit: yes finishes the activity, no keeps editing.
 */
public class QuitDialog extends BaseDialog<QuitDialog> {
    private final Activity activity;

    public QuitDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView() {
        // Inflated against mLlControlHeight without attaching, so the layout params are kept and
        // the base dialog places the view.
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_ask, mLlControlHeight, false);
    }

    @Override
    public void setUiBeforShow() {
        ((TextView) findViewById(R.id.tv_ask)).setText(R.string.quit_edit);
        findViewById(R.id.btn_no).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_yes).setOnClickListener(v -> {
            // The dialog is dismissed before finish so its window is closed while the activity
            // still exists.
            dismiss();
            activity.finish();
        });
    }
}
