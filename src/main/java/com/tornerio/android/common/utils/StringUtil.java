/*
 * Small string helpers for whole-string regex checks and minute:second formatting.
 */
package com.tornerio.android.common.utils;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 整个字符串是否匹配正则
     */
    public static boolean checkFormat(String value, String regex) {
        // Pattern.matches compiles the regex on every call and needs the entire value to match,
        // not just a substring.
        return Pattern.matches(regex, value);
    }

    /**
     * 秒数转"分:秒"，例如1800为"30:00"，65为"01:05"
     */
    public static String second2MinuteString(int seconds) {
        // Minutes are not wrapped into hours, so 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
