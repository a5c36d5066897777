/*
 * Registers the activity's handler for dispatcher events in initViews, then builds or restores the
 * five tab fragments in onCreate and switches between them from the radio group. LoginManager's
 * online flag decides which of the PTT and offline buttons is visible, and refreshSessions resets
 * that after the link drops. Hardware PTT and emergency keys are mapped onto the same PTT button
 * state used by touch. Location intents, at creation and on a new intent, open the map tab and
 * mark the sender.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.ui.base.BaseDispatchActivity;
import com.bit.dispatchclient.util.AppUpdater;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;
import com.dd.CircularProgressButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main screen: five tabs (groups, contacts, history, map, others) over one container, the PTT
 * button for the current group, and the offline button shown while the link is down. All tab
 * fragments stay added and are shown or hidden, so their views can be found through the activity.
 */
public class MainActivity extends BaseDispatchActivity implements RadioGroup.OnCheckedChangeListener {
	static final Logger logger = LoggerFactory.getLogger(MainActivity.class);

	/**
	 * CallUiHandler drops messages until the views exist.
	 */
	boolean initialized = false;

	FragmentGroup callFragment;
	FragmentIndivid individFragment;
	FragmentHistory historyFragment;
	FragmentMap mapFragment;
	FragmentOthers othersFragment;
	/**
	 * The fragment now visible. Every tab switch hides exactly this one and shows the next, so it
	 * must always name an added fragment.
	 */
	private Fragment shownFragment;

	/**
	 * Incoming-call overlay, set while it is shown.
	 */
	WindowManager windowManager;
	View view;

	TextView debugText;
	AppUpdater updatePrompt;
	CircularProgressButton offlineButton;
	View pttButton;
	/**
	 * Wraps the PTT view; key presses drive it through onPttDown and onPttUp, just as the touch
	 * listener does for the view.
	 */
	PttButton pttButtonState;
	/**
	 * Set by a key press; event 4 clears it again after an offline press.
	 */
	Boolean pttPressed = false;

	@Override
	protected Handler createHandler() {
		return new CallUiHandler(this);
	}

	@Override
	protected void initViews() {
		// Only the event ids listed here reach CallUiHandler; an event left out of this list is
		// never delivered to this screen.
		EventDispatcher.getInstance().addObserver(handler, 2, 3, 4, 7, 9, 240, 241, 242, 256, 257,
				258, 259, 260, 514, 515, 516, 28677, 36865, 36866, 36867, 36868, 36873, 36876, 36878,
				36881, 36882, 40963, 45058, 53249, 53250, 53251, 57345, 57346, 57347, 57348, 57349,
				61440, 61442, 61443, 61444, 61445, 61447);
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		debugText = (TextView) findViewById(R.id.txt_main_debug);
		offlineButton = (CircularProgressButton) findViewById(R.id.btn_main_offline);
		offlineButton.setOnClickListener(new ProgressClickListener(this));

		pttButton = findViewById(R.id.btn_ptt);
		pttButtonState = new PttButton(pttButton, -1, (byte) 1, (byte) 0, R.drawable.ptt_green,
				R.drawable.ptt_gray, R.drawable.ptt_red, R.drawable.ptt_invalid);
		pttButton.setOnTouchListener(new PressTouchListener(this));

		FragmentManager manager = getFragmentManager();
		// After a recreation the FragmentManager already holds the tagged fragments. Adding new
		// ones would stack duplicates in the container, so they are looked up by their class-name
		// tags instead.
		if (savedInstanceState != null
				&& manager.findFragmentByTag(FragmentGroup.class.getName()) != null) {
			callFragment = (FragmentGroup) manager.findFragmentByTag(FragmentGroup.class.getName());
			individFragment = (FragmentIndivid) manager.findFragmentByTag(FragmentIndivid.class.getName());
			historyFragment = (FragmentHistory) manager.findFragmentByTag(FragmentHistory.class.getName());
			mapFragment = (FragmentMap) manager.findFragmentByTag(FragmentMap.class.getName());
			othersFragment = (FragmentOthers) manager.findFragmentByTag(FragmentOthers.class.getName());
			// Defaults to the group tab, then takes whichever fragment is not hidden; if several
			// are visible, the last in tab order wins.
			shownFragment = callFragment;
			for (Fragment fragment : new Fragment[] { callFragment, individFragment, historyFragment,
					mapFragment, othersFragment }) {
				if (!fragment.isHidden()) {
					shownFragment = fragment;
				}
			}
		} else {
			callFragment = new FragmentGroup();
			individFragment = new FragmentIndivid();
			historyFragment = new FragmentHistory();
			mapFragment = new FragmentMap();
			othersFragment = new FragmentOthers();
			FragmentTransaction transaction = manager.beginTransaction();
			for (Fragment fragment : new Fragment[] { callFragment, individFragment, historyFragment,
					mapFragment, othersFragment }) {
				// Tagged with its class name so the restore branch can find it; all five start
				// hidden and only the group tab is then shown.
				transaction.add(R.id.fl_main_content, fragment, fragment.getClass().getName());
				transaction.hide(fragment);
			}
			transaction.show(callFragment);
			transaction.commit();
			shownFragment = callFragment;
		}

		((RadioGroup) findViewById(R.id.rg_main_tabs)).setOnCheckedChangeListener(this);

		// Must follow the findViewById calls, because setLoggedIn touches both buttons.
		// initialized is set after it so that CallUiHandler acts only on a complete screen.
		setLoggedIn(LoginManager.getInstance().isOnline());
		initialized = true;

		// An update is offered only when the launching intent's apkVersion exceeds this build's
		// version code; a missing extra reads as 0.
		int apkVersion = getIntent().getIntExtra("apkVersion", 0);
		if (apkVersion > BuildVariant.getVersionCode()) {
			updatePrompt = new AppUpdater(getIntent().getStringExtra("apkUpdateInfo"));
			updatePrompt.checkUpdate(this, false);
		}
	}

	/**
	 * The fragments' views exist from here on.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Called here rather than in onCreate because addMarker needs the map fragment's view.
		showLocation(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() on the latest intent, so later reads of its extras match what was
		// shown.
		setIntent(intent);
		showLocation(intent);
	}

	/**
	 * A location message (type 1) opens the map tab with the sender marked.
	 */
	private void showLocation(Intent intent) {
		// Any other type, or an intent without the extra (read as 0), does nothing; missing
		// coordinates and SSI also read as 0.
		if (intent.getIntExtra("type", 0) == 1) {
			// The click checks the map radio button, which runs onCheckedChanged and shows the map
			// fragment before the marker is added.
			findViewById(R.id.rb_tab_map).performClick();
			mapFragment.addMarker(intent.getIntExtra("ssi", 0),
					intent.getFloatExtra("latitude", 0), intent.getFloatExtra("longitude", 0));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment next;
		switch (checkedId) {
		case R.id.rb_tab_individ:
			next = individFragment;
			// Opening the contacts tab also hides its unread dot.
			findViewById(R.id.iv_tab_individ_unread).setVisibility(View.GONE);
			break;
		case R.id.rb_tab_history:
			next = historyFragment;
			break;
		case R.id.rb_tab_map:
			next = mapFragment;
			break;
		case R.id.rb_tab_others:
			next = othersFragment;
			break;
		// Any other id, including the group tab's, shows the group fragment.
		default:
			next = callFragment;
			break;
		}
		// Re-checking the visible tab commits no transaction.
		if (next != shownFragment) {
			getFragmentManager().beginTransaction().hide(shownFragment).show(next).commit();
			shownFragment = next;
		}
	}

	/**
	 * Online shows the PTT button, offline the offline button in its place.
	 */
	void setLoggedIn(boolean loggedIn) {
		pttButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		offlineButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
	}

	/**
	 * The line dropped: the offline button comes back idle, so a tap can ask for a reconnect.
	 */
	void refreshSessions() {
		offlineButton.setProgress(0);
		setLoggedIn(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each context item carries its target SSI in its intent; -1 when absent.
		int ssi = item.getIntent().getIntExtra("ssi", -1);
		// The (group, item) pairs (0,0) and (1,0) dispatch events 241 and 240 with the SSI, and
		// (1,1) starts a call to that SSI with flag 0; every other item goes to the default
		// handling.
		if (item.getGroupId() == 0 && item.getItemId() == 0) {
			EventDispatcher.getInstance().dispatch(241, Integer.valueOf(ssi));
		} else if (item.getGroupId() == 1 && item.getItemId() == 0) {
			EventDispatcher.getInstance().dispatch(240, Integer.valueOf(ssi));
		} else if (item.getGroupId() == 1 && item.getItemId() == 1) {
			CallController.startP2pCall(ssi, (byte) 0);
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its request code, is forwarded to the others tab's manager.
		othersFragment.getOthersManager().deliverResult(requestCode, resultCode, data);
	}

	/**
	 * The PTT key works as the on-screen button; the emergency key starts an emergency call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		SettingParams params = SettingParams.getInstance();
		boolean pttKey = Integer.valueOf(keyCode).equals(params.getPttKey());
		boolean emergencyKey = Integer.valueOf(keyCode).equals(params.getEmergencyKey());
		// Special-PTT-key mode and unrelated keys fall through to the default handling. A key set
		// as both PTT and emergency acts as the emergency key when online.
		if (SettingParams.isSpecialPttKey() || !(pttKey || emergencyKey)) {
			return super.onKeyDown(keyCode, event);
		}
		// A held key repeats onKeyDown; the flag lets only the first call act, while later ones
		// are still consumed.
		if (!pttPressed) {
			pttPressed = true;
			if (!LoginManager.getInstance().isOnline()) {
				// onKeyUp leaves the flag set while offline, so presses within the 1500 ms before
				// event 4 arrives do nothing more.
				EventDispatcher.getInstance().dispatch(53251);
				EventDispatcher.getInstance().sendDelayed(4, 0, 0, Boolean.FALSE, 1500);
			} else if (emergencyKey) {
				// No new emergency call is started while the voice state's mode is 15.
				if (MessageService.voiceFsm.callStatus.mode != 15) {
					CallController.startEmergencyCall();
				}
			} else {
				// The shared PttState flag is set before the press so that onKeyUp knows a release
				// is owed.
				PttState.pressed = true;
				pttButtonState.onPttDown();
			}
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		SettingParams params = SettingParams.getInstance();
		if (SettingParams.isSpecialPttKey() || !Integer.valueOf(keyCode).equals(params.getPttKey())
				&& !Integer.valueOf(keyCode).equals(params.getEmergencyKey())) {
			return super.onKeyUp(keyCode, event);
		}
		// A release is sent only if a press was recorded, so releasing the emergency key or
		// releasing after an offline press sends no PTT up.
		if (PttState.pressed) {
			PttState.pressed = false;
			pttButtonState.onPttUp();
		}
		// Only online releases clear the flag; offline it waits for the delayed event.
		if (LoginManager.getInstance().isOnline()) {
			pttPressed = false;
		}
		return true;
	}
}
