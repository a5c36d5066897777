/*
 * Maps the same Chat row shape as the group entity, but the name and avatar come from UserInfo, so
 * each message carries a user's display details.
 */
package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;

@Table(name = "Chat")
public class ChatMsgUserEntity extends ChatMsgEntity{

	/**
	 * Fields with their own Table annotation name UserInfo rather than the class-level Chat table.
	 */
	@Table(name = "UserInfo")
	@Column(name = "name")
	public String name;

	@Table(name = "UserInfo")
	@Column(name = "avatar")
	public String avatar;

	@Column(name = "serverid")
	public Integer serverId;
	
	@Column(name = "_id")
	public Integer _id;
	
	@Column(name = "sender")
	public Integer sendssi;

	@Column(name = "starttime")
	public String time;
	
	@Column(name = "endtime")
	public String endTime;
	
	@Column(name = "type")
	public Integer type;
	
	@Column(name = "transtype")
	public Integer transType;
	
	@Column(name = "receiver")
	public Integer receivessi;
	
	@Column(name = "content")
	public String content;
	
	@Column(name = "callid")
	public Integer callId;
	
	@Column(name = "status")
	public Integer status;
	
}
