/*
 * Keeps the player's coin balance in memory and stores it in preferences under "configc".
 * saveCoins turns the count into a digit-to-letter string behind a six-character prefix, then
 * passes it through Encoder and StringUtils.pack; loadCoins reverses that chain and strips the
 * prefix. addCoins and spendCoins change the balance and save at once. Until loadCoins runs, the
 * balance is 0. Static helpers format amounts with color markup and map product ids to coin
 * amounts.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import util.Encoder;
import util.StringUtils;

import java.util.Random;

public class Coins {
	
	private Random random = new Random();
	final private GameApp context;
	final private Preferences preferences;
	
	public Coins(GameApp game, Preferences prefs) {
		context = game;
		preferences = prefs;
	}

	private int coins = 0;
	public static final Color coinColor = new Color(0xfed218ff);
	
	static public String formatCoins(int allcoins) {
		return "[#FED218]"+allcoins+"[] ®";
	}
	
	static public String formatCoinsWithMark(int c, boolean mark) {
		if (mark) {
			return formatCoins(c);
		} else {
			return "[#FED218]"+c+"[]";
		}
	}
	
	/**
	 * Matching is by substring in this order, so an id such as "pack_coins30" returns 650 and the
	 * first listed key it contains wins; null, empty or unknown ids give 0.
	 */
	static public int priceOfProduct(String product) {
		if (StringUtils.isEmpty(product)) return 0;
		if (product.contains("coins10")) return 120;
		if (product.contains("coins20")) return 280;
		if (product.contains("coins30")) return 650;
		if (product.contains("coins40")) return 1500;
		if (product.contains("coins50")) return 4000;
		return 0;
	}
	
	private void saveCoins() {
		// six-character prefix, skipped again when loading
		String l = "VELTRA" + encodeCoins(coins);

		// The shared Random is handed to Encoder on each save.
		byte[] b = Encoder.encode(l, random);
		String v = StringUtils.pack(b);
		
        preferences.putString("configc", v);
        preferences.flush();
	}
	
	// each digit is stored as a letter starting at 'F'
	private String encodeCoins(int c) {
		
		// Zero and negative balances are written as the single letter for the digit 0, which
		// decodes back to 0.
		if (c <= 0) return "F";
		
		com.badlogic.gdx.utils.StringBuilder s2 = new com.badlogic.gdx.utils.StringBuilder();
		String s = ""+c;
		for (int i=0; i<s.length(); i++) {
			char ch = s.charAt(i);
			int d = ch - '0';
			// Example: 120 gives 'G', 'H', 'F', so the stored digits read "GHF".
			ch = (char)((int)'F' + d);
			s2.append(ch);
		}
		
		return s2.toString();
	}
	
	/**
	 * Reverses encodeCoins letter by letter, so "GHF" becomes "120". Any letter outside the ten
	 * used yields a non-digit, parseInt throws and the result is 0, as for an empty string.
	 */
	private int decodeCoins(String s) {

		if (StringUtils.isEmpty(s)) return 0;
		
		com.badlogic.gdx.utils.StringBuilder s2 = new com.badlogic.gdx.utils.StringBuilder();
		for (int i=0; i<s.length(); i++) {
			char ch = s.charAt(i);
			int d = ch - 'F';
			ch = (char)('0' + d);
			s2.append(ch);
		}
		
		try {
			return Integer.parseInt(s2.toString());
		} catch (Exception e) {
		}
		return 0;
	}
	
	/**
	 * Negative amounts subtract. Every change is saved at once, and the method returns the amount
	 * it was given.
	 */
	synchronized public int addCoins(int c) {
		coins += c;
		saveCoins();
		return c;
	}

	/**
	 * Fills the "$$$" placeholder of the translated message with value; an empty message or value
	 * leaves the translated text unchanged.
	 */
	public String formatMessage(String key, String value) {
		String message = context.translate(key);
		if (StringUtils.isEmpty(message) == false && 
				StringUtils.isEmpty(value) == false) {
  			message = message.replace("$$$", value);
		}
		return message;
	}
	
	public int getCoins() {
		return coins;
	}
	
	public String getCoinsText(boolean mark) {
		return "[#FED218]"+coins+"[]" + (mark ? " ®" : "");
	}
	
	public void loadCoins() { 
		coins = 0;
		String coinstring = preferences.getString("configc");
		
		// With nothing stored yet, the balance starts at 100.
		if (StringUtils.isEmpty(coinstring)) {
			coins = 100;
		} else {
			coinstring = StringUtils.unpack(coinstring);			
			
	        if (!StringUtils.isEmpty(coinstring)) {
	            String value = Encoder.decode(coinstring);
	            // The first six characters are the prefix written by saveCoins; a shorter value
	            // leaves the balance at 0.
	            if (!StringUtils.isEmpty(value) && value.length() >= 6) {
	               String score = value.substring(6);
	               coins = decodeCoins(score);
	            }
	        }
		}
	}
	
	/**
	 * Returns 0 without change when the balance is too small. Otherwise it returns addCoins(-c),
	 * which is -c, so a successful spend of 50 returns -50.
	 */
	synchronized public int spendCoins(int c) {
		if (coins < c) return 0;
		return addCoins(-c);
	}
		
}
