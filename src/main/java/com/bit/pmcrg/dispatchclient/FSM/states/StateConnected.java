/*
 * Handles signalling while a voice call is up. onMessage reads the packet type at the given offset
 * and reacts to five kinds of frame: a new call's status frame, a floor grant or queue frame,
 * cease, wait, continue, and the server's release reply. Each is matched against the call id held
 * in the shared call status. enter copies the connect parameters stored on the FSM into that call
 * status, decides who holds the floor, starts media through tasks on the FSM executor and notifies
 * the UI. exit releases media; transitions lead to StateIncoming, StateIdle or StateDisconnected,
 * which read the call status set here.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

import android.app.Activity;
import android.content.Intent;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.logging.CallIdLogger;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.CallController;
import com.bit.dispatchclient.util.MediaPacketBuilder;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PttButton;
import com.bit.dispatchclient.util.PttState;
import com.bit.dispatchclient.util.SignalPacket;
import com.bit.dispatchclient.util.SmsPacketBuilder;
import com.bit.dispatchclient.util.SocketClient;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StateConnected extends BaseState {
    private static final CallIdLogger logger = CallIdLogger.create(VoiceFSM.class);

    public StateConnected(VoiceFSM fsm) {
        super(fsm);
    }

    @Override
    public void onMessage(byte[] msg, int offset) {
        // The packet type at offset selects the case below; the default branch reads it again only
        // for its log line.
        int subfunc = SmsPacketBuilder.getPacketType(msg, offset);

        switch (subfunc) {
            case 7:
                logger.info("并入");
                break;
            case 9:
                Object[] objParamList;
                // Version 4 frames use the link-response layout and others the status-frame
                // layout. The code reads both by the same indices: 0 call id, 1 call priority, 2
                // direction, 3 slot, 4 session id, 5 group id, 6 pri, 7 info flag, 8 suppress
                // flag.
                if (ByteUtils.isVersion4(msg)) {
                    objParamList = MediaPacketBuilder.parseLinkResponse(msg);
                } else {
                    objParamList = SignalPacket.parseStatusFrame(msg);
                }
                // A frame that fails to parse is dropped without any reply.
                if (objParamList != null) {
                    int recall_id = (int) objParamList[0];
                    int group_id = (int) objParamList[5];
                    int sessionId = (int) objParamList[4];
                    byte slot = (byte) objParamList[3];
                    // Only a frame for another call counts as a new call: its id must differ from
                    // the current call id, and so must its session id on slot 1 or its group id on
                    // other slots. Example: current call 100 in group 5; a slot 0 frame with id
                    // 101 and group 5 is ignored.
                    if (recall_id != fsm.callStatus.callId &&
                            (slot == 1 ? sessionId != callStatus.sessionId : group_id != callStatus.groupId)) {
                        byte callPriority = (byte) objParamList[1];
                        byte callDirect = (byte) objParamList[2];
                        byte pri = (byte) objParamList[6];
                        boolean info_flag = (boolean) objParamList[7];
                        boolean suppress = (boolean) objParamList[8];
                        boolean isVersion4 = ByteUtils.isVersion4(msg);

                        // Frames with the info flag set are dropped without reply.
                        if (info_flag) {
                            break;
                        }
                        // A suppressed call gets a two-byte frame with its call id and trailing
                        // byte 1, and the current call carries on.
                        if (suppress) {
                            byte[] regAck = SignalPacket.buildTwoByteFrame(recall_id, (byte) 0, (byte) 1);
                            SocketClient.getInstance().send(regAck, 0, regAck.length);
                            break;
                        }
                        //计算通话状态
                        int recallId = callStatus.callId;
                        // The current call id was saved first so that the acknowledgement names
                        // the call being dropped. If the current call is only alerted, it gives
                        // way: its flags are cleared, media is released on the executor, the old
                        // call is acknowledged with byte 1, and the FSM moves to StateIncoming
                        // with the new frame's parameters.
                        if (callStatus.alerted) {
                            callStatus.connected = false;
                            callStatus.alerted = false;
                            callStatus.connecting = false;
                            callStatus.callId = null;

                            fsm.executor.execute(new MediaReleaseAltTask2(this));

                            byte[] regAck = SignalPacket.buildTwoByteFrame(recallId, (byte) 0, (byte) 1);
                            SocketClient.getInstance().send(regAck, 0, regAck.length);
                            fsm.changeState("StateIncoming", objParamList);
                        } else {
                            // Priorities are compared only when the new call has pri 15 or uses
                            // the same slot as the current call. Any other new call falls through
                            // to the final else as a call waiting.
                            if (pri == 15 || callStatus.slot == slot) {
                                // A new call whose pri is below the current mode is refused. On
                                // slot 0 the caller gets a two-byte frame with byte 2, and variant
                                // 1 builds also hand the raw frame to the FSM dispatcher.
                                if (pri < fsm.callStatus.mode) {
                                    if (slot == 0) {
                                        byte[] regAck = SignalPacket.buildTwoByteFrame(recall_id, (byte) 0, (byte) 2);
                                        SocketClient.getInstance().send(regAck, 0, regAck.length);
                                    }
                                    if (BuildVariant.getVariant() == 1) {
                                        MessageService.voiceFsm.dispatchStateMessage(msg);
                                    }
                                } else if (pri != fsm.callStatus.mode
                                        && (pri <= fsm.callStatus.mode || callPriority != 1)) {
                                    // pri below mode was handled above, so this branch runs only
                                    // for pri above mode with call priority other than 1. The
                                    // current call is stored with putGroup and hung up, a held PTT
                                    // release is marked invalid, and a ConnectTask is queued for
                                    // when the FSM reaches StateIdle.
                                    if (pri > fsm.callStatus.mode) {
                                        fsm.putGroup(callStatus.callId.intValue(), callStatus.sessionId.intValue());
                                        CallController.hangUp(true);
                                        if (PttState.pressed) {
                                            PttButton.setPttUpValid(false);
                                        }
                                        MessageService.voiceFsm.postToState("StateIdle",
                                                new ConnectTask(this, isVersion4, slot, objParamList, group_id, sessionId));
                                    }
                                } else if (pri > fsm.callStatus.mode) {
                                    CallController.hangUp(true);
                                    if (AppProvider.getInstance().getCurrentActivityClass()
                                            .equals(AppProvider.getInstance().getCallActivity())) {
                                        Activity activity = AppProvider.getInstance().getTopActivity();
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                    new Thread(new IncomingAfterIdleTask(this, objParamList), "SetStateIncoming").start();
                                } else if (BuildVariant.getVariant() == 1 && callStatus.slot == 1) {
                                    MessageService.voiceFsm.dispatchStateMessage(msg);
                                } else {
                                    EventDispatcher.getInstance().dispatch(36876, objParamList);
                                }
                            } else {
                                // A call on the other slot is reported through event 36876 unless
                                // the current mode is 15. If the current call is on slot 0 with
                                // priority 1, the new call id and its direction are sent first.
                                if (fsm.callStatus.mode != 15) {
                                    //通话中又来电
                                    if (fsm.callStatus.slot == 0 && fsm.callStatus.priority == 1) {
                                        CallController.sendCommandInt(recall_id, (int) callDirect);
                                    }
                                    EventDispatcher.getInstance().dispatch(36876, objParamList);
                                }
                            }
                        }
                    }
                }
                break;
            case 12://群组通话权允许
            case 40://排队
                // Grant and queue frames share one layout: 0 grant id, 1 channel byte, 2 call id.
                Object[] params = SignalPacket.parseStateFrame(msg);
                int recall_id = (int) params[2];
                // Frames for other calls are ignored. A matching frame clears lite, cancels the
                // pending timeout and stores the channel, which selects the reaction: 0 own grant,
                // 3 another speaker, 2 queued, 1 unauthorised, and no action for any other value.
                if (recall_id == fsm.callStatus.callId) {
                    fsm.lite = false;
                    fsm.cancelPendingTimeout();
                    logger.info("Receive TxGranted");
                    int grantId = (int) params[0];
                    Byte channel = (Byte) params[1];
                    callStatus.channel = channel;
                    switch (channel) {
                        case 0:
                            // Own grant: requestId takes the grant id, media is routed on the
                            // executor, and signal 36869 carries the grant. A speaker reset then
                            // runs on its own thread unless the call is only alerted.
                            fsm.stopQueueTimer();
                            logger.info("TxGrant:SELF");
                            callStatus.requestId = grantId;
                            fsm.executor.execute(new MediaRouteTask(this));
                            CallController.sendSignal3(36869, grantId, channel.byteValue());
                            if(!callStatus.alerted){
                                Thread speakerTask = new Thread(new SpeakerResetTask(this));
                                speakerTask.start();
                            }
                            break;
                        case 3:
                            // Another speaker holds the floor; media switches, and unlike the
                            // other channels the queue timer is left running.
                            logger.info("TxGrant:OTHER");
                            callStatus.requestId = grantId;
                            fsm.executor.execute(new MediaSwitchTask(this));
                            CallController.sendSignal3(36869, grantId, channel.byteValue());
                            break;
                        case 2:
                            fsm.stopQueueTimer();
                            logger.info("TxGrant:QUEUE");
                            CallController.sendSignal3(36871, grantId, channel.byteValue());
                            break;
                        case 1:
                            fsm.stopQueueTimer();
                            logger.info("TxGrant:UNAUTH");
                            CallController.sendSignal3(5, grantId, channel.byteValue());
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 14:
                // A cease frame for the current call stops media and sets channel and requestId to
                // -1, the channel value that enter maps to the cease media mode.
                int callid = SignalPacket.parseCallId(msg);
                if (callid == fsm.callStatus.callId) {
                    fsm.lite = false;
                    logger.info("Receive TxCeased");
                    fsm.executor.execute(new MediaStopTask(this));
                    fsm.callStatus.channel = -1;
                    fsm.callStatus.requestId = -1;
                    CallController.sendSignal3(36870, 0, 0);
                }
                break;
            case 19:
                // A wait frame releases media and clears the channel, but requestId keeps its
                // value.
                Object[] objTxWait = SignalPacket.parseShortReply(msg);
                int recall = (int) objTxWait[0];
                if (recall == fsm.callStatus.callId) {
                    logger.info("Receive TxWait");
                    fsm.executor.execute(new MediaReleaseTask(this));
                    fsm.callStatus.channel = -1;
                    CallController.sendSignal3(36879, 0, 0);
                }
                break;
            case 20:
                // Parsing a continue frame resolves a host name; a lookup failure is logged, shown
                // to the user as text, and the frame is dropped. Indices: 0 address, 1 voice port,
                // 2 notify port, 3 call id.
                try {
                    params = SignalPacket.buildMediaRequest(msg);
                } catch (UnknownHostException e) {
                    logger.error("TxContinue error:", e);
                    EventDispatcher.sendText(Messages.getString("\u6062\u590d\u901a\u8bdd\u65f6\u57df\u540d\u89e3\u6790\u9519\u8bef.\u8bf7\u5c1d\u8bd5\u91cd\u542f\u8f6f\u4ef6"));
                    break;
                }
                if (((int) params[3]) == fsm.callStatus.callId) {
                    logger.info("Receive TxContinue");
                    InetAddress ip = (InetAddress) params[0];
                    int remoteVoicePort = (int) params[1];
                    int remoteNotifyPort = (int) params[2];
                    // The stored call direction chooses the media start: 1 uses the default task,
                    // any other value the secure one. The direction byte is also passed on in
                    // signal 36880.
                    Byte cpTxChannel = fsm.callStatus.direction;
                    if (cpTxChannel.byteValue() == 1) {
                        fsm.executor.execute(new MediaStartDefaultTask(this, ip, remoteNotifyPort, remoteVoicePort));
                    } else {
                        fsm.executor.execute(new MediaStartSecureTask(this, ip, remoteNotifyPort, remoteVoicePort));
                    }
                    CallController.sendSignal3(36880, cpTxChannel.byteValue(), 0);
                }
                break;
            case 22://服务器释放返回
                // The queue timer stops for every release reply, and cause is overwritten even
                // when the reply is for another call; StateDisconnected later sends that cause.
                // The FSM disconnects when the reply names the current call, or names call 0 while
                // speaker is 1. Any other reply goes to the dispatcher with release event 36878.
                fsm.stopQueueTimer();
                Object recallNo[] = SignalPacket.parseSetupResponse(msg);
                int num_recall = (int) recallNo[0];
                callStatus.cause = (Byte) recallNo[2];
                if(callStatus.callId != null && num_recall == callStatus.callId || num_recall == 0 && callStatus.speaker == 1){
                    fsm.changeState("StateDisconnected", recallNo);
                } else {
                    fsm.dispatchStateMessage(msg);
                    EventDispatcher.getInstance().dispatch(36878, num_recall, 0);
                }
                break;

            default:
                logger.info("Connected 状态下收到错误信令，subfunc={}", SmsPacketBuilder.getPacketType(msg, offset));
                break;
        }
    }

    @Override
    public void enter() {
        // A timeout armed by an earlier state is cancelled first, so it cannot pull the call out
        // of this state.
        fsm.cancelPendingTimeout();

        // If the call was already connected, re-entry only hangs up; the setup below runs only
        // when wasConnected is false.
        if (callStatus.wasConnected)
        {// return to call, hang up if necessary
            CallController.hangUp(true);
        } else {
            fsm.callStatus.connected = true;

            PttButton.setEnabled(true);
            // State values come from the array passed to changeState: 0 address, 1 local port, 2
            // remote port, 3 call id, 4 grant type, 5 grant id, 6 direction, 7 alert, 8 pri, 9
            // level, 10 optional data. Index 11, the video-support byte, is read further down.
            InetAddress ip = (InetAddress) fsm.getStateValue(0);
            int localPort = (int) fsm.getStateValue(1);
            int remotePort = (int) fsm.getStateValue(2);
            int callId = (int) fsm.getStateValue(3);
            Byte grantType = (Byte) fsm.getStateValue(4);
            int grantId = (int) fsm.getStateValue(5);
            Byte callDirect = (Byte) fsm.getStateValue(6);
            Byte alert = (Byte) fsm.getStateValue(7);
            byte pri = (byte) fsm.getStateValue(8);
            byte level = (byte)fsm.getStateValue(9);
            byte[] data = (byte[])fsm.getStateValue(10);
            // pri -1 leaves the existing mode unchanged.
            if(pri != -1) {
                fsm.callStatus.mode = pri;
            }
            // alertFlag becomes true only for alert byte 1.
            boolean connected = alert.byteValue() == 1;

            callStatus.alertFlag = connected;
            callStatus.channel = grantType;
            callStatus.direction = callDirect;
            callStatus.callId = callId;

            // Applies only to a call in the group equal to this client's ssi, and only when data
            // is present. The first 3 bytes go to encryptMessage as the header and the next 32 as
            // the body, so data must hold at least 35 bytes.
            if(callStatus.groupId.equals(MessageService.SessionHolder.ssi) && data != null){
                byte[] header = new byte[3];
                byte[] enciphered = new byte[32];
                System.arraycopy(data,0,header,0,3);
                System.arraycopy(data,3,enciphered,0,32);
                AumsClient.getInstance().encryptMessage(enciphered,header);
            }

            // requestId ends up naming the floor holder. On slot 1 an own grant is kept only for
            // pri 15 or a pressed PTT, with the client's ssi as requestId; otherwise transmission
            // is ceased and channel and requestId become -1. Any other grant uses the grant id.
            if (callStatus.slot == 1) {
                if (callStatus.channel == 0) {
                    if (pri == 15 || PttState.pressed) {
                        callStatus.requestId = MessageService.SessionHolder.ssi;
                    } else {
                        CallController.ceaseTx(false);
                        callStatus.channel = -1;
                        callStatus.requestId = -1;
                    }
                } else {
                    callStatus.requestId = grantId;
                }
            } else {
                // Other slots: an own grant picks groupId when speaker is 1 and sessionId
                // otherwise, and other channels pick the reverse. Example: speaker 0, session 7,
                // group 9, channel 0 gives requestId 7.
                if (callStatus.channel == 0) {
                    callStatus.requestId = callStatus.speaker == 1 ? callStatus.groupId : callStatus.sessionId;
                } else {
                    callStatus.requestId = callStatus.speaker == 1 ? callStatus.sessionId : callStatus.groupId;
                }

                // A call with direction 0 and priority 1 gives up an own grant at once.
                if (callStatus.direction == 0 && callStatus.priority == 1) {
                    if(callStatus.channel == 0){
                        CallController.ceaseTx(false);
                        callStatus.requestId = -1;
                        callStatus.channel = -1;
                    }
                }
            }

            // A status request is sent only for calls that are neither alerted nor ready.
            if (!callStatus.alerted && !callStatus.ready) {
                CallController.sendStatusRequest();
            }

            // cp is the media mode: 0 for direction 1; otherwise channel 3 gives 2, -1 gives -1
            // and 0 gives 1. Queued, unauthorised and unknown channels leave cp null, so no media
            // starts and no speaker thread runs.
            Integer cp = null;
            if (callDirect.byteValue() == 1) {
                cp = 0;
            } else {
                switch (callStatus.channel) {
                    case 2: {
                        logger.info("TxGrant:QUEUE");
                        break;
                    }
                    case 1:
                        logger.info("TxGrant:UNAUTH");
                        break;

                    case 3: {
                        cp = 2;
                        logger.info("TxGrant:OTHER");
                        break;
                    }
                    case -1: {
                        cp = -1;
                        logger.info("TxGrant:CEASE");
                        break;
                    }
                    case 0: {
                        logger.info("TxGrant:SELF");
                        cp = 1;
                        break;
                    }
                    default:
                        break;
                }
            }
            if (cp != null) {
                try {

                    fsm.executor.execute(new MediaStartTask(this, ip, remotePort, localPort, cp.intValue()));
                    // Speaker mode runs only when this side holds the floor (cp 1) in a call that
                    // is not alerted, and not for direction 0 with priority 1.
                    if(!callStatus.alerted && cp == 1 && (callStatus.direction != 0 || callStatus.priority != 1)){
                        Thread speakerTask = new Thread(new SpeakerModeTask(this));
                        speakerTask.start();
                    }
                } catch (Exception e) {
                    logger.error("StateConnected Error:", e);
                }
            }

            // Calls that are not alerted notify the UI. Ready calls get an intent with the
            // address, ports, mode (possibly null) and video byte. Others get signal 36867 with
            // requestId and channel, with an extra 200 unless it is a variant 1 build on slot 1
            // with mode other than 15.
            if (!callStatus.alerted) {
                if (callStatus.ready) {
                    Intent postData = new Intent();
                    postData.putExtra("ipAddress", ip);
                    postData.putExtra("localPort", localPort);
                    postData.putExtra("remotePort", remotePort);
                    postData.putExtra("mode", cp);
                    postData.putExtra("isVideoSupport", (Byte) fsm.getStateValue(11));
                    CallController.sendIntent(postData);
                } else {
                    if (BuildVariant.getVariant() == 1 && MessageService.voiceFsm.callStatus.slot == 1 && MessageService.voiceFsm.callStatus.mode != 15) {
                        CallController.sendSignal3(36867, callStatus.requestId.intValue(), callStatus.channel);
                    } else {
                        CallController.sendSignal4(36867, callStatus.requestId.intValue(), callStatus.channel, 200);
                    }
                }
            }
            // Event 61447 with the session id is sent for every first entry, alerted or not.
            EventDispatcher.getInstance().dispatch(61447, 1, MessageService.voiceFsm.callStatus.sessionId.intValue());
        }
    }

    @Override
    public void exit() {
        // Media release runs later on the executor while connected is cleared at once, so code
        // after exit can see connected false before media has stopped.
        fsm.executor.execute(new MediaReleaseAltTask(this));
        callStatus.connected = false;
    }
}
