/*
 * Maps a level number to a background number, reading a fixed table for levels 1..18 and cycling
 * through 1..10 beyond it.
 */
package app.game;

public class BackgroundTable {

    private static final int[] backgrounds = {
            1, 4, 3, 6, 2, 1, 4, 3, 7, 8,
            1, 4, 5, 1, 4, 3, 9, 10
    };

    public BackgroundTable() {}

    /**
     * Levels 1..18 read the table. Other levels give (level-1)%10+1, e.g. level 25 gives 5.
     */
    public static final int getBackground(int level) {
        int index = (level-1);
        if (index>=0 && index<backgrounds.length) {
            return backgrounds[index];
        } else {
            // Level 19 gives 18%10+1 = 9; Java's % keeps the sign, so level -5 gives -5, which the
            // next line lifts to 1.
            index = (index%10)+1;
            if(index<0) index=1;
            if(index>10) index=10;
        }
        return index;
    }
}
