/*
 * Describes one row of the "Session" table, a conversation list entry holding the peer ssi, last
 * message content, time and unread count. valueOf builds an entry from a chat message, choosing
 * which side of the message is the peer and asking SessionService for the unread count. compareTo
 * sorts entries newest first by their numeric time string. The int getters unbox the Integer
 * fields, so they throw if a field was never set, as happens after the no-argument constructor.
 */
package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.database.Table;

/**
 * 会话记录项
 */
@Table(name = "Session")
public class SessionItemEntity extends BaseEntity implements Comparable<SessionItemEntity> {

	// 对方SSI，群呼为组呼号，PTT上报为群成员呼号
	@Column(name = "ssi")
	public Integer ssi;
	// 会话ID
	@Column(name = "chatid")
	public Integer chatId;
	// 未读消息数目
	@Column(name = "unread")
	public Integer unread;
	// 会话时间
	@Column(name = "time")
	public String time;
	// 文字消息内容
	@Column(name = "content")
	public String content;
	// 成员SSI
	@Column(name = "groupCaller")
	public Integer groupCaller;
	// 主键
	@Column(name = "_id")
	public Integer _id;
	// 信息类型
	@Column(name = "type")
	public Integer type;
	// PTT状态
	@Column(name = "status")
	public Integer status;
	// 信息格式
	@Column(name = "transType")
	public Integer transType;

	public SessionItemEntity() {
		super();
	}
	
	public SessionItemEntity(Integer sessionId, int ssi, String time,
			String content, int transType, int groupSsi, int unread, int type,
			int status) {
		this.chatId = sessionId;
		this.ssi = ssi;
		this.time = time;
		this.content = content;
		this.transType = transType;
		this.groupCaller = groupSsi;
		this.unread = unread;
		this.type = type;
		this.status = status;
	}

	public static SessionItemEntity valueOf(ChatMsgEntity chatMessage) {

		if (chatMessage == null) {
			return null;
		}
		SessionItemEntity sesssion = new SessionItemEntity();

		SessionService sessionService = SessionService.resetParams();
		sesssion.content = chatMessage.getContent();
		sesssion.groupCaller = chatMessage.getSendSsi();
		sesssion.status = chatMessage.getStatus();
		sesssion.time = chatMessage.getEndTime();
		sesssion.transType = chatMessage.getTransType();
		sesssion.type = chatMessage.getType();
		sesssion.chatId = chatMessage._id;
		// True when the current user sent the message, found by comparing the sender ssi with the
		// session holder's ssi.
		Boolean isSend = chatMessage.getSendSsi() == MessageService.SessionHolder.ssi.intValue();
		// For transType 1 the receiver ssi is always the peer. Otherwise the peer is whichever
		// side is not the current user; for example, a message the user sent is filed under the
		// receiver's ssi.
		if (sesssion.transType.intValue() == 1) {
			sesssion.ssi = chatMessage.getReceivessi();
		} else {
			// ssi is sender's or receiver's ?
			sesssion.ssi = isSend ? chatMessage.receivessi : chatMessage.sendssi;
		}
		// Messages the user sent count as read; for incoming ones the unread count stored for the
		// peer is looked up.
		sesssion.unread = isSend ? 0 : sessionService
				.getUnreadCount(sesssion.ssi.intValue());
		return sesssion;

	}

	public String getContent() {
		return content;
	}

	public int getGroupCaller() {
		return groupCaller;
	}
	
	public long getSessionId() {
		// Throws when chatId is null, because the value is unboxed here.
		return this.chatId.intValue();
	}

	public int getSsi() {
		return ssi;
	}

	public Integer getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public int getTransType() {
		return transType;
	}

	public Integer getType() {
		return type;
	}

	public int getUnread() {
		return unread;
	}

	public int get_id() {
		return _id;
	}

	public void increaseUnread() {
		// unread must be set first, because the default constructor leaves it null and the
		// increment would then throw.
		this.unread++;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGroupCaller(int groupSsi) {
		this.groupCaller = groupSsi;
	}

	public void setSessionId(Integer sessionId) {
		this.chatId = sessionId;
	}

	public void setSsi(int ssi) {
		this.ssi = ssi;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public void set_id(int id) {
		this._id = id;
	}

	@Override
	public int compareTo(SessionItemEntity another) {
		// Times are parsed as longs, so a time that is not a number throws NumberFormatException.
		// Negating the result puts larger, newer times first; for example, "200" sorts before
		// "100".
		return Long.valueOf(this.time).compareTo(Long.valueOf(another.time))
				* (-1);
	}
	
}
