package com.landalia.englishspeak;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Keeps a number preference's field within [min, max]: a number outside the range is answered with
 * a toast and the field is set back to the nearest end. An empty field is left while typing.
 */
public class SettingTextWatcher implements TextWatcher {
    private Context context;
    private int min;
    private int max;

    public SettingTextWatcher(Context context, EditTextPreference preference, int min, int max) {
        // The watcher is added to the preference's own EditText, so the Editable it is handed
        // is the preference's field.
        this.context = context;
        this.min = min;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            return;
        }
        double value = Double.parseDouble(s.toString());
        if (value < min || value > max) {
            Toast.makeText(context, context.getString(R.string.setting_out_of_range, min, max),
                    Toast.LENGTH_SHORT).show();
            s.replace(0, s.length(), String.valueOf(value < min ? min : max));
        }
    }
}
