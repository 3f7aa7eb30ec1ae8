/*
 * Reads a "type" extra, collects every sticker whose type equals the id of a category with that
 * typeId, and shows them in a four-column grid. A pick is answered through selectSticker.
 */
package com.welnolix.manscamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.adapter.StickerTotalAdapter;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;

import java.util.ArrayList;

/**
 * Every sticker of the categories of one "type"; a pick answers its "type" and "id", back answers
 * no data.
 */
public class StickerListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        // With no extra the type defaults to 0, so only categories whose typeId is 0 are used.
        int type = getIntent().getIntExtra("type", 0);
        ArrayList<Sticker> stickers = new ArrayList<>();
        // Stickers come out grouped by category in categoryList order, and within each group in
        // stickers order: categories with ids 5 then 2 give all type-5 stickers first. If two
        // matching categories share an id, their stickers are added twice.
        for (Category category : DataManager.getInstance().categoryList) {
            if (category.typeId == type) {
                for (Sticker sticker : DataManager.getInstance().stickers) {
                    if (sticker.type == category.id) {
                        stickers.add(sticker);
                    }
                }
            }
        }
        RecyclerView recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        StickerTotalAdapter adapter = new StickerTotalAdapter(this, recyclerView);
        adapter.setData(stickers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts both values into the result with RESULT_OK and closes; the caller reads them from the
     * extras "type" and "id".
     */
    public void selectSticker(int id, int type) {
        setResult(RESULT_OK, new Intent().putExtra("type", type).putExtra("id", id));
        finish();
    }
}
