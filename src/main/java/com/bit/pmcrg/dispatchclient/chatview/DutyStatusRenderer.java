/*
 * Renders duty-status messages whose content is a numeric code, mapping five known codes to
 * localized labels both for the chat bubble and for the session-list summary; tapping such a
 * bubble does nothing.
 */
package com.bit.pmcrg.dispatchclient.chatview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.dispatchclient.util.Messages;

public class DutyStatusRenderer extends ChatItemRenderer {
    public DutyStatusRenderer(Context context, LayoutInflater inflater) {
        super(context,inflater);
    }

    @Override
    public View buildView(ChatMsgEntity msg) {
        // Inflated without a parent, reusing the plain SMS bubble layout and setting only its
        // text.
        View smsView = inflater.inflate(R.layout.chatmsg_template_sms, null);
        TextView textView = smsView.findViewById(R.id.msg_content);
        String text = null;

        // Content must parse as an integer or Integer.valueOf throws NumberFormatException; a code
        // outside the five cases leaves text null, so the bubble shows no text.
        switch (Integer.valueOf(msg.content)) {
            case 36869:
                text = Messages.getString("上班");
                break;
            case 36870:
                text = Messages.getString("下班");
                break;
            case 32790:
                text = Messages.getString("执勤");
                break;
            case 36872:
                text = Messages.getString("巡逻");
                break;
            case 36871:
                text = Messages.getString("吃饭");
                break;
            default:
                break;
        }
        textView.setText(text);
        return smsView;
    }

    @Override
    public String describe(SessionItemEntity si) {
        String text = null;

        // Same code table as buildView, read from the session item; an unknown code returns null,
        // so callers must cope with a missing summary.
        switch (Integer.valueOf(si.content)) {
            case 36869:
                text = Messages.getString("上班");
                break;
            case 36870:
                text = Messages.getString("下班");
                break;
            case 32790:
                text = Messages.getString("执勤");
                break;
            case 36872:
                text = Messages.getString("巡逻");
                break;
            case 36871:
                text = Messages.getString("吃饭");
                break;

            default:
                break;
        }
        return text;
    }

    /**
     * Duty-status bubbles have no tap action.
     */
    @Override
    public void onItemClick(ChatMsgEntity msgEntity, View itemView) {

    }
}
