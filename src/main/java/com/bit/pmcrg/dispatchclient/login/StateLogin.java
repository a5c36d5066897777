/*
 * Runs a full login attempt when the state is entered: login() fetches configuration over REST,
 * resolves the SSI if needed, checks the client version and picks server addresses, then
 * loginDispatcher() opens the TCP socket and exchanges login and optional authentication packets.
 * Every failure is reported through the fsm, either with handleLoginFailure or with
 * showLoginFailure and a message, and success makes enter() call notifyDropline. Shared state
 * lives in singletons such as LoginParams, SettingParams, SocketClient and
 * MessageService.restClient, which login() rebuilds on each attempt. The fsm's dropped flag, taken
 * from the server config, decides whether push login or the two check threads follow the TCP
 * login.
 */
package com.bit.pmcrg.dispatchclient.login;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.bit.pmcrg.dispatchclient.AppProvider;
import com.bit.pmcrg.dispatchclient.MessageService;
import com.bit.pmcrg.dispatchclient.aums.AumsClient;
import com.bit.pmcrg.dispatchclient.database.ChatMsgDao;
import com.bit.pmcrg.dispatchclient.database.DbManager;
import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.entity.LoginParams;
import com.bit.pmcrg.dispatchclient.entity.SettingParams;
import com.bit.pmcrg.dispatchclient.http.CookieInterceptor;
import com.bit.pmcrg.dispatchclient.http.RestApiClient;
import com.bit.pmcrg.dispatchclient.http.RestErrorHandler;
import com.bit.pmcrg.dispatchclient.http.json.ApiData;
import com.bit.pmcrg.dispatchclient.http.json.ApiDataInfo;
import com.bit.pmcrg.dispatchclient.pushLogin.PushLoginManager;
import com.bit.dispatchclient.util.AppUtils;
import com.bit.dispatchclient.util.BuildVariant;
import com.bit.dispatchclient.util.ByteUtils;
import com.bit.dispatchclient.util.DevicePacketBuilder;
import com.bit.dispatchclient.util.Messages;
import com.bit.dispatchclient.util.SocketClient;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StateLogin extends BaseState {

    private static final Logger logger = LoggerFactory.getLogger(StateLogin.class);

    public StateLogin(LoginFsm fsm) {
        super(fsm);
    }

    /**
     * Connects to the dispatcher and runs the login handshake, returning true only when the read
     * loop ends with loginResult 0. The media gateway and push addresses are stored in LoginParams
     * before any connection is tried, so they are updated even when the connection then fails.
     */
    private boolean loginDispatcher(String ip, Integer port, String mgwIp, Integer mgwPort,
                                    String pushIp, Integer pushPort) {
        int ssi;
        String username;
        String password;
        int timeout;
        // Starts at -2 so that a loop which never sets a result reports that the server did not
        // respond.
        int loginResult = -2;
        byte[] packet_send_login;
        // Set once any authentication request (packet type 7) arrives, and later used to decide
        // whether encrypted calls and SMS are switched on.
        boolean isAucmsSrv = false;

        // Setting both properties to 0 stops cached DNS answers from being reused, so a changed
        // host name is looked up again on every login.
        System.setProperty("networkaddress.cache.ttl", "0");
        java.security.Security.setProperty("networkaddress.cache.ttl", "0");

        LoginParams sPara = LoginParams.getInstance();
        // Only the address is checked: a null address also replaces its port, so login() passing
        // null and 0 for a missing entry ends up with the web IP and the default port.
        if (ip == null) {
            ip = sPara.getWebIp();
            port = sPara.getDefaultPort();
        }

        if (mgwIp == null) {
            mgwIp = sPara.getWebIp();
            mgwPort = sPara.getDefaultPort();
        }

        if (pushIp == null) {
            pushIp = sPara.getWebIp();
            pushPort = sPara.getDefaultPort();
        }
        sPara.setMediaGatewayIp(mgwIp);
        sPara.setMediaGatewayPort(mgwPort);
        sPara.setPushServerIp(pushIp);
        sPara.setPushServerPort(pushPort);

        InetAddress address;
        try {
            // Accepts either a literal address or a host name; a lookup failure is reported as a
            // DNS error or as no network, depending on connectivity.
            address = InetAddress.getByName(ip);
        } catch (NumberFormatException e) {
            fsm.handleLoginFailure(Messages.getString("ip地址不合法.请重新输入"));
            return false;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            if (AppUtils.isNetworkConnected()) {
                fsm.handleLoginFailure(Messages.getString("域名解析错误"));
            } else {
                fsm.handleLoginFailure(Messages.getString("网络未连接"));
            }

            return false;
        }

        // Closes any earlier connection on the singleton first, so a retry starts from a closed
        // socket.
        SocketClient.getInstance().close();
        SocketClient sc = SocketClient.getInstance();
        // 连接
        if (sc.connect(address, port) == 0) {
            ssi = sPara.getSsi();
            username = sPara.getUsername();
            password = sPara.getPassword();
            timeout = sPara.getTimeoutValue();
            // Variant 1 sends a timeout one higher than the configured value.
            if (BuildVariant.getVariant() == 1) {
                timeout += 1;
            }
            // 组登陆包
            if (BuildVariant.getVariant() == 2) {
                packet_send_login =
                        DevicePacketBuilder.buildStringPacket(ssi, username, password, timeout);
            } else {
                packet_send_login =
                        DevicePacketBuilder.buildExtendedStringPacket(ssi, username, password,
                                timeout);
            }
            // Applies to each receive below, so a silent server makes receive return a negative
            // value after 10 s, which the loop treats as no response.
            sc.setReadTimeout(10000); // 设置超时时间为10s
            // 发送登陆包
            sc.send(packet_send_login, 0, packet_send_login.length);
            // 读取登陆
            for (int i = 0; i < 10; ++i) {
                // The 6-byte header holds the total packet length at offset 2: 4 bytes when the
                // first byte is 5, otherwise 2 bytes. The length includes the header, so a length
                // of 20 gives a 14-byte body.
                byte[] header = new byte[6]; // 读取包头
                if (SocketClient.getInstance().receive(header) < 0) {
                    loginResult = -2;
                    break;
                }
                int len = 0; // 包长
                if (ByteUtils.firstByteAsInt(header) == 5) {
                    len = ByteUtils.readIntBigEndian(header, 2); // 取包长，偏移量为2
                } else {
                    len = ByteUtils.readShortBigEndian(header, 2);
                }
                // A length below the header size would give a negative body size, so the loop
                // stops and reports no response.
                if (len < 6) {
                    loginResult = -2; // 长度不对
                    break;
                }
                byte[] body = new byte[len - 6]; // 读取包体
                int bytes = SocketClient.getInstance().receive(body);
                if (bytes < 0) {
                    loginResult = -2;
                    break;
                }
                byte[] packet = new byte[len];
                System.arraycopy(header, 0, packet, 0, 6);
                System.arraycopy(body, 0, packet, 6, body.length);
                // Packets whose first byte is not 0 are skipped with -3, and a later valid packet
                // can still overwrite that result.
                if (ByteUtils.firstByteAsInt(packet) != 0) {
                    loginResult = -3;
                    continue;
                }
                int packetType = DevicePacketBuilder.getPacketType(packet, bytes);
                if (1 == packetType) {
                    // The login result code sits at byte 12 of the reply.
                    loginResult = packet[12];
                    logger.error("loginResult is :{}", loginResult);
                    // 25: 需要用IMSI作为用户名重新登录
                    if (25 == loginResult) {
                        EventDispatcher.getInstance().dispatch(53252, null);
                        if (!AppUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                            logger.error("GET imsi need READ_PHONE_STATE permission");
                            loginResult = 24;
                            break;
                        }
                        String imsi;
                        try {
                            TelephonyManager tm = (TelephonyManager) AppProvider.getInstance()
                                    .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                            imsi = tm.getSubscriberId();
                        } catch (Exception e) {
                            e.printStackTrace();
                            logger.error("get device IMSI error");
                            loginResult = 24;
                            break;
                        }

                        if (null == imsi || 0 == imsi.length()) {
                            logger.error("imsi getted is null");
                            loginResult = 24;
                            break;
                        }
                        logger.info("IMSI number is :{}", imsi);

                        // The username is replaced in LoginParams itself, so every later read of
                        // it returns the IMSI.
                        LoginParams.getInstance().setUsername(imsi);
                        logger.error("username is :{}", LoginParams.getInstance().getUsername());
                        // resend auth packets
                        byte[] loginPacket = DevicePacketBuilder.buildExtendedStringPacket(
                                LoginParams.getInstance().getSsi(),
                                LoginParams.getInstance().getUsername(),
                                LoginParams.getInstance().getPassword(), timeout);
                        // The resent login always uses the extended packet, whatever the build
                        // variant.
                        SocketClient.getInstance().send(loginPacket, 0, loginPacket.length);
                    } else {
                        // Any result other than 25 is final and ends the loop.
                        break;
                    }
                } else if (7 == packetType) { // 类型为鉴权认证请求
                    isAucmsSrv = true;
                    byte[] authResponsePacket;
                    // Without AUCMS support the request is answered with an empty packet.
                    // Otherwise rand1 and autn are parsed out, base64-encoded, signed by
                    // AumsClient, and the rand2 and res1 it returns are decoded into a binary
                    // response packet.
                    if (SettingParams.getInstance().getAucmsSupport() == false) {
                        authResponsePacket = DevicePacketBuilder.buildEmptyPacket();
                    } else {
                        byte[] rand1;
                        byte[] autn;
                        Object[] res = DevicePacketBuilder.parseFields(packet); // 解析鉴权认证请求包
                        rand1 = (byte[]) res[0];
                        autn = (byte[]) res[1];
                        // The pattern removes the line breaks that Base64.DEFAULT inserts, along
                        // with any other whitespace or '*', before the values are passed on.
                        String rand1Base64 =
                                Base64.encodeToString(rand1, Base64.DEFAULT).replaceAll(
                                        "[\\s*\t\n\r]", "");
                        String autnBase64 =
                                Base64.encodeToString(autn, Base64.DEFAULT).replaceAll(
                                        "[\\s*\t\n\r]", "");

                        // 生成签名
                        String aumsAuthResponse =
                                AumsClient.getInstance().signWith(autnBase64, rand1Base64);
                        String rand2Base64;
                        String res1Base64;
                        try {
                            JSONObject jsonObject1 = new JSONObject(aumsAuthResponse);
                            rand2Base64 =
                                    jsonObject1.getString("rand2").replaceAll("[\\s*\t\n\r]", "");
                            res1Base64 =
                                    jsonObject1.getString("res1").replaceAll("[\\s*\t\n\r]", "");
                        } catch (JSONException e) {
                            logger.error("authresponse error");
                            // An unreadable signing response is reported as 24, in the same way as
                            // an IMSI failure.
                            loginResult = 24;
                            e.printStackTrace();
                            break;
                        }
                        byte rand2[] = Base64.decode(rand2Base64, Base64.DEFAULT);
                        byte res1[] = Base64.decode(res1Base64, Base64.DEFAULT);
                        authResponsePacket =
                                DevicePacketBuilder.buildBinaryPacket(sPara.getSsi(), res1, rand2);
                    }
                    SocketClient.getInstance().send(authResponsePacket, 0,
                            authResponsePacket.length);
                } else if (9 == packetType) { // 类型为鉴权结果
                    // For the authentication result, autn is hashed by AumsClient. An r2 of "200"
                    // is confirmed with command 0x01 and the loop keeps reading. Anything else,
                    // including a JSON error that leaves r2 null, sends 0x00 and ends the loop
                    // with -4.
                    Object[] res = DevicePacketBuilder.parseResponse(packet);
                    byte authType = (Byte) res[0];
                    byte autn[] = (byte[]) res[1];
                    byte[] cmdToSend;
                    String autnBase64 =
                            Base64.encodeToString(autn, Base64.DEFAULT).replaceAll("[\\s*\t\n\r]",
                                    "");
                    String aumsHashResponse = AumsClient.getInstance().generateHash(autnBase64);
                    String r2 = null;
                    try {
                        JSONObject jsonObject2 = new JSONObject(aumsHashResponse);
                        r2 = jsonObject2.getString("r2").replaceAll("[\\s*\t\n\r]", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!(r2 != null && r2.equals("200"))) {
                        loginResult = -4;
                        cmdToSend = DevicePacketBuilder.buildCommandPacket((byte) 0x00);
                        SocketClient.getInstance().send(cmdToSend, 0, cmdToSend.length);
                        break;
                    } else {
                        cmdToSend = DevicePacketBuilder.buildCommandPacket((byte) 0x01);
                        SocketClient.getInstance().send(cmdToSend, 0, cmdToSend.length);
                    }


                } else {
                    loginResult = -3;
                    continue;
                }
            }

            // AUCMS-capable clients turn encrypted calls and SMS on only when the server sent an
            // authentication request; otherwise they query AUCMS status and turn encryption off.
            // Clients without support leave the setting unchanged.
            if (isAucmsSrv == false) {
                if (SettingParams.getInstance().getAucmsSupport() == true) {
                    AumsClient.getInstance().getStatus();
                    SettingParams.getInstance().setEncryptCallSms(false);
                }
            } else {
                if (SettingParams.getInstance().getAucmsSupport() == true) {
                    SettingParams.getInstance().setEncryptCallSms(true);
                }
            }

            // Only 0 counts as success.
            if (loginResult == 0) {
                return true;
            } else {

                // Codes are split between handleLoginFailure and showLoginFailure, so a new code
                // has to pick one of the two. Unknown codes fall to the default, which formats the
                // number into the message, for example code 8 gives the generic error with 8
                // filled in.
                switch (loginResult) {
                    case 1:
                        fsm.handleLoginFailure(Messages.getString("用户已经在线"));
                        break;

                    case 2:
                        fsm.showLoginFailure(Messages.getString("密码错误"));
                        break;
                    case 3:
                        fsm.showLoginFailure(Messages.getString("已达最大用户数"));
                        break;
                    case 4:
                        fsm.showLoginFailure(Messages.getString("注册失败"));
                        break;
                    case 5:
                        fsm.showLoginFailure(Messages.getString("系统超时"));
                        break;
                    case 6:
                        fsm.showLoginFailure(Messages.getString("系统会话结束"));
                        break;
                    case 7:
                        fsm.handleLoginFailure(Messages.getString("链路超时"));
                        break;
                    case 9:
                        fsm.showLoginFailure(Messages.getString("用户被禁用"));
                        break;
                    case 10:
                        fsm.showLoginFailure(Messages.getString("用户名不存在"));
                        break;
                    case 14:
                        fsm.showLoginFailure(Messages.getString("手台号错误"));
                        break;
                    case 22:
                        fsm.handleLoginFailure(Messages.getString("其他错误"));
                        break;
                    case -1:
                        fsm.handleLoginFailure(Messages.getString("参数非法"));
                        break;
                    case -2:
                        fsm.handleLoginFailure(Messages.getString("服务器无响应"));
                        break;
                    case -3:
                        fsm.handleLoginFailure(Messages.getString("服务器错误"));
                        break;
                    case -4:
                        fsm.showLoginFailure(Messages.getString("服务器鉴权失败"));
                        break;
                    case 24:
                        fsm.showLoginFailure(Messages.getString("鉴权失败"));
                        break;
                    default:
                        fsm.handleLoginFailure(MessageFormat.format(
                                Messages.getString("其他错误.错误码.0"), loginResult));
                        break;
                }
            }

        } else {
            // A failed connect is reported as server unreachable or as no network, depending on
            // connectivity.
            if (AppUtils.isNetworkConnected()) {
                fsm.handleLoginFailure(Messages.getString("无法连接到调度台服务器"));
            } else {
                fsm.handleLoginFailure(Messages.getString("网络未连接"));
            }
        }
        return false;
    }

    @Override
    public void enter() {
        // Only a fully successful login moves the fsm on through notifyDropline; failures have
        // already been reported inside login().
        if (login()) {
            fsm.notifyDropline();
        }
    }

    @Override
    public void exit() {

    }

    /**
     * Builds a fresh REST client and fetches the server info, resolves the SSI if it is still -1,
     * computes the clock offset, checks the APK version, chooses the addresses and logs in over
     * TCP. It then runs the check tasks and, on success, resets chat sending state and stores the
     * APK info. Returns false after reporting a failure. An exception thrown from address
     * selection onward is only logged before false is returned.
     */
    protected boolean login() {
        DbManager.reopenDatabase();
        CookieInterceptor.reset();
        MessageService.restClient = new RestApiClient();
        RestErrorHandler errorHandler = new RestErrorHandler();
        MessageService.restClient.setRestErrorHandler(errorHandler);
        MessageService.restClient.setBaseUrl(AppUtils.getApiBaseUrl());
        // Request bodies are buffered, and both the connect and the read timeout are 10 s.
        org.springframework.http.client.SimpleClientHttpRequestFactory requestFactory = new org.springframework.http.client.SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(10000);
        requestFactory.setReadTimeout(10000);
        requestFactory.setBufferRequestBody(true);
        MessageService.restClient.getRestTemplate().setRequestFactory(requestFactory);

        ApiData data = null;
        // 1. 获取web的配置信息
        try {
            data = MessageService.restClient.getInfo();
            // A null response, a null payload or success set to false are all treated as a web
            // server failure, the same way as an exception.
            if (data == null || data.data == null || !data.success) {
                logger.error("Fetch info failed");
                if (AppUtils.isNetworkConnected()) {
                    fsm.handleLoginFailure(Messages.getString("无法连接到web服务器"));
                } else {
                    fsm.handleLoginFailure(Messages.getString("网络未连接"));
                }
                return false;
            }
        } catch (Exception e) {

            logger.error("Fetch info failed", e);
            if (AppUtils.isNetworkConnected()) {
                fsm.handleLoginFailure(Messages.getString("无法连接到web服务器"));
            } else {
                fsm.handleLoginFailure(Messages.getString("网络未连接"));
            }

            return false;
        }
        // Starts true and is cleared here only when the SSI is unknown (-1). It is handed to the
        // check tasks and read only after their threads have been joined.
        final AtomicBoolean loginOk = new AtomicBoolean(true);
        if (LoginParams.getInstance().getSsi() == -1) {
            loginOk.set(false);
            // Asks the web server for the SSI of the username; only an Integer payload is
            // accepted, and any other reply leaves loginOk false.
            ApiData userStatus =
                    MessageService.restClient.getUserStatus(LoginParams.getInstance().getUsername());

            if (userStatus != null && userStatus.success && userStatus.data != null
                    && userStatus.data instanceof Integer) {
                int ssi = (int) userStatus.data;
                // Set SSI
                LoginParams.getInstance().setSsi(ssi);
                DbManager.reopenDatabase();
                // The cookie carries the ssi; it was built with -1 for the calls above.
                CookieInterceptor.reset();
                loginOk.set(true);
            }
        }
        // 2.计算时间差
        long now = System.currentTimeMillis();
        // The server time is taken as seconds, so the offset is in seconds: a device at 1000 s and
        // a server reporting 990 give an offset of 10.
        CookieInterceptor.timeOffset = now / 1000 - ((ApiDataInfo) data.data).time;
        // The push-enable flag becomes fsm.dropped. It decides below whether push addresses are
        // used and whether push login replaces the check threads, and StateOffline reads it to
        // destroy the push manager.
        fsm.dropped = ((ApiDataInfo) data.data).config.isPushEnable;
        MessageService.emergentTimeout = ((ApiDataInfo) data.data).config.emergent_timeout;

        logger.trace("Fetch info ok");

        // 3. APK版本检查
        ((ApiDataInfo) data.data).apk.min = ((ApiDataInfo) data.data).config.apkMinVersion;
        // Blocks only when the published version reaches the minimum and the minimum is above this
        // build. With version 12 and minimum 10, build 9 is blocked and build 10 goes on; a
        // version of 8 with minimum 10 never blocks.
        if (((ApiDataInfo) data.data).apk.version >= ((ApiDataInfo) data.data).apk.min
                && ((ApiDataInfo) data.data).apk.min > BuildVariant.getVersionCode()) {
            EventDispatcher.getInstance().dispatch(9, ((ApiDataInfo) data.data).apk);
            fsm.showLoginFailure(Messages.getString("客户端版本太低"));
            return false;
        }

        // 4. 获取登录的ip和port
        String ip = null;
        Integer port = null;
        String mgwIp = null;
        Integer mgwPort = null;
        String pushIp = null;
        Integer pushPort = null;
        try {
            // A missing server entry throws while its fields are read, which leaves a null address
            // and port 0, so loginDispatcher falls back to the web IP and the default port.
            try {
                if (SocketClient.sslEnabled) { // tls
                    ip = ((ApiDataInfo) data.data).server.dispatcher_tls.addr;
                    port = ((ApiDataInfo) data.data).server.dispatcher_tls.port;
                } else { // plain
                    ip = ((ApiDataInfo) data.data).server.dispatcher.addr;
                    port = ((ApiDataInfo) data.data).server.dispatcher.port;
                }
            } catch (Exception e) {
                logger.trace("Web Server don't have info about dispatcher server.");
                ip = null;
                port = 0;
            }

            try {
                mgwIp = ((ApiDataInfo) data.data).server.mediagateway.addr;
                mgwPort = ((ApiDataInfo) data.data).server.mediagateway.port;
            } catch (Exception e) {
                logger.trace("Web Server don't have info about media gateway.");
                mgwIp = null;
                mgwPort = 0;
            }

            // 推送服务器也应该是可选的
            try {
                // Push addresses are read only when push is enabled; otherwise they stay null and
                // loginDispatcher stores the web IP in their place.
                if (!fsm.dropped) {
                    pushIp = null;
                    pushPort = 0;
                } else if (SocketClient.sslEnabled) { // tls
                    pushIp = ((ApiDataInfo) data.data).server.pushServer_tls.addr;
                    pushPort = ((ApiDataInfo) data.data).server.pushServer_tls.port;
                } else { // plain
                    pushIp = ((ApiDataInfo) data.data).server.pushServer.addr;
                    pushPort = ((ApiDataInfo) data.data).server.pushServer.port;
                }
            } catch (Exception e) {
                logger.trace("Web Server don't have info about push server.");
                pushIp = null;
                pushPort = 0;
            }

            // Reconnect settings change only when the server sends them; otherwise the previous
            // values stay.
            if (((ApiDataInfo) data.data).reconnect != null) {
                SettingParams.getInstance().updateReconnectConfig(((ApiDataInfo) data.data).reconnect);
            }
            // 5. TCP登录
            if (!loginDispatcher(ip, port, mgwIp, mgwPort, pushIp, pushPort)) {
                logger.error("Login to dispatcher failed");
                return false;
            }
            logger.trace("Login to dispatcher success");

            // 如果开启了后台推送，不需要进行TCP和推送的同步工作
            if (fsm.dropped) {
                // Called for the effect of creating the push manager; StateOffline destroys it
                // again.
                PushLoginManager.getInstance();
            } else {
                // Both tasks share loginOk and run at the same time, and login waits for both to
                // finish before the API result check starts.
                Thread loginCheckThread = new Thread(new LoginCheckTask(this, loginOk));
                Thread logoutCheckThread = new Thread(new LogoutCheckTask(this, loginOk));

                // 启动并等待两个线程结束
                loginCheckThread.start();
                logoutCheckThread.start();
                loginCheckThread.join();
                logoutCheckThread.join();
            }

            // Started and joined at once, so this check finishes before loginOk is read below.
            Thread apiResultThread =
                    new Thread(new ApiResultCheckTask(this, loginOk, data));
            apiResultThread.start();
            apiResultThread.join();

        } catch (Exception e) {
            logger.error("Error:", e);
            return false;
        }
        // The TCP login has already succeeded here, so a logout packet for the current SSI is sent
        // after the failure is reported.
        if (!loginOk.get()) {
            if (AppUtils.isNetworkConnected()) {
                fsm.handleLoginFailure(Messages.getString("无法连接到web服务器"));
            } else {
                fsm.handleLoginFailure(Messages.getString("网络未连接"));
            }
            // 发送logout消息
            byte[] packetLogout = DevicePacketBuilder.buildSsiPacket(LoginParams.getInstance()
                    .getSsi());
            SocketClient.getInstance().send(packetLogout, 0, packetLogout.length);
            logger.trace("Logout dispatcher server.");
            return false;
        }
        // 6. 登录成功
        ChatMsgDao.resetParams().resetSendingStatus();

        // Stores the APK info with the minimum taken from config, not the one the server sent in
        // apk.
        LoginManager.getInstance().apkInfo = ((ApiDataInfo) data.data).apk;
        return true;
    }
}
