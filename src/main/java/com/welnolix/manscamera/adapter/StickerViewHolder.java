/*
 * Holds the views of one item_sticker cell, looked up once by id so that both sticker adapters can
 * reset and reuse them on each bind.
 */
package com.welnolix.manscamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.view.WebImageView;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    public WebImageView imageView;
    public TextView tag;
    public TextView pro;
    public View shadow;
    public View noneShadow;
    public View selectShadow;
    public View btnDownload;

    public StickerViewHolder(View itemView) {
        super(itemView);
        // Because the image is a WebImageView, the adapters can load a thumbnail with setUrl or
        // put in a local drawable.
        imageView = itemView.findViewById(R.id.image);
        tag = itemView.findViewById(R.id.tag);
        pro = itemView.findViewById(R.id.pro);
        shadow = itemView.findViewById(R.id.shadow);
        noneShadow = itemView.findViewById(R.id.none_shadow);
        selectShadow = itemView.findViewById(R.id.select_shadow);
        btnDownload = itemView.findViewById(R.id.btn_download);
    }
}
