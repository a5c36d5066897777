/*
 * Binds rows of the contact list adapter: each image view is filled through the shared image
 * loader, using the bound value as a String source.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bit.pmcrg.dispatchclient.e.ImageLoaderManager;

class ContactImageBinder implements SimpleAdapter.ViewBinder {
    final ContactSelectActivity activity;

    ContactImageBinder(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean setViewValue(View v, Object data, String textRepresentation) {
        if ((v instanceof ImageView)) {
            ImageView img = (ImageView) v;
            ImageLoaderManager.getInstance().displayImage((String) data, img);
            return true;
        }
        // Returning false for any other view lets SimpleAdapter bind it itself, for example by
        // setting text on the name and ssi text views.
        return false;
    }
}
