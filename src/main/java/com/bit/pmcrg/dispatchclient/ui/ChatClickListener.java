/*
 * Handles clicks on the chat screen. While a soft keyboard is active, it schedules a jump to the
 * last chat row 200 ms later through the list's message queue.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ChatClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ChatClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) this.activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no input method is active, the click does nothing.
        if (imm.isActive()) {
            this.activity.chatListView.postDelayed(new ChatScrollRunnable(
                            this), 200
            );
        }
    }
}
