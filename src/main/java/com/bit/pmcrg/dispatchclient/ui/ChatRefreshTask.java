/*
 * Loads another page of older chat messages, then passes the activity's noMoreHistory flag, read
 * after the load, to the list's load-complete state.
 */
package com.bit.pmcrg.dispatchclient.ui;

class ChatRefreshTask implements Runnable {
    final ChatActivity activity;

    ChatRefreshTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadMoreMessages();
        this.activity.chatListView.setLoadComplete(this.activity.noMoreHistory);
    }
}
