/*
 * Reads signalling packets from the TCP link on a dedicated thread and routes them by main type.
 * Each packet is a 6-byte header followed by a body, and the total length is stored in the header.
 * The loop reads the header, then the body, and joins both into one array. Media signalling goes
 * to the voice FSM queue, and private data goes to ChatMessageTask on LinkManager's executor.
 * Control, group and push types are handled inline. A failed header read calls
 * LoginManager.setDropline and ends the loop, while clearing running stops it quietly.
 */
package com.bit.pmcrg.dispatchclient.login;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.group.GroupManager;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.GroupInfoDao;
import com.bit.pmcrg.dispatchclient.database.SessionService;
import com.bit.pmcrg.dispatchclient.entity.AssignDeAssignEntity;
import com.bit.pmcrg.dispatchclient.entity.ContactGroupEntity;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.exception.UnknownSignallingException;
import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.CacheCleaner;
import com.bit.dispatchclient.util.CrashHandler;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.dispatchclient.util.GroupPacketBuilder;
import com.bit.dispatchclient.util.PushDispatcher;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.SocketClient;

import java.util.ArrayList;
import java.util.List;

class SignallingReceiver extends Thread
{
    /**
     * Cleared from another thread to stop the loop; it is volatile so the next pass sees the
     * change. Receive failures that happen while it is false are not treated as drops.
     */
    public volatile boolean running = true;

    public SignallingReceiver()
    {
        super("RecvSignallingThread");
    }

    /**
     * Shows a text to the user and reports an UnknownSignallingException holding the main type,
     * the sub type and the raw bytes. It does not stop the loop, so callers carry on afterwards.
     */
    final void handleUnknownSignalling(int main, int sub, byte[] data) {
        EventDispatcher.sendText(Messages.getString("服务器发送的数据有误"));
        CrashHandler.getInstance().reportError(new UnknownSignallingException(main, sub, data), false);
    }

    @Override
    public void run()
    {
        LinkManager.log.debug("Signalling manager start");
        GroupManager.getInstance().setContext(AppProvider.getInstance().getAppContext());
        // Restores a current group before reading. An ssi of -1 means none is set, so the first
        // group from getGroupMembers(1) with an ssi other than -1 is picked. Otherwise the current
        // group is switched to again.
        int currentGssi = GroupManager.getInstance().getCurrentGroup().ssi;
        if (-1 == currentGssi) {
            List<ContactGroupEntity> groups = GroupInfoDao.resetParams().getGroupMembers(1);
            if (groups != null && groups.size() > 0 && groups.get(0).ssi != -1) {
                GroupManager.getInstance().switchGroup(groups.get(0).ssi);
            }
        } else {
            GroupManager.getInstance().switchGroup(currentGssi);
        }
        while (running)
        {
            // A fresh 6-byte header buffer is used on each pass. The body is read separately once
            // its length is known.
            byte[] data = new byte[6];
            int result = SocketClient.getInstance().receive(data);
            if (result < 0)
            {
                // A result of -2 is treated as non-fatal and the loop retries. Any other negative
                // result while running counts as a lost link and ends the loop.
                if (-2 == result || !running)
                {
                    continue;
                }
                LinkManager.log.info("TCP link disconnect, dropline!");
                LoginManager.getInstance().setDropline();
                break;
            }
            if (6 == result)
            {
                // main is the first header byte, and sub is the packet type that SmsPacketBuilder
                // reads from the 6-byte header.
                int main = ByteUtils.firstByteAsInt(data);
                int sub = SmsPacketBuilder.getPacketType(data, 6);
                LinkManager.log.trace("Signalling:Main={},Sub={}", main, sub);
                int length;
                // Main type 5 carries a 4-byte big-endian length at offset 2. All other types
                // carry a 2-byte length there.
                if (5 == ByteUtils.firstByteAsInt(data)) {
                    length = ByteUtils.readIntBigEndian(data, 2);
                } else {
                    length = ByteUtils.readShortBigEndian(data, 2);
                    // A length over 1500 is reported as unknown signalling, but the body is still
                    // read using that length.
                    if (length > 1500)
                    {
                        handleUnknownSignalling(main, sub, data);
                    }
                }
                // The length counts the header too. For example, a length of 20 reads 14 more
                // bytes, and a length of 6 reads an empty body. Lengths below 6 skip the body
                // read, and the header is dropped.
                if (length >= 6)
                {
                    byte[] done = new byte[length - 6];
                    result = SocketClient.getInstance().receive(done);
                    // A failed body read calls setDropline but does not break, so the loop goes on
                    // to the next header read.
                    if (result < 0)
                    {
                        LinkManager.log.info("Recevice failed, error code={}, dropline!", result);
                        LoginManager.getInstance().setDropline();
                    }
                    else
                    {
                        // packet rebuilds the whole frame, with the header at offsets 0 to 5 and
                        // the body from 6. All handlers below index into this layout.
                        final byte[] packet = new byte[length];
                        System.arraycopy(data, 0, packet, 0, 6);
                        System.arraycopy(done, 0, packet, 6, done.length);
                        //Media Signalling
                        if (1 == main || 4 == main)
                        {
                            // Main types 1 and 4 are queued to the voice FSM as they are, without
                            // parsing here.
                            MessageService.voiceFsm.enqueueMessage(packet);
                        }
                        //Private data
                        else if (2 == main)
                        {
                            // Private data is decoded on LinkManager's executor, so this thread
                            // can go straight back to reading the next header.
                            LinkManager.getInstance().executor.execute(new ChatMessageTask(SignallingReceiver.this, sub, packet));
                        }
                        //Other data
                        else
                        {
                            if (0 == main)
                            {
                                switch (sub)
                                {
                                    case 3:
                                        // Sub 3 acts only when the first body byte is 0: it stops
                                        // the link, closes the socket and sends a message to the
                                        // service. Any other value is ignored.
                                        if (packet[6] == 0)
                                        {
                                            LinkManager.getInstance().stop();
                                            SocketClient.getInstance().close();
                                            EventDispatcher.getInstance().sendToService(49158);
                                        }
                                        break;

                                    //Supervision
                                    case 5:
                                        // A supervision ack resets LoginManager's connect-attempt
                                        // counter and clears its logout-in-progress flag.
                                        LoginManager.connectAttempts.set(0);
                                        LoginManager.logoutInProgress.set(false);
                                        LinkManager.log.trace("Receive supervise ack");
                                        break;

                                    //Logout
                                    case 6:
                                        // The first body byte gives the logout reason. Every
                                        // branch stops the link and closes the socket before
                                        // anything else.
                                        switch (packet[6])
                                        {
                                            case 1:// Another user login
                                                EventDispatcher.sendText(Messages.getString("由于账号已在其他设备上登陆.您已被迫下线"));
                                                LinkManager.log.warn("Another user login with the same ssi. Quit!");
                                                LinkManager.getInstance().stop();
                                                SocketClient.getInstance().close();
                                                EventDispatcher.getInstance().sendToService(49158);
                                                Activity activity = AppProvider.getInstance().getTopActivity();
                                                if (null == activity)
                                                {
                                                    // With no top activity, no notification is shown.
                                                    // The whole run method returns, ending the thread
                                                    // without the end log line.
                                                    return;
                                                }
                                                NotificationManager notificationManager = (NotificationManager) AppProvider.getInstance().getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                                // Tapping the notification opens the login activity,
                                                // and FLAG_AUTO_CANCEL removes it once tapped. A
                                                // later notify with id 2 replaces it.
                                                PendingIntent pIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, AppProvider.getInstance().getLoginActivity()), 0);
                                                String name = AppProvider.getInstance().getAppContext().getPackageName();
                                                int iconId = AppProvider.getInstance().getAppContext().getResources().getIdentifier("ic_launcher", "drawable", name);
                                                Notification notification = new Notification.Builder(activity)
                                                        .setSmallIcon(iconId)
                                                        .setTicker(Messages.getString("由于账号已在其他设备上登录.您已被迫下线"))
                                                        .setContentTitle(Messages.getString("您已被迫下线"))
                                                        .setContentText(Messages.getString("点击进入登录界面"))
                                                        .setContentIntent(pIntent)
                                                        .build();
                                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                                notificationManager.notify(2, notification);
                                                break;
                                            case 7:// Supervision time expired
                                                // Reason 7, reason 8 and unknown codes differ only
                                                // in their log line and user text. Each of them then
                                                // calls setDropline.
                                                LinkManager.log.warn("Supervision time expired. Dropline!");
                                                LinkManager.getInstance().stop();
                                                SocketClient.getInstance().close();
                                                EventDispatcher.sendText(Messages.getString("链路监控超时.尝试重新登录"));
                                                LoginManager.getInstance().setDropline();
                                                break;
                                            case 8:
                                                LinkManager.log.warn("Server error. Dropline!");
                                                LinkManager.getInstance().stop();
                                                SocketClient.getInstance().close();
                                                EventDispatcher.sendText(Messages.getString("服务器错误.尝试重新登录"));
                                                LoginManager.getInstance().setDropline();
                                                break;
                                            default:
                                                LinkManager.log.warn("Unknown logout indication code. Dropline! Code={}", (int) packet[6]);
                                                LinkManager.getInstance().stop();
                                                SocketClient.getInstance().close();
                                                EventDispatcher.sendText(Messages.getString("未知错误") + "，尝试重新登录");
                                                LoginManager.getInstance().setDropline();
                                                break;
                                        }
                                        break;

                                    default:
                                        handleUnknownSignalling(0, sub, packet);
                                }
                            }
                            //Group
                            else if (3 == main)
                            {
                                switch (sub)
                                {
                                    //Select
                                    case 0x0c:
                                        // A parsed id of -1 means no group. It is reported as an
                                        // event instead of being selected.
                                        Integer groupId = GroupPacketBuilder.parseId(packet);
                                        if (-1 == groupId)
                                        {
                                            EventDispatcher.getInstance().dispatch(57346);
                                        }
                                        else
                                        {
                                            GroupManager.getInstance().selectGroup(groupId);
                                        }
                                        break;

                                    //Assign
                                    case 0x0D:
                                        AssignDeAssignEntity assignResp = GroupPacketBuilder.parseAssignResponse(packet);
                                        final List<Integer> resultGroups = assignResp.groups;
                                        final int number = assignResp.groupNumbers;
                                        final ArrayList<ContactGroupEntity> infoList = new ArrayList<ContactGroupEntity>();
                                        // The ack, carrying the group count and ids, is sent only
                                        // when the server asked for it. It goes out before any
                                        // group details are fetched.
                                        if (1 == assignResp.acknowledgeRequest)
                                        {
                                            byte[] assignAck = GroupPacketBuilder.buildAssignPacket((byte) number, resultGroups);
                                            SocketClient.getInstance().send(assignAck, 0, assignAck.length);
                                        }
                                        // Details are fetched on a separate thread because
                                        // GroupLoadTask makes one REST call per group, which would
                                        // otherwise hold up signalling reads. infoList starts
                                        // empty here and is filled only by that task.
                                        new Thread(new GroupLoadTask(this, number, resultGroups, infoList, assignResp), "SetCurrentGroup").start();
                                        break;

                                    //De-assign
                                    case 0x0F:
                                        AssignDeAssignEntity deAssignRep = GroupPacketBuilder.parseGroupList(packet);
                                        List<Integer> deAssignGssi = deAssignRep.groups;
                                        if (1 == deAssignRep.acknowledgeRequest)
                                        {
                                            byte[] deAssignAck = GroupPacketBuilder.buildDeAssignPacket((byte) deAssignRep.groupNumbers, deAssignGssi);
                                            SocketClient.getInstance().send(deAssignAck, 0, deAssignAck.length);
                                        }
                                        // For each de-assigned group: hang up an ongoing call
                                        // whose session is that group, delete its chat messages
                                        // and session, then dispatch the removal.
                                        for (int gssi : deAssignGssi) {

                                            //当前正在通话的代接触组
                                            if (MessageService.voiceFsm.callStatus.connecting)
                                            {
                                                if (MessageService.voiceFsm.callStatus.sessionId == gssi) {
                                                    CallController.hangUp(false);
                                                } // 请空相应的通话记录
                                            }
                                            ChatMsgDao.resetParams().deleteByTarget(gssi);
                                            SessionService.resetParams().removeSession(gssi);
                                            EventDispatcher.getInstance().dispatch(57348, gssi, 0);
                                        }

                                        // Group rows are deleted once, after the loop. If the
                                        // current group was among them, switching to -1 leaves no
                                        // current group, which is the value checked at startup.
                                        GroupInfoDao.resetParams().deleteByIds(deAssignGssi);
                                        if (deAssignGssi.contains(GroupManager.getInstance().getCurrentGroup().ssi)) {
                                            GroupManager.getInstance().switchGroup(-1);
                                        } // 如果 删除的就是默认组，那么 清空掉默认组的ssi
                                        break;

                                    //Remote kill
                                    case 0x12:
                                        // The reply is built from the parsed status error code and
                                        // sent before the link stops, because the socket is closed
                                        // right after. All cached data is then cleared.
                                        byte[] resp = GroupPacketBuilder.buildSelectPacket(GroupPacketBuilder.parseStatus(packet).errorCode);
                                        SocketClient.getInstance().send(resp, 0, resp.length);
                                        LinkManager.getInstance().stop();
                                        SocketClient.getInstance().close();
                                        CacheCleaner.clearAll(AppProvider.getInstance().getAppContext(), new String[0]);
                                        EventDispatcher.getInstance().sendToService(49158);
                                        EventDispatcher.sendText(Messages.getString("您已经被遥毙"));
                                        break;

                                    default:
                                        handleUnknownSignalling(3, sub, packet);
                                }
                            }
                            //Push
                            else if (5 == main)
                            {
                                switch (sub)
                                {
                                    // Push data goes to PushDispatcher without the header, since
                                    // done holds only the body. Sub 1 maps to the argument 0 and
                                    // sub 2 maps to 1.
                                    case 1:
                                        PushDispatcher.dispatchPushData(done, 0);
                                        break;
                                    case 2:
                                        PushDispatcher.dispatchPushData(done, 1);
                                        break;
                                    default:
                                        handleUnknownSignalling(5, sub, packet);
                                }
                            }
                            else
                            {
                                // Any main type other than 0 to 5 is reported as unknown, with the
                                // full packet.
                                handleUnknownSignalling(main, sub, packet);
                            }
                        }
                    }
                }
            }
            else if (-2 != result && running)
            {
                // A header read that returns neither 6 nor -2 ends the loop as a lost link unless
                // running is already false. This covers a short read of 3 bytes, for example, or
                // 0.
                LinkManager.log.info("TCP link disconnect, dropline!");
                LoginManager.getInstance().setDropline();
                break;
            }
        }
        // Reached when running is cleared or after a drop. It is skipped when the forced-logout
        // branch returns early.
        LinkManager.log.debug("Signalling manager end");
    }
}
