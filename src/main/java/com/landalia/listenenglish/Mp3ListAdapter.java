/*
 * Lists the current source's MP3 items and plays them inline through the shared
 * MediaPlayerManager. The row count and rows come from SourceRegistry, and a row shows pause only
 * when its URL is the player's current URL and the player is playing. A tap records the row as the
 * registry position and runs a 300 ms shake. When the shake ends, updatePlayback reads that
 * position's URL back from the registry, toggles or starts playback, and redraws every row.
 */
package com.landalia.listenenglish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.landalia.englishspeak.R;
import com.landalia.listenenglish.source.SourceRegistry;

public class Mp3ListAdapter extends RecyclerView.Adapter<Mp3ListAdapter.Mp3ViewHolder> {
    private static String TAG = "MyListRecyclerViewAdapter";
    private Context context;
    /**
     * Shared by all rows: while one shake runs, taps on any row are ignored until onAnimationEnd
     * clears the flag.
     */
    private boolean clicked = false;

    public Mp3ListAdapter(Context context) {
        this.context = context;
    }

    com.nineoldandroids.animation.AnimatorListenerAdapter animationListener = new com.nineoldandroids.animation.AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            super.onAnimationEnd(animation);

            clicked = false;
            updatePlayback();
        }
    };

    /**
     * Takes the URL from the registry rather than the tapped view, so it acts on whatever
     * setPosition stored last. Same URL as the player toggles pause and resume, and any other URL
     * replaces the loaded track. The redraw at the end shows the new state at once.
     */
    private void updatePlayback() {
        String url = SourceRegistry.getInstance(null).getCurrentUrl();
        String title = SourceRegistry.getInstance(null).getCurrentTitle();
        Log.d(TAG, url);
        if (MediaPlayerManager.getInstance(null).getCurrentUrl().equals(url)) {
            if (MediaPlayerManager.getInstance(null).isPlaying()) MediaPlayerManager.getInstance(null).pause();
            else MediaPlayerManager.getInstance(null).resume();
        } else {
            MediaPlayerManager.getInstance(null).play(url, title);
        }

        // Update list
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return SourceRegistry.getInstance(null).getItemCount();
    }

    @Override
    public Mp3ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listen_english_card_view_list_media, parent, false);
        return new Mp3ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Mp3ViewHolder vh, final int position) {
        // The icon is recomputed on every bind because views are recycled, so a reused view must
        // not keep another row's pause icon.
        String title = SourceRegistry.getInstance(null).getTitleAt(position);
        String url = SourceRegistry.getInstance(null).getUrlAt(position);
        vh.titleView.setText(title);
        if (MediaPlayerManager.getInstance(null).getCurrentUrl().equals(url)) {
            if (MediaPlayerManager.getInstance(null).isPlaying()) vh.playingImageView.setImageResource(R.drawable.pause);
            else vh.playingImageView.setImageResource(R.drawable.play);
        } else {
            vh.playingImageView.setImageResource(R.drawable.play);
        }

        vh.itemView
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Log.d(TAG, "article click at:" + position);

                    if (!clicked) {
                        clicked = true;
                        // position is the value captured when this row was bound; updatePlayback
                        // later reads it back through the registry.
                        SourceRegistry.getInstance(null).setPosition(position);

                        YoYo.with(Techniques.Shake)
                            .duration(300L)
                            .withListener(animationListener)
                            .playOn(view);
                    }
                }
            });
    }

    public static class Mp3ViewHolder extends RecyclerView.ViewHolder {
        private static String TAG = "ViewHolder";
        public TextView titleView;
        public ImageView playingImageView;

        public Mp3ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.titleTextView);
            playingImageView = (ImageView) view.findViewById(R.id.playingImageView);
        }
    }
}
