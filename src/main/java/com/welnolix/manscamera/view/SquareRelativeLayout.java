/*
 * A RelativeLayout that is always measured as a square, taking its side from the width it is
 * offered.
 */
package com.welnolix.manscamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so a 300px-wide exact spec yields 300px in
        // height too.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
