/*
 * Makes a click on a history row act like a click on its visible control. The first visible one of
 * download, play and pause is clicked, in that order. Rows in state -1 ignore the click, and the
 * play-stop button is never triggered this way.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener{
    final HistoryAdapter adapter;
    final HistoryItem item;
    final HistoryItemClickListener2 holder;

    HistoryItemClickListener(HistoryAdapter adapter_param, HistoryItem item_param,
                             HistoryItemClickListener2 holder_param) {
        adapter = adapter_param;
        item = item_param;
        holder = holder_param;
    }

    @Override
    public void onClick(View v) {
        if(item.state!=-1){
            if(holder.downloadButton.getVisibility()==View.VISIBLE){
                holder.downloadButton.performClick();
            }else if(holder.playButton.getVisibility()==View.VISIBLE){
                holder.playButton.performClick();
            }else if(holder.pauseButton.getVisibility()==View.VISIBLE){
                holder.pauseButton.performClick();
            }
        }
    }
}
