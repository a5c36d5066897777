/*
 * PreferenceActivity base that shares the handler lifecycle of the other base activities and turns
 * the configured PTT or emergency key into a group call. A first key-down of either key hangs up,
 * then checks login, group and mute state and fills the voice state machine's call status before
 * CallController.startCall. When the special PTT key setting is on, both key methods defer to
 * PreferenceActivity.
 */
package com.bit.pmcrg.dispatchclient.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.Messages;

public abstract class BaseDispatchPreferenceActivity  extends PreferenceActivity{
	protected Handler handler;
	/**
	 * Set on the first handled key-down and cleared by any key-up, whichever key is released, so
	 * repeats of a held key are passed to super.
	 */
	private boolean pttPressed = false;
	protected abstract void initViews();
	protected abstract Handler createHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		handler = createHandler();
		initViews();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setSoftInputMode(
			        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);

	}
	@Override
	protected void onDestroy() {
		unregisterHandler();
		super.onDestroy();
	}
	protected void unregisterHandler() {
		EventDispatcher.getInstance().removeObserver(handler);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(SettingParams.isSpecialPttKey())
			return super.onKeyDown(keyCode, event);
		boolean rtn = true;
		if(!pttPressed) {
			if(keyCode == SettingParams.getInstance().getPttKey() || keyCode == SettingParams.getInstance().getEmergencyKey()) {

				// Runs before the online, group and mute checks, so it happens on every first
				// press of either key.
				CallController.hangUp(true);
				pttPressed = true;
				if(LoginManager.getInstance().isOnline()) {
					int groupSsi =  GroupManager.getInstance().getCurrentGroup().ssi;
					// A current group ssi of -1 stops here: the press is consumed with a text and
					// event 57349, and no call starts.
					if(groupSsi == -1)
					{
						EventDispatcher.sendText(Messages.getString("当前未附属至任何组"));
						EventDispatcher.getInstance().dispatch(Integer.valueOf(57349));
						return true;
					}

					// Only build variant 1 checks whether the group is muted.
					if(BuildVariant.getVariant() == 1 && GroupExpandService.resetParams().isMuted(groupSsi)) {
						EventDispatcher.sendText(Messages.getString("已静音"));
						return true;
					}

					StateVars state = MessageService.voiceFsm.callStatus;
					state.sessionId = GroupManager.getInstance().getCurrentGroup().ssi;
					state.groupId = MessageService.SessionHolder.ssi;
					state.speaker = 1;
					state.priority = 0;
					state.slot = 1;
					state.direction = 0;
					// Calls with the session ssi, the group ssi and 4, plus a byte of 15 for the
					// emergency key or 0 for PTT.
					CallController.startCall(this, MessageService.SessionHolder.ssi.intValue(), groupSsi, 4, (keyCode == SettingParams.getInstance().getEmergencyKey()) ? (byte) 15 : (byte) 0);
				} else {
					// An offline press dispatches event 53251 and queues a delayed send, and the
					// key is still consumed.
					EventDispatcher.getInstance().dispatch(Integer.valueOf(53251));
					EventDispatcher.getInstance().sendDelayed(4, 0, 0, Boolean.valueOf(false), 1500);
				}
			} else {
				rtn = super.onKeyDown(keyCode, event);
			}
		} else {
			rtn =  super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(SettingParams.isSpecialPttKey())
			return super.onKeyUp(keyCode, event);
		// Any key-up clears the flag, so the next press of either key is handled again.
		if(pttPressed) {
			pttPressed = false;
		}
		return super.onKeyUp(keyCode, event);
	}
	
    @Override
    protected void onResume() {
        AppProvider.getInstance().setCurrentActivityClass(getClass());
        AppProvider.getInstance().registerActivity(this);
        super.onResume();
    }
}
