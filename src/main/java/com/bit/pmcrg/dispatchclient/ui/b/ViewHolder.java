/*
 * Caches one file row's icon, name and details views for FileListAdapter's row recycling.
 */
package com.bit.pmcrg.dispatchclient.ui.b;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	ImageView icon;
	TextView name;
	TextView details;
	final FileListAdapter adapter;
	ViewHolder(FileListAdapter adapter){
		this.adapter = adapter;
	}
}
