/*
 * Holds one contact ssi, starting at 0, as context-menu payload.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

public class ContactRef {
    public int ssi = 0;

    public ContactRef() {
    }
}
