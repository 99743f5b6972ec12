package com.player.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Login times to and from "yyyy-MM-dd HH:mm:ss" text; an unreadable text gives the epoch, never null.
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long time) {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(time));
    }

    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (Exception e) {
            return new Date(0);
        }
    }
}
