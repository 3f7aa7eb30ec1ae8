/*
 * Binds the full sticker list with the same cell states as StickerAdapter. A pick is reported to
 * the StickerListActivity host instead of being drawn. The selected cell shows the generate icon
 * and, unlike the other cells, gets no click listener. A finished download either selects the
 * sticker or opens ProActivity for a locked category. Tag colors come from StickerAdapter's shared
 * color and colorWord arrays.
 */
package com.welnolix.manscamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.activity.StickerListActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.util.NetworkUtil;

import java.util.ArrayList;

public class StickerTotalAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    private Context context;
    private View any;
    private ArrayList<Sticker> stickers;

    /**
     * -1 until a pick, as in StickerAdapter, so no sticker shows as picked before any selection.
     */
    private int selectedId = -1;
    private int selectedType = -1;

    public StickerTotalAdapter(Context context, View any) {
        this.context = context;
        this.any = any;
    }

    public void setData(ArrayList<Sticker> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        final Sticker sticker = stickers.get(position);
        // sticker.type indexes the category list, and that category's id decides availability.
        // Availability drives both the click branch and the pro label.
        boolean categoryAvailable = BillingManager.isAvailable(DataManager.getInstance().categoryList.get(sticker.type).id);
        String thumbnailUrl = NetworkUtil.url(sticker.thumbnailImageName);
        // Recycled holders may still carry an old listener and old visibility. Clearing them here
        // leaves the selected cell with no listener at all.
        holder.imageView.setOnClickListener(null);
        holder.shadow.setVisibility(View.GONE);
        holder.btnDownload.setVisibility(View.GONE);
        if (sticker.id == selectedId && sticker.type == selectedType) {
            holder.imageView.url = null;
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tab_icon_generate));
        } else {
            holder.imageView.setUrl(thumbnailUrl);
            // Status 1 stickers are used directly; any other status gets the download button.
            if (categoryAvailable && sticker.status == 1) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectSticker(sticker);
                    }
                });
            } else if (!categoryAvailable && sticker.status == 1) {
                holder.imageView.setOnClickListener(v -> {
                    ProActivity.launch((Activity) context);
                });
            } else {
                holder.btnDownload.setVisibility(View.VISIBLE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.btnDownload.setVisibility(View.INVISIBLE);
                        holder.shadow.setVisibility(View.VISIBLE);
                        final LoadingDialog dialog = new LoadingDialog(context);
                        dialog.show();
                        DataManager.downloadSingleSticker(context, sticker, new NetworkUtil.Listener() {
                            @Override
                            public void onSuccess() {
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hides the download button, then rebinds the cell so it
                                        // shows the updated state before selecting the sticker or
                                        // opening ProActivity.
                                        holder.btnDownload.setVisibility(View.GONE);
                                        dialog.dismiss();
                                        notifyItemChanged(position);
                                        if (categoryAvailable) {
                                            selectSticker(sticker);
                                        } else {
                                            ProActivity.launch((Activity) context);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail() {
                                // On failure the list is redrawn, which brings the download button
                                // back and hides the shadow. The dialog closes without any
                                // message.
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
        // && binds tighter than ||, so this reads (selected) || available. The pro label is hidden
        // on the selected cell even in a locked category, and on every unlocked one.
        if (sticker.id == selectedId && sticker.type == selectedType || categoryAvailable) {
            holder.pro.setVisibility(View.INVISIBLE);
        } else {
            holder.pro.setVisibility(View.VISIBLE);
            holder.pro.setText(R.string.pro);
        }

        holder.tag.setText(sticker.categoryTag);
        String colorValue = DataManager.getInstance().categoryList.get(sticker.type).color;
        // Category color "b" matches colorWord[1] and picks color[1], tab_icon_classification_b.
        for (int i = 0; i < StickerAdapter.colorWord.length; i++) {
            if (colorValue.equals(StickerAdapter.colorWord[i])) {
                holder.tag.setBackgroundDrawable(context.getResources().getDrawable(StickerAdapter.color[i]));
            }
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    /**
     * Records the pick, then passes id and type to the host, which must be a StickerListActivity,
     * and redraws so the generate icon moves.
     */
    public void selectSticker(Sticker sticker) {
        selectedId = sticker.id;
        selectedType = sticker.type;
        ((StickerListActivity)context).selectSticker(selectedId, selectedType);
        notifyDataSetChanged();
    }
}
