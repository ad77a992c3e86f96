package promo;

import com.badlogic.gdx.Preferences;

import util.StringUtils;
import words.WordPicker;

/**
 * Says whether a promo entry is already the player's: then the menu panel shows the premium icon
 * and opens the coin shop instead of the entry's link.
 */
public class WordChecker {

    /** True for a premium player, and for an entry that points into this game (no outside link). */
    public static boolean isUnlocked(WordPicker.WordEntry entry, Preferences prefs, String appName, boolean signedIn) {
        return entry != null && (signedIn || StringUtils.isEmpty(entry.link));
    }
}
