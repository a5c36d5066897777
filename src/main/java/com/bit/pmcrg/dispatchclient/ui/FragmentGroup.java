package com.bit.pmcrg.dispatchclient.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.dispatchclient.util.PttState;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.a.GroupAdapter;

import java.util.ArrayList;

/**
 * Shows the group list. Tapping the current group opens its chat; tapping any other group switches
 * to it.
 */
public class FragmentGroup extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	private View rootView;
	private GroupAdapter groupAdapter;
	private TextView emptyView;
	private TextView encryptionView;
	
	private void setupListView() {
		ListView groupList = (ListView) rootView.findViewById(R.id.lv_group);
		emptyView = (TextView) rootView.findViewById(R.id.tv_group_empty);
		encryptionView=(TextView) rootView.findViewById(R.id.tv_group_encryption);
		groupList.setAdapter(groupAdapter);
		groupList.setOnItemClickListener(this);
		groupList.setOnScrollListener(this);

		// The context menu is registered on the host activity, and its items are built by
		// GroupContextMenuListener.
		this.getActivity().registerForContextMenu(groupList);
		groupList.setOnCreateContextMenuListener(new GroupContextMenuListener(this));
	}
	
	public void refreshGroups() {
		// This and the update methods below do nothing until onCreate has created the adapter.
		if(groupAdapter!=null) {
			groupAdapter.replaceGroups(GroupInfoDao.resetParams().getAllGroups());
		}
	}
	
	public void updateGroupById(Integer ssi) {
		if(groupAdapter!=null) {
			groupAdapter.updateUnreadCount(ssi);
		}
	}
	
	/**
	 * Makes the same adapter call as updateGroupItem.
	 */
	public void updateGroupItemById(Integer ssi,int msgid,int type) {
		if(groupAdapter!=null) {
			groupAdapter.updateSpeakingState(ssi, msgid, type);
		}
	}
	
	public void setEncryptionVisible(boolean encryption) {
		if(encryption) {
			encryptionView.setVisibility(View.GONE);
		}else {
			encryptionView.setVisibility(View.GONE);
		}
	}
	
	public void updateGroup(int ssi) {
		if(groupAdapter!=null) {
			groupAdapter.addGroup(ssi);
		}
	}
	
	public void updateGroupRange(int ssi,int dnum) {
		if(groupAdapter!=null) {
			groupAdapter.setOnlineNumber(ssi, dnum);
		}
	}
	
	public void updateGroupItem(int ssi,int msgid,int type) {
		if(groupAdapter!=null) {
			groupAdapter.updateSpeakingState(ssi, msgid, type);
		}
	}
	
	public void clearGroups() {
		if(groupAdapter!=null) {
			groupAdapter.clearSpeaking();
		}
	}
	
	public void removeGroup(int ssi) {
		if(groupAdapter!=null) {
			groupAdapter.removeGroup(ssi);
		}
	}
	
	public void resetGroups() {
		if(groupAdapter != null) {
			groupAdapter.refreshUnreadCounts();
		}
	}
	
	public void selectGroup(int ssi) {
		if(groupAdapter != null) {
			groupAdapter.setCurrentSsi(ssi);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created once and reused when the view is recreated, so the list state
		// survives view rebuilds.
		if(groupAdapter == null) {
			ArrayList<ContactGroupEntity> groups = GroupInfoDao.resetParams().getAllGroups();
			groupAdapter = new GroupAdapter(getActivity(),groups);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_group, container, false);
		setupListView();
		return rootView;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The empty view shows when at most one item lies below the visible ones. For example,
		// with 20 items total, 10 first and 9 visible, one item remains, so it shows.
		int lastVisible = firstVisibleItem + visibleItemCount;
		if((totalItemCount-lastVisible)<=1){
			emptyView.setVisibility(View.VISIBLE);
		}else if((totalItemCount-lastVisible)>1){
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while the push-to-talk key is held.
		boolean pressed = PttState.pressed;
		if (!pressed) {
			ContactGroupEntity group = this.groupAdapter.getGroup(position);
			int ssi = group.ssi;
			// Tapping the current group opens the chat; tapping another group only switches to it.
			if (ssi == GroupManager.getInstance().getCurrentGroup().ssi) {
				ChatActivity.start(getActivity(), ssi);
			} else {
				GroupManager.getInstance().switchGroup(ssi);
			}
		}
	}
	
	@Override
	public void onResume() {
		groupAdapter.notifyDataSetChanged();
		super.onResume();
	}
}
