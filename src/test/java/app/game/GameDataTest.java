/*
 * Checks the game's content from four angles. One test walks the running game through the listed
 * screens and dialogs and collects faults. Another checks that every atlas region, letter tile,
 * flag, character picture and font glyph the code asks for exists. Two more read the phrase and
 * language files directly. Each walk stage goes through step(), which clears open windows, runs
 * the action and scans the scene with inspect(), first at once and again after a short wait.
 * Faults pile up in a set and fail one final assertion, so a single run lists every problem; the
 * file-only tests call files() so Gdx.files exists without starting the game.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Pattern;

import app.data.AvatarNames;
import app.dialog.ChangelogDialog;
import app.dialog.FontSizeDialog;

public class GameDataTest {

    /**
     * A label whose text has '@' directly before a letter is reported as a fault.
     */
    private static final Pattern MISSING_KEY = Pattern.compile("@\\p{L}");
    /**
     * A set, so the same fault found by both inspections of a step is listed once, in the order it
     * was first found.
     */
    private final LinkedHashSet<String> faults = new LinkedHashSet<String>();
    private AppGame game;
    private GameApp app;
    /**
     * Set when the game stops rendering, so the finally block skips restore work that would need a
     * rendering game.
     */
    private boolean stopped;

    /** Every screen and dialog a new user can open, in English, shows its texts, found art and styles. */
    @Test
    public void everyScreenAndDialogShowsItsTextsAndArt() throws Exception {
        start();
        // These values are read before the walk changes them and are written back in finally.
        int runs = app.getPreferences().getInteger("RunsCount", 0);
        boolean helpShown = app.getPreferences().getBoolean("shown_help", false);
        try {
            // English is set first so the labels and glyphs checked belong to one language.
            step("menu", () -> {
                app.setLocale("en");
                app.getPreferences().putInteger("RunsCount", 10).putBoolean("shown_help", false).flush();
                game.showScreen(AppGame.SCREEN_MENU);
            });
            step("settings", () -> screen().showSettings());
            step("help", () -> screen().showHelp());
            step("coin shop", () -> screen().onCoins(stage()));
            step("stats", () -> screen().openTrophies());
            step("consent", () -> screen().showConsent());
            step("quit confirm", () -> screen().confirmQuit());
            // Events 2 and 6 go straight to the game to open the about and restore-message dialogs
            // the steps are named after.
            step("about", () -> game.onEvent(2, null));
            step("restore message", () -> game.onEvent(6, null));
            step("changelog", () -> ChangelogDialog.showChangelog(false, app, stage()));
            step("language", () -> new LanguageWindow(app, null).open(stage()));
            step("orientation", () -> new OrientationDialog(app, null).open(stage()));
            step("font size", () -> new FontSizeDialog(app, null).open(stage()));
            for (int v = 1; v <= 4; v++) {
                final int variant = v;
                step("coins info " + v, () -> new CoinsInfoDialog(app, 15, variant).open(stage()));
            }
            step("characters", () -> GameWindow.touch(GameWindow.root().findActor("but5")));
            step("wheel", () -> game.showScreen(AppGame.SCREEN_WHEEL));
            // Results 0 and 1 are handed directly to the wheel's listener, producing the respin
            // and win outcomes without a spin.
            step("wheel respin", () -> ((WheelScreen) screen()).wheelListener.onResult(0));
            step("wheel win", () -> ((WheelScreen) screen()).wheelListener.onResult(1));
            step("adventure", () -> {
                // The adventure save for the current language id is emptied before the game screen
                // opens from the menu.
                app.getPreferences().putString("game_modeAdv_" + app.getSettings().getLanguageId(), "").flush();
                game.switchScreen(AppGame.SCREEN_GAME, AppGame.SCREEN_MENU);
            });
            step("game options", () -> screen().onMenu(stage()));
            step("adventure won", () -> finishRound(true));
            step("single game", () -> {
                // Saves are cleared so the single and two-player games start new rounds instead of
                // resuming.
                WordGameScreen.clearSinglePlayerSave(app);
                game.switchScreen(AppGame.SCREEN_GAME, AppGame.SCREEN_SINGLE_SETUP);
            });
            step("single lost", () -> finishRound(false));
            step("two-player game", () -> {
                WordGameScreen.clearTwoPlayerSave(app);
                game.switchScreen(AppGame.SCREEN_GAME, AppGame.SCREEN_TWO_SETUP);
            });
            step("single setup", () -> game.showScreen(AppGame.SCREEN_SINGLE_SETUP));
            step("categories", () -> GameWindow.touch(GameWindow.root().findActor("categories")));
            step("single rounds", () -> GameWindow.touch(GameWindow.root().findActor("numrounds")));
            step("two-player setup", () -> game.showScreen(AppGame.SCREEN_TWO_SETUP));
            step("avatars", () -> GameWindow.touch(GameWindow.root().findActor("avatar1")));
            step("two-player rounds", () -> GameWindow.touch(GameWindow.root().findActor("numrounds")));
            step("two-player hints", () -> GameWindow.touch(GameWindow.root().findActor("numhints")));
        } finally {
            // Skipped once rendering has stopped, since GameWindow.run needs a rendering game.
            if (!stopped)
                GameWindow.run(() -> {
                    app.getPreferences().putInteger("RunsCount", runs).putBoolean("shown_help", helpShown).flush();
                    game.showScreen(AppGame.SCREEN_MENU);
                });
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Every region, flag, letter, character picture and font glyph the code asks for is in the game's data. */
    @Test
    public void everyRegionAndGlyphTheCodeLooksUpExists() throws Exception {
        start();
        ArrayList<String> missing = GameWindow.onGl(() -> {
            ArrayList<String> out = new ArrayList<String>();
            Assets a = app.getGameAssets();
            // Region names the UI code looks up in the main atlas, checked with findRegion. A null
            // result is reported with the ui: prefix.
            List<String> names = new ArrayList<String>(Arrays.asList("coin2", "butback", "butmenu", "butcharacters",
                    "butplus", "rectrans2", "hangman0", "menu_play", "menu_player1", "menu_player2", "coinswheel",
                    "coinswheelbw", "coinsvid", "trophy3", "grey_circle", "blue_boxTick", "blue_boxCheckmark",
                    "grey_box", "buthelp", "butshare", "butrate", "butprivacy", "ic_launcher", "butgame", "buthome",
                    "butsettings", "buttrophy2", "butsettings2", "buthelp2", "butquit", "icon_premium", "bubblesay",
                    "flag", "rect", "steps", "b0", "b1", "b2", "rays", "spinner_wheel", "spinner_pointer",
                    "button_white", "glow_back", "glow_front", "coins1", "coins2", "coins3", "coins4", "coins5"));
            for (int i = 0; i < 3; i++)
                names.add("orientation" + i);
            for (int i = 1; i <= 5; i++)
                names.add("fontsize" + i);
            // Levels 1 to 40 each need a v and an h picture of the background BackgroundTable
            // gives that level. Levels that share a background add the same names again, which
            // only repeats a lookup.
            for (int level = 1; level <= 40; level++)
                for (String side : new String[]{"v", "h"})
                    names.add("back" + BackgroundTable.getBackground(level) + side);
            for (String n : names)
                if (a.atlas.findRegion(n) == null)
                    out.add("ui:" + n);
            for (String n : AvatarNames.names)
                if (a.avatars.findRegion(n) == null)
                    out.add("avatars:" + n);
            for (String n : new String[]{"transparent", "green"})
                for (String state : new String[]{"_up", "_down"})
                    if (a.styles.findRegion(n + state) == null)
                        out.add("styles:" + n + state);
            for (int i = 1; i <= 5; i++)
                if (a.helpAtlas.findRegion("help" + i) == null)
                    out.add("help:help" + i);
            if (a.extraAtlas.findRegion("e1") == null)
                out.add("extra:e1");
            // Letter tiles are checked for '-', '_' and all three alphabets, each looked up by its
            // code from CharCodeUtil.toCode.
            StringBuilder keys = new StringBuilder("-_");
            for (int variant = 1; variant <= 3; variant++)
                keys.append(BoardLoader.getAlphabet(variant));
            for (char c : keys.toString().toCharArray())
                if (a.getLetter(CharCodeUtil.toCode(c), false) == null)
                    out.add("letters:" + CharCodeUtil.toCode(c));
            // The flags atlas must hold exactly en, es and pt. Comparing TreeSets ignores order
            // and duplicate region names.
            TreeSet<String> flags = new TreeSet<String>();
            for (TextureAtlas.AtlasRegion r : a.flagsAtlas.getRegions())
                flags.add(r.name);
            if (!flags.equals(new TreeSet<String>(Arrays.asList("en", "es", "pt"))) || a.findFlag("") == null)
                out.add("flags:" + flags);
            // Every character needs the same nine named regions in its own atlas.
            for (Characters.CharacterEntry character : Characters.all)
                for (String n : new String[]{"e1", "e2", "p1", "p2", "p3", "p4", "p5", "p6", "p7"})
                    if (a.getCharacterAtlas(character.id).findRegion(n) == null)
                        out.add("c" + character.id + ":" + n);
            if (!app.getSkin().has("fontsmall", BitmapFont.class))
                out.add("font:fontsmall");
            // Each skin font must have markup enabled and a glyph for every non-whitespace
            // character in the strings, help and changelog texts of all three languages.
            String shown = shownTexts();
            for (String fontName : app.getSkin().getAll(BitmapFont.class).keys()) {
                BitmapFont font = app.getSkin().getFont(fontName);
                if (!font.getData().markupEnabled)
                    out.add("font " + fontName + ": markup off");
                for (char c : shown.toCharArray())
                    if (!Character.isWhitespace(c) && font.getData().getGlyph(c) == null)
                        out.add("font " + fontName + ": no glyph '" + c + "'");
            }
            return out;
        });
        assertTrue(missing.toString(), missing.isEmpty());
    }

    /** Each of the 90 phrase files gives a header and phrases of 3–25 characters that its language's keyboard solves. */
    @Test
    public void everyPhraseFileGivesAHeaderAndPhrasesItsKeyboardSolves() throws Exception {
        files();
        // TextureAtlasData only parses the atlas file, so tile names are read without loading
        // textures.
        TextureAtlas.TextureAtlasData letters = new TextureAtlas.TextureAtlasData(
                Gdx.files.internal("images/letters.atlas"), Gdx.files.internal("images"), false);
        HashSet<String> letterNames = new HashSet<String>();
        for (TextureAtlas.TextureAtlasData.Region r : letters.getRegions())
            letterNames.add(r.name);
        // Built with null and used only for category headers through textFor.
        PhraseSource source = new PhraseSource(null);
        ArrayList<String> bad = new ArrayList<String>();
        // 3 language ids times 30 categories make the 90 phrase files. Each file is named by its
        // language code and category name for the messages.
        for (int language = 1; language <= 3; language++) {
            char[][] keyboard = BoardLoader.buildLayout(null, language);
            for (int category = 1; category <= 30; category++) {
                String file = Settings.languageCodeForId(language) + "/" + WordCategories.categoryName(category);
                String header = source.textFor(language, category);
                // A header must be non-empty and free of square brackets.
                if (header.isEmpty() || header.contains("[") || header.contains("]"))
                    bad.add(file + " header '" + header + "'");
                List<String> phrases = GameWindow.phrases(Settings.languageCodeForId(language), category, false);
                // A file with fewer than 5 phrases is a fault.
                if (phrases.size() < 5)
                    bad.add(file + " has " + phrases.size() + " phrases");
                for (String phrase : phrases) {
                    // Guessing every key of the language's keyboard must solve the phrase, so a
                    // letter missing from the keyboard leaves it unsolved. Lengths outside 3 to 25
                    // are faults too.
                    Puzzle puzzle = new Puzzle();
                    puzzle.setAnswer(phrase);
                    for (char[] row : keyboard)
                        for (char key : row)
                            puzzle.guess(key);
                    if (!puzzle.isSolved() || phrase.length() < 3 || phrase.length() > 25)
                        bad.add(file + " '" + phrase + "'");
                    // Every non-space character also needs a tile, named by its CharCodeUtil code,
                    // in letters.atlas.
                    for (char c : phrase.toCharArray())
                        if (c != ' ' && !letterNames.contains(CharCodeUtil.toCode(c)))
                            bad.add(file + " '" + phrase + "' has no letter tile for " + c);
                }
            }
        }
        assertTrue(String.join("\n", bad), bad.isEmpty());
    }

    /** Spanish and Portuguese give every English string key a translated value, and have their own help and changelog texts. */
    @Test
    public void spanishAndPortugueseTranslateEveryStringAndHaveHelpAndChangelog() {
        files();
        // Each translation must have exactly the English key set, and no value may equal its key
        // once trimmed.
        Properties english = strings("");
        for (String suffix : new String[]{"_es", "_pt"}) {
            Properties strings = strings(suffix);
            assertEquals(suffix, english.keySet(), strings.keySet());
            for (String key : strings.stringPropertyNames())
                assertNotEquals(suffix + " " + key, key, strings.getProperty(key).trim());
            for (String text : new String[]{"help", "changelog"})
                assertFalse(suffix + " " + text, Gdx.files.internal("languages/" + text + suffix + ".txt").readString("UTF-8").trim().isEmpty());
        }
    }

    private void start() throws Exception {
        game = GameWindow.start();
        app = game.game;
        // The test platform's consentGiven and textAnswer are set before any screen opens.
        GameWindow.platform.consentGiven = true;
        GameWindow.platform.textAnswer = null;
    }

    /**
     * Lets the file-reading tests run without starting the game, and keeps any Gdx.files already
     * set.
     */
    private static void files() {
        if (Gdx.files == null)
            Gdx.files = new Lwjgl3Files();
    }

    /**
     * Inspects right after the action and again about 0.4 seconds later, catching what appears a
     * few frames on. An AssertionError becomes one fault with its cause, and the walk goes on. An
     * IllegalStateException means the game stopped rendering, so the walk ends with every fault
     * gathered so far.
     */
    private void step(String name, Runnable action) throws Exception {
        try {
            faults.addAll(GameWindow.onGl(() -> {
                // The actors are copied to an array first because remove changes the stage's actor
                // list during the loop.
                for (Actor a : stage().getActors().toArray(Actor.class))
                    if (a instanceof Window)
                        a.remove();
                action.run();
                return inspect(name);
            }));
            GameWindow.waitFrames(0.4f);
            faults.addAll(GameWindow.onGl(() -> inspect(name)));
        } catch (AssertionError e) {
            faults.add(name + ": " + e.getCause());
        } catch (IllegalStateException e) {
            stopped = true;
            throw new AssertionError(String.join("\n", faults) + "\n" + name + ": the game stopped rendering", e);
        }
    }

    /**
     * Scans every Label for the missing-key pattern. It also checks every Image drawable, every
     * Table background, and every public Drawable field of any public getStyle() result for a
     * region.
     */
    private ArrayList<String> inspect(String where) throws Exception {
        ArrayList<String> out = new ArrayList<String>();
        for (Label label : GameWindow.all(GameWindow.root(), Label.class))
            if (MISSING_KEY.matcher(label.getText()).find())
                out.add(where + ": text " + label.getText());
        for (Actor a : GameWindow.all(GameWindow.root(), Actor.class)) {
            String what = where + ": " + a.getClass().getName() + " " + a.getName();
            if (a instanceof Image && !drawn(((Image) a).getDrawable()))
                out.add(what + " has no picture");
            if (a instanceof Table && ((Table) a).getBackground() != null && !drawn(((Table) a).getBackground()))
                out.add(what + " has no background region");
            Object style;
            try {
                style = a.getClass().getMethod("getStyle").invoke(a);
            } catch (NoSuchMethodException e) {
                // Actors without a public getStyle have no style to check.
                continue;
            }
            for (Field f : style.getClass().getFields())
                if (Drawable.class.isAssignableFrom(f.getType()) && f.get(style) != null && !drawn((Drawable) f.get(style)))
                    out.add(what + " style " + f.getName() + " has no region");
        }
        return out;
    }

    /**
     * A null drawable counts as not drawn. A drawable that is not a TextureRegionDrawable counts
     * as drawn. A TextureRegionDrawable counts only when its region is non-null.
     */
    private static boolean drawn(Drawable d) {
        return d != null && (!(d instanceof TextureRegionDrawable) || ((TextureRegionDrawable) d).getRegion() != null);
    }

    /**
     * Takes the answer as the first ';' field of serialize() and strips accents so it matches the
     * plain alphabet. For a win it guesses only letters in the answer, and for a loss only letters
     * absent from it, while status stays 0. For example, an answer of CAFÉ folds to CAFE, and a
     * win guesses C, A, F and E.
     */
    private static void finishRound(boolean win) {
        WordGameScreen screen = (WordGameScreen) screen();
        Puzzle puzzle = screen.game.puzzle;
        String answer = puzzle.serialize().split(";")[0];
        StringBuilder folded = new StringBuilder();
        for (char c : answer.toCharArray())
            folded.append(CharCodeUtil.stripAccent(c));
        for (char key : BoardLoader.getAlphabet(screen.game.languageId).toCharArray())
            if (puzzle.getStatus() == 0 && (folded.indexOf("" + key) >= 0) == win)
                screen.guessLetter(key);
    }

    /**
     * Joins every string value with the help and changelog texts for English, Spanish and
     * Portuguese, giving the characters each font must draw.
     */
    private static String shownTexts() {
        StringBuilder sb = new StringBuilder();
        for (String suffix : new String[]{"", "_es", "_pt"}) {
            for (Object v : strings(suffix).values())
                sb.append(v);
            sb.append(Gdx.files.internal("languages/help" + suffix + ".txt").readString("UTF-8"));
            sb.append(Gdx.files.internal("languages/changelog" + suffix + ".txt").readString("UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Reads the properties file as UTF-8 and turns any IOException into an unchecked one, so
     * callers need no throws clause.
     */
    private static Properties strings(String suffix) {
        Properties p = new Properties();
        try {
            p.load(Gdx.files.internal("languages/strings" + suffix + ".properties").reader("UTF-8"));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return p;
    }

    private static BaseScreen screen() {
        return GameWindow.screen();
    }

    private static Stage stage() {
        return GameWindow.screen().getStage();
    }
}
