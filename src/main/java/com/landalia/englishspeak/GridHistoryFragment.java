/*
 * Shows the history section as a two-column staggered grid; MainActivity creates it only for tab
 * index 4 and gives every other tab a GridFragment. The section number travels in the arguments
 * bundle. onCreate loads that section from DataManager, and onCreateView hands the number to
 * MyHistoryGridRecyclerViewAdapter, whose cards also show a count badge. onResume refreshes the
 * whole adapter each time the page comes back.
 */
package com.landalia.englishspeak;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.englishspeak.data.DataManager;

public class GridHistoryFragment extends Fragment {
    private static String TAG = "GridHistoryFragment";
    private int sectionNumber;

    private RecyclerView recyclerView;

    public static GridHistoryFragment newInstance(int sectionNumber) {
        GridHistoryFragment fragment = new GridHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid, group, false);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.grid_recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        final MyHistoryGridRecyclerViewAdapter adapter = new MyHistoryGridRecyclerViewAdapter(getActivity(), sectionNumber);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * The page may stay alive while ListActivity records more history, so it is shown afresh on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // recyclerView is assigned in onCreateView, which the framework runs before onResume, so
        // it is set here. notifyDataSetChanged makes the adapter re-read its count and every
        // card's title and badge.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sectionNumber = getArguments().getInt("section_number");
            DataManager.getInstance(getActivity()).loadSection(sectionNumber);
        }
    }
}
