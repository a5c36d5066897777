/*
 * Adds PTT and emergency key handling to BaseDispatchActivity. An online emergency press starts an
 * emergency call, an online PTT press with a current group opens MainActivity, and offline presses
 * are reported through EventDispatcher. pttPressed ignores repeats until any key-up.
 */
package com.bit.pmcrg.dispatchclient.ui.base;

import android.content.Intent;
import android.view.KeyEvent;

import com.bit.pmcrg.dispatchclient.FSM.StateVars;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.database.GroupExpandService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.MainActivity;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.Messages;

public abstract class DispatchActivity extends BaseDispatchActivity {

	private boolean pttPressed = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SettingParams params = SettingParams.getInstance();
		boolean rtn = true;
		if(SettingParams.isSpecialPttKey())
			return super.onKeyDown(keyCode, event);
		if(!pttPressed) {
			if(Integer.valueOf(keyCode).equals(params.getPttKey()) || Integer.valueOf(keyCode).equals(params.getEmergencyKey())) {
				// Set before the online check, so even an offline or no-group press blocks repeats
				// until key-up.
				pttPressed = true;
				if(LoginManager.getInstance().isOnline()) {
					StateVars state = MessageService.voiceFsm.callStatus;
					state.groupId = MessageService.SessionHolder.ssi;
					state.speaker = 1;

					// When the call status mode is 15, the emergency key does nothing more unless
					// it equals the PTT key, and the press is still consumed.
					if(Integer.valueOf(keyCode).equals(params.getEmergencyKey()) && MessageService.voiceFsm.callStatus.mode != 15) {
						CallController.startEmergencyCall();
					} else if(Integer.valueOf(keyCode).equals(params.getPttKey())){
                        // A current group ssi of -1 sends a text and event 57349 and returns
                        // Activity.onKeyDown's result instead of opening MainActivity.
                        if( GroupManager.getInstance().getCurrentGroup().ssi == -1)
                        {
                            EventDispatcher.sendText(Messages.getString("当前未附属至任何组"));
                            EventDispatcher.getInstance().dispatch(Integer.valueOf(57349));
                            return super.onKeyDown(keyCode, event);
                        }

						startActivity(new Intent(DispatchActivity.this, MainActivity.class)); // 转向对讲界面
						//如果在静音组，则提示
						if(GroupExpandService.resetParams().isMuted(GroupManager.getInstance().getCurrentGroup().ssi)){
							EventDispatcher.sendText(Messages.getString("已静音"));
						}
					}
				} else {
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
		if(pttPressed) {
			pttPressed = false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
