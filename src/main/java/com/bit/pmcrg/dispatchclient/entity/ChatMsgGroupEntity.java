/*
 * Maps one Chat table row onto public fields named by column annotations, with the display name
 * and avatar taken from the joined GroupInfo table. This lets a message in a group conversation
 * carry its group's label and picture.
 */
package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.database.Column;
import com.bit.pmcrg.dispatchclient.database.Table;

@Table(name = "Chat")
public class ChatMsgGroupEntity extends ChatMsgEntity{

	// name and avatar come from the joined GroupInfo table
	 @Table(name = "GroupInfo")
	@Column(name = "name")
	public String name;

	@Table(name = "GroupInfo")
	@Column(name = "avatar")
	public String avatar;

	@Column(name = "serverid")
	public Integer serverId;
	
	@Column(name = "_id")
	public Integer _id;
	
	@Column(name = "sender")
	public Integer sendssi;

	/**
	 * Start and end times are kept as strings, as read from their columns.
	 */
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
