/*
 * Holds the group ssi attached to a context menu.
 */
package com.bit.pmcrg.dispatchclient.ui.a;

public class GroupTag{
    public int ssi;
}
