/*
 * Host that fills a GridView from OthersItem entries inside a fragment. Callers bind the grid,
 * then set the items, which attaches each one to this panel, then populate, which builds adapter
 * rows from visible items only. Clicks reach items through ItemClickListener. Items call back
 * through setItemIcon and setItemLabel, which find a cell by the id tag that OthersAdapter put on
 * it.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.ui.FragmentOthers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OthersPanel implements OthersHost {

	private FragmentOthers fragment;
	OthersItem[] items;
	private OthersItem pendingItem;
	private GridView grid;

	public OthersPanel(FragmentOthers fragment) {
		this.fragment = fragment;
	}

	@Override
	public Context getContext() {
		return fragment.getActivity();
	}
	
    public synchronized void deliverResult(int requestCode, int resultCode, Intent data) {
        if (pendingItem != null) {
            pendingItem.onActivityResult(requestCode, resultCode, data);
            pendingItem = null;
        }
    }

	@Override
	public void startActivity2(Intent itnt) {
		this.fragment.getActivity().startActivity(itnt);
	}

	public void bindGrid(GridView grid) {
		this.grid = grid;
		// Must run before populate or any icon or label update, since those dereference grid.
		this.grid.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	public void setItemIcon(OthersItem item, int iconRes) {
		// Only child views currently attached to the grid are searched; an item with no such cell
		// is left unchanged.
		int cnt = this.grid.getChildCount();
		for (int i = 0; i < cnt; i++) {
			// The tag is a boxed Long, so equals compares it with the boxed id by value.
			if (this.grid.getChildAt(i).getTag().equals(item.getId())) {
				ImageView iv = (ImageView) this.grid.getChildAt(i).findViewById(R.id.iv_others_icon);
				iv.setImageResource(iconRes);
				break;
			}
		}
	}

	@Override
	public void setItemLabel(OthersItem item, String label) {
		int cnt = this.grid.getChildCount();
		for (int i = 0; i < cnt; i++) {
			if (this.grid.getChildAt(i).getTag().equals(item.getId())) {
				TextView txt = (TextView) this.grid.getChildAt(i).findViewById(R.id.txt_others_iconName);
				txt.setText(label);
				break;
			}
		}
	}

	@Override
	public void openActivity(Class<? extends Activity> activityType) {
		Intent it = new Intent(this.fragment.getActivity(), activityType);
		// Launches through the fragment, whereas startActivity2 launches through the fragment's
		// activity.
		this.fragment.startActivity(it);
	}

	public void setItems(OthersItem[] items) {
		for (OthersItem item : items) {
			// Items are attached before being stored, so each one has its host before populate
			// makes it clickable.
			item.attach(this);
		}
		this.items = items;
	}

	public void populate() {
		List<Map<String, Object>> list = new ArrayList<>();
		// The cells' items, in the rows' order, so a cell's position finds its own item.
		List<OthersItem> shown = new ArrayList<>();
		for (int i = 0; i < items.length; i++) {
			if (items[i].isVisible()) {
				shown.add(items[i]);
				Map<String, Object> map = new HashMap<>();
				map.put("picturename", items[i].getTitle()); //文字  
				map.put("picture", items[i].getIconRes()); //图片  
				list.add(map);
			}
		}

		//为适配器提供一键多值映射  
		OthersAdapter adapter = new OthersAdapter(
				shown.toArray(new OthersItem[0]),
				this.fragment.getActivity(), list, R.layout.others_item,
				new String[] { "picturename", "picture" },
				new int[] { R.id.txt_others_iconName, R.id.iv_others_icon }
				);
		// Replaces any earlier adapter; calling populate again picks up changed titles or
		// visibility.
		this.grid.setAdapter(adapter);
	}
}
