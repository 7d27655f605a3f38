/*
 * Serves as the base for adapters that decorate another adapter, re-announcing each change from
 * the wrapped adapter at the same positions. Inserts that fill an empty list and removals that
 * empty it become full refreshes, so subclasses whose row count differs from the wrapped one at
 * zero stay consistent. Both getters return the same wrapped adapter.
 */
package app.vip.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装adapter
 */
public abstract class WrapperAdapter extends RecyclerView.Adapter {

    public RecyclerView.Adapter wrappedAdapter;

    public WrapperAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        // The observer is attached in the constructor, so every change the wrapped adapter
        // announces after construction reaches this adapter's own observers.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                WrapperAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                WrapperAdapter.this.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // From an empty list a subclass may have shown a placeholder row, so all is redrawn.
                if (wrappedAdapter.getItemCount() == itemCount) {
                    // Going from 0 to 3 rows with an insert of 3 makes the count equal itemCount,
                    // so the whole list is refreshed instead of one range.
                    WrapperAdapter.this.notifyDataSetChanged();
                } else {
                    WrapperAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
                }
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                WrapperAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // To an empty list likewise: a placeholder row may take the list's place.
                if (wrappedAdapter.getItemCount() == 0) {
                    WrapperAdapter.this.notifyDataSetChanged();
                } else {
                    // After a removal leaves 2 of 5 rows, the positions are forwarded unchanged as
                    // a range removal.
                    WrapperAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
                }
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return wrappedAdapter;
    }
}
