/*
 * Builds the emoji panel data from the emoji asset. load reads the lines, and parseEmojis turns
 * each "resName,text" line into a text-to-name entry. When a drawable of that name exists, the
 * line also becomes an EmojiItem. getPage then cuts the items into pages of 20. The single
 * instance is created on the first getInstance call, and the public pages list holds the result.
 */
package com.bit.pmcrg.dispatchclient.sms.emoji;

import android.content.Context;

import com.bit.pmcrg.dispatchclient.res.DrawableRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EmojiManager {

    private static EmojiManager       instance;

    private int                       pageSize    = 20;
    private HashMap<String, String>   textToResName;

    private List<EmojiItem>           emojis;

    // 每个分页的表情项
    public List<List<EmojiItem>>      pages;

    private EmojiManager() {
        textToResName = new HashMap<String, String>();
        emojis = new ArrayList<EmojiItem>();
        pages = new ArrayList<List<EmojiItem>>();
    }

    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * 取得指定分页的数据
     */
    private List<EmojiItem> getPage(int pageIndex) {
        // Example with 45 items: page 2 runs from 40 to 60, clipped to 45, so it holds 5 items,
        // gets 15 blank items, then the delete icon as its 21st entry.
        int from = pageIndex * pageSize;
        int to = from + pageSize;
        if (to > emojis.size()) to = emojis.size();
        List<EmojiItem> page = new ArrayList<EmojiItem>();
        page.addAll(emojis.subList(from, to));
        if (page.size() < pageSize) {
            for (int i = page.size(); i < pageSize; i++) {
                page.add(new EmojiItem());
            }
        }
        // After padding, the size always equals pageSize, so every page ends with the delete icon.
        if (page.size() == pageSize) {
            EmojiItem addEmoji = new EmojiItem();
            addEmoji.setResId(DrawableRes.face_del_icon);
            page.add(addEmoji);
        }
        return page;
    }

    /**
     * 解释emoji配置文件中的内容
     */
    private void parseEmojis(List<String> emojiLines, Context ctx) {
        try {
            if (emojiLines != null) {
                Iterator<String> it = emojiLines.iterator();
                while (it.hasNext()) {
                    String e = it.next();
                    // A line with fewer than two comma fields throws at values[1]. The catch below
                    // then stops parsing and the pages are never built.
                    String[] values = e.split(",");
                    String resName = values[0];
                    // The text mapping is stored for every line, even when no drawable matches and
                    // no item is created.
                    textToResName.put(values[1], resName);

                    int id = ctx.getResources().getIdentifier(resName, "drawable", ctx.getPackageName());

                    if (id != 0) {
                        EmojiItem item = new EmojiItem();
                        item.setResId(id);
                        item.setText(values[1]);
                        item.setResName(resName);
                        emojis.add(item);
                    }
                }
                // 计算有多少分页
                int pageCount = (int) Math.ceil(emojis.size() / pageSize + 0.1);
                // 填充分页
                for (int i = 0; i < pageCount; i++) {
                    pages.add(getPage(i));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void load(Context ctx) {
        parseEmojis(EmojiAssetReader.readEmojiLines(ctx), ctx);
    }
}
