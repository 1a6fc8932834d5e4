/*
 * Shows the about text as the whole screen: a single TextView, built in code with no layout
 * resource, becomes the content view.
 */
package com.landalia.commons;

import android.os.Bundle;
import android.widget.TextView;

import com.landalia.englishspeak.R;

/**
 * The maker's about screen: the app and its feedback address.
 */
public class AboutMeActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // setPadding takes pixels, so the 32 here is not scaled for screen density.
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.about_me_text);
        setContentView(textView);
    }
}
