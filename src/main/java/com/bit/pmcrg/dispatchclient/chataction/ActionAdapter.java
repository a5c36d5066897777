/*
 * Extends SimpleAdapter's row binding so each row view also carries its action's item id as its
 * tag; items must line up index for index with data.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class ActionAdapter extends SimpleAdapter {

	private ActionItem[] items;

	public ActionAdapter(ActionItem[] items, Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding and view reuse come from SimpleAdapter; only the tag is set afterwards.
		View view = super.getView(position, convertView, parent);
		view.setTag(items[position].getItemId());
		return view;
	}
}
