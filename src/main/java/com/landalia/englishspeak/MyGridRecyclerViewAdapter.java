/*
 * Feeds one section's group titles into grid cards and opens ListActivity for a tapped card. The
 * count and titles are read from DataManager on every call, so the grid shows whatever the section
 * holds when it is bound. A tap runs a card animation and launches the list only when the
 * animation ends; the shared animating flag drops further taps until then.
 */
package com.landalia.englishspeak;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.commons.ViewAnimators;
import com.landalia.englishspeak.data.DataManager;

public class MyGridRecyclerViewAdapter extends RecyclerView.Adapter {
    private Context context;
    private int sectionNumber;
    private static String TAG = "MyGridRecyclerViewAdapter";

    public MyGridRecyclerViewAdapter(Context context, int sectionNumber) {
        this.context = context;
        this.sectionNumber = sectionNumber;
    }

    @Override
    public int getItemCount() {
        // DataManager is asked on every call, so a refresh reflects the section's current size.
        return DataManager.getInstance(context).getGroupCount(sectionNumber);
    }


    public interface GridItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        private static String TAG = "ViewHolder";

        public TextView contentText;
        GridItemClickListener clickListener;

        /**
         * All holders share the adapter's single clickListener, which is passed in when the holder
         * is inflated.
         */
        public GridViewHolder(View v, final GridItemClickListener listener) {
            super(v);
            //listener
            this.clickListener = listener;
            //find view
            this.contentText = (TextView)v.findViewById(R.id.contentTextView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the position at click time, which can differ from
                    // the bind-time position after items move; it is RecyclerView.NO_POSITION
                    // while a layout update is pending.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * There is one card layout, so viewType is ignored, and every holder gets the same listener
     * instance.
     */
    public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_grid, parent, false);
        GridViewHolder holder = new GridViewHolder(group, clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GridViewHolder)holder, position);
    }

    GridItemClickListener clickListener = new GridItemClickListener() {
        @Override
        public void onItemClick(final View view, final int position) {
            // The flag belongs to the adapter, so a tap on any card is ignored while another card
            // animates; it is cleared only in onAnimationEnd.
            if (!animating) {
                animating = true;
                Log.i(TAG, position + " in adapter click");
                //弹动一下再显示详情
                ObjectAnimator va = ViewAnimators.createCardAnimator(view, 2);
                va.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        // Only the grid position is sent as group_position; ListActivity reads
                        // the section loaded last, so this card's section is loaded here.
                        DataManager.getInstance(context).loadSection(sectionNumber);
                        // The list screen is opened by action string through the adapter's
                        // context, which is the activity that GridFragment passed in.
                        Intent listIntent = new Intent("com.landalia.englishspeak.ListActivity");
                        // Example: tapping the third card sends group_position 2.
                        listIntent.putExtra("group_position", position);
                        context.startActivity(listIntent);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                va.start();
            }
        }
    };

    /**
     * Position is the card's index within the section, and the title is looked up by section and
     * index.
     */
    public void bindItem(GridViewHolder holder, int position) {
        //set string
        String contentString =DataManager.getInstance(context).getGroupTitle(sectionNumber,position);
        holder.contentText.setText(contentString);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    //动画进行中时忽略点击
    private boolean animating = false;
}
