/*
 * Full-screen page that shows the text of an asset, named by the string resource
 * filename_sub_info, with a back button that finishes the activity.
 */
package com.welnolix.manscamera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnolix.manscamera.R;
import com.welnolix.manscamera.util.FileUtil;

public class PdfActivity extends Activity {
    private View btnBack;
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text = findViewById(R.id.text);
        // The asset name comes from a resource, so a different name there changes the text shown
        // without code changes.
        text.setText(FileUtil.getStringFromAsset(this, getString(R.string.filename_sub_info)));
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
