/*
 * Full-screen panel that shows, in a three-column grid, the stickers from the shared DataManager
 * list whose type equals the pack id given to the constructor. The list is filtered afresh each
 * time setUiBeforShow runs, and a close button hides the panel.
 */
package com.welnolix.manscamera.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.adapter.ItemShowAdapter;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

public class ItemsShowPanel extends BaseDialog<QuitDialog> {
    private Context context;
    private ViewGroup rootView;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private View btnClose;

    private int packId;

    public ItemsShowPanel(Context context,int packId) {
        super(context);
        this.context = context;
        this.packId = packId;
    }

    @Override
    public View onCreateView() {
        // Inflating with a null parent drops the layout root's own size attributes, so the next
        // line sets match-parent params explicitly.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.panel_items_show, null, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
        ArrayList<Sticker> stickers = new ArrayList<>();
        // The shared list's order is kept; for example, 7 matching stickers give rows of 3, 3 and
        // 1, and no match gives an empty grid.
        for (Sticker sticker : DataManager.getInstance().stickers) {
            if (sticker.type == packId) {
                stickers.add(sticker);
            }
        }

        recyclerView = rootView.findViewById(R.id.item_list);
        adapter = new ItemShowAdapter(context,stickers,recyclerView,null);
        recyclerView.setLayoutManager(new GridLayoutManager(context,3));
        recyclerView.setAdapter(adapter);

        btnClose = rootView.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }
}
