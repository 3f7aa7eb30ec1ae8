/*
 * Shows the home screen's function tiles followed by a single ad slot. The layout resource id
 * serves as the view type, so onCreateViewHolder inflates it directly and picks the matching
 * holder. A tile bind fills the localized and English names and the image from its model, and a
 * tap opens the model's URL in MainActivity. The ad slot's bind only sets isLoadFB the first time
 * it runs. The context must be a MainActivity for the tap cast to hold.
 */
package com.welnolix.manscamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.activity.MainActivity;
import com.welnolix.manscamera.data.model.HomeFunctionModel;

import java.util.ArrayList;

public class ModeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HomeFunctionModel> models = new ArrayList<>();
    private Context context;
    /**
     * Set the first time the ad slot binds and never cleared afterwards.
     */
    private boolean isLoadFB = false;

    public ModeAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<HomeFunctionModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(viewType, parent, false);
        // Any view type other than item_mode gets the ad holder.
        return viewType == R.layout.item_mode ? new ModeViewHolder(view) : new ModeADViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position < models.size()) {
            ModeViewHolder baseHolder = (ModeViewHolder) holder;
            baseHolder.functionName.setText(models.get(position).functionName);
            baseHolder.imageView.setUrl(models.get(position).imageUrl);
            baseHolder.tvFunctionNameEn.setText(models.get(position).functionNameEn);
            // The position is read when the click happens, through getAdapterPosition, so a tile
            // maps to its current model after list changes.
            baseHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).openUrl(models.get(holder.getAdapterPosition()).funcUrl, false);
                }
            });
        } else {
            ModeADViewHolder adHolder = (ModeADViewHolder) holder;
            if (!isLoadFB) {
                isLoadFB = true;
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra slot for the ad, so an empty model list still shows it.
        return models.size() + 1;
    }


    // The layout id doubles as the view type; the last item is the ad slot.
    @Override
    public int getItemViewType(int position) {
        if (position < models.size()) {
            return R.layout.item_mode;
        }

        return R.layout.item_ad;
    }
}
