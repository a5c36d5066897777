/*
 * Builds one chat-list row per message. getView inflates or reuses a left or right bubble layout,
 * then fills in the sender name, the time, the send-status icon and the voice length. It asks the
 * renderer registered for the message type to build the content view. Renderers live in a
 * RendererMap keyed by type codes 0 to 7, and getSummary asks the same renderer for a one-line
 * session description. Clicks on the content area go through MsgClickListener to that renderer.
 * Long clicks go to the hosting ChatActivity, so the context passed in must be that activity.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.dispatchclient.util.TimeFormatter;

/**
 * @类名 ChatMsgAdapter<br>
 * @描述 聊天消息列表视图适配器<br>
 */

public class ChatMsgAdapter
{

    /**
     * Shared with RendererMap, which passes it to every renderer it creates.
     */
    LayoutInflater inflater;
    protected Context context;
    private TimeFormatter timeFormatter;
    SparseArray<ContentRenderer> renderers;


    /**
     * @构造函数 ChatMsgAdapter<br>
     * @参数 Context context
     */
    public ChatMsgAdapter(Context context)
    {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.timeFormatter = new TimeFormatter();
        // Must come after the inflater is assigned, because RendererMap reads adapter.inflater
        // while it builds its renderers.
        renderers = new RendererMap(this, context);
    }

    // 0，为收方
    // 1，为发方
    protected int getSideIndex(ChatMsgEntity entity)
    {
        // A message counts as sent by this user when its sender ssi equals the current session's
        // ssi. That choice decides the bubble side and which name is shown.
        if (entity.getSendSsi() == MessageService.SessionHolder.ssi.intValue())
            return 1;
        return 0;
    }

    public View getView(ChatMsgEntity entity, View convertView, int position)
    {
        final int side = getSideIndex(entity);
        // The layout is chosen only when a new row is inflated; a convertView passed in is reused
        // with whatever layout it already has.
        final int resId = side == 1 ? R.layout.chatting_item_right : R.layout.chatting_item_left;
        ChatViewHolder viewHolder;
        if (convertView == null)
        {
            // Caching the child views in a ChatViewHolder on the row's tag lets recycled rows skip
            // the findViewById lookups.
            convertView = inflater.inflate(resId, null);

            viewHolder = new ChatViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_msg_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_msg_time);
            viewHolder.contentLayout = (ViewGroup) convertView.findViewById(R.id.ll_chat_content);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_msg_status);
            viewHolder.voiceTimeView = (TextView) convertView.findViewById(R.id.txt_voice_message_time);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ChatViewHolder) convertView.getTag();

        // get the name
        if (side == 0)
            viewHolder.nameView.setText(ContactCache.resetParams().getNameOrSsi(entity.getSendSsi()));
        else
            viewHolder.nameView.setText(MessageService.SessionHolder.name);
            // 内容设置
        viewHolder.contentLayout.removeAllViews();

        // 根据消息的类型，显示消息的内容

        viewHolder.contentLayout.addView(renderers.get(entity.getType()).buildView(entity));
        // Cleared on every bind so a reused row never keeps the duration of the voice message it
        // showed before.
        viewHolder.voiceTimeView.setText("");
        //语音消息：显示语音时长
        if (entity.getType() == 6) {
            // Type 6 content is expected as two "|"-separated parts, the second being a length in
            // seconds. For "x|2.6" the label becomes 3"; anything under 0.5 rounds to 0 and is
            // shown as 1".
            String[] contents = entity.content.split("\\|");
            if (contents.length == 2) {
                int duration = Math.round(Float.parseFloat(contents[1]));
                if (duration == 0) duration = 1;
                viewHolder.voiceTimeView.setText(" " + duration + "\"");//设置语音时长
            }
        }
        //长按操作
        // 消息长按事件
        final ChatActivity listener = (ChatActivity) context;
            // The listener hands the row view and this entity to the activity's
            // ChatItemCallback.bind.
            viewHolder.contentLayout.setOnLongClickListener(new MsgLongClickListener(this, listener, entity));
            // 消息时间设置

        if (position == 0 || timeFormatter.isValid(entity.getEndTime())) {
            // Shown for the first row or any valid end time. Otherwise the row's time is hidden.
            viewHolder.timeView.setText(timeFormatter.formatTimeSafely(entity.getEndTime()));
            // The first row always shows a time, even when isValid rejected the end time and
            // formatTimeSafely has to format it anyway.
            viewHolder.timeView.setVisibility(View.VISIBLE);
        } else {
            // 将没有的时间隐藏
            viewHolder.timeView.setVisibility(View.GONE);
        }

        // 发送状态设置
        switch (entity.status)
        {
            // Status 2 and 3 show the failed icon, 0 and 1 hide the icon, and 4 shows the sending
            // icon; any other value leaves the icon as the reused row had it.
            case 2:
            case 3:
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.msg_failed);
                break;
            case 0:
            case 1:
                viewHolder.statusIcon.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageResource(R.drawable.msg_sending);
                break;
        }
        // A new listener on each bind makes the click go to the renderer for this row's current
        // entity.
        viewHolder.contentLayout.setOnClickListener(new MsgClickListener(this, entity));
        return convertView;
    }

    // 获取会话消息的内容
    public String getSummary(SessionItemEntity entity)
    {
        // Session items use the same type codes as chat messages, so the renderer that draws a
        // message also writes its summary text.
        return renderers.get(entity.getType()).describe(entity);
    }

}
