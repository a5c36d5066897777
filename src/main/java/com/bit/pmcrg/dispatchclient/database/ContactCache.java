/*
 * Holds the contact list in memory as a SparseArray keyed by ssi and keeps the UserInfo table in
 * step with it. The single instance, returned by resetParams, loads every contact row when it is
 * created, leaving out the session user if one is set. Later reads such as getContacts, getBySsi
 * and getAllSorted work from that array instead of the database. Each setter changes one field of
 * a cached entity under the write lock and then writes that entity back to its UserInfo row.
 * runWithReadLock lets callers read entities without those field changes interleaving.
 */
package com.bit.pmcrg.dispatchclient.database;

import android.util.SparseArray;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContactCache extends EntityDao {
	/**
	 * Created eagerly during class initialization, so the first use of ContactCache runs the
	 * constructor's database query.
	 */
	private static ContactCache instance=new ContactCache();
	/**
	 * Keyed by ssi. It is filled by the constructor's load, replaced by clearCache and refilled in
	 * place by getColumnNames.
	 */
	private SparseArray<ContactMemberEntity> entities;
	/**
	 * Guards the fields of cached entities, not the array itself. The setters take the write lock
	 * only around each single field change.
	 */
	private final ReadWriteLock lock=new ReentrantReadWriteLock();
	private ContactCache(){
		super("UserInfo");
		// includeOffline must be true here, because only an unfiltered load fills entities.
		getContacts(true);
	}
	public static ContactCache resetParams(){
		return instance;
	}
	/**
	 * Runs r while holding the read lock, so setActiveGroup, setOnline and updateName wait to
	 * change fields until r returns. The lock is released even if r throws.
	 */
	public void runWithReadLock(Runnable r){
		lock.readLock().lock();
		try {
			r.run();
		}finally {
			lock.readLock().unlock();
		}
	}
	/**
	 * 得到所有的用户信息
	 * @return 所有的用户信息
	 */
	@SuppressWarnings("WeakerAccess")
	public ArrayList<ContactMemberEntity> getContacts(boolean includeOffline){
		ArrayList<ContactMemberEntity> contacts;
		if(entities!=null){
			contacts=new ArrayList<>(entities.size());
			for(int i=0;i<entities.size();i++){
				// With includeOffline false, only entries whose online flag is 1 are copied.
				if(includeOffline){
					contacts.add(entities.valueAt(i));
				}else if(entities.valueAt(i).online==1){
					contacts.add(entities.valueAt(i));
				}
			}
			// The session user is removed by matching its cached object. When it was never cached,
			// get returns null and nothing is removed.
			if(MessageService.SessionHolder !=null){
				contacts.remove(entities.get(MessageService.SessionHolder.ssi));
			}
		}else{
			// Without a cache, the query is built against UserInfo ordered by name, with filters
			// added for online contacts and for leaving out the session user as needed.
			selection("UserInfo").orderBy("name");
			if(MessageService.SessionHolder !=null) {
				if(!includeOffline) {
					where(whereEquals("UserInfo.online", "1").and(whereNotEquals("ssi", MessageService.SessionHolder.ssi.toString())));
				}else{
					where(whereNotEquals("ssi", MessageService.SessionHolder.ssi.toString()));
				}
			}
			else{
				if(!includeOffline){
					where(whereEquals("UserInfo.online","1"));
				}
			}
			contacts=findAll(ContactMemberEntity.class);
			// Only a full load is cached. A list limited to online contacts would make offline
			// ones look unknown to getBySsi and contains.
			if(includeOffline){
				entities=new SparseArray<>(contacts.size());
				for(ContactMemberEntity contactMemberEntity:contacts){
					// append is tuned for ascending keys. These rows arrive ordered by name, and
					// SparseArray still places out-of-order keys correctly.
					entities.append(contactMemberEntity.ssi,contactMemberEntity);
				}
			}
		}
		return  contacts;
	}
	/**
	 * Reloads every contact, the session user included, from the current user's database.
	 */
	public void clearCache(){
		ArrayList<ContactMemberEntity> contacts=selection("UserInfo").findAll(ContactMemberEntity.class);
		SparseArray<ContactMemberEntity> reloaded=new SparseArray<>(contacts.size());
		for(ContactMemberEntity contactMemberEntity:contacts){
			// put is used because this query has no ordering, so keys arrive in any order.
			reloaded.put(contactMemberEntity.ssi,contactMemberEntity);
		}
		entities=reloaded;
	}
	public void setActiveGroup(int ssi,int groupId){
		ContactMemberEntity entity;
		// For the session user, the entity on SessionHolder is changed, and groupId is stored
		// without checking it against GroupInfoDao.
		if(MessageService.SessionHolder!=null&&ssi==MessageService.SessionHolder.ssi){
			entity= MessageService.SessionHolder;
			lock.writeLock().lock();
			try{
				entity.activeGroup=groupId;
			}finally {
				lock.writeLock().unlock();
			}
		}else {
			entity = entities.get(ssi);
			// An ssi missing from the cache is ignored, with no database write.
			if(entity==null){
				return;
			}else if(!GroupInfoDao.resetParams().contains(groupId)){
				lock.writeLock().lock();
				try{
					entity.activeGroup=Integer.MAX_VALUE;
				}finally {
					lock.writeLock().unlock();
				}
			}else{
				lock.writeLock().lock();
				try{
					entity.activeGroup=groupId;
				}finally {
					lock.writeLock().unlock();
				}
			}
		}
		where(whereEquals("UserInfo.ssi", String.valueOf(ssi))).updateFiltered(entity);
	}
	/**
	 * Only cached contacts are updated. online is stored as 1 or 0, and the whole entity is
	 * written back to its UserInfo row by ssi.
	 */
	public void setOnline(int ssi,boolean isOnline){
		ContactMemberEntity entity=entities.get(ssi);
		if(entity!=null) {
			lock.writeLock().lock();
			try {
				entity.online = isOnline ? 1 : 0;
			}finally {
				lock.writeLock().unlock();
			}
			where(whereEquals("UserInfo.ssi", String.valueOf(ssi))).updateFiltered(entity);
		}
	}
	/**
	 * Copies only the name from the given entity onto the cached one, so its other fields are
	 * ignored. An unknown ssi changes nothing.
	 */
	public void updateName(ContactMemberEntity contactMemberEntity){
		ContactMemberEntity entity=entities.get(contactMemberEntity.ssi);
		if(entity!=null){
			lock.writeLock().lock();
			try{
				entity.name=contactMemberEntity.name;
			}finally {
				lock.writeLock().unlock();
			}
			where(whereEquals("UserInfo.ssi", String.valueOf(contactMemberEntity.ssi))).updateFiltered(entity);
		}
	}
	/**
	 * Replaces both the cache and the table with the given list. The array is cleared and
	 * refilled, then every row of the resolved table is deleted and the list is inserted in one
	 * transaction. entities must already be loaded.
	 */
	public void getColumnNames(ArrayList<ContactMemberEntity> contactMemberEntities){
		entities.clear();
		for(ContactMemberEntity entity:contactMemberEntities){
			entities.append(entity.ssi,entity);
		}
		deleteAll();
		insertAll(contactMemberEntities.toArray());
	}

	/**
	 * Group ids are checked first, so an ssi that names both a group and a contact shows the group
	 * name.
	 */
	public String getDisplayName(int ssi) {
		if(GroupInfoDao.resetParams().contains(ssi))
			return GroupInfoDao.resetParams().getGroupName(ssi);
		else
			return getNameOrSsi(ssi);
	}
	/**
	 * Falls back to the number as text when the contact is unknown or its name is null or empty.
	 * For example, ssi 2001 with no entry gives "2001".
	 */
	public String getNameOrSsi(int ssi){
		ContactMemberEntity entity=getBySsi(ssi);
		if(entity==null){
			return String.valueOf(ssi);
		}
		else if(entity.name==null||entity.name.equals("")){
			return String.valueOf(ssi);
		}else
			return entity.name;
	}
	public ContactMemberEntity getBySsi(int ssi){
		return entities.get(ssi);
	}
	public boolean contains(int ssi){
		return entities.get(ssi)!=null;
	}
	/**
	 * 设置会话时间后排序返回所有的联系人
	 * @return 联系人
	 */
	public ArrayList<ContactMemberEntity> getAllSorted(){

		ArrayList<ContactMemberEntity> contactMemberEntities;
		if(entities!=null){
			contactMemberEntities=new ArrayList<>();
			for(int i=0;i<entities.size();i++){
				contactMemberEntities.add(entities.valueAt(i));
			}
			if(MessageService.SessionHolder !=null){
				contactMemberEntities.remove(entities.get(MessageService.SessionHolder.ssi));
			}
		}else{
			selection("UserInfo").orderBy("name");
			if(MessageService.SessionHolder !=null)
				where(whereNotEquals("ssi", MessageService.SessionHolder.ssi.toString()));
			contactMemberEntities=findAll(ContactMemberEntity.class);
			for(ContactMemberEntity contactMemberEntity:contactMemberEntities){
				entities.append(contactMemberEntity.ssi,contactMemberEntity);
			}
		}
		// sessionTime is set on the cached entities themselves, 0 for contacts with no session,
		// before they are sorted by ContactMemberEntity's own ordering.
		SessionService sessionService=SessionService.resetParams();
		for(ContactMemberEntity member:contactMemberEntities){
			int ssi=member.ssi;
			SessionItemEntity entity=sessionService.getSession(ssi);
			if(entity!=null){
				member.sessionTime=Long.valueOf(entity.time);
			}else{
				member.sessionTime=0L;
			}
		}
		// The read lock keeps the setters from changing entity fields while the sort compares
		// them.
		lock.readLock().lock();
		try {
			Collections.sort(contactMemberEntities);
		}finally {
			lock.readLock().unlock();
		}
		return contactMemberEntities;
	}
}
