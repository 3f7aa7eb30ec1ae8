/*
 * Binds the sticker grid on the edit screen and draws a tapped sticker into the shared
 * SingleTagTouchView. Each bind gives a cell one of four states. The currently selected sticker
 * shows a generate icon that calls enter() on the BaseEditActivity host. A ready sticker in an
 * unlocked category is selected on tap, and a ready sticker in a locked category opens
 * ProActivity. Any other sticker must be downloaded first. selectSticker draws the bitmap, records
 * the id and type pair as the selection, and redraws every cell so the highlight moves.
 */
package com.welnolix.manscamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.activity.edit.BaseEditActivity;
import com.welnolix.manscamera.activity.edit.StickerActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.Category;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.util.FileUtil;
import com.welnolix.manscamera.util.NetworkUtil;
import com.welnolix.manscamera.view.touch.SingleTagTouchView;
import com.prilaren.googleanalysis.GaManager;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    /**
     * Parallel to colorWord: a category whose color equals colorWord[i] gets color[i] as its tag
     * background, so color "c" picks tab_icon_classification_c. Both arrays must keep the same
     * length and order.
     */
    public static final int[] color = {R.drawable.tab_icon_classification_a, R.drawable.tab_icon_classification_b,
            R.drawable.tab_icon_classification_c, R.drawable.tab_icon_classification_h, R.drawable.tab_icon_classification_i,
            R.drawable.tab_icon_classification_s};

    public static final String[] colorWord = {"a", "b", "c", "d", "e","f"};

    private Context context;
    private SingleTagTouchView touchView;

    private ArrayList<Sticker> stickers;

    /**
     * Together with selectedType this marks the picked sticker, and -1 matches none until
     * selectSticker runs. A cell counts as selected only when both id and type agree.
     */
    private int selectedId = -1;
    private int selectedType = -1;

    public StickerAdapter(Context context, SingleTagTouchView touchView) {
        this.context = context;
        this.touchView = touchView;
    }

    /**
     * Replaces the list by reference and rebinds all cells. The selection fields are kept, so a
     * sticker with the same id and type still shows as selected.
     */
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
        // sticker.type is used as an index into the category list, so it must be a valid position
        // there. That category's id decides whether the sticker is unlocked.
        final Category category = DataManager.getInstance().categoryList.get(sticker.type);
        final boolean categoryAvailable = BillingManager.isAvailable(category.id);
        String thumbnailUrl = NetworkUtil.url(sticker.thumbnailImageName);
        String imageName = sticker.imageName;

        // Holders are recycled, so the listener, shadow and download button left by an earlier
        // binding are reset before the branches below set what this sticker needs.
        holder.imageView.setOnClickListener(null);
        holder.shadow.setVisibility(View.GONE);
        holder.btnDownload.setVisibility(View.GONE);
        // The selected sticker shows the generate icon instead of its thumbnail. A tap casts the
        // context to BaseEditActivity, so the host must be one.
        if (sticker.id == selectedId && sticker.type == selectedType) {
            holder.imageView.url = null;
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tab_icon_generate));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseEditActivity)context).enter();
                }
            });
        } else {
            holder.imageView.setUrl(thumbnailUrl);
            // Status 1 lets the sticker be used at once; any other status falls through to the
            // download branch.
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
                        // Both callbacks go through runOnUiThread so that the dialog and the
                        // adapter notifications run on the main thread.
                        DataManager.downloadSingleSticker(context, sticker, new NetworkUtil.Listener() {
                            @Override
                            public void onSuccess() {
                                ((Activity)context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        // Rebinds this cell so it shows the sticker's new status.
                                        // It then applies the sticker or, for a locked category,
                                        // opens ProActivity.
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
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                        // The full redraw brings back the download button and
                                        // hides the shadow for the failed sticker, because binding
                                        // resets them.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }

        // The pro label depends only on category availability, not on selection or download state.
        if (!categoryAvailable) {
            holder.pro.setText(R.string.pro);
            holder.pro.setVisibility(View.VISIBLE);
        } else {
            holder.pro.setVisibility(View.INVISIBLE);
        }
        holder.tag.setText(sticker.categoryTag);
        String colorValue = category.color;

        for (int i = 0; i < colorWord.length; i++) {
            if (colorValue.equals(colorWord[i])) {
                holder.tag.setBackgroundDrawable(context.getResources().getDrawable(color[i]));
            }
        }
    }

    @Override
    public int getItemCount() {
        // setData must have run first, because stickers starts null.
        return stickers.size();
    }


    /**
     * Scans for the first sticker with this type and id. If none matches, nothing changes and the
     * current selection stays.
     */
    public void selectStickerById(int category, int stickerId) {
        for (Sticker sticker : stickers) {
            if (sticker.type == category && sticker.id == stickerId) {
                selectSticker(sticker);
                break;
            }
        }
    }

    public void selectSticker(Sticker sticker) {
        Category category = DataManager.getInstance().categoryList.get(sticker.type);
        // The event label is category type, a space, category name, an underscore and the sticker
        // id: type "x", name "y" and id 7 give "x y_7".
        GaManager.sendEvent("resource_counting", category.type + " " + category.name + "_" + sticker.id);
        Bitmap bitmap = null;
        // The bitmap is read from app-private storage by imageName, so the sticker must already be
        // downloaded.
        bitmap = FileUtil.getBitmapFromPrivate(context, sticker.imageName);
        int typeId = DataManager.getInstance().categoryList.get(sticker.type).typeId;
        // typeId 4, 5, 12, 13 or 14 swaps the bitmap with resizing and skips the activity
        // callback. Every other typeId swaps the bitmap without resizing and notifies the host,
        // which must then be a StickerActivity.
        if (typeId == 4 || typeId==5 || typeId==13 || typeId==12 || typeId==14) {
            touchView.stickerMeshView.changeBitmapAndResize(bitmap);
        } else {
            touchView.stickerMeshView.changeBitmap(bitmap);
            ((StickerActivity)context).onSelectSticker(sticker);
        }
        touchView.invalidate();
        selectedId = sticker.id;
        selectedType = sticker.type;
        // The full redraw moves the generate icon from the old selected cell to this one.
        notifyDataSetChanged();
    }
}
