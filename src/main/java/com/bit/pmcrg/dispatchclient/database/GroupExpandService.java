/*
 * Reads and writes a group's mute flag in the GroupExpand table by ssi; resetParams returns the
 * one shared instance.
 */
package com.bit.pmcrg.dispatchclient.database;

import com.bit.pmcrg.dispatchclient.entity.GroupExpandEntity;

/**
 * DAO of the GroupExpand table. mute is 1 while a group's audio is on and 0 once it is muted; a
 * group without a row reads as GroupExpandEntity.empty(), so it is not muted.
 */
public class GroupExpandService extends EntityDao {
	private static GroupExpandService instance = new GroupExpandService();

	private GroupExpandService() {
		super("GroupExpand");
	}

	public static GroupExpandService resetParams() {
		return instance;
	}

	public boolean isMuted(int gssi) {
		GroupExpandEntity entity = where(whereEquals("GroupExpand.ssi", String.valueOf(gssi)))
				.findFirst(GroupExpandEntity.class);
		// Only a stored 0 counts as muted, and any other value reads as audible.
		return entity.mute == 0;
	}

	public void setMute(int gssi, boolean muted) {
		// A fresh entity carrying only gssi and mute is saved through the same ssi condition that
		// isMuted reads.
		GroupExpandEntity entity = new GroupExpandEntity();
		entity.gssi = gssi;
		entity.mute = muted ? 0 : 1;
		where(whereEquals("GroupExpand.ssi", String.valueOf(gssi))).save(entity);
	}
}
