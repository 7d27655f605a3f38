/*
 * Wraps another RecyclerView adapter and appends one footer row that shows the paging state.
 * Positions below the wrapped count go to the wrapped adapter; the last position is the footer,
 * drawn from the loadState set through updateLoadState. Tapping the footer calls the
 * LoadMoreLIstener only in NORMAL_HAS_MORE, and the footer is blanked whenever the innermost
 * adapter of the wrapper chain reports no data.
 */
package com.elvelin.framework.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.vip.ui.EmptyStateAdapter;
import app.vip.ui.WrapperAdapter;

import com.elvelin.vip.R;

public class LoadMoreAdapter extends WrapperAdapter {

    public LoadMoreLIstener listener;
    /**
     * Null until the first updateLoadState call; a null state draws the footer with both spinner
     * and text hidden.
     */
    public LoadState loadState;

    public LoadMoreAdapter(RecyclerView.Adapter adapter, LoadMoreLIstener listener) {
        super(adapter);
        this.listener = listener;
    }

    private boolean isEmpty() {
        return isAdapterEmpty(this);
    }

    // 逐层查找被包装的Adapter,判断最内层是否没有数据
    public final boolean isAdapterEmpty(WrapperAdapter adapter) {
        // An EmptyStateAdapter found anywhere in the chain decides by itself and ends the search;
        // otherwise the walk goes inward to the first non-wrapper adapter, where an item count of
        // zero means empty.
        if (adapter instanceof EmptyStateAdapter) {
            return ((EmptyStateAdapter) adapter).isEmptyState();
        }
        RecyclerView.Adapter wrappedAdapter = adapter.getWrappedAdapter();
        if (wrappedAdapter instanceof WrapperAdapter) {
            return isAdapterEmpty((WrapperAdapter) wrappedAdapter);
        }
        return wrappedAdapter.getItemCount() == 0;
    }


    public int getFooterViewType() {
        // Reserved for the footer, so the wrapped adapter must not use Integer.MAX_VALUE as one of
        // its own view types, or its rows would be created and bound as footers.
        return Integer.MAX_VALUE;
    }

    public interface LoadMoreLIstener {
        void onLoadMore();
    }

    public void updateLoadState(LoadState loadState) {
        this.loadState = loadState;
        // The footer sits at the index equal to the wrapped count, so with 20 items it is position
        // 20 and only that row is rebound.
        notifyItemChanged(wrappedAdapter.getItemCount());
    }

    @Override
    public int getItemCount() {
        // The footer is always counted, even when the wrapped adapter is empty; in that case it is
        // hidden in onBindViewHolder rather than removed.
        return wrappedAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(position);
        } else {
            return getFooterViewType();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == getFooterViewType()) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Emptiness takes priority over any load state, so an empty list never shows loading,
            // no-more or load-more text.
            if (isEmpty()) {
                footerViewHolder.progressBar.setVisibility(View.GONE);
                footerViewHolder.textView.setVisibility(View.GONE);
            } else {
                if (loadState == LoadState.LOADING_MORE) {
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.textView.setVisibility(View.VISIBLE);
                    footerViewHolder.textView.setText(R.string.loading);
                } else if (loadState == LoadState.NORMAL_NO_MORE) {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.textView.setVisibility(View.VISIBLE);
                    footerViewHolder.textView.setText(R.string.nomoredata);
                } else if (loadState == LoadState.NORMAL_HAS_MORE) {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.textView.setVisibility(View.VISIBLE);
                    footerViewHolder.textView.setText(R.string.loadmore);
                } else {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.textView.setVisibility(View.GONE);
                }


            }
        } else {
            // Positions need no shifting because the footer comes after all wrapped rows.
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == getFooterViewType()) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footerview3, parent, false);
            return new FooterViewHolder(view);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public TextView textView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_circular);
            textView = (TextView) itemView.findViewById(R.id.tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps in any other state do nothing, so while the state is LOADING_MORE a
                    // second tap starts no extra load.
                    if (loadState == LoadState.NORMAL_HAS_MORE) {
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                    }
                }
            });
        }
    }


}
