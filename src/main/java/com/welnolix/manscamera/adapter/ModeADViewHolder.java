/*
 * Holds the views of the ad slot at the end of ModeAdapter's list: a container plus icon, title,
 * body, social-context text and call-to-action button. Each view is found once by id when the
 * holder is created, so later binding needs no lookups. ModeAdapter creates this holder for every
 * view type other than item_mode.
 */
package com.welnolix.manscamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolix.manscamera.R;

public class ModeADViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup adView;
    public ImageView nativeAdIcon;
    public TextView nativeAdTitle;
    public TextView nativeAdBody;
    public TextView nativeAdSocialContext;
    public Button nativeAdCallToAction;

    public ModeADViewHolder(View itemView) {
        super(itemView);
        adView = itemView.findViewById(R.id.ad_viewgroup);
        nativeAdIcon = itemView.findViewById(R.id.native_ad_icon);
        nativeAdTitle = itemView.findViewById(R.id.native_ad_title);
        nativeAdBody = itemView.findViewById(R.id.native_ad_body);
        nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
        nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
    }
}
