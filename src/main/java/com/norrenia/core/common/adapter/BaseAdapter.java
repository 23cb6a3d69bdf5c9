/*
 * Keeps rows in a list and has subclasses build holders through createHolder. Each bound row's
 * item goes to its holder's setData. Callers replace or extend the rows through update, and one
 * click listener per holder reports the tapped row's current position to an optional item-click
 * listener.
 */
package com.norrenia.core.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, binding each row through its {@link BaseHolder}.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    protected List<T> list = new ArrayList<>();

    private onItemClickListener onItemClickListener;

    public List<T> getData() {
        return list;
    }

    /**
     * Shows data in place of the current rows, or after them when append is true.
     */
    public void update(List<T> data, boolean append) {
        if (!append) {
            list.clear();
        }
        // A null list is skipped, so update(null, false) just empties the rows.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract BaseHolder<T> createHolder(ViewGroup parent, int viewType);

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseHolder<T> holder = createHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, because a
                // holder is reused for different rows. NO_POSITION means the row is being removed
                // or is not yet laid out, so that click is dropped.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        // Positions index straight into list, so list and getItemCount always agree on the row
        // count.
        holder.setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface onItemClickListener {

        void onItemClick(int position);
    }
}
