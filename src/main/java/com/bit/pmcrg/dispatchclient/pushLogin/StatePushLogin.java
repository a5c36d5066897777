/*
 * Push-login state: drops any earlier socket, connects to the configured push server and sends a
 * timestamped authentication frame. It then reads up to ten reply packets until the server
 * accepts, asks for a resend with its own timestamp, or rejects. On acceptance PushLoginFirstTask
 * and PushLoginSecondTask run in parallel and share one AtomicBoolean that either can clear. Only
 * when both succeed is event 49155 sent to the service and the FSM moved online. A bad address or
 * explicit rejection forces a logout, a failed connect logs out, and an unreadable or unexpected
 * exchange schedules a reconnect.
 */
package com.bit.pmcrg.dispatchclient.pushLogin;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.login.LoginManager;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.PushSocket;
import com.bit.dispatchclient.util.TimestampPacket;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接推送服务器并完成认证<br>
 * 认证失败时调用fsm.reconnectLater
 *
 */
public class StatePushLogin extends PushLoginState {

	private static final Logger logger = LoggerFactory.getLogger(StatePushLogin.class);

	public StatePushLogin(PushLoginFsm fsm) {
		super(fsm);
	}

	/**
	 * Returns true only after goOnline; every false path has already logged out, forced a logout
	 * or scheduled a reconnect.
	 */
	private boolean loginPushServer() {

		LoginParams params = LoginParams.getInstance();
		InetAddress ip = null;

		try {
			ip = InetAddress.getByName(params.getPushServerIp());
		} catch (NumberFormatException e1) {
			LoginManager.getInstance().forceLogout(Messages.getString("推送服务器地址不合法"));
			return false;
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			LoginManager.getInstance().forceLogout(Messages.getString("登录推送服务器失败"));
			return false;
		}
		PushSocket pushSocket = PushSocket.getInstance();
		pushSocket.close();

		int connectStatus = pushSocket.connect(ip, params.getPushServerPort());

		if (connectStatus != 0) {
			LoginManager.getInstance().logout(Messages.getString("登录推送服务器失败"));
			return false;
		}

		int ssi = params.getSsi();
		// timeOffset is subtracted as seconds, hence the factor 1000 to match the millisecond
		// clock.
		long currentTimestamp = System.currentTimeMillis() - (CookieInterceptor.timeOffset * 1000L);
		String password = params.getPassword();
		byte[] frame = TimestampPacket.buildTimestampFrame(ssi, currentTimestamp,
				PushLoginManager.buildAuthKey(ssi, currentTimestamp, password));
		// Ten-second read timeout applies to the authentication replies.
		pushSocket.setSoTimeout(10000);

		pushSocket.send(frame, 0, frame.length);
		// 接收第一条验证信息失败后尝试最多10次
		int tryCount = 10;
		int implCredential = -2;
		do {
			// Every packet starts with a 6-byte header. Byte 0 is the main function. The total
			// length, header included, is at offset 2: read with readIntBigEndian when main is 5,
			// with readShortBigEndian otherwise.
			byte[] packetHead = new byte[6];
			if (pushSocket.receive(packetHead) < 0) {
				implCredential = -2;
				break; // 异常
			}
			int length = 0;
			if (5 == ByteUtils.firstByteAsInt(packetHead)) {
				length = ByteUtils.readIntBigEndian(packetHead, 2);
			} else {
				length = ByteUtils.readShortBigEndian(packetHead, 2);
			}

			// A length under 6 would make the tail size negative, so it ends the exchange as a
			// receive failure.
			if (length < 6) {
				implCredential = -2;
				break; // 异常
			}
			byte[] packetTail = new byte[length - 6];
			int retToken = pushSocket.receive(packetTail);
			if (retToken < 0) {
				implCredential = -2;
				break; // 异常
			}
			// The header and tail are rejoined so parsers see the packet at its original offsets.
			byte[] data = new byte[length];
			System.arraycopy(packetHead, 0, data, 0, 6);
			System.arraycopy(packetTail, 0, data, 6, packetTail.length);
			logger.info("pushLogin->getMainFunc:{},getSubFunc:{}", ByteUtils.firstByteAsInt(data),
					DevicePacketBuilder.getPacketType(data, retToken));

			int main = ByteUtils.firstByteAsInt(data);
			if (6 == main) {
				switch (DevicePacketBuilder.getPacketType(data, retToken)) {
				case 1: // 验证通过
					implCredential = 0;
					// Setting tryCount to 0 ends the loop after the decrement below (0 becomes
					// -1).
					fsm.resumeToken = TimestampPacket.parseTimestamp(data);
					tryCount = 0;
					break;
				case 2: // 用服务器返回的时间戳重新发送认证帧
					// A resend does not restart the count: each reply uses one of the ten tries.
					// If only resend requests arrive, the loop ends with implCredential at -2, or
					// -3 if an earlier packet set it, and a reconnect follows.
					long echoTimestamp = TimestampPacket.parseTimestampEcho(data);
					pushSocket.send(TimestampPacket.buildTimestampFrame(ssi, echoTimestamp,
							PushLoginManager.buildAuthKey(ssi, echoTimestamp, password)), 0, frame.length);
					break;
				case 3: // 验证不通过
					LoginManager.getInstance().forceLogout(Messages.getString("登录推送服务器失败"));
					return false;
				default:
					implCredential = -3; // 验证不通过
					break;
				}
			} else {
				// A packet of another main function is skipped and the next reply is read while
				// tries remain.
				implCredential = -3; // 验证不通过, 重试
			}
			tryCount--;
		} while (tryCount > 0);
		// implCredential为0说明验证成功, -2表示未接收到消息, -3表示消息有误
		if (implCredential == 0) {
			// The flag starts true and either task may clear it; both threads are joined, and an
			// interrupt while waiting also counts as failure.
			AtomicBoolean loginPushSucceed = new AtomicBoolean(true);
			Thread FirstMessageThread = new Thread(new PushLoginFirstTask(this, loginPushSucceed));
			Thread SecondMessageThread = new Thread(new PushLoginSecondTask(this, loginPushSucceed));
			FirstMessageThread.start();
			SecondMessageThread.start();
			try {
				FirstMessageThread.join();
				SecondMessageThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				loginPushSucceed.set(false);
			}

			if (!loginPushSucceed.get()) {
				LoginManager.getInstance().logout(Messages.getString("获取联系人信息失败"));
				return false;
			}
			EventDispatcher.getInstance().sendToService(49155);
			fsm.goOnline();
			return true;

		} else {
			logger.error("pushLoginError,errorCode:{}", implCredential);
			fsm.reconnectLater();
			return false;
		}

	}

	@Override
	public void enter() {
		loginPushServer();
	}

	@Override
	public void exit() {

	}
}
