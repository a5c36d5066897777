/*
 * Acts as the application's single AppDelegate. It is a lazily created singleton that hands out
 * the Activity classes other code should launch, tracks the most recently registered Activity
 * through a weak reference, and keeps the application Context in a static field. registerService
 * puts a service in the foreground with a custom status notification. postMessage turns an
 * incoming chat message into a system notification, but only when the app is not in the
 * foreground. setAppContext must run before getAppContext, exitApp or postMessage are used, since
 * they read the static context directly.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import com.bit.pmcrg.dispatchclient.AppDelegate;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chatview.ChatMsgAdapter;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.receiver.HeadSetStateReceiver;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.Messages;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivityRouter implements AppDelegate {
	private static final Logger logger = LoggerFactory
			.getLogger(ActivityRouter.class);

	/**
	 * Created on the first getInstance call and static, so every caller shares the same router.
	 */
	private static ActivityRouter instance = null;
	/**
	 * Written only by setAppContext; until then getAppContext returns null.
	 */
	private static Context appContext = null;
	/**
	 * Written only by setCurrentActivityClass; registerActivity does not touch it, so it can
	 * differ from the class of getTopActivity.
	 */
	private Class<? extends Activity> currentActivityClass = null;
	/**
	 * Held weakly so a finished Activity can still be garbage-collected while this static
	 * singleton keeps a reference; getTopActivity then yields null.
	 */
	private WeakReference<Activity> currentActivity = null;
	private Class<? extends Activity> aboutActivityClass = AboutActivity.class;
	private Class<? extends Activity> callActivityClass = CallActivity.class;
	private Class<? extends Activity> chatActivityClass = ChatActivity.class;
	private Class<? extends Activity> mainActivityClass = MainActivity.class;
	private Class<? extends Activity> loginActivityClass = LoginActivity.class;
	private Class<? extends Activity> voiceCallActivityClass = CallActivity.class;
	private Class<? extends Activity> photoActivityClass = PhotoActivity.class;
	private Class<? extends Activity> settingActivityClass = SettingActivity.class;
	private Class<? extends Activity> videoActivityClass = VideoActivity.class;
	/**
	 * exitApp unregisters this exact object, and Android matches receivers by instance, so any
	 * registration must use this field rather than a new receiver.
	 */
	public static HeadSetStateReceiver headsetReceiver = new HeadSetStateReceiver();

	private ActivityRouter() {
	}

	/**
	 * synchronized so two threads calling at once cannot each create their own router.
	 */
	public static synchronized ActivityRouter getInstance() {
		if (instance == null) {
			instance = new ActivityRouter();
		}
		return instance;
	}

	@Override
	public Class<? extends Activity> getHomeActivity() {
		return aboutActivityClass;
	}

	@Override
	public void registerActivity(Activity activity) {
		// Replaces any earlier reference, so only the last registered Activity is reported by
		// getTopActivity.
		currentActivity = new WeakReference<Activity>(activity);
	}

	@Override
	public void registerService(Service service) {
		// The notification uses a custom layout; tapping its show-group button opens
		// SplashActivity through the pending intent built below.
		RemoteViews remoteViews = new RemoteViews(service.getPackageName(),
				R.layout.service_status);

		Intent closeIntent = new Intent(
				"com.bit.pmcrg.dispatchclient.ACTION_SWITCH");
		closeIntent.setClass(service, SplashActivity.class);
		closeIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
		// refresh its contents instead of creating another.
		PendingIntent pendIntent = PendingIntent.getActivity(service, 0,
				closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.remote_imagebtn_show_group,
				pendIntent);
		// build notification
		Notification n = new Notification.Builder(service)
				.setSmallIcon(R.drawable.ic_launcher).setOngoing(true)
				.setContent(remoteViews).build();
		// These flags keep the notification from being cleared by the user while the service runs.
		n.flags |= Notification.FLAG_NO_CLEAR;
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		n.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		// 1 is the notification id; startForeground shows the notification and marks the service
		// as foreground, which makes the system far less likely to kill it.
		service.startForeground(1, n);
	}

	@Override
	public void registerContext(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		// NEW_TASK is required because the given Context need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public Class<? extends Activity> getCallActivity() {
		return callActivityClass;
	}

	@Override
	public Class<? extends Activity> getLoginActivity() {
		return loginActivityClass;
	}

	public Class<? extends Activity> getMainActivityClass() {
		return mainActivityClass;
	}

	@Override
	public Class<? extends Activity> getSettingsActivity() {
		return settingActivityClass;
	}

	@Override
	public Class<? extends Activity> getVideoActivity() {
		return videoActivityClass;
	}

	@Override
	public Activity getTopActivity() {
		// Null both before any registerActivity call and after the registered Activity has been
		// collected.
		return currentActivity != null ? currentActivity.get() : null;
	}

	@Override
	public Class<? extends Activity> getCurrentActivityClass() {
		return currentActivityClass;
	}

	public Class<? extends Activity> getChatActivity() {
		return chatActivityClass;
	}

	@Override
	public Context getAppContext() {
		return appContext;
	}

	@Override
	public void exitApp() {
		Log.i("MediaButtonReceiver", "UnregisterReceiver:headsetReceiver");
		// Requires setAppContext to have run and headsetReceiver to be registered on that same
		// context; Android throws IllegalArgumentException when unregistering a receiver that is
		// not registered.
		appContext.unregisterReceiver(headsetReceiver);
	}

	public void setAppContext(Context ctx) {
		appContext = ctx;
	}

	@Override
	public void postMessage(ChatMsgEntity message) {
		Context context = getAppContext();
		// Nothing is posted while the app is in the foreground; otherwise the title, target SSI
		// and body are built and shown as a notification.
		if (!AppUtils.isAppInForeground()) {
			String title = null;
			Intent intent = new Intent();
			GroupInfoDao gd = GroupInfoDao.resetParams();
			ContactCache cc = ContactCache.resetParams();
			// A receiver SSI known as a group makes this a group message titled with the group
			// name; otherwise the title uses the sender contact's name.
			if (gd.contains(message.receivessi)) {
				ContactGroupEntity ge = gd.getGroup(message.receivessi);
				// If either lookup yields null, no notification is posted and the problem is only
				// logged.
				if (ge == null) {
					logger.error("Group {} not found.", message.receivessi);
					return;
				}
				title = MessageFormat.format(Messages.getString("来自组.0.的新消息"),
						ge.name);
				// The ssi extra tells the chat Activity which conversation to open: the group's
				// SSI here, the sender's SSI in the other branch.
				intent.putExtra("ssi", ge.ssi);
			} else {
				ContactMemberEntity me = cc.getBySsi(message.sendssi);
				if (me == null) {
					logger.error("User {} not found.", message.sendssi);
					return;
				}
				title = MessageFormat.format(Messages.getString("来自.0.的新消息"),
						me.name);
				intent.putExtra("ssi", me.ssi);
			}
			// NEW_TASK is needed because the Activity is started from the application Context
			// rather than from an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, getChatActivity());
			// Using the counterpart SSI as the request code gives each conversation its own
			// PendingIntent, so FLAG_UPDATE_CURRENT refreshes only that conversation's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(
					context,
					message.getCounterpartSsi(),
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// The body text is the adapter's summary of a SessionItemEntity built from this
			// message.
			ChatMsgAdapter adapter = new ChatMsgAdapter(context);
			String msg = adapter.getSummary(SessionItemEntity
					.valueOf(message));

			// Auto-cancel removes the notification once tapped; the vibrate array alternates 200
			// ms pauses and 200 ms vibrations.
			Notification notif = new Notification.Builder(context)
					.setContentTitle(title)
					.setContentText(msg)
					.setContentIntent(pendingIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setVibrate(new long[]{200, 200, 200, 200})
					.setLargeIcon(
							BitmapFactory.decodeResource(getAppContext().getResources(),
									R.drawable.ic_launcher)).build();
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the receiver SSI when transType is 1 and the sender SSI
			// otherwise, so a newer message for the same id replaces the earlier notification. For
			// example, two messages from sender 1005 with transType 0 both use id 1005.
			notificationManager.notify(message.transType == 1 ? message.receivessi
					: message.sendssi, notif);
		}
	}

	@Override
	public void setCurrentActivityClass(Class<? extends Activity> cls) {
		currentActivityClass = cls;
	}
}
