/*
 * Feeds the history section into grid cards that show each group's title and a badge count, and
 * opens ListActivity for a tapped card. It works like the plain grid adapter, but its count method
 * also shows a long toast while history is empty, and binding reads a badge number from
 * DataManager as well as the title. Taps are ignored while the animating flag is set, and the list
 * opens only when the card animation ends.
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
import android.widget.Toast;

import com.landalia.commons.ViewAnimators;
import com.landalia.englishspeak.data.DataManager;

public class MyHistoryGridRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    private int sectionNumber;
    /**
     * Stays null until history is first found empty.
     */
    private Toast emptyToast;
    private static String TAG = "MyHistoryGridRecyclerViewAdapter";

    public MyHistoryGridRecyclerViewAdapter(Context context, int sectionNumber) {
        this.context = context;
        this.sectionNumber = sectionNumber;
    }


    @Override
    public int getItemCount() {
        // The toast is shown while history is empty; it is one toast, so the repeated count
        // requests of a layout show it once. The count itself still comes from getGroupCount.
        if (DataManager.getInstance(context).isHistoryEmpty()) {
            if (emptyToast == null) emptyToast = Toast.makeText(context, context.getString(R.string.history_empty), Toast.LENGTH_LONG);
            emptyToast.show();
        }
        return DataManager.getInstance(context).getGroupCount(sectionNumber);
    }


    public interface HistoryItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private static String TAG = "ViewHolder";

        public TextView contentText;
        public TextView badgeText;
        HistoryItemClickListener clickListener;

        /**
         * The card layout must contain both contentTextView and badgeTextView.
         */
        public HistoryViewHolder(View v, final HistoryItemClickListener listener) {
            super(v);
            //listener
            this.clickListener = listener;
            //find view
            this.contentText = (TextView)v.findViewById(R.id.contentTextView);
            this.badgeText = (TextView)v.findViewById(R.id.badgeTextView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time with getAdapterPosition rather than
                    // captured at bind time, so it stays correct after the list changes.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_grid_history, parent, false);
        // Every card uses the history layout, so viewType is ignored, and one listener instance is
        // shared by all holders.
        HistoryViewHolder holder = new HistoryViewHolder(group, clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryViewHolder) holder, position);
    }

    HistoryItemClickListener clickListener = new HistoryItemClickListener() {
        @Override
        public void onItemClick(final View view, final int position) {
            // Returns early while a card animation runs, so a tap on any card is dropped until
            // onAnimationEnd clears the flag.
            if (animating) return;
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
                    // Only the position is sent as group_position; ListActivity reads the
                    // section loaded last, so this card's section is loaded here.
                    DataManager.getInstance(context).loadSection(sectionNumber);
                    Intent listIntent = new Intent("com.landalia.englishspeak.ListActivity");
                    // Example: tapping the first history card sends group_position 0.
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
    };

    public void bindItem(HistoryViewHolder holder, int position) {
        //set string
        String contentString =DataManager.getInstance(context).getGroupTitle(sectionNumber,position);
        // The badge is fetched by the same section and index as the title.
        int badge = DataManager.getInstance(context).getBadgeCount(sectionNumber,position);
        holder.contentText.setText(contentString);
        // Concatenating with an empty string turns the int into text; setText given a bare int
        // would treat it as a string resource id.
        holder.badgeText.setText(""+badge);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    //动画进行中时忽略点击
    private boolean animating = false;
}
