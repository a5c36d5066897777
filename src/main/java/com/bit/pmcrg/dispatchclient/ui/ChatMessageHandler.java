/*
 * Applies incoming chat events to the open conversation. Each event is first filtered through
 * isForCurrentSession, and only matching messages update the screen's message list, adapter and
 * saved session. The list is moved to its last row only while the activity's refreshEnabled flag
 * is set. Messages for other conversations are dropped, and one code closes the screen when its
 * arg1 matches the contact.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.os.Handler;
import android.os.Message;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;

import java.util.List;

class ChatMessageHandler extends Handler {
    final ChatActivity activity;

    ChatMessageHandler(ChatActivity activity) {
        this.activity = activity;
    }

    /**
     * True if the contact sent it with transType 0, or it was addressed to the contact with
     * transType 1. A message sent by the current user also counts when addressed to the contact.
     */
    private boolean isForCurrentSession(ChatMsgEntity entity) {
        // Example: with contact 1001, a message sent by 1001 with transType 0 matches the first
        // clause, while the same message with transType 1 does not.
        return (entity.getSendSsi() == this.activity.getContactSsi() && entity
                .getTransType() == 0)
                || (entity.getReceivessi() == this.activity.getContactSsi() && entity
                .getTransType() == 1)
                || (entity.getSendSsi() == MessageService.SessionHolder.ssi.intValue() && entity
                .getReceivessi() == this.activity.getContactSsi());
    }

    /**
     * Hands the message to the adapter's updateMessage without adding it to activity.messages.
     * Callers that also need it in that list add it first, as the 40963 branch does.
     */
    private void appendMessage(ChatMsgEntity entity) {
        this.activity.chatAdapter.updateMessage(entity);
        if (this.activity.refreshEnabled) {
            this.activity.chatListView
                    .setSelection(this.activity.chatListView
                            .getCount() - 1);
        }
    }

    /**
     * Replaces the screen's session item with one built from this message and sets its unread
     * count to 0 before saving, so the conversation being viewed is stored with nothing unread.
     */
    private void updateSession(ChatMsgEntity entity) {
        this.activity.sessionItem = SessionItemEntity.valueOf(entity);
        this.activity.sessionItem.setUnread(0);
        SessionService.resetParams().saveSession(this.activity.sessionItem);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 513:
            // Both codes append the message and also rewrite the stored session from it.
            case 45058: {
                ChatMsgEntity entity = (ChatMsgEntity) msg.obj;

                if (isForCurrentSession(entity)) {
                    appendMessage(entity);
                    updateSession(entity);
                }
                break;
            }
            case 514: {
                ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
                if (isForCurrentSession(entity)) {
                    // Here the message goes straight into activity.messages and the adapter is
                    // only notified. When the adapter is still null, the message is kept in the
                    // list without any refresh.
                    this.activity.messages.add(entity);
                    if (this.activity.chatAdapter != null) {
                        this.activity.chatAdapter.notifyDataSetChanged();
                        if (this.activity.refreshEnabled) {
                            this.activity.chatListView
                                    .setSelection(this.activity.chatListView
                                            .getCount() - 1);
                        }
                    }
                }
                break;
            }
            case 516: {
                List<ChatMsgEntity> messageList = (List<ChatMsgEntity>) msg.obj;

                // Set when at least one message matches. The adapter is then notified and the list
                // scrolled once for the whole batch; nothing happens when no message matches.
                boolean hasMessageInCurrentSession = false;

                for (ChatMsgEntity msgEntity : messageList) {
                    if (isForCurrentSession(msgEntity)) {
                        this.activity.messages.add(msgEntity);
                        hasMessageInCurrentSession = true;
                    }
                }

                if (hasMessageInCurrentSession
                        && this.activity.chatAdapter != null) {
                    this.activity.chatAdapter.notifyDataSetChanged();
                    if (this.activity.refreshEnabled) {
                        this.activity.chatListView
                                .setSelection(this.activity.chatListView
                                        .getCount() - 1);
                    }
                }
                break;
            }
            case 40963: {
                ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
                if (isForCurrentSession(entity)) {
                    // This code both adds the message to activity.messages and passes it to
                    // appendMessage, whereas 40962 only calls appendMessage.
                    this.activity.messages.add(entity);
                    appendMessage(entity);
                }
                break;
            }
            case 40962: {
                ChatMsgEntity entity = (ChatMsgEntity) msg.obj;
                if (isForCurrentSession(entity)) {
                    appendMessage(entity);
                }
                break;
            }
            case 57348: {
                // arg1 is compared with the contact's ssi. With no break, control then falls into
                // default, which only breaks.
                if (msg.arg1 == this.activity.getContactSsi()) {
                    // finish user activity
                    this.activity.finish();
                }
            }
            default: {
                break;
            }
        }
    }
}
