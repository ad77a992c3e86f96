/*
 * Top-level game object that owns the GameApp, keeps the shown screen and routes platform events
 * to it. create() sets up the game, counts a run and reopens the screens stored under last_screen
 * and previous_screen, which switchScreen writes and flushes on every change. onEvent opens the
 * about dialog, grants coins or a wheel spin, or shows a message, while dispatch passes actions
 * the other way to AppState. Coin dialogs reach the screen through postRunnable, then
 * ThreadLauncher, then DelayedAction. switchScreen, showScreen and onEvent are synchronized on
 * this object, so a screen change and an event handler cannot run at the same time.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import java.util.ArrayList;
import java.util.Random;

import ads.consent.RunsCounter;
import core.AppState;
import core.GameListener;
import util.StringUtils;

public class AppGame extends GameListener {

    /**
     * Screen ids are saved in preferences and matched in switchScreen, where any other id opens
     * the menu.
     */
    public static int SCREEN_MENU = 1;
    public static int SCREEN_GAME = 10;
    public static int SCREEN_SINGLE_SETUP = 19;
    public static int SCREEN_TWO_SETUP = 20;
    public static int SCREEN_WHEEL = 40;

    public GameApp game;
    public AppState appState;
    /**
     * Id of the shown screen, used as the next previous id and checked in onEvent before the
     * screen is cast to WordGameScreen.
     */
    private int activeScreen;

    public AppGame(String appId, AppState appState) {
        game = new GameApp(appId);
        this.appState = appState;
    }


    /**
     * Picks a key ending in 1 to count. For example, count 2 gives prefix + "1" or prefix + "2"
     * before translation.
     */
    private String localizedRandom(String prefix, int count) {
        Random random = game.getRandom();
        int index = random.nextInt(count);
        return game.translate(prefix + (index + 1));
    }


    @Override
    public void create() {
        game.initialize(appState);
        RunsCounter.incrementRunsCount(game.getPreferences());

        Gdx.input.setCatchBackKey(true);

        // On the first run neither key exists, so both default to the menu.
        int lastScreen = game.getPreferences().getInteger("last_screen", SCREEN_MENU);
        int previousScreen = game.getPreferences().getInteger("previous_screen", SCREEN_MENU);
        switchScreen(lastScreen, previousScreen);
    }


    public synchronized void switchScreen(int target, int previous) {
        // Both ids are flushed before the screen is built, so the next create() reopens this
        // screen with the same previous id.
        game.getPreferences().putInteger("last_screen", target);
        game.getPreferences().putInteger("previous_screen", previous);
        game.getPreferences().flush();

        // Only the game and wheel screens receive the previous id. For example, target 40 with
        // previous 10 builds WheelScreen(this, 10).
        Screen next =
                target == SCREEN_MENU ? new MenuScreen(this) : target == SCREEN_GAME ? new WordGameScreen(this, previous) : target == SCREEN_SINGLE_SETUP ? new SinglePlayerSetupScreen(this) : target == SCREEN_TWO_SETUP ? new TwoPlayerSetupScreen(this) : target == SCREEN_WHEEL ? new WheelScreen(this, previous) : new MenuScreen(this);

        // A screen is never shown again once left, so it is disposed.
        Screen left = getScreen();
        setScreen(next);
        if (left != null)
            left.dispose();
        // activeScreen changes only after the new screen is set, so onEvent's casts match the
        // screen that getScreen() returns.
        activeScreen = target;
    }


    public int dispatch(int eventType) {
        return dispatch(eventType,null);
    }

    /**
     * Returns 0 when there is no AppState. quitGame() then exits, because it exits only on a 0
     * result.
     */
    public int dispatch(int eventType, String payload) {
        if (appState == null)
            return 0;
        return appState.handleAction(eventType, payload);
    }


    @Override
    public synchronized int onEvent(int eventType, String payload) {
        BaseScreen screen = (BaseScreen)getScreen();
        // Events that arrive before any screen is set are dropped.
        if (screen == null)
            return 0;

        if (eventType == 2) {
            AboutDialog dialog = new AboutDialog(game);
            dialog.open(screen.getStage());
        }
        else
        if (eventType == 3) {
            // A wheel spin is granted only for the "rewarded_wheel" payload while the wheel screen
            // is shown. Any other event 3 grants 15 coins.
            if (!StringUtils.isEmpty(payload) && payload.equals("rewarded_wheel") && (activeScreen == SCREEN_WHEEL)) {
                game.getPurchases().markWheelSpun();
                game.getPurchases().saveState();
                screen.refresh();
            } else {
                // addCoins returns the amount actually added, and that value feeds both the status
                // bar and the coin dialog.
                int added = game.getProgress().addCoins(15);
                if (activeScreen == SCREEN_GAME)
                    ((WordGameScreen)screen).updateStatusBar(added);
                postReward(added, 1,screen);
            }
        }
        else
        if (eventType == 4) {
            // The coins come from the price of the product id in the payload. The dialog receives
            // reward type 2, against 1 for event 3.
            int bonus = Coins.priceOfProduct(payload);
            int added = game.getProgress().addCoins(bonus);
            if (activeScreen == SCREEN_GAME)
                ((WordGameScreen)screen).updateStatusBar(added);
            postReward(added, 2,screen);
        }
        else
        if (eventType == 6) {
            showMessage(game.translate("buy_premium_restore_no"));
        }
        else
        if (eventType == 8) {
            showMessage(payload);
        }
        return 0;
    }


    @Override
    public ArrayList<Notification> getNotifications() {
        if (!game.getSettings().notificationsEnabled)
            return null;

        try {
            ArrayList<Notification> notifications = new ArrayList<Notification>();
            // The wait is at least 30 and then gains a random 0 to 59999. For example, 10 seconds
            // left becomes 30 plus the random part.
            int wait = game.getPurchases().getSecondsLeft();
            if (wait <= 30)
                wait = 30;
            wait += game.getRandom().nextInt(60000);

            String text = localizedRandom("wheel_notification_msg", 2);
            notifications.add(new Notification(1, wait,text));

            return notifications;
        } catch (Exception ignored) { }
        // A failure while building the notification gives null, the same result as having
        // notifications turned off.
        return null;
    }


    public synchronized void showScreen(int screen) {
        // The screen being left becomes the previous screen of the new one.
        switchScreen(screen, activeScreen);
    }

    public void quitGame() {
        if (dispatch(9) == 0)
            Gdx.app.exit();
    }

    public void showMessage(final String text) {
        // The screen is captured now, so the message goes to the screen shown at call time even if
        // the screen changes before the runnable runs.
        final BaseScreen screen = (BaseScreen)getScreen();
        if (screen == null)
            return;

        try {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    screen.showMessage(text);
                }
            });
        } catch (Exception ignored) { }
    }

    /**
     * The dialog is delayed through three hops: this posted ThreadLauncher starts a new thread,
     * which sleeps 200 ms and then posts the dialog back to the render thread.
     */
    private void postReward(int added, int rewardType, BaseScreen screen) {
        try {
            Gdx.app.postRunnable(new ThreadLauncher(this,added,rewardType,screen));
        } catch (Exception ignored) { }
    }

}
