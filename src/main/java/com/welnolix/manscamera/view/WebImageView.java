/*
 * A Fresco drawee that is pointed at an image by URL string. setUrl first looks for a bundled
 * asset named after the URL's last path segment and shows that bitmap directly. Only when no asset
 * is found does it install a gray placeholder with a progress bar and let Fresco fetch the URL.
 */
package com.welnolix.manscamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.util.FileUtil;
import com.android.volley.toolbox.ImageRequest;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

public class WebImageView extends SimpleDraweeView {

    private ImageRequest request;
    public Bitmap bitmap;
    public String url;

    private Context context;

    public WebImageView(Context context) {
        super(context);
        this.context = context;
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setUrl(String url) {
        if (this.url != null && this.url.equals(url)) {
            return;
        }
        // The URL is stored before any loading starts, so a repeat call with the same string
        // returns early even if the first load did not show an image.
        this.url = url;

        String[] s = url.split("/");
        String name = s[s.length - 1];
        // Uses the context kept by the constructor.
        Bitmap image = FileUtil.getBitmapFromAsset(context, name);
        // A bundled copy wins, and the view's hierarchy is left as it was.
        if (image != null) {
            setImageBitmap(image);
            return;
        }

        // A new hierarchy is set on every network load, so the placeholder and progress bar show
        // until Fresco delivers the image.
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setPlaceholderImage(R.drawable.backgroud_btn_gray).setProgressBarImage(new ProgressBarDrawable())
                .build();
        setHierarchy(hierarchy);
        setImageURI(Uri.parse(url));
    }

}
