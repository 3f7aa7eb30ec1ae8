/*
 * Holds one sticker cell's views: a network-loaded thumbnail, plus the download and Pro markers
 * that ItemShowAdapter shows or hides on each bind. Each view is looked up once, when the holder
 * is created.
 */
package com.welnolix.manscamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.view.WebImageView;

public class ItemShowViewHolder extends RecyclerView.ViewHolder {

    public WebImageView imageView;
    public View btnDownload;
    public View tagPro;

    public ItemShowViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        btnDownload = itemView.findViewById(R.id.btn_download);
        tagPro = itemView.findViewById(R.id.tag_pro);
    }
}
