/*
 * Yes/no question dialog whose prompt comes from a string resource and whose two buttons pass
 * clicks on to listeners the caller supplies. The caller sets the resource with setTextAskRes and
 * the listeners with their setters. setUiBeforShow reads the resource when it runs, so it must be
 * set before the dialog is shown. Neither button closes the dialog itself, so a listener has to
 * dismiss it.
 */
package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class AskDialog extends BaseDialog<AskDialog> {
    private Context context;

    private TextView tvAsk;
    private View btnNo;
    private View btnYes;

    private View.OnClickListener noListener;
    private View.OnClickListener yesListener;

    private int textAskRes;

    public AskDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AskDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        this.context = context;
    }

    @Override
    public View onCreateView() {
        return LayoutInflater.from(mContext).inflate(R.layout.dialog_ask, mLlControlHeight, false);
    }

    @Override
    public void setUiBeforShow() {
        tvAsk = findViewById(R.id.tv_ask);
        // setText(int) treats the value as a string resource id, not as text to display.
        tvAsk.setText(textAskRes);

        btnNo = findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after showing still takes
                // effect, and a null listener makes the button do nothing.
                if(noListener!=null){
                    noListener.onClick(v);
                }
            }
        });
        btnYes = findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yesListener!=null){
                    yesListener.onClick(v);
                }
            }
        });
    }

    public View.OnClickListener getNoListener() {
        return noListener;
    }

    public void setNoListener(View.OnClickListener noListener) {
        this.noListener = noListener;
    }

    public View.OnClickListener getYesListener() {
        return yesListener;
    }

    public void setYesListener(View.OnClickListener yesListener) {
        this.yesListener = yesListener;
    }

    public int getTextAskRes() {
        return textAskRes;
    }

    public void setTextAskRes(int textAskRes) {
        this.textAskRes = textAskRes;
    }
}
