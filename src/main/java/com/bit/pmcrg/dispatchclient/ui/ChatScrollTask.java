/*
 * Jumps the activity's chat list to its last row by selecting index getCount() - 1 whenever it is
 * run or posted.
 */
package com.bit.pmcrg.dispatchclient.ui;

class ChatScrollTask implements Runnable {
    final ChatActivity activity;

    ChatScrollTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.chatListView
                .setSelection(this.activity.chatListView
                        .getCount() - 1);
    }
}
