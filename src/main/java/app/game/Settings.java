/*
 * Holds the user's settings and player data as public fields, kept in step with a libGDX
 * Preferences store. load() reads all fourteen public fields from their keys, with the same
 * defaults as the field initializers. Each setter, toggle and onHelpShown writes its key and
 * flushes at once, so a change persists without a separate save. The language getters read the
 * context's locale code, not the stored languageCode field. Categories are kept as a
 * semicolon-separated string of integers and turned into a list by parseCategories.
 */
package app.game;

import util.StringUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * User configuration and simple data class
 */
public class Settings {
	
	/**
	 * Static, so every Settings instance shares it; assigned once in the static initializer and
	 * only read through getAccentColor.
	 */
	private static final Color accentColor;

	static {
		new Color(0x2861AFFF);
		accentColor = new Color(0xF2F2F2FF);
		new Color(0x404040FF);
		new Color(0xFDE440FF);
		new Color(0xCC3363FF);
		new Color(0xFFF6FFFF);
	}
	
	// Settings
    public String languageCode = "";
    public boolean soundsEnabled = true;
    public float soundVolume = 1.0f;
    public int orientation = 0;
    public int character = 1;
    public boolean notificationsEnabled = true;
    // User-data
    public int numRounds = 5;
    public int numHints = 15;
    public String player1Name = "David";
    public String player1Avatar = "A04";
    public String player2Name = "Maria";
    public String player2Avatar = "FE04";
    public String categories = "2;4;5;10;15;17;19;20;22;23;27;28;";
    // App state
    public int fontSize = 3;
    /**
     * Source of the locale code that getLanguageId, getLanguageCode and getLanguageSuffix switch
     * on.
     */
    private final GameApp context;
    /**
     * Backing store for every field; the constructor does not read it, so the field initializers
     * stay in effect until load() is called.
     */
    private final Preferences prefs;

	
    // ***************************************************************************************************
    //  PUBLIC SECTION
    // ***************************************************************************************************

    public Settings(GameApp context_, Preferences prefs_) {
        context = context_;
        prefs = prefs_;
    }

    public Color getAccentColor() {
        return accentColor;
    }

    /**
     * Builds a new list on each call, so callers may change it freely; an empty categories string
     * yields the default category list.
     */
    public ArrayList<Integer> getCategories() {
        ArrayList<Integer> catList = new ArrayList<Integer>();
        parseCategories(categories, catList);
        return catList;
    }
    
    /**
     * Maps the context locale to 1, 2 or 3, the inverse of languageCodeForId; any other locale,
     * for example "fr", falls through to 1 like English.
     */
    public int getLanguageId() {
        switch(context.getLocaleCode()) {
        case "en":
        	return 1;

        case "es":
            return 2;

        case "pt":
        	return 3;

        }
		return 1;
    }

    /**
     * Only "en", "es" and "pt" pass through unchanged; any other locale code is reported as "en".
     */
    public String getLanguageCode() {
        switch(context.getLocaleCode()) {
        case "en":
        	return "en";

        case "es":
            return "es";

        case "pt":
        	return "pt";

        }
		return "en";
    }

    /**
     * Same three locales as getLanguageId, giving "_en", "_es" or "_pt"; an unknown locale gets
     * "_en".
     */
    public String getLanguageSuffix() {
        switch(context.getLocaleCode()) {
        case "es":
        	return "_es";

        case "en":
        	return "_en";

        case "pt":
            return "_pt";

        }
		return "_en";
    }

    /**
     * Each default here matches its field initializer, so a fresh install ends with the same
     * values as before load() ran.
     */
    public void load() {
        languageCode = prefs.getString("config_langDefault", "");
        soundsEnabled = prefs.getBoolean("config_sounds", true);
        soundVolume = prefs.getFloat("config_sounds_volume", 1.0f);
        orientation = prefs.getInteger("config_orientation", 0);
        character = prefs.getInteger("config_character", 1);
        notificationsEnabled = prefs.getBoolean("config_notifications", true);
        numRounds = prefs.getInteger("config_game_numrounds", 5);
        numHints = prefs.getInteger("config_game_numhints", 15);
        player1Name = prefs.getString("config_game_name1", "David");
        player1Avatar = prefs.getString("config_game_avatar1", "A04");
        player2Name = prefs.getString("config_game_name2", "Maria");
        player2Avatar = prefs.getString("config_game_avatar2", "FE04");
        categories = prefs.getString("config_game_categories", "2;4;5;10;15;17;19;20;22;23;27;28;");
        fontSize = prefs.getInteger("config_fontSize", 3);
    }

    public void setCharacter(int value) {
        character = value;
        prefs.putInteger("config_character", value);
        prefs.flush();
    }
    
    public void setFontSize(int value) {
    	fontSize = value;
    	prefs.putInteger("config_fontSize", value);
        prefs.flush();
    }

    /**
     * A player number other than 1 or 2 changes no field or key, but the store is still flushed.
     */
    public void setAvatar(String path, int player) {
        if (player == 1) {
            player1Avatar = path;
            prefs.putString("config_game_avatar1", path);
        }
        else
        if (player == 2) {
        	player2Avatar = path;
            prefs.putString("config_game_avatar2", path);
        }
        prefs.flush();
    }

    /**
     * Joins the ids with ';' and no trailing separator, so [3, 7] is stored as "3;7". A null or
     * empty list stores "", which getCategories later turns back into the default list.
     */
    public void setCategories(ArrayList<Integer> list) {
        String str = "";
        if (list != null && list.size() > 0)
        for (int c = 0; c < list.size(); c++) {
        	if (c > 0) str += ';';
        	str += list.get(c);
        }
        categories = str;
        prefs.putString("config_game_categories", str);
        prefs.flush();
    }

    public void setPlayerName(String str, int player) {
        if (player == 1) {
            player1Name = str;
            prefs.putString("config_game_name1", str);
        }
        else
        if (player == 2) {
        	player2Name = str;
            prefs.putString("config_game_name2", str);
        }
        prefs.flush();
    }

    public void setNumHints(int hints) {
        numHints = hints;
        prefs.putInteger("config_game_numhints", hints);
        prefs.flush();
    }

    public void setNumRounds(int rounds) {
        numRounds = rounds;
        prefs.putInteger("config_game_numrounds", rounds);
        prefs.flush();
    }

    public void setLanguageCode(String value) {
        languageCode = value;
        prefs.putString("config_langDefault", value);
        prefs.flush();
    }

    public void setOrientation(int value) {
        orientation = value;
        prefs.putInteger("config_orientation", value);
        prefs.flush();
    }

    public void setSoundVolume(float value) {
        soundVolume = value;
        prefs.putFloat("config_sounds_volume", value);
        prefs.flush();
    }

    /**
     * Counts the openings of the help window.
     */
    public void onHelpShown() {
        // Read-increment-write on the stored counter, starting from 0 when the key is absent; the
        // count lives only in the store, not in a field.
        prefs.putInteger("config_help_shown", prefs.getInteger("config_help_shown", 0) + 1);
        prefs.flush();
    }

    /**
     * The stored value is the new, already flipped value.
     */
    public void toggleNotifications() {
        notificationsEnabled = !(notificationsEnabled);
        prefs.putBoolean("config_notifications", notificationsEnabled);
        prefs.flush();
    }

    public void toggleSounds() {
        soundsEnabled = !(soundsEnabled);
        prefs.putBoolean("config_sounds", soundsEnabled);
        prefs.flush();
    }

    /**
     * Fills the caller's list in place after clearing it; an empty input string is replaced by the
     * default list. The try wraps the whole loop, so parsing stops at the first token that is not
     * an integer and keeps the ids read so far: "3;x;7" gives [3].
     */
    public static void parseCategories(String str, ArrayList<Integer> list) {
    	list.clear();
    	String defaults_str = "2;4;5;10;15;17;19;20;22;23;27;28;";
    	String[] cats = StringUtils.split((!StringUtils.isEmpty(str) ? str : defaults_str), ';');
    	try {
    		for(int c = 0; c < cats.length; c++) {
    			list.add(Integer.parseInt(cats[c]));
    		}
    	} catch(Exception e) {
    	}
    	// Guarantees the result is never empty: if no token parsed, for example input "x", the
    	// list becomes [2].
    	if(list.isEmpty()) list.add(2);
    }
    
    /**
     * Inverse of getLanguageId: 1, 2 and 3 map to "en", "es" and "pt"; any other id gives "en".
     */
    public static String languageCodeForId(int id) {
    	switch(id) {
    	case 1:
    		return "en";

    	case 2:
    		return "es";

    	case 3:
    		return "pt";

    	}
		return "en";

    }

}
