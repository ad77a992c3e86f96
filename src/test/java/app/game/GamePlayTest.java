/*
 * End-to-end tests that drive the real game through GameWindow, which runs it in one shared window
 * on a render thread. setUp resets the shared preferences, counters and coins on that thread and
 * returns to the menu, so each test starts from the same state. The private helpers read the
 * current WordGameScreen and its save, press letters by typing or touching tiles, derive answer
 * letters and misses, and check the banner against the puzzle. Every change to game state is
 * posted through GameWindow.run or onGl; tap and waitFrames then let frames pass before the test
 * asserts.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.data.AvatarNames;
import common.PhraseHistory;

public class GamePlayTest {

    private AppGame game;
    private GameApp app;

    @Before
    public void setUp() throws Exception {
        // start creates the window only once and then returns the cached game, so every test
        // shares one game and one preferences folder; the rest of setUp undoes what earlier tests
        // left behind.
        game = GameWindow.start();
        app = game.game;
        // The platform is static and shared; a null textAnswer makes its showTextInput call
        // canceled, so no earlier queued text answers a later dialog.
        GameWindow.platform.consentGiven = true;
        GameWindow.platform.textAnswer = null;
        GameWindow.run(() -> {
            Preferences p = app.getPreferences();
            p.putBoolean("shown_help", true).putString("log_last_version", app.translate("VERSION")).putInteger("adv_gam_fin", 0);
            // Empties the saved-game slots 1 to 3 of all three modes, so no test resumes a game
            // saved by another.
            for (int i = 1; i <= 3; i++)
                p.putString("game_modeAdv_" + i, "").putString("game_mode1pl_" + i, "").putString("game_mode2pl_" + i, "");
            // These keys hold the recent picks per category, the same kind of key
            // phrasePicksAvoidRecentRepeats clears for food.
            p.remove("texts_en_animals");
            p.remove("texts_en_anatomy");
            p.flush();
            app.getCounters().load();
            // Adds the difference so the balance is exactly 100 whatever it was: 130 left by an
            // earlier test gives addCoins(-30).
            app.getProgress().addCoins(100 - app.getProgress().getCoins());
            game.showScreen(AppGame.SCREEN_MENU);
        });
        // Cleared after setup, so actions and messages logged while resetting don't satisfy later
        // checks such as the "13:null" action.
        GameWindow.platform.actions.clear();
        GameWindow.platform.messages.clear();
        GameWindow.waitFrames(0.4f);
    }

    /**
     * Only valid once a game screen is showing; on the menu or a setup screen the cast throws.
     */
    private WordGameScreen screen() {
        return (WordGameScreen) GameWindow.screen();
    }

    private GameSave save() {
        return screen().game;
    }

    /**
     * The answer is the serialized puzzle up to its first ';'; this needs a puzzle, and
     * twoPlayerGame checks it is still null before any word is entered.
     */
    private String answer() {
        String s = save().puzzle.serialize();
        return s.substring(0, s.indexOf(';'));
    }

    private int coins() {
        return app.getProgress().getCoins();
    }

    /**
     * find matches any visible button or label that contains the text, so a part such as "( 1 / 3
     * )" is enough.
     */
    private static boolean shown(String text) throws Exception {
        return GameWindow.find(text) != null;
    }

    private static Actor actorNamed(String name) throws Exception {
        return GameWindow.onGl(() -> GameWindow.root().findActor(name));
    }

    /**
     * Tiles are named "tile" plus the letter's code; this reads the keyboard from the test thread
     * without posting to the render thread.
     */
    private WheelButton tile(char c) {
        return (WheelButton) screen().keyboard.table.findActor("tile" + CharCodeUtil.toCode(c));
    }

    /**
     * Typing sends the lower-case letter to the stage; otherwise the tile is touched at its
     * centre. No frames pass afterwards, so the next assertion sees the state right after the
     * input is handled.
     */
    private void press(char c, boolean typing) throws Exception {
        GameWindow.run(() -> {
            if (typing)
                screen().getStage().keyTyped(Character.toLowerCase(c));
            else
                GameWindow.touch(tile(c));
        });
    }

    /**
     * Five acts of 5 seconds each run 25 seconds of stage actions at once, finishing delays and
     * animations without waiting that long.
     */
    private void settle() throws Exception {
        GameWindow.run(() -> {
            for (int i = 0; i < 5; i++)
                GameWindow.screen().getStage().act(5f);
        });
    }

    /**
     * Distinct accent-stripped letters in order of first use, without spaces and hyphens: "BIG
     * DOG" gives "BIGDO".
     */
    private static String letters(String answer) {
        StringBuilder sb = new StringBuilder();
        for (char c : answer.toCharArray()) {
            char f = CharCodeUtil.stripAccent(c);
            if (c != ' ' && c != '-' && sb.indexOf("" + f) < 0)
                sb.append(f);
        }
        return sb.toString();
    }

    /**
     * Walks the alphabet in order and takes the first n letters that are neither in the answer nor
     * already revealed, so earlier misses and grey hints are skipped; it returns fewer than n if
     * the alphabet runs out.
     */
    private String misses(int n) {
        StringBuilder sb = new StringBuilder();
        String in = letters(answer());
        for (char c : BoardLoader.getAlphabet(save().languageId).toCharArray())
            if (sb.length() < n && in.indexOf(c) < 0 && !save().puzzle.isRevealed(c))
                sb.append(c);
        return sb.toString();
    }

    /**
     * Letters already revealed are skipped, since pressing a disabled tile or repeating a letter
     * may not count.
     */
    private void solve(boolean typing) throws Exception {
        for (char c : letters(answer()).toCharArray())
            if (!save().puzzle.isRevealed(c))
                press(c, typing);
    }

    /**
     * Counts badge images whose atlas region has the given name; the cast assumes every
     * TextureRegionDrawable there comes from an atlas. It walks actors, so callers run it through
     * onGl.
     */
    private int badges(String region) {
        int n = 0;
        for (Image i : GameWindow.all(screen().badgePanel.table, Image.class))
            if (i.getDrawable() instanceof TextureRegionDrawable
                    && region.equals(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) i.getDrawable()).getRegion()).name))
                n++;
        return n;
    }

    /**
     * Throws on an empty guess list; callers use it only right after a hint adds a guess.
     */
    private Puzzle.Guess lastGuess() {
        ArrayList<Puzzle.Guess> g = save().puzzle.getGuesses();
        return g.get(g.size() - 1);
    }

    /**
     * Builds the expected display by keeping spaces, hyphens and each letter whose stripped form
     * is in revealed, and "_" for the rest: "SUN HAT" with "S" gives "S__ ___". Each non-space
     * banner tile must then draw the region named by that character's code, "_" included.
     */
    private void assertShowsOnly(String revealed) {
        String ans = answer();
        StringBuilder expected = new StringBuilder();
        for (char c : ans.toCharArray())
            expected.append(c == ' ' || c == '-' || revealed.indexOf(CharCodeUtil.stripAccent(c)) >= 0 ? c : '_');
        assertEquals(expected.toString(), save().puzzle.display());
        LayeredImage[] banner = screen().wordBanner.letterTiles;
        assertEquals(ans.length(), banner.length);
        for (int i = 0; i < banner.length; i++)
            if (expected.charAt(i) != ' ')
                assertEquals(CharCodeUtil.toCode(expected.charAt(i)),
                        ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) banner[i].getDrawable()).getRegion()).name);
    }

    /** Adventure: Play from the menu, three rounds of the level's category to the level-up, its 20 coins and the next-world panel; a solved round's badge images are not added twice. */
    @Test
    public void adventureRoundsRaiseTheLevel() throws Exception {
        GameWindow.tap(actorNamed("but1"));
        int cat = WordCategories.categoryForLevel(1, app);
        String category = app.getPhrases().textFor(1, cat);
        assertEquals(1, save().mode);
        // The adventure draws from the flagged phrases of the level's category, and the English
        // keyboard has 26 tiles.
        assertTrue(GameWindow.phrases("en", cat, true).contains(answer()));
        assertEquals(26, screen().keyboard.tiles.size());
        assertTrue(shown(category + " ( 1 / 3 )"));

        char first = letters(answer()).charAt(0);
        press(first, false);
        assertShowsOnly("" + first);
        solve(false);
        assertEquals(1, save().puzzle.getStatus());
        // Updating the badge panel again for the same solved puzzle must keep the same corner
        // image rather than add a new one.
        Image corner = screen().badgePanel.imageCorner;
        GameWindow.run(() -> screen().badgePanel.update(save().puzzle));
        assertSame(corner, screen().badgePanel.imageCorner);
        // A round without mistakes raised the balance from 100 to 110.
        assertEquals(110, coins());
        assertTrue(shown(app.translate("coins_info_label3z")));
        GameWindow.tap(GameWindow.find("Close"));
        settle();
        GameWindow.tap(GameWindow.find("Next"));
        settle();

        // Rounds 2 and 3 are typed with one miss each; after round 3 no Next is tapped, because
        // the level-up panel follows.
        for (int round = 2; round <= 3; round++) {
            assertTrue(shown(category + " ( " + round + " / 3 )"));
            char miss = misses(1).charAt(0);
            press(miss, true);
            assertEquals(1, save().puzzle.getMistakes());
            assertFalse(tile(miss).enabled);
            assertNotNull(screen().badgePanel.imageMid);
            solve(true);
            assertEquals(answer(), save().puzzle.display());
            assertEquals(1, GameWindow.onGl(() -> badges("b1")).intValue());
            settle();
            if (round == 2)
                GameWindow.tap(GameWindow.find("Next"));
            settle();
        }
        assertEquals(1, app.getCounters().getLevel());
        // 110 after the clean round, nothing for the two rounds with a miss, then 20 for the
        // level-up: 130.
        assertEquals(130, coins());
        assertTrue(shown(app.translate("coins_info_label3l")));
        String next = app.getPhrases().textFor(1, WordCategories.categoryForLevel(2, app));
        assertTrue(shown(app.translate("gameAdv_world") + " 2"));
        assertTrue(shown(next));
        GameWindow.tap(GameWindow.find("Close"));
        GameWindow.tap(GameWindow.find(app.translate("but_label_continue")));
        settle();
        assertTrue(shown(next + " ( 1 / 3 )"));
    }

    /** Hints appear after two mistakes, cost 3 and 10 coins, and open the coin shop when short. */
    @Test
    public void hintsAfterTwoMistakes() throws Exception {
        GameWindow.tap(actorNamed("but1"));
        String hint1 = app.translate("but_label_hint1");
        String hint2 = app.translate("but_label_hint2");
        // The hint buttons are missing after one miss and present after the second.
        String misses = misses(2);
        press(misses.charAt(0), true);
        assertFalse(shown(hint1));
        press(misses.charAt(1), true);
        assertTrue(shown(hint1));
        assertTrue(shown(hint2));

        GameWindow.tap(GameWindow.find(hint1));
        // Hint 1 costs 3 (100 to 97) and adds a guess of kind 3 for a letter outside the answer;
        // its tile is disabled but the mistake count stays 2.
        assertEquals(97, coins());
        Puzzle.Guess grey = lastGuess();
        assertEquals(3, grey.kind);
        assertTrue(letters(answer()).indexOf(grey.letter) < 0);
        assertFalse(tile(grey.letter).enabled);
        assertEquals(2, save().puzzle.getMistakes());

        GameWindow.tap(GameWindow.find(hint2));
        // Hint 2 costs 10 (97 to 87) and adds a guess of kind 4; only its letter is shown, since
        // every earlier press was a miss.
        assertEquals(87, coins());
        Puzzle.Guess reveal = lastGuess();
        assertEquals(4, reveal.kind);
        assertShowsOnly("" + reveal.letter);

        // 87 less 85 leaves 2, short of the 3 hint 1 costs, so the tap spends nothing and opens
        // one coin shop dialog.
        GameWindow.run(() -> app.getProgress().spendCoins(85));
        GameWindow.tap(GameWindow.find(hint1));
        assertEquals(2, coins());
        assertEquals(1, GameWindow.all(GameWindow.root(), CoinsDialog.class).size());
        assertTrue(GameWindow.platform.actions.contains("13:null"));
    }

    /** Single player: rounds and categories set up, Continue resumes, a clean round pays 10, one lost round ends the game, Play starts anew. */
    @Test
    public void singlePlayerGame() throws Exception {
        GameWindow.run(() -> {
            app.getSettings().setNumRounds(3);
            ArrayList<Integer> cats = new ArrayList<Integer>();
            cats.add(2);
            cats.add(8);
            app.getSettings().setCategories(cats);
        });
        GameWindow.tap(actorNamed("but2"));
        assertTrue(GameWindow.screen() instanceof SinglePlayerSetupScreen);
        // Continue is not shown before any single-player game exists.
        assertFalse(shown(app.translate("set1player_continue")));
        GameWindow.tap(actorNamed("numrounds"));
        GameWindow.tap(GameWindow.find(app.translate("set1player_rounds2")));
        assertEquals(2, app.getSettings().numRounds);
        GameWindow.tap(actorNamed("categories"));
        // Tapping category 2 removes it from the chosen 2 and 8, leaving one of 30.
        GameWindow.tap(GameWindow.find(app.getPhrases().textFor(1, 2)));
        assertEquals("[8]", app.getSettings().getCategories().toString());
        assertTrue(shown(app.translate("set1player_categories") + " : 1 / 30"));
        GameWindow.tap(GameWindow.find("Close"));
        GameWindow.tap(actorNamed("play"));

        assertEquals(2, save().mode);
        assertTrue(GameWindow.phrases("en", 8, false).contains(answer()));
        assertTrue(shown(app.translate("game1pl_round_label") + " 1 / 2"));
        String first = answer();
        char hit = letters(first).charAt(0);
        press(hit, false);
        // Pausing saves the game before Escape returns to the setup screen, so Continue brings
        // back the same answer and the revealed letter.
        GameWindow.run(() -> {
            game.pause();
            screen().getStage().keyDown(Input.Keys.ESCAPE);
        });
        GameWindow.waitFrames(0.3f);
        assertTrue(GameWindow.screen() instanceof SinglePlayerSetupScreen);
        GameWindow.tap(actorNamed("continue"));
        assertEquals(first, answer());
        assertTrue(save().puzzle.isRevealed(hit));

        solve(false);
        assertEquals(110, coins());
        assertTrue(shown(app.translate("coins_info_label3z")));
        GameWindow.tap(GameWindow.find("Close"));
        settle();
        GameWindow.tap(GameWindow.find("Next"));
        settle();
        assertTrue(shown(app.translate("game1pl_round_label") + " 2 / 2"));
        // Eight misses lose the round (status 2), and the loss screen offers Try again instead of
        // Next.
        for (char c : misses(8).toCharArray())
            press(c, true);
        assertEquals(2, save().puzzle.getStatus());
        settle();
        assertTrue(shown(app.translate("but_label_gamelost")));
        assertTrue(shown(app.translate("but_label_tryagain")));
        assertFalse(shown(app.translate("but_label_next")));
        // A press after the loss adds no guess; the count stays at 8.
        press(letters(answer()).charAt(0), true);
        assertEquals(8, save().puzzle.getGuesses().size());

        GameWindow.run(() -> screen().getStage().keyDown(Input.Keys.ESCAPE));
        GameWindow.waitFrames(0.3f);
        assertTrue(shown(app.translate("set1player_play2")));
        GameWindow.tap(actorNamed("play"));
        // Play after a lost game starts anew at round 1 with no guesses.
        assertEquals(1, save().singleProgress);
        assertTrue(save().puzzle.getGuesses().isEmpty());
    }

    /** Two players: names and avatars on the setup screen, word entry with its refusal, hints from the player's budget, turns and the winner. */
    @Test
    public void twoPlayerGame() throws Exception {
        GameWindow.run(() -> {
            app.getSettings().setNumRounds(1);
            app.getSettings().setNumHints(10);
        });
        GameWindow.tap(actorNamed("but3"));
        assertTrue(GameWindow.screen() instanceof TwoPlayerSetupScreen);
        // The entered name is cut to 20 characters: "Bartholomew Wellington" has 22, leaving
        // "Bartholomew Wellingt".
        GameWindow.platform.textAnswer = "Bartholomew Wellington";
        GameWindow.tap(actorNamed("name1"));
        assertEquals("Bartholomew Wellingt", app.getSettings().player1Name);
        assertTrue(shown("  Bartholomew Wellingt"));

        GameWindow.tap(actorNamed("avatar2"));
        String current = app.getSettings().player2Avatar;
        // Picks the first avatar unless it is the current one, so the choice always changes the
        // setting.
        int pick = AvatarNames.names[0].equals(current) ? 1 : 0;
        GameWindow.run(() -> {
            // Only image buttons inside the avatar dialog are collected, in tree order; touching
            // one sets the avatar and closes the dialog.
            AvatarDialog dialog = GameWindow.all(GameWindow.root(), AvatarDialog.class).get(0);
            List<ImageButton> buttons = new ArrayList<ImageButton>();
            for (ImageButton b : GameWindow.all(GameWindow.root(), ImageButton.class))
                if (b.isDescendantOf(dialog))
                    buttons.add(b);
            GameWindow.touch(buttons.get(pick));
        });
        assertEquals(AvatarNames.names[pick], app.getSettings().player2Avatar);
        assertTrue(GameWindow.all(GameWindow.root(), AvatarDialog.class).isEmpty());

        GameWindow.tap(actorNamed("play"));
        GameSave s = save();
        assertEquals(3, s.mode);
        assertTrue(shown(s.secondName + " : " + app.translate("game2pl_word_input")));
        // "x1" is refused with a message and no puzzle is made.
        GameWindow.platform.textAnswer = "x1";
        GameWindow.tap(actorNamed("IMA_background"));
        assertTrue(GameWindow.platform.messages.contains(app.translate("game2pl_word_input_err")));
        assertNull(save().puzzle);
        // A key press while no word is set opens text input again; the word is trimmed and
        // upper-cased to "SUN HAT".
        GameWindow.platform.textAnswer = "  sun hat  ";
        press('q', true);
        GameWindow.waitFrames(0.2f);
        assertEquals("SUN HAT", answer());
        assertTrue(save().puzzle.getGuesses().isEmpty());

        for (char c : misses(2).toCharArray())
            press(c, true);
        // In two-player mode hint 1 takes 3 from the budget of 10 set above, leaving 7; hint 2
        // leaves it at 7, and coins stay 100 with no coin shop.
        GameWindow.tap(GameWindow.find(app.translate("but_label_hint1")));
        assertEquals(7, save().remaining1);
        GameWindow.tap(GameWindow.find(app.translate("but_label_hint2")));
        assertEquals(7, save().remaining1);
        assertEquals(100, coins());
        assertTrue(GameWindow.all(GameWindow.root(), CoinsDialog.class).isEmpty());
        solve(true);
        assertEquals(1, save().countMarked(1));
        settle();
        // Pixmap textures of the status table are taken before Next; after the next turn starts,
        // each must have been disposed.
        List<Texture> built = GameWindow.onGl(() -> GameWindow.pixelTextures(screen().statusTable));
        GameWindow.tap(GameWindow.find(app.translate("but_label_next")));
        settle();
        GameWindow.assertDisposed(built);

        assertEquals(2, save().turn);
        assertTrue(shown(s.firstName + " : " + app.translate("game2pl_word_input")));
        GameWindow.platform.textAnswer = "big dog";
        press('q', true);
        GameWindow.waitFrames(0.2f);
        // The first player's word "big dog" is lost with eight misses, so player 2 scores nothing
        // and the first name wins.
        for (char c : misses(8).toCharArray())
            press(c, true);
        assertEquals(0, save().countMarked(2));
        settle();
        assertTrue(shown(app.translate("but_label_end_winner") + " : " + s.firstName));
    }

    /** A paused game resumes where it was, also after a restart; a damaged save starts a new game. */
    @Test
    public void pausedGameContinues() throws Exception {
        GameWindow.tap(actorNamed("but1"));
        String ans = answer();
        char miss = misses(1).charAt(0);
        char hit = letters(ans).charAt(0);
        press(miss, true);
        press(hit, false);
        GameWindow.run(() -> {
            // Pause and resume alone must keep the answer, the mistake, the disabled tile and the
            // revealed letter.
            game.pause();
            game.resume();
        });
        assertEquals(ans, answer());
        assertEquals(1, save().puzzle.getMistakes());
        assertFalse(tile(miss).enabled);
        assertShowsOnly("" + hit);

        // Calling create after pause rebuilds the game from the saved preferences, as a restart
        // does; the miss and the hit come back as 2 guesses.
        GameWindow.run(() -> {
            game.pause();
            game.create();
        });
        GameWindow.waitFrames(0.3f);
        assertEquals(ans, answer());
        assertEquals(2, save().puzzle.getGuesses().size());
        assertNotNull(screen().badgePanel.imageMid);
        assertShowsOnly("" + hit);

        GameWindow.run(() -> {
            // A save that can't be read must lead to a new adventure game with no guesses when the
            // game screen opens.
            app.getPreferences().putString("game_modeAdv_1", "HWv1|1|1|x|").flush();
            game.switchScreen(AppGame.SCREEN_GAME, AppGame.SCREEN_MENU);
        });
        GameWindow.waitFrames(0.2f);
        assertEquals(1, save().mode);
        assertEquals(1, save().adventureTries);
        assertTrue(save().puzzle.getGuesses().isEmpty());
    }

    /** Phrase picks avoid recent repeats, the adventure picks flagged ones, an empty category list gives "TEST", phrase files are closed once read, and a level past the table records one recent category. */
    @Test
    public void phrasePicksAvoidRecentRepeats() throws Exception {
        List<String> food = GameWindow.phrases("en", 15, false);
        List<String> flagged = GameWindow.phrases("en", 15, true);
        GameWindow.run(() -> {
            app.getPreferences().remove("texts_en_food");
            PhraseSource source = app.getPhrases();
            HashSet<String> seen = new HashSet<String>();
            // Up to 20 picks from food must all come from the file and none may repeat.
            for (int i = 0; i < Math.min(food.size(), 20); i++) {
                String p = source.pickPhrase("en", "food", false);
                assertTrue(p, food.contains(p));
                assertTrue(p, seen.add(p));
            }
            app.getPreferences().remove("texts_en_food");
            assertTrue(flagged.contains(source.randomPhrase("en", 15, true)));
            // An empty category list gives "TEST".
            assertEquals("TEST", source.randomPhraseFrom("en", new ArrayList<Integer>(), false));

            // Counts this process's open file descriptors (a Linux path); reading the texts of all
            // 30 categories may add fewer than 10, so each phrase file is closed once read.
            int open = new File("/proc/self/fd").list().length;
            PhraseSource fresh = new PhraseSource(app);
            for (int c = 1; c <= 30; c++)
                fresh.textFor(1, c);
            assertTrue(new File("/proc/self/fd").list().length < open + 10);

            // A level past the table records exactly one of the 30 categories in the recents
            // history of 10.
            app.getPreferences().remove("categories_recents");
            WordCategories.categoryForLevel(200, app);
            PhraseHistory recents = new PhraseHistory(app.getPreferences(), "categories_recents", 10);
            int recent = 0;
            for (int c = 1; c <= 30; c++)
                if (recents.contains("" + c))
                    recent++;
            assertEquals(1, recent);
        });
    }
}
