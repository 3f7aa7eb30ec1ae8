/*
 * Filter screen. It shows EditManager's current bitmap in an ImageView and builds an All tab plus
 * one tab per DataManager category whose shopCategory is "filter". The stickers of those
 * categories are gathered into filters in category order. A horizontal RecyclerView with
 * FilterAdapter lists the selected tab's filters and receives the preview ImageView and the source
 * bitmap. On done, the adapter's newBitmap becomes EditManager's current bitmap. Intent extras can
 * preselect a filter, which is then scrolled into view.
 */
package com.welnolix.manscamera.activity.edit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.adapter.FilterAdapter;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.EditManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.view.touch.SingleTagTouchView;
import com.prilaren.googleanalysis.GaManager;

import java.util.ArrayList;

public class FilterActivity extends BaseEditActivity {

    private ImageView picture;
    private SingleTagTouchView touchView;
    private LinearLayout tabList;
    private RecyclerView filterList;
    private FilterAdapter adapter;
    private ArrayList<TextView> tabTextViewList = new ArrayList<>();

    private ArrayList<Sticker> filters = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        initView();

        initEvent();

        // Both extras default to -1; a type of -1 means no preselection.
        int selectedType = getIntent().getIntExtra("selectedType", -1);
        int selectedId = getIntent().getIntExtra("selectedId", -1);
        if (selectedType != -1) {
            adapter.selectFilterById(selectedType, selectedId);

            // Finds the match's index in the full list, which selectTab(0) gave the adapter; with
            // no match, i ends at filters.size().
            int i = 0;
            for (Sticker filter : filters) {
                if (filter.type == selectedType && filter.id == selectedId) {
                    break;
                }
                i++;
            }

            // Stepping back one keeps the previous item in view: a match at 5 scrolls to 4, and a
            // match at 0 stays at 0.
            if (i > 0) {
                i--;
            }
            filterList.scrollToPosition(i);
            return;
        }

    }


    private void initView() {

        picture = findViewById(R.id.picture);
        picture.setImageBitmap(EditManager.getInstance().getCurBitmap());
        tabList = findViewById(R.id.tab_list);

        // Tab id 0 stands for All in selectTab.
        addTab(0, getString(R.string.all));
        for (Category category : DataManager.getInstance().categoryList) {
            if (category.shopCategory.equals("filter")) {

                int id = category.id;
                // All stickers are scanned once per filter category, adding those whose type
                // equals that category's id.
                for (Sticker sticker : DataManager.getInstance().stickers) {
                    if (sticker.type == id) {
                        filters.add(sticker);
                    }
                }
                addTab(category.id, category.name);
            }
        }

        filterList = findViewById(R.id.sticker_list);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new FilterAdapter(this, picture, EditManager.getInstance().getCurBitmap());
        filterList.setAdapter(adapter);
        // Starts on the full list; the All tab's highlight is set in addTab.
        selectTab(0);
    }

    /**
     * Id 0 shows every filter; any other id builds a new list of filters whose type matches.
     */
    public void selectTab(int id) {
        if (id == 0) {
            adapter.setData(filters);
        } else {
            ArrayList<Sticker> arrayList = new ArrayList<>();
            for (Sticker sticker : filters) {
                if (sticker.type == id) {
                    arrayList.add(sticker);
                }
            }
            adapter.setData(arrayList);
        }
    }

    public void addTab(final int id, String name) {
        // Each click resets every tab in tabTextViewList to the default colour and normal weight,
        // then highlights the clicked tab.
        final TextView tabItem = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        tabItem.setText(name);
        tabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(id);
                for (TextView tabTextView : tabTextViewList) {
                    tabTextView.setTextColor(Color.parseColor("#3f3f3f"));
                    tabTextView.getPaint().setFakeBoldText(false);
                }
                tabItem.setTextColor(Color.parseColor("#ff6c00"));
                tabItem.getPaint().setFakeBoldText(true);
            }
        });

        // The All tab starts highlighted to match the selectTab(0) call in initView.
        if (id == 0) {
            tabItem.setTextColor(Color.parseColor("#ff6c00"));
            tabItem.getPaint().setFakeBoldText(true);
        }

        tabTextViewList.add(tabItem);

        tabList.addView(tabItem);
    }

    @Override
    public void clickCancel() {
        super.clickCancel();
        GaManager.sendEvent("FilterEdit", "Filter_close");
    }

    @Override
    public void clickDone() {
        EditManager.getInstance().pushStep();
        GaManager.sendEvent("FilterEdit", "Filter_done");
        EditManager.getInstance().editedFunc[EditManager.EDIT_FILTER] = 1;
        // Stores whatever bitmap the adapter holds in newBitmap at this moment.
        EditManager.getInstance().setCurBitmap(adapter.newBitmap);
        finish();
    }


    @Override
    protected void clickUndo() {

    }

    @Override
    protected void clickRedo() {

    }
}
