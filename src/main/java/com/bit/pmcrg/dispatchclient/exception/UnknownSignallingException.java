/*
 * Checked exception whose message reads MainFunc:3, SubFunc:1,Data: followed by
 * ByteUtils.bytesToHex of the payload.
 */
package com.bit.pmcrg.dispatchclient.exception;

import com.bit.dispatchclient.util.ByteUtils;

public class UnknownSignallingException extends Exception {

	public UnknownSignallingException(int mainFunc,int subFunc,byte[] data) {
		super("MainFunc:"+mainFunc + ", SubFunc:"+subFunc + ",Data:"+ByteUtils.bytesToHex(data));
	}
}
