/*
 * Binds a list of photo entries to a RecyclerView. Each row inflates item_select_photo, and Glide
 * loads the entry's url from disk into the row's image. A click hands that same entry to the
 * OnPickListener given at construction.
 */
package com.welnolix.manscamera.activity.alximageloader;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnolix.manscamera.R;

import java.io.File;
import java.util.List;

/**
 * A grid of photos; a tap reports the photo's entry.
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.PhotoHolder> {
    /**
     * The adapter keeps the caller's list by reference, so the RecyclerView sees changes to it
     * only after the adapter is notified.
     */
    private final List<SelectPhotoEntity> photos;
    private final OnPickListener listener;

    public SelectPhotoAdapter(List<SelectPhotoEntity> photos, OnPickListener listener) {
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the layout's params apply.
        return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        SelectPhotoEntity entity = photos.get(position);
        // url is wrapped in a File, so entries must hold local file paths, not web addresses.
        Glide.with(holder.image).load(new File(entity.url)).into(holder.image);
        // The listener is set again on every bind, so a recycled row reports its current entry and
        // not the one it was first bound to.
        holder.itemView.setOnClickListener(v -> listener.onPick(entity));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    public interface OnPickListener {
        void onPick(SelectPhotoEntity entity);
    }

    /**
     * A photo's path; model marks the bundled sample photos.
     */
    public static class SelectPhotoEntity {
        public String url;
        public boolean model;
    }
}
