package com.landalia.commons;

import android.os.Bundle;
import android.widget.TextView;

import com.landalia.englishspeak.R;

/**
 * The privacy statement: what the app stores on the device and what it fetches.
 */
public class PrivacyActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(R.string.privacy_text);
        setContentView(textView);
    }
}
