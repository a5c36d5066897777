/*
 * Enters search mode: marks the fragment as searching and hides contactDisplay with GONE, so it
 * takes no layout space, until IndividSearchCloseListener restores it.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class SearchHideClickListener implements View.OnClickListener {
    final FragmentIndivid fragment;

    SearchHideClickListener(FragmentIndivid fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchActive = true;
        fragment.contactDisplay.setVisibility(View.GONE);
    }
}
