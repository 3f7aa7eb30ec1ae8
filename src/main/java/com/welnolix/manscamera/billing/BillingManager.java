/*
 * Decides which content categories the user may open and whether to add a watermark, from a static
 * VIP flag and a per-category availability map. init stores the context, snapshots each category's
 * availability from preferences into the map, then registers BillingStateManager, whose events set
 * isVIP and vipEndTime. It has to run after DataManager has loaded its category list, since only
 * categories present at that moment get entries.
 */
package com.welnolix.manscamera.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BillingManager
{
    public static boolean isVIP;
    public static long vipEndTime;

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    // 这个集合存储按照 初始状态 分类的可用状态
    private static Map<Integer, Boolean> mInitCategoryAvailableMap;

    public static void init(Context context)
    {
        BillingManager.context = context;

        setInitCategoryAvailable();

        BillingStateManager.getInstance().init();
    }

    private static void setInitCategoryAvailable()
    {
        mInitCategoryAvailableMap = new HashMap<>();
        ArrayList<Category> list = DataManager.getInstance().categoryList;
        SharedPreferences sharedPreferences = context.getSharedPreferences("machodata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (Category category : list)
        {
            String key = "categoryAvailable" + category.id;
            // On first run a category is available unless it is pro. The value is written back to
            // the same "machodata" file DataManager uses, so later runs keep it even if the pro
            // flag changes.
            boolean available = sharedPreferences.getBoolean(key, !category.pro);
            mInitCategoryAvailableMap.put(category.id, available);
            editor.putBoolean(key, available);
        }

        editor.apply();
    }

    /**
     * 判断分类是否可用
     * （分类的初始可用状态在初始化后保持不变，VIP 时所有分类均可用）
     */
    public static boolean isAvailable(int categoryId)
    {
        // An id missing from the map counts as unavailable, so the result then depends on the VIP
        // flag alone.
        boolean categoryAvailable = mInitCategoryAvailableMap != null && mInitCategoryAvailableMap.containsKey(categoryId)
                && mInitCategoryAvailableMap.get(categoryId);
        categoryAvailable = categoryAvailable || isVIP;
        return categoryAvailable;
    }

    public static boolean isWatermarkSwitchOn()
    {
        return !isVIP;
    }
}
