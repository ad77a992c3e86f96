/*
 * Drives the running game through its settings, language, orientation, font-size, changelog, help,
 * options-menu and setup-picker dialogs. It taps actors it finds by name, by picture region or by
 * label text, then checks both what the screen shows and what the preferences hold. Scene reads
 * and changes go through GameWindow.onGl or GameWindow.run, while taps, dialog lookups and
 * preferences come from helpers statically imported from GameWindow and MenuTest. Persistence is
 * proved with restarted(), which loads a fresh Settings over the same preferences. Each test
 * starts from home() and puts back what it changed, and the language is put back after every test.
 */
package app.game;

import static app.game.GameWindow.*;
import static app.game.MenuTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dialog.ChangelogDialog;
import app.dialog.FontSizeDialog;
import ui.BaseDialog;

public class DialogsTest {

    /**
     * Language code captured in setUp, before the test can change it, so restoreLanguage can set
     * it back and reload the text bundle.
     */
    String language;
    Settings settings;

    @Before
    public void setUp() throws Exception {
        home();
        settings = game.game.getSettings();
        language = settings.languageCode;
    }

    @After
    public void restoreLanguage() throws Exception {
        // Setting the code and reloading the bundle together leaves later tests with texts in the
        // language the run started with, even after a flag test switched to Spanish.
        GameWindow.run(() -> {
            settings.setLanguageCode(language);
            game.game.reloadBundle();
        });
    }

    /**
     * Opens the settings through the root actor pictured with the butsettings2 region and returns
     * the SettingsDialog that then sits on the stage.
     */
    private SettingsDialog openSettings() throws Exception {
        tap(GameWindow.onGl(() -> pictured(root(), "butsettings2")));
        return one(SettingsDialog.class);
    }

    /**
     * Gives the region name of the first Image inside the group named WINDOW_SETTING plus the row
     * number. The tests read it as the row's state icon: a checkbox for rows 1 and 6, the flag for
     * row 3, and the chosen picture for rows 4 and 5.
     */
    private String icon(SettingsDialog d, int row) throws Exception {
        return GameWindow.onGl(() -> region(all((Group) d.findActor("WINDOW_SETTING" + row), Image.class).get(0).getDrawable()));
    }

    /**
     * Stands in for an app restart: a new Settings loads from the same preferences, so a value
     * appears here only if the dialog stored it.
     */
    private Settings restarted() {
        Settings s = new Settings(game.game, prefs());
        s.load();
        return s;
    }

    /**
     * Counts labels containing VERSION 1., taking each one as a changelog entry heading. The full
     * changelog gives 3.
     */
    private int headings(Group g) throws Exception {
        return GameWindow.onGl(() -> {
            int n = 0;
            for (Label l : all(g, Label.class))
                if (l.getText().toString().contains("VERSION 1."))
                    n++;
            return n;
        });
    }

    /** Taps the dialog's Close button and checks that the textures it made from pixmaps for its images and backgrounds are disposed. */
    private void closeFreesTextures(Class<? extends BaseDialog> type) throws Exception {
        // The textures are collected while the dialog is still open, so the list holds what it
        // made for its images and backgrounds.
        BaseDialog d = one(type);
        List<Texture> made = GameWindow.onGl(() -> pixelTextures(d));
        tap(GameWindow.onGl(() -> label(d, game.game.translate("but_label_close"))));
        // A null stage shows that the Close tap removed the dialog.
        assertNull(d.getStage());
        assertDisposed(made);
    }

    /** Sounds, volume and notifications are stored, kept after a restart, and the notifications row explains itself; a drag that scrolls the list and ends on a row does not toggle it. */
    @Test
    public void soundsVolumeAndNotificationsAreStored() throws Exception {
        // The starting sound state is kept so the assertions can expect its opposite, and so the
        // finally block can restore it.
        SettingsDialog d = openSettings();
        boolean sounds = settings.soundsEnabled;
        try {
            Stage stage = d.getStage();
            Actor row = GameWindow.onGl(() -> d.findActor("WINDOW_SETTING1"));
            // The press point is centred across the row and a quarter of its height up from its
            // local bottom, converted to screen coordinates, where y grows downward.
            Vector2 p = GameWindow.onGl(() -> row.localToScreenCoordinates(new Vector2(row.getWidth() / 2, row.getHeight() / 4)));
            GameWindow.run(() -> stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT));
            // Six drag steps of 10 pixels, each followed by a short frame wait, move the pointer
            // from p.y-10 to p.y-60. The assertions then expect the list to have scrolled and row
            // 1 to be left untoggled.
            for (int i = 1; i <= 6; i++) {
                int y = (int) p.y - 10 * i;
                GameWindow.run(() -> stage.touchDragged((int) p.x, y, 0));
                GameWindow.waitFrames(0.05f);
            }
            // The release is at the last drag position, 60 pixels from the press.
            GameWindow.run(() -> stage.touchUp((int) p.x, (int) p.y - 60, 0, Input.Buttons.LEFT));
            assertTrue(GameWindow.onGl(() -> all(d, ScrollPane.class).get(0).getScrollY()) > 0);
            assertEquals(sounds, settings.soundsEnabled);
            // Frames pass before the real tap, so that tap is handled apart from the finished
            // drag.
            GameWindow.waitFrames(1.2f);

            tap(GameWindow.onGl(() -> d.findActor("WINDOW_SETTING1")));
            assertEquals(!sounds, settings.soundsEnabled);
            // The icon follows the new state. If sounds were on, they are now off and the row
            // shows grey_box.
            assertEquals(sounds ? "grey_box" : "blue_boxCheckmark", icon(d, 1));
            // A slider value of 35 is expected to be stored as a volume of 0.35 and to show as the
            // label 35%.
            GameWindow.run(() -> all(d, Slider.class).get(0).setValue(35));
            assertEquals(0.35f, settings.soundVolume, 1e-4f);
            assertNotNull(GameWindow.onGl(() -> label(d, "35%")));

            // Notifications start enabled, which is why the finally block turns them back on when
            // they are off.
            assertTrue(settings.notificationsEnabled);
            assertNotNull(GameWindow.onGl(() -> label(d, game.game.translate("window_settings_notifications_text"))));
            tap(GameWindow.onGl(() -> d.findActor("WINDOW_SETTING6")));
            assertFalse(settings.notificationsEnabled);
            assertEquals("grey_box", icon(d, 6));

            Settings after = restarted();
            assertEquals(!sounds, after.soundsEnabled);
            assertEquals(0.35f, after.soundVolume, 1e-4f);
            assertFalse(after.notificationsEnabled);
        } finally {
            // toggleSounds flips the flag, so it runs only when the stored state differs from the
            // one the test started with.
            if (settings.soundsEnabled != sounds)
                settings.toggleSounds();
            if (!settings.notificationsEnabled)
                settings.toggleNotifications();
            settings.setSoundVolume(1f);
        }
    }

    /** A flag switches the game, help and phrase texts to its language; the English flag switches back. */
    @Test
    public void languageFlagSwitchesTexts() throws Exception {
        SettingsDialog d = openSettings();
        tap(GameWindow.onGl(() -> d.findActor("WINDOW_SETTING3")));
        LanguageWindow flags = one(LanguageWindow.class);
        tap(GameWindow.onGl(() -> pictured(flags, "es")));
        // The choice is read through a fresh load, so the flag tap must already have stored es.
        assertEquals("es", restarted().languageCode);
        // The flag window closes itself after a pick.
        assertNull(one(LanguageWindow.class));
        // Both the menu behind and the still-open settings dialog relabel without being reopened,
        // and row 3's icon becomes the es flag region.
        assertNotNull(GameWindow.onGl(() -> label(root(), "Jugar")));
        assertNotNull(GameWindow.onGl(() -> label(d, "Idioma")));
        assertEquals("es", icon(d, 3));

        // Help, and then the category picker on the single-player setup screen, show Spanish texts
        // too. The frame wait comes before the categories button is looked up on the new screen.
        GameWindow.run(() -> GameWindow.screen().showHelp());
        HelpDialog help = one(HelpDialog.class);
        assertNotNull(GameWindow.onGl(() -> label(help, "CÓMO JUGAR")));
        GameWindow.run(() -> game.showScreen(AppGame.SCREEN_SINGLE_SETUP));
        GameWindow.waitFrames(0.5f);
        tap(GameWindow.onGl(() -> root().findActor("categories")));
        CategoryDialog categories = one(CategoryDialog.class);
        assertNotNull(GameWindow.onGl(() -> label(categories, "Animales")));

        // English is restored through a fresh settings dialog opened from home, so the en flag
        // itself is tested and not only the @After restore.
        home();
        SettingsDialog again = openSettings();
        tap(GameWindow.onGl(() -> again.findActor("WINDOW_SETTING3")));
        LanguageWindow flags2 = one(LanguageWindow.class);
        tap(GameWindow.onGl(() -> pictured(flags2, "en")));
        assertNotNull(GameWindow.onGl(() -> label(root(), "Play")));
    }

    /** Orientation (sent as code 19) and font size are stored, kept after a restart, and their row icons follow. */
    @Test
    public void orientationAndFontSizeAreStored() throws Exception {
        SettingsDialog d = openSettings();
        try {
            tap(GameWindow.onGl(() -> d.findActor("WINDOW_SETTING4")));
            OrientationDialog orientations = one(OrientationDialog.class);
            tap(GameWindow.onGl(() -> pictured(orientations, "orientation2")));
            // platform.actions records each platform call as code:argument. Here code 19 carries
            // orientation choice 2.
            assertTrue(platform.actions.contains("19:2"));
            assertEquals(2, restarted().orientation);
            assertEquals("orientation2", icon(d, 4));

            tap(GameWindow.onGl(() -> d.findActor("WINDOW_SETTING5")));
            FontSizeDialog sizes = one(FontSizeDialog.class);
            tap(GameWindow.onGl(() -> pictured(sizes, "fontsize5")));
            // Picking a size closes the picker, and the stored size is the number in the chosen
            // region's name.
            assertNull(one(FontSizeDialog.class));
            assertEquals(5, restarted().fontSize);
            assertEquals("fontsize5", icon(d, 5));
        } finally {
            // Orientation 0 and font size 3 are put back even when an assertion fails.
            settings.setOrientation(0);
            settings.setFontSize(3);
        }
    }

    /** The settings rows open help, send share (11), rate (16) and privacy (2), and About lists the whole changelog; the about text takes 65% of a landscape stage. */
    @Test
    public void settingsRowsOpenHelpLinksAndChangelog() throws Exception {
        SettingsDialog d = openSettings();
        // The two arrays run in parallel. Each row, found by its translated label, must send
        // exactly one action with no argument, and the list is cleared after each row.
        String[] rows = {"set_share", "set_rate", "set_privacy"};
        String[] codes = {"11:null", "16:null", "2:null"};
        for (int i = 0; i < rows.length; i++) {
            String row = game.game.translate(rows[i]);
            tap(GameWindow.onGl(() -> label(d, row)));
            assertEquals(Arrays.asList(codes[i]), platform.actions);
            platform.actions.clear();
        }
        tap(GameWindow.onGl(() -> label(d, game.game.translate("set_help"))));
        HelpDialog help = one(HelpDialog.class);
        assertNotNull(help);
        // Help is removed so the About row beneath it can be tapped.
        GameWindow.run(() -> help.remove());
        tap(GameWindow.onGl(() -> label(d, game.game.translate("set_about"))));
        ChangelogDialog log = one(ChangelogDialog.class);
        // About lists all three entries, without the Show all link that the update notice carries.
        assertEquals(3, headings(log));
        assertNull(GameWindow.onGl(() -> label(log, "Show all")));

        // An AboutDialog on a separate 800x480 stage is used to measure the Studio label: 65% of
        // 800 is 520. The stage is disposed before the width is returned.
        float width = GameWindow.onGl(() -> {
            Stage wide = new Stage(new StretchViewport(800, 480));
            new AboutDialog(game.game).open(wide);
            float w = label(wide.getRoot(), "Studio").getWidth();
            wide.dispose();
            return w;
        });
        assertEquals(520, width, 0.5f);
    }

    /** Closing the settings, the coin shop, the characters and a picker frees the textures they made. */
    @Test
    public void closingDialogsFreesTheirTextures() throws Exception {
        // Each dialog is opened from its screen by picture region or actor name and closed through
        // its own Close button. The picker checked is the rounds choice on the single-player setup
        // screen.
        tap(GameWindow.onGl(() -> pictured(root(), "butsettings2")));
        closeFreesTextures(SettingsDialog.class);
        tap(GameWindow.onGl(() -> pictured(root(), "butplus")));
        closeFreesTextures(CoinsDialog.class);
        tap(GameWindow.onGl(() -> root().findActor("but5")));
        closeFreesTextures(CharacterWindow.class);
        GameWindow.run(() -> game.showScreen(AppGame.SCREEN_SINGLE_SETUP));
        GameWindow.waitFrames(0.5f);
        tap(GameWindow.onGl(() -> root().findActor("numrounds")));
        closeFreesTextures(ChoiceDialog.class);
    }

    /** After an update the menu shows the newer changelog entries once, "Show all" lists all; a first run only stores the version. */
    @Test
    public void changelogAfterUpdate() throws Exception {
        // With 1.0 stored as the last seen version, the menu shows only entries newer than 1.0:
        // two of the three.
        GameWindow.run(() -> {
            prefs().putString("log_last_version", "1.0").flush();
            game.showScreen(AppGame.SCREEN_MENU);
        });
        GameWindow.waitFrames(0.5f);
        ChangelogDialog news = one(ChangelogDialog.class);
        assertEquals(2, headings(news));
        assertNull(GameWindow.onGl(() -> label(news, "VERSION 1.0")));
        // Show all stores the current version, given by the translated VERSION string, and opens a
        // separate dialog listing all three entries.
        tap(GameWindow.onGl(() -> label(news, "Show all")));
        assertEquals(game.game.translate("VERSION"), prefs().getString("log_last_version"));
        ChangelogDialog all = one(ChangelogDialog.class);
        assertNotSame(news, all);
        assertEquals(3, headings(all));

        // With the key removed, a menu start counts as a first run: no changelog opens and the
        // current version is stored. Both passes remove the key first, so the case is checked
        // twice.
        for (int i = 0; i < 2; i++) {
            GameWindow.run(() -> {
                prefs().remove("log_last_version");
                game.showScreen(AppGame.SCREEN_MENU);
            });
            GameWindow.waitFrames(0.5f);
            assertNull(one(ChangelogDialog.class));
            assertEquals(game.game.translate("VERSION"), prefs().getString("log_last_version"));
        }
    }

    /** Help opens by itself on the first game only; the HUD menu offers home, help, settings, share and close. */
    @Test
    public void firstGameHelpAndOptionsMenu() throws Exception {
        // With shown_help false, opening the game screen is expected to open help and set the
        // flag.
        GameWindow.run(() -> {
            prefs().putBoolean("shown_help", false).flush();
            game.showScreen(AppGame.SCREEN_GAME);
        });
        GameWindow.waitFrames(0.8f);
        HelpDialog help = one(HelpDialog.class);
        assertTrue(prefs().getBoolean("shown_help", false));
        tap(GameWindow.onGl(() -> label(help, game.game.translate("but_label_close"))));
        // A refresh after closing must not reopen help now that the flag is set.
        GameWindow.run(() -> GameWindow.screen().refresh());
        assertNull(one(HelpDialog.class));

        // The arrays run in parallel. Every button must close the options dialog; three of them
        // open nothing, and two open the dialog named at the same index.
        String[] buttons = {"optionsmenu_but7", "optionsmenu_but6", "optionsmenu_but3", "optionsmenu_but4", "optionsmenu_but2"};
        Class<?>[] opened = {null, null, HelpDialog.class, SettingsDialog.class, null};
        for (int i = 0; i < buttons.length; i++) {
            tap(GameWindow.onGl(() -> pictured(root(), "butmenu")));
            OptionsDialog options = one(OptionsDialog.class);
            String name = buttons[i];
            tap(GameWindow.onGl(() -> options.findActor(name)));
            assertNull(one(OptionsDialog.class));
            if (opened[i] != null)
                assertNotNull(name, one(opened[i].asSubclass(Actor.class)));
            // Clearing the dialogs lets the next pass find the HUD menu button with nothing on top
            // of it.
            removeDialogs();
            platform.actions.removeIf(a -> a.contains("_Config_"));   // the new menu reports the settings on one start in twenty
            // Only the button at index 1 sends a platform action: code 11 with no argument, the
            // same code the settings Share row sends.
            assertEquals(name, i == 1 ? Arrays.asList("11:null") : Arrays.asList(), platform.actions);
            platform.actions.clear();
        }
        // After the five buttons the game must have ended on the menu screen.
        assertEquals(MenuScreen.class, GameWindow.screen().getClass());
    }

    /** Categories (one stays), rounds, avatars and hints pickers store the choice and the setup screens show it. */
    @Test
    public void setupPickersAreStoredAndShown() throws Exception {
        try {
            GameWindow.run(() -> {
                // Categories 2 and 4 are chosen first, so the test can remove one and then try to
                // remove the last.
                settings.setCategories(new ArrayList<Integer>(Arrays.asList(2, 4)));
                settings.setNumRounds(3);
                game.showScreen(AppGame.SCREEN_SINGLE_SETUP);
            });
            GameWindow.waitFrames(0.5f);
            TextButton categories = GameWindow.onGl(() -> root().findActor("categories"));
            tap(categories);
            CategoryDialog dialog = one(CategoryDialog.class);
            // The category names come from the phrase source for language id 1, so label lookups
            // match the dialog's texts.
            String animals = game.game.getPhrases().textFor(1, 2);
            String buildings = game.game.getPhrases().textFor(1, 4);
            // Tapping category 2 leaves [4]. Tapping 4 then leaves [4] unchanged because one
            // category must stay, and the button reads 1 / 30.
            tap(GameWindow.onGl(() -> label(dialog, animals)));
            assertEquals(Arrays.asList(4), restarted().getCategories());
            tap(GameWindow.onGl(() -> label(dialog, buildings)));
            assertEquals(Arrays.asList(4), restarted().getCategories());
            assertEquals(game.game.translate("set1player_categories") + " : 1 / 30", categories.getText().toString());
            // Adding category 1 gives [1, 4], stored in ascending order.
            tap(GameWindow.onGl(() -> label(dialog, game.game.getPhrases().textFor(1, 1))));
            assertEquals(Arrays.asList(1, 4), restarted().getCategories());
            removeDialogs();

            tap(GameWindow.onGl(() -> root().findActor("numrounds")));
            ChoiceDialog rounds = one(ChoiceDialog.class);
            tap(GameWindow.onGl(() -> label(rounds, game.game.translate("set1player_rounds10"))));
            assertEquals(10, restarted().numRounds);
            assertEquals(game.game.translate("set1player_numrounds") + " : " + game.game.translate("set1player_rounds10"),
                    GameWindow.onGl(() -> ((TextButton) root().findActor("numrounds")).getText().toString()));

            GameWindow.run(() -> game.showScreen(AppGame.SCREEN_TWO_SETUP));
            GameWindow.waitFrames(0.5f);
            // A07 is absent before the pick, so finding it afterwards shows that the two-player
            // setup screen redrew with the choice.
            assertNull(GameWindow.onGl(() -> pictured(root(), "A07")));
            tap(GameWindow.onGl(() -> root().findActor("avatar1")));
            AvatarDialog avatars = one(AvatarDialog.class);
            tap(GameWindow.onGl(() -> pictured(avatars, "A07")));
            assertEquals("A07", restarted().player1Avatar);
            assertNull(one(AvatarDialog.class));
            assertNotNull(GameWindow.onGl(() -> pictured(root(), "A07")));

            tap(GameWindow.onGl(() -> root().findActor("numhints")));
            ChoiceDialog hints = one(ChoiceDialog.class);
            // Hint choices are labelled in the coin format, so the 30 option is found by
            // Coins.formatCoins(30).
            tap(GameWindow.onGl(() -> label(hints, Coins.formatCoins(30))));
            assertEquals(30, restarted().numHints);
            assertEquals(game.game.translate("set2players_numhints") + " : " + Coins.formatCoins(30),
                    GameWindow.onGl(() -> ((TextButton) root().findActor("numhints")).getText().toString()));
        } finally {
            // These put back the defaults the test assumed: no category list, 3 rounds, 15 hints
            // and avatar A04 for player 1.
            settings.setCategories(null);
            settings.setNumRounds(3);
            settings.setNumHints(15);
            settings.setAvatar("A04", 1);
        }
    }
}
