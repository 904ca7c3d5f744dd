// Stand-in for the zhy base RecyclerView adapter library, written from this app's callers; adds a load-more row after the inner adapter's rows and asks for more each time that row is bound.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * Appends one row after the inner adapter's rows once a layout id other than 0 is set, and calls
 * the listener on every bind of that row, so each rebind asks again. Unlike zhy's wrapper, a
 * staggered grid does not give this row a full line.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int LOAD_MORE_TYPE = Integer.MAX_VALUE - 2;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private int loadMoreLayout;
    private OnLoadMoreListener listener;

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    @SuppressWarnings("rawtypes")
    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
    }

    public LoadMoreWrapper<T> setLoadMoreView(int layoutId) {
        loadMoreLayout = layoutId;
        return this;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener l) {
        listener = l;
        return this;
    }

    private boolean hasLoadMore() {
        return loadMoreLayout != 0;
    }

    private boolean isLoadMoreRow(int position) {
        return hasLoadMore() && position == inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMoreRow(position) ? LOAD_MORE_TYPE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != LOAD_MORE_TYPE) return inner.onCreateViewHolder(parent, viewType);
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(loadMoreLayout, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isLoadMoreRow(position)) {
            if (listener != null) listener.onLoadMoreRequested();
            return;
        }
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasLoadMore() ? 1 : 0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            // The load-more row takes a whole line of a grid.
            final GridLayoutManager grid = (GridLayoutManager) lm;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isLoadMoreRow(position) ? grid.getSpanCount() : old.getSpanSize(position);
                }
            });
        }
    }
}
