/*
 * The base for this package's dialogs. Subclasses pass a layout, a size and two cancel flags to
 * the constructor, then look up their views after calling super.onCreate, which sets the content
 * view.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.Window;

/**
 * A titleless dialog on a transparent window that shows the given layout at the given size.
 */
public class CommonDialog extends Dialog {
    private final int layout;
    private final int width;
    private final int height;

    public CommonDialog(@NonNull Context context, @LayoutRes int layout, int width, int height,
                        boolean canceledOnTouchOutside, boolean cancelable) {
        super(context);
        this.layout = layout;
        this.width = width;
        this.height = height;
        // The title feature has to be requested before any content is set, so it is done in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        Window window = getWindow();
        // The transparent background lets the layout draw its own shape. setLayout accepts either
        // pixels or a LayoutParams constant such as WRAP_CONTENT, which the loading dialog uses
        // for both sides.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(width, height);
    }
}
