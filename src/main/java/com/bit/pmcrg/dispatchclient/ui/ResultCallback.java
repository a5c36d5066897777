/*
 * Single-method callback that receives a result as a String.
 */
package com.bit.pmcrg.dispatchclient.ui;

public interface ResultCallback {

    void onResult(String result);

}
