/*
 * Shows a dialog with close, retry and feedback actions. Retry runs the caller's optional listener
 * and then dismisses. Feedback dismisses, clears the needloading flag when the host is a
 * BaseBillingActivity, and opens the FeedbackManager screen with the stored Activity.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaren.feedback.FeedbackManager;
import com.prilaren.wxpay.R;

public class NoPurchaseRecordDialog extends CommonDialog {

    /**
     * Kept as an Activity rather than a Context so it can be type-checked against
     * BaseBillingActivity and passed to the feedback screen.
     */
    private Activity activity;

    private TextView btnClose, btnReTesting, btnFeedback;
    private View.OnClickListener reTestingClick;

    public NoPurchaseRecordDialog(@NonNull Activity context) {
        super(context, R.layout.dialog4, (int) (context.getResources().getDisplayMetrics().widthPixels - context.getResources().getDisplayMetrics().density * 60), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnClose = findViewById(R.id.btn_close);
        btnReTesting = findViewById(R.id.btn_reTesting);
        btnFeedback = findViewById(R.id.btn_feedback);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnReTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons in these dialogs, the listener runs before dismiss(),
                // so it sees the dialog still showing.
                if (reTestingClick != null) {
                    reTestingClick.onClick(v);
                }
                dismiss();
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is cleared before the feedback screen opens. For any other Activity
                // type this step is skipped and only the screen opens.
                if (activity instanceof BaseBillingActivity) {
                    ((BaseBillingActivity) activity).needloading = false;
                }
                FeedbackManager.getInstance().showFeedbackActivity(activity);
            }
        });
    }

    /**
     * Chained setter. With no listener set, retry simply closes the dialog.
     */
    public NoPurchaseRecordDialog setReTestingClick(View.OnClickListener reTestingClick) {
        this.reTestingClick = reTestingClick;
        return this;
    }


    @Override
    public void show() {
        super.show();
    }
}
