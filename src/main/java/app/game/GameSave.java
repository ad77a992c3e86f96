/*
 * Holds one game in progress, adventure, single-player or two-player, and stores it as a packed
 * '|'-separated string. A start method fills the fields for its mode from settings. retry() and
 * nextGuess() then draw new phrases, and isComplete() compares progress with the goal. In
 * two-player play each slot holds a phrase for turn 1 (word) and one for turn 2 (hint):
 * setCurrentWord stores the phrase and starts a puzzle, markCurrent records the result, and
 * advanceTurn moves on and refills the hint budgets. save() writes a shared header and then the
 * block for the mode, and load() reads them back in the same order.
 */
package app.game;

import com.badlogic.gdx.utils.StringBuilder;

import java.util.ArrayList;
import java.util.Random;

import util.StringUtils;

public class GameSave {

   /**
    * load() rejects any packed string whose first field is not this tag and returns -3.
    */
   static final String SAVE_TAG = "HWv1";
   /**
    * The mode picks which block save() writes and load() reads. MODE_NONE writes only the header.
    */
   public static final int MODE_NONE = 0;
   public static final int MODE_ADVENTURE = 1;
   public static final int MODE_SINGLE = 2;
   public static final int MODE_VERSUS = 3;
   public static final int PHASE_NONE = 0;
   public static final int PHASE_DOING = 1;
   /**
    * Mode, languageId and phase are the header fields after the tag. reset() returns them to zero, the
    * state isUnset() reports.
    */
   public int mode = 0;
   public int languageId = 0;
   public int phase = 0;
   /**
    * In two-player play this stays null until setCurrentWord and is cleared by advanceTurn. A null
    * puzzle is saved as an empty field.
    */
   public Puzzle puzzle = null;
   public int categoryId = 0;
   public String categoryTitle = "";
   public boolean onlyFlagged = false;
   public int adventureTries = 0;       // tries so far in adventure mode
   public int adventureGoal = 0;        // tries required (from rank)
   public int singleGoal = 0;           // rounds needed to win
   public int singleProgress = 0;       // rounds solved so far
   public String categories = "";
   public String firstName = "";
   public String secondName = "";
   public String firstAvatar = "";
   public String secondAvatar = "";
   /**
    * Hint budgets for player 1 and player 2 in the current round. hintsPerRound is what both are
    * refilled to on each new slot.
    */
   public int remaining1 = 0;
   public int remaining2 = 0;
   /**
    * Number of rounds, which is also the length of slots.
    */
   public int slotCount = 0;
   public int hintsPerRound = 0;
   /**
    * One-based. Slot n is slots[n - 1], and every accessor checks the range 1 to slotCount before
    * indexing.
    */
   public int currentSlot = 0;
   /**
    * Either 1 or 2. It selects the hint budget spent and the slot field filled.
    */
   public int turn = 0;
   /**
    * Null outside two-player play. countMarked returns 0 in that case.
    */
   Slot[] slots = null;

   public GameSave() { }

   public static class Slot {
      String word = "";
      String hint = "";
      boolean firstDone = false;
      boolean secondDone = false;
   }


   /**
    * categoryId and onlyFlagged come from startAdventure or from a loaded MODE_ADVENTURE save.
    */
   private String pickAdventurePhrase(PhraseSource phrases) {
      String langCode = Settings.languageCodeForId(languageId);
      return phrases.randomPhrase(langCode, categoryId, onlyFlagged);
   }

   /**
    * categories holds the category string from settings, parsed again each time a phrase is drawn.
    */
   private String pickSinglePhrase(PhraseSource phrases) {
      ArrayList<Integer> chosen = new ArrayList<Integer>();
      Settings.parseCategories(categories, chosen);
      String langCode = Settings.languageCodeForId(languageId);
      return phrases.randomPhraseFrom(langCode, chosen, false);
   }


   /**
    * Counts another adventure try and starts a new puzzle with a fresh phrase from the same
    * category.
    */
   public void retry(PhraseSource phrases) {
      adventureTries++;
      puzzle = new Puzzle();
      puzzle.setAnswer(pickAdventurePhrase(phrases));
   }

   /**
    * singleProgress starts at 1 in startSingle. With singleGoal 3, the game is complete after two
    * calls here.
    */
   public void nextGuess(PhraseSource phrases) {
      singleProgress++;
      puzzle = new Puzzle();
      puzzle.setAnswer(pickSinglePhrase(phrases));
   }


   public void startSingle(GameApp game) {
      Settings settings = game.getSettings();
      PhraseSource phrases = game.getPhrases();

      mode = MODE_SINGLE;
      languageId = settings.getLanguageId();
      phase = PHASE_DOING;

      singleGoal = settings.numRounds;
      singleProgress = 1;
      categories = settings.categories;

      puzzle = new Puzzle();
      puzzle.setAnswer(pickSinglePhrase(phrases));
   }


   public void startVersus(GameApp game) {
      Settings settings = game.getSettings();
      Random rng = game.getRandom();

      mode = MODE_VERSUS;
      languageId = settings.getLanguageId();
      phase = PHASE_DOING;

      // randomly assign which player sets phrases first
      if ((rng.nextInt() % 2) == 0) {
         firstName = settings.player1Name;
         firstAvatar = settings.player1Avatar;
         secondName = settings.player2Name;
         secondAvatar = settings.player2Avatar;
      } else {
         firstName = settings.player2Name;
         firstAvatar = settings.player2Avatar;
         secondName = settings.player1Name;
         secondAvatar = settings.player1Avatar;
      }

      // Both players start each round with numHints, and advanceTurn() refills them from
      // hintsPerRound.
      int totalHints = settings.numHints;
      remaining1 = totalHints;
      remaining2 = totalHints;
      slotCount = settings.numRounds;
      hintsPerRound = totalHints;
      currentSlot = 1;
      turn = 1;
      slots = new Slot[slotCount];
      for (int i = 0; i < slots.length; i++)
         slots[i] = new Slot();

      // Two-player phrases come from the players through setCurrentWord, so no puzzle is drawn
      // here.
      puzzle = null;
   }


   public void startAdventure(GameApp game) {
      Settings settings = game.getSettings();
      PhraseSource phrases = game.getPhrases();
      LevelProgress counters = game.getCounters();

      mode = MODE_ADVENTURE;
      languageId = settings.getLanguageId();
      phase = PHASE_DOING;
      adventureTries = 1;
      adventureGoal = counters.getRank();

      // The category is taken for the level after the current one.
      int catId = WordCategories.categoryForLevel(counters.getLevel() + 1, game);
      categoryId = catId;
      categoryTitle = phrases.textFor(languageId, catId);
      onlyFlagged = counters.isWithinLimit();

      puzzle = new Puzzle();
      puzzle.setAnswer(pickAdventurePhrase(phrases));
   }


   /**
    * Reads the MODE_SINGLE fields that encodeSingle() writes, in the same order. On a parse
    * error it clears the header fields and returns -99.
    */
   private int loadSingle(String[] parts, int start, String version) {
      // Each loader starts at index 5, the first field after the header.
      int cursor = start;
      try {
         singleGoal = Integer.parseInt(parts[cursor++]);
         singleProgress = Integer.parseInt(parts[cursor++]);
      } catch (Exception e) {
         reset();
         return -99;
      }
      return 0;
   }

   private String encodeSingle() {
      StringBuilder sb = new StringBuilder();
      sb.append(singleGoal).append('|');
      sb.append(singleProgress).append('|');
      return sb.toString();
   }


   /**
    * Reads fields in encodeVersus order. slotCount is read first because it sets how many
    * four-field slot groups follow. For example, slotCount 2 means 10 fields plus 8.
    */
   private int loadVersus(String[] parts, int start, String version) {
      int cursor = start;
      try {
         firstName = parts[cursor++];
         secondName = parts[cursor++];
         firstAvatar = parts[cursor++];
         secondAvatar = parts[cursor++];
         remaining1 = Integer.parseInt(parts[cursor++]);
         remaining2 = Integer.parseInt(parts[cursor++]);
         slotCount = Integer.parseInt(parts[cursor++]);
         hintsPerRound = Integer.parseInt(parts[cursor++]);
         currentSlot = Integer.parseInt(parts[cursor++]);
         turn = Integer.parseInt(parts[cursor++]);
         slots = new Slot[slotCount];
         for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
            slots[i].word = parts[cursor++];
            // Any value other than "1", including "0", reads as false.
            slots[i].firstDone = parts[cursor++].equals("1");
            slots[i].hint = parts[cursor++];
            slots[i].secondDone = parts[cursor++].equals("1");
         }
      } catch (Exception e) {
         reset();
         return -99;
      }
      return 0;
   }

   /**
    * Reads the MODE_ADVENTURE fields that encodeAdventure() writes. onlyFlagged is true only for the
    * value 1.
    */
   private int loadAdventure(String[] parts, int start, String version) {
      int cursor = start;
      try {
         categoryId = Integer.parseInt(parts[cursor++]);
         categoryTitle = parts[cursor++];
         onlyFlagged = Integer.parseInt(parts[cursor++]) == 1;
         adventureTries = Integer.parseInt(parts[cursor++]);
         adventureGoal = Integer.parseInt(parts[cursor++]);
      } catch (Exception e) {
         reset();
         return -99;
      }
      return 0;
   }

   /**
    * Requires slots to be non-null, which startVersus and loadVersus ensure. Each field ends with
    * '|', and the flags are written as "1" or "0".
    */
   private String encodeVersus() {
      StringBuilder sb = new StringBuilder();
      sb.append(firstName).append('|');
      sb.append(secondName).append('|');
      sb.append(firstAvatar).append('|');
      sb.append(secondAvatar).append('|');
      sb.append(remaining1).append('|');
      sb.append(remaining2).append('|');
      sb.append(slotCount).append('|');
      sb.append(hintsPerRound).append('|');
      sb.append(currentSlot).append('|');
      sb.append(turn).append('|');
      for (int i = 0; i < slots.length; i++) {
         Slot s = slots[i];
         sb.append(s.word).append('|');
         sb.append(s.firstDone ? "1" : "0").append('|');
         sb.append(s.hint).append('|');
         sb.append(s.secondDone ? "1" : "0").append('|');
      }
      return sb.toString();
   }

   private String encodeAdventure() {
      StringBuilder sb = new StringBuilder();
      sb.append(categoryId).append('|');
      sb.append(categoryTitle).append('|');
      sb.append(onlyFlagged ? 1 : 0).append('|');
      sb.append(adventureTries).append('|');
      sb.append(adventureGoal).append('|');
      return sb.toString();
   }


   /**
    * Returns 0 for success or empty input, -1 when unpack fails, -2 when split fails, -3 for a
    * wrong tag, -4 when the puzzle fails to load, and -99 for a parse error.
    */
   public int load(String packed) {
      // Clearing first means an empty string or an early failure leaves MODE_NONE, which isUnset()
      // reports.
      reset();
      if (StringUtils.isEmpty(packed))
         return 0;

      String raw = StringUtils.unpack(packed);
      if (raw == null)
         return -1;

      String[] parts = StringUtils.splitLimit(raw, '|', 5);
      if (parts == null)
         return -2;

      try {
         String version;
         String puzzleData;

         if (!parts[0].equals(SAVE_TAG))
            return -3;

         mode = Integer.parseInt(parts[1]);
         languageId = Integer.parseInt(parts[2]);
         phase = Integer.parseInt(parts[3]);
         puzzleData = parts[4];

         // The tag serves as the version passed to the mode loaders.
         version = SAVE_TAG;

         int loaded = 0;
         if (mode == MODE_ADVENTURE) {
            loaded = loadAdventure(parts,5,version);
         } else if (mode == MODE_SINGLE) {
            loaded = loadSingle(parts,5,version);
         } else if (mode == MODE_VERSUS) {
            loaded = loadVersus(parts,5,version);
         }
         // A loader that fails has already called reset(), so its -99 passes straight through.
         if (loaded != 0)
            return loaded;

         // An empty puzzle field, written when puzzle was null, leaves puzzle null.
         if (!StringUtils.isEmpty(puzzleData)) {
            puzzle = new Puzzle();
            // On -4 the header and mode fields are already filled, because no reset happens on
            // this path.
            if (puzzle.load(puzzleData) != 0)
               return -4;
         }
      } catch (Exception e) {
         reset();
         return -99;
      }
      return 0;
   }


   /**
    * Layout: tag|mode|languageId|phase|puzzle| and then the fields for the mode. load() reads them in
    * the same order.
    */
   public String save() {
      // Puzzle.serialize separates its own fields with ';', so the whole puzzle fits in one '|'
      // field.
      String puzzleData = (puzzle == null) ? "" : puzzle.serialize();
      StringBuilder sb = new StringBuilder();
      sb.append(SAVE_TAG).append('|');
      sb.append(mode).append('|');
      sb.append(languageId).append('|');
      sb.append(phase).append('|');
      sb.append(puzzleData).append('|');

      if (mode == MODE_ADVENTURE) {
         sb.append(encodeAdventure());
      } else if (mode == MODE_SINGLE) {
         sb.append(encodeSingle());
      } else if (mode == MODE_VERSUS) {
         sb.append(encodeVersus());
      }

      return StringUtils.pack(sb.toString());
   }


   /**
    * Charges the player whose turn it is, and only when the full amount is available. For example,
    * with remaining1 = 3 on turn 1, spend(5) returns 0 and leaves 3, while spend(2) returns 2 and
    * leaves 1.
    */
   public int spend(int amount) {
      int current = (turn == 1) ? remaining1 : remaining2;
      if (current < amount)
         return 0;
      if (turn == 1)
         remaining1 -= amount;
      else
         remaining2 -= amount;
      return amount;
   }


   /**
    * True only while the game is running, the slot is in range, and the field for this turn is
    * still empty.
    */
   public boolean needsCurrentWord() {
      if (phase != PHASE_DOING)
         return false;

      if (currentSlot < 1 || currentSlot > slotCount)
         return false;

      Slot slot = slots[currentSlot - 1];
      String value = (turn == 1) ? slot.word : slot.hint;
      return StringUtils.isEmpty(value);
   }


   /**
    * Stores the phrase for this turn and starts a fresh puzzle with it. An out-of-range slot
    * changes nothing.
    */
   public void setCurrentWord(String value) {
      if (currentSlot < 1 || currentSlot > slotCount)
         return;
      Slot slot = slots[currentSlot - 1];
      if (turn == 1)
         slot.word = value;
      else
         slot.hint = value;
      puzzle = new Puzzle();
      puzzle.setAnswer(value);
   }


   public void markCurrent() {
      if (currentSlot < 1 || currentSlot > slotCount)
         return;
      Slot slot = slots[currentSlot - 1];
      if (turn == 1)
         slot.firstDone = true;
      else
         slot.secondDone = true;
   }


   /**
    * Turn 1 passes to turn 2 in the same slot. Turn 2 moves to the next slot at turn 1 and refills
    * both budgets. For example, slot 2 at turn 2 with hintsPerRound 3 becomes slot 3 at turn 1
    * with 3 and 3.
    */
   public void advanceTurn() {
      puzzle = null;
      if (turn == 1) {
         turn = 2;
      } else {
         currentSlot++;
         turn = 1;
         remaining1 = hintsPerRound;
         remaining2 = hintsPerRound;
      }
   }


   public boolean isComplete() {
      if (mode == MODE_ADVENTURE)
         return adventureTries >= adventureGoal;
      if (mode == MODE_SINGLE)
         return singleProgress >= singleGoal;
      // The game is complete once the last slot reaches turn 2. For example, with slotCount 3 that
      // is currentSlot 3, turn 2.
      if (mode == MODE_VERSUS)
         return (currentSlot >= slotCount) && (turn == 2);
      return false;
   }

   public boolean isUnset() {
      // A languageId of 0 also counts as unset, whatever the mode.
      return (mode == MODE_NONE) || (languageId == 0);
   }


   /**
    * Only the header and puzzle are cleared. Mode fields keep their values until a loader or start
    * method overwrites them.
    */
   private void reset() {
      mode = MODE_NONE;
      languageId = 0;
      phase = PHASE_NONE;
      puzzle = null;
   }


   public void onPause() { }
   public void onResume() { }

   /**
    * For example, single-player with languageId 4 gives "game_mode1pl_4". MODE_NONE gives
    * "game_null".
    */
   public String getModeKey() {
      if (mode == MODE_ADVENTURE)
         return "game_modeAdv_" + languageId;
      if (mode == MODE_SINGLE)
         return "game_mode1pl_" + languageId;
      if (mode == MODE_VERSUS)
         return "game_mode2pl_" + languageId;
      return "game_null";
   }


   /**
    * turnNum 1 counts firstDone and turnNum 2 counts secondDone. Any other value counts nothing.
    */
   public int countMarked(int turnNum) {
      int count = 0;
      if (slots == null)
         return count;
      for (int i = 0; i < slots.length; i++) {
         if ((turnNum == 1) && slots[i].firstDone)
            count++;
         else if ((turnNum == 2) && slots[i].secondDone)
            count++;
      }
      return count;
   }


   public int getRemaining() {
      return (turn == 1) ? remaining1 : remaining2;
   }
}
