/*
 * Handles clicks on the buttons of one history row, holding that row's views and its HistoryItem.
 * Download sets state 1 and runs a HistoryDownloadTask. Play either resumes the entry
 * HistoryPlayer already holds or reloads the message and plays its files with state 3. Pause sets
 * 4. Stop acts only in state 3 or 4 and returns the item to 2. Each change calls
 * notifyDataSetChanged so the adapter redraws from the item.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;
import com.bit.dispatchclient.util.Messages;

import java.io.File;

public class HistoryItemClickListener2 implements View.OnClickListener {
    final HistoryAdapter adapter;

    ImageView callStatusView;
    TextView groupNameView;
    TextView individNameView;
    TextView timeView;
    TextView lengthView;
    ProgressBar progressBar;
    ImageButton downloadButton;
    ImageButton playButton;
    ImageButton pauseButton;
    ImageButton playStopButton;
    /**
     * Must be bound before any click, since every branch reads it.
     */
    HistoryItem item;

    public HistoryItemClickListener2(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    private void playFiles(File... files) {
        item.state = 3;
        item.progress = 0;
        adapter.notifyDataSetChanged();

        // The HistoryDownloadListener built on this listener reports progress and completion back
        // into the same item.
        HistoryPlayer.getInstance().play(files, item.entity._id, new HistoryDownloadListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history_download: {
                // Disabling the button blocks further taps, so no second download task starts for
                // the row.
                v.setEnabled(false);
                item.state = 1;
                item.progress = 0;
                adapter.notifyDataSetChanged();
                new HistoryDownloadTask(adapter).execute(item);
            }
            break;
            case R.id.iv_history_play: {
                // Resume applies only when the player's current id equals this entry's id; any
                // other entry is reloaded and played from its files.
                if (item.entity._id.equals(HistoryPlayer.getInstance().getPlayingId())) {
                    HistoryPlayer.getInstance().resume();
                    item.state = 3;
                    adapter.notifyDataSetChanged();
                    break;
                }

                // Reads the stored row rather than item.entity; if it no longer exists, the item
                // falls back to state 2 with a message.
                ChatMsgEntity entity = ChatMsgDao.resetParams().queryById(item.entity._id);
                if (entity == null) {
                    EventDispatcher.sendText(Messages.getString("历史记录不存在"));
                    item.state = 2;
                    item.progress = 0;
                    adapter.notifyDataSetChanged();
                    break;
                }

                String content = entity.content;

                String[] params = content.split(",");
                // One part plays the whole content as a path; two parts pass both files to a
                // single play call; more parts do nothing.
                if (params.length == 1) {
                    playFiles(new File(content));
                } else {
                    String[] strings = content.split(",");
                    if (strings.length == 2) {
                        playFiles(new File(strings[0]), new File(strings[1]));
                    }
                }
            }
            break;
            case R.id.iv_history_pause: {
                HistoryPlayer.getInstance().pause();
                item.state = 4;
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.iv_history_play_stop: {
                // Stop is ignored unless the item is in state 3, set by play, or state 4, set by
                // pause.
                if (item.state != 3 && item.state != 4) {
                    break;
                }
                HistoryPlayer.getInstance().stop();
                item.state = 2;
                item.progress = 0;
                adapter.notifyDataSetChanged();
            }
            break;

        }
    }
}
