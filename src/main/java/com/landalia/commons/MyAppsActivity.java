/*
 * Shows the apps text as the screen's only view: a TextView built in code with 32 pixels of
 * padding on each side and no layout file.
 */
package com.landalia.commons;

import android.os.Bundle;
import android.widget.TextView;

import com.landalia.englishspeak.R;

/**
 * The maker's apps.
 */
public class MyAppsActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.my_apps_text);
        setContentView(textView);
    }
}
