package util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Small string helpers shared by the game and the platform code. pack/unpack keep the text as it
 * is: the saves are stored as plain text.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Splits at every separator and keeps empty fields: "a||b" gives "a", "", "b". */
    public static String[] split(String s, char separator) {
        if (s == null)
            return null;
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == separator) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Like split, but null when there are fewer than minParts fields. */
    public static String[] splitLimit(String s, char separator, int minParts) {
        String[] parts = split(s, separator);
        if (parts == null || parts.length < minParts)
            return null;
        return parts;
    }

    /** The fields as numbers; null when any field is not a number. */
    public static int[] splitInts(String s, char separator) {
        String[] parts = split(s, separator);
        if (parts == null)
            return null;
        int[] values = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++)
                values[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    public static String limit(String s, int maxLength) {
        if (s == null || s.length() <= maxLength)
            return s;
        return s.substring(0, maxLength);
    }

    public static String pack(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String pack(String text) {
        return text;
    }

    public static String unpack(String packed) {
        return packed;
    }

    /** A checksum that is the same on every run, so it can be stored. */
    public static int checksum(String s) {
        int sum = 7;
        for (int i = 0; i < s.length(); i++)
            sum = sum * 31 + s.charAt(i);
        return sum;
    }

    public static String formatInt(int value) {
        return String.format("%,d", value);
    }

    /** value as a percentage of total, with the given decimals and an optional "%" sign. */
    public static String formatPercent(int total, int value, int decimals, boolean withSign) {
        float percent = total == 0 ? 0f : 100f * value / total;
        return String.format("%." + decimals + "f", percent) + (withSign ? "%" : "");
    }

    /** Compares dotted versions part by part: "1.10" is newer than "1.9". */
    public static int compareVersions(String a, String b) {
        String[] pa = split(a == null ? "" : a.trim(), '.');
        String[] pb = split(b == null ? "" : b.trim(), '.');
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseOrZero(pa[i]) : 0;
            int vb = i < pb.length ? parseOrZero(pb[i]) : 0;
            if (va != vb)
                return va < vb ? -1 : 1;
        }
        return 0;
    }

    private static int parseOrZero(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
