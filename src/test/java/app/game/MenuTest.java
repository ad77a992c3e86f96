/*
 * Drives the main menu of a running game window through taps, key presses and preference changes.
 * Every test starts from home(): it takes the game from GameWindow.start(), marks consent as
 * given, stores prefs that hold back the help, consent and version prompts, shows the menu and
 * clears the recorded platform actions. The helpers find actors by label text, atlas region name
 * or actor name. The tests then check the screen class, the open dialogs, the stored prefs and the
 * strings the platform recorded in platform.actions. The static game is shared by every test and
 * helper, so each test depends on home() leaving it in a known state.
 */
package app.game;

import static app.game.GameWindow.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import ads.consent.RunsCounter;
import ui.BaseDialog;
import ui.ConfirmDialog;

public class MenuTest {

    /**
     * Replaced on each home() call; every helper and test reaches the game's prefs, translations
     * and screens through this field.
     */
    static AppGame game;

    /** Puts the shared game on a new menu with no first-run dialog pending. */
    static void home() throws Exception {
        game = GameWindow.start();
        // With consent marked as given, the consent ChoiceDialog stays away; consentDialogOnMenu
        // shows it appearing while this flag is false.
        platform.consentGiven = true;
        GameWindow.run(() -> {
            // shown_help, cookies_isFirstRun and RunsCount make this look like a second run with
            // help already seen, and log_last_version gets the current VERSION text so the stored
            // version matches the running one.
            prefs().putBoolean("shown_help", true).putBoolean("cookies_isFirstRun", false).putInteger("RunsCount", 1)
                    .putString("log_last_version", game.game.translate("VERSION")).flush();
            game.showScreen(AppGame.SCREEN_MENU);
        });
        // Lets the menu build and settle before the action log is cleared, so actions recorded
        // while it opens never reach a test's assertions.
        GameWindow.waitFrames(0.6f);
        platform.actions.clear();
    }

    static Preferences prefs() {
        return game.game.getPreferences();
    }

    /**
     * Matches on contains, not equals, so a fragment such as "Free coins" finds a longer label;
     * returns the first match in the order all() yields, or null when none matches.
     */
    static Label label(Group g, String text) {
        for (Label l : all(g, Label.class))
            if (l.getText().toString().contains(text))
                return l;
        return null;
    }

    /**
     * Gives null for any drawable that is not a TextureRegionDrawable over an AtlasRegion, so
     * pictured's name.equals(...) is then false and the actor is skipped.
     */
    static String region(Drawable d) {
        return d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() instanceof AtlasRegion
                ? ((AtlasRegion) ((TextureRegionDrawable) d).getRegion()).name : null;
    }

    /** The first image or image button under the group that shows the named atlas region. */
    static Actor pictured(Group g, String name) {
        // An ImageButton is matched by its style's imageUp; a plain Image is matched by its
        // drawable; every other actor type is ignored.
        for (Actor a : all(g, Actor.class))
            if (a instanceof ImageButton ? name.equals(region(((ImageButton) a).getStyle().imageUp))
                    : a instanceof Image && name.equals(region(((Image) a).getDrawable())))
                return a;
        return null;
    }

    static void back() throws Exception {
        // Sends BACK to the current screen's stage, the same path a hardware back key takes, then
        // waits half a second for any screen change or dialog to show.
        GameWindow.run(() -> GameWindow.screen().getStage().keyDown(Input.Keys.BACK));
        GameWindow.waitFrames(0.5f);
    }

    static void removeDialogs() throws Exception {
        GameWindow.run(() -> {
            // Clears every BaseDialog under the root so the next icon tap in menuTitleAndDialogs
            // starts with no dialog on top.
            for (BaseDialog d : all(root(), BaseDialog.class))
                d.remove();
        });
    }

    /** Taps the actor with Gdx.app.exit() recorded instead of run; true if the game asked to exit. */
    static boolean exitsOnTap(Actor a) throws Exception {
        return GameWindow.onGl(() -> {
            final Application real = Gdx.app;
            // A one-element array because the proxy lambda may only capture effectively final
            // locals yet must set the flag.
            final boolean[] exit = {false};
            // The proxy answers exit() itself and passes every other Application call to the real
            // app, so the tap runs normally but the JVM keeps going.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class},
                    (p, m, args) -> {
                        if (m.getName().equals("exit")) {
                            exit[0] = true;
                            return null;
                        }
                        return m.invoke(real, args);
                    });
            try {
                touch(a);
            } finally {
                Gdx.app = real;
            }
            return exit[0];
        });
    }

    @Before
    public void setUp() throws Exception {
        home();
    }

    /** A new player starts on the menu, a restart reopens the last screen (last_screen) and counts the run. */
    @Test
    public void opensOnMenuFirstThenOnLastScreen() throws Exception {
        // A nanoTime suffix gives an id no earlier run has used; both AppGames below use it, so
        // the second create() sees what the first stored.
        final String id = "fresh" + System.nanoTime();
        Object[] seen = GameWindow.onGl(() -> {
            AppGame first = new AppGame(id, platform);
            first.create();
            // Slots: screen class after the first start, its run count, then the same two values
            // after the restart.
            Object[] r = {first.getScreen().getClass(), RunsCounter.getRunsCount(first.game.getPreferences()), null, null};
            // The two-player setup screen is the screen the restarted instance is expected to
            // reopen.
            first.showScreen(AppGame.SCREEN_TWO_SETUP);
            AppGame again = new AppGame(id, platform);
            again.create();
            r[2] = again.getScreen().getClass();
            r[3] = RunsCounter.getRunsCount(again.game.getPreferences());
            // Puts the shared game back on the menu so later tests begin there.
            game.showScreen(AppGame.SCREEN_MENU);
            return r;
        });
        assertEquals(MenuScreen.class, seen[0]);
        assertEquals(1, seen[1]);
        assertEquals(TwoPlayerSetupScreen.class, seen[2]);
        assertEquals(2, seen[3]);
    }

    /** Title letters flash and swing the logo, the level label shows, and the footer and characters open their dialogs. */
    @Test
    public void menuTitleAndDialogs() throws Exception {
        MenuScreen menu = (MenuScreen) GameWindow.screen();
        // The title letters are expected to come back from all() in reading order, since their
        // symbols are joined and compared with menu_title.
        ArrayList<WheelButton> letters = GameWindow.onGl(() -> all(root(), WheelButton.class));
        StringBuilder title = new StringBuilder();
        for (WheelButton b : letters)
            title.append(b.symbol);
        assertEquals(game.game.translate("menu_title"), title.toString());
        // The logo starts with one action; a letter tap adds one and a tap on the logo adds
        // another, so the count goes 1, 2, 3.
        assertEquals(1, menu.hangmanImage.getActions().size);
        WheelButton letter = letters.get(0);
        assertTrue(GameWindow.onGl(() -> {
            touch(letter);
            return letter.flash.getActions().size > 0 && letter.backdrop.getActions().size > 0;
        }));
        assertEquals(2, menu.hangmanImage.getActions().size);
        tap(menu.hangmanImage);
        assertEquals(3, menu.hangmanImage.getActions().size);

        // The level label is the translated world word, a space, then the next level number, e.g.
        // the word followed by " 1" for a player who has cleared no level.
        String level = game.game.translate("menu_label_world") + " " + game.game.getCounters().getNextLevel();
        assertNotNull(GameWindow.onGl(() -> label(root(), level)));
        assertNotNull(GameWindow.onGl(() -> label(root(), game.game.translate("menu_but1"))));

        // icons[i] and opened[i] pair up by index: settings, help, "+" and quit open their own
        // dialog classes.
        String[] icons = {"butsettings2", "buthelp2", "butplus", "butquit"};
        Class<?>[] opened = {SettingsDialog.class, HelpDialog.class, CoinsDialog.class, ConfirmDialog.class};
        for (int i = 0; i < icons.length; i++) {
            String icon = icons[i];
            tap(GameWindow.onGl(() -> pictured(root(), icon)));
            assertNotNull(icon, one(opened[i].asSubclass(Actor.class)));
            removeDialogs();
        }
        // but5 is the characters button; it opens a CharacterWindow instead of a dialog.
        tap(GameWindow.onGl(() -> root().findActor("but5")));
        assertNotNull(one(CharacterWindow.class));
    }

    /** Play, 1 player and 2 players open their screens; the wheel is grey with a countdown until a spin is due. */
    @Test
    public void menuButtonsOpenScreensAndWheelWaits() throws Exception {
        String[] buttons = {"but1", "but2", "but3"};
        Class<?>[] screens = {WordGameScreen.class, SinglePlayerSetupScreen.class, TwoPlayerSetupScreen.class};
        for (int i = 0; i < buttons.length; i++) {
            // home() again on each pass, because each button leaves the menu.
            home();
            String name = buttons[i];
            tap(GameWindow.onGl(() -> root().findActor(name)));
            assertEquals(screens[i], GameWindow.screen().getClass());
        }

        GameWindow.run(() -> {
            // Marking the spin as used starts the wait; the menu is shown again so it is built
            // with the locked wheel.
            game.game.getPurchases().markSpinUsed();
            game.showScreen(AppGame.SCREEN_MENU);
        });
        GameWindow.waitFrames(1f);
        TextButton wheel = GameWindow.onGl(() -> root().findActor("but4"));
        assertTrue(wheel.isDisabled());
        String countdown = GameWindow.onGl(() -> label(root(), game.game.translate("wheel_unavailable")).getText().toString());
        // Hours 3 or 4 and minutes 0x or 5x accept a fresh four-hour wait, e.g. "4:00:00" or
        // "3:59:58".
        assertTrue(countdown, countdown.matches(".*" + game.game.translate("wheel_unavailable") + " [34]:[05]\\d:\\d\\d.*"));
        // A tap on the disabled wheel button must leave the menu open.
        tap(wheel);
        assertEquals(MenuScreen.class, GameWindow.screen().getClass());

        GameWindow.run(() -> {
            // Removing wheel_next_spin and re-initialising purchases makes the spin due again; the
            // same button object must then turn enabled without the menu being shown again.
            prefs().remove("wheel_next_spin");
            game.game.getPurchases().initialize();
        });
        GameWindow.waitFrames(1.2f);
        assertFalse(wheel.isDisabled());
        assertNotNull(GameWindow.onGl(() -> label(root(), game.game.translate("wheel_play"))));
        tap(wheel);
        assertEquals(WheelScreen.class, GameWindow.screen().getClass());
    }

    /** From the tenth run the in-house panel shows with its "Ad" label (scaled to 0.85 outside Spanish), and a tap opens the coin shop; leaving the menu frees the panel background; on a short screen the panel stays below the footer. */
    @Test
    public void inHousePanelAfterTenRuns() throws Exception {
        // At one run the in-house panel is absent.
        assertNull(GameWindow.onGl(() -> label(root(), "Free coins")));
        GameWindow.run(() -> {
            // Ten runs reach the threshold for the panel; the menu is shown again so it is rebuilt
            // with it.
            prefs().putInteger("RunsCount", 10).flush();
            game.showScreen(AppGame.SCREEN_MENU);
        });
        GameWindow.waitFrames(0.6f);
        Label adLabel = GameWindow.onGl(() -> {
            for (Label l : all(root(), Label.class))
                if (l.getText().toString().equals("Ad"))
                    return l;
            return null;
        });
        assertNotNull(adLabel);
        // Under the default language the "Ad" label is drawn at a 0.85 font scale.
        assertEquals(0.85f, adLabel.getFontScaleX(), 1e-6f);
        // Takes a snapshot of the textures built for the panel so they can be checked as disposed
        // once the menu is replaced.
        List<Texture> built = GameWindow.onGl(() -> pixelTextures(root()));
        tap(GameWindow.onGl(() -> label(root(), "Free coins")));
        // The tap must log this analytics event and open the coin shop.
        assertTrue(platform.actions.contains("6:test_InHouseAd|e1"));
        assertNotNull(one(CoinsDialog.class));
        // Showing the menu again replaces the current menu screen, which must dispose the snapshot
        // textures.
        GameWindow.run(() -> game.showScreen(AppGame.SCREEN_MENU));
        assertDisposed(built);

        Table low = GameWindow.onGl(() -> {
            GameWindow.screen().resize(480, 600);
            // The label's grandparent is the panel table; on a 600-pixel-high screen its top must
            // stay within the bottom 15 percent, 90 pixels plus a small tolerance.
            return (Table) label(root(), "Free coins").getParent().getParent();
        });
        assertTrue(low.getY() + low.getHeight() <= 600 * 0.15f + 0.01f);
        // Restores the usual 480×800 size for later tests.
        GameWindow.run(() -> GameWindow.screen().resize(480, 800));
    }

    /** Back returns to the screen it came from; on the menu Back or quit asks first, then sends code 9. */
    @Test
    public void backReturnsAndQuitAsksFirst() throws Exception {
        // but2 opens the single-player setup, whose "play" button starts a word game, so Back has
        // a screen other than the menu to return to.
        tap(GameWindow.onGl(() -> root().findActor("but2")));
        tap(GameWindow.onGl(() -> root().findActor("play")));
        assertEquals(WordGameScreen.class, GameWindow.screen().getClass());
        back();
        assertEquals(SinglePlayerSetupScreen.class, GameWindow.screen().getClass());
        tap(GameWindow.onGl(() -> pictured(root(), "butback")));
        assertEquals(MenuScreen.class, GameWindow.screen().getClass());

        // Back on the menu opens a ConfirmDialog instead of quitting; "No" must close it without
        // recording the exit code 9.
        back();
        ConfirmDialog confirm = one(ConfirmDialog.class);
        tap(GameWindow.onGl(() -> label(confirm, game.game.translate("quit_no"))));
        assertNull(one(ConfirmDialog.class));
        assertFalse(platform.actions.contains("9:null"));

        // The quit icon opens the same question; "Yes" records action 9 with a null argument.
        tap(GameWindow.onGl(() -> pictured(root(), "butquit")));
        ConfirmDialog again = one(ConfirmDialog.class);
        tap(GameWindow.onGl(() -> label(again, game.game.translate("quit_yes"))));
        assertTrue(platform.actions.contains("9:null"));
    }

    /** The consent dialog shows while consent is required and unanswered; Yes/No are stored, Exit App quits only on the first run. */
    @Test
    public void consentDialogOnMenu() throws Exception {
        // The finally block restores consent and the first-run flag, since a failure here would
        // otherwise leave the shared game prompting in later tests.
        try {
            platform.consentGiven = false;
            String[] answers = {"Yes, continue", "No, see ads"};
            for (int i = 0; i < answers.length; i++) {
                GameWindow.run(() -> {
                    // Removing cookies_isFirstRun marks the run as the first one, so with consent
                    // missing the menu opens the dialog.
                    prefs().remove("cookies_isFirstRun");
                    prefs().flush();
                    game.showScreen(AppGame.SCREEN_MENU);
                });
                GameWindow.waitFrames(0.6f);
                app.dialog.ChoiceDialog dialog = one(app.dialog.ChoiceDialog.class);
                String answer = answers[i];
                tap(GameWindow.onGl(() -> label(dialog, answer)));
                assertFalse(prefs().getBoolean("cookies_isFirstRun", true));
                // The default is the opposite of the expected value, so the assert passes only if
                // the answer was stored: "Yes" must store false, "No" must store true.
                assertEquals(i == 1, prefs().getBoolean("cookies_setNoRelevantAds", i == 0));
                assertNull(one(app.dialog.ChoiceDialog.class));
            }
            // After home() the first-run flag is false, so showing the menu with consent missing
            // opens no dialog on its own.
            home();
            platform.consentGiven = false;
            GameWindow.run(() -> game.showScreen(AppGame.SCREEN_MENU));
            GameWindow.waitFrames(0.6f);
            assertNull(one(app.dialog.ChoiceDialog.class));
            // Opened on demand, not on a first run, the dialog offers "<- Back", which must not
            // exit.
            GameWindow.run(() -> GameWindow.screen().showConsent());
            assertFalse(exitsOnTap(GameWindow.onGl(() -> label(root(), "<- Back"))));

            // With the first-run flag removed again the dialog offers "Exit App", and tapping it
            // must ask the app to exit.
            GameWindow.run(() -> {
                prefs().remove("cookies_isFirstRun");
                game.showScreen(AppGame.SCREEN_MENU);
            });
            GameWindow.waitFrames(0.6f);
            assertTrue(exitsOnTap(GameWindow.onGl(() -> label(root(), "Exit App"))));

            // Once consent is reported as given, showing the menu opens no dialog.
            platform.consentGiven = true;
            GameWindow.run(() -> game.showScreen(AppGame.SCREEN_MENU));
            GameWindow.waitFrames(0.6f);
            assertNull(one(app.dialog.ChoiceDialog.class));
        } finally {
            platform.consentGiven = true;
            prefs().putBoolean("cookies_isFirstRun", false).flush();
        }
    }
}
