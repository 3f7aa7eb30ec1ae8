/*
 * Plays a looping tutorial video from a file path, with a title and detail text, in a fixed 3:4
 * frame. setUiBeforShow sizes the video view and wires the listeners. onStart then calls
 * onDisplay, which hides the loading image, sets the video path and text, and schedules a delayed
 * start. When the player is prepared it loops and starts, and the placeholder is hidden. Every
 * dismissal, including the one from OK, stops playback first.
 */
package com.welnolix.manscamera.dialog.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.bean.TutorialBean;
import com.welnolix.manscamera.manager.TutorialsManager;
import com.welnolix.manscamera.util.PxUtil;
import com.prilaren.wxpay.wx.wechatpay1.ThreadHelper;
import com.flyco.dialog.widget.base.BaseDialog;
import com.sprylab.android.widget.TextureVideoView;

public class TutorialDialog extends BaseDialog<TutorialDialog> {
    private final Context context;
    private final TutorialBean tutorialBean;
    private TextureVideoView videoView;
    private ImageView loadingIv;
    private TextView tvTitle;
    private TextView tvDetail;
    private TextView tvOk;
    /**
     * This covers the video area until the player reports it is prepared.
     */
    private View placeHolderView;

    public TutorialDialog(final Context context, final TutorialBean tutorialBean) {
        super(context);
        this.context = context;
        this.tutorialBean = tutorialBean;
    }

    @Override
    public View onCreateView() {
        final View inflate = LayoutInflater.from(this.context).inflate(R.layout.dialog_tutorial, this.mLlControlHeight, false);
        this.videoView = inflate.findViewById(R.id.view_video);
        this.placeHolderView = inflate.findViewById(R.id.view_placeholder);
        this.loadingIv = inflate.findViewById(R.id.iv_loading);
        this.tvTitle = inflate.findViewById(R.id.tv_title);
        this.tvDetail = inflate.findViewById(R.id.tv_detail);
        this.tvOk = inflate.findViewById(R.id.tv_ok);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
        // The width is 300 dp and the height is width × 1.3333334, which gives a 3:4 portrait
        // frame. For example, if dp2px returns 900, the height is (int)(900 × 1.3333334) = 1200
        // px.
        final int dp2px = PxUtil.instance.dp2px(300.0f);
        layoutParams.width = dp2px;
        layoutParams.height = (int) (dp2px * 1.3333334f);
        this.videoView.setLayoutParams(layoutParams);
        // Returning true marks errors as handled, so the view shows no error dialog of its own.
        // Since onPrepared never runs, the placeholder stays visible.
        this.videoView.setOnErrorListener((mediaPlayer, n, n2) -> true);
        this.videoView.setOnPreparedListener(mediaPlayer -> {
            // Looping is set on the player itself, so the video restarts without any completion
            // handling.
            mediaPlayer.setLooping(true);
            this.videoView.start();
            this.placeHolderView.setVisibility(View.GONE);
            this.hideLoading();
        });
        this.tvOk.setOnClickListener(view -> {
            this.dismiss();
        });
    }

    private void onDisplay() {
        // The loading image is hidden before the path is set, so the later hideLoading call in
        // onPrepared finds it already gone; repeated calls are harmless.
        this.hideLoading();
        final String path = TutorialsManager.getInstance().getSdTutorialFile(this.tutorialBean.getName()).getPath();
        this.videoView.setVideoPath(path);
        // This starts playback again 200 ms later on the UI thread, but only while the dialog is
        // still showing, so a dismissal within that window does not restart stopped playback.
        ThreadHelper.runOnUIThread(() -> {
            if (this.isShowing()) {
                this.videoView.start();
            }
        }, 200L);
        this.tvTitle.setText(this.tutorialBean.getTitle());
        this.tvDetail.setText(this.tutorialBean.getDetail());
    }

    private void hideLoading() {
        // The null check keeps this safe if it runs before onCreateView has assigned the view.
        if (this.loadingIv != null) {
            this.loadingIv.clearAnimation();
            this.loadingIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the dialog is shown, so the path and texts are set again on every
        // show.
        this.onDisplay();
    }

    @Override
    public void dismiss() {
        // Playback is stopped before the base dismiss, so the player is released while the view is
        // still in place.
        this.stopVideo();
        super.dismiss();
    }

    private void stopVideo() {
        // The view is null if dismiss is called before onCreateView has run.
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
    }
}
