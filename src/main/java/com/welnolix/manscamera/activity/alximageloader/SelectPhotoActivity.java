/*
 * Builds one list with the model photos first and then the device images, newest first, and shows
 * it in a three-column grid. A tap decodes the file, stores a mutable copy in EditManager as both
 * the original and the current bitmap, and closes the screen.
 */
package com.welnolix.manscamera.activity.alximageloader;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoAdapter.SelectPhotoEntity;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.manager.ModelManager;
import com.welnolix.manscamera.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one photo from the device's images or the bundled model photos. The pick is decoded at
 * edit size into EditManager and answered with SELECT_PHOTO_OK; back answers nothing.
 */
public class SelectPhotoActivity extends Activity {
    /**
     * Passed to setResult as the result code itself; callers compare resultCode against it, not
     * against RESULT_OK.
     */
    public static final int SELECT_PHOTO_OK = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // Copying into a new ArrayList means adding the device images leaves ModelManager's own
        // list unchanged.
        List<SelectPhotoEntity> photos = new ArrayList<>(ModelManager.getModelList());
        photos.addAll(queryDeviceImages());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new SelectPhotoAdapter(photos, this::pick));
    }

    private List<SelectPhotoEntity> queryDeviceImages() {
        List<SelectPhotoEntity> photos = new ArrayList<>();
        // Asks only for the DATA column, which holds the file path, sorted by DATE_ADDED in
        // descending order. Try-with-resources closes the cursor, and a null cursor simply yields
        // an empty list.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                SelectPhotoEntity entity = new SelectPhotoEntity();
                entity.url = cursor.getString(0);
                photos.add(entity);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return photos;
    }

    private void pick(SelectPhotoEntity entity) {
        Bitmap bitmap = BitmapUtil.compressBitmapFromFile(this, entity.url);
        // If the decode fails, the screen stays open and sets no result.
        if (bitmap == null) {
            return;
        }
        // copy(..., true) gives an editable ARGB_8888 bitmap, whatever the decoded one was. The
        // same object is then set as both the original and the current bitmap.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        EditManager.getInstance().origBitmap = bitmap;
        EditManager.getInstance().setCurBitmap(bitmap);
        setResult(SELECT_PHOTO_OK);
        finish();
    }
}
