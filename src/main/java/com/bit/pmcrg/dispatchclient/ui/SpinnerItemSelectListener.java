/*
 * Records the spinner's selected position in the login activity's timeoutIndex as the chosen
 * item's index.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity activity;

    SpinnerItemSelectListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is zero-based in the adapter, and clearing the selection leaves the last
        // stored index unchanged.
        activity.timeoutIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // ignore
    }
}
