// Stand-in for the maker's feedback module (can't be had): the unread-count callback.
package com.prilaren.feedback.message.callback;

public interface LoadUnreadCallback {
    void onResult(int count);
}
