/*
 * Plain holder for one broadcast: a code, two int arguments and an object payload.
 */
package com.bit.pmcrg.dispatchclient.dispatch;

class DispatchMessage {
	public int what;
	public int arg1;
	public int arg2;
	public Object obj;

	public DispatchMessage(int what, int arg1, int arg2, Object obj) {
		this.what = what;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.obj = obj;
	}
}
