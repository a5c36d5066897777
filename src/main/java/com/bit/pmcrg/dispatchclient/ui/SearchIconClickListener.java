/*
 * Expands the fragment's SearchView when the search icon is tapped, by setting it to the
 * non-iconified state.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class SearchIconClickListener implements View.OnClickListener {
    final FragmentIndivid fragment;

    SearchIconClickListener(FragmentIndivid fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.searchView.setIconified(false);
    }
}
