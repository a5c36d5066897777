/*
 * Holds the remote address, remote port and local port of one media stream; AudioPlayer fills them
 * in start and reads them again when resuming and punching.
 */
package com.bit.pmcrg.dispatchclient.media;

import com.bit.dispatchclient.util.ContextHolder;

import java.net.InetAddress;

public abstract class MediaChannel extends ContextHolder {

	public InetAddress remoteAddress;
	public int remotePort;
	public int localPort;
}
