package com.welnolix.manscamera.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.welnolix.manscamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStoreUtil {

    /**
     * Maps a channel value to a store package; keys must match the manifest channel value exactly.
     */
    private static final Map<String, String> channelNumberAppStorePckgNameMap = new HashMap<>();
    /**
     * Maps a store package to a web page URL that embeds this app's package name.
     */
    private static final Map<String, String> appStorePckgNameWebPageLinkMap = new HashMap<>();

    private static Context sContext;

    // call me first, must!!!
    public static void init(Context context) {
        // Kept so that getAppShareLink, which takes no context, can read the channel value.
        sContext = context;
        initChannelNumberAppStorePckgNameMap();
        initAppStorePckgNameWebPageLinkMap();
    }

    private static void initAppStorePckgNameWebPageLinkMap() {
        // The links include the package name of the context given to init, so they can only be
        // built once init has run.
        String appPckgName = sContext.getPackageName();
        // 360应用商店
        appStorePckgNameWebPageLinkMap.put("com.qihoo.appstore", "http://sj.qq.com/myapp/detail.htm?apkName=" + appPckgName);
        // 应用宝
        appStorePckgNameWebPageLinkMap.put("com.tencent.android.qqdownloader", "http://sj.qq.com/myapp/detail.htm?apkName=" + appPckgName);
        // 百度应用商店
        appStorePckgNameWebPageLinkMap.put("com.baidu.appsearch", "http://sj.qq.com/myapp/detail.htm?apkName=" + appPckgName);
        // 小米应用商店
        appStorePckgNameWebPageLinkMap.put("com.xiaomi.market", "http://sj.qq.com/myapp/detail.htm?apkName=" + appPckgName);
        // 华为应用商店
        appStorePckgNameWebPageLinkMap.put("com.huawei.appmarket", "http://sj.qq.com/myapp/detail.htm?apkName=" + appPckgName);
    }

    private static void initChannelNumberAppStorePckgNameMap() {
        // 360渠道号 -> 360应用商店包名
        channelNumberAppStorePckgNameMap.put("qihu360", "com.qihoo.appstore");
        // 应用宝
        channelNumberAppStorePckgNameMap.put("yingyongbao", "com.tencent.android.qqdownloader");
        // 百度应用商店
        channelNumberAppStorePckgNameMap.put("baidu", "com.baidu.appsearch");
        // 小米
        channelNumberAppStorePckgNameMap.put("miui", "com.xiaomi.market");
        // 华为
        channelNumberAppStorePckgNameMap.put("huawei", "com.huawei.appmarket");
    }

    public static String getAppShareLink() {
        // Returns null when the channel is missing or unmapped, because containsKey(null) is false
        // for these maps.
        String srcAppStorePkgName = getAppStorePckgNameByChannelNumber(getChannelNumber(sContext));
        if (appStorePckgNameWebPageLinkMap != null && appStorePckgNameWebPageLinkMap.containsKey(srcAppStorePkgName)) {
            // 包名匹配的网页链接
            return appStorePckgNameWebPageLinkMap.get(srcAppStorePkgName);
        } else {
            return null;
        }
    }

    public static boolean moveToAppStore(Activity activity) {
        // Without a connected network it shows a toast and returns false before doing any lookup.
        if (!isNetworkAvailable(activity)) {
            Log.d("评星解锁", "moveToAppStore: 没有网络");
            Toast.makeText(activity, "network is not available!", Toast.LENGTH_SHORT).show();
            return false;
        }
        String channelNumber = getChannelNumber(activity);

        Log.d("评星解锁", "channelNumber: " + channelNumber);

        String srcAppStorePkgName = getAppStorePckgNameByChannelNumber(channelNumber);

        Log.d("评星解锁", "srcAppStorePkgName: " + srcAppStorePkgName);

        ArrayList<String> pkgs = queryInstalledMarketPkgs(activity);

        Log.d("评星解锁", "pkgs: " + pkgs);

        // The store's native page is used only when the channel's store is among the installed
        // market apps. For example, a channel mapped to a store that is not installed falls
        // through to the web link.
        if (pkgs != null && (srcAppStorePkgName != null && pkgs.contains(srcAppStorePkgName))) {
            // launchAppDetail catches its own exceptions, so true is returned even if starting the
            // store failed.
            launchAppDetail(activity.getPackageName(), srcAppStorePkgName, activity);
            return true;
        }

        try {
            // A null share link makes Uri.parse throw, and having no handler makes startActivity
            // throw; both end up in the catch and lead to false.
            AppStoreUtil.launchAppStoreWebPage(activity, AppStoreUtil.getAppShareLink());
            return true;
        } catch (Throwable throwable) {

        }
        return false;
    }


    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Only a network that is actually connected counts; a network that is still connecting
        // counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static String getAppStorePckgNameByChannelNumber(String channelNumber) {
        if (channelNumberAppStorePckgNameMap != null && channelNumberAppStorePckgNameMap.containsKey(channelNumber)) {
            // 渠道号在预期中
            return channelNumberAppStorePckgNameMap.get(channelNumber);
        } else {
            // 渠道号不在预期中
            return null;
        }
    }

    /**
     * 获取已安装应用商店包名
     *
     * @param context 上下文
     * @return 已安装应用商店包名列表
     */
    public static ArrayList<String> queryInstalledMarketPkgs(Context context) {
        // The result is never null: an empty list comes back for a null context or when no
        // activity matches.
        ArrayList<String> pkgs = new ArrayList<>();
        if (context == null)
            return pkgs;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        // Matches activities that declare the app-market category, so the list holds the package
        // of every installed store; a store with several such activities appears more than once.
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        if (infos == null || infos.size() == 0)
            return pkgs;
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            // An entry whose package name can't be read keeps the empty string and is skipped
            // below.
            String pkgName = "";
            try {
                pkgName = infos.get(i).activityInfo.packageName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(pkgName)) {
                pkgs.add(pkgName);
            }
        }
        return pkgs;
    }

    /**
     * 打开应用商店的appPckgName应用的详情界面,
     *
     * @param appDetailPckgName 要打开详情界面应用的包名
     * @param appStorePkgName   打开 appDetailPckgName 所在的应用商店应用的包名
     * @param context           上下文
     */
    public static void launchAppDetail(String appDetailPckgName, String appStorePkgName,
                                       Context context) {
        try {
            if (TextUtils.isEmpty(appDetailPckgName))
                return;
            Uri uri = Uri.parse("market://details?id=" + appDetailPckgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With no store package the intent is not pinned to a store, and the system resolves
            // any market: handler.
            if (!TextUtils.isEmpty(appStorePkgName)) {
                intent.setPackage(appStorePkgName);
            }
            // NEW_TASK lets this start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("评星解锁", "launchAppDetail: 异常 " + e.getMessage());
        }
    }

    /**
     * 打开网页形式的应用商店链接
     *
     * @param context 上下文
     * @param appUrl  应用商店链接
     */
    public static void launchAppStoreWebPage(Context context, String appUrl) {
        Uri uri = Uri.parse(appUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // No NEW_TASK flag is added; the caller in this file passes an Activity, which does not
        // need it.
        context.startActivity(intent);
    }

    /**
     * 获得meta-data 参数
     *
     * @param context 上下文
     * @param metaKey manifest文件中定义的 name meta-data
     * @return String meta-data
     */
    public static String getAppMetaData(Context context, String metaKey) {
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = null;
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // getString returns null when the manifest value was stored as a
                        // non-string, such as a purely numeric meta-data value.
                        resultData = applicationInfo.metaData.getString(metaKey);
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d("评星解锁", "getAppMetaData: 异常 " + e.getMessage());
        }

        return resultData;
    }

    public static String getChannelNumber(Context context) {
        // Returns null when the channel meta-data key is absent or its value isn't a string.
        return getAppMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * 进入到该包名在默认应用商店的详情页
     *
     * @param activity
     * @param packageName
     */
    public static boolean gotoDefaultAppShop(Activity activity, String packageName) {
        try {
            // No store package is set, so any app that handles market: links may open. When there
            // is none, startActivity throws ActivityNotFoundException and the toast is shown
            // instead.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception activityNotFound) {
            Toast.makeText(activity, R.string.no_market_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
