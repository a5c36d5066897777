/*
 * Shows location messages as plain text and uses the raw content as the summary. A tap on a help
 * message pulls latitude and longitude out of it with a localized regex, marks the session read,
 * dispatches an event, and opens MainActivity with the coordinates and sender as extras.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.bit.dispatchclient.util.Messages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationRenderer extends ChatItemRenderer {
    public LocationRenderer(Context context, LayoutInflater inflater) {
        super(context,inflater);
    }

    @Override
    public View buildView(ChatMsgEntity msg) {
        View smsView = inflater.inflate(R.layout.chatmsg_template_sms, null);
        TextView textView = smsView.findViewById(R.id.msg_content);
        textView.setText(msg.content);
        return smsView;
    }

    @Override
    public String describe(SessionItemEntity si) {
        return si.content;
    }

    @Override
    public void onItemClick(ChatMsgEntity msgEntity, View itemView) {
        // Only content starting with the full-width bracket counts as a help message; any other
        // tap is ignored.
        if (msgEntity.content.startsWith("【")) {
            String str = (msgEntity.content);
            // The pattern text comes from the localized strings, and its groups 1 and 2 must
            // capture latitude and longitude as float-parseable text.
            String qwules = Messages.getString("紧急短信.我需要帮助.纬度.d.d.经度.d.d");
            Pattern pattern = Pattern.compile(qwules);
            Matcher m = pattern.matcher(str);
            float latitude = 0;
            float longitude = 0;
            if (m.find()) {
                String lati = m.group(1);
                String longi = m.group(2);
                latitude = Float.parseFloat(lati);
                longitude = Float.parseFloat(longi);
                if (!"".equals(m.group())) {
                    // Session bookkeeping and event 260 are keyed on the receiving id, while the
                    // activity receives the sender id as ssi together with type 1.
                    SessionService.resetParams().markRead(msgEntity.receivessi);
                    EventDispatcher.getInstance().dispatch(260,msgEntity.receivessi,0);
                    Intent intent = new Intent();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("ssi", msgEntity.sendssi);
                    intent.putExtra("type", 1);
                    // No FLAG_ACTIVITY_NEW_TASK is set, so the stored context must be an Activity
                    // for startActivity to succeed.
                    intent.setClass(context, MainActivity.class);
                    context.startActivity(intent);
                }
            }
        }
    }
}
