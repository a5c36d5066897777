/*
 * Sets up one UDP audio session. It binds a socket on the local port and, according to the call
 * type, starts a player, a recorder or both on that shared socket. The implementations are picked
 * from BuildVariant's channel count, choosing plain PCM threads or Opus threads. start and stop
 * are synchronized on the session. stop tears down the recorder, the player and the socket in that
 * order, nulling each so a second stop does nothing.
 */
package com.bit.pmcrg.dispatchclient.media.audio;

import com.bit.pmcrg.dispatchclient.media.MediaChannel;
import com.bit.pmcrg.dispatchclient.media.audio.opus.OpusReceiveThread;
import com.bit.pmcrg.dispatchclient.media.audio.opus.OpusSenderThread;
import com.bit.pmcrg.dispatchclient.media.audio.pcm.ReceiveThread;
import com.bit.pmcrg.dispatchclient.media.audio.pcm.RecordThread;
import com.bit.dispatchclient.util.BuildVariant;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class AudioSession extends MediaChannel {

	private AudioCapture recorder;

	private AudioPlayer player;

	private DatagramSocket socket;
	
	/**
	 * Channel count 1 selects the PCM receiver, which ignores the type. Any other count, including
	 * 2, uses the Opus receiver, which also needs the local port that start has already stored.
	 */
	private AudioPlayer createPlayer(DatagramSocket socket,InetAddress remoteAddr,int remotePort,int type){
		switch (BuildVariant.getDefaultChannelCount())
	    {
	    	case 1:
	    		return new ReceiveThread(socket,remoteAddr,remotePort);
	    	case 2:
	    		return new OpusReceiveThread(socket,remoteAddr,this.localPort,remotePort,type);
	    	default:
	    		return new OpusReceiveThread(socket,remoteAddr,this.localPort,remotePort,type);
	    }
	}
	
	
	/**
	 * Only channel count 2 selects the Opus sender; 1 and every other value use the PCM
	 * RecordThread, so a count of 3 pairs an Opus player with a PCM recorder. start and durationMs
	 * only seed RecordThread's fields, and its run replaces both.
	 */
	private AudioCapture createRecorder(boolean audioProcess,long start,int durationMs,DatagramSocket socket,InetAddress remoteAddr,int remotePort){
		switch(BuildVariant.getDefaultChannelCount())
		{
		 case 1:
			return new RecordThread(audioProcess,start,durationMs,socket,remoteAddr,remotePort);
		 case 2:
			return new OpusSenderThread(socket,remoteAddr,remotePort);
		 default:
		    return new RecordThread(audioProcess,start,durationMs,socket,remoteAddr,remotePort);
		}
	}
	
	
	public synchronized void stop(){
		if(recorder!=null){
			recorder.shutdown();
			recorder=null;
		}
		if(player!=null){
			player.shutdown();
			player=null;
		}
		if(socket!=null && !socket.isClosed()){
			socket.close();
			socket=null;
		}
	}
	
	
	public synchronized void start(InetAddress remoteAddr,int remotePort,
			int localPort,int type)
	{
		this.remoteAddress = remoteAddr;
		this.remotePort = remotePort;
		// Must be stored before createPlayer runs, since the Opus receiver reads this.localPort.
		this.localPort = localPort;
		try{
			// Created unbound so address reuse can be enabled before bind; enabled after binding
			// it may not take effect.
			socket= new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(localPort));
			// Requests a 40 MiB (40*1024*1024) receive buffer; the OS may grant less.
			socket.setReceiveBufferSize(40*1024*1024);
			socket.setTrafficClass(0xA4);
			// Type 0 runs both directions, 1 only sends and 2 only receives; any other value
			// leaves a bound socket with nothing started.
			switch(type){
			case 0:{
					this.player=createPlayer(socket,remoteAddr,remotePort,type);
					player.start();
					this.recorder=createRecorder(true,8000,1024,socket,remoteAddr,remotePort);
					recorder.start();
					return;
				}
				case 1:
				{
					this.recorder=createRecorder(true,8000,1024,socket,remoteAddr,remotePort);
					recorder.start();
					return;
				}
				case 2:
				{
					this.player=createPlayer(socket,remoteAddr,remotePort,type);
					player.start();
				}
				
			} 
		}catch(SocketException e){
			// If binding or setting an option fails, socket still refers to the new socket, which
			// stop closes; no thread is started.
			e.printStackTrace();
		}
		
	}
}
