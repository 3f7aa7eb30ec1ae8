/*
 * Manages tutorial assets and per-tutorial seen flags. init must run before showTutorial or
 * updateTutorial: it opens the tutorials SharedPreferences, copies the tutorials asset folder into
 * internal storage and parses the bundled config/tutorials_config.json asset into a list of
 * TutorialBean. getTutorialBean and getTutorials map between the Tutorials enum and those beans by
 * comparing tags.
 */
package com.welnolix.manscamera.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.bean.TutorialBean;
import com.welnolix.manscamera.enums.Tutorials;
import com.welnolix.manscamera.util.AssetsUtil;
import com.welnolix.manscamera.util.FileUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TutorialsManager {
    private final static File SD_BASE_DIR =  MyApplication.appContext.getFilesDir();
    private final static String AS_TUTORIALS_DIR = "tutorials";
    private final static File SD_TUTORIALS_DIR = new File(SD_BASE_DIR, AS_TUTORIALS_DIR);
    private final static String SP_KEY = "tutorials";
    private final static String CONFIG_NAME = "tutorials_config.json";
    private static TutorialsManager instance;

    private SharedPreferences sharedPreferences;
    private List<TutorialBean> tutorialBeanList;

    private TutorialsManager() {
    }

    public static TutorialsManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null.
        if (instance == null){
            synchronized (TutorialsManager.class){
                if (instance == null){
                    instance = new TutorialsManager();
                }
            }
        }
        return instance;
    }

    public void init(){
        // Until this runs sharedPreferences is null, and showTutorial and updateTutorial would
        // throw NullPointerException.
        sharedPreferences = MyApplication.appContext.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        checkDirs();
        initTutorials();
        initTutorialBeanList();
    }

    private void checkDirs() {
        if (!SD_TUTORIALS_DIR.exists()) {
            SD_TUTORIALS_DIR.mkdirs();
        }
    }

    private void initTutorials() {
        AssetsUtil.copyAssets(AS_TUTORIALS_DIR, SD_TUTORIALS_DIR.getPath());
    }

    public File getSdTutorialFile(String tutorialName) {
        return new File(SD_TUTORIALS_DIR, tutorialName);
    }

    public boolean showTutorial(String key) {
        // Defaults to true, so a tutorial counts as unseen until updateTutorial stores false for
        // its key.
        return sharedPreferences.getBoolean(key, true);
    }

    public void updateTutorial(String key) {
        sharedPreferences.edit()
                .putBoolean(key, false)
                .apply();
    }

    public List<TutorialBean> getTutorialBeanList() {
        if (tutorialBeanList == null) {
            initTutorialBeanList();
        }
        return tutorialBeanList;
    }

    private void initTutorialBeanList() {
        tutorialBeanList = new ArrayList<>();
        // Read from the APK assets, not from the downloaded config folder.
        String json = FileUtil.getStringFromAsset(MyApplication.appContext, ConfigManager.AS_CONFIG_DIR + CONFIG_NAME);
        try {
            // An empty asset or a parse exception leaves the empty list assigned above.
            if (!TextUtils.isEmpty(json)) {
                tutorialBeanList = JSON.parseArray(json, TutorialBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TutorialBean getTutorialBean(Tutorials tutorials) {
        for (TutorialBean tutorialBean : getTutorialBeanList()) {
            // A null argument, a null bean or a bean without a tag is skipped, so a null argument
            // yields null; the first bean with a matching tag wins.
            if (tutorials == null || tutorialBean == null || TextUtils.isEmpty(tutorialBean.getTag())){
                continue;
            }
            if (tutorialBean.getTag().equals(tutorials.getTag())) {
                return tutorialBean;
            }
        }
        return null;
    }

    public Tutorials getTutorials(TutorialBean tutorialBean) {
        if (tutorialBean == null) return null;
        // Returns the first enum constant whose tag equals the bean's tag, or null if none does.
        for (Tutorials tutorials : Tutorials.values()) {
            if (tutorialBean.getTag().equals(tutorials.getTag())) {
                return tutorials;
            }
        }
        return null;
    }
}
