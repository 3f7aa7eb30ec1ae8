// Stand-in for the maker's feedback module (can't be had): messages stay on the device, and the unread
// count is the number of replies stored locally (none arrive without the maker's server).
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilaren.feedback.message.callback.LoadUnreadCallback;
import com.prilaren.utils.SharedContext;

public class FeedbackManager {
    static final String SP_NAME = "feedback";
    static final String KEY_UNREAD = "unread";
    private static final FeedbackManager instance = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return instance;
    }

    public void loadUnreadCount(LoadUnreadCallback callback) {
        callback.onResult(SharedContext.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_UNREAD, 0));
    }

    public void showFeedbackActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
