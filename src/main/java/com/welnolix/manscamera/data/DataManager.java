/*
 * Loads the store catalogue into categories and stickers, tracks which sticker files are present,
 * downloads them, saves finished pictures and keeps small user values in the "machodata"
 * preferences. init must run first: it sets the context and preferences and loads all five store
 * types, each from its private copy, then from a network update or the bundled asset. Categories
 * get ids equal to their list index and stickers point at them through type; the download methods,
 * getStickerMode and BillingManager rely on that. Per-sticker status feeds getDownloadProgress,
 * which decides when a category counts as fully downloaded.
 */
package com.welnolix.manscamera.data;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.welnolix.manscamera.MyApplication;
import com.welnolix.manscamera.R;
import com.welnolix.manscamera.adapter.StoreAdapter;
import com.welnolix.manscamera.util.BitmapUtil;
import com.welnolix.manscamera.util.FileUtil;
import com.welnolix.manscamera.util.NetworkUtil;
import com.welnolix.manscamera.util.RandomUtil;
import com.welnolix.manscamera.util.SDCardHelper;
import com.welnolix.manscamera.util.SharedPreferenceUtil;
import com.welnolix.manscamera.util.SharedPreferenceWrapper;
import com.prilaren.utils.SharedContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    public static final String SP_KEY = "machodata";

    private static DataManager dataManagerInst = null;
    
    /**
     * These constants are computed when the class loads, so the application context must exist by
     * then. The result path nests the app name twice under the public Pictures folder.
     */
    private static final String APP_BASE_FOLDER_NAME = MyApplication.getContext().getResources().getString(R.string.app_name).trim();
    private static final String IMAGE_RESULT_FOLDER_NAME = APP_BASE_FOLDER_NAME;
    private static final String IMAGE_RESULT_PATH = SDCardHelper.getSDCardPublicDir(Environment.DIRECTORY_PICTURES) + "/" + APP_BASE_FOLDER_NAME + "/" + IMAGE_RESULT_FOLDER_NAME;

    /**
     * A name's position in this table is the typeId a category gets from its type name.
     */
    public static final String[] funcName = new String[]{
            "None", "Chest", "Abs", "Arms", "Beard", "Tattoo", "Slim", "Enhance", "Smooth", "Cleanser", "Crop", "Filter", "Hair", "Accessories", "Stickers", "Attitude",
    };

    public static String configFile = "macho_config.json";

    private Context context;
    private SharedPreferences sharePreferences;

    public ArrayList<Category> categoryList = new ArrayList<>();
    public ArrayList<Sticker> stickers = new ArrayList<>();

    /**
     * jsonPath and type run in parallel: entry i of one names the store file whose categories get
     * entry i of the other as shopCategory.
     */
    private int[] jsonPath = new int[]{
            R.string.body_store,
            R.string.tattoo_store,
            R.string.filter_store,
            R.string.sticker_store,
            R.string.attitude_store
    };

    private String[] type=new String[]{
      "body","tattoo","filter","stickers","attitude"
    };

    Map<Integer, Integer> statusMap = new HashMap<>();

    public int rateFree=0;
    public int limitTimeRate=0;
    public boolean showRecommend=false;

    public static DataManager getInstance() {
        if (dataManagerInst == null) {
            dataManagerInst = new DataManager();
        }
        return dataManagerInst;
    }

    public void init(Context context) {
        this.context = context;

        sharePreferences=context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);

        // load reads the context, so the context and preferences are set before it runs.
        load();
    }

    public void load() {
        for(int i=0;i<jsonPath.length;i++){
            loadType(i);
        }

    }

    private void loadType(final int index) {
        // 如果下载的materials 里没有新内容 就读取asset下的旧materials
        final String fileName=context.getString(jsonPath[index]);

        // The private copy is parsed at once, so categories saved by an earlier update appear
        // without waiting for the network.
        String jsonFromPrivate = FileUtil.getStringFromPrivate(context, fileName);
        parseJson(jsonFromPrivate,type[index]);

        loadDownloadStatus();

        // Whichever way the update ends, the type is parsed again, from the updated private file
        // or from the bundled asset. Because parseJson skips a type already present, this adds
        // categories only when the first parse added none.
        NetworkUtil.updateFile(context, fileName, fileName, new NetworkUtil.Listener() {
            @Override
            public void onSuccess() {
                String jsonFromPrivate = FileUtil.getStringFromPrivate(context, fileName);
                parseJson(jsonFromPrivate,type[index]);

                loadDownloadStatus();
            }

            @Override
            public void onFail() {
                String json = FileUtil.getStringFromAsset(context, fileName);
                parseJson(json,type[index]);

                loadDownloadStatus();
            }
        });
    }

    private void parseJson(String data,String type) {
        try {
            // 获取数据
            JSONArray jsonArray = new JSONArray(data);
            // A type that already has categories is skipped whole.
            for (int pos=0;pos<categoryList.size();pos++)
            {
                if (categoryList.get(pos).shopCategory.equals(type) ){
                    return;
                }
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                // The id is the list index the category is about to take; with 12 categories
                // already loaded, the next one gets id 12.
                int id=categoryList.size();

                String typeName = obj.getString("type");
                boolean pro = obj.getInt("PRO") == 1;
                String name = obj.getString("category");
                String color = obj.getString("categoryColor");
                String coverImage = obj.getString("imageName");
                String coverName="";
                if (obj.has("coverName"))
                    coverName=obj.getString("coverName");

                Category category =new Category(id,typeName, pro, name, color, coverImage,coverName);
                category.shopCategory=type;
                categoryList.add(category);

                // The category id also becomes the stickers' type, linking them to this category.
                parseChildJson(obj.getJSONArray("resource"),id);
            }

        } catch (JSONException e) {
            // A file that is not a JSON array adds nothing. A bad entry ends the type there,
            // keeping the categories and stickers added before it, and later parses of the type
            // are then skipped because it is now present.
            e.printStackTrace();
        }
    }

    private void parseChildJson(JSONArray array,int type) throws JSONException {
        // categoryTag, imageName and thumbnailImageName are required; a missing PRO means not pro.
        for (int j=0;j<array.length();j++){
            JSONObject childObj = array.getJSONObject(j);
            String tag = childObj.getString("categoryTag");
            String imageName = childObj.getString("imageName");
            String thumbnailImageName = childObj.getString("thumbnailImageName");
            int pro=0;
            if (childObj.has("PRO"))
                pro=childObj.getInt("PRO");
            // The id encodes category and position: the third picture of category 4 gets 4002.
            Sticker sticker = new Sticker(type,type*1000 + j, tag, imageName, thumbnailImageName);
            sticker.pro=pro;
            stickers.add(sticker);
        }
    }

    public Sticker getSticker(int stickerId, int type) {
        for (Sticker s : stickers) {
            if (s.id==stickerId&&s.type == type) {
                return s;
            }
        }
        return null;
    }

    /**
     * This only raises status to 1 for files that exist; it does not lower a status back to 0.
     */
    public void loadDownloadStatus() {
        for (Sticker s : stickers) {
            if (FileUtil.checkPrivateFileExist(context, s.imageName)) {
                s.status = 1;
            }
        }
    }

    public void checkDownload() {
        for (Category c : categoryList) {
            // A category starts as fully downloaded and drops to 0 at its first sticker without a
            // private file. A category with no stickers stays 1, and a downloading status of 2 is
            // overwritten.
            c.status = 1;
            for (Sticker s : stickers) {
                if (s.type == c.id) {
                    if (!FileUtil.checkPrivateFileExist(context, s.imageName)) {
                        c.status = 0;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns a whole-number percentage, rounded down by integer division: with 3 of 7 stickers at
     * status 1, the result is 300 / 7 = 42. An unknown category, or one with no stickers, gives 0.
     */
    public int getDownloadProgress(int type) {
        int count = 0;
        int sum = 0;
        for (Sticker s : stickers) {
            if (s.type == type) {
                sum++;
                if (s.status == 1) {
                    count++;
                }
            }
        }
        if (sum == 0) {
            return 0;
        }
        return 100 * count / sum;
    }

    // 下载整个素材包
    public void downloadPack(int type, StoreAdapter adapter) {
        ArrayList<Sticker> toDownload = new ArrayList<>();
        for (Sticker s : stickers) {
            if (s.type == type) {
                toDownload.add(s);
            }
        }

        // A category without stickers is left untouched and no download starts.
        if (toDownload.size() > 0) {
            // type is used as a list index, which holds because category ids equal their
            // positions. Status 2 marks the pack as downloading.
            Category category = categoryList.get(type);
            category.status = 2;

            adapter.notifyDataSetChanged();

            downloadSticker(toDownload, adapter);
        }
    }

    // 逐个下载素材
    public void downloadSticker(final ArrayList<Sticker> stickers, final StoreAdapter adapter) {
        // All downloads start at once, and the parameter hides the field of the same name. A
        // failed download leaves its status at 0 and the pack not downloaded, so it can be retried.
        for (final Sticker s : stickers) {
            // The callbacks change the shared sticker objects, so getDownloadProgress sees each
            // finished file.
            NetworkUtil.downloadFile(context, s.imageName, s.imageName, new NetworkUtil.Listener() {
                @Override
                public void onSuccess() {
                    s.status = 1;
                    // The last picture of the pack makes the pack present.
                    if (getDownloadProgress(s.type) == 100) {
                        categoryList.get(s.type).status = 1;
                    }
                    adapter.updateUI();
                }

                @Override
                public void onFail() {
                    categoryList.get(s.type).status = 0;
                    adapter.updateUI();
                }
            });
        }
    }

    public static void downloadSingleSticker(Context context, final Sticker sticker, final NetworkUtil.Listener listener) {
        NetworkUtil.downloadFile(context, sticker.imageName, sticker.imageName, new NetworkUtil.Listener() {
            @Override
            public void onSuccess() {
                // The status is set before the caller's listener runs, so the listener already
                // sees the sticker as downloaded.
                sticker.status = 1;
                listener.onSuccess();
            }

            @Override
            public void onFail() {
                listener.onFail();
            }
        });
    }

    public static int getIdFromTypeName(String name) {
        // An unknown name keeps 0, the "None" entry; "Tattoo" gives 5.
        int id = 0;
        for (int i = 0; i < funcName.length; i++) {
            if (name.equals(funcName[i])) {
                id = i;
                break;
            }
        }
        return id;
    }

    public static int getStickerMode(Sticker sticker) {
        // Returns the typeId of the sticker's category, so a sticker in a "Tattoo" category gives
        // 5.
        return DataManager.getInstance().categoryList.get(sticker.type).typeId;
    }

    public static int getRandUserCode(String key)
    {
        SharedPreferenceWrapper sp= SharedPreferenceUtil.instance.getTempSp();
        // -1 marks a key with no stored code yet. The code is drawn once, and every later call
        // with that key returns it unchanged.
        int temp=sp.getInt("randUserCode"+key,-1);
        if (temp==-1){
            temp= RandomUtil.randomAvg(1,100);
            sp.putInt("randUserCode"+key,temp);
        }
        return temp;
    }

    public String saveResult(Bitmap bitmap) {
        try {
            // The picture goes to the gallery first, and a second copy is then written to a
            // random-UUID-named .jpg under IMAGE_RESULT_PATH.
            saveToSystemPictureFolder(bitmap);
            String filename = genFilename();
            String savePath = IMAGE_RESULT_PATH + "/" + filename + ".jpg";
            File file = com.prilaren.utils.FileUtil.createFile(savePath);
            BitmapUtil.writeBitmapToFile(bitmap, savePath);
            Context context = MyApplication.getContext();
            Uri uri = Uri.fromFile(file);
            // The media scan broadcast makes the new file visible to gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return savePath;
        } catch (IOException e) {
            // An IOException makes the method return null instead of a path.
            e.printStackTrace();
            return null;
        }
    }

    private void saveToSystemPictureFolder(Bitmap bitmap) {
        BitmapUtil.saveBitmapToGallery(MyApplication.getContext(), bitmap);
    }

    private String genFilename() {
        return UUID.randomUUID().toString();
    }

    public String getUserUUID(){
        // Falls back to the shared context so this works before init has run; the user-value
        // methods below do the same.
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        String _uuid=sharePreferences.getString("useruuid","");
        if (TextUtils.isEmpty(_uuid)){
            // The value is the 32 hex digits of a random UUID without dashes, followed by the
            // current time in milliseconds. It is stored so later calls return the same value.
            _uuid=(UUID.randomUUID().toString().replace("-","")+System.currentTimeMillis());
            sharePreferences.edit().putString("useruuid",_uuid).apply();
        }
        return _uuid;
    }

    /**
     * 用户微信unionID
     */
    public void setUserWeixinUnionId(String unionID){
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        sharePreferences.edit().putString("weixinunionid",unionID).apply();
    }

    /**
     * 用户微信UnionID
     */
    public String getUserWeixinUnionId(){
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been stored.
        return sharePreferences.getString("weixinunionid","");
    }

    /**
     * 用户微信AccessToken
     */
    public void setUserAccessToken(String accessToken){
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        sharePreferences.edit().putString("UserAccessToken",accessToken).apply();
    }

    /**
     * 用户微信AccessToken
     */
    public String getUserAccessToken(){
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        return sharePreferences.getString("UserAccessToken","");
    }

    /**
     * 用户微信信息
     */
    public void setUserWeixinInfo(String info){
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        sharePreferences.edit().putString("UserWinxinInfo",info).apply();
    }

    /**
     * 用户微信信息
     */
    public String getUserWeixinInfo(){
        if (sharePreferences==null)
            sharePreferences=SharedContext.context.getSharedPreferences(SP_KEY,Context.MODE_PRIVATE);
        // Read under the same key that setUserWeixinInfo writes, so it returns the last value set
        // there.
        return sharePreferences.getString("UserWinxinInfo","");
    }
}
