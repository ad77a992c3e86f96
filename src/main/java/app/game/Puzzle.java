/*
 * Holds a hidden phrase, the guesses made against it and a mistake count. A letter counts as
 * revealed once any guess, hit, miss or hint, holds its unaccented form; spaces and hyphens are
 * always revealed. getStatus reports a loss at 8 mistakes and a win when every character is
 * revealed. Hints draw a random letter from candidates: letters absent from the answer, or
 * unrevealed answer letters. serialize() and load() round-trip the state as ';'-separated fields.
 */
package app.game;

import java.util.ArrayList;
import java.util.Random;

import util.StringUtils;

public class Puzzle {

   public static class Guess {

      // a letter already tried, with what it turned out to be
      char letter;
      int kind;   // 1 = hit, 2 = miss, 3 = hint removing a letter, 4 = hint revealing a letter

      public Guess(char letter, int kind) {
         this.letter = letter;
         this.kind = kind;
      }

      public Guess(String raw) {
         parse(raw);
      }


      /**
       * Expects "code.kind", where code is the letter's integer value, so "65.1" becomes 'A' as a
       * hit. Returns -1 for empty text or a wrong field count, and -99 for bad numbers, leaving
       * the guess cleared in both cases.
       */
      public int parse(String raw) {
         clear();
         if (StringUtils.isEmpty(raw))
            return -1;

         try {
            String[] parts = StringUtils.splitLimit(raw, '.', 2);
            if (parts == null || parts.length != 2)
               return -1;
            letter = (char)Integer.parseInt(parts[0]);
            kind = Integer.parseInt(parts[1]);
         } catch (Exception e) {
            clear();
            return -99;
         }
         return 0;
      }

      public void clear() {
         letter = 0;
         kind = 0;
      }


      public String toSaveString() {
         return ((int)letter) + "." + kind;
      }
   }

   // puzzle checks accept accented and unaccented letters as the same (handled via CharCodeUtil.stripAccent)

   private String answer = null;
   private ArrayList<Guess> guesses = null;
   /**
    * Each miss adds one. At 8 the puzzle counts as lost.
    */
   private int mistakes = 0;

   public Puzzle() { }


   /**
    * Starts a new round: the guess list is replaced and mistakes return to 0.
    */
   public void setAnswer(String newAnswer) {
      answer = newAnswer;
      guesses = new ArrayList<Guess>();
      mistakes = 0;
   }


   /**
    * Returns '?' for an index outside the answer and '_' for a hidden character.
    */
   public char displayChar(int index) {
      if (index < 0 || index >= answer.length())
         return '?';

      char c = answer.charAt(index);
      if (isRevealed(c))
         return c;
      return '_';
   }

   public String display() {
      if (getStatus() > 0)
         return answer;

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < answer.length(); i++) {
         sb.append(displayChar(i));
      }
      return sb.toString();
   }

   public boolean isSolved() {
      for (int i = 0; i < answer.length(); i++) {
         if (!isRevealed(answer.charAt(i)))
            return false;
      }
      return true;
   }

   /**
    * The loss check comes first, so a puzzle that has reached 8 mistakes reports lost even if it
    * is solved.
    */
   public int getStatus() {
      if (mistakes >= 8)
         return 2;   // lost
      if (isSolved())
         return 1;   // won
      return 0;      // still playing
   }

   /**
    * raw is matched against unaccented answer letters, but it is not stripped itself.
    */
   public boolean guess(char raw) {
      boolean hit = false;

      for (int i = 0; i < answer.length(); i++) {
         char c = answer.charAt(i);
         if (CharCodeUtil.stripAccent(c) == raw) {
            hit = true;
            break;
         }
      }
      addGuess(raw, hit ? 1 : 2);
      if (!hit)
         mistakes++;
      return hit;
   }

   public void addGuess(char letter, int kind) {
      if (guesses == null)
         return;
      // A letter that is already revealed or guessed is not added a second time.
      if (isRevealed(letter))
         return;
      guesses.add(new Guess(letter, kind));
   }


   public int getMistakes() {
      return mistakes;
   }


   public ArrayList<Guess> getGuesses() {
      return guesses;
   }

   public boolean isRevealed(char raw) {
      if (raw == 0 || guesses == null)
         return false;

      if (raw == ' ')
         return true;
      if (raw == '-')
         return true;

      // normalize so that "á" matches a guess of "a"
      char target = CharCodeUtil.stripAccent(raw);

      for (int i = 0; i < guesses.size(); i++) {
         Guess g = guesses.get(i);
         if (g.letter == target)
            return true;
      }
      return false;
   }

   /**
    * Mode 2 needs at least two unrevealed letters, so a reveal hint never uncovers the last
    * missing letter.
    */
   public boolean canUseHint(int variant, int mode) {
      ArrayList<Character> pool = candidates(variant, mode);
      if (pool == null || pool.size() == 0)
         return false;

      int want = pool.size();
      if (mode == 1 && want >= 1)
         return true;
      if (mode == 2 && want >= 2)
         return true;
      return false;
   }

   // records a random candidate letter as a hint guess; always returns 0
   public char useHint(int variant, int mode, Random rng) {
      ArrayList<Character> pool = candidates(variant, mode);
      if (pool == null || pool.size() == 0)
         return 0;

      char pick;
      if (pool.size() == 0) {
         pick = pool.get(0);
      } else {
         pick = pool.get(rng.nextInt(pool.size()));
      }

      if (mode == 1) {
         guesses.add(new Guess(pick, 3));
      } else if (mode == 2) {
         guesses.add(new Guess(pick, 4));
      }
      return 0;
   }

   private ArrayList<Character> candidates(int variant, int mode) {
      if (mode == 1)
         return lettersLeft(variant);
      if (mode == 2)
         return uniqueLetters();
      return null;
   }

   // alphabet letters neither guessed nor part of the answer
   private ArrayList<Character> lettersLeft(int variant) {
      ArrayList<Character> result = new ArrayList<Character>();
      String alphabet = BoardLoader.getAlphabet(variant);
      for (int i = 0; i < alphabet.length(); i++) {
         char letter = alphabet.charAt(i);
         if (isRevealed(letter)) continue;

         boolean inAnswer = false;
         for (int j = 0; j < answer.length(); j++) {
            if (CharCodeUtil.stripAccent(answer.charAt(j)) == letter) {
               inAnswer = true;
               break;
            }
         }
         if (!inAnswer)
            result.add(letter);
      }
      return result;
   }

   /**
    * Unaccented, unrevealed answer letters, each listed once in first-seen order. For example,
    * "BOOK" with no guesses gives B, O, K.
    */
   private ArrayList<Character> uniqueLetters() {
      ArrayList<Character> result = new ArrayList<Character>();
      for (int i = 0; i < answer.length(); i++) {
         char c = CharCodeUtil.stripAccent(answer.charAt(i));
         if (isRevealed(c))
            continue;
         boolean seen = false;
         for (int j = 0; j < result.size(); j++) {
            if (result.get(j) == c) {
               seen = true;
               break;
            }
         }
         if (!seen)
            result.add(c);
      }
      return result;
   }


   /**
    * Writes answer;mistakes;guesses. For example, "CAT" with one miss and the guesses A as a hit
    * and Z as a miss gives "CAT;1;65.1;90.2". It returns "" when no answer is set.
    */
   public String serialize() {
      if (answer == null || guesses == null)
         return "";

      StringBuilder sb = new StringBuilder();
      sb.append(answer).append(';');
      sb.append(mistakes).append(';');

      for (int i = 0; i < guesses.size(); i++) {
         if (i > 0)
            sb.append(';');
         sb.append(guesses.get(i).toSaveString());
      }
      return sb.toString();
   }

   /**
    * An empty string leaves answer and guesses null. A bad mistake count returns -99, while a bad
    * guess entry is added as a cleared guess.
    */
   public int load(String data) {
      answer = null;
      guesses = null;
      if (StringUtils.isEmpty(data))
         return 0;

      answer = "";
      guesses = new ArrayList<Guess>();

      String[] parts = StringUtils.split(data, ';');
      try {
         for (int i = 0; i < parts.length; i++) {
            if (i == 0)
               answer = parts[i];
            else if (i == 1)
               mistakes = Integer.parseInt(parts[i]);
            else
               guesses.add(new Guess(parts[i]));
         }
      } catch (Exception e) {
         return -99;
      }
      return 0;
   }
}
