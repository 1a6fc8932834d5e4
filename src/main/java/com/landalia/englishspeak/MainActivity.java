/*
 * Hosts the five section tabs in a ViewPager, along with the app-level menu. onCreate initialises
 * the speech SDK and loads the data through DataManager before building the pager, whose adapter
 * creates a GridFragment for indexes 0 to 3 and a GridHistoryFragment for index 4. Back must be
 * pressed twice within about two seconds to exit: the first press sets exitPending, and a
 * background thread clears it after the pause. Menu items open other screens or a mail composer,
 * and onDestroy saves the data.
 */
package com.landalia.englishspeak;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.landalia.commons.AboutMeActivity;
import com.landalia.commons.ActivityExtras;
import com.landalia.commons.CustomPageTransformer;
import com.landalia.commons.MyAppsActivity;
import com.landalia.commons.PrivacyActivity;
import com.landalia.englishspeak.data.DataManager;

import java.util.Locale;

/**
 * Main screen showing the section tabs.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity {

    //退出flag
    private int exitPending = 0;

    //活动转向
    private void openListenEnglish() {
        Intent nextActivity = new Intent("com.landalia.listenenglish.MainActivity");
        startActivity(nextActivity);//打开新的启动项
    }

    //关于我
    private void openAboutMe() {
        Intent aboutIntent = new Intent(this, AboutMeActivity.class);
        startActivity(aboutIntent);
    }

    //反馈编辑器
    private void sendFeedbackEmail() {
        // When no app handles a mailto intent, startActivity throws ActivityNotFoundException, and
        // the catch shows a long toast instead.
        try {
            Intent intent=new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@example.com"));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_mail_client),Toast.LENGTH_LONG).show();
        }
    }

    //重写back处理双击 非主线程
    @Override
    public void onBackPressed() {
        // Example: a press at time 0 shows the toast and sets the flag. A second press before the
        // thread's 2000 ms sleep ends finishes the activity, while a press after that only shows
        // the toast again.
        if (exitPending == 0) {
            Toast.makeText(this, "再按一次退出程序,感谢使用星辰软件应用", Toast.LENGTH_SHORT).show();
            exitPending = 1;
            // The wait runs on its own thread so the UI thread is not blocked, and finally resets
            // the flag even if the sleep is interrupted.
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        exitPending = 0;
                    }
                }
            }.start();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //讯飞
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
        // Data is loaded before the pager and its fragments are created, since each fragment's
        // onCreate asks DataManager for a section.
        DataManager.getInstance(this).loadData();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //tab
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        TabLayout tab = (TabLayout) findViewById(R.id.tablayout);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setPageTransformer(true, new CustomPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so the tab count and labels follow
        // getCount and getPageTitle.
        tab.setupWithViewPager(viewPager);
        ActivityExtras.attach(this, true, viewPager);
    }

    //我的应用
    private void openMyApps() {
        Intent myApps = new Intent(this, MyAppsActivity.class);
        startActivity(myApps);
    }

    //隐私声明
    private void openPrivacy() {
        Intent privacy = new Intent(this, PrivacyActivity.class);
        startActivity(privacy);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Data is written back here too; ListActivity, where history is recorded, writes it on pause.
        DataManager.getInstance(this).saveData();
    }

    /**
     * This is a non-static inner class so that getPageTitle can call the activity's getString.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //getItem 显示和index关联的碎片
        @Override
        public Fragment getItem(int index) {
            // Index 4, the last of the five pages, is the history tab; every other index gets a
            // plain grid, and the index also serves as the section number.
            return index == 4 ? GridHistoryFragment.newInstance(index) :  GridFragment.newInstance(index);
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are upper-cased with the default locale, and a position outside 0 to 4
            // returns null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_section1).toUpperCase(l);
                case 1:
                    return getString(R.string.title_section2).toUpperCase(l);
                case 2:
                    return getString(R.string.title_section3).toUpperCase(l);
                case 3:
                    return getString(R.string.title_section4).toUpperCase(l);
                case 4:
                    return getString(R.string.title_section5).toUpperCase(l);
            }
            return null;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
           case R.id.listenEnglish:
               openListenEnglish();
               break;
            case R.id.myEmail:
                sendFeedbackEmail();
                break;
            case R.id.aboutMe:
                openAboutMe();
                break;
            case R.id.privacy:
                openPrivacy();
                break;
            // This case falls through into default, which only breaks, so the effect is the same
            // as a break.
            case R.id.myapps:
                openMyApps();
            default:
                break;
        }
        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.c.a.b.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.c.a.b.b(this);
    }
}
