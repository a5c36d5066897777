/*
 * Provides a static method that takes two ints and has an empty body, so calling it has no effect.
 */
package com.bit.pmcrg.dispatchclient.http;

public class NoOpHelper {

    public static void doNothing(int num1, int num2) {
    }

}
