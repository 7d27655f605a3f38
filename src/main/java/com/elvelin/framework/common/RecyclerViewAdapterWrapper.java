/*
 * Wraps an inner adapter and repeats each of its change notifications as the wrapper's own, so a
 * RecyclerView attached to the wrapper follows the inner adapter's data. The observer is
 * registered in the constructor and never unregistered here. Positions pass through with no
 * offset.
 */
package com.elvelin.framework.common;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewAdapterWrapper<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter, which supplies the data whose changes are forwarded.
     */
    protected T actualAdapter;

    public T getActualAdapter() {
        return actualAdapter;
    }

    public RecyclerViewAdapterWrapper(T actualAdapter) {
        this.actualAdapter = actualAdapter;
        // The anonymous observer holds a reference to the wrapper, so the inner adapter keeps the
        // wrapper reachable while it stays registered.
        actualAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                RecyclerViewAdapterWrapper.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                RecyclerViewAdapterWrapper.this.notifyItemRangeChanged(positionStart,itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // The payload form is forwarded separately so partial-bind payloads reach the
                // RecyclerView instead of triggering a full rebind.
                RecyclerViewAdapterWrapper.this.notifyItemRangeChanged(positionStart,itemCount,payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                RecyclerViewAdapterWrapper.this.notifyItemRangeInserted(positionStart,itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                RecyclerViewAdapterWrapper.this.notifyItemRangeRemoved(positionStart,itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is forwarded as one notifyItemMoved call, and itemCount is not
                // passed on.
                RecyclerViewAdapterWrapper.this.notifyItemMoved(fromPosition,toPosition);
            }
        });
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Each subclass returns its own int.
     */
    protected abstract int getType();

}
