/*
 * Lets the banner widget show its images through Fresco: it supplies a SimpleDraweeView for each
 * slide and loads each path into it as a URI.
 */
package com.welnolix.manscamera.view;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

public class FrescoImageLoader extends ImageLoader {


    @Override
    public void displayImage(Context context, Object path, ImageView imageview) {
        // The path must be a String, since the cast fails for any other type.
        imageview.setImageURI(Uri.parse((String) path));
    }

    @Override
    public ImageView createImageView(Context context) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        return simpleDraweeView;
    }

}
