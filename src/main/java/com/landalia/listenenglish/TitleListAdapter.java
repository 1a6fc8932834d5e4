/*
 * Lists the current source's article titles and opens the article screen for a tapped row. Count
 * and titles come from SourceRegistry. A tap stores the row as the registry position and runs a
 * 300 ms shake. When the shake ends, an implicit intent starts the article screen, which reads its
 * title and URL from that registry position.
 */
package com.landalia.listenenglish;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.landalia.englishspeak.R;
import com.landalia.listenenglish.source.SourceRegistry;

public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.TitleViewHolder> {
    private static String TAG = "MyListRecyclerViewAdapter";
    private Context context;
    /**
     * Shared across rows: from a tap until its shake ends, further taps are ignored, so a burst of
     * taps opens one article screen.
     */
    private boolean clicked = false;

    public TitleListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return SourceRegistry.getInstance(null).getItemCount();
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listen_english_card_view_list_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder vh, final int position) {
        String title = SourceRegistry.getInstance(null).getTitleAt(position);
        vh.titleView.setText(title);

        vh.itemView
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Log.d(TAG, "article click at:" + position);

                    if (!clicked) {
                        clicked = true;
                        // Set before the animation starts, so the article screen, which opens only
                        // when the animation ends, finds this row as the current item.
                        SourceRegistry.getInstance(null).setPosition(position);
                        YoYo.with(Techniques.Shake)
                            .duration(300L)
                            .withListener(animationListener)
                            .playOn(view);
                    }
                }
            });
    }

    com.nineoldandroids.animation.AnimatorListenerAdapter animationListener = new com.nineoldandroids.animation.AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
            super.onAnimationEnd(animation);

            clicked = false;
            // Resolved by its action alone and carries no extras; the target reads its data from
            // SourceRegistry.
            Intent intent = new Intent("com.landalia.speakenglish.listenenglish.ArticleMP3Activity");
            context.startActivity(intent);
        }
    };

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private static String TAG = "ViewHolder";
        public TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.titleTextView);
        }
    }
}
