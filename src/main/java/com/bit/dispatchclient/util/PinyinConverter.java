/*
 * Converts each character of a string to lowercase toneless pinyin, writing ü as v, through one
 * pinyin4j output format that is set up once in the private constructor and shared by every call
 * on the single eagerly built instance.
 */
package com.bit.dispatchclient.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Whole strings to toneless pinyin through pinyin4j. Characters without a reading are kept; of
 * several readings the first is used.
 */
public class PinyinConverter {

    private static final PinyinConverter instance = new PinyinConverter();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static PinyinConverter getInstance() {
        return instance;
    }

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as v, so lü comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Null text throws NullPointerException at text.length(), and empty text gives an empty
     * string.
     */
    public String toPinyin(String text) {
        StringBuilder result = new StringBuilder();
        // The loop works per char, so the two surrogates of a character outside the Basic
        // Multilingual Plane get no reading and are appended unchanged.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // After a format error readings stays null, so the character is appended as it
                // stands.
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                result.append(readings[0]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
