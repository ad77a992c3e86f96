/*
 * Checks the game rules that need no window: guessing and hints in Puzzle, GameSave round trips
 * and damaged saves, the Coins balance, LevelProgress, Settings defaults, the wheel timer in
 * Purchases, and the keyboard letter filters. Before each test setUp picks an unused temporary
 * path and deletes the file, so the first load finds no saved data. Each prefs() call builds a new
 * Lwjgl3Preferences over that same file. A second object therefore sees only what an earlier one
 * flushed, and that is how the tests simulate a restart.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Random;

import shop.Purchases;

public class RulesTest {

    private File file;

    @Before
    public void setUp() throws Exception {
        // createTempFile reserves a unique name; deleting the file at once means no file exists
        // yet, so the first load behaves like a fresh install.
        file = File.createTempFile("rules", ".prefs");
        file.delete();
        file.deleteOnExit();
    }

    private Preferences prefs() {
        // A new instance per call, so "reloaded" objects read the file again instead of sharing
        // in-memory values.
        return new Lwjgl3Preferences(new FileHandle(file));
    }

    private static Puzzle puzzle(String answer, String guesses) {
        Puzzle p = new Puzzle();
        p.setAnswer(answer);
        // Guesses are applied in order and their hit or miss results are ignored.
        for (char c : guesses.toCharArray())
            p.guess(c);
        return p;
    }

    /** Puzzle: a hit reveals every matching letter with accents folded, a miss counts, 8 misses lose, all letters win. */
    @Test
    public void puzzleGuesses() {
        Puzzle p = puzzle("CAFÉ AU-LAIT", "");
        // Letters are hidden while the space and the hyphen stay visible.
        assertEquals("____ __-____", p.display());
        assertTrue(p.guess('A'));
        // 'E' hits the 'É' in the answer because accents are folded when matching, yet the display
        // keeps the accented letter.
        assertTrue(p.guess('E'));
        assertEquals("_A_É A_-_A__", p.display());
        assertFalse(p.guess('Z'));
        assertEquals(1, p.getMistakes());
        // Status 0 means in progress, 1 won and 2 lost, as the assertions below show.
        assertEquals(0, p.getStatus());
        // CFULIT covers every letter still hidden, so the puzzle turns to won with the single miss
        // kept.
        for (char c : "CFULIT".toCharArray())
            assertTrue(p.guess(c));
        assertEquals(1, p.getStatus());
        assertEquals("CAFÉ AU-LAIT", p.display());

        // 'N' does not match 'Ñ': it counts as a miss, and 'Ñ' is then a hit of its own.
        Puzzle enye = puzzle("AÑO", "N");
        assertEquals(1, enye.getMistakes());
        assertTrue(enye.guess('Ñ'));

        // Seven misses, BDEFGHI, still leave the game running and the word hidden; 'J' is the
        // eighth and loses, and the display then shows the answer.
        Puzzle lost = puzzle("CAT", "BDEFGHI");
        assertEquals(0, lost.getStatus());
        assertEquals("___", lost.display());
        lost.guess('J');
        assertEquals(2, lost.getStatus());
        assertEquals("CAT", lost.display());
        // A new answer resets both the status and the mistakes.
        lost.setAnswer("DOG");
        assertEquals(0, lost.getStatus());
        assertEquals(0, lost.getMistakes());

        Puzzle loaded = new Puzzle();
        // load returns 0 on success; the restored puzzle keeps the display, the mistake count and
        // the won status.
        assertEquals(0, loaded.load(p.serialize()));
        assertEquals(p.display(), loaded.display());
        assertEquals(1, loaded.getMistakes());
        assertEquals(1, loaded.getStatus());
    }

    /** Puzzle.useHint: hint 1 greys a letter not in the phrase, hint 2 reveals one but never the last. */
    @Test
    public void puzzleHints() {
        // A fixed seed makes the hint picks the same on every run.
        Random rnd = new Random(1);
        Puzzle p = puzzle("ABC DE", "");
        // "ABC DE" uses 5 distinct letters; 21 greyings (kind 3) each name a letter outside it, 21
        // + 5 = 26, after which hint 1 is refused and nothing is revealed or counted as a mistake.
        for (int i = 0; i < 21; i++) {
            assertTrue(p.canUseHint(1, 1));
            p.useHint(1, 1, rnd);
            Puzzle.Guess g = p.getGuesses().get(i);
            assertEquals(3, g.kind);
            assertTrue("ABCDE".indexOf(g.letter) < 0);
        }
        assertFalse(p.canUseHint(1, 1));
        assertEquals("___ __", p.display());
        assertEquals(0, p.getMistakes());

        // Hint 2 reveals a letter (kind 4); four uses reveal 4 of the 5, and the fifth is refused
        // so the puzzle is never solved by hints.
        for (int i = 0; i < 4; i++) {
            assertTrue(p.canUseHint(1, 2));
            p.useHint(1, 2, rnd);
            assertEquals(4, p.getGuesses().get(21 + i).kind);
        }
        assertFalse(p.canUseHint(1, 2));
        assertEquals(0, p.getStatus());
        assertEquals(4, p.display().replaceAll("[_ ]", "").length());

        // The answer holds A to Z, so under language 2 the only letter left to grey is 'Ñ'.
        Puzzle es = puzzle("ABCDEFGHIJKLMNOPQRSTUVWXYZ", "");
        es.useHint(2, 1, rnd);
        assertEquals('Ñ', es.getGuesses().get(0).letter);
    }

    /** GameSave: the three modes survive save → load; a damaged save reports an error and loads as unset, so a new game starts. */
    @Test
    public void gameSaveRoundTrips() {
        GameSave adv = new GameSave();
        adv.mode = GameSave.MODE_ADVENTURE;
        adv.languageId = 2;
        adv.phase = GameSave.PHASE_DOING;
        adv.categoryId = 7;
        adv.categoryTitle = "Coches";
        adv.onlyFlagged = true;
        adv.adventureTries = 2;
        adv.adventureGoal = 3;
        // In "ÁRBOL" R is a hit and Z a miss, so the loaded puzzle shows "_R___" with one mistake.
        adv.puzzle = puzzle("ÁRBOL", "RZ");
        GameSave a = new GameSave();
        assertEquals(0, a.load(adv.save()));
        // The mode key joins the mode name and the language id, here adventure and language 2.
        assertEquals("game_modeAdv_2", a.getModeKey());
        assertEquals(7, a.categoryId);
        assertEquals("Coches", a.categoryTitle);
        assertTrue(a.onlyFlagged);
        assertEquals(2, a.adventureTries);
        assertEquals(3, a.adventureGoal);
        assertEquals("_R___", a.puzzle.display());
        assertEquals(1, a.puzzle.getMistakes());

        GameSave one = new GameSave();
        one.mode = GameSave.MODE_SINGLE;
        one.languageId = 1;
        one.singleGoal = 5;
        one.singleProgress = 3;
        one.puzzle = puzzle("SUN HAT", "S");
        GameSave o = new GameSave();
        assertEquals(0, o.load(one.save()));
        assertEquals("game_mode1pl_1", o.getModeKey());
        assertEquals(5, o.singleGoal);
        assertEquals(3, o.singleProgress);
        assertEquals("S__ ___", o.puzzle.display());

        // A versus save with two word slots and no active puzzle; turn 2 makes getRemaining report
        // player 2's count.
        GameSave two = new GameSave();
        two.mode = GameSave.MODE_VERSUS;
        two.languageId = 3;
        two.phase = GameSave.PHASE_DOING;
        two.firstName = "Ana";
        two.secondName = "Rui";
        two.firstAvatar = "A01";
        two.secondAvatar = "FE02";
        two.remaining1 = 4;
        two.remaining2 = 10;
        two.slotCount = 2;
        two.hintsPerRound = 10;
        two.currentSlot = 2;
        two.turn = 2;
        two.slots = new GameSave.Slot[] {new GameSave.Slot(), new GameSave.Slot()};
        two.slots[0].word = "CAT";
        two.slots[0].firstDone = true;
        two.slots[0].hint = "DOG";
        two.slots[1].word = "SUN HAT";
        GameSave t = new GameSave();
        assertEquals(0, t.load(two.save()));
        assertEquals("game_mode2pl_3", t.getModeKey());
        assertEquals("Ana|Rui|A01|FE02", t.firstName + "|" + t.secondName + "|" + t.firstAvatar + "|" + t.secondAvatar);
        assertEquals(10, t.getRemaining());
        assertEquals(4, t.remaining1);
        // Only slot 0 has firstDone set, so player 1 has one marked slot and player 2 none.
        assertEquals(1, t.countMarked(1));
        assertEquals(0, t.countMarked(2));
        assertEquals("SUN HAT", t.slots[1].word);
        assertTrue(t.needsCurrentWord());
        assertTrue(t.isComplete());
        assertNull(t.puzzle);

        // Each string is malformed in a different way; every one must give a non-zero load result
        // and leave the save unset.
        for (String damaged : new String[] {"junk", "XXv1|1|1|1||", "HWv1|1|1|x|", "HWv1|1|1|1|CAT;0|5|"}) {
            GameSave d = new GameSave();
            assertTrue(damaged, d.load(damaged) != 0);
            assertTrue(damaged, d.isUnset());
        }
    }

    /** Coins: a new player has 100; spending more than the balance is refused; gifts credit; the balance survives a reload. */
    @Test
    public void coinsBalance() {
        GameApp context = new GameApp("rules");
        Coins coins = new Coins(context, prefs());
        coins.loadCoins();
        // A save with no stored coins starts at 100.
        assertEquals(100, coins.getCoins());
        // addCoins returns the amount added, 25, giving a balance of 125.
        assertEquals(25, coins.addCoins(25));
        // 126 is more than the 125 held, so nothing is spent and 0 comes back.
        assertEquals(0, coins.spendCoins(126));
        assertEquals(125, coins.getCoins());
        coins.spendCoins(10);
        assertEquals(115, coins.getCoins());

        Coins reloaded = new Coins(context, prefs());
        reloaded.loadCoins();
        assertEquals(115, reloaded.getCoins());
        reloaded.spendCoins(115);
        // After spending the last 115 a reload reads 0, so an empty balance is kept, not reset to
        // the starting 100.
        Coins empty = new Coins(context, prefs());
        empty.loadCoins();
        assertEquals(0, empty.getCoins());
    }

    /** LevelProgress: level-ups raise the world and the rounds per level, persist, and a tampered level falls back to 1. */
    @Test
    public void levelProgress() {
        LevelProgress progress = new LevelProgress(prefs());
        progress.load();
        // A fresh save has level 0, next level 1 and rank 3.
        assertEquals(0, progress.getLevel());
        assertEquals(1, progress.getNextLevel());
        assertEquals(3, progress.getRank());
        progress.levelUp();
        assertEquals(2, progress.getNextLevel());
        // 24 more level-ups make 25 in total, which moves the next level from 2 to 6 and the rank
        // to 4.
        for (int i = 1; i < 25; i++)
            progress.levelUp();
        assertEquals(6, progress.getNextLevel());
        assertEquals(4, progress.getRank());

        LevelProgress reloaded = new LevelProgress(prefs());
        reloaded.load();
        assertEquals(25, reloaded.getLevel());

        Preferences tampered = prefs();
        // The level is written without its matching adv_gam_chk value (WheelShopTest.setWorldLevel
        // writes both), so load rejects it and falls back to 1.
        tampered.putInteger("adv_gam_fin", 50).flush();
        LevelProgress cheat = new LevelProgress(prefs());
        cheat.load();
        assertEquals(1, cheat.getLevel());
    }

    /** Settings: a fresh install loads the defaults a new Settings holds, five rounds among them. */
    @Test
    public void settingsLoadTheDefaults() {
        // Built with a null first argument; load on an empty file must give the default of five
        // rounds.
        Settings settings = new Settings(null, prefs());
        settings.load();
        assertEquals(5, settings.numRounds);
    }

    /** Wheel timer: a spin starts the four-hour wait, and the wait survives a reload of the prefs. */
    @Test
    public void wheelWaitSurvivesReload() {
        Purchases purchases = new Purchases(prefs());
        purchases.initialize();
        purchases.markSpinUsed();
        Purchases reloaded = new Purchases(prefs());
        reloaded.initialize();
        assertFalse(reloaded.isAvailable());
        // Up to 3 seconds may pass between the spin and the check, so the remaining time is just
        // under or equal to four hours.
        assertTrue(reloaded.getSecondsLeft() > 4 * 3600 - 3 && reloaded.getSecondsLeft() <= 4 * 3600);
    }

    /** Two-player word entry and keyboards: only letters the language's keyboard has count; Spanish adds Ñ. */
    @Test
    public void wordEntryLetters() {
        // Only '1' is rejected in "X1", and lowercase letters count as none; the language 1
        // keyboard has no Ñ or Ç but keeps Ú and Ã.
        assertEquals(1, CharCodeUtil.countMatching(1, "X1"));
        assertEquals("ANDÚ", CharCodeUtil.filterMatching(1, "ÑANDÚ"));
        assertEquals("ÑANDÚ", CharCodeUtil.filterMatching(2, "ÑANDÚ"));
        assertEquals("AÇÃO", CharCodeUtil.filterMatching(3, "AÇÃO"));
        assertEquals("AÃO", CharCodeUtil.filterMatching(1, "AÇÃO"));
        assertEquals(0, CharCodeUtil.countMatching(1, "abc"));
        // For each keyboard variant the rows joined in order must equal that variant's alphabet,
        // so layout and alphabet list the same letters in the same sequence.
        for (int variant = 1; variant <= 3; variant++) {
            StringBuilder keys = new StringBuilder();
            for (char[] row : BoardLoader.buildLayout(null, variant))
                keys.append(row);
            assertEquals(BoardLoader.getAlphabet(variant), keys.toString());
        }
        assertTrue(BoardLoader.getAlphabet(2).indexOf('Ñ') >= 0);
    }
}
