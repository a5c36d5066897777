/*
 * Declares an empty package-private class with no members.
 */
package com.bit.pmcrg.dispatchclient.database;

class Placeholder {
}
