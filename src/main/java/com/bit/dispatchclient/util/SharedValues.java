/*
 * Two process-wide Integer slots, null until assigned, read and written with no synchronization.
 */
package com.bit.dispatchclient.util;

public final class SharedValues {
    public static Integer primaryValue;
    public static Integer secondaryValue;

}
