/*
 * A RecyclerView holder that inflates its row layout against the parent without attaching it. It
 * finds child views by id and keeps the last item given to setData for subclasses.
 */
package com.norrenia.core.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseHolder<T> extends RecyclerView.ViewHolder {

    protected T data;

    public BaseHolder(View root, int viewType) {
        super(root);
    }

    public BaseHolder(int layoutId, ViewGroup parent, int viewType) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), viewType);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public void setData(T data) {
        this.data = data;
    }
}
