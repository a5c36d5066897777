/*
 * Lets the user pick a contact or a group; it is opened for a result from a Fragment. onCreate
 * loads contacts and groups into lists of maps with "name" and "ssi" keys. It then builds one
 * ContactListFragment for each list, shows the group list first, and wires the tab RadioGroup and
 * the current-group label. switchFragment hides the visible fragment and adds or shows the target,
 * recording it in currentFragment. Fade transitions are used on opening and on pause.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectActivity extends DispatchActivity {
	
    ContactListFragment memberFragment;
    
    ContactListFragment groupFragment;
    
    private Fragment currentFragment;
    
    private List<Map<String, Object>> groupMembers;
    
    private List<Map<String, Object>> groupList;
    
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ContactSelectActivity.class);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    void switchFragment(Fragment from, Fragment to) {
    	FragmentManager fm = getFragmentManager();
    	FragmentTransaction transaction = fm.beginTransaction();
        // Does nothing when the target is already showing, so selecting the same tab again commits
        // no transaction.
        if (currentFragment != to) {
        	currentFragment = to;
            // A fragment is added the first time it is shown and only shown afterwards, so each
            // one is added once and keeps its state while hidden.
            if (!to.isAdded()) {
            	//先隐藏当前fragment
                transaction.hide(from)
                		.add(R.id.rl_contact_select_content, to)
                		.commit();
            } else {
                transaction.hide(from)
                		.show(to)
                		.commit();
            }
        }
    }
    
    private void loadContacts() {
    	List<ContactMemberEntity> contacts = ContactCache.resetParams().getContacts(true);
        groupMembers = new ArrayList<Map<String, Object>>();
        for (ContactMemberEntity member : contacts) {
        	Map<String, Object> mapItem = new HashMap<String, Object>();
    		mapItem.put("name", member.name);
    		// The ssi is stored as a String, not an int, for the list fragments.
    		mapItem.put("ssi", String.valueOf(member.ssi));
    		groupMembers.add(mapItem);
        }

        List<ContactGroupEntity> contactGroups = GroupInfoDao.resetParams().getAllGroups();
        groupList = new ArrayList<Map<String, Object>>();
        for (ContactGroupEntity group : contactGroups) {
        	Map<String, Object> mapItem = new HashMap<String, Object>();
        	mapItem.put("name", group.name);
        	// Groups use the same "name"/"ssi" map shape as members, so one fragment class can
        	// show either list.
        	mapItem.put("ssi", String.valueOf(group.ssi));
        	 groupList.add(mapItem);
        }
    }
    
    //初始化成员和群组fragment
	private void initFragments() {
		// loadContacts must run before this, or both fragments would receive null lists; onCreate
		// keeps that order.
		memberFragment = new ContactListFragment(this, groupMembers, 0);
		groupFragment = new ContactListFragment(this, groupList, 1);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		// 先显示群组
		transaction.add(R.id.rl_contact_select_content, groupFragment);
		transaction.commit();

		// Marks the group list as visible so the first switchFragment call hides the right
		// fragment.
		currentFragment = groupFragment;

		TextView current_group = (TextView) findViewById(R.id.tv_contact_select_current_group);

		// Fragment切换监听
		RadioGroup tabLayout = (RadioGroup) findViewById(R.id.radiogroup_contact_select);
		tabLayout.setOnCheckedChangeListener(new ContactSelectCheckListener(this, current_group));

		current_group.setOnClickListener(new EmergencyGroupClickListener(this));
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        
        loadContacts();
        initFragments();
    }

    @Override
    protected void initViews() {
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Sets the fade transition for leaving this screen, to match the one used in start().
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

	@Override
	protected Handler createHandler() {
		return null;
	}

}
