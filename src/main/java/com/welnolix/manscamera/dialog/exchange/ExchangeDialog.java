/*
 * Shows an input dialog with a number field, a warning line and cancel/OK buttons, and brings up
 * the soft keyboard on the field once it is laid out. Tapping OK first checks network
 * availability. With a network it opens an ExchangeLoadingDialog on top of this one; without one
 * it writes a network-unavailable message into the warning line and stays open. Cancel only
 * dismisses.
 */
package com.welnolix.manscamera.dialog.exchange;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.util.NetUtil;
import com.flyco.dialog.widget.base.BaseDialog;

public class ExchangeDialog extends BaseDialog<ExchangeDialog> {
    private final Context context;
    private final ExchangeDialog.Callback callback;
    private EditText etNumber;
    private TextView tvWarn;
    private TextView cancelBtn;
    private TextView okBtn;

    public ExchangeDialog(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View onCreateView() {
        // Passing false lets the view take layout params from mLlControlHeight without being
        // attached to it; the returned view is handed to the base dialog.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_exchange, mLlControlHeight, false);
        etNumber = inflate.findViewById(R.id.et_number);
        tvWarn = inflate.findViewById(R.id.tv_warn);
        cancelBtn = inflate.findViewById(R.id.cancel_btn);
        okBtn = inflate.findViewById(R.id.ok_btn);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // The post runs showKeyboard after the current layout pass, when etNumber is attached to a
        // window, so the focus request and showSoftInput act on a live view.
        etNumber.post(this::showKeyboard);
        cancelBtn.setOnClickListener(v -> this.dismiss());
        okBtn.setOnClickListener(v -> {
            if (NetUtil.instance.isNetworkAvailable()) {
                doExchange();
            }else {
                // The dialog stays open here, so the user can tap OK again after reconnecting.
                tvWarn.setText(context.getString(R.string.network_unavailable));
            }
        });
    }

    private void doExchange() {
        // The loading dialog gets a no-op cancel callback, so cancelling it only closes that
        // dialog, and this one is still showing beneath it.
        ExchangeLoadingDialog exchangeLoadingDialog = new ExchangeLoadingDialog(context, () -> {

        });
        exchangeLoadingDialog.show();
    }

    private void showKeyboard() {
        etNumber.requestFocus();
        InputMethodManager imm = (InputMethodManager) etNumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard request is skipped rather than
        // failing.
        if (imm != null) {
            imm.showSoftInput(etNumber, 0);
        }
    }

    public interface Callback {
        void onSuccess(String text);
    }
}
