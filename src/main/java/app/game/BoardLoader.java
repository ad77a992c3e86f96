/*
 * Supplies the letters for each variant: the alphabet used for hints, and a keyboard grid built
 * from a '|'-separated row spec.
 */
package app.game;

import util.StringUtils;

public class BoardLoader {

   public BoardLoader() { }

   public static String getAlphabet(int variant) {
      if (variant == 1)
         return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
      else if (variant == 2)
         return "ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ";
      else
         return "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
   }

   /**
    * Variants 1 and 3 share a layout. Any other variant yields null, which makes buildLayout
    * return null.
    */
   private static String getLayoutSpec(Settings settings, int variant) {
      if (variant == 1)
         return "ABCDEFGHI|JKLMNOPQR|STUVWXYZ";
      else if (variant == 2)
         return "ABCDEFGHI|JKLMN\u00d1OPQ|RSTUVWXYZ";
      else if (variant == 3)
         return "ABCDEFGHI|JKLMNOPQR|STUVWXYZ";
      return null;
   }


   /**
    * Each '|'-separated segment becomes one ragged row. For example, variant 1 gives rows of 9, 9
    * and 8 letters.
    */
   public static char[][] buildLayout(Settings settings, int variant) {
      String spec = getLayoutSpec(settings, variant);
      if (StringUtils.isEmpty(spec))
         return null;

      String[] rows = StringUtils.split(spec, '|');
      if (rows == null || rows.length == 0)
         return null;

      char[][] grid = new char[rows.length][];
      for (int i = 0; i < rows.length; i++) {
         String row = rows[i];
         grid[i] = new char[row.length()];
         for (int j = 0; j < row.length(); j++) {
            grid[i][j] = row.charAt(j);
         }
      }
      return grid;
   }
}
