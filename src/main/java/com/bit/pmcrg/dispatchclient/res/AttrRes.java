/*
 * Declares an empty final class with no fields or methods, so there is nothing to read from it.
 */
package com.bit.pmcrg.dispatchclient.res;

public final class AttrRes {
}
