package com.paging.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the paging list's adapter (the library is not served): a BaseAdapter over the items
 * loaded so far, in a.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> a = new ArrayList<T>();

    public void addMoreItems(List<T> newItems) {
        a.addAll(newItems);
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        a.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return a.size();
    }

    @Override
    public T getItem(int position) {
        return a.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
