package com.landalia.listenenglish;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.landalia.englishspeak.R;

/**
 * One app-wide player. State changes go out as broadcasts with action
 * "com.landalia.listenenglish.mymediaplayer" and no extras.
 */
public class MediaPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {
    private static MediaPlayerManager instance = null;
    private MediaPlayer player;
    private LocalBroadcastManager store;
    private Context context;
    private String currentUrl = "";
    private String currentTitle = "";
    private boolean preparing = false;

    private MediaPlayerManager(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        store = LocalBroadcastManager.getInstance(this.context);
    }

    /**
     * context is used only on the first call and must be non-null then. Later calls may pass null.
     */
    public static MediaPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPlayerManager(context);
        }

        return instance;
    }

    /**
     * Broadcasts a player state change.
     *
     * @param notice
     *            also show an error toast
     */
    private void showError(boolean notice) {
        // Also sent with notice false after a successful start, so receivers cannot tell errors
        // from ordinary state changes.
        Intent intent = new Intent("com.landalia.listenenglish.mymediaplayer");
        store.sendBroadcast(intent);
        if(notice)
            Toast.makeText(context,
                    context.getString(R.string.podcast_mediaplayer_error),
                    Toast.LENGTH_SHORT).show();
    }

    /**
     * Failures from the old player are only logged, so a fresh player is always built. Only the
     * error listener is set here; the others are set in play().
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        player = new MediaPlayer();
        // Set player attributes
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Set listeners
        player.setOnErrorListener(this);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void play(String url, String title) {
        Log.i("MyMediaPlayer", "setDataSource:" + url);
        // A repeat call for the loaded URL does nothing. currentUrl changes before preparation, so
        // rows treat the new URL as current while it buffers; a failure clears it, so the next call
        // prepares the URL again.
        if (currentUrl.equals(url) == false || player == null) {
            currentUrl = url;
            currentTitle = title;
            releasePlayer();
            try {
                player.setDataSource(url);
                player.setOnPreparedListener(this);
                player.setOnBufferingUpdateListener(this);
                // Listeners are set before this call. Playback starts in onPrepared, not here.
                preparing = true;
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                currentUrl = "";
                showError(true);
            }
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * A stopped player cannot start again, so the next play call prepares the URL anew.
     */
    public void stop() {
        if (player != null) {
            player.stop();
            currentUrl = "";
        }
    }

    /**
     * A player still preparing is left alone: it starts in onPrepared.
     */
    public void resume() {
        try {
            if (player != null && !preparing) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showError(true);
        }
    }

    public boolean isPlaying() {
        boolean isplay = false;
        if (player != null) {
            isplay = player.isPlaying();
        }
        return isplay;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        Log.d("MyMediaPlayer", "download:" + percent);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Log.e("MyMediaPlayer", "mediaplay onError what:" + what + "extra:"
                + extra);
        currentUrl = "";
        showError(true);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        preparing = false;
        try{
            player.start();
            showError(false);
        }catch(Exception e){
            showError(true);
        }
    }
}
