/*
 * Lists DataManager's categoryList through a StoreAdapter. On each resume it asks DataManager to
 * check downloads, then redraws every row. onResume also runs right after onCreate, so the first
 * display is checked as well.
 */
package com.welnolix.manscamera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.adapter.StoreAdapter;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.util.ScreenUtil;

/**
 * The packs of every category, each with its download state; a cover opens the pack's contents.
 */
public class ShopActivity extends Activity {
    private StoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullScreen(this);
        setContentView(R.layout.activity_shop);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StoreAdapter(this);
        // The adapter is given the list before it is attached to the RecyclerView, so the first
        // layout already has the rows.
        adapter.setItems(DataManager.getInstance().categoryList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs before notifyDataSetChanged, so the rows are bound after it has finished.
        DataManager.getInstance().checkDownload();
        adapter.notifyDataSetChanged();
    }
}
