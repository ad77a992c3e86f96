package text;

/**
 * Stands where the config strings (ad units, keys) were unscrambled: nothing is decoded, the
 * text passes through unchanged.
 */
public class StringDecoder {

    public static String unscramble(String text, String key) {
        return text;
    }
}
