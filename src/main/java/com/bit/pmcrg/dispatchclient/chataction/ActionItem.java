/*
 * Declares one chat action entry: its title, visibility, request code, click handling,
 * activity-result handling and item id.
 */
package com.bit.pmcrg.dispatchclient.chataction;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

public interface ActionItem {

	String getTitle();

    int getRequestCode();

	boolean isVisible();

	void onItemClick(AdapterView<?> adapterView, View view, int index, long id);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	long getItemId();

}
