/*
 * Shows a single-button dialog. The OK tap is its only wired action, and the caller can hook into
 * that tap through a chained setter.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.wxpay.R;

public class RestoreSuccessDialog extends CommonDialog {

    private TextView btnOk;
    private View.OnClickListener clickListener;

    public RestoreSuccessDialog(@NonNull Context context) {
        // Uses the same width rule as the other dialogs: screen width less 60 dp in pixels.
        super(context, R.layout.dialog3, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnOk = findViewById(R.id.btn_ok);

        //点击确定，关闭对话框后回调
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Chained setter. The listener receives the OK button's view; with null, the tap only
     * dismisses.
     */
    public RestoreSuccessDialog setOkClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        return this;
    }
}
