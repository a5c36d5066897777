/*
 * Empty package-private class with no fields or methods.
 */
package com.bit.pmcrg.dispatchclient.media;

class PlaceholderHolder {
}
