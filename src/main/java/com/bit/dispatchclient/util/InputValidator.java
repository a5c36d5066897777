/*
 * Static checks of form text that return false rather than throw when given null.
 */
package com.bit.dispatchclient.util;

/**
 * Checks of text typed into the setting forms.
 */
public class InputValidator {

    public static boolean isEmpty(String text) {
        // Text of only spaces counts as empty, so "   " gives true.
        return text == null || text.trim().length() == 0;
    }

    /**
     * Dotted IPv4 address, four numbers 0 to 255.
     */
    public static boolean isValidIp(String text) {
        return text != null && text.matches(
                "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * Port number 1 to 65535.
     */
    public static boolean isValidPort(String text) {
        if (text == null || !text.matches("\\d{1,5}")) {
            return false;
        }
        // At most five digits keeps parseInt within int range, and "99999" then fails the range
        // test.
        int port = Integer.parseInt(text);
        return port >= 1 && port <= 65535;
    }
}
