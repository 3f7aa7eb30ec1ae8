/*
 * Shows the edited result with an optional watermark and offers share, restart, upgrade, feedback
 * and next-photo actions. The user can also resize the picture area by dragging on the scroll
 * view. onCreate builds the watermarked preview from EditManager's current bitmap, wires the
 * buttons and may schedule a rating popup. onResume re-checks the watermark switch; once it is
 * off, it swaps in the unmarked bitmap and saves it once through DataManager, with that saved-once
 * flag kept across recreation in the instance state. Drag moves feed onListScroll, which clamps
 * the container height between half and all of the available height.
 */
package com.welnolix.manscamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.manager.ConfigManager;
import com.welnolix.manscamera.util.PxUtil;
import com.welnolix.manscamera.util.ScreenUtil;
import com.welnolix.manscamera.util.ShareBuilder;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.googleanalysis.GaManager;
import com.prilaren.rate.LikePopupWindow;

/**
 * 生成结果展示页面以及一些分享选项
 */
public class SaveActivity extends Activity {
    private View btnBack;
    private View btnHome;
    private View btnShare;
    private View btnIns;
    private View btnWatermark;
    private View btnRemove;
    private View btnNext;
    private View btnFeedback;

    private ImageView picture;
    private View pictureContainer;
    private ScrollView scrollView;

    // 主要用于广告布局
    private View adView;
    private ImageView adBanner;
    private ImageView adLogo;
    private TextView adTitle;
    private TextView adText;
    private View adBtn;
    /**
     * Last touch Y of the current drag, or -1 between drags; resetting it on ACTION_UP makes the
     * next drag start with a zero delta.
     */
    private float tempY = -1;
    /**
     * Guards the single save in resetWaterMark so repeated resumes do not save again; VIP users
     * start with it set, so that save never runs for them.
     */
    private boolean hasSavedPictureAfterRemoveWatermark = false;
    private boolean hasSavedToGallery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        if (BillingManager.isVIP) {
            hasSavedPictureAfterRemoveWatermark = true;
        }

        initView();

        popRateUs();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applied on every resume rather than once, since the system can clear this flag while
        // the activity is not in front.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        // Also runs when returning from ProActivity, so a watermark switched off there updates
        // this screen without recreating it.
        resetWaterMark();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would start with the flag false and save the unmarked
        // result a second time.
        outState.putBoolean("hasSavedPictureAfterRemoveWatermark", hasSavedPictureAfterRemoveWatermark);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasSavedPictureAfterRemoveWatermark = savedInstanceState.getBoolean("hasSavedPictureAfterRemoveWatermark");
    }

    /**
     * Does nothing while the watermark switch is on. When it is off, it shows the next button
     * instead of the watermark button, replaces the preview with the unmarked current bitmap, and
     * saves that bitmap only the first time.
     */
    private void resetWaterMark() {
        boolean isWatermarkSwitchOn = BillingManager.isWatermarkSwitchOn();

        if (!isWatermarkSwitchOn) {
            btnWatermark.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            picture.setImageBitmap(EditManager.getInstance().getCurBitmap());

            if (!hasSavedPictureAfterRemoveWatermark) {
                DataManager.getInstance().saveResult(EditManager.getInstance().getCurBitmap());
                hasSavedPictureAfterRemoveWatermark = true;
            }
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("save_page", "savepage_back");
                finish();
            }
        });

        btnHome = findViewById(R.id.btn_home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("save_page", "savepage_restart");
                startActivity(new Intent(SaveActivity.this, MainActivity.class));
            }
        });

        picture = findViewById(R.id.picture);
        // 增加水印
        Bitmap curBitmap = EditManager.getInstance().getCurBitmap();
        // Draws into a new mutable ARGB_8888 copy, so the watermark is never written onto
        // EditManager's current bitmap, which resetWaterMark later shows unmarked.
        Bitmap bitmap = Bitmap.createBitmap(curBitmap.getWidth(), curBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(curBitmap, 0, 0, null);

        boolean isWatermarkSwitchOn = BillingManager.isWatermarkSwitchOn();

        if (isWatermarkSwitchOn) {
            Bitmap watermark = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon_watermarks);
            int height = curBitmap.getHeight();
            int width = curBitmap.getWidth();
            // Height is 7% of the image height plus 7% of its width, capped at the image height: a
            // 1000x800 image gives 70+56=126 px. The width keeps the watermark's aspect ratio, so
            // a 200x100 resource becomes 252 px wide.
            int wmHeight = (int) (height * 0.07f + width * 0.07f);
            wmHeight = Math.min(curBitmap.getHeight(), wmHeight);
            int wmWidth = watermark.getWidth() * wmHeight / watermark.getHeight();

            // The whole watermark is scaled into a wmWidth by wmHeight rectangle anchored at the
            // bottom-right corner.
            canvas.drawBitmap(
                    watermark,
                    new Rect(0, 0, watermark.getWidth(), watermark.getHeight()),
                    new Rect(bitmap.getWidth() - wmWidth, bitmap.getHeight() - wmHeight, bitmap.getWidth(), bitmap.getHeight()),
                    null
            );
        }

        picture.setImageBitmap(bitmap);

        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("save_page", "savepage_share");
                // Shares whatever the preview currently shows: the watermarked copy until
                // resetWaterMark swaps in the unmarked bitmap.
                BitmapDrawable drawable = (BitmapDrawable) picture.getDrawable();
                Bitmap shareImg = drawable.getBitmap();
                if (drawable == null || drawable.getBitmap() == null) {
                    shareImg = EditManager.getInstance().getCurBitmap();
                }
                new ShareBuilder(SaveActivity.this).shareImage(shareImg);
            }
        });

        btnIns = findViewById(R.id.btn_instagram);
        btnIns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("save_page", "savepage_instagram");
                BitmapDrawable drawable = (BitmapDrawable)picture.getDrawable();
                Bitmap shareImg = drawable.getBitmap();
                if (drawable == null || drawable.getBitmap() == null){
                    shareImg = EditManager.getInstance().getCurBitmap();
                }
                new ShareBuilder(SaveActivity.this).shareImageToIns(shareImg);
            }
        });

        btnWatermark = findViewById(R.id.btn_watermark);
        btnWatermark.setOnClickListener((v) -> {
            // Both upgrade buttons open the same page; any change to the watermark switch is
            // picked up in onResume.
            ProActivity.launch(this);
        });

        btnRemove = findViewById(R.id.btn_remove);
        btnRemove.setOnClickListener((v) -> {
            ProActivity.launch(this);
        });

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GaManager.sendEvent("save_page", "savepage_next");
                // Request code 20 is matched in onActivityResult to continue into CoreActivity.
                SaveActivity.this.startActivityForResult(new Intent(SaveActivity.this, SelectPhotoActivity.class), 20);
            }
        });

        btnFeedback = findViewById(R.id.btn_option_feedback);
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("save_page", "savepage_feedback");
                startActivity(new Intent(SaveActivity.this, FeedbackActivity.class));

            }
        });

        // 主要用于广告布局
        adView = findViewById(R.id.ad_view);
        adBanner = findViewById(R.id.ad_banner);
        adLogo = findViewById(R.id.ad_logo);
        adTitle = findViewById(R.id.ad_title);
        adText = findViewById(R.id.ad_text);
        adBtn = findViewById(R.id.ad_btn);

        // When the switch is already off at creation, both upgrade buttons are hidden; the preview
        // above was left unmarked in that case.
        if (!isWatermarkSwitchOn) {
            btnWatermark.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        }

        pictureContainer = findViewById(R.id.picture_container);

        ViewGroup.LayoutParams layoutParams = pictureContainer.getLayoutParams();
        // Starts at the maximum height, screen height minus 228 dp, the same upper bound
        // onListScroll clamps to.
        layoutParams.height = ScreenUtil.instance.getDisplayMetrics().heightPixels - PxUtil.instance.dp2px(228);
        pictureContainer.setLayoutParams(layoutParams);

        scrollView = findViewById(R.id.scroll_view);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dY is positive when the finger moves up. The first MOVE of a drag only records
                // its position, giving a delta of zero.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tempY = -1;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (tempY == -1) {
                        tempY = event.getY();
                    }

                    float dY = tempY - event.getY();
                    tempY = event.getY();

                    // While onListScroll is still resizing the container, the event is consumed
                    // and the scroll view does not move. Once the container is pinned at a bound,
                    // the event passes on and the scroll view scrolls.
                    if (!onListScroll(dY, dY < 0 && ViewCompat.canScrollVertically(scrollView, -1))) {
                        return true;
                    }
                }

                return false;
            }
        });
    }

    /**
     * Counts visits in the MachoData preferences while ConfigManager.rateUs() allows it. The rate
     * popup is scheduled 300 ms later on the 1st, 3rd and 5th visit; later counts keep rising
     * without showing it.
     */
    private void popRateUs() {
        if (ConfigManager.rateUs()) {
            SharedPreferences Macho = getSharedPreferences("MachoData", Context.MODE_PRIVATE);
            int saveCount = Macho.getInt("save_count", 0);

            // This code never writes a negative count, but a stored one stops both counting and
            // the popup.
            if (saveCount < 0) {
                return;
            }

            saveCount++;

            if (saveCount == 1 || saveCount == 3 || saveCount == 5) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new LikePopupWindow(SaveActivity.this).show(SaveActivity.this.getWindow().getDecorView());
                    }
                }, 300);

            }

            SharedPreferences.Editor edit = Macho.edit();
            edit.putInt("save_count", saveCount);
            edit.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 20 is handled here: a successful photo choice opens CoreActivity, and any
        // other result leaves this page showing.
        if (requestCode == 20) {
            if (resultCode == SelectPhotoActivity.SELECT_PHOTO_OK) {
                startActivity(new Intent(this, CoreActivity.class));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shrinks or grows the container by dY and clamps it to [maxHeight/2, maxHeight], returning
     * true only when the clamp applied. With maxHeight 1600, a container at 850 dragged up by 100
     * would reach 750 but is pinned at 800 and returns true.
     */
    private boolean onListScroll(float dY, boolean canScroll) {
        View view = pictureContainer;

        int maxHeight = ScreenUtil.instance.getDisplayMetrics().heightPixels - PxUtil.instance.dp2px(228);
        int minHeight = maxHeight / 2;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        float toHeight;
        boolean intercepted;

        if (dY < 0) {
            // 下滑
            toHeight = layoutParams.height - dY;

            if (toHeight > maxHeight) {
                intercepted = true;
                toHeight = maxHeight;
            } else {
                intercepted = false;
            }

        } else {
            // 上滑
            toHeight = layoutParams.height - dY;

            if (toHeight < minHeight) {
                intercepted = true;
                toHeight = minHeight;
            } else {
                intercepted = false;
            }
        }

        // Truncates to whole pixels, so the fractional part of each drag step is dropped.
        layoutParams.height = (int) toHeight;
        view.setLayoutParams(layoutParams);

        return intercepted;
    }
}
