/*
 * Holds the list state of one contact group: its ssi, plus an unread count and mute flag read from
 * the session and group-expand services when the item is built. Sorting and equality both compare
 * only the ssi.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;

public class GroupItem implements Comparable {
    public ContactGroupEntity group;
    public final int ssi;
    public int unreadCount;
    public boolean soundOff;
    public String speakingUser;

    public GroupItem(ContactGroupEntity group_arg) {
        
        group = group_arg;
        ssi = group.ssi;
        // Values read here are a snapshot; later changes in the services do not update this item.
        unreadCount = SessionService.resetParams().getUnreadCount(ssi);
        soundOff = GroupExpandService.resetParams().isMuted(ssi);
        speakingUser = "";
    }
    public int compareBySsi(GroupItem other) {
        // For example, ssi 3 against ssi 7 gives a negative result, so lists sort by ascending
        // ssi.
        return Integer.valueOf(this.ssi).compareTo(other.ssi);
    }
    // Comparable interface
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if the argument is not a GroupItem.
        return compareBySsi((GroupItem) o);
    }
    @Override
    public boolean equals(Object o) {
        return (o instanceof GroupItem && this.ssi == ((GroupItem) o).ssi);
    }
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
