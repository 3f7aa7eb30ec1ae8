/*
 * No-argument callback that the tip dialogs invoke after dismissing themselves.
 */
package com.welnolix.manscamera.dialog;

public interface DialogCommonListener {
    void onAny();
}
