/*
 * Shows the contact list under a header with the user's name and current group name, plus a search
 * field that filters the list through IndividAdapter. onCreateView inflates the layout, then
 * initViews finds the views, restyles the search field and attaches the adapter and listeners. The
 * helper listener classes each receive this fragment. Scrolling toggles emptyView as the list
 * nears its end, and resetSearch returns the screen to its unfiltered, collapsed state.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.a.IndividAdapter;

public class FragmentIndivid extends Fragment implements AbsListView.OnScrollListener{
	
	ListView contactList;
	private TextView userNameView = null;
	public TextView groupNameView = null;
	public TextView emptyView = null;
	public LinearLayout contactDisplay;
	SearchView searchView;
	private IndividAdapter individAdapter;
	private View rootView;
	
	/**
	 * Read through isSearching and cleared by resetSearch.
	 */
	boolean searchActive = false;
	
	/**
	 * A null query is treated as the empty string before it reaches the adapter's filter.
	 */
	final void filterContacts(String query){
		query = query == null ? "" : query;
		IndividAdapter adapter = (IndividAdapter) contactList.getAdapter();
		adapter.setFilter(query);
	}
	

	/**
	 * rootView must already be inflated; onCreateView calls this right after inflating it.
	 */
	public void initViews(){
		contactList = (ListView) rootView.findViewById(R.id.lv_individ);
		individAdapter=new IndividAdapter(this.getActivity());
		contactDisplay=(LinearLayout) rootView.findViewById(R.id.ll_contact_display);
		userNameView = (TextView) rootView.findViewById(R.id.user_name);
		groupNameView = (TextView) rootView.findViewById(R.id.group_name);
		emptyView = (TextView) rootView.findViewById(R.id.tv_individ_empty);
		
		searchView=(SearchView) rootView.findViewById(R.id.sv_contact_search);
		// The adapter, the item and scroll listeners, the context menu and the search listeners
		// are attached only when the layout contains the search view.
		if(searchView != null){
			// The search icon and the text field are internal children of SearchView, so they are
			// found at runtime by their platform id names and then restyled.
			int search_mag_icon_id = searchView.getContext().getResources().getIdentifier("android:id/search_button", null, null);
			ImageView searchImageView = (ImageView) searchView.findViewById(search_mag_icon_id);
			searchImageView.setImageResource(R.drawable.contact_search);
			searchImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			searchImageView.setFocusable(true);
			searchImageView.setOnClickListener(new SearchIconClickListener(this));
			int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
			TextView textView = (TextView) searchView.findViewById(searchTextId);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(20);
			
			// MessageService.SessionHolder and the current group must be set before this view is
			// built.
			setUserName(MessageService.SessionHolder.name);
			GroupManager manager = GroupManager.getInstance();
			setGroupName(manager.getCurrentGroup().ssi);
			contactList.setAdapter(individAdapter);
			contactList.setOnItemClickListener(individAdapter);
			contactList.setOnScrollListener(this);
			
			this.getActivity().registerForContextMenu(contactList);
			contactList.setOnCreateContextMenuListener(new IndividContextMenuListener(this));
			
			searchView.setOnSearchClickListener(new SearchHideClickListener(this));
			searchView.setOnQueryTextListener(new IndividQueryTextListener(this));
			searchView.setOnCloseListener(new IndividSearchCloseListener(this));
		}
	}
	
	/**
	 * Does nothing until initViews has found groupNameView; after that it looks up the group name
	 * for ssi and shows it.
	 */
	public void setGroupName(int ssi) {
		if (groupNameView != null) {
			GroupInfoDao dao = GroupInfoDao.resetParams();
			String groupName = dao.getGroupName((int) ssi);
			groupNameView.setText(groupName);
		}
	}

	/**
	 * Does nothing until initViews has found userNameView.
	 */
	public void setUserName(String userName) {
		if (userNameView != null) {
			userNameView.setText(userName);
		}
	}
	
	/**
	 * Shows the contact header again, collapses the search field to its icon, removes the filter
	 * and clears searchActive.
	 */
	public void resetSearch(){
		contactDisplay.setVisibility(View.VISIBLE);
		searchView.setIconified(true);
		IndividAdapter adapter = (IndividAdapter) contactList.getAdapter();
		adapter.resetFilter();
		searchActive = false;
	}
	
	public boolean isSearching(){
		return searchActive;
	}
	
	public IndividAdapter getIndividAdapter() {
		return individAdapter;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.fragment_individ, container,false);
		initViews();
		return rootView;
	}



	/**
	 * Counts the rows below the visible ones. With 20 rows, first 15 and 4 visible, lastVisible is
	 * 19 and one row remains, so emptyView shows. Starting at row 10 leaves 6, so it hides. An
	 * empty list gives 0 and shows it. The two conditions are complements, so exactly one branch
	 * runs.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastVisible = firstVisibleItem + visibleItemCount;
		if((totalItemCount-lastVisible)<=1){
			emptyView.setVisibility(View.VISIBLE);
		}else if((totalItemCount-lastVisible)>1){
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Left empty because only onScroll is used, but the interface requires both methods.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
}
