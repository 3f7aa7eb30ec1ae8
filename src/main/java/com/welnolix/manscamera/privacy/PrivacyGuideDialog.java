/*
 * Builds a two-button consent dialog on top of TitleTwoBtnTipDialog. Agreeing logs an analytics
 * event, stores consent through PrivacyData and then runs the caller's agree action; refusing logs
 * a different event and runs the disagree action. onCreateView swaps in a privacy-specific layout
 * and fills the base class's view fields. setUiBeforShow then loads the body text from an asset
 * and turns two fixed six-character ranges into links that open the policy and agreement pages in
 * WebViewActivity, started from the host activity.
 */
package com.welnolix.manscamera.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.WebViewActivity;
import com.welnolix.manscamera.dialog.DialogCommonListener;
import com.welnolix.manscamera.dialog.TitleTwoBtnTipDialog;
import com.welnolix.manscamera.util.FileUtil;
import com.prilaren.googleanalysis.GaManager;

/**
 * 文字按照隐私政策样式
 */
public class PrivacyGuideDialog extends TitleTwoBtnTipDialog {

    /**
     * Activity used to start WebViewActivity when a link span is tapped.
     */
    private final Activity host;

    public PrivacyGuideDialog(Context context, final DialogCommonListener onAgreedAction, final DialogCommonListener onDisagreedAction, Activity host) {
        // The message argument is null because the body text is set later, in initData.
        super(context, "App使用授权说明", null, "同意并使用", "拒绝并退出",
                new DialogCommonListener() {
                    @Override
                    public void onAny() {
                        GaManager.sendEvent("permission_yes");
                        // Consent is saved before the caller's action runs, so that action already
                        // sees hasAgreedPrivacyPolicy return true.
                        PrivacyData.setHasAgreedPrivacyPolicy(true);
                        if (onAgreedAction != null) {
                            onAgreedAction.onAny();
                        }
                    }
                }, new DialogCommonListener() {
                    @Override
                    public void onAny() {
                        GaManager.sendEvent("permission_no");
                        if (onDisagreedAction != null) {
                            onDisagreedAction.onAny();
                        }
                    }
                });
        this.host = host;
        // The pop event is logged when the dialog is constructed rather than when it is shown, so
        // a dialog that is built but never shown is still counted.
        GaManager.sendEvent("permission_pop");
    }

    @Override
    public View onCreateView() {
        // mLlControlHeight serves only to resolve layout params; attachToRoot is false, so the
        // view is returned unattached.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_title_two_btn_tip_privacy, mLlControlHeight, false);
        // These base-class fields are assigned here so that later steps, such as initData using
        // tipView, can reach the privacy layout's views.
        tipView = inflate.findViewById(R.id.tip_text);
        titleView = inflate.findViewById(R.id.title_text);
        okBtn = inflate.findViewById(R.id.ok_btn);
        cancelBtn = inflate.findViewById(R.id.cancel_btn);
        tvLink = inflate.findViewById(R.id.link);
        ViewGroup.LayoutParams layoutParams = inflate.findViewById(R.id.rl_real_dialog).getLayoutParams();
        // Caps a fixed height at the full display height. For example, a 2000px layout on a
        // 1920px-tall display becomes 1920. WRAP_CONTENT and MATCH_PARENT are negative, so min
        // leaves them unchanged.
        layoutParams.height = Math.min(layoutParams.height, screenHeight());
        return inflate;
    }

    private static int screenHeight() {
        Point point = new Point();
        ((WindowManager) MyApplication.appContext
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRealSize(point);
        // getRealSize includes the system bars, so this is the whole display height, not the
        // usable area.
        return point.y;
    }

    private void initData() {
        String privacyGrant = FileUtil.getStringFromAsset(getContext(), "privacy_grant");
        //给部分文字添加点击事件
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(privacyGrant);
        //添加超链接
        int pStart = 332;
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.launch(host, PrivacyData.getPrivacyPolicyUrl());
            }
        };
        // setSpan throws if the text is shorter than the end index; the second link ends at 345,
        // so the asset must have at least 345 characters.
        builder.setSpan(clickableSpan1, pStart, pStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E76E2")), pStart, pStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int uStart = 339;
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.launch(host, PrivacyData.getAgreementUrl());
            }
        };
        builder.setSpan(clickableSpan2, uStart, uStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E76E2")), uStart, uStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setGravity(Gravity.START);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the ranges are
        // only coloured.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());
        tipView.setText(builder);
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        // Runs after the base setup, so tipView from onCreateView exists and this text replaces
        // any text set earlier.
        initData();
    }
}
