/*
 * Shows a warning with two actions. The bind-wx text calls the optional onBindWx callback and then
 * closes, while the take-risk view only closes, without any callback. Touches on the root layout
 * are consumed, so taps on its blank area do nothing.
 */
package com.welnolix.manscamera.dialog.exchange;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class ExchangeWarningDialog extends BaseDialog<ExchangeWarningDialog> {
    private final Context context;
    private final Callback callback;
    private RelativeLayout rlRoot;
    private TextView tvBindWx;
    /**
     * This is looked up as a TextView despite its prefix. The cast happens at assignment, so the
     * layout must give this id a TextView or a subclass of it.
     */
    private TextView rlTakeRisk;

    public ExchangeWarningDialog(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_warning, mLlControlHeight, false);
        rlRoot = inflate.findViewById(R.id.rl_root);
        tvBindWx = inflate.findViewById(R.id.tv_bind_wx);
        rlTakeRisk = inflate.findViewById(R.id.rl_take_risk);
        return inflate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setUiBeforShow() {
        // Returning true swallows touches on the root itself, while children that handle their own
        // clicks still get them.
        rlRoot.setOnTouchListener((v, event) -> true);
        tvBindWx.setOnClickListener(v -> {
            // The callback may be null. It runs before dismiss, so the caller responds while the
            // dialog is still showing.
            if (callback != null) {
                callback.onBindWx();
            }
            this.dismiss();
        });
        rlTakeRisk.setOnClickListener(v -> {
            this.dismiss();
        });
    }

    public interface Callback {
        void onBindWx();
    }
}
