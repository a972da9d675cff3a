/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiTypeDelegate (com.chad.library, not served by any
 * reachable registry). Written from this app's callers: an adapter gives each item a type through
 * getItemType, and each type is registered with the item layout that BaseQuickAdapter inflates for it.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    /** The type of one item; each type returned must be registered with a layout. */
    protected abstract int getItemType(T item);

    public final int getDefItemViewType(List<T> data, int position) {
        T item = data.get(position);
        return item == null ? 0 : getItemType(item);
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** The layout registered for a type, or 0 when none is (the adapter then uses its own layout). */
    public final int getLayoutId(int viewType) {
        return layouts.get(viewType, 0);
    }
}
