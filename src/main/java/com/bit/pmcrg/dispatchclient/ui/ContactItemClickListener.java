/*
 * Returns the picked contact to the caller of the contact picker. It puts the row's ssi and the
 * fragment's type in the result intent, clears the emergency-current-group setting and finishes
 * the picker.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bit.pmcrg.dispatchclient.entity.SettingParams;

class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final ContactListFragment fragment;

    ContactItemClickListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Rows hold the ssi as a String, so it is parsed into an Integer; a non-numeric value
        // throws NumberFormatException.
        intent.putExtra("ssi", Integer.valueOf((String) fragment.items.get(position).get("ssi")));
        intent.putExtra("type", fragment.type);
        fragment.activity.setResult(Activity.RESULT_OK, intent);
        SettingParams.getInstance().setIsEmergencyCurrentGroup(false);
        fragment.activity.finish();
    }
}
