package com.welnolix.manscamera.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolix.manscamera.R;

/**
 * Holds the native ad views of the item_ad row; ModeAdapter creates it for any view type other
 * than item_mode.
 */
public class ModeADViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup adView;
    public ImageView nativeAdIcon;
    public TextView nativeAdTitle;
    public TextView nativeAdBody;
    public TextView nativeAdSocialContext;
    public Button nativeAdCallToAction;

    public ModeADViewHolder(View itemView) {
        super(itemView);
        // These casts require each id in the ad layout to be the matching widget type, otherwise
        // creating the holder throws.
        adView = (ViewGroup) itemView.findViewById(R.id.ad_viewgroup);
        nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
        nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
        nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
        nativeAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
        nativeAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
    }
}
