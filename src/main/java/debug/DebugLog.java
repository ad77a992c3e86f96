package debug;

import java.util.ArrayList;

/**
 * In-memory log lines, kept for the running session; shown from the full changelog once enabled.
 */
public class DebugLog {

    private static boolean enabled = false;
    private static final ArrayList<String> lines = new ArrayList<>();

    public static boolean isEnabled() {
        return enabled;
    }

    public static void enable() {
        enabled = true;
    }

    public static void add(String line) {
        lines.add(line);
    }

    public static ArrayList<String> getLines() {
        return lines;
    }
}
