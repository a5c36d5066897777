/*
 * Posts a scroll to the last chat row 200 ms after its view gains focus. Losing focus does
 * nothing.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class ChatDelayedFocusListener implements View.OnFocusChangeListener {
    final ChatActivity activity;

    ChatDelayedFocusListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.activity.chatListView.postDelayed(new ChatDelayedScrollRunnable(
                    this), 200);
        }
    }


}
