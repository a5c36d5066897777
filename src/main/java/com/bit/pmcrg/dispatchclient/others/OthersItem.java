/*
 * Contract for one grid entry: title, stable id, icon, visibility, host attachment, click handling
 * and an activity-result callback.
 */
package com.bit.pmcrg.dispatchclient.others;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public interface OthersItem {

	String getTitle();

	long getId();

	int getIconRes();

	boolean isVisible();

	void attach(OthersHost app);

	void onClick(AdapterView<?> parent, View view, int position, long id);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
