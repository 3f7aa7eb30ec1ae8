/*
 * Shows the static privacy policy layout; ButterKnife.bind runs after setContentView, although
 * this class declares no bound fields.
 */
package com.welnolix.manscamera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.welnolix.manscamera.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        ButterKnife.bind(this);
    }

}
