/*
 * Holds the fixed list of characters, each with an id, an unlock world, a price and an unlocked
 * flag; copies keep per-player unlock state apart from the shared static entries.
 */
package app.game;

public class Characters {

    /**
     * Array order is display order and does not follow id. Entries with zero unlockWorld and zero
     * price start unlocked.
     */
    final public static CharacterEntry[] all = {
	new CharacterEntry(1, 0, 0),
	new CharacterEntry(2, 0, 0),
	new CharacterEntry(3, 0, 0),
	     new CharacterEntry(8,5,100),
	     new CharacterEntry(6,10,200),
	     new CharacterEntry(12,15, 250),
	     new CharacterEntry(7,20, 300),
	     new CharacterEntry(13,25, 400),
	     new CharacterEntry(5, 30, 600),
	     new CharacterEntry(14, 35, 750),
	     new CharacterEntry(10,40, 900),
	     new CharacterEntry(4,50, 1200),
	     new CharacterEntry(9,70, 1500),
	     new CharacterEntry(11, 80, 2000),
    };

    public static class CharacterEntry {
	public int id;
	public int unlockWorld;
	public int price;	
	public boolean unlocked;
	    
	public CharacterEntry(int id, int unlockWorld, int price) {
	    this.id = id;
	    this.unlockWorld = unlockWorld;
	    this.price = price;
	    // For example, (1, 0, 0) starts unlocked, but (8, 5, 100) does not.
	    unlocked = ((unlockWorld == 0) && price == 0);
	}

	/**
	 * Checks neither world nor price; the caller decides when an entry qualifies.
	 */
	public void unlock() {
	    unlocked = true;
	}
	
	/**
	 * All four fields are primitives, so unlocking the copy leaves the entry in all untouched.
	 */
	public CharacterEntry(CharacterEntry orig) {
	    id = orig.id;
	    unlockWorld = orig.unlockWorld;
	    price = orig.price;
	    unlocked = orig.unlocked;
	}
    }
}
