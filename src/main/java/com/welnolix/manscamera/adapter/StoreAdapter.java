/*
 * Lists sticker categories as store covers, and tapping a cover opens ItemShowActivity with the
 * category id as packId. An unlocked category shows a download button, a progress ring or nothing,
 * depending on its status. A locked category shows the pro tag. The download button hands this
 * adapter to DataManager.downloadPack. updateUI posts a full refresh to the UI thread, so it can
 * be called from a background thread.
 */
package com.welnolix.manscamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.ItemShowActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.util.NetworkUtil;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {

    private Context context;
    private ArrayList<Category> items;

    public StoreAdapter(Context context) {
        this.context = context;
    }

    public void updateUI() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setItems(ArrayList<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        final Category item = items.get(position);
        holder.coverName.setText(item.coverName);
        holder.image.setUrl(NetworkUtil.url(item.coverImage));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so that the listener uses the id this cell was bound with.
                context.startActivity(new Intent(context, ItemShowActivity.class).putExtra("packId", item.id));
            }
        });
        // Both download views are hidden first, so a recycled cell shows only what this category's
        // status calls for.
        holder.btnDownload.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.GONE);
        if (BillingManager.isAvailable(item.id)) {
            holder.tagPro.setVisibility(View.INVISIBLE);
            // status 0: not downloaded, 2: downloading
            if (item.status == 0) {
                holder.btnDownload.setVisibility(View.VISIBLE);
                holder.btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataManager.getInstance().downloadPack(item.id, StoreAdapter.this);
                    }
                });
            } else if (item.status == 2) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                // The progress value is divided by 100 for the ring, so 45 becomes 0.45f.
                holder.downloadProgress.setProgress(DataManager.getInstance().getDownloadProgress(item.id) / 100.0f);
            } else {
                // Any status other than 0 or 2 shows neither the button nor the ring.
                holder.downloadProgress.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tagPro.setVisibility(View.VISIBLE);
            ((TextView)holder.tagPro).setText(R.string.pro);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
