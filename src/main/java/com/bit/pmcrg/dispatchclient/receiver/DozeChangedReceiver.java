/*
 * Checks the server link after a power-state broadcast. On API 23 or later, when the device is not
 * in idle mode, it sends one default packet through the shared SocketClient and waits a second. It
 * then reads LoginManager.connectAttempts to decide whether the link survived. A nonzero count
 * stops LinkManager and marks LoginManager as dropped; zero is only logged. The receiver is a
 * lazily created singleton with a private constructor.
 */
package com.bit.pmcrg.dispatchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.SocketClient;
import com.bit.pmcrg.dispatchclient.login.LinkManager;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DozeChangedReceiver extends BroadcastReceiver {
	public static DozeChangedReceiver instance;
	private static final Logger logger=LoggerFactory.getLogger(DozeChangedReceiver.class);
	private DozeChangedReceiver(){
		
	}

	public static DozeChangedReceiver getInstance() {
		if (null == instance) {
			instance = new DozeChangedReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if(Build.VERSION.SDK_INT>=23 && !pm.isDeviceIdleMode()){
			logger.info("into idle from doze");
			SocketClient socketClient = SocketClient.getInstance();
			byte[] data = DevicePacketBuilder.getDefaultPacket();
			if(socketClient.send(data, 0, data.length)){
				// A successful send raises the shared counter by one before the wait.
				LoginManager.connectAttempts.getAndIncrement();
				logger.info("send supervise when wake up");
			}
			try {
				// onReceive runs on the thread that delivered the broadcast, so this pause holds
				// that thread for one second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// getAndIncrement returns the value before this call, so success needs the counter to
			// read 0 after the pause. The call still leaves the counter one higher either way.
			if(LoginManager.connectAttempts.getAndIncrement()!=0){
				logger.info("Supervise failed when wake up from doze, dropline!");
				LinkManager.getInstance().stop();
				LoginManager.getInstance().setDropline();
			}
			else{
				logger.debug("Supervise succeed when wake up from doze");
			}
		}
	}

}
