/*
 * Shows a dialog with one button that only closes it, and reports nothing back to the caller.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.wxpay.R;

public class DoneDialog extends CommonDialog {

    private TextView btnOk;

    public DoneDialog(@NonNull Context context) {
        // The width is the screen width minus 60 dp in pixels. At 1080 px and density 2.625 that
        // is 1080 - 157.5 = 922.5, which the cast truncates to 922.
        super(context, R.layout.dialog8, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnOk = findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
