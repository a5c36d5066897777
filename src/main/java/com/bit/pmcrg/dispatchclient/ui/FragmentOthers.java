/*
 * Shows a grid of extra features. onCreate builds an OthersPanel and gives it six item objects in
 * a fixed order. onCreateView then binds the panel to the grid view and fills it, so the panel
 * must already exist, which the fragment lifecycle ensures.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.others.AboutItem;
import com.bit.pmcrg.dispatchclient.others.AlbumItem;
import com.bit.pmcrg.dispatchclient.others.EmergencyCallItem;
import com.bit.pmcrg.dispatchclient.others.EmergencySmsItem;
import com.bit.pmcrg.dispatchclient.others.FlashlightItem;
import com.bit.pmcrg.dispatchclient.others.OthersItem;
import com.bit.pmcrg.dispatchclient.others.OthersPanel;
import com.bit.pmcrg.dispatchclient.others.SettingsItem;

public class FragmentOthers extends Fragment {
	private OthersPanel othersManager;

	/**
	 * Returns null until onCreate has run.
	 */
	public OthersPanel getOthersManager() {
		return othersManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		othersManager = new OthersPanel(this);
		OthersItem[] items = { new EmergencyCallItem(), new AboutItem(),
				new AlbumItem(), new FlashlightItem(), new SettingsItem(),
				new EmergencySmsItem() };
		othersManager.setItems(items);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_others, container, false);
		GridView gv = (GridView) view.findViewById(R.id.gv_others);
		// initializing othersManager, binding grid view and its adapter
		othersManager.bindGrid(gv);
		// populate items
		othersManager.populate();
		return view;
	}

}
