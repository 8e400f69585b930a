/*
 * Shows the saved favorite songs in a grid that switches to an empty-state layout when there is
 * nothing to show. onCreateView reads the stored list once through PreferenceFavourite and hands
 * that same list object to the adapter. Later refreshes, resumes and the clear action all work on
 * that in-memory list and ask the adapter to redraw, without reading storage again. The adapter
 * exists only when stored favorites were found, so each later adapter call is guarded by the
 * favorites null check.
 */
package com.lornebex.cgdjsong.fragments;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.adapters.AdapterFavoriteList;
import com.lornebex.cgdjsong.models.ItemPlayList;
import com.lornebex.cgdjsong.others.EmptyRecyclerView;
import com.lornebex.cgdjsong.others.PreferenceFavourite;

import java.util.List;

public class Fragment_Favorite extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    AdapterFavoriteList adapter;
    private EmptyRecyclerView recyclerView;
    PreferenceFavourite preferences;
    List<ItemPlayList> favorites;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onRefresh() {
        // Stops the spinner at once; the swipe only redraws the list already in memory.
        refreshLayout.setRefreshing(false);
        if (favorites != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the system calls onCreateOptionsMenu and routes the clear action to this
        // fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_favorite, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_fragment_favorite, container, false);

        preferences = new PreferenceFavourite();
        // Null when nothing was ever saved; an empty list after a clear, since clearing stores an
        // empty array.
        favorites = preferences.getFavorites(getActivity());

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        int spanCount = getResources().getInteger(R.integer.grid_column_count);

        // Portrait takes the column count from resources, while landscape always uses two columns.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }

        // Zero change duration makes updated rows redraw without the default cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        LinearLayout emptyLayout = rootView.findViewById(R.id.emptyLayout);
        // With no adapter yet, this shows the empty layout and hides the grid.
        recyclerView.setEmptyView(emptyLayout);

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright, android.R.color.holo_blue_dark);

        // Skipped when favorites is null, which leaves adapter null and the empty layout showing.
        if (favorites != null) {
            adapter = new AdapterFavoriteList(getActivity(), favorites);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_clear) {

            // Wipes the stored list; the in-memory list is cleared separately below so the grid
            // empties without a reload, and the change notice makes the empty view appear.
            preferences.clearFavorites(getActivity());

            if (favorites != null) {
                favorites.clear();
                adapter.notifyDataSetChanged();
            }

            Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
        }

        // The superclass result is returned even after the clear action has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (favorites != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
