/*
 * RecyclerView that toggles a separate empty view against itself. An observer registered on the
 * current adapter rechecks the item count when the data set changes or items are removed.
 */
package com.lornebex.cgdjsong.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Only full changes and removals are watched; inserting items without a full change notice
     * leaves visibility as it was.
     */
    final RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            updateEmptyView();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the empty view and hides the list while the adapter has no items.
    private void updateEmptyView() {

        // Nothing is toggled until setEmptyView has supplied a view.
        if (emptyView != null) {

            emptyView.setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
            setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? View.GONE : View.VISIBLE);

        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The old adapter is captured before replacing it so its observer can be detached and a
        // stale adapter no longer updates this view.
        final RecyclerView.Adapter previousAdapter = getAdapter();
        super.setAdapter(adapter);
        if (previousAdapter != null) {
            previousAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        // Registering does not update visibility itself; the fragments notify the adapter after
        // setting it to trigger the check.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Updates right away, so the empty view shows even before any adapter is set.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }
}
