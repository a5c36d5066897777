/*
 * SimpleAdapter that tags each cell view with its item's id, so clicks and label or icon updates
 * can find the item behind a cell.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class OthersAdapter extends SimpleAdapter {

    private OthersItem[] items;

    public OthersAdapter(
            OthersItem[] items,
            Context context,
            List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // items must line up with data by position; an array shorter than data throws here.
        view.setTag(items[position].getId());
        return view;
    }
}
