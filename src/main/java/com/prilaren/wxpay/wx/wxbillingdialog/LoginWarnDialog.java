/*
 * Shows a warning dialog with a close control and a yes control. Each control dismisses the dialog
 * and then reports which one was tapped through a two-method callback. The callback is optional
 * and is read only when a tap happens.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.prilaren.wxpay.R;

public class LoginWarnDialog extends CommonDialog {

    private OnButtonsClickListener clickListener;

    public LoginWarnDialog(@NonNull Context context) {
        super(context, R.layout.dialog_login_warn, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up by id without being kept in fields. This means tv_close and
        // fl_yes must exist in the layout, or findViewById returns null and the call throws.
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) clickListener.onClickClose();
        });
        findViewById(R.id.fl_yes).setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) clickListener.onClickYes();
        });
    }

    /**
     * Chained setter. Passing null leaves both controls closing the dialog with no callback.
     */
    public LoginWarnDialog setButtonsClickListener(OnButtonsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnButtonsClickListener {
        void onClickClose();

        void onClickYes();
    }
}
