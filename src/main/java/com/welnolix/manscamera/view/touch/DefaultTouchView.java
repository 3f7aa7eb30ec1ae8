/*
 * A TouchView that claims every touch-down by returning true and does nothing on move or lift, for
 * edit modes that have no touch tool.
 */
package com.welnolix.manscamera.view.touch;

import android.content.Context;
import android.util.AttributeSet;

public class DefaultTouchView extends TouchView {
    public DefaultTouchView(Context context) {
        super(context);
    }

    public DefaultTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
   protected boolean touchDown(float x, float y) {
        return true;
    }

    @Override
    protected void touchMoved(float x, float y) {

    }

    @Override
    protected void touchUp(float x, float y) {

    }
}
