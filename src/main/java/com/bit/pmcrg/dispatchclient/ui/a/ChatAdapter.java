/*
 * Adapts a list of chat messages for a list view: updateMessage swaps in a changed message and
 * refreshes, and getView hands each message to a ChatMsgAdapter for rendering. Rows are split into
 * two view types by whether the sender's ssi matches the session holder in MessageService.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.chatview.ChatMsgAdapter;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;

import java.util.List;
import java.util.ListIterator;

public class ChatAdapter extends BaseAdapter{

    ContactMemberEntity currentMember;

    /**
     * The caller's list is kept as given, so later changes the caller makes to it show up here
     * after a refresh.
     */
    private List<ChatMsgEntity> messages;
    private ChatMsgAdapter itemRenderer;

    public ChatAdapter(Context ctx,List<ChatMsgEntity> msgs) {
        messages = msgs;
        currentMember = MessageService.SessionHolder;
        itemRenderer = new ChatMsgAdapter(ctx);
    }

    // Replaces the stored message with the same id, searching from the end
    synchronized public void updateMessage(ChatMsgEntity msg) {
        // Stops at the first match from the end; if no stored message has that id, nothing changes
        // and no refresh is sent.
        ListIterator<ChatMsgEntity> iter = messages.listIterator(messages.size());
        while (iter.hasPrevious())
            if (iter.previous()._id.equals(msg._id)) {
                iter.set(msg);
                notifyDataSetChanged();
                break;
            }
    }

    @Override
    public int getCount() {
        return messages.size();
    }
    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public int getViewTypeCount() {
        // Two view types, matching the 1 and 0 values from getItemViewType.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        ChatMsgEntity entity = messages.get(position); 
        // Reads MessageService.SessionHolder on each call rather than currentMember, so a message
        // whose getSendSsi equals the holder's ssi gets type 1 and every other message gets type
        // 0.
        if (entity.getSendSsi() == MessageService.SessionHolder.ssi.intValue())
            return 1;
        else
            return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ChatMsgEntity entity = messages.get(i);
        // Passes the recycled view and the position through, so ChatMsgAdapter decides whether to
        // reuse the view.
        return itemRenderer.getView(entity,view,i);
    }
}
