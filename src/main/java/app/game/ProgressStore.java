/*
 * Reads one progress record from preferences. The record has four counts, stored packed as
 * '|'-separated integers under a key built from the language suffix and a slot number.
 */
package app.game;

import com.badlogic.gdx.Preferences;

import util.StringUtils;

public class ProgressStore {

   private GameApp game;
   private Preferences prefs;
   private String languageSuffix = "";
   private int slot;

   /**
    * The language suffix and the slot number are joined with no separator, for example "pr_p_ab" +
    * 2 gives "pr_p_ab2".
    */
   private String key(int slot) {
      return "pr_p_" + languageSuffix + slot;
   }

   private void init(GameApp game) {
      this.game = game;
      prefs = game.getPreferences();
      // setup() sets slot to 1, so the constructor has to assign its slot after init().
      setup();
   }

   private void setup() {
      slot = 1;
      languageSuffix = game.getSettings().getLanguageSuffix();
   }

   public static class ProgressData {
      int count1;
      int count2;
      int count3;
      int count4;

      public ProgressData(String raw) {
         parse(raw);
      }

      void parse(String raw) {
         reset();
         String unpacked = StringUtils.unpack(raw);

         // All counts stay 0 unless the unpacked text holds exactly four integers.
         int[] values = StringUtils.splitInts(unpacked, '|');
         if (values != null && values.length == 4) {
            count1 = values[0];
            count2 = values[1];
            count3 = values[2];
            count4 = values[3];
         }
      }

      public void reset() {
         count1 = 0;
         count2 = 0;
         count3 = 0;
         count4 = 0;
      }
   }

   public ProgressStore(GameApp game, int slot) {
      init(game);
      // This runs after init(), so it overrides the 1 set by setup().
      this.slot = slot;
   }


   public ProgressData load() {
      return new ProgressData(prefs.getString(key(slot)));
   }


}
