/*
 * Follows the getCause chain of a throwable to its last link and returns that cause's toString as
 * a one-line reason.
 */
package com.bit.dispatchclient.util;

/**
 * Short text of why something failed, for the crash report's cause line.
 */
class StackTraceFormatter {

    /**
     * The innermost cause, e.g. "java.lang.NullPointerException: name".
     */
    static String formatCause(Throwable throwable) {
        Throwable cause = throwable;
        while (cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause.toString();
    }
}
