/*
 * Reads and changes rows of the Chat table through one eagerly created instance returned by
 * resetParams. Most queries go through queryMessages, which combines a message-type filter, an
 * optional conversation filter, a paging bound on _id and a row limit, and returns rows newest
 * first. Deleting a message can also rebuild the session entry for its conversation from the
 * latest remaining message.
 */
package com.bit.pmcrg.dispatchclient.database;

import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;

import java.util.List;

public class ChatMsgDao extends EntityDao {

	private static ChatMsgDao instance = new ChatMsgDao();

	public static ChatMsgDao resetParams() {
		return instance;
	}

	private ChatMsgDao() {
		super("Chat");
	}

	public List<ChatMsgEntity> queryRecent(int count) {
		return queryMessages(0, -1, count, 0);
	}

	public List<ChatMsgEntity> queryPage(int startKey, int pageSize) {
		return queryMessages(0, startKey, pageSize, 0);
	}

	public List<ChatMsgEntity> queryByReceiver(int receiver) {
		return queryMessages(receiver, -1, -1, 2);
	}

	public List<ChatMsgEntity> queryAllByTarget(int type) {
		return queryMessages(type, -1, -1, 2);
	}

	public List<ChatMsgEntity> queryPageByType(int type, int startKey, int pageSize) {
		return queryMessages(type, startKey, pageSize, 3);
	}

	public List<ChatMsgEntity> queryPageByReceiver(int receiver, int pageSize) {
		return queryMessages(receiver, -1, pageSize, 3);
	}

	/**
	 * receiver 0 skips the conversation filter, startKey -1 skips the _id bound and pageSize -1
	 * skips the limit.
	 */
	private List<ChatMsgEntity> queryMessages(int receiver, int startKey, int pageSize, int filter) {
		WhereClause clause;
		// filter selects which message types are included
		switch (filter) {
			// Filter 0 keeps types 1 and 2, filter 1 types 0 and 3 to 7, filter 2 only type 3, and
			// any other value, such as 3, adds no type condition.
			case 0:
				clause = whereEquals("Chat.type", String.valueOf(2)).or(whereEquals("Chat.type", String.valueOf(1)));
				break;
			case 1:
				clause = whereEquals("Chat.type", String.valueOf(0)).or(whereEquals("Chat.type", String.valueOf(3)))
						.or(whereEquals("Chat.type", String.valueOf(4))).or(whereEquals("Chat.type", String.valueOf(5)))
						.or(whereEquals("Chat.type", String.valueOf(6))).or(whereEquals("Chat.type", String.valueOf(7)));
				break;
			case 2:
				clause = whereEquals("Chat.type", String.valueOf(3));
				break;
			default:
				clause = new WhereClause();
				break;
		}

		// A receiver found in the group cache matches group traffic sent to it; any other id
		// matches direct traffic where it is the sender or the receiver.
		if (receiver != 0) {
			if (GroupInfoDao.resetParams().contains(receiver)) {
				clause = clause.and(whereEquals("Chat.transtype", String.valueOf(1))).
						and(whereEquals("Chat.receiver", String.valueOf(receiver)));
			} else {
				clause = clause.and(whereEquals("Chat.transtype", String.valueOf(0)))
						.and(whereEquals("Chat.sender", String.valueOf(receiver)).or(whereEquals("Chat.receiver", String.valueOf(receiver))));
			}
		}
		// Rows with _id below startKey form the next older page; for example queryPage(100, 20)
		// returns up to 20 rows with _id 99 or less and type 1 or 2.
		if (startKey != -1) {
			clause = clause.and(whereLessThan("Chat._id", String.valueOf(startKey)));
		}

		return pageSize == -1 ?
				where(clause).orderBy("Chat._id desc").findAll(ChatMsgEntity.class) :
				where(clause).orderBy("Chat._id desc").limit(pageSize).findAll(ChatMsgEntity.class);
	}

	/**
	 * When the conversation has no rows left, its session entry is removed and null is returned.
	 */
	private ChatMsgEntity getLastMessage(int targetId) {
		ChatMsgEntity chat;
		if (GroupInfoDao.resetParams().contains(targetId)) {
			chat = selection("Chat").
					where(whereEquals("Chat.transType", String.valueOf(1)).and(whereEquals("Chat.receiver", String.valueOf(targetId)))).
					orderBy("Chat._id desc").findFirst(ChatMsgEntity.class);
		} else {
			chat = selection("Chat").
					where(whereEquals("Chat.transType", String.valueOf(0))
							.and(whereEquals("Chat.receiver", String.valueOf(targetId)).or(whereEquals("Chat.sender", String.valueOf(targetId))))).
					orderBy("Chat._id desc").findFirst(ChatMsgEntity.class);
		}
		if (chat == null) {
			SessionService.resetParams().removeSession(targetId);
		}
		return chat;
	}

	public long insert3(ChatMsgEntity item) {
		return insert2(item);
	}

	public ChatMsgEntity queryById(int id) {
		return where(whereEquals("Chat._id", String.valueOf(id))).findFirst(ChatMsgEntity.class);
	}

	public void update3(ChatMsgEntity item) {
		where(whereEquals("Chat._id", String.valueOf(item.get_id()))).updateFiltered(item);
	}

	/**
	 * The row is deleted first so getLastMessage sees the next newest one; the session is
	 * rewritten from it only when hasSession is true for messageId and a message remains.
	 */
	public void deleteAndRefresh(final int messageId, int targetId) {
		where(whereEquals("Chat._id", String.valueOf(messageId))).deleteMatching();
		final SessionService service = SessionService.resetParams();
		if (service.hasSession(messageId)) {
			ChatMsgEntity lastChat = getLastMessage(targetId);
			if (lastChat != null) {
				service.saveSession(SessionItemEntity.valueOf(lastChat));
			}
		}
	}

	public void deleteByTarget(int targetId) {
		where(whereEquals("Chat.receiver", String.valueOf(targetId)).or(whereEquals("Chat.sender", String.valueOf(targetId)))).deleteMatching();
	}

	/**
	 * Every row with status 4 gets status 2, written through a blank entity.
	 */
	public void resetSendingStatus() {
		final ChatMsgEntity message = new ChatMsgEntity();
		message.status = 2;
		where(whereEquals("Chat.status", String.valueOf(4))).updateFiltered(message);
	}

	public void clear() {
		deleteAll();
	}
}
