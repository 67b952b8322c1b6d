/*
 * Supplies the same number of cells as MarkAdapter, with no data, so a background grid laid out
 * the same way matches the target grid cell for cell.
 */
package com.privavio.speedtestnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privavio.speedtestnew.R;

/**
 * The empty target places drawn under the target grid.
 */
public class MarkAdapterBg extends BaseAdapter {
    private final Context context;

    public MarkAdapterBg(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return MarkAdapter.MAX_TARGETS;
    }

    @Override
    public Object getItem(int position) {
        // There is no item data; each cell is only the layout.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Nothing depends on position, so a recycled view is returned unchanged.
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_mark_bg, parent, false);
    }
}
