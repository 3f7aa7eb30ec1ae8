/*
 * Tip dialog with a title, a message, one confirm button and an optional underlined link line.
 * Texts and the confirm listener come from the constructor, while the link comes from setLink.
 * setLink must be called before the dialog is shown because setUiBeforShow reads it then. Touching
 * outside does not close the dialog, so the confirm button, which dismisses and then calls the
 * listener, is its on-screen way out.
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

public class TitleOneBtnTipDialog extends BaseDialog<TitleOneBtnTipDialog> {
    private Context context;
    private TextView tipView;
    private TextView titleView;
    private TextView okBtn;
    private TextView tvLink;

    private String title;
    private String warningTip;
    private String ok;
    private String linkDisplayTxt;
    private Runnable linkAction;

    private DialogCommonListener actionListener;



    public TitleOneBtnTipDialog(Context context,
                                String title,
                                String warnTip,
                                String ok,
                                DialogCommonListener actionListener) {
        super(context);
        this.context = context;
        this.warningTip = warnTip;
        this.title = title;
        this.ok = ok;
        this.actionListener = actionListener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView() {
        // Views are found here and filled in setUiBeforShow, so that method relies on this one
        // running first.
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_title_one_btn_tip, mLlControlHeight, false);
        tipView = root.findViewById(R.id.tip_text);
        titleView = root.findViewById(R.id.title_text);
        okBtn = root.findViewById(R.id.ok_btn);
        tvLink = root.findViewById(R.id.link);

        return root;
    }

    @Override
    public void setUiBeforShow() {
        tipView.setText(warningTip);
        titleView.setText(title);

        // Null or empty link text hides the link row, so calling setLink(null, action) or never
        // calling setLink gives the plain dialog.
        if (TextUtils.isEmpty(linkDisplayTxt)) {
            tvLink.setVisibility(View.GONE);

        } else {
            tvLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvLink.setText(linkDisplayTxt);
            // The link click runs its action but leaves the dialog open, and a null action makes
            // the link inert.
            tvLink.setOnClickListener(v -> {
                if (linkAction != null) {
                    linkAction.run();
                }
            });
            tvLink.setVisibility(View.VISIBLE);
        }

        okBtn.setText(ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onAny();
                }
            }
        });

    }

    public void setLink(String linkDisplayTxt, Runnable linkAction) {
        this.linkDisplayTxt = linkDisplayTxt;
        this.linkAction = linkAction;
    }

}
