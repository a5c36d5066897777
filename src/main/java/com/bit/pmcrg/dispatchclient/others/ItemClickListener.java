/*
 * Routes a grid click to the item whose id equals the clicked view's tag, which OthersAdapter
 * sets. The first match handles the click, and an unmatched tag does nothing.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final OthersPanel panel;

	ItemClickListener(OthersPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long itemId = (Long) view.getTag();
		for (int i = 0; i < this.panel.items.length; i++) {
			if (this.panel.items[i].getId() == itemId) {
				this.panel.items[i].onClick(parent, view, position, id);
				break;
			}
		}
	}
}
