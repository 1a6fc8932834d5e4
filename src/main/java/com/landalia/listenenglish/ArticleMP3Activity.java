/*
 * Shows one article, fetched from the registry's current URL, and plays its linked MP3 through the
 * shared MediaPlayerManager. onCreate reads the title and URL from SourceRegistry, sets up the
 * WebView and the main-thread ArticleHandler, then fetchArticle downloads and parses the page on a
 * background thread. That thread stores mp3Url and articleHtml and posts message 1, or posts 2 on
 * any failure. The handler then renders the article, or shows a network-error toast and closes.
 * The play button and the player broadcasts both compare the player's current URL with mp3Url to
 * pick the play or pause icon.
 */
package com.landalia.listenenglish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.landalia.commons.ScreenSetup;
import com.landalia.englishspeak.R;
import com.landalia.listenenglish.source.SourceRegistry;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ArticleMP3Activity extends AppCompatActivity {
    String articleUrl = "";
    String mp3Url = "";
    String articleHtml = "";
    String baseUrl = "";
    String title;

    WebView webView;
    ImageView playingImageView;
    Handler handler;
    Thread thread;
    Toast toast;

    /**
     * Registered only between onResume and onPause. Each player broadcast redraws the button:
     * pause only while the player holds this article's mp3Url and is playing, play in every other
     * case, including when another URL is loaded.
     */
    BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ArticleMP3Activity", "mediaPlayerReceiver");
            // getInstance(null) relies on MainActivity.onCreate having already built the player
            // singleton with a real context.
            if (MediaPlayerManager.getInstance(null).getCurrentUrl().equals(ArticleMP3Activity.this.mp3Url)) {
                if (MediaPlayerManager.getInstance(null).isPlaying()) playingImageView.setImageResource(R.drawable.pause);
                else playingImageView.setImageResource(R.drawable.play);
            } else {
                playingImageView.setImageResource(R.drawable.play);
            }
        }
    };

    private void fetchArticle() {
        thread = new Thread(new Runnable () {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; the 10-second timeout bounds the wait, and a
                    // timeout or HTTP error throws into the catch below.
                    Document doc = Jsoup.connect(articleUrl)
                        .userAgent("Mozilla/4.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)")
                        .timeout(10000)   //set timeout to 10 seconds
                        .get();

                    Element mp3Element, articleElement;
                    // Both branches take the first .mp3 link that carries a title attribute; only
                    // the article container selector depends on the site prefix.
                    if (articleUrl.startsWith("http://www.51en.com")) {
                        mp3Element = doc.select("a[href$=.mp3][title]").first();
                        articleElement = doc.select("div.article-content").first();
                    } else {
                        mp3Element = doc.select("a[href$=.mp3][title]").first();
                        articleElement = doc.select("div#content").first();
                    }

                    // If either selector matched nothing, first() returned null and these calls
                    // throw, so the catch reports a network error instead of showing a partial
                    // page.
                    mp3Url = mp3Element.attr("href");
                    articleHtml = articleElement.html();
                    Log.d("ArticleMP3Activity", mp3Url);
                    Log.d("ArticleMP3Activity", articleHtml);

                    // ArticleHandler reads these codes on the main thread, where the views may be
                    // touched.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    Log.e("ArticleMP3Activity", e.toString());
                    handler.sendEmptyMessage(2);
                }
            }
        });
        thread.start();
    }

    private void showArticle() {
        // With articleUrl as the base, relative links and images in the extracted fragment resolve
        // against the article's own page.
        webView.loadDataWithBaseURL(articleUrl, articleHtml, "", "utf-8", "");
        playingImageView.setVisibility(View.VISIBLE);
        playingImageView.setImageResource(R.drawable.play_btn_selector);
    }

    /**
     * Same URL as the player: pause or resume it and flip the icon. Different URL: play replaces
     * whatever is loaded and starts preparing mp3Url, so the pause icon already shows while it
     * buffers.
     */
    private void togglePlayback() {
        if (MediaPlayerManager.getInstance(null).getCurrentUrl().equals(mp3Url)) {
            if (MediaPlayerManager.getInstance(null).isPlaying()) {
                MediaPlayerManager.getInstance(null).pause();
                playingImageView.setImageResource(R.drawable.play);
            } else {
                MediaPlayerManager.getInstance(null).resume();
                playingImageView.setImageResource(R.drawable.pause);
            }
        } else {
            MediaPlayerManager.getInstance(null).play(mp3Url, title);
            playingImageView.setImageResource(R.drawable.pause);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.listen_activity_article_mp3);
        // The list screen sets the registry's current item before starting this activity, so that
        // item decides which article loads.
        title = SourceRegistry.getInstance(null).getCurrentTitle();
        setTitle(title);
        articleUrl = SourceRegistry.getInstance(null).getCurrentUrl();
        Log.d("ArticleMP3Activity", articleUrl);
        // For an URL ending in "/news/item.html", this keeps everything before the last slash,
        // giving ".../news".
        int lastSlash = articleUrl.lastIndexOf("/");
        baseUrl = articleUrl.substring(0, lastSlash);

        webView = ((WebView) findViewById(R.id.myWebView));
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        playingImageView = (ImageView) findViewById(R.id.playingImageView);
        // Created on the main thread with no looper argument, so its messages run there. It must
        // exist before fetchArticle starts the thread that posts to it.
        handler = new ArticleHandler();
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);

        fetchArticle();

        ScreenSetup.setUp(this, false, findViewById(R.id.container));
    }

    @Override
    public void onPause() {
        android.support.v4.content.LocalBroadcastManager
            .getInstance(this)
            .unregisterReceiver(mediaReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter mediaFilter = new IntentFilter("com.landalia.listenenglish.mymediaplayer");
        android.support.v4.content.LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(mediaReceiver, mediaFilter);
    }

    public void playOrStopClick(View v) {
        Log.d("ArticleMP3Activity", "playOrStopClick");
        togglePlayback();
    }

    class ArticleHandler extends Handler {
        public ArticleHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showArticle();
            } else if (msg.what == 2) {
                toast.setText(getString(R.string.network_error));
                toast.show();
                finish();
            }
        }
    }
}
