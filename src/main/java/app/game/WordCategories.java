/*
 * Picks the word category for each level and describes the thirty categories. Levels covered by
 * categoryIds use that fixed table. Later levels draw a category at random, weighted by
 * wordsInCategory, and skip any listed in a history stored in preferences. categoryName and
 * wordsInCategory are parallel switches over ids 1 to 30, the same range the weighted draw walks.
 */
package app.game;

import common.PhraseHistory;

import java.util.Random;

public class WordCategories {

    /**
     * Entry level-1 is the category of that level, so level 1 gets 2 and level 15 gets 25.
     */
    public static final int[] categoryIds = {  2, 1,15, 6,28,23, 3, 4,19, 2,27, 5,17, 6, // 1-14

            25,15, 1, 7,30,20, 9,10, 4,28,11, 2,10,19,29,23, 5,22,12, // 15-33

            21,13,14,15, 9,16,25,17, 3, 2,18,30, 4, 7,27, 5,10,19, 1, 6, // 34-53

           20,21,22,23,28,29, 4,24, 9,26,19,13,15,14, 8, 2,16,12, 1,17, // 54-73

           11,10, 7,25,18, 5, 4,21, 3,30, 6,20,19,27,28,23,29, 1,24, 2, // 74-93

            3, 4, 5, 6, 7, 8, 9,10,11,12,13,14,15,16,17,18,19,20,21,22, // 94-113

           30,23,24,25,26,27,28,29
    };    

    
    static public int categoryForLevel(int level, GameApp context) {

        if (level >= 1 && level <= categoryIds.length)
            return categoryIds[level-1];

        // random categories
        
        int cat = 2;

        // Seeding with the level repeats the draw sequence for the same level. The result can
        // still differ between calls, since it also depends on the stored history.
        Random rand = new Random(level);
        
        PhraseHistory hist = new PhraseHistory(context.getPreferences(), "categories_recents", 10);
        
        // The first draw not yet in the history is taken and added to it. If all 100 draws are
        // recent, cat stays 2.
        for (int i=0; i<100; i++) {
            int n = randomCategory(rand);
            if (!hist.contains(""+n)) {
                cat = n;
                hist.add(""+n);
                break;
            }
        }
        
        return cat;
    }
    
    private static int randomCategory(Random rand) {
        int total = totalWeight();
        // vari is uniform in 1..total, which is 905 with these weights. Walking the running sums
        // picks each category with probability weight/905: vari 1 to 10 gives 1, 11 to 100 gives
        // 2, 101 to 120 gives 3.
        int vari = rand.nextInt(total) + 1;
        
        int sum = 0;
        
        for (int c = 1; c<=30; c++) {
            sum += wordsInCategory(c);
            if (vari <= sum) {
                return c;
            }
        }

        // Not reached with these weights, since vari never exceeds the sum over the same thirty
        // ids.
        return 2;
    }
    
    private static int totalWeight() {
        
        int sum = 0;
        for (int c = 1; c<=30; c++) {
            sum += wordsInCategory(c);
        }
        
        return sum;
    }
    
    public static String categoryName(int cat) {
        switch (cat) {
        case  1: return "anatomy";
        case  2: return "animals";
        case  3: return "astronomy";
        case  4: return "buildings";
        case  5: return "business";
        case  6: return "calendar";
        case  7: return "cars";
        case  8: return "cities";
        case  9: return "climate";
        case 10: return "clothing";
        case 11: return "colors";
        case 12: return "computers";
        case 13: return "countries";
        case 14: return "flowers";
        case 15: return "food";
        case 16: return "geniuses";
        case 17: return "house";
        case 18: return "measurement";
        case 19: return "minerals";
        case 20: return "music";
        case 21: return "nature";
        case 22: return "occupations";
        case 23: return "school";
        case 24: return "science";
        case 25: return "shapes";
        case 26: return "sports";
        case 27: return "tools";
        case 28: return "transport";
        case 29: return "trees";
        case 30: return "adjectives";
        // Ids outside 1..30 have no name.
        default: return null;
        }
    }

    public static int wordsInCategory(int cat) {
        switch (cat) {
        case  1: return 10;
        case  2: return 90;
        case  3: return 20;
        case  4: return 40;
        case  5: return 50;
        case  6: return 10;
        case  7: case  8: return 20;
        case  9: return 10;
        case 10: return 70;
        case 11: return 10;
        case 12: case 13: return 20;
        case 14: return 30;
        case 15: return 50;
        case 16: return 20;
        case 17: return 80;
        case 18: return 20;
        case 19: return 20;
        case 20: return 30;
        case 21: return 10;
        case 22: return 30;
        case 23: return 70;
        case 24: case 25: return 20;
        case 26: return 5;
        case 27: case 28: case 29: return 30;
        case 30: return 20;
        // Unknown ids weigh 0, so they add nothing to the total and are never drawn.
        default: return 0;
        }
    }

}
