/*
 * Wraps a contact member for display, reading its last session time and unread count from
 * SessionService when built and writing the session time back onto the entity. Sorting orders
 * items by online status, then by match with MessageService.SessionHolder.activeGroup, then by
 * activeGroup value.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.dispatchclient.util.TimeFormatter;

class ContactItem implements Comparable {
    public int ssi;
    public String name;
    public int unreadCount;
    public ContactMemberEntity member;
    public String lastTime = null;

    public ContactItem(ContactMemberEntity entity) {
        member = entity;
        ssi = entity.ssi;
        name = entity.name;

        // With no session, lastTime stays null and the entity's sessionTime becomes 0; otherwise
        // both come from the session's time.
        SessionItemEntity session = SessionService.resetParams().getSession(ssi);
        if (session == null) {
            entity.sessionTime = 0L;
        } else {
            lastTime = TimeFormatter.formatTimestampString(session.time);
            entity.sessionTime = Long.valueOf(session.time);
        }

        unreadCount = SessionService.resetParams().getUnreadCount(ssi);
    }

    // online first, then members of the current active group, then by group
    public int compareWith(ContactItem another) {
        Integer activeGroup = MessageService.SessionHolder.activeGroup;

        // Arguments are reversed so that online true sorts first: this true and another false
        // gives false.compareTo(true) = -1.
        int result = another.member.online.compareTo(member.online);
        if (result == 0) {
            // A match maps to 0 and a non-match to 1; e.g. this matches and another does not gives
            // 0 vs 1 = -1.
            result = Integer.valueOf(member.activeGroup.equals(activeGroup) ? 0 : 1).compareTo(Integer.valueOf(another.member.activeGroup.equals(activeGroup) ? 0 : 1));
            if (result == 0) {
                result = this.member.activeGroup.compareTo(another.member.activeGroup);
            }
        }

        return result;
    }

    @Override
    public int compareTo(Object another) {
        ContactItem contactItem = (ContactItem) another;
        return compareWith(contactItem);
    }
}
