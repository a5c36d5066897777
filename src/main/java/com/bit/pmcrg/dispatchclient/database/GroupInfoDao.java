/*
 * Mirrors the GroupInfo table in a static SparseArray keyed by group SSI, so contains, getGroup
 * and getGroupName read memory only. The single instance is built in the static initializer, and
 * its constructor fills the cache from the table; putAll, deleteByIds, updateOnlineNumber and
 * getColumnNames change the table and the cache together.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.util.SparseArray;

import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoDao extends EntityDao {

	private static GroupInfoDao instance = new GroupInfoDao();
	/**
	 * It has no initializer, so the value set by the constructor while the instance field above is
	 * initialized stays in place.
	 */
	private static SparseArray<ContactGroupEntity> groupCache;

	public static GroupInfoDao resetParams() {
		return instance;
	}

	private GroupInfoDao() {
		super("GroupInfo");
		getAllGroups();
	}

	public ContactGroupEntity getGroup(int groupId) {
		return groupCache.get(groupId);
	}

	/**
	 * Falls back to the SSI as text when the group is not cached or its name is empty.
	 */
	public String getGroupName(int groupSsi) {
		String result;
		ContactGroupEntity groupEntity = getGroup(groupSsi);
		if (groupEntity == null) {
			result = String.valueOf(groupSsi);
		} else {
			result = groupEntity.name;
			if (result.equals("")) {
				result = String.valueOf(groupSsi);
			}
		}
		return result;
	}

	public void updateOnlineNumber(int groupId, int onlineNumber) {
		ContactGroupEntity group = getGroup(groupId);
		if (group != null) {
			group.onlineNumber = onlineNumber;
			where(whereEquals("GroupInfo.ssi", String.valueOf(groupId))).updateFiltered(group);
		}
	}

	public boolean contains(int groupId) {
		return groupCache.get(groupId) != null;
	}

	/**
	 * Reads at most groupId rows and appends ContactGroupEntity.createList for the shortfall, or
	 * for groupId when the read returns null.
	 */
	public ArrayList<ContactGroupEntity> getGroupMembers(int groupId) {
		ArrayList<ContactGroupEntity> members = selection("GroupInfo").
				limit(groupId).findAll(ContactGroupEntity.class);
		if (members == null) {
			members = new ArrayList<ContactGroupEntity>();
			members.addAll(ContactGroupEntity.createList(groupId));
		} else {
			members.addAll(ContactGroupEntity.createList(groupId - members.size()));
		}
		return members;
	}

	public ContactGroupEntity getFirstMember(int groupId) {
		ContactGroupEntity member = selection("GroupInfo").where(whereEquals("GroupInfo.ssi", String.valueOf(groupId))).findFirst(ContactGroupEntity.class);
		return member == null ? ContactGroupEntity.createDefault() : member;
	}

	public void deleteByIds(List<Integer> groupIds) {
		List<String> params = new ArrayList<String>();
		for (Integer groupId : groupIds) {
			params.add(String.valueOf(groupId));
			groupCache.remove(groupId);
		}
		where(whereIn("GroupInfo.ssi", params.toArray(new String[params.size()]))).deleteMatching();
	}

	public void putAll(ArrayList<ContactGroupEntity> groups) {
		insertAll(groups.toArray());
		for (ContactGroupEntity group : groups) {
			groupCache.put(group.ssi, group);
		}
	}

	/**
	 * Replaces all rows with the given groups, then rebuilds the cache from what the table returns
	 * rather than from the argument.
	 */
	public void getColumnNames(ArrayList<ContactGroupEntity> groups) {
		deleteAll();
		insertAll(groups.toArray());
		if (groupCache == null) {
			groupCache = new SparseArray<ContactGroupEntity>();
		} else {
			groupCache.clear();
		}
		ArrayList<ContactGroupEntity> dbGroups = selection("GroupInfo").findAll(ContactGroupEntity.class);
		for (ContactGroupEntity group : dbGroups) {
			groupCache.put(group.ssi, group);
		}
	}

	public ArrayList<ContactGroupEntity> getAllGroups() {
		ArrayList<ContactGroupEntity> result;
		if (groupCache == null) {
			result = selection("GroupInfo").findAll(ContactGroupEntity.class);
			groupCache = new SparseArray<ContactGroupEntity>(result.size());
			for (ContactGroupEntity group : result) {
				groupCache.put(group.ssi, group);
			}
		} else {
			// Later calls copy the cached values, in ascending key order, into a new list, so
			// adding or removing entries does not touch the cache.
			result = new ArrayList<ContactGroupEntity>();
			for (int i = 0; i < groupCache.size(); ++i) {
				result.add(groupCache.valueAt(i));
			}
		}
		return result;
	}
}
