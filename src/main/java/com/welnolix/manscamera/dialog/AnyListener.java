/*
 * Callback with no arguments, invoked by NoPermissionDialog's settings button.
 */
package com.welnolix.manscamera.dialog;

public interface AnyListener {
    void onAny();
}
