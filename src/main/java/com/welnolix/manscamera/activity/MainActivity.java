/*
 * Home screen that fills a header carousel and a two-column function grid from JSON assets, then
 * sends taps either into the photo-editing flow or out to an external link. The album button sets
 * operateMode to -1, while openUrl compares a URL with DataManager.funcName to pick a function
 * index. Storage permission goes through the shared PermissionAsker, whose success callback leads
 * to openAlbum or selectPhoto. The chosen image comes back through onActivityResult (request code
 * 20) or onGetImage, and both start CoreActivity with operateMode as the "function" extra unless
 * it is -1. Each onResume resets EditManager, counts entries for the rating popup and refreshes
 * the unread feedback badge.
 */
package com.welnolix.manscamera.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoActivity;
import com.welnolix.manscamera.adapter.ModeAdapter;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.data.model.HomeFunctionModel;
import com.welnolix.manscamera.helper.PermissionUtil;
import com.welnolix.manscamera.privacy.PrivacyData;
import com.welnolix.manscamera.privacy.PrivacyGuideDialog;
import com.welnolix.manscamera.util.FileUtil;
import com.welnolix.manscamera.util.NetworkUtil;
import com.welnolix.manscamera.util.PermissionAsker;
import com.welnolix.manscamera.util.PxUtil;
import com.welnolix.manscamera.util.ScreenUtil;
import com.welnolix.manscamera.view.FrescoImageLoader;
import com.welnolix.manscamera.view.WebImageView;
import com.prilaren.feedback.FeedbackManager;
import com.prilaren.feedback.message.callback.LoadUnreadCallback;
import com.prilaren.googleanalysis.GaManager;
import com.prilaren.rate.LikePopupWindow;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ChoosePictureActivity {
    private View btnSetting;
    private View btnAlbum;
    private View btnShop;
    private RecyclerView recyclerView;
    private View swipeBar;
    private ViewGroup root;
    private TextView btnGuide;
    private List<View> guideViews = new ArrayList<>();
    private ModeAdapter adapter;
    /**
     * Function for the next edit: -1 after the album button, otherwise the DataManager.funcName
     * index matched in openUrl. It is read when CoreActivity is started.
     */
    public int operateMode = 0;
    private static final int RC_WRITE_EXTERNAL_STORAGE = 2000;
    private static final String SP_NAME_PPP = "ppp";
    private static final String SP_KEY_PPP = "has_pop";
    /**
     * Set in openUrl and read later by selectPhoto, so it must hold the right value before the
     * permission success callback runs.
     */
    private boolean useDefaultPic = false;

    PermissionAsker permissionAsker;

    private View btnCamera;

    private float py;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        permissionAsker = new PermissionAsker();
        // run() is called directly on the anonymous Runnable, so this work happens synchronously
        // on the main thread before onCreate continues.
        new Runnable() {
            public void run() {
                loadGuideImage();
                loadFuncImage();
                // The flag is written before loadBasicPermissions, so this block runs only on the
                // first launch after install or after app data is cleared.
                if (hasNotPopAskPermissionDialogOnAppLaunched()) {
                    setHasPopAskPermissionDialogOnAppLaunched();
                    loadBasicPermissions();
                }
            }
        }.run();
        if (!PrivacyData.hasAgreedPrivacyPolicy()) {
            new PrivacyGuideDialog(this, PrivacyData::notifyAgree, this::finish, this).show();
        }
    }

    /**
     * A missing has_pop key in the private "ppp" preferences reads as false, so a fresh install
     * returns true.
     */
    private boolean hasNotPopAskPermissionDialogOnAppLaunched() {
        return !getSharedPreferences(SP_NAME_PPP, MODE_PRIVATE).getBoolean(SP_KEY_PPP, false);
    }

    private void setHasPopAskPermissionDialogOnAppLaunched() {
        // apply() writes to disk asynchronously, but the in-memory preferences already return true
        // to the next read.
        getSharedPreferences(SP_NAME_PPP, MODE_PRIVATE).edit().putBoolean(SP_KEY_PPP, true).apply();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A restored instance is never reused. It finishes, a fresh MainActivity starts, and
        // DataManager reloads its data; before consent DataManager is not started yet, and
        // MyApplication starts it on agree.
        finish();
        //重新启动MainActivity
        startActivity(new Intent(this,MainActivity.class));
        if (PrivacyData.hasAgreedPrivacyPolicy()) {
            DataManager.getInstance().load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Clears the shared edit state each time the home screen comes back, so a new edit starts
        // from what onGetImage stores.
        EditManager.getInstance().reset();
        popRateUs();
        // The callback switches to the UI thread before touching ivUnreadTip, which initView
        // assigns; any count above zero shows the badge, and zero hides it.
        FeedbackManager.getInstance().loadUnreadCount(new LoadUnreadCallback() {
            @Override
            public void onResult(int count) {
                runOnUiThread(() -> ivUnreadTip.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE));
            }
        });
    }

    /**
     * Requests nothing itself. Only when both permissions are already granted does it remove any
     * view tagged TAG_PERMISSION_REQUEST from rootContainer and call FileUtil.deleteDir on
     * EditManager.pathCache.
     */
    private void loadBasicPermissions() {
        String[] BASIC_PERMISSIONS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (PermissionUtil.hasSelfPermissions(this, BASIC_PERMISSIONS)) {
            RelativeLayout container = findViewById(R.id.rootContainer);
            View v = container.findViewWithTag("TAG_PERMISSION_REQUEST");
            if (v != null) {
                container.removeView(v);
            }
            FileUtil.deleteDir(EditManager.pathCache, false);
        }
    }

    private void initView() {
        swipeBar = findViewById(R.id.swipe_bar);
        root = findViewById(R.id.root);
        btnGuide = findViewById(R.id.btn_guide);
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns that scroll vertically; the adapter gets its items later from parseFuncJson.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        adapter = new ModeAdapter(this);
        recyclerView.setAdapter(adapter);
        // center the 340dp-wide grid horizontally
        int padding = Math.max(0, (PxUtil.screenWidth() - PxUtil.instance.dp2px(340f)) / 2);
        // Example: on a 1080px-wide screen where dp2px(340f) gives 1020, the padding is (1080 -
        // 1020) / 2 = 30px on each side. Math.max keeps it at 0 on screens narrower than the grid.
        recyclerView.setPadding(padding, 0, padding, 0);

        btnSetting = findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GaManager.sendEvent("home_page","enter_settings");
                startActivity(new Intent(MainActivity.this, SettingActivity2.class));
            }
        });

        ivUnreadTip = findViewById(R.id.iv_unread_tip);

        btnAlbum = findViewById(R.id.btn_album);
        // A negative operateMode makes the later CoreActivity start carry no function extra.
        btnAlbum.setOnClickListener(v -> {
            GaManager.sendEvent("home_page","homepage_camera");
            operateMode = -1;
            // A permission already reported as denied goes straight to
            // PermissionUtil.onPermissionDenied, and no request is made.
            if (PermissionUtil.deniedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.onPermissionDenied(this);
                return;
            }
            // permissionAsker is shared with openUrl, so each tap overwrites its request code and
            // callbacks. The last ones set decide what runs when onRequestPermissionsResult
            // forwards the result.
            permissionAsker.setReqCode(RC_WRITE_EXTERNAL_STORAGE);
            permissionAsker.setFailedCallback(() -> showNoPermissionHint());
            permissionAsker.setSucceedCallback(() -> openAlbum());
            permissionAsker.askPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
        btnShop = findViewById(R.id.btn_shop);
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GaManager.sendEvent("home_page","homepage_store");
                startActivity(new Intent(MainActivity.this, ShopActivity.class));
            }
        });
    }

    public void openAlbum() {
        Intent intent = new Intent(MainActivity.this, SelectPhotoActivity.class);
        // Request code 20 is the one onActivityResult checks before it continues into
        // CoreActivity.
        startActivityForResult(intent, 20);
    }

    public void loadGuideImage() {
        parseGuideJson(FileUtil.getStringFromAsset(this, getString(R.string.carousel1)));
    }

    public void loadFuncImage() {
        parseFuncJson(FileUtil.getStringFromAsset(this, getString(R.string.carousel2)));
    }

    public void parseGuideJson(String json) {
        try {
            RelativeLayout guideView = findViewById(R.id.guide_view);
            Banner bannerView = findViewById(R.id.banner_view);
            final WebImageView subImage = findViewById(R.id.one_guide_imageview);
            ViewGroup.LayoutParams p = guideView.getLayoutParams();
            // Height keeps a 1125:1247 ratio to screen width, multiplying before dividing.
            // Example: 1080px wide gives 1080 * 1247 / 1125 = 1197px after integer truncation.
            p.height = ScreenUtil.instance.getDisplayMetrics().widthPixels * 1247 / 1125;
            p.width = ScreenUtil.instance.getDisplayMetrics().widthPixels;

            guideView.setLayoutParams(p);
            JSONArray jsonArray = new JSONArray(json);
            //如果只有一个头图
            if (jsonArray.length() <= 1) {
                bannerView.setVisibility(View.GONE);
                subImage.setVisibility(View.VISIBLE);
                final JSONObject obj = jsonArray.getJSONObject(0);
                subImage.setUrl(NetworkUtil.url(obj.getString("imageURL")));
                subImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Header links pass true, so openUrl strips "Default_" and a matched
                            // function uses the bundled sample picture.
                            openUrl(obj.getString("imageClickURL"), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                subImage.setVisibility(View.GONE);
                final List<String> imageUrls = new ArrayList<>();
                final List<String> urls = new ArrayList<>();
                // imageUrls and urls are filled in the same order, so a banner position indexes
                // the matching click URL.
                for (int i = 0; i < jsonArray.length(); i++) {
                    final JSONObject object = jsonArray.getJSONObject(i);
                    imageUrls.add(NetworkUtil.url(object.getString("imageURL")));
                    urls.add(object.getString("imageClickURL"));
                }
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setDelayTime(3000);
                bannerView.setImageLoader(new FrescoImageLoader());

                bannerView.setImages(imageUrls);
                bannerView.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        openUrl(urls.get(position), true);
                    }
                });
                bannerView.start();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseFuncJson(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            ArrayList<HomeFunctionModel> models = new ArrayList<>();
            // An entry missing any of the four keys throws JSONException, which ends the loop
            // before adapter.setData, so none of the parsed models reach the adapter.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    HomeFunctionModel model = new HomeFunctionModel();
                    model.functionNameEn = object.getString("functionNameEn");
                    model.functionName = object.getString("funcName");
                    model.imageUrl = NetworkUtil.url(object.getString("imageURL"));
                    model.funcUrl = object.getString("imageClickURL");
                    models.add(model);
                }
            }
            adapter.setData(models);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String currentUrl;

    public void openUrl(String url,boolean useDefaultPic) {
        this.useDefaultPic = useDefaultPic;
        if (useDefaultPic) {
            // replace removes every occurrence, not just a prefix; for example "Default_X" becomes
            // "X" before it is compared with DataManager.funcName.
            url = url.replace("Default_", "");
        }
        // A URL equal to an entry in DataManager.funcName selects that function by its index. Only
        // when no entry matches is the URL handed to another app.
        for (int i = 0; i < DataManager.funcName.length; i++) {
            if (url.equals(DataManager.funcName[i])) {
                operateMode = i;

                GaManager.sendEvent("home_page","homepage_"+DataManager.funcName[i]);

                // Both branches check the same permission and differ only in the success callback.
                // selectPhoto takes the bundled image while useDefaultPic is true, and openAlbum
                // opens SelectPhotoActivity.
                if (useDefaultPic) {
                    if (PermissionUtil.deniedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtil.onPermissionDenied(this);
                        return;
                    }
                    permissionAsker.setReqCode(RC_WRITE_EXTERNAL_STORAGE);
                    permissionAsker.setFailedCallback(() -> showNoPermissionHint());
                    permissionAsker.setSucceedCallback(this::selectPhoto);
                    permissionAsker.askPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    if (PermissionUtil.deniedPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionUtil.onPermissionDenied(this);
                        return;
                    }
                    permissionAsker.setReqCode(RC_WRITE_EXTERNAL_STORAGE);
                    permissionAsker.setFailedCallback(() -> showNoPermissionHint());
                    permissionAsker.setSucceedCallback(this::openAlbum);
                    permissionAsker.askPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                return;
            }
        }
        // No function matched, so the URL is opened with ACTION_VIEW. An exception from
        // startActivity, for example when no app handles the URI, is printed and the second event
        // is not sent.
        GaManager.sendEvent("extra", "Enter pay guide page");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        try {
            startActivity(intent);
            GaManager.sendEvent("guide_user_to_app","Homepage gif banner");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // currentUrl is recorded only for links that matched no function.
        currentUrl = url;
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result goes to permissionAsker first, whatever its request code, so its callbacks
        // fire for RC_WRITE_EXTERNAL_STORAGE.
        permissionAsker.onRequestPermissionsResult(requestCode, grantResults);
        // Only request code 1030 is checked below; every other code, including 2000, is passed to
        // the superclass.
        if (requestCode != 1030) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        boolean result = true;
        //看下权限是否都同意了
        for (int r : grantResults) {
            // An empty grantResults array leaves result true, so no denial handling runs.
            result = result && (r == PackageManager.PERMISSION_GRANTED);
        }

        if (!result) {
            PermissionUtil.onPermissionDenied(this);
        }
    }

    private void showNoPermissionHint() {
        PermissionUtil.onPermissionDenied(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                // Only SELECT_PHOTO_OK continues; any other result code leaves the user on the
                // home screen.
                if (resultCode == SelectPhotoActivity.SELECT_PHOTO_OK) {
                    Intent intent = new Intent(MainActivity.this, CoreActivity.class);
                    if (operateMode == -1) {
                        startActivity(intent);
                    } else {
                        startActivity(intent.putExtra("function", operateMode));
                    }

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onGetImage(Bitmap bitmap) {
        // The same bitmap becomes both the original and the current image in the EditManager
        // singleton before CoreActivity starts, because the intent carries no image.
        EditManager.getInstance().origBitmap = bitmap;
        EditManager.getInstance().setCurBitmap(bitmap);
        Intent intent = new Intent(MainActivity.this, CoreActivity.class);
        if (operateMode == -1) {
            startActivity(intent);
        } else {
            startActivity(intent.putExtra("function", operateMode));
        }
    }

    /**
     * Counts home-screen resumes in the MachoData preferences and shows the rating popup once, on
     * the third. A stored 2 becomes 3, the popup is posted 300 ms later and 3 is saved. Later
     * resumes reach 4, 5 and so on and never match again.
     */
    private void popRateUs() {
        SharedPreferences sp = getSharedPreferences("MachoData", MODE_PRIVATE);
        int enterCount = sp.getInt("enter_count", 0);
        int saveCount = sp.getInt("save_count", 0);
        // A negative save_count skips both the popup and the counter update.
        if (saveCount < 0) {
            return;
        }
        enterCount = enterCount + 1;
        if (enterCount == 3) {
            //弹起评价框
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LikePopupWindow(MainActivity.this).show(getWindow().getDecorView());
                }
            }, 300);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("enter_count", enterCount);
        editor.apply();
    }

    View ivUnreadTip;

    @Override
    public void selectPhoto() {
        // With useDefaultPic the asset model/model_2.jpg goes straight to onGetImage, without
        // opening the picker.
        if (useDefaultPic) {
            onGetImage(FileUtil.getBitmapFromAsset(this, "model/model_2.jpg"));
        } else {
            super.selectPhoto();
        }
    }

}
