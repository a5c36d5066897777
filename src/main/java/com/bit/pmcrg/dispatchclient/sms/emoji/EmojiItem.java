/*
 * Holds one emoji's drawable id, text and resource name; blank instances with id 0 pad out
 * EmojiManager pages.
 */
package com.bit.pmcrg.dispatchclient.sms.emoji;

public class EmojiItem {
    private int    resId;
    private String text;
    private String resName;

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }
}
