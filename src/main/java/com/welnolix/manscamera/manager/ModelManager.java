/*
 * Copies the bundled model assets into an internal model folder and hands out two fixed sample
 * entries that point at the copies. init creates the folder and runs the copy; getModelList builds
 * a fresh list on each call.
 */
package com.welnolix.manscamera.manager;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoAdapter.SelectPhotoEntity;
import com.welnolix.manscamera.util.AssetsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelManager {
    /**
     * Read when the class loads, so MyApplication.appContext must already be set.
     */
    private static final File SD_BASE_DIR =  MyApplication.appContext.getFilesDir();
    private static final String AS_MODEL_DIR = "model";
    private static final File SD_MODEL_DIR = new File(SD_BASE_DIR, AS_MODEL_DIR);

    private ModelManager() {
    }

    public static void init(){
        checkDirs();
        initModels();
    }

    private static void checkDirs(){
        if (!SD_MODEL_DIR.exists()){
            SD_MODEL_DIR.mkdirs();
        }
    }

    private static void initModels(){
        AssetsUtil.copyAssets(AS_MODEL_DIR, SD_MODEL_DIR.getPath());
    }

    public static File getSdModelFile(String modelName){
        // Builds the path only and does not check that the file exists.
        return new File(SD_MODEL_DIR, modelName);
    }

    public static List<SelectPhotoEntity> getModelList() {
        List<SelectPhotoEntity> modelList = new ArrayList<>();
        SelectPhotoEntity e1 = new SelectPhotoEntity();
        // Marks each entry as a model sample, with url holding the local file path.
        e1.model = true;
        e1.url = getSdModelFile("model_1.jpg").getPath();
        modelList.add(e1);

        SelectPhotoEntity e2 = new SelectPhotoEntity();
        e2.model = true;
        e2.url = getSdModelFile("model_2.jpg").getPath();
        modelList.add(e2);
        return modelList;
    }
}
