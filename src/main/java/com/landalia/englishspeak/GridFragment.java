/*
 * Shows one section of sentence groups as a two-column vertical staggered grid of cards.
 * newInstance stores the section number in the arguments bundle. The framework runs onCreate
 * before onCreateView, so onCreate reads the number back and has DataManager load that section
 * before onCreateView builds the adapter from the same number.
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

public class GridFragment extends Fragment {
    private static String TAG = "GridFragment";
    private int sectionNumber;
    private RecyclerView recyclerView;

    /**
     * The number goes through setArguments rather than a constructor so the framework can restore
     * it when it recreates the fragment.
     */
    public static GridFragment newInstance(int sectionNumber) {
        GridFragment fragment = new GridFragment();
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
        final MyGridRecyclerViewAdapter adapter = new MyGridRecyclerViewAdapter(getActivity(),sectionNumber);
        recyclerView.setAdapter(adapter);
        return rootView;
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
