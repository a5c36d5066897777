/*
 * Plain mutable holder with no logic: code that parses a packet writes these fields and readers
 * use them afterwards.
 */
package com.bit.pmcrg.dispatchclient.media;

/**
 * Header fields of the RTP packet and H.264 NAL unit being parsed.
 */
public class NalHeader {
    public long timestamp;
    public int markerBit;
    public int payloadType;
    public int forbiddenBit;
    public int nri;
    public int nalType;
    public int startBit;
}
