/*
 * Connects the chat screen to its action items, acting as the host they call back into to build
 * and save messages, open list dialogs and launch activities for a result. setPlugins filters the
 * given items by visibility. Clicks on the action grid are routed by the clicked view's tag to the
 * matching item's own handler. Only one pending item is held at a time, so onPluginResult delivers
 * to whichever item last called startActionForResult and then clears the slot.
 */
package com.bit.pmcrg.dispatchclient.chat.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chataction.ActionHost;
import com.bit.pmcrg.dispatchclient.chataction.ActionItem;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.dispatchclient.util.ChatMessageFactory;

import java.util.ArrayList;
import java.util.List;

public class ChatInputController implements AdapterView.OnItemClickListener,
        ActionHost {
	
	private ActionItem[] enabledPlugins;
	/**
	 * Set by startActionForResult and cleared after one delivered result; a second start before
	 * the first result arrives overwrites the earlier item.
	 */
	private ActionItem pendingPlugin;
	private ChatActivity activity;
	private EditText chatInput;
	
	/**
	 * Read once from the activity at construction and returned by getTargetId, so a later change
	 * in the activity is not seen here.
	 */
	private final int sessionType;
	private final String chatTarget;
	private SessionService sessionManager;
	
	public ChatInputController(ChatActivity activity) {
		this.activity = activity;
		this.sessionType = activity.getContactSsi();
		this.chatTarget = activity.getDraftText();
		this.chatInput = (EditText) activity.findViewById(R.id.et_chat_input);
		this.sessionManager = SessionService.resetParams();
	}
	
	@Override
	public Context getContext() {
		return activity;
	}
	
	// builds a message from non-empty text, appends it to the chat list,
	// updates the session and scrolls to the last item
	@Override
	public ChatMsgEntity createChatMsg(String text, int chatType) {
		ChatMsgEntity message = null;
		SessionService session = SessionService.resetParams();
		// Empty text builds nothing and returns null, leaving the list, session and adapter
		// untouched; a null text throws here.
		if (text.length() > 0) {
			// The two timestamp strings come from separate currentTimeMillis calls, so they can
			// differ by a millisecond.
			message = ChatMessageFactory.buildMessage(
					MessageService.SessionHolder.ssi, activity.getContactSsi(),
					chatType, 4,
					String.valueOf(System.currentTimeMillis()),
					String.valueOf(System.currentTimeMillis()), text, -1);
			activity.getMessages().add(message);
			session.saveSession(SessionItemEntity.valueOf(message));
			// The adapter is notified before the selection so that getCount already includes the
			// new message; selecting count minus one scrolls to it.
			activity.getAdapter().notifyDataSetChanged();
			ListView lv = activity.getListView();
			lv.setSelection(lv.getCount() - 1);
		}
		return message;
	}
	
	// forwards an activity result to the plugin that started the activity
	public void onPluginResult(int requestCode, int resultCode, Intent data) {
		// A result that arrives with no pending item is dropped; clearing after one delivery keeps
		// a later, unrelated result from reaching the same item.
		if (pendingPlugin != null) {
			pendingPlugin.onActivityResult(requestCode, resultCode, data);
			pendingPlugin = null;
		}
	}
	
	// remembers the plugin so the result can be handed back to it
	@Override
	public void startActionForResult(ActionItem plugin, Intent intent,
			int requestCode) {
		pendingPlugin = plugin;
		activity.startActivityForResult(intent, requestCode);
	}
	
	// saves the message, updates an existing session and dispatches an update event
	@Override
	public void saveChatMsg(ChatMsgEntity msg) {
		ChatMessageFactory.saveMessage(msg);
		// Only a session that already exists is refreshed here, so unlike createChatMsg this path
		// never creates one.
		if (sessionManager.hasSession(msg._id)) {
			sessionManager.saveSession(SessionItemEntity.valueOf(msg));
		}
		// The update event goes out whether or not a session was refreshed.
		EventDispatcher.getInstance().dispatch(
				40962, msg);
	}
	
	// shows a titled list dialog that closes after an item is picked
	@Override
	public void showListDialog(String dialogTilte, String[] entries,
			DialogInterface.OnClickListener listener) {
		ArrayAdapter<String> dlgAdapter = new ArrayAdapter<String>(
				getContext(), R.layout.alert_item, entries);
		View dlgView = LayoutInflater.from(getContext()).inflate(
				R.layout.alert_dialog, null);
		((TextView) dlgView.findViewById(R.id.titleView)).setText(dialogTilte);
		ListView listview = (ListView) dlgView.findViewById(R.id.listView);
		listview.setAdapter(dlgAdapter);
		AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		listview.setOnItemClickListener(new DialogItemClickListener(this,
				listener, dialog));
		// The custom layout is set on the window only after show, because showing an AlertDialog
		// installs its own layout and would replace it; the builder is given no content of its
		// own.
		dialog.show();
		dialog.getWindow().setContentView(dlgView);
	}
	
	public void setPlugins(ActionItem[] plugins) {
		List<ActionItem> pluginList = new ArrayList<ActionItem>();
		// Invisible items are dropped here, so getPlugins and onItemClick only ever see visible
		// ones; a null array throws.
		for (ActionItem plugin : plugins) {
			if (plugin.isVisible())
				pluginList.add(plugin);
		}
		
		enabledPlugins = pluginList.toArray(new ActionItem[pluginList.size()]);
	}
	
	@Override
	public Resources getResources() {
		return activity.getResources();
	}
	
	@Override
	public int getTargetId() {
		return sessionType;
	}
	
	public ActionItem[] getPlugins() {
		return enabledPlugins;
	}
	
	// passes the click to the plugin whose id is stored in the view's tag
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// setPlugins must have run first, and the tag must hold a Long or unboxing throws; with no
		// matching id the click is ignored, and if ids repeat the first match wins.
		long viewId = (Long) view.getTag();
		for (ActionItem plugin : enabledPlugins) {
			if (plugin.getItemId() == viewId) {
				plugin.onItemClick(parent, view, position, id);
				break;
			}
		}
		
	}
	
}
