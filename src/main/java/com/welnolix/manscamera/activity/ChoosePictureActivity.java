package com.welnolix.manscamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welnolix.manscamera.util.BitmapUtil;

/**
 * A screen that can pick a picture from the gallery: selectPhoto() opens the picker and the
 * decoded picture arrives in onGetImage.
 */
public abstract class ChoosePictureActivity extends Activity {
    private static final int REQUEST_PICK_IMAGE = 10;

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    protected abstract void onGetImage(Bitmap bitmap);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = BitmapUtil.compressBitmapFromUri(this, data.getData());
            if (bitmap != null) {
                onGetImage(bitmap);
            }
        }
    }
}
