/*
 * Lists sticker thumbnails loaded from network URLs and routes each tap by the sticker's state.
 * Stickers whose category isn't available show a Pro tag and open ProActivity. Available ones with
 * a status other than 1 show a download button; after a successful download they are rebound and
 * picked. The rest are picked directly. Picking calls selectSticker on the hosting
 * ItemShowActivity with the sticker's mode, type and id, then the optional callback, so the
 * context must be that activity for the casts to hold.
 */
package com.welnolix.manscamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.ItemShowActivity;
import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.util.NetworkUtil;

import java.util.ArrayList;

public class ItemShowAdapter extends RecyclerView.Adapter<ItemShowViewHolder> {

    private ArrayList<Sticker> stickers = new ArrayList<>();
    private Context context;
    private View any;
    private Callback callback;

    public ItemShowAdapter(Context context, ArrayList<Sticker> stickers, View any, Callback callback) {
        this.context = context;
        this.stickers = stickers;
        this.any = any;
        this.callback = callback;
    }


    @Override
    public ItemShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_show, parent, false);
        return new ItemShowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemShowViewHolder holder, final int position) {

        final Sticker sticker = stickers.get(position);
        // The category is looked up by the sticker's type, and availability is then checked by
        // that category's id.
        Category category = DataManager.getInstance().categoryList.get(sticker.type);

        holder.imageView.setUrl(NetworkUtil.url(sticker.thumbnailImageName));
        // Both markers are hidden first since holders are recycled; each branch below re-shows
        // only the one it needs.
        holder.tagPro.setVisibility(View.GONE);
        holder.btnDownload.setVisibility(View.GONE);

        if (!BillingManager.isAvailable(category.id)) {
            holder.tagPro.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProActivity.launch((Activity) context);
                }
            });
        } else if (sticker.status != 1) {
            holder.btnDownload.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    DataManager.downloadSingleSticker(context, sticker, new NetworkUtil.Listener() {
                        @Override
                        public void onSuccess() {
                            loadingDialog.dismiss();
                            int mode = DataManager.getStickerMode(sticker);
                            // Rebinding the item lets its markers and click action reflect the
                            // download before the sticker is picked.
                            notifyItemChanged(position);
                            ((ItemShowActivity) context).selectSticker(mode, sticker.type, sticker.id);
                            if (callback != null) {
                                callback.onSelectPhoto();
                            }
                        }

                        @Override
                        public void onFail() {
                            // A failed download changes nothing, so the download button stays and
                            // another tap tries again.
                            loadingDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int mode = DataManager.getStickerMode(sticker);
                    ((ItemShowActivity) context).selectSticker(mode, sticker.type, sticker.id);
                    if (callback != null) {
                        callback.onSelectPhoto();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Lets the owner react after a sticker has been picked; the adapter skips it when null.
     */
    public interface Callback {
        void onSelectPhoto();
    }
}
