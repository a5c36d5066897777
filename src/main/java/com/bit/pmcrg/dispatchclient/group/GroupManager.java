/*
 * Holds the current group and saves its ssi in SharedPreferences under a key built from the
 * logged-in user's ssi. setContext restores the saved group, switchGroup sends a mode packet that
 * carries the group's mute state, and selectGroup changes the group, saves it and dispatches event
 * 57345.
 */
package com.bit.pmcrg.dispatchclient.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.bit.dispatchclient.util.ContextHolder;
import com.bit.dispatchclient.util.GroupPacketBuilder;
import com.bit.dispatchclient.util.SocketClient;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;

/**
 * The current group, ssi -1 while there is none. A switch asks the server to attach the group
 * (03 0B); the server's select (03 0C) then makes it current through selectGroup. The current
 * group is kept per user, so the next login selects it again.
 */
public class GroupManager extends ContextHolder {
    private static final GroupManager instance = new GroupManager();
    private ContactGroupEntity currentGroup = ContactGroupEntity.createDefault();

    public static GroupManager getInstance() {
        return instance;
    }

    @Override
    public void setContext(Context appContext) {
        // The saved group is read under the key of whichever user LoginParams holds at this
        // moment. A missing entry or -1 gives the default group with no ssi.
        super.setContext(appContext);
        int ssi = preferences().getInt(preferenceKey(), -1);
        currentGroup = ssi == -1 ? ContactGroupEntity.createDefault() : GroupInfoDao.resetParams().getFirstMember(ssi);
    }

    public ContactGroupEntity getCurrentGroup() {
        return currentGroup;
    }

    /**
     * -1 leaves the current group at once; any other group is only asked for.
     */
    public void switchGroup(int ssi) {
        if (ssi == -1) {
            selectGroup(ssi);
            return;
        }
        // The packet carries the group's stored mute flag. currentGroup stays as it is until
        // selectGroup runs.
        byte[] packet = GroupPacketBuilder.buildModePacket(ssi, GroupExpandService.resetParams().isMuted(ssi));
        SocketClient.getInstance().send(packet, 0, packet.length);
    }

    public void selectGroup(int ssi) {
        currentGroup = ssi == -1 ? ContactGroupEntity.createDefault() : GroupInfoDao.resetParams().getFirstMember(ssi);
        // apply writes in the background while the in-memory group is already updated. -1 is saved
        // as well, so the next setContext restores no group.
        preferences().edit().putInt(preferenceKey(), ssi).apply();
        // Listeners get the new ssi as the first argument, which is -1 when the group was left.
        EventDispatcher.getInstance().dispatch(57345, ssi, 0);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("GroupManager", Context.MODE_PRIVATE);
    }

    private String preferenceKey() {
        return "currentGroup" + LoginParams.getInstance().getSsi();
    }
}
