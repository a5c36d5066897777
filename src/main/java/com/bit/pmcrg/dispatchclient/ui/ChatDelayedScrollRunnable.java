/*
 * Posted by the delayed focus listener, this runnable reaches the chat list through that
 * listener's activity.
 */
package com.bit.pmcrg.dispatchclient.ui;

class ChatDelayedScrollRunnable implements Runnable {
    final ChatDelayedFocusListener listener;

    ChatDelayedScrollRunnable(ChatDelayedFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Selecting index getCount() - 1 moves the list to its last row; with 30 rows that is
        // index 29.
        listener.activity.chatListView.setSelection(listener.activity.chatListView.getCount() - 1);
    }
}
