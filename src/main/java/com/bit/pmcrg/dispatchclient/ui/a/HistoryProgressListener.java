/*
 * Receives playback events from HistoryPlayer for one history item and updates its state and
 * progress. The adapter's posted refresh then redraws the row.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

class HistoryProgressListener implements com.bit.pmcrg.dispatchclient.media.PlaybackProgressListener {
    final HistoryAdapter adapter;
    final HistoryItem item;

    HistoryProgressListener(HistoryAdapter adapter_arg, HistoryItem item_arg) {
        adapter = adapter_arg;
        item = item_arg;
    }

    @Override
    public void onPlaybackCompleted() {
        // State 2 with progress 0 makes getView show the play button and an empty bar again.
        item.state = 2;
        item.progress = 0;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(int position, int total) {
        // A total of 0 counts as completion, which avoids dividing by zero.
        if(total==0){
            onPlaybackCompleted();
        }else{
            // Integer percent, for example position 1500 of 6000 gives 25.
            item.progress = position * 100 / total;
            adapter.notifyDataSetChanged();
        }
    }
}
