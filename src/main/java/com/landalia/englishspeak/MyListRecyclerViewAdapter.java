/*
 * Lists the sentence groups of one group as cards in a RecyclerView. The constructor copies the
 * list once from the DataManager singleton. That list comes from whichever section loadSection set
 * last, so that call must come before the adapter is built, and contents recorded later do not
 * reach an existing adapter. Each view holder forwards a tap on its card, with its adapter
 * position, to the listener, which must be set before the first tap.
 */
package com.landalia.englishspeak;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.englishspeak.data.DataManager;
import com.landalia.englishspeak.data.SentenceGroup;

import java.util.List;

/**
 * The sentence groups of one group of the section DataManager loaded last; taps go to the
 * listener given by setOnItemClickListener.
 */
public class MyListRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<SentenceGroup> groups;
    private ListItemClickListener clickListener;

    public MyListRecyclerViewAdapter(Context context, int groupPosition) {
        // groupPosition indexes the group names of the current section in the order DataManager
        // keeps them.
        this.groups = DataManager.getInstance(context).getSentenceGroups(groupPosition);
    }

    public interface ListItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(ListItemClickListener listener) {
        this.clickListener = listener;
    }

    public SentenceGroup getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public ListViewHolder(View v) {
            super(v);
            this.contentText = (TextView)v.findViewById(R.id.contentTextView);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays right after rows move.
                    clickListener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; the parent only
        // supplies the layout params.
        View group = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_list, parent, false);
        return new ListViewHolder(group);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ListViewHolder)holder).contentText.setText(getGroup(position).getContent());
    }
}
