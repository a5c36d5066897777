/*
 * Process-wide TCP client, optionally over TLS, built around one socket and its streams. connect
 * replaces any open socket, applies the socket options and opens the streams. receive blocks until
 * the whole buffer is filled, and send writes and flushes a slice; both answer with status codes
 * after checking that connect succeeded. close tears everything down and nulls the fields. Only
 * getInstance and close take the lock.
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
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.bit.pmcrg.dispatchclient.dispatch.EventDispatcher;
import com.bit.pmcrg.dispatchclient.login.LoginManager;

/**
 * 
 * @category TCP
 */
public class SocketClient {

	private static final Logger logger = LoggerFactory.getLogger(SocketClient.class);

	private static SocketClient instance = null;
	/**
	 * Enable or disable secure connection.
	 */
	public static boolean sslEnabled = false;
    private Socket mSocket;
	/**
	 * Set only when connect reaches its end. close does not clear it, but receive and send also
	 * reject a null or closed socket.
	 */
	private boolean isSocketInitialized = false;
	private InputStream mInput;
	private OutputStream mOutput;


	private SocketClient() {
		isSocketInitialized = false;
	}

	public static synchronized SocketClient getInstance() {
		if (instance != null) {
			return instance;
		}
		logger.trace("Create new socket instance");
		instance = new SocketClient();
		return instance;
	}

    /**
     * Returns the previous timeout so the caller can restore it, for example 3000 right after
     * connect; returns -1 if the option cannot be read or set.
     */
    public int setReadTimeout(int socketWaitTime){
        try {
            int oldTime = mSocket.getSoTimeout();
            mSocket.setSoTimeout(socketWaitTime);
            return oldTime;
        } catch (SocketException e) {
            logger.error("Socket error:", e);
            return -1;
        }
    }

    /**
     * TCP init
     * @return Status
     */
    public int connect(InetAddress ip, int port) {
        logger.trace("Init socket");
        // An open socket is closed first, which also nulls mSocket and both streams.
        if (mSocket != null && !mSocket.isClosed()) {
            close();
            isSocketInitialized = false;
        }
        if(!sslEnabled) {
            mSocket = new Socket();
        } else {
			try {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, null, null);
				SSLSocketFactory factory = ctx.getSocketFactory();
				// The factory call opens the connection itself, which is why the plain connect
				// below runs only when TLS is off.
				SSLSocket sslSocket = (SSLSocket) factory.createSocket(ip, port);
				SSLParameters params = sslSocket.getSSLParameters();
				params.setEndpointIdentificationAlgorithm("HTTPS");
				sslSocket.setSSLParameters(params);
				mSocket = sslSocket;
			} catch (Exception e) {
				// On failure mSocket is null or a closed socket, so the next block's call on it
				// fails and connect returns -1.
				e.printStackTrace();
			}
        }
        try {
            // Set before the plain connect so the size applies from the start of the connection;
            // the system may grant a different size, which receive reads back.
            mSocket.setReceiveBufferSize(0x2800000);
			if (!sslEnabled) {
				mSocket.connect(new InetSocketAddress(ip, port), 3* 1000);
			}
        } catch (Exception e) {
            logger.error("Init Socket error:", e);
            return -1;
        }

        try {
            // Reads block for at most 3 seconds, which receive reports as -2; linger makes close
            // wait up to 1 second for unsent data.
            mSocket.setSoTimeout(3* 1000);
            mSocket.setSoLinger(true, 1);
        } catch (SocketException e) {
            logger.error("Init Socket error:", e);
            return -1;
        }
        try {
            mInput = mSocket.getInputStream();
            mOutput = mSocket.getOutputStream();
        } catch (IOException e) {
            logger.error("Init Socket error:", e);
            return -1;
        }
        isSocketInitialized = true;
        return 0;
    }

    /**
     *TCP receive
     *
     */
    public int receive(byte buffer[]) {
        // Return codes: the buffer length on success, -2 on timeout, -3 on other errors, -4 when
        // not connected, or the negative value from read at end of stream.
        if (!isSocketInitialized || mSocket == null||mSocket.isClosed()) {
            logger.error("Socket uninitialized");
            return -4;
        }

        int currentLen = 0;
        int bufferIndex = 0;
        try {
            int len=buffer.length;
            if(len == 0) {
                return 0;
            }
            // While more than one receive buffer's worth remains, reads in chunks no larger than
            // the socket's receive buffer; the second loop then reads the rest, and a short read
            // simply loops again.
            while (len > mSocket.getReceiveBufferSize()) {
                currentLen = mInput.read(buffer, bufferIndex, mSocket.getReceiveBufferSize());
                if (currentLen < 0) {
                    return currentLen;
                }

                len -= currentLen;
                bufferIndex += currentLen;
            }
            while (len > 0) {
                currentLen = mInput.read(buffer, bufferIndex, len);
                if (currentLen < 0) {
                    return currentLen;
                }
                len -= currentLen;
                bufferIndex += currentLen;
            }
			logger.trace("Socket receive, len={}", buffer.length);
			LoginManager.logoutInProgress.set(true);
        } catch (SocketTimeoutException e) {
			logger.trace("Socket timeout");
            return -2;
        } catch(SocketException e) {
            logger.warn("Socket exception:", e);
			if (e.getMessage() != null && e.getMessage().contains("ETIMEDOUT")) {
				return -2;
			}
            return -3;
        } catch (IOException e) {
            logger.warn("Receive error:", e);
            return -3;
        } catch (NullPointerException e){
            logger.error("NullPointer", e);
			// A NullPointerException, such as close nulling mInput during a read, also notifies
			// the service with 45057.
			EventDispatcher.getInstance().sendToService(45057);
			return -3;
		}

        return buffer.length;
    }

    /**
     * TCP transmission
     *
     */
    public boolean send(byte[] src, int off, int len) {
        // Every failure path notifies the service with 45057 and returns false.
        if (!isSocketInitialized || mSocket == null||mSocket.isClosed()) {
            logger.error("isSocketInitialized:{},mSocket:{}",
					isSocketInitialized, mSocket);
			EventDispatcher.getInstance().sendToService(45057);
			return false;
        }

        try {
            mOutput.write(src,off,len);
            mOutput.flush();
			LoginManager.loginInProgress.set(true);
        } catch (IOException e) {
            e.printStackTrace();
			EventDispatcher.getInstance().sendToService(45057);
			return false;
        } catch (NullPointerException e){
            logger.error("NullPointer", e);
			EventDispatcher.getInstance().sendToService(45057);
			return false;
		}
		return true;
    }

    /**
     * TCP destroy
     *
     */
    public synchronized int close() {
        logger.trace("Socket destory");
        if (mSocket != null) {
            try {
				if(!mSocket.isInputShutdown()){
					if(mInput != null){
						mInput.close();
					}
				}
				if(!mSocket.isOutputShutdown()){
					if(mOutput != null){
						mOutput.close();
					}
				}

				mInput = null;
				mOutput = null;
				if(!mSocket.isClosed()) {
					mSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}finally {
				mInput = null;
				mOutput = null;
                mSocket = null;
            }
        }
        return 0;
    }
}
