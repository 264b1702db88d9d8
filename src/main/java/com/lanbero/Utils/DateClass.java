package com.lanbero.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's dates (ISO 8601 in UTC, e.g. "2026-12-18T10:15:30.123Z", or epoch millis)
 * into the short texts shown in chats, notifications, comments and under videos. A value that
 * can't be read is shown as it came.
 */
public class DateClass {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss"};

    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    // chat bubbles, chat list and notifications: "10:15 AM" today, "Yesterday", "18 Dec" earlier
    public static String formatDateMessage(String date) {
        Date d = parse(date);
        if (d == null) return date == null ? "" : date;
        if (isSameDay(d, 0)) return format("h:mm a", d);
        if (isSameDay(d, -1)) return "Yesterday";
        return format(isThisYear(d) ? "dd MMM" : "dd MMM yyyy", d);
    }

    // age of a video or comment: "Just now", "5m", "2h", "3d", then the date
    public static String formatDateforVideo(String date) {
        Date d = parse(date);
        if (d == null) return date == null ? "" : date;
        long ago = Math.max(0, System.currentTimeMillis() - d.getTime());
        if (ago < MINUTE) return "Just now";
        if (ago < HOUR) return ago / MINUTE + "m";
        if (ago < DAY) return ago / HOUR + "h";
        if (ago < 7 * DAY) return ago / DAY + "d";
        return format(isThisYear(d) ? "dd MMM" : "dd MMM yyyy", d);
    }

    // follows "LastSeen :" in a chat header: "Just now", "5 min ago", "Today 10:15 AM", "18 Dec 10:15 AM"
    public static String formatDateActive(String date) {
        Date d = parse(date);
        if (d == null) return date == null ? "" : date;
        long ago = Math.max(0, System.currentTimeMillis() - d.getTime());
        if (ago < MINUTE) return "Just now";
        if (ago < HOUR) return ago / MINUTE + " min ago";
        if (isSameDay(d, 0)) return "Today " + format("h:mm a", d);
        if (isSameDay(d, -1)) return "Yesterday " + format("h:mm a", d);
        return format(isThisYear(d) ? "dd MMM h:mm a" : "dd MMM yyyy h:mm a", d);
    }

    private static Date parse(String date) {
        if (date == null) return null;
        String s = date.trim();
        if (s.isEmpty()) return null;
        s = s.replaceFirst("(\\.\\d{3})\\d+", "$1"); // finer than millis
        if (s.matches("\\d+")) {
            long t = Long.parseLong(s);
            return new Date(t < 100000000000L ? t * 1000 : t); // seconds or millis
        }
        for (String p : PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                f.setLenient(false);
                return f.parse(s);
            } catch (ParseException | IllegalArgumentException ignored) {
            }
        }
        return null;
    }

    private static String format(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(d);
    }

    private static boolean isSameDay(Date d, int dayOffset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isThisYear(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }
}
