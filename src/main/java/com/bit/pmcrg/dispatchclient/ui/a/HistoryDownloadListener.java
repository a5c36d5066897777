/*
 * Receives playback progress for one history row and writes it into the item of the owning
 * HistoryItemClickListener2, redrawing the adapter on every callback.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import com.bit.pmcrg.dispatchclient.media.PlaybackProgressListener;

class HistoryDownloadListener implements PlaybackProgressListener {
    final HistoryItemClickListener2 listener;

    HistoryDownloadListener(HistoryItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onPlaybackCompleted() {
        listener.item.state = 2;
        listener.item.progress = 0;
        listener.adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(int current, int total) {
        if (total == 0) {
            listener.item.progress = 0;
        } else {
            // Integer percentage, e.g. 3 of 8 gives 300 / 8 = 37; a zero total yields 0 instead of
            // dividing.
            listener.item.progress = current * 100 / total;
        }
        listener.adapter.notifyDataSetChanged();
    }
}
