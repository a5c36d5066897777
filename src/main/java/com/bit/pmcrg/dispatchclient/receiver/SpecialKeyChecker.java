package com.bit.pmcrg.dispatchclient.receiver;

public class SpecialKeyChecker {
    /**
     * Check whether it is PTT button
     *
     * @param keyCode 键值
     * @return true if PTT button
     */
    public static boolean isPttKeyCode(int keyCode) {
        // Fixed set of codes treated as PTT. Any other code returns false, and the order of the
        // checks doesn't matter.
        return keyCode == 13
                || keyCode == 84
                || keyCode == 98
                || keyCode == 225
                || keyCode == 181
                || keyCode == 220
                || keyCode == 229
                || keyCode == 230;
    }

}
