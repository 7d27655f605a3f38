package app.vip.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 包装adapter
 */
public abstract class WrapperAdapter extends RecyclerView.Adapter {

    public RecyclerView.Adapter wrappedAdapter;

    public WrapperAdapter(RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        // Relays the wrapped adapter's change events to this wrapper with positions unchanged.
        // Subclasses must therefore keep row positions identical to the wrapped adapter's. A null
        // adapter fails here.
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
                WrapperAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                WrapperAdapter.this.notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                WrapperAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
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
