/*
 * Shows a dialog with a close button and a btn_wxlogin button. Each button dismisses the dialog
 * and then passes the click to an optional caller-supplied listener. The listeners are stored by
 * chained setters and read only when a tap happens, so they can be set before or after show(), as
 * long as that is before the user taps.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilaren.wxpay.R;

public class LoginFirstDialog extends CommonDialog {

    private TextView btnClose;
    private FrameLayout btnWxLogin;

    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public LoginFirstDialog(@NonNull Context context) {
        // Uses the same width rule as the sibling dialogs: screen width less 60 dp, converted to
        // pixels and truncated to an int.
        super(context, R.layout.dialog6, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnClose = findViewById(R.id.btn_close);
        btnWxLogin = findViewById(R.id.btn_wxlogin);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener's work runs after the dialog is gone. With
                // no listener set, the tap only dismisses.
                dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            }
        });

        btnWxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });
    }

    /**
     * Returns this so the setters can chain before show(). The listener receives the view that was
     * tapped.
     */
    public LoginFirstDialog setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public LoginFirstDialog setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }
}
