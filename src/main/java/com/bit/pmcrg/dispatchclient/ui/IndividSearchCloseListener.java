/*
 * Restores the normal contact view when the search box closes. It clears searchActive, makes
 * contactDisplay visible again and removes the adapter's filter, reversing what
 * SearchHideClickListener set up.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.widget.SearchView;

import com.bit.pmcrg.dispatchclient.ui.a.IndividAdapter;

class IndividSearchCloseListener implements SearchView.OnCloseListener {
    final FragmentIndivid fragment;

    IndividSearchCloseListener(FragmentIndivid fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onClose() {
        fragment.searchActive = false;
        fragment.contactDisplay.setVisibility(View.VISIBLE);
        ((IndividAdapter)fragment.contactList.getAdapter()).resetFilter();
        // Returning false lets SearchView perform its own close behaviour as well.
        return false;
    }
}
