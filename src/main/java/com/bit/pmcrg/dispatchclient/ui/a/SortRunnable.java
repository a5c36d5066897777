/*
 * Sorts IndividAdapter's items in place using the elements' compareTo order when run.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import java.util.Collections;

class SortRunnable implements Runnable {
    final IndividAdapter adapter;

    SortRunnable(IndividAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        Collections.sort(adapter.items);
    }
}
