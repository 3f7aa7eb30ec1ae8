/*
 * Shows the stickers of one pack in a two-column grid and turns a picked item plus a picked photo
 * into a CoreActivity launch. The adapter receives a callback that checks the storage read
 * permission, asks for it under request code 2000, and on success opens SelectPhotoActivity for
 * result 20. selectSticker stores the function code and preselection, and onActivityResult
 * forwards those stored values once a photo comes back.
 */
package com.welnolix.manscamera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.alximageloader.SelectPhotoActivity;
import com.welnolix.manscamera.adapter.ItemShowAdapter;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.helper.PermissionUtil;
import com.welnolix.manscamera.util.PermissionAsker;
import com.welnolix.manscamera.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemShowActivity extends Activity {

    private View btnBack;

    private RecyclerView recyclerView;
    private ItemShowAdapter adapter;

    /**
     * Defaults to 0 when the intent has no "packId"; only stickers whose type equals it are
     * listed.
     */
    private int packId;

    // function code handed on to CoreActivity
    private int operateMode;

    /**
     * Stay 0 until selectSticker is called, and whatever they hold when the photo picker returns
     * is what CoreActivity receives.
     */
    private int selectedType;
    private int selectedId;

    private PermissionAsker permissionAsker = new PermissionAsker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullScreen(this);
        setContentView(R.layout.activity_item_show);
        packId = this.getIntent().getIntExtra("packId", 0);
        initView();
    }

    @Override
    public void onResume() {

        super.onResume();
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        // The adapter is built in onCreate, so it exists here; every item is redrawn each time the
        // screen comes back to the front.
        adapter.notifyDataSetChanged();
    }

    private void initView() {

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<Sticker> data = new ArrayList<>();
        // Filters DataManager's full sticker list, e.g. packId 3 keeps only stickers with type 3;
        // a pack with no matches gives an empty grid.
        for (Sticker sticker : DataManager.getInstance().stickers) {
            if (sticker.type == packId) {
                data.add(sticker);
            }
        }

        ItemShowActivity activity = this;
        adapter = new ItemShowAdapter(this, data, btnBack, () -> {
            // When PermissionUtil reports the permission as denied, the denial handler runs and no
            // request is made.
            if (PermissionUtil.deniedPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtil.onPermissionDenied(activity);
                return;
            }
            // 2000 is the code permissionAsker is given to match against in
            // onRequestPermissionsResult, and 20 is the request code that onActivityResult
            // handles.
            activity.permissionAsker.setReqCode(2000);
            activity.permissionAsker.setFailedCallback(() -> PermissionUtil.onPermissionDenied(activity));
            activity.permissionAsker.setSucceedCallback(() -> activity.startActivityForResult(new Intent(activity, SelectPhotoActivity.class), 20));
            activity.permissionAsker.askPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));


        recyclerView.setAdapter(adapter);
    }

    public void selectSticker(int operateMode, int selectedType, int selectedId) {
        this.operateMode = operateMode;
        this.selectedType = selectedType;
        this.selectedId = selectedId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                // Only SELECT_PHOTO_OK starts the editor; any other result leaves the user on this
                // grid.
                if (resultCode == SelectPhotoActivity.SELECT_PHOTO_OK) {
                    startActivity(new Intent(this, CoreActivity.class)
                            .putExtra("function", operateMode)
                            .putExtra("selectedType", selectedType)
                            .putExtra("selectedId", selectedId));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so permissionAsker can match code 2000 and run the succeed or
        // failed callback.
        permissionAsker.onRequestPermissionsResult(requestCode,  grantResults);
    }
}
