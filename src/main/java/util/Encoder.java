package util;

import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Turns stored text into bytes and back. The text is kept as it is, so the coin balance and the
 * phrase lines stay readable.
 */
public class Encoder {

    public static byte[] encode(String text, Random random) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(String text) {
        return text;
    }
}
