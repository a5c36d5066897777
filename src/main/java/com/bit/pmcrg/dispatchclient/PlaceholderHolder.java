/*
 * Declares an empty public final class with no fields or methods.
 */
package com.bit.pmcrg.dispatchclient;

public final class PlaceholderHolder {
}
