/*
 * Scrolls the chat list to its last row as soon as its view gains focus, without the 200 ms delay
 * that the delayed variant uses.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.view.View;

class ChatFocusListener implements View.OnFocusChangeListener {
    final ChatActivity activity;

    ChatFocusListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // scroll the list to the bottom
            this.activity.chatListView.setSelection(this.activity.chatListView
                    .getCount() - 1);
        }
    }
}
