/*
 * Shows chat history from ChatMsgDao. The view opens with the result of queryRecent(15), and
 * LoadListView reports presses and reset requests back through PressListener. Those callbacks
 * toggle the empty-state text and schedule paging through HistoryLoadTask. Other code calls the
 * public methods to add, update, reload or clear messages; each checks historyAdapter first, since
 * it exists only after onCreateView.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bit.dispatchclient.util.Messages;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.ui.a.HistoryAdapter;

import java.util.List;

public class FragmentHistory extends Fragment implements PressListener{
	
	LoadListView historyListView;
	HistoryAdapter historyAdapter;
	private TextView emptyView;
	/**
	 * Set once a page comes back empty; nothing in this class clears it again.
	 */
	boolean noMoreHistory = false;
	
	/**
	 * Fetches up to 10 messages keyed by the adapter's last message id. An empty page posts a
	 * notice, shows the empty text, sets noMoreHistory and returns null, so callers must handle
	 * null.
	 */
	final List<ChatMsgEntity> loadMoreMessages() {
		List<ChatMsgEntity> messages = ChatMsgDao.resetParams().queryPage(historyAdapter.lastMessageId(), 10);
		if (messages.size() == 0) {
			EventDispatcher.sendText(Messages.getString("没有更多历史记录"));
			emptyView.setVisibility(View.VISIBLE);
			noMoreHistory = true;
			return null;
		} else {
			return messages;
		}
	}
	
	/**
	 * The host must be a MainActivity; loading runs one second later on its handler.
	 */
	@Override
	public void onReset() {
		MainActivity activity=(MainActivity) this.getActivity();
		activity.getHandler().postDelayed(new HistoryLoadTask(this), 1000L);
	}
	
	public void addMessage(ChatMsgEntity msg){
		if(historyAdapter!=null) {
			historyAdapter.prependMessage(msg);
		}
	}
	
	@Override
	public void onPressDown() {
		emptyView.setVisibility(View.GONE);
	}
	
	public void updateMessage(ChatMsgEntity msg) {
		if(historyAdapter!=null) {
			historyAdapter.updateMessage(msg);
		}
	}
	
	@Override
	public void onPressUp() {
		emptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Replaces the adapter's content with queryRecent(15), the same query used when the view is
	 * built.
	 */
	public void loadRecentMessages() {
		if(historyAdapter!=null) {
			List<ChatMsgEntity> recentMsg=ChatMsgDao.resetParams().queryRecent(15);
			historyAdapter.setMessages(recentMsg);
		}
	}
	
	/**
	 * Empties the adapter instead of reloading it.
	 */
	public void notifyDataChanged() {
		if(historyAdapter!=null) {
			historyAdapter.clear();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_history, container, false);
		List<ChatMsgEntity> recentMsg = ChatMsgDao.resetParams().queryRecent(15);
		historyListView=(LoadListView) rootView.findViewById(R.id.lv_history);
		emptyView =(TextView) rootView.findViewById(R.id.tv_history_empty);
		historyAdapter = new HistoryAdapter(getActivity(),recentMsg);
		
		historyListView.setInterface(this);
		historyListView.setAdapter(historyAdapter);
		historyListView.setItemsCanFocus(true);
		return rootView;
	}
	
	@Override
	public void onResume() {
		if(historyAdapter!=null) {
			historyAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
}
