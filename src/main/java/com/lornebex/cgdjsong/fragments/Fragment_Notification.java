/*
 * Lists stored notifications vertically with an empty-state layout, reading them once from
 * PreferenceNotification when the view is built. Swipe-to-refresh and resume only ask the adapter
 * to redraw that in-memory list; they do not re-read storage.
 */
package com.lornebex.cgdjsong.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.adapters.AdapterNotification;
import com.lornebex.cgdjsong.models.ItemNotification;
import com.lornebex.cgdjsong.others.EmptyRecyclerView;
import com.lornebex.cgdjsong.others.PreferenceNotification;

import java.util.List;

public class Fragment_Notification extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    AdapterNotification adapter;
    private EmptyRecyclerView recyclerView;
    PreferenceNotification preferences;
    List<ItemNotification> notifications;
    SwipeRefreshLayout refreshLayout;

    @Override
    public void onRefresh() {
        // Ends the spinner immediately; no reload happens.
        refreshLayout.setRefreshing(false);
        if (notifications != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_fragment_notification, container, false);

        preferences = new PreferenceNotification();
        // Null when nothing was ever stored, which leaves the adapter unset.
        notifications = preferences.getNotifications(getActivity());

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // Reverse layout places rows from the last list entry to the first, so entries appended
        // later by addNotification sit above earlier ones.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, true);
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        LinearLayout emptyLayout = rootView.findViewById(R.id.emptyLayout);
        // Applied before any adapter exists, so the empty layout shows when no notifications are
        // stored.
        recyclerView.setEmptyView(emptyLayout);

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimaryDark, android.R.color.holo_blue_light, android.R.color.holo_blue_bright, android.R.color.holo_blue_dark);

        // Created only for a stored list; the null checks in onRefresh and onResume keep adapter
        // calls from running when it was never set.
        if (notifications != null) {
            adapter = new AdapterNotification(getActivity(), notifications);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (notifications != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
