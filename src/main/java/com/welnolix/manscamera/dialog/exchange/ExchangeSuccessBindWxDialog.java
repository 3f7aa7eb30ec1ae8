/*
 * Shows an exchange-success dialog with two choices. OK calls the optional onBindWx callback and
 * then closes; cancel only closes, without any callback. Touches on the root layout are consumed,
 * so taps on its blank area have no effect.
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

public class ExchangeSuccessBindWxDialog extends BaseDialog<ExchangeSuccessBindWxDialog> {
    private final Context context;
    private final Callback callback;
    private RelativeLayout rlRoot;
    private TextView okBtn, cancelBtn;

    public ExchangeSuccessBindWxDialog(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_success_bindwx, mLlControlHeight, false);
        rlRoot = inflate.findViewById(R.id.rl_root);
        okBtn = inflate.findViewById(R.id.ok_btn);
        cancelBtn = inflate.findViewById(R.id.cancel_btn);
        return inflate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setUiBeforShow() {
        // Consuming touches on the root means only its children that handle touches themselves,
        // such as the two buttons, respond.
        rlRoot.setOnTouchListener((v, event) -> true);
        okBtn.setOnClickListener(v -> {
            // The callback may be null. It runs before dismiss, so the caller acts while the
            // dialog is still up.
            if (callback != null) {
                callback.onBindWx();
            }
            this.dismiss();
        });
        cancelBtn.setOnClickListener(v -> {
            this.dismiss();
        });
    }

    public interface Callback {
        void onBindWx();
    }
}
