/*
 * Overrides BaseDispatchPreferenceActivity's key handling. An online emergency press starts an
 * emergency call, an online PTT press with a group opens MainActivity, and an offline press
 * dispatches event 53251. Keys passed to super still reach the base class's own PTT handling and
 * its separate flag.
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

public abstract class DispatchPreferenceActivity extends BaseDispatchPreferenceActivity {
	
	
	/**
	 * Held-key flag of this class, separate from the base class's pttPressed; it is set after the
	 * first press is handled and cleared on any key-up.
	 */
	private boolean pttPressed2 = false;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SettingParams params = SettingParams.getInstance();
		boolean rtn = true;
		if(SettingParams.isSpecialPttKey())
			return super.onKeyDown(keyCode, event);
		if(Integer.valueOf(keyCode).equals(params.getPttKey()) || Integer.valueOf(keyCode).equals(params.getEmergencyKey())) {
			if(!pttPressed2){
			if(LoginManager.getInstance().isOnline()) {
				StateVars state = MessageService.voiceFsm.callStatus;
				state.groupId = MessageService.SessionHolder.ssi;
				state.speaker = 1;

				// Unlike DispatchActivity, no call status mode is checked before the emergency
				// call.
				if(Integer.valueOf(keyCode).equals(params.getEmergencyKey()))
				{
					CallController.startEmergencyCall();

				}else if(Integer.valueOf(keyCode).equals(params.getPttKey()))
				{

                    if(GroupManager.getInstance().getCurrentGroup().ssi == -1)
                    {
                        EventDispatcher.sendText(Messages.getString("当前未附属至任何组"));
                        EventDispatcher.getInstance().dispatch(Integer.valueOf(57349));
                        // super here is BaseDispatchPreferenceActivity.onKeyDown, which hangs up
                        // and runs its own group check for this key.
                        return super.onKeyDown(keyCode, event);
                    }

					startActivity(new Intent(this, MainActivity.class));
					//如果在静音组，则提示
					if(GroupExpandService.resetParams().isMuted(GroupManager.getInstance().getCurrentGroup().ssi)){
						EventDispatcher.sendText(Messages.getString("已静音"));
					}
				}

			} else {
				EventDispatcher.getInstance().dispatch(Integer.valueOf(53251));
			}
			 pttPressed2 = true;
			} else {
				// Repeats while the key is held also go to the base method, whose PTT handling
				// applies while its own flag is clear.
				rtn = super.onKeyDown(keyCode, event);
			}
		} else {
			rtn = super.onKeyDown(keyCode, event);
		}
		return rtn;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(SettingParams.isSpecialPttKey())
			return super.onKeyUp(keyCode, event);
		if(pttPressed2) {
			pttPressed2 = false;
		}
		// super.onKeyUp also clears the base class's flag.
		return super.onKeyUp(keyCode, event);
	}
}
