/*
 * Shows the MP3 list for the current source and keeps its play and pause icons in step with the
 * player. onCreateView loads the registry items before attaching an Mp3ListAdapter, so the first
 * getItemCount already sees them. While the fragment is resumed, every player broadcast redraws
 * all rows, since the adapter works out each icon from the player's state at bind time.
 */
package com.landalia.listenenglish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.englishspeak.R;
import com.landalia.listenenglish.source.SourceRegistry;

public class Mp3ListFragment extends Fragment {
    private RecyclerView listView;
    private Mp3ListAdapter adapter;

    public Mp3ListFragment() {
        // Required empty public constructor
    }

    public static Mp3ListFragment newInstance() {
        Mp3ListFragment fragment = new Mp3ListFragment();
        return fragment;
    }

    /**
     * Ignores the intent's contents; any player broadcast, an error included, triggers a full
     * refresh of the list.
     */
    BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("ListenMP3ListFragment", "mediaPlayerReceiver");
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.listen_fragment_listen_mp3_list, container, false);

        // Must run before the adapter is attached, because the adapter reads its count and rows
        // straight from the registry.
        SourceRegistry.getInstance(getActivity()).loadItems();

        listView = (RecyclerView) myView.findViewById(R.id.list_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new Mp3ListAdapter(getActivity());
        listView.setAdapter(adapter);

        return myView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter mediaFilter = new IntentFilter("com.landalia.listenenglish.mymediaplayer");
        // Attached here and detached in onPause(), so broadcasts sent outside that span never reach
        // this list.
        android.support.v4.content.LocalBroadcastManager
           .getInstance(getActivity())
           .registerReceiver(mediaReceiver, mediaFilter);
    }

    @Override
    public void onPause() {
        android.support.v4.content.LocalBroadcastManager
           .getInstance(getActivity())
           .unregisterReceiver(mediaReceiver);
        super.onPause();
    }
}
