/*
 * Holds the views of one group row and toggles the group's sound on click. onClick flips
 * item.soundOff, swaps the icon and saves the new flag through GroupExpandService. When the voice
 * FSM is connected to this group's session, muting also calls applyVolume(false) and hangs up the
 * call. The item field must be set before any click.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.media.AudioPlayer;
import com.bit.pmcrg.dispatchclient.ui.ContextMenuData;
import com.bit.dispatchclient.util.CallController;
import com.jauker.widget.BadgeView;

public class GroupViewHolder implements View.OnClickListener{
    protected TextView nameView;
    protected TextView onlineLabel;
    protected TextView onlineNumberView;
    protected TextView speakingView;
    protected ImageView soundIcon;
    protected BadgeView unreadBadge;
    protected LinearLayout soundButton;
    public ContextMenuData<GroupTag> tag;
    
    GroupItem item;

    @Override
    public void onClick(View v) {
        // state stays null when there is no voice FSM, which skips every call-related step below.
        StateVars state = null;
        if (MessageService.voiceFsm != null)
            state = MessageService.voiceFsm.callStatus;

        if (! item.soundOff) {
            if (state != null && state.connected) {
                // Only the session currently connected is affected; muting another group leaves
                // the call running.
                if (item.ssi == state.sessionId.intValue()) {
                    AudioPlayer.getInstance().applyVolume(false);
                    CallController.hangUp(false);
                }
            }
            soundIcon.setImageResource(R.drawable.ic_sound_off);
            item.soundOff = true;
        } else {
            if (state != null && state.connected) {
                // Unmuting the connected group calls applyVolume(false) but leaves the call up.
                if (item.ssi == state.sessionId.intValue())
                    AudioPlayer.getInstance().applyVolume(false);
            }
            soundIcon.setImageResource(R.drawable.ic_sound_on);
            item.soundOff = false;
        }

        // Saving after the branch stores the flag in both directions.
        GroupExpandService.resetParams().setMute(item.ssi, item.soundOff);
    }
}
