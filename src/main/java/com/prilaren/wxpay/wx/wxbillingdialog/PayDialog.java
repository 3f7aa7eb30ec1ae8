/*
 * A configurable dialog. Callers set the icon, title, tip, button texts, an optional yes-button
 * icon and a one- or two-button mode through chained setters, then show it. The setters only store
 * values; setViews pushes them into the views from onStart, so a setter called while the dialog is
 * showing takes effect only at the next start. Each of the three buttons dismisses the dialog
 * before invoking the matching method of an optional listener, whose methods all default to doing
 * nothing.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.wxpay.R;

public class PayDialog extends CommonDialog {

    // 是否两个按钮：true-两个按钮，false-一个按钮
    private boolean twoButtons;

    // 按钮回调
    private OnButtonsClickListener clickListener;

    /**
     * These view fields are filled in onCreate and are null before then. That is why the setters
     * store plain values instead of touching the views.
     */
    private ImageView iconIv;
    private TextView titleTv;
    private TextView tipTv;
    private TextView doneTv;
    private TextView closeTv;
    private TextView yesTv;
    private LinearLayout twoButtonsLl;

    private int iconRes; // 顶部图标
    private int yesIconRes = -1; // “是”按钮图标，-1表示不设置

    private String titleStr; // 标题
    private String tipStr; // 提示

    private String doneStr; // 单按钮文本

    private String yesStr; // “是”文本
    private String closeStr; // “关闭”（取消）文本

    public PayDialog(@NonNull Activity context) {
        super(context, R.layout.dialog_pay, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconIv = findViewById(R.id.iv_icon);
        titleTv = findViewById(R.id.tv_title);
        tipTv = findViewById(R.id.tv_tip);
        doneTv = findViewById(R.id.tv_done);
        closeTv = findViewById(R.id.tv_close);
        yesTv = findViewById(R.id.tv_yes);
        twoButtonsLl = findViewById(R.id.ll_two_btns);

        closeTv.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) clickListener.onClickClose();
        });

        // The yes action is bound to the fl_yes view rather than to yesTv, which only receives the
        // text and the optional icon in setViews.
        findViewById(R.id.fl_yes).setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) clickListener.onClickYes();
        });

        doneTv.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) clickListener.onClickDone();
        });
    }

    private void setViews() {
        // 按钮样式
        if (twoButtons) {
            // Exactly one button style is made visible: either the single done button or the
            // two-button row.
            doneTv.setVisibility(View.GONE);
            twoButtonsLl.setVisibility(View.VISIBLE);
        } else {
            doneTv.setVisibility(View.VISIBLE);
            twoButtonsLl.setVisibility(View.GONE);
        }

        // iconRes stays 0 if setIconRes was never called. Unset strings stay null and are passed
        // to setText as they are.
        iconIv.setImageResource(iconRes);
        titleTv.setText(titleStr);
        tipTv.setText(tipStr);
        doneTv.setText(doneStr);
        closeTv.setText(closeStr);
        yesTv.setText(yesStr);
        // -1 means no icon was set, and in that case the yes text keeps whatever left drawable the
        // layout gave it. Otherwise the resource is placed left of the text at its intrinsic size.
        if (yesIconRes != -1) {
            Drawable d = ResourcesCompat.getDrawable(getContext().getResources(), yesIconRes, null);
            yesTv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after onCreate has found the views, so each showing reflects the
        // latest setter values.
        setViews();
    }

    public PayDialog setButtonsClickListener(OnButtonsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public PayDialog setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public PayDialog setTipStr(String tipStr) {
        this.tipStr = tipStr;
        return this;
    }

    public PayDialog setTitleStr(String titleStr) {
        this.titleStr = titleStr;
        return this;
    }

    public PayDialog setDoneStr(String doneStr) {
        this.doneStr = doneStr;
        return this;
    }

    public PayDialog setYesStr(String yesStr) {
        this.yesStr = yesStr;
        return this;
    }

    public PayDialog setCloseStr(String closeStr) {
        this.closeStr = closeStr;
        return this;
    }

    public PayDialog setYesIconRes(int yesIconRes) {
        this.yesIconRes = yesIconRes;
        return this;
    }

    /**
     * twoButtons is false by default, so without this call only the done button shows.
     */
    public PayDialog setTwoButtons(boolean twoButtons) {
        this.twoButtons = twoButtons;
        return this;
    }

    /**
     * An abstract class with empty defaults, rather than an interface, so callers override only
     * the buttons they use.
     */
    public static abstract class OnButtonsClickListener {
        public void onClickClose() {
        }

        public void onClickDone() {
        }

        public void onClickYes() {
        }
    }
}
