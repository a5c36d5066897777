package com.bit.pmcrg.dispatchclient.entity;

import com.bit.pmcrg.dispatchclient.db.DbColumn;
import com.bit.pmcrg.dispatchclient.db.DbTable;

@DbTable(value = "Chat")
public class ChatMsgGroupEntity extends ChatMsgEntity{

	// name and avatar come from the joined GroupInfo table
	 @DbTable(value = "GroupInfo")
	@DbColumn(value = "name")
	public String name;

	@DbTable( value = "GroupInfo")
	@DbColumn(value = "avatar")
	public String avatar;

	@DbColumn(value = "serverid")
	public Integer serverId;
	
	@DbColumn(value="_id")
	public Integer _id;
	
	@DbColumn(value = "sender")
	public Integer sendssi;

	@DbColumn(value = "starttime")
	public String time;
	
	@DbColumn(value = "endtime")
	public String endTime;
	
	@DbColumn(value = "type")
	public Integer type;
	
	@DbColumn(value = "transtype")
	public Integer transType;
	
	@DbColumn(value = "receiver")
	public Integer receivessi;
	
	@DbColumn(value = "content")
	public String content;

	@DbColumn(value = "callid")
	public Integer callId;
	
	@DbColumn(value = "status")
	public Integer status;
	
}
