/*
 * Reads the bundled asset named emoji as UTF-8 and returns its lines in order, one entry per line.
 * On an IOException it prints the stack trace and returns null, which EmojiManager.parseEmojis
 * treats as having no emojis.
 */
package com.bit.pmcrg.dispatchclient.sms.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class EmojiAssetReader {
    public static List<String> readEmojiLines(Context ctx) {
        try {
            List<String> emojiLines = new ArrayList<String>();
            InputStream in = ctx.getResources().getAssets().open("emoji");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                emojiLines.add(line);
            }
            return emojiLines;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
