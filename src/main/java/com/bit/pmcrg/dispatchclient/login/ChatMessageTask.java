/*
 * Handles one private-data packet (main type 2) on an executor thread and routes it to
 * MessageDecoder by sub type. Cached chat messages and direct messages are dispatched as events,
 * and cookie packets are handed to the decoder. SMS entities are queued in MessageBatcher. Any
 * other sub type is reported back through the owning SignallingReceiver. The packet still holds
 * its 6-byte header, so payload offsets start at 6.
 */
package com.bit.pmcrg.dispatchclient.login;

import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.sms.MessageBatcher;
import com.bit.pmcrg.dispatchclient.sms.MessageDecoder;
import com.bit.pmcrg.dispatchclient.entity.ChatMsgEntity;
import com.bit.pmcrg.dispatchclient.media.MediaController;
import com.bit.dispatchclient.util.ByteUtils;

class ChatMessageTask implements Runnable {
    final int type;
    final byte[] data;
    final SignallingReceiver owner;

    ChatMessageTask(SignallingReceiver owner, int type, byte[] data) {
        this.owner = owner;
        this.type = type;
        this.data = data;
    }

    @Override
    public void run() {
        switch (type) {
            //Message
            case 1:
                // Byte 6 is the first body byte. Bytes 7 to 10 form the int that, together with
                // it, looks up an entity the decoder already cached. If nothing is cached, no
                // event is dispatched.
                byte messageType = data[6];
                int msg = ByteUtils.bytesToInt(ByteUtils.copyBytes(data, 7, 4));
                ChatMsgEntity chatMessageEntity = MessageDecoder.getInstance().getCachedEntity(messageType, msg);
                if (null != chatMessageEntity) {
                    EventDispatcher.getInstance().dispatch(513, chatMessageEntity);
                }
                break;

            //Direct message
            case 2:
                ChatMsgEntity message = MessageDecoder.getInstance().handleDirectMessage(data);
                // The alert and event fire only when the BCD number decoded from bytes 6 to 22
                // differs from the session's own ssi. A message carrying the local ssi there
                // produces neither.
                if (null != message && MessageService.SessionHolder.ssi != ByteUtils.decodeBcdChecked(ByteUtils.copyBytes(data, 6, 17))) {
                    MediaController.getInstance().setAlert(10, true);
                    EventDispatcher.getInstance().dispatch(514, message);
                }
                break;

            //Cookie query
            case 6:
                MessageDecoder.getInstance().handleCookieReport(data);
                break;

            //Cookie report
            case 8:
                MessageDecoder.getInstance().handleCookieResponse(data);
                break;

            //SMS
            case 4:
                ChatMsgEntity dirMsg = MessageDecoder.getInstance().decodeMessage(data);
                if (null != dirMsg) {
                    MessageBatcher.enqueue(dirMsg);
                }
                break;

            default:
                // Unrecognised sub types are reported under main type 2, together with the full
                // packet.
                owner.handleUnknownSignalling(2, type, data);
                break;
        }
    }
}
