/*
 * Scheduled by MessageBatcher to deliver the messages that built up during the batch delay.
 * Holding the pendingMessages lock, it turns alert 10 off and dispatches event 516 with a copy of
 * the queue. It then empties the queue and resets sendCount.
 */
package com.bit.pmcrg.dispatchclient.sms;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.MediaController;

import java.util.LinkedList;

final class FlushTask implements Runnable {
    @Override
    public void run() {
        synchronized (MessageBatcher.pendingMessages) {
            if (!MessageBatcher.pendingMessages.isEmpty()) {
                MediaController.getInstance().setAlert(10, false);
                EventDispatcher.getInstance().dispatch(Integer.valueOf(516),
                    new LinkedList<ChatMsgEntity>(MessageBatcher.pendingMessages));
                MessageBatcher.pendingMessages.clear();
                MessageBatcher.sendCount = 0;
            }
        }
    }
}
