/*
 * Shows a row of color filter thumbnails for one bitmap, led by an item that restores the
 * unfiltered image. The constructor makes a small copy no wider than 65 dp, and each filter item
 * previews its lookup table applied to that copy. A tap either applies the filter to the full
 * bitmap through selectFilter, opens ProActivity when the filter's type isn't available, or
 * downloads the filter first. selectFilter updates both the shared preview ImageView and
 * newBitmap. selectedId and selectedType mark the chosen filter, with selectedId -1 meaning the
 * original, and each selection rebinds every item to move the highlight.
 */
package com.welnolix.manscamera.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.ProActivity;
import com.welnolix.manscamera.billing.BillingManager;
import com.welnolix.manscamera.data.DataManager;
import com.welnolix.manscamera.data.Sticker;
import com.welnolix.manscamera.dialog.LoadingDialog;
import com.welnolix.manscamera.util.ColorLutUtil;
import com.welnolix.manscamera.util.FileUtil;
import com.welnolix.manscamera.util.NetworkUtil;
import com.welnolix.manscamera.util.PxUtil;
import com.prilaren.googleanalysis.GaManager;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    /**
     * -1 means the original is chosen, which highlights position 0.
     */
    private int selectedId = -1;
    /**
     * A filter item counts as selected only when both its id and its type match.
     */
    private int selectedType;
    private ArrayList<Sticker> filters;
    private Context context;
    private Bitmap bitmap;
    private Bitmap smallBitmap;
    private ImageView imageView;
    /**
     * The image the user has picked, starting as the unfiltered bitmap and replaced on each
     * selection; callers read it directly.
     */
    public Bitmap newBitmap;

    public FilterAdapter(Context context, ImageView imageView, Bitmap bitmap) {
        this.context = context;
        this.imageView = imageView;
        this.bitmap = bitmap;
        this.newBitmap = bitmap;
        Matrix matrix = new Matrix();
        // Scale that makes the thumbnail 65 dp wide; if dp2px(65) gives 195 and the bitmap is 1080
        // px wide, scale is about 0.18, while a bitmap narrower than 195 px would give more than 1
        // and is clamped so it is never enlarged.
        float scale = (float) PxUtil.instance.dp2px(65.0F) / bitmap.getWidth();
        if (scale > 1) {
            scale = 1;
        }
        matrix.preScale(scale, scale);
        // The whole source is scaled by the same factor on both axes, so the aspect ratio is kept;
        // false turns off bilinear filtering.
        smallBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public void setData(ArrayList<Sticker> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {

        // Overlays are reset first because holders are recycled between position 0 and filter
        // items.
        holder.shadow.setVisibility(View.GONE);
        holder.noneShadow.setVisibility(View.GONE);
        holder.tag.setVisibility(View.VISIBLE);


        // Position 0 shows the original image without a filter.
        if (position == 0) {
            holder.pro.setVisibility(View.GONE);
            holder.tag.setVisibility(View.GONE);
            holder.imageView.setImageBitmap(smallBitmap);
            holder.noneShadow.setVisibility(View.VISIBLE);

            // Once the original is chosen, its item gets no tap action; otherwise tapping its
            // overlay restores the unfiltered bitmap and clears the selection.
            if (selectedId == -1) {
                holder.imageView.setOnClickListener(null);
                holder.imageView.url = null;
                holder.selectShadow.setVisibility(View.VISIBLE);
            } else {
                holder.selectShadow.setVisibility(View.GONE);
                holder.noneShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageView.setImageBitmap(bitmap);
                        newBitmap = bitmap;
                        selectedId = -1;
                        notifyDataSetChanged();
                    }
                });
            }
            return;
        }

        // Filter items are offset by one because position 0 is the original.
        final Sticker filter = filters.get(position - 1);
        final boolean available = BillingManager.isAvailable(filter.type);
        final String imagePath = filter.imageName;
        // The lookup table is read from private storage on every bind; when none is returned, the
        // plain thumbnail is shown instead.
        Bitmap lut = FileUtil.getBitmapFromPrivate(context, imagePath);
        holder.btnDownload.setVisibility(View.GONE);

        if (lut != null) {
            holder.imageView.setImageBitmap(ColorLutUtil.applyLutToBitmap(smallBitmap, lut));
        } else {
            holder.imageView.setImageBitmap(smallBitmap);
        }


        // The chosen filter gets no click listener, so tapping it again does nothing.
        if (filter.id == selectedId && filter.type == selectedType) {
            holder.imageView.setOnClickListener(null);
            holder.selectShadow.setVisibility(View.VISIBLE);
        } else {
            holder.selectShadow.setVisibility(View.INVISIBLE);
            // status 1 with an available type applies the filter; status 1 with an unavailable
            // type opens ProActivity; any other status shows the download button and downloads on
            // tap.
            if (available && filter.status == 1) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GaManager.sendEvent("edit_filter", "filter_" + position);
                        selectFilter(filter);
                    }
                });
            } else if (!available && filter.status == 1) {
                holder.imageView.setOnClickListener(v -> {
                    int id = DataManager.getInstance().categoryList.get(filter.type).id;
                    ProActivity.launch((Activity) context);
                });
            } else {
                holder.btnDownload.setVisibility(View.VISIBLE);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.btnDownload.setVisibility(View.INVISIBLE);
                        holder.shadow.setVisibility(View.VISIBLE);
                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.show();
                        // available was captured at bind time, so after a successful download the
                        // item is rebound and then either selected or routed to ProActivity by
                        // that earlier value.
                        DataManager.downloadSingleSticker(context, filter, new NetworkUtil.Listener() {

                            @Override
                            public void onSuccess() {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyItemChanged(position);
                                        if (available) {
                                            selectFilter(filter);
                                        } else {
                                            int id = DataManager.getInstance().categoryList.get(filter.type).id;
                                            ProActivity.launch((Activity) context);
                                        }
                                    }
                                });
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onFail() {
                                loadingDialog.dismiss();
                                // Rebinding restores the download button and hides the shadow.
                                notifyItemChanged(position);
                            }
                        });
                    }
                });
            }
        }

        if (!available) {
            holder.pro.setText(R.string.pro);
        } else {
            holder.pro.setVisibility(View.GONE);
        }
        // This call settles the Pro label's visibility for both branches above; only the text is
        // set conditionally.
        holder.pro.setVisibility(available ? View.GONE : View.VISIBLE);

        holder.tag.setText(filter.categoryTag);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the original at position 0; setData must have run before the list
        // asks for a count.
        return filters.size() + 1;
    }

    /**
     * Linear search that requires both type and id to match; it applies the first match and does
     * nothing when none matches.
     */
    public void selectFilterById(int type, int id) {
        for (Sticker filter : filters) {
            if (filter.type == type && filter.id == id) {
                selectFilter(filter);
                break;
            }
        }
    }

    public void selectFilter(Sticker filter) {
        // The lookup table is applied to the full-size bitmap, not the thumbnail; the result goes
        // to both the preview and newBitmap, and the full rebind moves the highlight.
        Bitmap lut = FileUtil.getBitmapFromPrivate(context, filter.imageName);
        newBitmap = ColorLutUtil.applyLutToBitmap(bitmap, lut);
        imageView.setImageBitmap(newBitmap);
        selectedId = filter.id;
        selectedType = filter.type;
        notifyDataSetChanged();
    }
}
