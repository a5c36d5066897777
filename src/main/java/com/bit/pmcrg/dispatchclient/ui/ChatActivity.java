/*
 * Conversation screen for one contact or group, chosen by the "ssi" extra. initSession loads the
 * latest stored messages into the shared messages list shown by ChatAdapter, and wires the input
 * box, voice/keyboard toggle, plugin grid and back button. onNewIntent clears that list and runs
 * initSession again for the new target. Pull-to-refresh prepends older pages through
 * loadMoreMessages, and sending appends, saves the session and hands off to MessageSender. A long
 * press records the message in bind so the context menu can delete, copy or resend it. Events
 * arrive through ChatMessageHandler, registered for a fixed set of codes in initViews.
 */
package com.bit.pmcrg.dispatchclient.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.R;
import com.bit.pmcrg.dispatchclient.chat.tabs.AttachTab;
import com.bit.pmcrg.dispatchclient.chat.tabs.CameraTab;
import com.bit.pmcrg.dispatchclient.chat.tabs.ChatInputController;
import com.bit.pmcrg.dispatchclient.chat.tabs.SightVideoTab;
import com.bit.pmcrg.dispatchclient.chat.tabs.StatusTab;
import com.bit.pmcrg.dispatchclient.chat.tabs.VideoCallTab;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.ContactCache;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactMemberEntity;
import com.bit.pmcrg.dispatchclient.entity.SessionItemEntity;
import com.bit.pmcrg.dispatchclient.http.BackgroundTaskExecutor;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.pmcrg.dispatchclient.media.HistoryPlayer;
import com.bit.pmcrg.dispatchclient.sms.MessageSender;
import com.bit.pmcrg.dispatchclient.chataction.ActionAdapter;
import com.bit.pmcrg.dispatchclient.chataction.ActionItem;
import com.bit.pmcrg.dispatchclient.chataction.ImagePlugin;
import com.bit.pmcrg.dispatchclient.ui.a.ChatAdapter;
import com.bit.pmcrg.dispatchclient.ui.a.ChatItemCallback;
import com.bit.pmcrg.dispatchclient.ui.base.DispatchActivity;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.ChatMessageFactory;
import com.bit.dispatchclient.util.LengthLimitWatcher;
import com.bit.dispatchclient.util.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 聊天界面
 * 
 */
@SuppressLint({ "HandlerLeak" })
public class ChatActivity extends DispatchActivity implements View.OnClickListener,
        ChatItemCallback, ActionCallback {

    //******************* Fields **********************//
    
    PullToRefreshListView chatListView;
    // Wraps the same list object as messages, so any change to messages followed by
    // notifyDataSetChanged shows up in the list view.
    ChatAdapter chatAdapter;
    
	ChatInputController pluginController;
    
    private ActionItem[] plugins;
    // UI组件
    EditText inputEdit;
    
    private ImageButton voiceButton;
    private ImageButton keyboardButton;
    private AudioRecordButton audioRecordButton;

    //下拉刷新标志
    volatile boolean refreshEnabled = true;
    //标志已加载了所有消息
    volatile boolean noMoreHistory = false;
    
    // Single backing list for the adapter; history is inserted at index 0 and new sends are
    // appended at the end.
    List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
    
    
    // 当前的聊天者信息
    private int contactSsi;
    
    //当前选中的消息
    private ChatMsgEntity selectedMessage;
    
    private ContactMemberEntity selfMember;
    
    SessionItemEntity sessionItem;

    //******************* Methods **********************//
    
    public static void start(Activity activity, int ssi) {
        // The target id travels as the "ssi" int extra that initSession reads back.
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("ssi", ssi);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.not_move);
    }
    
    private void initSession(Intent intent){
        selfMember = MessageService.SessionHolder;
        Bundle b = intent.getExtras();
        // getInt returns 0 when the key is absent; an intent with no extras at all makes b null.
        contactSsi = b.getInt("ssi");
        
        inputEdit = (EditText) findViewById(R.id.et_chat_input);
        
        TextView tvDetail = (TextView) findViewById(R.id.txt_tab_detail);
        // Group ids are checked first, so a group shows its group name; anything else shows the
        // contact's name, or its ssi if it has none.
        if(GroupInfoDao.resetParams().contains(contactSsi)){
            tvDetail.setText(GroupInfoDao.resetParams().getGroupName(contactSsi));
        }else{
            tvDetail.setText(ContactCache.resetParams().getNameOrSsi(contactSsi));
        }
        
        chatListView = (PullToRefreshListView) findViewById(R.id.lv_chat);
        chatListView.setInterface(this);

        // loadRecentMessages fills and returns the messages field itself, so the adapter and this
        // activity share one list.
        chatAdapter = new ChatAdapter(this, loadRecentMessages());
        
        chatAdapter.notifyDataSetChanged();
        chatListView.setAdapter(chatAdapter);
        
        // 列表定位于最后一行
        chatListView.setSelection(chatListView.getCount() - 1);
        
        chatListView.setItemsCanFocus(true);
        
        chatListView.setOnTouchListener(new ChatTouchListener(this));
        
        inputEdit.setOnFocusChangeListener(new ChatFocusListener(this));
        
        //初始化pluginController
        pluginController = new ChatInputController(this);
		plugins = new ActionItem[] { 
				new CameraTab(pluginController),
				new StatusTab(pluginController), 
				new AttachTab(pluginController),
				new VideoCallTab(pluginController),
				new SightVideoTab(pluginController)
		};
		
		pluginController.setPlugins(plugins);
		// plugins is replaced by the controller's array, and buildPluginData below reads that
		// array, so it must run after this line.
		plugins = pluginController.getPlugins();
        
        inputEdit.setOnClickListener(new ChatClickListener(this));
        
        // An EditText keeps only one focus listener, so this replaces the ChatFocusListener set
        // earlier and only the delayed listener stays active.
        inputEdit.setOnFocusChangeListener(new ChatDelayedFocusListener(this));
        
        //设置字数限制
        inputEdit.addTextChangedListener(new LengthLimitWatcher());
        
        // Hard cap of 300 characters, on top of the LengthLimitWatcher added above.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        
        //插件操作栏
		GridView gridview = (GridView) findViewById(R.id.gv_chat_plugin);
		// The keys map onto views: "picturename" (the plugin title) goes to the text view and
		// "picture" (its request code) to the image view.
		gridview.setAdapter(new ActionAdapter(plugins, this, buildPluginData(),
				R.layout.chat_item_extra, new String[] { "picturename", "picture" },
				new int[] { R.id.txt_chat_ertra, R.id.iv_chat_ertra }));
		gridview.setOnItemClickListener(pluginController);
		gridview.setNextFocusRightId(R.id.btn_chat_send);
        
        ImageButton sendButton = (ImageButton) findViewById(R.id.btn_chat_send);
        
        voiceButton = (ImageButton) findViewById(R.id.btn_chat_voice);
        keyboardButton =(ImageButton)findViewById(R.id.btn_chat_keyboard); 
        audioRecordButton = (AudioRecordButton)findViewById(R.id.btn_audiorecord); 
        audioRecordButton.setAudioFinishRecorderListener(new VoicePlayCallback(this) );
        
        sendButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        
        // 监听返回按钮的事件
        ImageView backButton = (ImageView) findViewById(R.id.iv_tab_back);
        backButton.setOnClickListener(this);
        
        // 打开聊天界面时，清除当前聊天对象的通知
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification whose id equals this contact's ssi.
        mNotificationManager.cancel(getContactSsi());
    }

    private List<ChatMsgEntity> loadRecentMessages() {
        // Fetches at most 20 stored messages for this receiver and reverses them, so the display
        // order is the reverse of the query order.
        List<ChatMsgEntity> newMessages = ChatMsgDao.resetParams().queryPageByReceiver(getContactSsi(), 20);
        Collections.reverse(newMessages);
        
        // Inserts at the front; onNewIntent clears the list first, so messages from an earlier
        // conversation never mix in.
        messages.addAll(0, newMessages);
        return messages;
    }
    
    private List<Map<String, Object>> buildPluginData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (ActionItem arg : plugins) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("picturename", arg.getTitle());
			map.put("picture", arg.getRequestCode());
			list.add(map);
		}
		return list;
	}
    
    
    final void loadMoreMessages() {
    	// Uses the _id of the first loaded message as the cursor and fetches up to 15 older ones.
    	List<ChatMsgEntity> oldMessages = ChatMsgDao.resetParams().queryPageByType(contactSsi, messages.get(0)._id, 15);
    	//如果没有历史聊天记录，弹出提示
		if (oldMessages.size() == 0) {
			EventDispatcher.sendText(Messages.getString("没有更多历史记录"));
			noMoreHistory = true;
		} else {
			Collections.reverse(oldMessages);
			messages.addAll(0, oldMessages);
			chatAdapter.notifyDataSetChanged();
			// Keeps the view on the message that was at the top before. With 15 prepended, that
			// message moves to position 15, which is selected.
			chatListView.setSelection(oldMessages.size());
		}
    }
    
    @Override
    protected void initViews() {
        // Registers the handler from createHandler for these event codes; messages under other
        // codes never reach it.
        EventDispatcher.getInstance().addObserver(handler, 40962, 45058,
                516, 514,
                513, 40963, 57348);
    }
    
    public void sendFile(float upload_leng, String filePath) {
		final LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
		int receiver = pluginController.getTargetId();
		params.add("receiver", receiver);
		// The type field is 1 when the receiver is a known group and 0 otherwise.
		if (GroupInfoDao.resetParams().contains(receiver)) {
			params.add("type", 1);
		} else {
			params.add("type", 0);
		}
		
		params.add("file", new FileSystemResource(filePath));
		// The message content is "filename|length"; for a file rec.amr with length 2.5 it becomes
		// "rec.amr|2.5". It is then built as a type-6 chat message.
		String content = new File(filePath).getName() +"|" + upload_leng + "";
		ChatMsgEntity chatMsgEntity = pluginController.createChatMsg(content, 6);

        // 上传文件
    	BackgroundTaskExecutor.execute(new OfflineVoiceUploadTask(this, params, filePath, chatMsgEntity, upload_leng));
	}
    
    @Override
    public void bind(View view, ChatMsgEntity msg) {
		// 长按弹出菜单
        registerForContextMenu(view);
        //设置当前选中的item
        selectedMessage = msg;
    }
    
    @Override
    public void onResult(boolean param) {
        // Called back from the pull-to-refresh list; this flag tells it whether pulling may load
        // more.
        refreshEnabled = param;
    }
    
    @Override
    protected Handler createHandler() {
        return new ChatMessageHandler(this);
    }
    
    public void sendMessage() {
        String content = inputEdit.getText().toString();
        // Empty input does nothing and gives no prompt.
        if (content.length() > 0) {
            // Built as type 4, with the current time in milliseconds as its timestamp string.
            ChatMsgEntity message = ChatMessageFactory.createTextMessage(selfMember.ssi, getContactSsi(), 4,
                    String.valueOf((System.currentTimeMillis())), content);
            messages.add(message);
            //更新Service的最近消息队列
            SessionService.resetParams().saveSession(SessionItemEntity.valueOf(message));
            
            chatAdapter.notifyDataSetChanged();
            // 清空编辑框数据
            inputEdit.setText("");
            //延迟200ms后滚动列表
            chatListView.postDelayed(new ChatScrollTask(this), 200);
            
            // 进行消息发送
            MessageSender.getInstance().sendMessage(message);
            
            // Sends event 61447 with this contact's ssi once the message is handed to
            // MessageSender.
            EventDispatcher.getInstance().dispatch(61447, 2, getContactSsi());
            
        }
    }
    
    @Override
    public void unregisterHandler() {
        //不管选中的当前还是历史聊天对象，保持未读标识
    }
    
    //******************* Getters/Setters **********************//
    
    public int getContactSsi() {
        return contactSsi;
    }
    
    public List<ChatMsgEntity> getMessages() {
        return messages;
    }
    
    public ChatAdapter getAdapter() {
        return chatAdapter;
    }
    
    public ListView getListView() {
        return chatListView;
    }
    
    public String getDraftText() {
        return null;
    }
    
    @Override
    public void onFinish() {
        // Schedules ChatRefreshTask after 800 ms only when at least 20 messages are loaded, which
        // is a full first page.
        if(messages.size() >= 20){
            handler.postDelayed(new ChatRefreshTask(ChatActivity.this), 800);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plugin results such as camera or attachment picks are routed to the controller before
        // the base class sees them.
        pluginController.onPluginResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    // 剔除标题栏
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        Intent intent = getIntent();
        initSession(intent);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        //停止历史语音播放
		HistoryPlayer.getInstance().stop();
		
        //重置页面过渡效果为非移动状态
        overridePendingTransition(R.anim.not_move, R.anim.right_out);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Clears the old conversation before initSession loads the new contact's messages into the
        // same list.
        messages.clear();
        initSession(intent);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // 设置长按菜单
        menu.add(0, 0, 0, Messages.getString("删除"));
        // Copy is offered only for type-0 messages.
        if (selectedMessage.type == 0) {
            menu.add(0, 1, 1, Messages.getString("复制"));
        }

        // Resend is offered only for types 0, 3 and 4, and only when the status is 2 or 3.
        if ((selectedMessage.type == 0
        		|| selectedMessage.type == 3
        		|| selectedMessage.type == 4)
                && (selectedMessage.status == 2
                        || selectedMessage.status == 3)
                ) {
            menu.add(0, 3, 3, Messages.getString("重发"));
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Deletes the row in the database first, then removes the same object from the
                // shared list and refreshes the adapter.
                ChatMsgDao.resetParams().deleteAndRefresh(selectedMessage.getId(), getContactSsi());
                messages.remove(selectedMessage);
                chatAdapter.notifyDataSetChanged();
                break;
                
            case 1:
                AppUtils.copyToClipboard(this, selectedMessage.getContent());
                break;

            case 3:
            	// Resend path depends on type: 0 goes through sendMessage, 4 through
            	// sendWithCookie, and the rest (type 3, given the menu rule) through ImagePlugin.
            	if (selectedMessage.type == 0) {
            		MessageSender.getInstance().sendMessage(selectedMessage);
            	} else if(selectedMessage.type == 4){
            		MessageSender.getInstance().sendWithCookie(selectedMessage);
            	} else {
            		ImagePlugin.sendImage(selectedMessage, pluginController);	
            	}
                break;
        }
        
        return super.onContextItemSelected(item);
    }
    
    // 监听返回按键
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base back handling, the conversation is marked read and event 260 is sent with
        // this contact's ssi.
        SessionService.resetParams().markRead(contactSsi);
        EventDispatcher.getInstance().dispatch(260, contactSsi, 0);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_send:
                // When not online, nothing is sent and event 53251 is sent instead.
                if (LoginManager.getInstance().isOnline()) {
                    sendMessage();
                } else {
                    EventDispatcher.getInstance().dispatch(53251);
                }
                break;
            case R.id.iv_tab_back:
                onBackPressed();
                break;
                
            case R.id.btn_chat_voice:
                // Voice mode hides the text box and shows the record button; the keyboard case
                // below reverses both swaps.
                voiceButton.setVisibility(View.GONE);
                keyboardButton.setVisibility(View.VISIBLE);
                
                inputEdit.setVisibility(View.GONE);
                audioRecordButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_chat_keyboard:
            	voiceButton.setVisibility(View.VISIBLE);
                keyboardButton.setVisibility(View.GONE);
                
                inputEdit.setVisibility(View.VISIBLE);
                audioRecordButton.setVisibility(View.GONE);
                break;
        }
    }

}
