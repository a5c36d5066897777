/*
 * Runs the online state of the push login state machine: enter() reads frames from the shared
 * PushSocket in a loop, sends main type 5 frames with sub types 1 and 2 to PushDispatcher and
 * reports every other frame as unknown. The loop runs while fsm.running is set. enter() sets that
 * flag and exit() clears it, which ends the loop at its next check. Once the loop ends, the
 * offline time is written to fsm.userSsi.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.exception.UnknownSignallingException;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.CrashHandler;
import com.bit.dispatchclient.util.PushDispatcher;
import com.bit.dispatchclient.util.PushSocket;
import com.bit.dispatchclient.util.SmsPacketBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatePushOnline extends PushLoginState {

	private static final Logger logger = LoggerFactory.getLogger(StatePushOnline.class);

	public StatePushOnline(PushLoginFsm fsm) {
		super(fsm);
	}

	/**
	 * 当接收到未知的推送信息时调用该函数
	 * @param mainFunc 主cmd
	 * @param subFunc  子cmd 
	 * @param data  接收的数据
	 */
	private void handleUnknownSignalling(int mainFunc, int subFunc, byte[] data) {
		// 将未知命令错误上报
		final boolean FORCE_REPORT = false;
		// The report carries both command codes and the raw bytes.
		UnknownSignallingException e = new UnknownSignallingException(mainFunc, subFunc, data);
		CrashHandler.getInstance().reportError(e, FORCE_REPORT);
	}


	@Override
	public void enter() {
		fsm.resetReconnectTimer();
		fsm.running = true;

		// Bounds each blocking read on the push socket at 90 seconds.
		PushSocket.getInstance().setSoTimeout(90000);
		logger.debug("push receive start");

		while (fsm.running) {
			byte[] packetHead = new byte[6];
			int retToken = PushSocket.getInstance().receive(packetHead);
			// Any read other than exactly 6 bytes fails. A -2 result, or a machine that is no
			// longer running, only goes back to the loop check without a reconnect.
			if (retToken < 0 || retToken != 6) {
				if (retToken != -2 && fsm.running) {
					// Socket异常,尝试重连
					logger.info("Push TCP link disconnect, dropline!");
					fsm.reconnectLater();
					// Leaving the loop goes straight to recording the offline time.
					break;
				}
			} else {
				int mainFunc = ByteUtils.firstByteAsInt(packetHead);
				int subFuc = SmsPacketBuilder.getPacketType(packetHead, 6);
				logger.trace("PushSignalling:Main={},Sub={}", mainFunc, subFuc);
				// push data (main 5) has a 4-byte length, every other frame a 2-byte one
				int packetLength = mainFunc == 5 ? ByteUtils.readIntBigEndian(packetHead, 2)
						: ByteUtils.readShortBigEndian(packetHead, 2);
				// A length below 6 cannot cover the header, so the frame is skipped without
				// reading a body.
				if (packetLength < 6) {
					continue;
				}
				// 消息长度异常大时只上报消息头, 不读取消息体
				if (packetLength > 4000000) {
					handleUnknownSignalling(mainFunc, subFuc, packetHead);
					continue;
				}

				// The body is the length minus the header: a length of 26 reads 20 bytes.
				byte[] packetTail = new byte[packetLength - 6];
				retToken = PushSocket.getInstance().receive(packetTail);//收到数据的返回值
				if (retToken < 0) {
					// Socket异常,尝试重连
					logger.info("Push Recevice failed, error code={}, dropline!", retToken);
					fsm.reconnectLater();
					// The reconnect is scheduled, but the loop keeps reading while running is
					// still set.
					continue;
				}
				// The whole frame, header plus body, is kept for error reports, while dispatch
				// gets only the body.
				byte[] data = new byte[packetLength];
				System.arraycopy(packetHead, 0, data, 0, 6);
				System.arraycopy(packetTail, 0, data, 6, packetTail.length);
				switch (mainFunc) {
				case 5:
					switch (subFuc) {
					case 1:
						// Sub type 1 passes 0 and sub type 2 passes 1 as the second argument.
						PushDispatcher.dispatchPushData(packetTail, 0);
						break;
					case 2:
						PushDispatcher.dispatchPushData(packetTail, 1);
						break;
					default:
						handleUnknownSignalling(mainFunc, subFuc, data);
						break;
					}
					break;
				default:
					handleUnknownSignalling(mainFunc, subFuc, data);
					break;
				}
			}
		}

		logger.debug("push receive end");
		// 记录下线时间: the link is left here, not when the delayed re-login leaves this state
		fsm.userSsi = System.currentTimeMillis() / 1000 - CookieInterceptor.timeOffset;

	}

	@Override
	public void exit() {
		// 停止接收循环
		fsm.running = false;
	}

}
