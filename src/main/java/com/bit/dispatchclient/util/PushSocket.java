/*
 * Keeps one process-wide TCP connection, optionally over TLS. connect replaces any open socket,
 * applies timeouts and caches its streams; receive fills a whole buffer or returns a negative
 * code; send writes and flushes; close releases everything. Send failures and a null-pointer
 * failure in receive report code 45057 to the service through EventDispatcher.
 */
package com.bit.dispatchclient.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;

public class PushSocket {
	private static final Logger log = LoggerFactory.getLogger(PushSocket.class);
	private boolean connected = false;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private Socket socket = null;
	private static PushSocket instance = null;
	/**
	 * Read by connect when it builds the socket, so a change affects only later connections.
	 */
	public static boolean sslEnabled=false;

	private PushSocket() {
		connected = false;
	}

	public static synchronized PushSocket getInstance() {
		if( instance != null) return instance;
		log.trace("Create new push socket instance");
		instance = new PushSocket();
		return instance;
	}

	public int setSoTimeout(int aMilliseconds) {
		try {
			int old = socket.getSoTimeout();
			socket.setSoTimeout(aMilliseconds);
			return old;
		} catch (SocketException e) {
			log.error("Push Socket error:",e);
		}
		return -1;
	}

	public int connect(InetAddress aIpAddr, int aPort) {
		log.trace("Init Push socket");
		if(socket!=null && !socket.isClosed()){
			close();
			connected = false;
		}
		if(!sslEnabled){
			socket = new Socket();
		}else{
			SSLContext sslcontext=null;
			try {
				sslcontext = SSLContext.getInstance("TLS");
				// Null arguments select the platform default key managers, trust managers and
				// random source.
				sslcontext.init(null, null, null);
				SSLSocket sslSocket = (SSLSocket) sslcontext.getSocketFactory().createSocket(aIpAddr, aPort);
				SSLParameters sslParams = sslSocket.getSSLParameters();
				// Makes the TLS handshake also check the server certificate against the host, as
				// HTTPS does.
				sslParams.setEndpointIdentificationAlgorithm("HTTPS");
				sslSocket.setSSLParameters(sslParams);
				socket = sslSocket;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Any exception here returns -1, including one from a socket that the SSL branch could not
		// build.
		try {
			// 40 MB (41,943,040 bytes) is only a request; receive sizes its reads by what
			// getReceiveBufferSize reports.
			socket.setReceiveBufferSize(40*1024*1024);
			// the SSL socket is already connected on creation
			if(!sslEnabled){
				socket.connect(new InetSocketAddress(aIpAddr, aPort),3000);
			}
		} catch (Exception e) {
			log.error("Init Push Socket error:",e);
			return -1;
		}
		try {
			// Reads block at most 3 s before receive reports -2, and close waits up to 1 s for
			// unsent data.
			socket.setSoTimeout(3000);
			socket.setSoLinger(true, 1);
		} catch (SocketException e1) {
			log.error("Init Push Socket error:",e1);
			return -1;
		}
		try {
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
		} catch (IOException e) {
			log.error("Init Push Socket error:",e);
			return -1;
		}
		connected = true;
		return 0;
	}

	/**
	 * Returns aBuf.length once the whole buffer is filled, -1 at end of stream, -2 on timeout, -3
	 * on other errors and -4 if not connected; bytes read before a timeout or error stay in aBuf
	 * but are not reported.
	 */
	public int receive(byte[] aBuf) {
		if (!connected || socket==null || socket.isClosed()) {
			log.error( "Push Socket uninitialized");
			return -4;
		}
		try {
			int wRemainLength = aBuf.length;
			int ret = 0;
			if(wRemainLength==0){
				return 0;
			}
			int wReadLen = 0;
			// read in chunks no larger than the receive buffer
			while (wRemainLength > socket.getReceiveBufferSize() ) {
				ret = inputStream.read(aBuf, wReadLen, socket.getReceiveBufferSize());
				if(ret < 0){
					return ret;
				}
				wReadLen +=ret;
				wRemainLength-=ret;
			}

			while (wRemainLength > 0 ) {
				ret = inputStream.read(aBuf, wReadLen, wRemainLength);
				if(ret < 0){
					return ret;
				}
				wReadLen +=ret;
				wRemainLength-=ret;
			}

			log.trace("Push Socket receive, len={}",aBuf.length);
			return aBuf.length;
		} catch (SocketTimeoutException e) {
			log.trace("Push Socket timeout");
			return -2;
		} catch (SocketException e) {
			log.warn("Push Socket exception:",e);
			// A SocketException whose message contains ETIMEDOUT is reported as a timeout (-2)
			// rather than an error.
			if(e.getMessage() !=null && e.getMessage().contains("ETIMEDOUT")){
				return -2;
			}
			return -3;
		} catch (IOException e) {
			log.warn("Receive error:",e);
		} catch (NullPointerException e) {
			log.error("NullPointer",e);
			EventDispatcher.getInstance().sendToService(45057);
		}
		return -3;
	}

	/**
	 * Returns true only after the bytes are written and flushed.
	 */
	public boolean send(byte[] aBuf, int aOffset, int aLength) {
		if (!connected || socket==null || socket.isClosed()) {
			log.error("isPushSocketInitialized:{},mSocket:{}",connected,socket);
			EventDispatcher.getInstance().sendToService(45057);
			return false;
		}
		try {
			outputStream.write(aBuf, aOffset, aLength);
			outputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			EventDispatcher.getInstance().sendToService(45057);
			return false;

		}catch (NullPointerException e) {
			log.error("NullPointer",e);
			EventDispatcher.getInstance().sendToService(45057);
			return false;
		}
		return true;
	}

	/**
	 * The fields are nulled even when closing fails, so the next connect starts fresh; connected
	 * stays true, but receive and send still reject a null socket.
	 */
	public synchronized int close() {
		log.trace("Push Socket destory");
		if(socket == null){
			return 0;
		}
		try {
			if(!socket.isInputShutdown() && inputStream != null){
				inputStream.close();
			}
			if(!socket.isOutputShutdown() && outputStream != null){
				outputStream.close();
			}
			if(!socket.isClosed()){
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}finally
		{
			inputStream = null;
			outputStream = null;
			socket=null;
		}
		return 0;
	}
}
