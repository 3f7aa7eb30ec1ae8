// Stand-in for the maker's feedback screen (can't be had): a plain screen to write a message, which is
// kept on the device; opening it marks the replies as read.
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackActivity extends Activity {
    static final String KEY_MESSAGES = "messages";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences(FeedbackManager.SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(FeedbackManager.KEY_UNREAD, 0).apply();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText message = new EditText(this);
        message.setHint("Feedback");
        message.setMinLines(5);
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            sp.edit().putString(KEY_MESSAGES, sp.getString(KEY_MESSAGES, "") + text + "\n").apply();
            Toast.makeText(this, "Sent", Toast.LENGTH_SHORT).show();
            finish();
        });
        root.addView(message);
        root.addView(send);
        setContentView(root);
    }
}
