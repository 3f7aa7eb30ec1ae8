/*
 * Purchase screen for three membership plans: it shows prices from WxGoodsManager, and tapping a
 * plan row orders that plan's SKU through BillingHelper. Prices arrive as integer strings in
 * hundredths and are shown with a ￥ sign; a string that cannot be parsed falls back to a fixed
 * text. The last ordered SKU is kept in curSku so that retryPurchase, an override from
 * BaseBillingActivity, can order it again. ButterKnife binds the views in onCreate, and the
 * Unbinder releases them in onDestroy.
 */
package com.welnolix.manscamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.manager.ConfigManager;
import com.welnolix.manscamera.util.PxUtil;
import com.welnolix.manscamera.util.ScreenUtil;
import com.welnolix.manscamera.view.TiltLineTextView;
import com.prilaren.googleanalysis.GaManager;
import com.prilaren.wxpay.billing.BillingHelper;
import com.prilaren.wxpay.billing.WxGoodsManager;
import com.prilaren.wxpay.wx.wxbillingdialog.BaseBillingActivity;

import java.text.NumberFormat;

public class ProActivity extends BaseBillingActivity {

    @BindView(R.id.rl_one_time)
    RelativeLayout rlOneTime;
    @BindView(R.id.rl_month)
    RelativeLayout rlMonth;
    @BindView(R.id.rl_year)
    RelativeLayout rlYear;

    @BindView(R.id.iv_bg_1)
    ImageView ivBg1;
    @BindView(R.id.iv_bg_2)
    ImageView ivBg2;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_month_price)
    TextView tvMonthPrice;
    @BindView(R.id.tv_year_price)
    TextView tvYearPrice;
    @BindView(R.id.tv_year_per_month)
    TextView tvYearPerMonth;
    @BindView(R.id.tv_one_time_ori_price)
    TiltLineTextView tvOneTimeOriPrice;
    @BindView(R.id.tv_one_time_price)
    TextView tvOneTimePrice;


    private String curSku;
    private Unbinder unbinder;

    /**
     * The entry event is sent before the activity starts, so every launch through this method is
     * counted.
     */
    public static void launch(Activity context) {
        GaManager.sendEvent("国内微信支付", "VIP_enter");
        Intent intent = new Intent(context, ProActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullScreen(this);
        setContentView(R.layout.activity_pro);
        unbinder = ButterKnife.bind(this);
        initView();
        initPrice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void initView() {
        int screenWidth = PxUtil.screenWidth();
        // The height is derived from the width by a fixed ratio, and the top margin is 0.0993 of
        // it. Example: a 1080px-wide screen gives (int)(1080 / 0.47953963f) = 2252 and (int)(2252
        // * 0.0993f) = 223px.
        int screenHeight = (int) (screenWidth / 0.47953963f);
        int topPadding = (int) (screenHeight * 0.0993f);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivBg2.getLayoutParams();
        layoutParams.topMargin = topPadding;
        ivBg2.setLayoutParams(layoutParams);

        // The one-time row starts selected, and no click handler changes the selection; each
        // handler only orders its own SKU.
        rlOneTime.setSelected(true);

        rlMonth.setOnClickListener(v -> {
            purchase("macho_vip_month_cc92808c917f880f");
        });
        rlYear.setOnClickListener(v -> {
            purchase("macho_vip_year_216acb4e208ca1a9");
        });
        rlOneTime.setOnClickListener(v -> {
            purchase("macho_vip_forever_1bce4b6d2af7fc3d");
        });

        ivBack.setOnClickListener(v -> finish());
    }

    @SuppressLint("SetTextI18n")
    private void initPrice() {
        String monthPrice = WxGoodsManager.getInstance().getGoodPrice("macho_vip_month_cc92808c917f880f");
        // An empty or missing price keeps the layout's text, and a non-integer string such as
        // "26.00" falls back to the fixed text. Example: "2600" shows ￥26, and "2590" shows ￥25.9
        // through float division.
        if (!TextUtils.isEmpty(monthPrice)) {
            try {
                int price = Integer.parseInt(monthPrice);
                if (price % 100 == 0) {
                    tvMonthPrice.setText("￥" + price / 100);
                } else {
                    tvMonthPrice.setText("￥" + price / 100f);
                }
            } catch (NumberFormatException e) {
                tvMonthPrice.setText("￥26");
            }
        }
        String yearPrice = WxGoodsManager.getInstance().getGoodPrice("macho_vip_year_216acb4e208ca1a9");
        if (!TextUtils.isEmpty(yearPrice)) {
            try {
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                int price = Integer.parseInt(yearPrice);
                // The per-month figure is a whole number when the whole-unit price divides by 12.
                // Otherwise the default-locale NumberFormat prints at most two decimals: "8400"
                // gives ￥84 and ￥7/月, while "9800" gives ￥98 and ￥8.17/月.
                if (price % 100 == 0) {
                    tvYearPrice.setText("￥" + price / 100);
                    if ((price / 100) % 12 == 0) {
                        tvYearPerMonth.setText("￥" + (price / 100) / 12 + "/月");
                    } else {
                        tvYearPerMonth.setText("￥" + nf.format((price / 100f) / 12) + "/月");
                    }
                } else {
                    // A price with a fractional part always uses the formatted monthly value;
                    // "8450" gives ￥84.5 and ￥7.04/月.
                    tvYearPrice.setText("￥" + (price / 100f));
                    tvYearPerMonth.setText("￥" + nf.format((price / 100f) / 12) + "/月");
                }
            } catch (NumberFormatException e) {
                tvYearPrice.setText("￥84");
                tvYearPerMonth.setText("￥7/月");
            }
        }
        String forever = WxGoodsManager.getInstance().getGoodPrice("macho_vip_forever_1bce4b6d2af7fc3d");
        if (!TextUtils.isEmpty(forever)) {
            try {
                int price = Integer.parseInt(forever);
                if (price % 100 == 0) {
                    tvOneTimePrice.setText("￥" + price / 100);
                } else {
                    tvOneTimePrice.setText("￥" + (price / 100f));
                }
            } catch (NumberFormatException e) {
                tvOneTimePrice.setText("￥106");
            }
        }
        // The original one-time price comes from ConfigManager and replaces the layout text only
        // when it is non-empty.
        if (!TextUtils.isEmpty(ConfigManager.getOneTimePrice())) {
            tvOneTimeOriPrice.setText(ConfigManager.getOneTimePrice());
        }
    }

    private void purchase(String sku) {
        // An empty or null SKU is ignored. This also covers retryPurchase before any plan was
        // tapped, while curSku is still null.
        if (TextUtils.isEmpty(sku)) {
            return;
        }
        curSku = sku;
        BillingHelper.getInstance().order(sku);
    }

    @Override
    protected void retryPurchase() {
        purchase(curSku);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
