package app.game;

public class LevelTable {

    /**
     * Array order is display order and does not follow number. Entries with zero score and zero
     * price start unlocked.
     */
    final public static LevelInfo[] levels = {
	new LevelInfo(1, 0, 0),
	new LevelInfo(2, 0, 0),
	new LevelInfo(3, 0, 0),
	     new LevelInfo(8,5,100),
	     new LevelInfo(6,10,200),
	     new LevelInfo(12,15, 250),
	     new LevelInfo(7,20, 300),
	     new LevelInfo(13,25, 400),
	     new LevelInfo(5, 30, 600),
	     new LevelInfo(14, 35, 750),
	     new LevelInfo(10,40, 900),
	     new LevelInfo(4,50, 1200),
	     new LevelInfo(9,70, 1500),
	     new LevelInfo(11, 80, 2000),
    };

    public static class LevelInfo {
	public int number;
	public int score;
	public int price;	
	public boolean unlocked;
	    
	public LevelInfo(int level, int sco, int pr) {
	    number = level;
	    score =sco;
	    price = pr;
	    unlocked = ((score == 0) && price == 0);
	}

	public void unlock() {
	    unlocked = true;
	}
	
	/**
	 * Copies every field, so unlocking the copy leaves the shared static entry untouched.
	 */
	public LevelInfo(LevelInfo orig) {
	    number = orig.number;
	    score = orig.score;
	    price = orig.price;
	    unlocked = orig.unlocked;
	}
    }
}
