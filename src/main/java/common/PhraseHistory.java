package common;

import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

import util.StringUtils;

/**
 * A short list of recent entries, oldest first, kept in the preferences as one string under the
 * given key. Entries are joined with '|', so they must not contain it.
 */
public class PhraseHistory {

    private final Preferences prefs;
    private final String key;
    private final int max;
    private final ArrayList<String> entries = new ArrayList<String>();

    public PhraseHistory(Preferences prefs, String key, int max) {
        this.prefs = prefs;
        this.key = key;
        this.max = max;
        String stored = prefs.getString(key, "");
        if (!StringUtils.isEmpty(stored)) {
            for (String entry : StringUtils.split(stored, '|')) {
                entries.add(entry);
            }
        }
    }

    public boolean contains(String entry) {
        return entries.contains(entry);
    }

    /**
     * Appends the entry, drops the oldest ones beyond the maximum and saves at once.
     */
    public void add(String entry) {
        entries.add(entry);
        while (entries.size() > max) {
            entries.remove(0);
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            if (i > 0) joined.append('|');
            joined.append(entries.get(i));
        }
        prefs.putString(key, joined.toString());
        prefs.flush();
    }
}
