/*
 * Voice call state machine that filters raw signalling before queuing it. enqueueMessage decides
 * for each frame whether it goes to the base FSM queue or only to dispatchStateMessage.
 * dispatchStateMessage maps call ids on other groups to group ssis in groupByIssi and raises
 * events for groups that are not muted. callStatus is the StateVars shared by all states, and a
 * one-second ring timer can be started and stopped under a lock.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import android.util.SparseIntArray;

import com.bit.pmcrg.dispatchclient.FSM.FSM;
import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.BuildVariant;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 状态绘制处理类：
 * 根据接收信令进行状态处理和事件分派
 * **/

public final class VoiceFSM extends FSM {

	/**
	 * Core size 0, maximum 1 and an unbounded queue give at most one worker thread. Tasks
	 * therefore run one at a time in submission order, and the thread ends after 60 s idle.
	 */
	final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	public final StateVars callStatus; 
	public boolean lite = false;
	// PttButton refuses presses for 3 s while this is set.
	public boolean waitingForSignalling = false;
	/**
	 * Call id of a muted group's incoming call that was kept out of the queue; -1 means none.
	 */
	private int ringingId = -1;
	
	private final Object lock = new Object();
	private Timer queueTimer;
	private TimerTask queueTimerTask;
	/**
	 * Maps a call id, taken from params[0] of a code 9 frame, to its group ssi; lookups use -1 for
	 * a missing key.
	 */
	private SparseIntArray groupByIssi = new SparseIntArray();

	public VoiceFSM(String name) {
		super(name, VoiceFSM.class.getPackage().getName());
		this.lite = false;
		
		callStatus = new StateVars();
	}
	
	public void putGroup(int issi, int gssi) {
		groupByIssi.put(issi, gssi);
	}
	
	@Override
	public void enqueueMessage(byte[] message) {

		Object[] params;
		int code = ByteUtils.secondByteAsInt(message);
		// Code 9 frames use the link-response parser for version 4 and the status-frame parser
		// otherwise. Both put the frame type at index 3 and the group at index 4.
		if(code == 9) {
			if(ByteUtils.isVersion4(message))
				params = MediaPacketBuilder.parseLinkResponse(message);
			else
				params = SignalPacket.parseStatusFrame(message);
			Byte type = (Byte)params[3];
			if(type == 0 ) {
				super.enqueueMessage(message);
				return;
			}else if(type == 1) {
				// Type 1 frames for groups missing from GroupInfoDao.resetParams() are dropped
				// without any dispatch.
				if(!GroupInfoDao.resetParams().contains((Integer) params[4])) {
					return;
				}
				//判断当前状态和当前组别状态
				if(SettingParams.getInstance().isGroupScan()) {
					
					// Under group scan, a muted group in variant 1 with a label other than 0x0F is
					// only tracked, and its id is saved as ringingId. Every other type 1 frame is
					// queued.
					if (BuildVariant.getVariant() == 1 && GroupExpandService.resetParams().isMuted((int)params[4])) {
						Byte label = (Byte)params[6];
						if(label != 0x0F) {
							ringingId = (int)params[0];
							dispatchStateMessage(message);
							return;
						}
					}
					super.enqueueMessage(message);
					return;
				}
				// Without scan, only calls on the current group are queued. The muted variant-1
				// case here saves ringingId but, unlike the scan branch, skips
				// dispatchStateMessage.
				if(Integer.valueOf(GroupManager.getInstance().getCurrentGroup().ssi).equals((Integer)params[4])) {
					if (BuildVariant.getVariant() == 1 && GroupExpandService.resetParams().isMuted(GroupManager.getInstance().getCurrentGroup().ssi)) {
						Byte label = (Byte)params[6];
						if(label != 0x0F) {
							ringingId = (int)params[0];
							return;
						}
					}
					super.enqueueMessage(message);
					return;
				}	
				// Calls on any other group are recorded in entries. After the first put
				// containsKey is true, so the loop body runs at most once, and the frame then
				// falls through to dispatchStateMessage.
				int groupissi = ByteUtils.bytesToInt(ByteUtils.copyBytes(message,6, 4)); 
				while(!callStatus.entries.containsKey(groupissi)) {
					callStatus.entries.put(groupissi, (int)params[4]);
				}
			}
		} else {
			// Other codes are queued freely while no call is connecting. When callId is known, a
			// frame whose bytes 6..9 name a different call skips the queue unless it is code 22.
			if (!callStatus.connecting) {	
				super.enqueueMessage(message);
				return;
			} else if(callStatus.callId != null) {
				Integer callId = ByteUtils.bytesToInt(ByteUtils.copyBytes(message,6, 4));
				if( !Integer.valueOf(callId).equals(callStatus.callId) ) {
					if(ByteUtils.secondByteAsInt(message) != 22) {
						dispatchStateMessage(message);
						return;
					}
				}
			}	
			super.enqueueMessage(message);
			return;
		}
		dispatchStateMessage(message);
	}
	
	/**
	 * Handles calls the current state does not own. Code 9 records call id to group, and later
	 * codes for that call id raise events with the group ssi only when the group is not muted.
	 */
	public void dispatchStateMessage(byte[] message) {	
		int code = ByteUtils.secondByteAsInt(message);
		int callId;
		Object[] params;
		switch (code) {
			case 0x0C:
			case 0x28:
				//修改状态提示
				params = SignalPacket.parseStateFrame(message);
				int tmp = groupByIssi.get((int)params[2], -1);
				// Only a value of 3 in params[1] for a known call raises event 36869.
				if (tmp != -1 && (Byte)params[1] == 3) {
					
					if(!GroupExpandService.resetParams().isMuted(tmp))
						EventDispatcher.getInstance().dispatch(Integer.valueOf(256), 36869, tmp, params[0]);
				}		
				break;
			case 0x16:
				
				callId = (Integer) SignalPacket.parseSetupResponse(message)[0];
				// The mapping is deleted only when the event is raised, so a muted group's call id
				// stays in groupByIssi.
				int groupId = groupByIssi.get(callId, -1);
				if(groupId != -1) {
					if(!GroupExpandService.resetParams().isMuted(groupId)) {
						groupByIssi.delete(callId);
						EventDispatcher.getInstance().dispatch(Integer.valueOf(256), 36866, groupId, 0);
					}
				}
				// A release for the remembered ringing call raises event 49170 and resets
				// ringingId to -1.
				if (ringingId == callId) {
					EventDispatcher.getInstance().dispatch(49170, Integer.valueOf(ringingId));
					ringingId = -1;
				}
				break;
				
			// The mapping stored here is the only source of the group ssi for codes 0x0C, 0x28,
			// 0x16, 0x07 and 0x0e.
			case 0x09:
				if (ByteUtils.isVersion4(message))
					params = MediaPacketBuilder.parseLinkResponse(message);
				else
					params = SignalPacket.parseStatusFrame(message);
				groupByIssi.put((int)params[0], (int)params[4]);
				break;
				
			case 0x07:
				params = SignalPacket.resolveMediaGateway(message);
				if (params != null) {
					int tmp1 = groupByIssi.get((int)params[3], -1);
					if (tmp1 != -1 
							&& !GroupExpandService.resetParams().isMuted(tmp1))
						EventDispatcher.getInstance().dispatch(Integer.valueOf(256), 36867, tmp1, params[5]);
				}
				break;
				
			case 0x0e:
				callId = SignalPacket.parseCallId(message);
				int tmp2 = groupByIssi.get(callId, -1);
				if (tmp2 != -1 
						&& !GroupExpandService.resetParams().isMuted(tmp2))
					EventDispatcher.getInstance().dispatch(Integer.valueOf(256), 36870, tmp2, 0);
				break;
		}
	}
	
	public void startQueueTimer() {
		// Under lock, a call made while a timer exists does nothing. Otherwise the first ring
		// fires at once and then every 1000 ms.
		synchronized (lock) {
			if (queueTimer == null) {
				queueTimer = new Timer("QueueRingTimer");
		        queueTimerTask = new QueueRingTask(this);
		        queueTimer.schedule(queueTimerTask, 0, 1000);
			}
		}
	}

    /**
     * Returns true only when an existing Timer was cancelled. The fields are nulled so that
     * startQueueTimer creates a new Timer, because a cancelled Timer cannot be scheduled again.
     */
    public boolean stopQueueTimer() {
    	synchronized (lock) {
    		boolean stop = false;
	    	
    		try {
	            if (queueTimerTask != null) {
	            	queueTimerTask.cancel();
	            	queueTimerTask = null;
	            }
	 
	            if (queueTimer != null) {
	            	queueTimer.cancel();
	            	queueTimer.purge();
	            	queueTimer = null;
	            	stop = true;
	            }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    		return stop;
    	}
    }

	/**
	 * After clearing, later frames for known calls raise no events until a new code 9 maps them
	 * again.
	 */
	public void clearGroups() {
		groupByIssi.clear();
	}
}
