/*
 * Shows call-history entries in a list, each with download, play, pause and progress controls.
 * Each ChatMsgEntity is wrapped in a HistoryItem whose state code picks which controls are
 * visible. getMessageType derives that code from the entity and HistoryPlayer, and getView draws
 * rows from it. While an item plays, getView registers a HistoryProgressListener that updates the
 * item's state and progress. The list is changed under a lock on items, and every refresh goes
 * through notifyDataSetChanged, which posts the change to the UI thread.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;
import com.bit.dispatchclient.util.TimeFormatter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    Activity activity;
    /**
     * A LinkedList so prependMessage and appendMessages can add at either end cheaply; its lock
     * guards every structural change.
     */
    private final LinkedList<HistoryItem> items;

    public HistoryAdapter(Activity activity_param, List<ChatMsgEntity> entityList) {
        activity = activity_param;
        items = new LinkedList<HistoryItem>();
        Iterator<ChatMsgEntity> iter = entityList.iterator();
        while (iter.hasNext()) {
            ChatMsgEntity entity = iter.next();
            items.add(new HistoryItem(entity));
        }
    }

    /**
     * Linear search by message id. It throws IllegalArgumentException when no item matches, which
     * updateMessage catches.
     */
    private synchronized HistoryItem findItem(int id) {
        synchronized (items) {
            Iterator<HistoryItem> iter = items.iterator();
            while (iter.hasNext()) {
                HistoryItem item = iter.next();
                if (item.entity._id.intValue() == id)
                    return item;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns -1 for no controls, 0 when the file must be downloaded, 2 when it is ready but not
     * playing, 3 when playing and 4 when paused. It never returns 1, the download-in-progress code
     * that getView also handles.
     */
    public static int getMessageType(ChatMsgEntity entity) {
        int state;
        Integer id = entity._id;
        // A missed call (status 2 or 3) has no recording, and a null content path has nothing to
        // play; both give a row without playback controls.
        if (entity.status.intValue() == 2 || entity.status.intValue() == 3 || entity.content == null) {
            state = -1;
        }
        else {
            if (! HistoryPlayer.isValidFile(entity.content))
                state = 0; // need download
            else { // downloaded file exists
                // Only the entry whose id equals HistoryPlayer's playing id can be 3 or 4; every
                // other downloaded entry is 2.
                if (id.equals(HistoryPlayer.getInstance().getPlayingId())) {
                    // is itself the audio being played
                    HistoryPlayer hp = HistoryPlayer.getInstance();
                    if (hp.isPlaying())
                        state = 3; // playing
                    else
                        state = 4; // paused
                } else
                    state = 2; // not being played
            }
        }

        return state;
    }

    public void clear() {
        synchronized (items) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the new message to the top of the list.
     */
    public void prependMessage(ChatMsgEntity msg) {
        HistoryItem item = new HistoryItem(msg);
        synchronized (items) {
            items.addFirst(item);
        }
        notifyDataSetChanged();
    }
    public void appendMessages(List<ChatMsgEntity> msgs) {
        synchronized (items) {
            Iterator<ChatMsgEntity> iter = msgs.iterator();
            while (iter.hasNext()) {
                ChatMsgEntity entity = iter.next();
                HistoryItem item = new HistoryItem(entity);
                items.addLast(item);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Returns -1 when the list is empty; otherwise it returns the id of the last item, the one
     * appendMessages added last.
     */
    public int lastMessageId() {
        int id;
        HistoryItem item = items.peekLast();
        if (item != null)
            id = item.entity._id.intValue();
        else
            id = -1;
        return id;
    }
    /**
     * Clears and refills under one lock so no other locked change can run between the two steps.
     */
    public void setMessages(List<ChatMsgEntity> msgs) {
        synchronized (items) {
            items.clear();
            Iterator<ChatMsgEntity> iter = msgs.iterator();
            while (iter.hasNext()) {
                ChatMsgEntity entity = iter.next();
                HistoryItem item = new HistoryItem(entity);
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies only the content path into the stored entity. The state is worked out again from the
     * incoming entity, so a file that is now downloaded moves the row from 0 to 2.
     */
    public synchronized void updateMessage(ChatMsgEntity entity) {
        try {
            HistoryItem item = findItem(entity._id.intValue());
            item.entity.content = entity.content; // may now be available
            item.state = getMessageType(entity);
            notifyDataSetChanged();
        }
        catch (IllegalArgumentException iae) {
            // An unknown id is logged and otherwise ignored.
            iae.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }
    @Override
    public Object getItem(int pos) {
        // Returns the boxed position rather than the entity, or null outside 0 to count-1.
        if (pos>=getCount() || pos<0)
            return null;
        else
            return Integer.valueOf(pos);
    }
    @Override
    public long getItemId(int pos) {
        // Clamps out-of-range positions. With 5 items, position 7 gives 4 and -2 gives 0; with no
        // items, any position that is not negative comes back unchanged.
        if (pos >= getCount() && getCount() > 0)
            return getCount() - 1;
        else if(pos < 0)
            return 0;
        else
            return pos;
    }

	@Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        HistoryItemClickListener2 holder;
        View view;
        // Builds the row and its holder once, wires the four buttons to the holder, and stores the
        // holder as the view's tag for reuse.
        if (convertView==null) {
            view = LayoutInflater.from(activity).inflate(R.layout.history_item, parent,false);
            holder = new HistoryItemClickListener2(this);
            holder.groupNameView = (TextView)view.findViewById(R.id.txt_history_groupName);
            holder.individNameView = (TextView)view.findViewById(R.id.txt_history_individName);
            holder.timeView = (TextView)view.findViewById(R.id.txt_history_time);
            holder.lengthView = (TextView)view.findViewById(R.id.txt_history_length);
            holder.callStatusView = (ImageView)view.findViewById(R.id.iv_history_callStatus);
            holder.downloadButton = (ImageButton)view.findViewById(R.id.iv_history_download);
            holder.playButton = (ImageButton)view.findViewById(R.id.iv_history_play);
            holder.pauseButton = (ImageButton)view.findViewById(R.id.iv_history_pause);
            holder.playStopButton = (ImageButton)view.findViewById(R.id.iv_history_play_stop);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.iv_history_progress);
            holder.playStopButton.setOnClickListener(holder);
            holder.downloadButton.setOnClickListener(holder);
            holder.pauseButton.setOnClickListener(holder);
            holder.playButton.setOnClickListener(holder);

            view.setTag(holder);

        }else{
            holder=(HistoryItemClickListener2) convertView.getTag();
            view=convertView;
        }
        
        // A recycled view without a holder tag gives a null row.
        if (holder==null) {
            return null;
        }

        HistoryItem item = items.get(pos);
        // Rebinding the holder to this item lets recycled views act on the row now shown.
        holder.item = item;
        ChatMsgEntity msg = item.entity;

        // transType 1 shows the group name; any other value hides it.
        if (msg.transType.intValue() == 1) {
            holder.groupNameView.setText(item.groupName);
            holder.groupNameView.setVisibility(View.VISIBLE);
        } else {
            holder.groupNameView.setVisibility(View.GONE);
        }
        // The stored progress is drawn first; state 3 may replace it with the player's live
        // position.
        holder.progressBar.setProgress(item.progress);
        switch (item.state) {
            case -1: // no playback controls
                holder.downloadButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.playStopButton.setVisibility(View.GONE);
                holder.progressBar.setIndeterminate(false);
                break;
            case 0: // not yet downloaded
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.playStopButton.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                break;
            case 1: // download in progress
                holder.downloadButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.playStopButton.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                break;
            case 2: // downloaded and not playing, not paused
                holder.downloadButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.playStopButton.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                break;
            case 3: // downloaded and playing
                holder.downloadButton.setVisibility(View.GONE);
                int duration = HistoryPlayer.getInstance().getDuration();
                // Skips the update when the duration is 0, which avoids dividing by zero; for
                // example, position 1500 of duration 6000 gives 25.
                if (duration != 0)
                    holder.progressBar.
                        setProgress(HistoryPlayer.getInstance().
                                getCurrentPosition() * 100 / duration);
                holder.pauseButton.setVisibility(View.VISIBLE);
                holder.playButton.setVisibility(View.GONE);
                holder.playStopButton.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                // A new listener is registered each time a playing row is drawn, so HistoryPlayer
                // reports progress to this item.
                HistoryPlayer.getInstance().setProgressListener(new HistoryProgressListener(this, item));
                break;
            case 4: // downloaded and paused
                holder.downloadButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
                holder.pauseButton.setVisibility(View.GONE);
                holder.playStopButton.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                break;
        }

        // A fresh listener on every bind makes a row click act on the current item and holder.
        view.setOnClickListener(new HistoryItemClickListener(this, item, holder));

        holder.individNameView.setText(item.individName);
        holder.timeView.setText(TimeFormatter.formatTimestampString(msg.endTime));
        // The length is endTime minus starttime, both parsed as long; a value that is not numeric
        // throws NumberFormatException.
        holder.lengthView.setText(TimeFormatter.formatClock(Long.parseLong(msg.endTime)-Long.parseLong(msg.starttime)));
        // Unboxes status, so a null status throws; values outside 0 to 3 leave the previous icon
        // on a recycled view.
        switch (msg.status) {
            case 0:
                holder.callStatusView.setImageResource(R.drawable.notify_call_in);
                break;
            case 1:
                holder.callStatusView.setImageResource(R.drawable.notify_call_out);
                break;
            case 2:
                holder.callStatusView.setImageResource(R.drawable.notify_call_in_missed);
                break;
            case 3:
                holder.callStatusView.setImageResource(R.drawable.notify_call_out_missed);
                break;
        }

        return view;
    }

	@Override
    public void notifyDataSetChanged() {
        // posts the change to the UI thread
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HistoryAdapter.super.notifyDataSetChanged();
            }
        });
    }
}
