/*
 * Runs the fragment's location, orientation and POI listener setup in that order.
 */
package com.bit.pmcrg.dispatchclient.ui;

class MapInitTask implements Runnable {
    final FragmentMap fragment;

    MapInitTask(FragmentMap fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initLocation();
        fragment.initOritationListener();
        fragment.initPOIListener();
    }
}
