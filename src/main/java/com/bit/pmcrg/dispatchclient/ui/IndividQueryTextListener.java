/*
 * Connects the contact search box to FragmentIndivid: every text change refilters the contact
 * list, and submitting hides the soft keyboard.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class IndividQueryTextListener implements SearchView.OnQueryTextListener {
    final FragmentIndivid fragment;

    IndividQueryTextListener(FragmentIndivid fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        fragment.filterContacts(newText);
        // Returning false leaves the SearchView's default handling of the change in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only while the input method is active, using the search view's
        // window token to identify the window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(fragment.searchView.getApplicationWindowToken(), 0);
        }

        return false;
    }
}
