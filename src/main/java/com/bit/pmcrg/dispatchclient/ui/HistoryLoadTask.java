/*
 * Background step for paging message history: it loads the next batch from the fragment, appends
 * any result to the history adapter, then ends the list's loading state.
 */
package com.bit.pmcrg.dispatchclient.ui;

import java.util.List;

class HistoryLoadTask implements Runnable {
    final FragmentHistory fragment;

    HistoryLoadTask(FragmentHistory fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List messages = fragment.loadMoreMessages();

        if (messages != null) {
            fragment.historyAdapter.appendMessages(messages);
        }

        // Runs even when no messages came back, so the loading indicator always ends, and
        // noMoreHistory tells the list whether to allow further loads.
        fragment.historyListView.finishLoad(fragment.noMoreHistory);
    }
}
