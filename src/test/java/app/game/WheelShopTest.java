/*
 * Covers the lucky wheel, the coin shop, platform rewards and purchases, and characters on the
 * running game window. setUp makes every test start alike. It clears the wheel timers, the current
 * language's adventure save and the purchase flags of three characters. It then sets world 0,
 * character 1, sounds and notifications on and 500 coins, shows the menu and clears the action
 * log. Tests imitate the platform by calling game.onEvent, read what the game asked of the
 * platform from platform.actions, and use spySounds to record sound plays until tearDown puts the
 * real sounds back. spinOnce works out the segment the wheel lands on from its final rotation, and
 * spinForCoins keeps spinning until a coin segment comes up.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import core.GameListener;
import ui.ConfirmDialog;
import util.StringUtils;

public class WheelShopTest {

    /**
     * Segment i is centred at 36·i degrees, ten segments of 36° each; "R" means spin again and
     * every other entry is the coin amount parsed for that segment.
     */
    private static final String[] SEGMENTS = { "R", "10", "30", "10", "35", "25", "10", "20", "15", "100" };
    /**
     * Characters whose bought flags (cha_bgt_id) setUp clears so each test sees them locked unless
     * the world level opens them.
     */
    private static final int[] CHARACTER_IDS = { 8, 6, 12 };

    private AppGame game;
    /**
     * Ids of the spy sounds in the order they were played.
     */
    private final List<Integer> played = new ArrayList<Integer>();
    /**
     * The real sounds saved by spySounds; null when no test spied, so tearDown restores only what
     * it replaced.
     */
    private Sound[] sounds;

    @Before
    public void setUp() throws Exception {
        game = GameWindow.start();
        GameWindow.platform.consentGiven = true;
        GameWindow.run(() -> {
            Preferences p = app().getPreferences();
            p.remove("wheel_next_spin");
            p.remove("wheel_chance");
            p.remove("wheel_video_used");
            // Same key format as GameSave.getModeKey, so no saved adventure of the current
            // language survives into startGame.
            p.remove("game_modeAdv_" + app().getSettings().getLanguageId());
            for (int id : CHARACTER_IDS)
                p.remove("cha_bgt_" + id);
            p.putBoolean("shown_help", true);
            p.flush();
            app().getPurchases().initialize();
            setWorldLevel(0);
            app().getSettings().setCharacter(1);
            app().getSettings().soundsEnabled = true;
            app().getSettings().notificationsEnabled = true;
            // setUp sets the balance to exactly 500 through setCoins, so coin checks here can
            // compare against a fixed start.
            setCoins(500);
            game.showScreen(AppGame.SCREEN_MENU);
        });
        GameWindow.waitFrames(0.5f);
        GameWindow.platform.actions.clear();
    }

    @After
    public void tearDown() throws Exception {
        GameWindow.run(() -> {
            // Restores the notifications flag, which wheelReminder switches off.
            app().getSettings().notificationsEnabled = true;
            if (sounds != null) {
                Assets a = app().getGameAssets();
                a.sound1 = sounds[0];
                a.sound4 = sounds[1];
                a.sound10 = sounds[2];
                a.sound31 = sounds[3];
            }
        });
    }

    private GameApp app() {
        return game.game;
    }

    private static <T> T gl(Callable<T> task) throws Exception {
        return GameWindow.onGl(task);
    }

    private static Stage stage() {
        return GameWindow.screen().getStage();
    }

    private void setCoins(int n) {
        // Adds the difference to reach n; e.g. from 120 to 500 it adds 380, and from 500 to 50 it
        // passes -450.
        app().getProgress().addCoins(n - app().getProgress().getCoins());
    }

    private int coins() throws Exception {
        return gl(() -> app().getProgress().getCoins());
    }

    private void setWorldLevel(int level) {
        // The check value is the checksum of "CHK." plus the level; without it load falls back to
        // 1 (see RulesTest.levelProgress). Counters reload so the new world applies at once.
        app().getPreferences().putInteger("adv_gam_fin", level)
                .putInteger("adv_gam_chk", StringUtils.checksum("CHK." + level)).flush();
        app().getCounters().load();
    }

    private static String text(String text) throws Exception {
        Actor a = GameWindow.find(text);
        // The found actor is a Label or a TextButton; null when no actor has that text.
        return gl(() -> a instanceof Label ? ((Label) a).getText().toString() : a == null ? null : ((TextButton) a).getText().toString());
    }

    private static String named(String name) throws Exception {
        return gl(() -> ((Label) GameWindow.root().findActor(name)).getText().toString());
    }

    /** The first visible image or image button that draws the named region. */
    private Actor withRegion(String name) throws Exception {
        return gl(() -> {
            TextureRegion region = app().getGameAssets().getRegion(name);
            for (Actor a : GameWindow.all(GameWindow.root(), Actor.class)) {
                Drawable d = a instanceof Image ? ((Image) a).getDrawable()
                        : a instanceof ImageButton ? ((ImageButton) a).getStyle().imageUp : null;
                // Matches by identity with the asset region and skips hidden actors, so a hidden
                // copy of the same icon is never tapped.
                if (a.isVisible() && d instanceof TextureRegionDrawable && ((TextureRegionDrawable) d).getRegion() == region)
                    return a;
            }
            return null;
        });
    }

    private static int count(TextureRegion region) throws Exception {
        return gl(() -> {
            int n = 0;
            // Unlike withRegion this counts hidden images too, matching each by region identity.
            for (Image i : GameWindow.all(GameWindow.root(), Image.class))
                if (i.getDrawable() instanceof TextureRegionDrawable && ((TextureRegionDrawable) i.getDrawable()).getRegion() == region)
                    n++;
            return n;
        });
    }

    /** Replaces sounds 1, 4, 10 and 31 with ones that record their id in played; tearDown puts the real ones back. */
    private void spySounds() {
        Assets a = app().getGameAssets();
        // Saved first so tearDown can put the real sounds back.
        sounds = new Sound[] { a.sound1, a.sound4, a.sound10, a.sound31 };
        a.sound1 = spy(1);
        a.sound4 = spy(4);
        a.sound10 = spy(10);
        a.sound31 = spy(31);
    }

    private Sound spy(final int id) {
        return (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] { Sound.class }, (p, m, args) -> {
            if (m.getName().equals("play"))
                played.add(id);
            // Calls with a long result, such as the sound id from play, get 0; all others get
            // null.
            return m.getReturnType() == long.class ? 0L : null;
        });
    }

    private static void act(float... deltas) throws Exception {
        GameWindow.run(() -> {
            // Advances the current stage by each delta in turn, all within one run call.
            for (float d : deltas)
                stage().act(d);
        });
    }

    /** Taps the wheel as a finger would, lets the spin run out and returns the segment under the pointer. */
    private static int spinOnce(final WheelScreen w) throws Exception {
        return gl(() -> {
            // The wheel is the spinner's first child; starting from rotation 0 makes the landing
            // angle depend only on the spin.
            Actor wheel = w.spinner.getChildren().first();
            wheel.setRotation(0);
            GameWindow.touch(w.spinner);
            // Five seconds of stage time let the spin end; below -1439° means at least four full
            // turns.
            w.spinner.act(5f);
            float rotation = wheel.getRotation();
            assertTrue("the wheel turned", rotation < -1439);
            int best = 0;
            double bestGap = 360;
            for (int i = 0; i < SEGMENTS.length; i++) {
                // Angular distance from 36·i to the pointer angle, folded into 0–180; e.g.
                // rotation -1450: i=0 gives (1450 % 360 = 10, +540 → 190) |190−180| = 10, i=1
                // gives 46, so segment 0 wins.
                double gap = Math.abs(((36.0 * i - rotation) % 360 + 540) % 360 - 180);
                if (gap < bestGap) {
                    bestGap = gap;
                    best = i;
                }
            }
            return best;
        });
    }

    /** Spins until a coin segment comes up; every "R" on the way must pay nothing and leave the wheel free. */
    private int spinForCoins(WheelScreen w) throws Exception {
        // Up to 30 tries; segment 0 ("R") must leave the balance unchanged and offer "Spin
        // again!".
        for (int i = 0; i < 30; i++) {
            int before = coins();
            int segment = spinOnce(w);
            if (segment != 0)
                return segment;
            assertEquals(before, coins());
            assertNotNull(text("Spin again!"));
        }
        throw new AssertionError("the wheel never left R");
    }

    private WordGameScreen startGame() throws Exception {
        GameWindow.run(() -> game.showScreen(AppGame.SCREEN_GAME));
        GameWindow.waitFrames(0.5f);
        assertTrue(GameWindow.screen() instanceof WordGameScreen);
        return (WordGameScreen) GameWindow.screen();
    }

    /** Types letters on the keyboard, rarest first, until the puzzle counts the given mistakes. */
    private static void miss(final WordGameScreen g, final int mistakes) throws Exception {
        GameWindow.run(() -> {
            // Typed rarest letter first; the loop stops once the count is reached or the puzzle
            // ends, and the assert then fails if the count was not reached exactly.
            for (char c : "QXZJKVWYFBGHPMUCDLNRTSIOAE".toCharArray()) {
                if (g.game.puzzle.getMistakes() >= mistakes || g.game.puzzle.getStatus() != 0)
                    break;
                g.getStage().keyTyped(c);
            }
        });
        assertEquals(mistakes, (int) gl(() -> g.game.puzzle.getMistakes()));
        GameWindow.waitFrames(0.2f);
    }

    /** The select/unlock button of the character row at the given table position. */
    private static TextButton characterButton(int row) throws Exception {
        // Rows follow the order all() returns the cells: rows 0–3 give characters 1, 2, 3 and 8 in
        // the tests below.
        return gl(() -> buttonIn(GameWindow.all(GameWindow.root(), CharacterWindow.CharacterCell.class).get(row)));
    }

    private static TextButton buttonIn(Group g) {
        // Depth-first, children in order; the first TextButton found anywhere inside wins.
        for (Actor a : g.getChildren()) {
            if (a instanceof TextButton)
                return (TextButton) a;
            if (a instanceof Group && buttonIn((Group) a) != null)
                return buttonIn((Group) a);
        }
        return null;
    }

    /** Wheel: from the menu a tap spins the wheel; the segment under the pointer is paid, coins fly to the balance, then the wheel locks and the menu counts down; the wheel shows its background, and leaving it frees its GL resources. */
    @Test
    public void wheelSpinPaysSegmentAndLocks() throws Exception {
        // Shader count before entering the wheel, compared after closing it to show its shaders
        // were freed.
        int shaders = gl(() -> ShaderProgram.getNumManagedShaderPrograms());
        GameWindow.tap(GameWindow.find("Lucky wheel"));
        assertTrue(GameWindow.screen() instanceof WheelScreen);
        WheelScreen w = (WheelScreen) GameWindow.screen();
        // Exactly one image draws the back4v background.
        assertEquals(1, count(app().getGameAssets().getRegion("back4v")));
        int before = coins();
        int amount = Integer.parseInt(SEGMENTS[spinForCoins(w)]);
        assertEquals(before + amount, coins());
        assertEquals("You win " + Coins.formatCoins(amount) + "!", text("You win"));
        TextureRegion coin = app().getGameAssets().getRegion("coin2");
        // One coin image per coin won plus one more; after the flight only that one remains.
        assertEquals(amount + 1, count(coin));

        // 9.4 seconds of stage time let the coins land; the HUD then shows the new balance inside
        // colour markup.
        act(3.1f, 3.1f, 3.1f, 0.1f);
        assertEquals("[#FED218]" + (before + amount) + "[]", gl(() -> w.hud.coinLabel.getText().toString()));
        assertEquals(1, count(coin));
        assertFalse(gl(() -> app().getPurchases().isAvailable()));
        float rotation = gl(() -> w.spinner.getChildren().first().getRotation());
        // With the spin used, a touch and a second of time must leave the rotation unchanged.
        GameWindow.run(() -> {
            GameWindow.touch(w.spinner);
            w.spinner.act(1f);
        });
        assertEquals(rotation, gl(() -> w.spinner.getChildren().first().getRotation()), 0.001f);

        GameWindow.tap(GameWindow.find("Close"));
        assertTrue(GameWindow.screen() instanceof MenuScreen);
        assertEquals(shaders, gl(() -> ShaderProgram.getNumManagedShaderPrograms()).intValue());
        GameWindow.waitFrames(0.6f);
        String wheelLabel = text("Next spin in");
        // Colour markup around a fresh four-hour countdown, either 4:00:00 or 3:59:xx.
        assertTrue(wheelLabel, wheelLabel.matches("\\[#EEEEEE\\]Next spin in (4:00:00|3:59:[0-5]\\d)\\[\\]"));
        assertTrue(gl(() -> ((TextButton) GameWindow.root().findActor("but4")).isDisabled()));
    }

    /** Wheel: "R" pays nothing and frees the wheel for another spin; the top prize pays 100 and plays its sound. */
    @Test
    public void respinAndTopPrize() throws Exception {
        GameWindow.run(() -> game.showScreen(AppGame.SCREEN_WHEEL));
        GameWindow.waitFrames(0.3f);
        final WheelScreen w = (WheelScreen) GameWindow.screen();
        GameWindow.run(() -> {
            spySounds();
            // Calls the wheel listener directly, so the result is chosen instead of spun:
            // onFinish, then segment 0.
            w.wheelListener.onFinish();
            w.wheelListener.onResult(0);
        });
        assertEquals(500, coins());
        // "R" pays nothing, plays sound 4 and leaves the wheel free; spinOnce checks that the
        // wheel still turns.
        assertTrue(played.contains(4));
        assertNotNull(text("Spin again!"));
        spinOnce(w);

        int before = coins();
        played.clear();
        GameWindow.run(() -> {
            w.wheelListener.onFinish();
            // Segment 9 is the top prize: +100 coins and sound 1.
            w.wheelListener.onResult(9);
        });
        assertEquals(before + 100, coins());
        assertTrue(played.contains(1));
    }

    /** Second chance: after a spin the button asks for the "rewarded_wheel" video; the reported reward allows exactly one more spin. */
    @Test
    public void secondChanceVideo() throws Exception {
        GameWindow.run(() -> game.showScreen(AppGame.SCREEN_WHEEL));
        GameWindow.waitFrames(0.3f);
        WheelScreen w = (WheelScreen) GameWindow.screen();
        spinForCoins(w);
        // Two seconds let the second-chance button appear after the spin.
        act(1f, 1f);
        GameWindow.tap(GameWindow.find("Watch a video and spin again"));
        assertTrue(GameWindow.platform.actions.contains("14:rewarded_wheel"));

        int balance = coins();
        // Event 3 with the wheel placement is the platform reporting the reward; on the wheel
        // screen it pays no coins and reopens the wheel.
        GameWindow.run(() -> game.onEvent(3, "rewarded_wheel"));
        GameWindow.waitFrames(0.3f);
        assertEquals(balance, coins());
        assertNotNull(text("Swipe the wheel"));
        assertTrue(gl(() -> app().getPurchases().isAvailable()));

        spinForCoins(w);
        act(1f, 1f);
        // After the second spin no video is offered again and the wheel stays locked.
        assertNull(text("Watch a video"));
        assertFalse(gl(() -> app().getPurchases().isAvailable()));
        GameWindow.tap(GameWindow.find("Close"));
        assertTrue(GameWindow.screen() instanceof MenuScreen);
    }

    /** Coin shop: the menu "+" opens the shop: balance (refreshed), wheel row, video row, five packs, a pack tap asks to buy without paying, Close. */
    @Test
    public void coinShopFromMenu() throws Exception {
        GameWindow.run(() -> setCoins(50));
        GameWindow.tap(withRegion("butplus"));
        CoinsDialog dialog = GameWindow.one(CoinsDialog.class);
        assertNotNull(dialog);
        String name = app().getName();
        // Opening the shop logs an event with the app name and the balance.
        assertTrue(GameWindow.platform.actions.contains("6:" + name + "_Coins|open|50"));
        assertEquals(" Your coins: [#FED218]50[] ® ", text("Your coins"));
        // Row names: but7 is the wheel, but1 the video, but2–but6 the five packs in price order.
        assertEquals("Spin now!", named("but7_label3"));
        assertEquals("No video right now", named("but1_label3"));
        int[] packs = { 120, 280, 650, 1500, 4000 };
        for (int i = 0; i < packs.length; i++) {
            assertEquals("Store not available", named("but" + (i + 2) + "_label3"));
            assertNotNull(text(Coins.formatCoins(packs[i])));
        }

        // Once the platform reports a price for coins10, the shop's refresh within 0.7 seconds
        // shows it on the but2 row, the 120-coin pack.
        GameWindow.platform.prices.put("coins10", "1.99 EUR");
        GameWindow.waitFrames(0.7f);
        assertEquals("Buy for 1.99 EUR", named("but2_label3"));
        // Option index 2 is the first pack; the tap logs the click and asks the platform to buy
        // coins10, but the balance stays 50 until a purchase is reported.
        GameWindow.tap(gl(() -> GameWindow.all(GameWindow.root(), CoinsDialog.CoinOption.class).get(2)));
        assertTrue(GameWindow.platform.actions.contains("6:" + name + "_Coins|but_click|but2"));
        assertTrue(GameWindow.platform.actions.contains("buy:coins10"));
        GameWindow.platform.prices.clear();
        assertEquals(50, coins());

        GameWindow.tap(gl(() -> GameWindow.all(GameWindow.root(), CoinsDialog.CoinOption.class).get(1)));
        // Option 1 asks for a video with a null placement.
        assertTrue(GameWindow.platform.actions.contains("14:null"));

        GameWindow.run(() -> app().getPurchases().markSpinUsed());
        GameWindow.waitFrames(0.7f);
        String wheelRow = named("but7_label3");
        assertTrue(wheelRow, wheelRow.matches("Next spin in (4:00:00|3:59:[0-5]\\d)"));
        // With the wheel locked, its row shows the countdown and a tap stays on the menu.
        GameWindow.tap(gl(() -> GameWindow.all(GameWindow.root(), CoinsDialog.CoinOption.class).get(0)));
        assertTrue(GameWindow.screen() instanceof MenuScreen);
        // A reward event with no placement adds 15: 50 becomes 65, and the open shop refreshes its
        // balance.
        GameWindow.run(() -> game.onEvent(3, null));
        GameWindow.waitFrames(0.7f);
        assertEquals(" Your coins: [#FED218]65[] ® ", text("Your coins"));

        // The reward also opens a CoinsInfoDialog; its first button closes it, then the shop's
        // first button closes the shop.
        GameWindow.tap(buttonIn(GameWindow.one(CoinsInfoDialog.class)));
        GameWindow.tap(buttonIn(dialog));
        assertNull(dialog.getStage());
        // Freeing the spin makes the wheel row open the WheelScreen.
        GameWindow.run(() -> {
            app().getPreferences().remove("wheel_next_spin");
            app().getPurchases().initialize();
        });
        GameWindow.tap(withRegion("butplus"));
        GameWindow.tap(gl(() -> GameWindow.all(GameWindow.root(), CoinsDialog.CoinOption.class).get(0)));
        assertTrue(GameWindow.screen() instanceof WheelScreen);
    }

    /** Coin shop: in the game the HUD coins and a hint dearer than the balance open the coin shop. */
    @Test
    public void coinShopFromHudAndHint() throws Exception {
        WordGameScreen g = startGame();
        GameWindow.tap(g.statusBar.coinLabel);
        assertNotNull(GameWindow.one(CoinsDialog.class));
        GameWindow.tap(GameWindow.find("Close"));
        assertNull(GameWindow.one(CoinsDialog.class));

        miss(g, 2);
        GameWindow.run(() -> setCoins(0));
        // Whichever hint button is visible is tapped; with 0 coins it opens the shop and uses no
        // hint, so mistakes and balance stay the same.
        GameWindow.tap(gl(() -> g.hintPanel.hintButton1.isVisible() ? g.hintPanel.hintButton1 : g.hintPanel.hintButton2));
        assertNotNull(GameWindow.one(CoinsDialog.class));
        assertEquals(2, (int) gl(() -> g.game.puzzle.getMistakes()));
        assertEquals(0, coins());
    }

    /** A reward or a purchase reported by the platform adds its coins and shows the coins dialog on the open screen. */
    @Test
    public void rewardAndPurchaseShowCoinsDialog() throws Exception {
        // The wheel is locked first so that the reward below must not free it.
        GameWindow.run(() -> app().getPurchases().markSpinUsed());
        GameWindow.run(() -> game.onEvent(3, "rewarded_wheel"));
        // Off the wheel screen, the wheel reward is a plain 15 coins: 500 becomes 515.
        assertEquals(515, coins());
        assertFalse("a wheel reward off the wheel screen is a plain reward", gl(() -> app().getPurchases().isAvailable()));
        GameWindow.waitFrames(0.6f);
        assertNotNull(text("Thanks for watching the video."));
        assertNotNull(text("You got " + Coins.formatCoins(15)));

        WordGameScreen g = startGame();
        // Event 4 reports a purchase; coins20 adds 280, 515 becomes 795, and the HUD updates at
        // once.
        GameWindow.run(() -> game.onEvent(4, "coins20"));
        assertEquals(795, coins());
        assertEquals("[#FED218]795[]", gl(() -> g.statusBar.coinLabel.getText().toString()));
        GameWindow.waitFrames(0.6f);
        assertNotNull(text("Thanks for your purchase!"));
        assertNotNull(text("You got " + Coins.formatCoins(280)));
    }

    /** Characters: in the menu a free character is chosen, a priced one is bought after confirming, and one too dear is refused with a sound. */
    @Test
    public void charactersFromMenu() throws Exception {
        GameWindow.run(() -> setCoins(150));
        GameWindow.tap(GameWindow.find("Characters"));
        // Row 1 is character 2, which is free: it is chosen, stored in config_character, and the
        // window closes.
        GameWindow.tap(characterButton(1));
        assertEquals(2, app().getSettings().character);
        assertEquals(2, app().getPreferences().getInteger("config_character", 0));
        assertNull(GameWindow.one(CharacterWindow.class));

        GameWindow.tap(GameWindow.find("Characters"));
        // Row 3 is character 8, priced at 100; after confirming, 150 becomes 50, the bought flag
        // is stored and the unlock is logged.
        TextButton unlock = characterButton(3);
        assertEquals("Unlock " + Coins.formatCoins(100), unlock.getText().toString());
        GameWindow.tap(unlock);
        assertNotNull(GameWindow.one(ConfirmDialog.class));
        GameWindow.tap(GameWindow.find("Yes"));
        assertEquals(50, coins());
        assertEquals(8, app().getSettings().character);
        assertTrue(app().getPreferences().getBoolean("cha_bgt_8", false));
        assertTrue(GameWindow.platform.actions.contains("6:" + app().getName() + "_CharacterUnlock|8"));

        GameWindow.tap(GameWindow.find("Characters"));
        GameWindow.run(this::spySounds);
        // Row 4 costs more than the 50 left: no confirmation, sound 10 plays, and balance and
        // character stay unchanged.
        GameWindow.tap(characterButton(4));
        assertNull(GameWindow.one(ConfirmDialog.class));
        assertTrue(played.contains(10));
        assertEquals(50, coins());
        assertEquals(8, app().getSettings().character);
    }

    /** Characters: the game HUD opens the characters, and the chosen character's figure is drawn for the mistakes. */
    @Test
    public void characterFromHudUsedInGame() throws Exception {
        WordGameScreen g = startGame();
        miss(g, 3);
        TextureRegion figure1 = gl(() -> app().getGameAssets().getCharacterAtlas(1).findRegion("p1"));
        // After three misses the large badge shows region "p1" from character 1's atlas, the same
        // instance.
        assertSame(figure1, gl(() -> ((TextureRegionDrawable) g.badgePanel.imageLarge.getDrawable()).getRegion()));

        GameWindow.tap(withRegion("butcharacters"));
        // Row 2 is character 3; choosing it from the HUD must swap the figure to character 3's
        // region while the game runs.
        GameWindow.tap(characterButton(2));
        assertEquals(3, app().getSettings().character);
        assertNull(GameWindow.one(CharacterWindow.class));
        TextureRegion figure3 = gl(() -> app().getGameAssets().getCharacterAtlas(3).findRegion("p1"));
        assertSame(figure3, gl(() -> ((TextureRegionDrawable) g.badgePanel.imageLarge.getDrawable()).getRegion()));
    }

    /** Rules: a character is open when free, when the world reached is at least its level, or when bought (cha_bgt_id); the shared table stays as it was. */
    @Test
    public void characterUnlockRules() throws Exception {
        ArrayList<Characters.CharacterEntry> entries = gl(() -> {
            setWorldLevel(15);
            // Built and opened directly on the current stage; only its entries are read.
            CharacterWindow w = new CharacterWindow(app(), null);
            w.open(stage());
            return w.entries;
        });
        assertEquals("world 4: character 8 needs world 5", "1 2 3", unlocked(entries));

        entries = gl(() -> {
            // World level 16 opens character 8 and the stored flag opens 12; 6 stays locked.
            setWorldLevel(16);
            app().getPreferences().putBoolean("cha_bgt_12", true).flush();
            CharacterWindow w = new CharacterWindow(app(), null);
            w.open(stage());
            return w.entries;
        });
        assertEquals("1 2 3 8 12", unlocked(entries));
        // Opening the window must not change the shared Characters.all table.
        assertFalse(Characters.all[3].unlocked);
    }

    /**
     * Ids of the unlocked entries in entry order, separated by single spaces.
     */
    private static String unlocked(ArrayList<Characters.CharacterEntry> entries) {
        StringBuilder s = new StringBuilder();
        for (Characters.CharacterEntry e : entries)
            if (e.unlocked)
                s.append(s.length() == 0 ? "" : " ").append(e.id);
        return s.toString();
    }

    /** The wheel reminder waits at least the time left when notifications are on; nothing when they are off. */
    @Test
    public void wheelReminder() throws Exception {
        ArrayList<GameListener.Notification> list = gl(() -> {
            app().getPurchases().markSpinUsed();
            return game.getNotifications();
        });
        assertEquals(1, list.size());
        GameListener.Notification n = list.get(0);
        assertEquals(1, n.id);
        // The delay covers at least the four-hour wait, minus 2 seconds for the time taken, and
        // allows up to 60,000 seconds more.
        assertTrue(n.delaySeconds >= 4 * 3600 - 2 && n.delaySeconds < 4 * 3600 + 60000);
        assertTrue(n.message.equals(app().translate("wheel_notification_msg1")) || n.message.equals(app().translate("wheel_notification_msg2")));

        list = gl(() -> {
            app().getSettings().notificationsEnabled = false;
            return game.getNotifications();
        });
        // With notifications off, the reminder list is null or empty.
        assertTrue(list == null || list.isEmpty());
    }
}
