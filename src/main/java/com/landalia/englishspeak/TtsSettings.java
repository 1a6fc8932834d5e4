/*
 * Edits the speech speed, pitch and volume stored in the com.iflytek.setting preferences file,
 * which ListActivity reads before every sentence. onCreate points the preference manager at that
 * file before inflating the screen, attaches a range-checking text watcher to each field and
 * writes each summary from the stored value. While the screen is resumed, a shared-preference
 * listener rewrites a field's summary whenever its key changes. The remaining methods route view,
 * menu, title and lifecycle calls through one lazily created AppCompatDelegate.
 */
package com.landalia.englishspeak;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 语音设置界面
 */
public class TtsSettings extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener,SharedPreferences.OnSharedPreferenceChangeListener{
    //语速设置
    private EditTextPreference speedPreference;
    //音调设置
    private EditTextPreference pitchPreference;
    //音量设置
    private EditTextPreference volumePreference;

    /**
     * Each summary method inserts the given string unchanged into its fixed format, so a stored
     * "75" appears as current value 75.
     */
    private void updateSpeedSummary(String speed) {
        String tag = "TtsSettings";
        Log.i(tag, speed + " setSpeedPreferenceCurrentValue");
        String format = "当前值:%s, 在线(0-100)";
        speedPreference.setSummary(String.format(format,speed));
    }

    private void updatePitchSummary(String pitch) {
        String format = "当前值:%s, 音调(0-100)";
        pitchPreference.setSummary(String.format(format, pitch));
    }

    private void updateVolumeSummary(String volume) {
        String format = "当前值:%s, 音量(0-100)";
        volumePreference.setSummary(String.format(format, volume));
    }

    //onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The delegate's view factory is installed and its onCreate run before super.onCreate,
        // which is the order AppCompatDelegate requires for an activity it wraps.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        //get SharePreference
        getPreferenceManager().setSharedPreferencesName("com.iflytek.setting");
        // Inflating after the file name is set makes these preferences read and write that named
        // file instead of the default one.
        addPreferencesFromResource(R.xml.tts_setting);
        SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
        //语速预定义
        speedPreference = (EditTextPreference) findPreference("speed_preference");
        // Speed gets the bounds 0 and 200, while pitch and volume get 0 and 100.
        speedPreference.getEditText().addTextChangedListener(new SettingTextWatcher(this, speedPreference,0,200));
        // The default "50" matches the fallback ListActivity uses, so with nothing stored the
        // summary shows the value speech will use.
        updateSpeedSummary(prefs.getString("speed_preference", "50"));
        //音调
        pitchPreference = (EditTextPreference) findPreference("pitch_preference");
        pitchPreference.getEditText().addTextChangedListener(new SettingTextWatcher(this, pitchPreference, 0, 100));
        updatePitchSummary(prefs.getString("pitch_preference", "50"));
        //音量
        volumePreference = (EditTextPreference) findPreference("volume_preference");
        volumePreference.getEditText().addTextChangedListener(new SettingTextWatcher(this, volumePreference, 0, 100));
        updateVolumeSummary(prefs.getString("volume_preference", "50"));
    }

    @Override
    protected void onResume() {
        // The listener is registered in onResume and removed in onPause, so summaries update only
        // while this screen is in front.
        super.onResume();
        //regist preferences listener
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    //onPause
    @Override
    protected void onPause() {
        super.onPause();
        //取消
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    //on change by user
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        //返回true直接更新系统记录
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.i("TtsSettings", key + "  onSharedPreferenceChanged");
        // The summary comes from the field's EditText rather than from sharedPreferences, so it
        // shows what the dialog field held when the value was saved.
        if (key.equals("speed_preference")) {
            updateSpeedSummary(speedPreference.getEditText().getText().toString());
        } else if (key.equals("pitch_preference")) {
            updatePitchSummary(pitchPreference.getEditText().getText().toString());
        } else if (key.equals("volume_preference")) {
            updateVolumeSummary(volumePreference.getEditText().getText().toString());
        }
    }



    //delegate
    private AppCompatDelegate delegate;
    /**
     * Creates the delegate on first use and returns the same one afterwards, so every forwarding
     * method below shares it.
     */
    private AppCompatDelegate ensureDelegate(){
        if(this.delegate == null){
            this.delegate = AppCompatDelegate.create(this, null);
        }
        return this.delegate;
    }
    public void addContentView(View view, ViewGroup.LayoutParams params){
        ensureDelegate().addContentView(view, params);
    }
    public MenuInflater getMenuInflater(){
        return ensureDelegate().getMenuInflater();
    }
    public void invalidateOptionsMenu(){
        ensureDelegate().invalidateOptionsMenu();
    }
    /**
     * Lifecycle callbacks call super first and then forward to the delegate, while the
     * content-view, menu and invalidate methods only forward and skip the PreferenceActivity
     * versions.
     */
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        ensureDelegate().onConfigurationChanged(newConfig);
    }
    protected void onDestroy(){
        super.onDestroy();
        ensureDelegate().onDestroy();
    }
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        ensureDelegate().onPostCreate(savedInstanceState);
    }
    protected void onPostResume(){
        super.onPostResume();
        ensureDelegate().onPostResume();
    }
    protected void onStop(){
        super.onStop();
        ensureDelegate().onStop();
    }
    /**
     * After the normal handling, a title change is also passed to the delegate's setTitle.
     */
    protected void onTitleChanged(CharSequence title, int color){
        super.onTitleChanged(title, color);
        ensureDelegate().setTitle(title);
    }
    public void setContentView(int layoutResID){
        ensureDelegate().setContentView(layoutResID);
    }
    public void setContentView(View view){
        ensureDelegate().setContentView(view);
    }
    public void setContentView(View view, ViewGroup.LayoutParams params){
        ensureDelegate().setContentView(view, params);
    }
}
