/*
 * Posted by ChatClickListener, this runnable jumps the chat list, reached through the listener's
 * activity, to its last row when it runs.
 */
package com.bit.pmcrg.dispatchclient.ui;

class ChatScrollRunnable implements Runnable {
    final ChatClickListener listener;

    ChatScrollRunnable(ChatClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.chatListView
                .setSelection(listener.activity.chatListView
                        .getCount() - 1);
    }
}
