/*
 * Holds one item_shop cell and sets its height to 440/750 of the screen width.
 */
package com.welnolix.manscamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.util.ScreenUtil;
import com.welnolix.manscamera.view.CircleProgressBar;
import com.welnolix.manscamera.view.WebImageView;

public class StoreViewHolder extends RecyclerView.ViewHolder {

    public WebImageView image;
    public View btnDownload;
    public CircleProgressBar downloadProgress;
    public View tagPro;
    public TextView coverName;

    public StoreViewHolder(View itemView) {
        super(itemView);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Multiplying before dividing keeps precision: a 1080-pixel-wide screen gives 1080 * 440 /
        // 750 = 633 pixels after integer truncation. The params must already be
        // RecyclerView.LayoutParams, which inflating with the RecyclerView as parent provides.
        params.height = ScreenUtil.instance.getDisplayMetrics().widthPixels * 440 / 750;
        itemView.setLayoutParams(params);
        image = itemView.findViewById(R.id.image);
        btnDownload = itemView.findViewById(R.id.btn_download);
        downloadProgress = itemView.findViewById(R.id.progress_bar);
        tagPro = itemView.findViewById(R.id.tag_pro);
        coverName = itemView.findViewById(R.id.cover_name);
    }
}
