package com.bit.pmcrg.dispatchclient.ui.a;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.ui.ChatActivity;
import com.bit.pmcrg.dispatchclient.ui.ContextMenuData;
import com.bit.dispatchclient.util.TimeFormatter;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Contact list adapter. allItems keeps the full sorted list, and items is the shown list, replaced
 * by a fresh clone of allItems whenever the filter changes.
 */
public class IndividAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    ArrayList<ContactItem> items;
    private ArrayList<ContactItem> allItems;
    private ArrayList<ContactMemberEntity> contacts;
    private Activity activity;
    private final int sameGroupOnlineText;
    private final int sameGroupOnlineBackground;
    private final int differentGroupOnlineText;
    private final int differentGroupOnlineBackground;
    private final int offlineText;
    private final int offlineBackground;
    net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyinFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
    String filter = "";
    /**
     * Maps each ssi to one pinyin entry per character of the name. It is built from allItems
     * on the first non-empty filter, and again after reload.
     */
    private HashMap<Integer, ArrayList<String>> pinyinIndex;
    /**
     * Sorts items; every caller runs it through ContactCache's runWithReadLock.
     */
    private Runnable sortRunnable = new SortRunnable(this);

    public IndividAdapter(Activity activity) {
        this.activity = activity;
        sameGroupOnlineText = activity.getResources().getColor(R.color.color_individ_same_group_online_text);
        sameGroupOnlineBackground = activity.getResources().getColor(R.color.color_individ_same_group_online_background);
        differentGroupOnlineText = activity.getResources().getColor(R.color.color_individ_different_group_online_text);
        differentGroupOnlineBackground = activity.getResources().getColor(R.color.color_individ_different_group_online_background);
        offlineText = activity.getResources().getColor(R.color.color_individ_offline_text);
        offlineBackground = activity.getResources().getColor(R.color.color_individ_offline_background);

        contacts = ContactCache.resetParams().getAllSorted();
        items = new ArrayList<>();
        for (ContactMemberEntity entity : contacts) {
            items.add(new ContactItem(entity));
        }

        // Sorting happens before the clone, so resetting the filter restores the same order.
        Collections.sort(items);

        allItems = (ArrayList<ContactItem>) items.clone();

        pinyinIndex = null;

        pinyinFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        pinyinFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Linear search of the shown list. It throws IllegalArgumentException when the ssi is absent,
     * and the callers catch it, so a contact hidden by the filter is skipped.
     */
    private ContactItem findItem(int ssi) {
        for (ContactItem item : items) {
            if (item.ssi == ssi) {
                return item;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the name as HTML with the matched part in <b>. A direct substring match is bolded
     * once. Otherwise the filter is matched against the pinyin of consecutive characters: "zhangs"
     * against "zhang","san" bolds the first two characters. replaceFirst treats filter as a
     * regular expression.
     */
    private String highlight(ContactMemberEntity entity) {
        if (filter.isEmpty()) {
            return entity.name;
        } else if (entity.name.contains(filter)) {
            return entity.name.replaceFirst(filter, "<b>" + filter + "</b>");
        } else {
            int status = 0;
            int index = 0;
            String remaining = filter;

            String str = entity.name;
            // setFilter builds pinyinIndex whenever it stores a non-empty filter. Indexing by i
            // relies on one entry per character.
            ArrayList<String> pinyins = pinyinIndex.get(entity.ssi);
            for (int i = 0; i < str.length(); ++i) {
                String pinyin = pinyins.get(i);
                int end = Math.min(remaining.length(), pinyin.length());
                String part = remaining.substring(0, end);
                if (pinyin.startsWith(part)) {
                    if (status == 0) {
                        status = 1;
                        index = i;
                    }
                    if (remaining.length() <= pinyin.length()) {
                        return str.substring(0, index) + "<b>" + str.substring(index, i + 1) + "</b>" + str.substring(i + 1, str.length());
                    }
                    remaining = remaining.replaceFirst(pinyin, "");
                }
            }
            return entity.name;
        }
    }

    public void resetFilter() {
        items = (ArrayList<ContactItem>) allItems.clone();
        filter = "";
        notifyDataSetChanged();
    }

    /**
     * Synchronized with refresh, so changing a member and re-sorting the same list are not
     * interleaved by these two methods.
     */
    synchronized public void setOnline(int ssi, int online) {
        try {
            findItem(ssi).member.online = online;
            // Online status is the first sort key, so any change requires a re-sort.
            ContactCache.resetParams().runWithReadLock(sortRunnable);
            notifyDataSetChanged();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void updateUnreadCount(Integer ssi) {
        try {
            findItem(ssi).unreadCount = SessionService.resetParams().getUnreadCount(ssi);
            notifyDataSetChanged();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void updateLastTime(Integer ssi, String time) {
        try {
            findItem(ssi).lastTime = TimeFormatter.formatTimestampString(time);
            notifyDataSetChanged();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds items from allItems for the given text; empty text restores the full list.
     */
    public void setFilter(String text) {
        this.filter = text;

        if (filter.isEmpty()) {
            items = (ArrayList<ContactItem>) allItems.clone();
            notifyDataSetChanged();
        } else {
            // build the pinyin of every name once, one entry per character
            if (pinyinIndex == null) {
                pinyinIndex = new HashMap<>();
                for (ContactItem item : allItems) {
                    ArrayList<String> pinyins = new ArrayList<>();
                    String str = item.name;
                    for (int i = 0; i < str.length(); ++i) {
                        try {
                            // When the lookup finds no reading the character itself is stored, keeping
                            // one entry per character. Of several results only the first is used.
                            String[] parts = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), pinyinFormat);
                            if (parts != null && parts.length > 0) {
                                pinyins.add(parts[0]);
                            } else {
                                pinyins.add(String.valueOf(str.charAt(i)));
                            }
                        } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                            badHanyuPinyinOutputFormatCombination.printStackTrace();
                        }
                    }
                    pinyinIndex.put(item.ssi, pinyins);
                }
            }

            // keep items matching the filter by name, by consecutive pinyin prefixes or by ssi
            items = (ArrayList<ContactItem>) allItems.clone();
            for (Iterator<ContactItem> iterator = items.iterator(); iterator.hasNext(); ) {
                ContactItem item = iterator.next();
                boolean flag = false;
                String str = item.name;
                // A plain substring match keeps the item without the pinyin check.
                if (!text.isEmpty() && !str.contains(text)) {
                    int status = 0;
                    ArrayList<String> pinyins = pinyinIndex.get(item.ssi);
                    String remaining = text;
                    for (int i = 0; i < str.length(); ++i) {
                        String pinyin = pinyins.get(i);
                        int end = Math.min(remaining.length(), pinyin.length());
                        String part = remaining.substring(0, end);
                        // Once a match has started, a syllable that does not continue it rejects
                        // the item, so the match must run over consecutive characters. The last
                        // syllable may be a prefix: "zhangsa" matches "zhang","san".
                        if (pinyin.startsWith(part)) {
                            if (status == 0) {
                                status = 1;
                            }
                            if (remaining.length() <= pinyin.length()) {
                                flag = true;
                                break;
                            }
                            remaining = remaining.replaceFirst(pinyin, "");
                        } else if (status == 1) {
                            flag = false;
                            break;
                        }
                    }
                    String ssi = String.valueOf(item.ssi);
                    // A substring of the ssi's decimal digits also keeps the item, e.g. "12"
                    // matches 3120.
                    if (ssi.contains(text)) {
                        flag = true;
                    }
                    if (!flag) {
                        iterator.remove();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    synchronized public void refresh() {
        ContactCache.resetParams().runWithReadLock(sortRunnable);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds items from the cache, and allItems with them; pinyinIndex is rebuilt for them, and
     * the current filter is applied again.
     */
    public void reload() {
        contacts = ContactCache.resetParams().getAllSorted();
        items.clear();
        for (ContactMemberEntity entity : contacts) {
            items.add(new ContactItem(entity));
        }

        ContactCache.resetParams().runWithReadLock(sortRunnable);
        allItems = (ArrayList<ContactItem>) items.clone();
        pinyinIndex = null;
        setFilter(filter);
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= getCount() || position < 0) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions are clamped rather than rejected: position 7 with 5 items gives
        // 4. With no items, a positive position is returned unchanged.
        if (position >= getCount() && getCount() > 0) {
            return getCount() - 1;
        } else if (position < 0) {
            return 0;
        } else {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView through its ContactViewHolder tag. Returns null if inflation yields
        // no view.
        ContactViewHolder viewHolder = null;

        View view = convertView;
        ContactItem contactItem = items.get(position);
        int activeGroup = MessageService.SessionHolder.activeGroup;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.individ_item, parent, false);

            if (view != null) {
                viewHolder = new ContactViewHolder();

                viewHolder.nameView = (TextView) view.findViewById(R.id.txt_individ_individName);
                viewHolder.noteView = (TextView) view.findViewById(R.id.txt_individ_note);
                viewHolder.favoriteView = (ImageView) view.findViewById(R.id.iv_individ_favorite);
                viewHolder.mapView = (ImageView) view.findViewById(R.id.iv_individ_map);
                viewHolder.callView = (ImageView) view.findViewById(R.id.iv_individ_call);
                viewHolder.badgeView = (BadgeView) view.findViewById(R.id.bv_individ_unread);

                viewHolder.mapView.setOnClickListener(viewHolder);
                viewHolder.callView.setOnClickListener(viewHolder);

                view.setTag(viewHolder);
            } else {
                viewHolder = null;
            }
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        if (viewHolder == null) {
            view = null;
        } else {
            viewHolder.item = contactItem;
            viewHolder.nameView.setText(Html.fromHtml(highlight(contactItem.member)));

            // Only online == 1 counts as online; any other value is drawn as offline.
            if (1 == contactItem.member.online) { // 在线
                if (contactItem.member.activeGroup.equals(activeGroup)) {
                    viewHolder.nameView.setTextColor(sameGroupOnlineText);
                    viewHolder.noteView.setTextColor(sameGroupOnlineText);

                    view.setBackgroundResource(R.drawable.individ_samegroup_bg);
                } else {
                    viewHolder.nameView.setTextColor(differentGroupOnlineText);
                    viewHolder.noteView.setTextColor(differentGroupOnlineText);

                    view.setBackgroundResource(R.drawable.individ_differentgroup_bg);
                }
            } else { // 离线
                viewHolder.nameView.setTextColor(offlineText);
                viewHolder.noteView.setTextColor(offlineText);

                view.setBackgroundResource(R.drawable.individ_offline_bg);
            }

            if (contactItem.unreadCount == 0) {
                viewHolder.badgeView.setVisibility(View.GONE);
            } else {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
                viewHolder.badgeView.setBadgeCount(contactItem.unreadCount);
            }

            // An activeGroup of -1 or Integer.MAX_VALUE shows no group name.
            if (-1 == contactItem.member.activeGroup || Integer.MAX_VALUE == contactItem.member.activeGroup) {
                viewHolder.noteView.setText("");
            } else {
                viewHolder.noteView.setText(GroupInfoDao.resetParams().getGroupName(contactItem.member.activeGroup));
            }

            // A new ContextMenuData is built on every bind, so a recycled row carries the current
            // contact's ssi.
            viewHolder.contextMenu = new ContextMenuData<>();
            viewHolder.contextMenu.position = 1;
            viewHolder.contextMenu.item = new ContactRef();
            viewHolder.contextMenu.item.ssi = contactItem.ssi;
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Posted to the UI thread so this may be called from any thread. The BaseAdapter
        // notification itself always runs there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IndividAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int ssi = items.get(position).ssi;
        notifyDataSetChanged();
        ChatActivity.start(activity, ssi);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }
}
