/*
 * Holds one home function tile's views: a network-loaded image and two text fields, the second
 * filled from the model's English name. Each view is found once, when the holder is created.
 */
package com.welnolix.manscamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.view.WebImageView;

public class ModeViewHolder extends RecyclerView.ViewHolder {

    public WebImageView imageView;
    public TextView functionName;
    public TextView tvFunctionNameEn;

    public ModeViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        functionName = itemView.findViewById(R.id.function_name);
        tvFunctionNameEn = itemView.findViewById(R.id.tv_function_name_en);

    }
}
