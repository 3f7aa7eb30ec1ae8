/*
 * Dialog telling the user that permissions are missing. Its settings button closes the dialog and
 * then runs the listener given to the constructor, while its cancel button only closes it.
 */
package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class NoPermissionDialog extends BaseDialog<NoPermissionDialog> {
    private Context context;
    private AnyListener gotoSystemSettingListener;

    TextView txtTips;
    TextView btnSettings;
    TextView btnCancel;


    public NoPermissionDialog(Context context, AnyListener gotoSystemSettingListener) {
        super(context);
        this.context = context;
        this.gotoSystemSettingListener = gotoSystemSettingListener;
    }

    @Override
    public View onCreateView() {
        // Views are looked up here, so setUiBeforShow depends on this method having run first.
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_permission_tip, mLlControlHeight, false);
        txtTips = root.findViewById(R.id.tip);
        btnSettings = root.findViewById(R.id.select_setting);
        btnCancel = root.findViewById(R.id.select_cancel);

        return root;
    }

    @Override
    public void setUiBeforShow() {
        // The message is fixed in code rather than taken from the constructor.
        txtTips.setText("需要开启相应权限才能正常使用。请前往手机设置开启权限。");

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed before the callback runs, and a null listener just
                // closes it.
                if (gotoSystemSettingListener != null) {
                    gotoSystemSettingListener.onAny();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
