/*
 * Robolectric tests of the ListenEnglish screen, reached through its action intent. They cover the
 * drawer's source menu, the stored source choice, audio rows, article lists read from HTML, and
 * article pages fetched over HTTP. Playback runs on shadow media players that answer from
 * addMediaInfo, so a URL with no registered info cannot be opened. List pages are never loaded
 * from the network: the HTML is handed straight to the JavaScript interface the page registers.
 * Article pages come from a local HttpServer on a free port. Singletons are cleared before each
 * test, so the player and source registry start new.
 */
package com.landalia.listenenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.englishspeak.R;
import com.landalia.englishspeak.Singletons;
import com.landalia.englishspeak.StartTest;
import com.landalia.listenenglish.source.SourceRegistry;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** ListenEnglish opened the way EnglishSpeak opens it, by its action. */
@RunWith(RobolectricTestRunner.class)
public class ListenEnglishTest {
    /**
     * Only tests that serve a page create the server; tearDown stops it when present.
     */
    private HttpServer server;
    private ActivityController<? extends Activity> launched;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        // As on a device, a call the player's state does not allow puts it in its error state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    private void start() throws Exception {
        // Also used after a destroy to build a new activity that reads the stored source again.
        launched = StartTest.launch(new Intent("com.landalia.listenenglish.MainActivity"));
        main = (MainActivity) launched.get();
    }

    private void choose(int source) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(source, 0);
        // Lets the selection apply and the drawer's closing start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Whether the drawer is open once its slide has had its frames. */
    private static boolean open(DrawerLayout drawer) {
        // One idle runs posted work, computeScroll advances the drawer's slide as a frame would,
        // and a last idle runs what that slide posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        return drawer.isDrawerOpen(Gravity.START);
    }

    private RecyclerView rows() {
        return main.findViewById(R.id.list_recycler_view);
    }

    private void tapRow(int row) {
        rows().getChildAt(row).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int icon(View row) {
        ImageView image = row.findViewById(R.id.playingImageView);
        // The resource the play icon was built from tells play from pause.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static void playable(String url) {
        // 60000 ms long with no preparation delay, so preparing completes on the next looper run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private WebView listPage() {
        TitleListFragment fragment = (TitleListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The list page's WebView, held by the fragment in the container.
        return fragment.webView;
    }

    private void pageLoaded(String html) {
        ((MyJavaScriptInterface) shadowOf(listPage()).getJavascriptInterface("HtmlViewer")).showHTML(html);
        // The idle lets the parsed list reach the adapter.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Serves the path on 127.0.0.1 with the body, and nothing else. */
    private String serve(String path, String body) throws Exception {
        // Port 0 lets the system pick a free port, which the returned base address then carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Requests outside this path get the server's default 404 reply, which the fetch-failure
        // test relies on.
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length is the UTF-8 byte count, not the character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private ArticleMP3Activity openArticle(String url) throws Exception {
        choose(R.id.cnn_news_article);
        // The link's text becomes the row title and later the article's title.
        pageLoaded("<html><body><ul><li><a href=\"" + url + "\" target=\"_blank\" title=\"t\">Talks resume</a></li></ul></body></html>");
        tapRow(0);
        ArticleMP3Activity article = (ArticleMP3Activity) StartTest.start(shadowOf(main).getNextStartedActivity());
        // The article is fetched on the activity's own thread; join waits up to 20 s for it, then
        // the idle delivers what it posted to the main thread.
        article.thread.join(20000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return article;
    }

    @Test
    public void theDrawerSwitchesSourceAndTheChoiceIsKept() throws Exception {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // Thirty items, the first being the default source.
        assertEquals(30, menu.size());
        assertEquals(R.id.cri_beijing_hour, menu.getItem(0).getItemId());
        assertEquals("Cambridge IELTS 1", menu.getItem(29).getTitle().toString());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so its closing after a choice can be checked.
        drawer.openDrawer(Gravity.START, false);

        choose(R.id.cri_german_news);
        assertEquals("German News", main.getTitle().toString());
        // The chosen source fills 59 rows.
        assertEquals(59, rows().getAdapter().getItemCount());
        assertFalse(open(drawer));

        launched.pause().stop().destroy();
        Singletons.reset();
        start();
        // After a destroy and reset the title is still the chosen source, so the choice was
        // stored.
        assertEquals("German News", main.getTitle().toString());
    }

    @Test
    public void anUnknownStoredSourceFallsBackToBeijingHour() throws Exception {
        launched.pause().stop().destroy();
        // An id that matches no menu item; commit writes it before the relaunch reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("currentMenuID", 12345).commit();
        Singletons.reset();
        start();
        assertEquals("Beijing Hour", main.getTitle().toString());
    }

    @Test
    public void anAudioRowPlaysPausesAndResumes() throws Exception {
        String url = SourceRegistry.getInstance(null).getUrlAt(0);
        // A 1500 ms preparation delay: after the first tap's one-second idle the player is still
        // preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 1500));
        tapRow(0);
        assertEquals(url, MediaPlayerManager.getInstance(null).getCurrentUrl());
        assertFalse(MediaPlayerManager.getInstance(null).isPlaying());
        // A tap while it buffers leaves it to start once ready.
        tapRow(0);
        // Two seconds of looper time have now passed, beyond the 1500 ms, so it is playing.
        assertTrue(MediaPlayerManager.getInstance(null).isPlaying());
        // Only the playing row shows the pause icon.
        assertEquals(R.drawable.pause, icon(rows().getChildAt(0)));
        assertEquals(R.drawable.play, icon(rows().getChildAt(1)));

        // A tap on the playing row pauses it, and the next tap resumes.
        tapRow(0);
        assertFalse(MediaPlayerManager.getInstance(null).isPlaying());
        assertEquals(R.drawable.play, icon(rows().getChildAt(0)));

        tapRow(0);
        assertTrue(MediaPlayerManager.getInstance(null).isPlaying());

        // The screen is rebuilt, as on rotation, and stops the player; the row plays again.
        launched.pause().stop().destroy();
        // No singleton reset here, so the same MediaPlayerManager outlives the rebuilt screen.
        start();
        tapRow(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MediaPlayerManager.getInstance(null).isPlaying());
    }

    @Test
    public void playingTheLoadedUrlAgainKeepsItPlaying() {
        MediaPlayerManager player = MediaPlayerManager.getInstance(null);
        playable("http://127.0.0.1/a.mp3");
        player.play("http://127.0.0.1/a.mp3", "a");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Playing the URL already loaded must not restart or toggle it.
        player.play("http://127.0.0.1/a.mp3", "a");
        assertTrue(player.isPlaying());
    }

    @Test
    public void anAudioRowThePlayerCannotOpenShowsTheError() {
        // Row 1's URL has no media info yet, so opening it fails with the error toast.
        tapRow(1);
        assertEquals(main.getString(R.string.podcast_mediaplayer_error), ShadowToast.getTextOfLatestToast());
        assertFalse(MediaPlayerManager.getInstance(null).isPlaying());

        // Once the address answers, a tap on the same row plays it.
        playable(SourceRegistry.getInstance(null).getUrlAt(1));
        // The same row plays once its URL is registered.
        tapRow(1);
        assertTrue(MediaPlayerManager.getInstance(null).isPlaying());
    }

    @Test
    public void anArticleListFillsFromItsPage() {
        choose(R.id.voa_special_english);
        // Choosing an article source loads its list address in the page's WebView.
        assertEquals("http://www.51voa.com/VOA_Special_English/", shadowOf(listPage()).getLastLoadedUrl());

        pageLoaded("<html><body><ul><li><a href=\"/VOA_Special_English/a.html\" target=\"_blank\">Farm news</a> (1/2)</li>"
                + "<li><a href=\"/VOA_Special_English/b.html\" target=\"_blank\">Space news</a></li></ul></body></html>");
        // Two list items give two rows; text after a link, here "(1/2)", is joined to its title
        // with a space.
        assertEquals(2, rows().getChildCount());
        assertEquals("Farm news (1/2)", ((TextView) rows().getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());

        // HTML with no article list brings the network error toast.
        pageLoaded("<html><body><p>Not found</p></body></html>");
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheNetworkError() {
        choose(R.id.npr_news_article);
        WebView page = listPage();
        // The page finishes with no HTML sent through the interface, which the app treats as a
        // failed load.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArticleShowsItsTextAndPlaysItsMp3() throws Exception {
        String host = serve("/news/1.html", "<html><body><div id=\"content\"><p>Talks resumed today.</p>"
                + "<a href=\"http://127.0.0.1/news/1.mp3\" title=\"MP3\">MP3</a></div></body></html>");
        ArticleMP3Activity article = openArticle(host + "/news/1.html");
        assertEquals("Talks resume", article.getTitle().toString());
        // The article text is shown through loadDataWithBaseURL.
        assertTrue(shadowOf(article.webView).getLastLoadDataWithBaseURL().data.contains("Talks resumed today."));
        View play = article.findViewById(R.id.playingImageView);
        // The play button shows because the page has an MP3 link.
        assertEquals(View.VISIBLE, play.getVisibility());

        // The MP3 address is registered so the player can open it.
        playable("http://127.0.0.1/news/1.mp3");
        play.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MediaPlayerManager.getInstance(null).isPlaying());
        // A second click pauses the article's audio.
        play.performClick();
        assertFalse(MediaPlayerManager.getInstance(null).isPlaying());
    }

    @Test
    public void anArticleThatCannotBeFetchedClosesWithTheNetworkError() throws Exception {
        String host = serve("/news/1.html", "");
        // The server answers only /news/1.html, so this fetch gets a 404 and the article closes
        // with the network error.
        ArticleMP3Activity article = openArticle(host + "/missing.html");
        assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(article.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnTheSecondPress() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        assertTrue(open(drawer));
        // The first back press only closes the open drawer.
        main.onBackPressed();
        assertFalse(open(drawer));
        assertFalse(main.isFinishing());

        // With the drawer closed, the next press shows the exit hint and the one after finishes
        // the screen.
        main.onBackPressed();
        assertEquals("再按一次退出听英语(Press again exit listen english)", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
