/*
 * Keeps Session rows through the EntityDao builder: each query sets a where condition on ssi or
 * chatid and then saves, finds or deletes. Lookups by ssi return the first matching row or null.
 * markRead and loadSession build or change an entity and write it back through saveSession.
 */
package com.bit.pmcrg.dispatchclient.database;

import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;

import java.util.ArrayList;

/**
 * DAO of the Session table: one row per counterpart, the contact's ssi or, for a group chat, the
 * group's ssi. chatid is the row id of the session's latest message.
 */
public class SessionService extends EntityDao {
	private static SessionService instance = new SessionService();

	private SessionService() {
		super("Session");
	}

	public static SessionService resetParams() {
		return instance;
	}

	/**
	 * Updates the counterpart's row, or inserts one when there is none.
	 */
	public void saveSession(SessionItemEntity session) {
		if (session == null) {
			return;
		}
		where(whereEquals("Session.ssi", String.valueOf(session.ssi))).save(session);
	}

	public SessionItemEntity getSession(int ssi) {
		ArrayList<SessionItemEntity> sessions = where(whereEquals("Session.ssi", String.valueOf(ssi)))
				.limit(1).findAll(SessionItemEntity.class);
		return sessions.isEmpty() ? null : sessions.get(0);
	}

	public int getUnreadCount(int ssi) {
		SessionItemEntity session = getSession(ssi);
		// A counterpart without a row has no unread messages.
		return session == null ? 0 : session.unread;
	}

	/**
	 * True when the message is the latest one of some session.
	 */
	public boolean hasSession(int chatId) {
		// This matches on chatid, not ssi, and limit(1) is enough because only existence is asked.
		return !where(whereEquals("Session.chatid", String.valueOf(chatId)))
				.limit(1).findAll(SessionItemEntity.class).isEmpty();
	}

	public void removeSession(int ssi) {
		where(whereEquals("Session.ssi", String.valueOf(ssi))).deleteMatching();
	}

	public void markRead(int ssi) {
		SessionItemEntity session = getSession(ssi);
		if (session != null) {
			// Only the unread count changes; the rest of the row is written back as it was read.
			session.unread = 0;
			saveSession(session);
		}
	}

	/**
	 * Rebuilds a session from its latest message, e.g. once a call record is complete.
	 */
	public void loadSession(int chatId) {
		saveSession(SessionItemEntity.valueOf(ChatMsgDao.resetParams().queryById(chatId)));
	}

	public void clearAll() {
		deleteAll();
	}

	/**
	 * After a login the sessions are read afresh from the user's database.
	 */
	public void reloadSessions() {
		// Only the cached query results for this table are dropped, so the next query reads the
		// table again. No row is changed.
		KeyValueStore.clear(tableName);
	}
}
