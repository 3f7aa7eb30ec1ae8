/*
 * Shows a loading dialog that loops a Lottie animation until the user taps cancel. Cancel notifies
 * the optional callback and then dismisses. Touches on the root layout are consumed, so taps on
 * its blank area do nothing.
 */
package com.welnolix.manscamera.dialog.exchange;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.airbnb.lottie.LottieAnimationView;
import com.flyco.dialog.widget.base.BaseDialog;

public class ExchangeLoadingDialog extends BaseDialog<ExchangeLoadingDialog> {
    private final Context context;
    private final Callback callback;
    private RelativeLayout rlRoot;
    private LottieAnimationView lottieLoading;
    private TextView cancelBtn;

    public ExchangeLoadingDialog(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;

    }

    @Override
    public View onCreateView() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_loading, mLlControlHeight, false);
        rlRoot = inflate.findViewById(R.id.rl_root);
        lottieLoading = inflate.findViewById(R.id.lottie_loading);
        cancelBtn = inflate.findViewById(R.id.cancel_btn);
        return inflate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setUiBeforShow() {
        // Returning true consumes every touch that reaches the root layout itself. Children that
        // handle a touch first, such as a view with a click listener, still get it.
        rlRoot.setOnTouchListener((v, event) -> true);
        // A string path is resolved against the app's assets folder. INFINITE repeat keeps the
        // animation running for as long as the dialog is shown.
        lottieLoading.setAnimation("exchange/loading.json");
        lottieLoading.setRepeatCount(ValueAnimator.INFINITE);
        lottieLoading.playAnimation();
        cancelBtn.setOnClickListener(v -> {
            // The callback may be null. onCancel runs before dismiss, so the caller hears of the
            // cancel while this dialog is still showing.
            if (ExchangeLoadingDialog.this.callback != null){
                ExchangeLoadingDialog.this.callback.onCancel();
            }
            ExchangeLoadingDialog.this.dismiss();
        });
    }

    public interface Callback {
        void onCancel();
    }
}
