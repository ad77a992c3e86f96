package ads.consent;

import com.badlogic.gdx.Preferences;

/**
 * Persistent counters related to how many times the app has been launched.
 * Use {@code RunsCounter.getRunsCount(prefs)} to obtain the current value.
 */
public class RunsCounter {

    /**
     * Get the number of the times the app has been launched.
     * @param p The preferences object.
     */
    public static int getRunsCount(Preferences p) {
		// Zero until the first increment has been stored.
		return p.getInteger("RunsCount", 0);
    }
    
    /**
     * Increment the 'runs count' in the preferences object.
     * Preferences are {@code flush()}'d to disk by this method.
     * @param p The preferences object.
     */
    public static void incrementRunsCount(Preferences p) {
        int uses = p.getInteger("RunsCount", 0);
        uses++;
        // Flushed at once so the count survives the app being killed. Shares the "RunsCount" key
        // with getRunsCount, so rename both together.
        p.putInteger("RunsCount", uses).flush();
    }


}
