/*
 * Fetches a remote JSON config into the app's internal config folder and keeps the parsed
 * ConfigBean in a static field. init must run first: it creates the folder, then starts an
 * asynchronous download whose listener reads and parses the file on SUCCESS. Until that completes,
 * or if it fails, rateUs returns false and getOneTimePrice returns null.
 */
package com.welnolix.manscamera.manager;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.bean.ConfigBean;
import com.welnolix.manscamera.helper.DownloadHelper;
import com.welnolix.manscamera.helper.DownloadState;
import com.welnolix.manscamera.util.FileUtil;
import com.welnolix.manscamera.util.NetworkUtil;
import com.alibaba.fastjson.JSON;

import java.io.File;

public class ConfigManager {
    /**
     * Evaluated when the class loads, so MyApplication.appContext must be set before any member of
     * this class is used.
     */
    public static final File SD_BASE_DIR =  MyApplication.appContext.getFilesDir();
    public static final String SD_BASE_CONFIG_FOLDER = "config/";
    public static final File SD_BASE_CONFIG_DIR = new File(SD_BASE_DIR, SD_BASE_CONFIG_FOLDER);
    public static final String NET_CONFIG_DIR = "config/";
    private static final String CONFIG_NAME = "config_cn.json";
    public static final String AS_CONFIG_DIR = "config/";

    private static ConfigBean configBean;

    private ConfigManager() {
    }

    public static void init(){
        checkDirs();
        downConfig();
    }

    private static void checkDirs(){
        if (!SD_BASE_CONFIG_DIR.exists()){
            SD_BASE_CONFIG_DIR.mkdirs();
        }
    }

    private static void downConfig() {
        String url = NetworkUtil.url(NET_CONFIG_DIR + CONFIG_NAME);
        File file = new File(SD_BASE_CONFIG_DIR, CONFIG_NAME);
        // The listener runs on the download callback thread, so configBean is written from that
        // thread.
        DownloadHelper.getInstance().download("", url, file, (tag, current, total, state) ->{
            if (state == DownloadState.SUCCESS){
                String json = FileUtil.readFile(file.getPath());
                ConfigManager.configBean = JSON.parseObject(json, ConfigBean.class);
            }
        } );
    }

    public static boolean rateUs() {
        if (configBean != null){
            return configBean.isRateUs();
        }
        return false;
    }

    public static String getOneTimePrice() {
        return configBean == null ? null : configBean.getOneTimePrice();
    }
}
