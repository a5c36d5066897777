package com.bit.pmcrg.dispatchclient.ui.a;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.ui.ContextMenuData;
import com.jauker.widget.BadgeView;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for group rows. Each row wraps its group in a GroupItem with unread count, mute flag and
 * current speaker, and rows are looked up by ssi.
 */
public class GroupAdapter extends BaseAdapter {

    private Activity activity;
    private final int currentTextColor;
    private final int notCurrentTextColor;
    private final int currentBackgroundColor;
    private final int notCurrentBackgroundColor;
    private final List<GroupItem> groupItems;
    private int currentSsi;

    public GroupAdapter(Activity activity,List<ContactGroupEntity> initList){
        this.activity = activity;
        currentTextColor = activity.getResources().getColor(R.color.color_group_current_text);
        notCurrentTextColor = activity.getResources().getColor(R.color.color_group_not_current_text);
        currentBackgroundColor = activity.getResources().getColor(R.color.color_group_current_background);
        notCurrentBackgroundColor = activity.getResources().getColor(R.color.color_group_not_current_background);
        groupItems = new LinkedList<GroupItem>();
        // Read once here. setCurrentSsi changes it later, and it decides which row is highlighted.
        currentSsi = GroupManager.getInstance().getCurrentGroup().ssi;
        for(ContactGroupEntity group: initList)
            groupItems.add(new GroupItem(group));
    }

    /**
     * Throws instead of returning null. The update methods catch this exception, or return early,
     * to ignore unknown groups.
     */
    private synchronized GroupItem findItem(int groupSsi) {
        for (GroupItem item : groupItems)
            if (item.ssi == groupSsi)
                return item;
        throw new IllegalArgumentException();
    }


    /**
     * An out-of-range index returns null instead of throwing.
     */
    public ContactGroupEntity getGroup(int index) {
        if(index>=getCount() || index<0)
            return null;
        else{
            GroupItem item = groupItems.get(index);
            return item.group;
        }
    }

    public synchronized void clearSpeaking() {
        Iterator<GroupItem> iter = groupItems.iterator();
        while (iter.hasNext()) {
            GroupItem item = iter.next();
            // Uses the empty string, not null, because getView calls isEmpty on it and puts it
            // into a TextView.
            item.speakingUser = "";
        }
        notifyDataSetChanged();
    }

    public synchronized void setOnlineNumber(int groupSsi, int size) {
        try {
            findItem(groupSsi).group.onlineNumber = size;
            notifyDataSetChanged();
        }
        catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    /**
     * An unknown groupSsi is ignored without logging.
     */
    public void updateSpeakingState(int state,int groupSsi,int sessionId) {
        GroupItem item;
        try {
            item = findItem(groupSsi);
        } catch (IllegalArgumentException e) {
            return;
        }
        Log.i("test",""+state);
        switch (state) {
            // These three codes set the speaker. A sessionId of 0 clears it instead of looking up
            // a name.
            case 36865: case 36867: case 36869:
                if (sessionId == 0)
                    item.speakingUser = "";
                else{
                    item.speakingUser = ContactCache.resetParams().getNameOrSsi(sessionId);
                }
                break;
            // These three codes always clear the speaker. Any other state keeps it unchanged but
            // still refreshes.
            case 36866: case 36868: case 36870:
                item.speakingUser = "";
                break;
            default:
                break;
        }

        notifyDataSetChanged();
    }

    public void updateUnreadCount(Integer ssi) {
        try {
            findItem(ssi).unreadCount =
                SessionService.resetParams().getUnreadCount(ssi.intValue());
            notifyDataSetChanged();
        }
        catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    /**
     * Rebuilds every row in the order of newGroups. Unlike addGroup, no sort is applied.
     */
    public void replaceGroups(List<ContactGroupEntity> newGroups) {
        synchronized (groupItems) {
        groupItems.clear();
        Iterator<ContactGroupEntity> iter = newGroups.iterator();
        synchronized (GroupManager.getInstance()) {
            while (iter.hasNext()) {
                ContactGroupEntity group = iter.next();
                groupItems.add(new GroupItem(group));
            }
        }
        }
        notifyDataSetChanged();
    }

    public synchronized void refreshUnreadCounts() {
        Iterator<GroupItem> iter = groupItems.iterator();
        while (iter.hasNext()) {
            GroupItem item = iter.next();
            item.unreadCount =
                SessionService.resetParams().getUnreadCount(item.ssi);
        }
        notifyDataSetChanged();
    }
    public synchronized void setCurrentSsi(int ssi) {
        currentSsi = ssi;
        notifyDataSetChanged();
    }
    public synchronized void addGroup(int ssi) {
        ContactGroupEntity group = GroupInfoDao.resetParams().getGroup(ssi);
        if (group != null) {
            groupItems.add(new GroupItem(group));
            // Keeps rows in ascending ssi order through GroupItem.compareTo. Without the sort, the
            // new group would stay at the end.
            Collections.sort(groupItems);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row with this ssi. If no row matches, nothing is refreshed.
     */
    public synchronized void removeGroup(int ssi) {
        Iterator<GroupItem> iter = groupItems.iterator();
        while (iter.hasNext()) {
            GroupItem item = iter.next();
            if (item.ssi == ssi) {
                iter.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return (groupItems==null)?0:groupItems.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the boxed position, not the group; use getGroup for the entity.
        if(pos>=getCount() || pos<0)
            return null;
        else
            return Integer.valueOf(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Clamps the id: past the end gives the last index, and a negative position gives 0. For
        // example, with 5 rows, position 7 gives 4.
        if(pos>=getCount()&&getCount()>0){
            return getCount()-1;
        }else if(pos<0){
            return 0;
        }
        else
            return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        GroupItem item = groupItems.get(pos);
        GroupViewHolder holder;
        View view;
        // Only new rows are inflated. Recycled views carry their holder in the tag.
        if (convertView==null) {
            view = LayoutInflater.from(activity).inflate(R.layout.group_item, parent,false);
            if (view != null){
                holder = new GroupViewHolder();
                holder.nameView = (TextView)view.findViewById(R.id.txt_group_groupName);
                holder.onlineLabel = (TextView)view.findViewById(R.id.txt_group_online);
                holder.onlineNumberView = (TextView)view.findViewById(R.id.txt_group_online_number);
                holder.speakingView = (TextView)view.findViewById(R.id.txt_group_speaking);
                holder.soundIcon = (ImageView)view.findViewById(R.id.iv_group_sound);
                holder.unreadBadge = (BadgeView)view.findViewById(R.id.bv_group_unread);
                holder.soundButton = (LinearLayout)view.findViewById(R.id.ll_group_sound);
                // The holder is the sound toggle's listener, and it acts on holder.item. That
                // field is rebound below on every call, so recycled rows toggle the right group.
                holder.soundButton.setOnClickListener(holder);
                view.setTag(holder);
            }else{
                holder = null;
            }

        }else{
            holder=(GroupViewHolder) convertView.getTag();
            view=convertView;

        }

        if(holder==null){
            return null;
        }
        else{
            holder.item = item;

            // Same as isGroupScan() || ssi == currentSsi: the icon shows on every row during group
            // scan, otherwise only on the current group.
            if(SettingParams.getInstance().isGroupScan() ||
                    (!SettingParams.getInstance().isGroupScan() && item.ssi == currentSsi)){
                holder.soundIcon.setVisibility(View.VISIBLE);
                // Mute wins. The active icon needs a connection, this group as the session, and a
                // non-empty speaker.
                if (item.soundOff) {
                    holder.soundIcon.setImageResource(R.drawable.ic_sound_off);
                } else if (MessageService.voiceFsm != null &&
                        MessageService.voiceFsm.callStatus != null && MessageService.voiceFsm.callStatus.connected
                        && item.ssi == MessageService.voiceFsm.callStatus.sessionId.intValue()
                        && ! item.speakingUser.isEmpty()) {
                    holder.soundIcon.setImageResource(R.drawable.ic_sound_active);
                } else {
                    holder.soundIcon.setImageResource(R.drawable.ic_sound_on);
                }
            }else{
                holder.soundIcon.setVisibility(View.GONE);
            }

            // Both branches set colors and background, because a recycled view still carries the
            // previous row's styling.
            if(item.ssi==currentSsi){
                holder.nameView.setTextColor(currentTextColor);
                holder.onlineLabel.setTextColor(currentTextColor);
                holder.onlineNumberView.setTextColor(currentTextColor);
                view.setBackgroundResource(R.drawable.current_group_bg);
            }else{
                holder.nameView.setTextColor(notCurrentTextColor);
                holder.onlineLabel.setTextColor(notCurrentTextColor);
                holder.onlineNumberView.setTextColor(notCurrentTextColor);
                view.setBackground(null);
            }

            holder.speakingView.setText(item.speakingUser);

            holder.nameView.setText(item.group.name);
            holder.onlineNumberView.setText(String.valueOf(item.group.onlineNumber));

            // A count of zero hides the badge.
            if (item.unreadCount == 0)
                holder.unreadBadge.setVisibility(View.GONE);
            else {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setBadgeCount(item.unreadCount);
            }

            // A new context-menu tag on every bind carries this row's ssi. Its position is always
            // 0.
            holder.tag =  new ContextMenuData<GroupTag>();
            holder.tag.position = 0;
            holder.tag.item = new GroupTag();
            holder.tag.item.ssi = item.ssi;
        }
        return view;
    }

    /**
     * Lets the updaters above call this from any thread. The refresh runs later, after they
     * return.
     */
    @Override
    public void notifyDataSetChanged() {
        // posts the change to the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GroupAdapter.super.notifyDataSetChanged();
            }
        });
    }
}
