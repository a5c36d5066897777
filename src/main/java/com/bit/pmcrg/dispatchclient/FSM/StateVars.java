/*
 * Mutable status record for a call, read and written from several threads through public volatile
 * fields. The constructor and reset() put the shared fields back to the same defaults, with -1
 * marking unset ids and bytes. reset() also clears timestamp and voiceFsm's lite flag.
 */
package com.bit.pmcrg.dispatchclient.FSM;

import com.bit.pmcrg.dispatchclient.MessageService;

import java.util.concurrent.ConcurrentHashMap;

public class StateVars {

    /**
     * Field initializers run before this body, so entries exists when it is cleared. requestId,
     * sessionId and groupId end up -1 here, not the null their declarations give.
     */
    public StateVars() {
        this.slot = -1;
        this.sessionId = -1;
        this.groupId = -1;
        this.callId = null;
        this.reasonCode = null;
        this.priority = -1;
        this.connecting = false;
        this.connected = false;
        this.alerted = false;
        this.busy = false;
        this.ready = false;
        this.wasConnected = false;
        this.state = 1;
        this.idle = true;
        this.direction = -1;
        this.speaker = -1;
        this.requestId = -1;
        this.channel = -1;
        this.mode = -1;
        this.enabled = true;
        this.cause = 0;
        this.entries.clear();
        this.level = 0;
    }

    /**
     * Synchronized on this record, but fields are written one by one, so an unsynchronized reader
     * can see a mix of old and new values. Needs MessageService.voiceFsm to be set. Leaves
     * seqNumber, pendingReset, alertFlag, voiceCommunication, the ssrc and key fields and peerType
     * untouched.
     */
    public synchronized void reset(){
        this.slot = -1;
        this.sessionId = -1;
        this.groupId = -1;
        this.callId = null;
        this.reasonCode = null;
        this.priority = -1;
        this.connecting = false;
        this.connected = false;
        this.alerted = false;
        this.busy = false;
        this.ready = false;
        this.wasConnected = false;
        this.state = 1;
        this.idle = true;
        this.direction = -1;
        this.speaker = -1;
        this.requestId = -1;
        this.channel = -1;
        this.mode = -1;
        this.enabled = true;
        MessageService.voiceFsm.lite = false;
        this.cause = 0;
        this.entries.clear();
        this.level = 0;
        this.timestamp = null;
    }

    /**
     * Not volatile, unlike the other scalar fields.
     */
    public Long timestamp = null;
    /**
     * A concurrent map, so entries can be added and cleared from different threads without extra
     * locking.
     */
    public ConcurrentHashMap<Integer, Integer> entries = new ConcurrentHashMap<Integer, Integer>();

    public volatile Integer callId = null;
    public volatile Byte reasonCode = null;
    public volatile boolean connecting = false;
    public volatile boolean connected = false;
    public volatile boolean alerted = false;
    public volatile boolean busy = false;
    public volatile boolean ready = false;
    public volatile boolean idle = true;
    public volatile boolean enabled = true;

    public volatile byte slot = -1;
    public volatile byte channel = -1;
    public volatile byte mode = -1;

    public volatile byte direction = -1;
    public volatile byte speaker = -1;
    public volatile byte priority = -1;

    public volatile byte cause = 0;
    public volatile byte state = 1;

    public volatile byte level = 0;
    public volatile boolean pendingReset = false;
    public volatile Integer requestId = null;
    public volatile Integer sessionId = null;
    public volatile Integer groupId = null;
    public volatile Integer seqNumber = null;
    public volatile boolean wasConnected = false;
    public volatile boolean alertFlag = false;
    public volatile boolean voiceCommunication = false;
    public volatile byte ssrcMode = 0;
    public volatile long localSsrc = 0;
    public volatile byte keyMode = 0;
    public volatile Integer keyId = null;
    // Peer kind of a video call; 1, a terminal, takes video on the audio port + 1. Nothing sets
    // another value.
    public volatile byte peerType = 1;
}
