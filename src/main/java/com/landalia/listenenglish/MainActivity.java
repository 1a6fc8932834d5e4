/*
 * Hosts the navigation drawer and swaps the list fragment to match the source chosen in
 * SourceRegistry. onCreate restores the registry state and builds the media player singleton
 * before the first showFragment, and onDestroy saves that state and stops playback. Choosing a
 * drawer item changes the registry's menu, then redraws the fragment. The back key first closes an
 * open drawer; otherwise it needs two presses within two seconds to exit.
 */
package com.landalia.listenenglish;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.landalia.commons.ScreenSetup;
import com.landalia.englishspeak.R;
import com.landalia.listenenglish.source.SourceRegistry;

public class MainActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {
    private int backPressedOnce = 0;

    /**
     * Type 1 shows the MP3 list with inline playback, and type 2 shows the title list that opens
     * article pages. replace drops the previous fragment from the container.
     */
    private void showFragment() {
        setTitle(SourceRegistry.getInstance(this).getCurrentName());
        android.support.v4.app.Fragment f = null;
        switch (SourceRegistry.getInstance(this).getType()) {
            case 1:
                f = Mp3ListFragment.newInstance();
                break;
            case 2:
                f = TitleListFragment.newInstance();
                break;
        }
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container, f)
            .commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Must run before showFragment, which reads the new name and type from the registry.
        SourceRegistry.getInstance(this).selectMenu(id);
        showFragment();

        //close the drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // Exit needs a second press while backPressedOnce is still 1. For example, presses 1.5
            // s apart exit, while presses 3 s apart show the hint twice.
            if (this.backPressedOnce == 0) {
                //将标识符置为true
                Toast.makeText(this, "再按一次退出听英语(Press again exit listen english)",
                    Toast.LENGTH_SHORT).show();
                this.backPressedOnce = 1;
                /* 开启一个线程计时两秒钟让标识符复位 */
                new Thread(){
                    public void run() {
                        try {
                            //让该线程休眠2秒
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            // Because this sits in finally, the flag is reset even if the sleep is
                            // interrupted.
                            backPressedOnce = 0;
                        }
                    }
                }.start();
            } else {
                finish();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first because showFragment below reads the current name and type.
        SourceRegistry.getInstance(this).restoreState();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.listen_activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.listen_navigation_drawer_open, R.string.listen_navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Initialize media player
        MediaPlayerManager.getInstance(this);

        // The player singleton was built just above with a real context; the list adapters and the
        // article screen call getInstance(null) and depend on it.
        showFragment();

        ScreenSetup.setUp(this, false, findViewById(R.id.container));
    }

    @Override
    protected void onDestroy() {
        // Saves the selection for the next restoreState. stop also clears the player's current
        // URL, so a later play prepares the track again.
        SourceRegistry.getInstance(this).saveState();
        MediaPlayerManager.getInstance(this).stop();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        com.c.a.b.a(this);
    }

    protected void onResume() {
        super.onResume();
        com.c.a.b.b(this);
    }
}
