/*
 * Runs the update check. It fetches version info from the REST client and compares the server APK
 * version with the installed version code. It then shows either the update prompt on the UI thread
 * or a toast-style text through EventDispatcher.
 */
package com.bit.pmcrg.dispatchclient.ui;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataInfo;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.Messages;

import android.app.Activity;

class CheckUpdateTask implements Runnable {
	final SettingActivity.PrefApplicationFragment fragment;
	CheckUpdateTask(SettingActivity.PrefApplicationFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		//检测是否有新版本
		ApiData data = MessageService.restClient.getInfo();
		
		
		if(data != null){
			// An update is offered only when the server version is strictly greater, so an equal
			// version counts as up to date.
			if(((ApiDataInfo)data.data).apk.version > BuildVariant.getVersionCode()){
				//有新版本，可以执行更新
				Activity activity = fragment.getActivity();
				// If the fragment has been detached, getActivity returns null and no prompt is
				// shown.
				if(activity != null){
					activity.runOnUiThread(new CheckUpdateRunnable(this,data));
				}
			}else{
				//没有新版本
				EventDispatcher.sendText(Messages.getString("已经是最新版本"));
			}
		}else{
			// 检测升级失败
			EventDispatcher.sendText(Messages.getString("检查更新失败"));
		}
	}
}
