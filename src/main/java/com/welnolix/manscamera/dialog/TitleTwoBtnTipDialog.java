/*
 * Tip dialog with a title, a message, confirm and cancel buttons and an optional underlined link
 * line. Constructor arguments supply the texts and the two listeners. setLink supplies the link
 * and has to be called before showing, since setUiBeforShow reads it then. Both buttons dismiss
 * first and then call their own listener, so either callback runs with the dialog already closed.
 * Touches outside the dialog are ignored.
 */
package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class TitleTwoBtnTipDialog extends BaseDialog<TitleTwoBtnTipDialog> {
    /**
     * Fields are protected, so a subclass can read or replace texts, views and listeners before
     * setUiBeforShow applies them.
     */
    protected Context context;
    protected TextView tipView;
    protected TextView titleView;
    protected TextView okBtn;
    protected TextView cancelBtn;
    protected TextView tvLink;

    protected String title;
    protected String warningTip;
    protected String ok;
    protected String cancel;

    protected String linkDisplayText;
    protected Runnable linkAction;

    protected DialogCommonListener actionListener;
    protected DialogCommonListener cancelListener;

    public TitleTwoBtnTipDialog(Context context,
                                String title,
                                String warnTip,
                                String ok,
                                String cancel,
                                DialogCommonListener actionListener,
                                DialogCommonListener cancelListener) {
        super(context);
        this.context = context;
        this.warningTip = warnTip;
        this.title = title;
        this.ok = ok;
        this.cancel = cancel;
        this.actionListener = actionListener;
        this.cancelListener = cancelListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // All views are looked up here, and setUiBeforShow uses them without null checks, so it
        // relies on this method running first.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_title_two_btn_tip, mLlControlHeight, false);
        tipView = root.findViewById(R.id.tip_text);
        titleView = root.findViewById(R.id.title_text);
        okBtn = root.findViewById(R.id.ok_btn);
        cancelBtn = root.findViewById(R.id.cancel_btn);
        tvLink = root.findViewById(R.id.link);

        return root;
    }

    @Override
    public void setUiBeforShow() {
        tipView.setText(warningTip);
        titleView.setText(title);
        okBtn.setText(ok);
        cancelBtn.setText(cancel);

        // Null or empty link text hides the link; for example, setLink("", action) still hides it,
        // and the action can then never be reached.
        if (TextUtils.isEmpty(linkDisplayText)) {
            tvLink.setVisibility(View.GONE);

        } else {
            tvLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvLink.setText(linkDisplayText);
            // Clicking the link runs its action without dismissing the dialog.
            tvLink.setOnClickListener(v -> {
                if (linkAction != null) {
                    linkAction.run();
                }
            });
            tvLink.setVisibility(View.VISIBLE);
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onAny();
                }
            }
        });
        // A null cancel listener just closes the dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onAny();
                }
            }
        });

    }

    public void setLink(String linkDisplayText, Runnable linkAction) {
        this.linkDisplayText = linkDisplayText;
        this.linkAction = linkAction;
    }

}
