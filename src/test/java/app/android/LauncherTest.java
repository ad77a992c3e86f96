/*
 * Drives the Android launcher under Robolectric through the AppState callbacks the game uses, then
 * checks what reaches the platform: views, intents, dialogs, toasts, analytics events, ads,
 * billing, consent preferences, alarms and notifications. Each test starts from a fresh activity
 * built in start(). Private launcher fields are reached by reflection on QuarzoLauncher. Some
 * tests swap the game listener for a Recorder so that events sent back to the game can be asserted
 * as "code:value" strings.
 */
package app.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.badlogic.gdx.Input;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import app.game.AppGame;
import core.AppState;
import core.GameListener;

/**
 * Installs the ShadowAndroidGraphics shadow and instruments the libGDX Android backend package, so
 * Robolectric can apply that shadow to the backend classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class LauncherTest {

    /** Stands in for the game on the launcher's side, recording what the platform reports. */
    static class Recorder extends GameListener {
        /**
         * Each onEvent call is kept as "code:value", for example "3:rewarded_wheel", in arrival
         * order.
         */
        final ArrayList<String> events = new ArrayList<String>();

        @Override
        public void create() {
        }

        @Override
        public int onEvent(int code, String value) {
            events.add(code + ":" + value);
            return 0;
        }

        @Override
        public ArrayList<Notification> getNotifications() {
            // Returns a new one-entry list on every call, so the reminder test expects exactly one
            // scheduled alarm.
            return new ArrayList<Notification>(Collections.singletonList(new Notification(1, 60, "Spin the wheel")));
        }
    }

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    /**
     * The game-side callbacks taken from the real AppGame; they stay valid after recordGame
     * replaces the listener.
     */
    private AppState callbacks;

    @Before
    public void start() throws Exception {
        // Billing is supplied with no products and no purchases before the activity is built, so
        // startup sees an empty store.
        BillingClient.supplyForTest(Collections.<SkuDetails>emptyList(), Collections.<Purchase>emptyList());
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        // Reads the private gameListener, which must be an AppGame at this point, to reach its
        // appState.
        callbacks = ((AppGame) field("gameListener").get(launcher)).appState;
        // Runs the main-looper tasks posted during startup before any test begins.
        idle();
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField searches only the named class, so fields declared on QuarzoLauncher
        // must be looked up there and not on AndroidLauncher.
        Field f = QuarzoLauncher.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private Recorder recordGame() throws Exception {
        Recorder recorder = new Recorder();
        // From here on, events the launcher sends to the game land in the Recorder, while
        // callbacks keep pointing at the original appState.
        field("gameListener").set(launcher, recorder);
        return recorder;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including work posted with runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Each call consumes the next started intent, so successive calls see successive launches.
        return shadowOf(launcher).getNextStartedActivity();
    }

    /** Start: splash with progress, removed when ready; the game view is created. */
    @Test
    public void startShowsSplashUntilTheGameIsReady() {
        ProgressBar bar = launcher.findViewById(R.id.progress);
        // The bar's maximum is the splash step count, 10.
        assertEquals(10, bar.getMax());
        callbacks.onBusy();
        callbacks.onBusy();
        // Each onBusy posts its progress step to the UI thread, so the bar reads 2 only after
        // idle.
        idle();
        assertEquals(2, bar.getProgress());
        callbacks.onReady();
        idle();
        // After onReady the splash layout is removed, so its progress view can no longer be found.
        assertNull(launcher.findViewById(R.id.progress));
        assertNotNull(((com.badlogic.gdx.backends.android.AndroidGraphics) launcher.getGraphics()).getView());
    }

    /** Every launcher action code does its action. */
    @Test
    public void actionCodesReachThePlatform() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(launcher);
        // Per the assertions, "level|start|3" becomes event "A_level" with Value "start.3".
        callbacks.handleAction(6, "level|start|3");
        assertEquals("A_level", analytics.events.get(analytics.events.size() - 1).first);
        assertEquals("start.3", analytics.events.get(analytics.events.size() - 1).second.getString("Value"));
        callbacks.handleAction(15, "POST_SCORE|high|1200");
        assertEquals("post_score", analytics.events.get(analytics.events.size() - 1).first);

        // Codes 11, 16, 10, 18 and 17 each start one activity: a chooser, the store page, two web
        // links and a mailto.
        callbacks.handleAction(11, null);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        callbacks.handleAction(16, null);
        assertEquals("market://details?id=app.android", nextStarted().getDataString());
        callbacks.handleAction(10, "https://example.org/a");
        assertEquals("https://example.org/a", nextStarted().getDataString());
        callbacks.handleAction(18, "https://example.org/b");
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        callbacks.handleAction(17, "me@example.org");
        assertEquals("mailto:me@example.org", nextStarted().getDataString());

        callbacks.handleAction(3, "Hello");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        callbacks.handleAction(2, null);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(launcher.getString(R.string.privacy_message), shadowOf(privacy).getMessage().toString());

        callbacks.showMessage("Not enough letters");
        assertEquals("Not enough letters", ShadowToast.getTextOfLatestToast());
        // Code 9 answers 0.
        assertEquals(0, callbacks.handleAction(9, null));
        // The orientation change is posted, so it is checked after idle; "2" gives landscape.
        callbacks.handleAction(19, "2");
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launcher.getRequestedOrientation());
    }

    /** Text input: the typed answer goes back to the game's listener. */
    @Test
    public void textInputAnswersTheListener() {
        final String[] answer = new String[1];
        callbacks.showTextInput(new Input.TextInputListener() {
            public void input(String text) {
                answer[0] = text;
            }

            public void canceled() {
                answer[0] = "canceled";
            }
        }, "Name", "", "name");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Maria");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // postRunnable queues for the game thread, which does not run here, so the queued
        // runnables are run by hand.
        for (Runnable r : launcher.getRunnables())
            r.run();
        assertEquals("Maria", answer[0]);
    }

    /** Rewarded video: a fallback message without an ad; with one, the reward reaches the game. */
    @Test
    public void rewardedVideoRewardsTheGame() throws Exception {
        Recorder game = recordGame();
        // Code 14 answers 1 even with no video ready and shows the no_video toast.
        assertEquals(1, callbacks.handleAction(14, "rewarded_wheel"));
        idle();
        assertEquals(launcher.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());

        RewardedAd.supplyForTest("coins", 15, null);
        // Cycling the activity lets the launcher pick up the supplied rewarded ad before code 12
        // is asked.
        controller.pause().stop().start().resume();
        idle();
        // Code 12 answers 1 while a video is ready.
        assertEquals(1, callbacks.handleAction(12, null));
        // Supplied again, so that a rewarded ad is available when the video is shown.
        RewardedAd.supplyForTest("coins", 15, null);
        callbacks.handleAction(14, "rewarded_wheel");
        idle();
        // The reward reaches the game once, as event 3 with the placement name.
        assertEquals(Arrays.asList("3:rewarded_wheel"), game.events);

        // Shortly after, with the next video loaded, the cooldown holds it back.
        assertTrue(((ui.InterstitialAd) field("interstitialAd").get(launcher)).isReady());
        Thread.sleep(200);
        // Within the cooldown code 12 answers 0, even though the ad object is ready.
        assertEquals(0, callbacks.handleAction(12, null));
        callbacks.handleAction(14, "rewarded_wheel");
        idle();
        // No second reward is sent during the cooldown.
        assertEquals(Arrays.asList("3:rewarded_wheel"), game.events);
    }

    /** Banner layout: the shown banner is paused, resumed and destroyed with the activity. */
    @Test
    public void bannerFollowsTheActivity() throws Exception {
        // Written before a second activity is built, so that activity starts with the layout that
        // shows the banner.
        launcher.getSharedPreferences("hangman_prefs", Context.MODE_PRIVATE).edit().putInt("RunsCount", 1).commit();
        ActivityController<AndroidLauncher> banner = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AdView adView = (AdView) field("adView").get(banner.get());
        assertTrue(adView.isShown());
        banner.pause().resume();
        List<String> log = ShadowLog.getLogsForTag("AdView").stream().map(item -> item.msg).collect(Collectors.toList());
        // Only the last two AdView log lines are compared, so earlier log entries do not matter.
        assertEquals(Arrays.asList("test-banner-unit: paused", "test-banner-unit: resumed"), log.subList(log.size() - 2, log.size()));
        banner.pause().stop().destroy();
        // The destroyed flag is private, so it is read by reflection.
        Field destroyed = AdView.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(adView));
    }

    /** Splash ad (code 1): shown once loaded, its paid impression reaches analytics. */
    @Test
    public void splashAdIsShownAndItsValueLogged() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(launcher);
        callbacks.handleAction(1, null);
        idle();
        // With no ad supplied, the last analytics event, if any, is not a paid impression.
        assertTrue(analytics.events.isEmpty() || !"paid_ad_impression".equals(analytics.events.get(analytics.events.size() - 1).first));
        // The supplied value travels to analytics as valuemicros 2500 along with the splash ad
        // unit id.
        InterstitialAd.supplyForTest(new AdValue(1, "EUR", 2500));
        callbacks.handleAction(1, null);
        idle();
        Bundle paid = analytics.events.get(analytics.events.size() - 1).second;
        assertEquals(2500, paid.getLong("valuemicros"));
        assertEquals("test-splash-unit", paid.getString("adunitid"));
    }

    /** Billing: prices for the coin packs; buying answers unpaid; an unverified purchase adds nothing. */
    @Test
    public void billingShowsPricesAndAddsNoUnpaidCoins() throws Exception {
        Recorder game = recordGame();
        ArrayList<SkuDetails> products = new ArrayList<SkuDetails>();
        for (String sku : new String[] {"coins10", "coins10noads", "coins20", "coins30", "coins40", "coins50"})
            products.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\",\"price\":\"1.99 EUR\"}"));
        // A purchase with the signature "bad" for a product that is not in the synced list.
        Purchase forged = new Purchase("{\"productId\":\"coins20noads\",\"purchaseToken\":\"t1\",\"purchaseState\":1}", "bad");
        BillingClient.supplyForTest(products, Collections.singletonList(forged));
        // Only the five coin packs are synced, so coins10noads is supplied but not asked for.
        callbacks.syncPurchases(new ArrayList<String>(Arrays.asList("coins10", "coins20", "coins30", "coins40", "coins50")));
        idle();
        assertTrue(callbacks.isStoreReady());
        assertEquals("1.99 EUR", callbacks.priceOf("coins10"));
        callbacks.purchase("coins10");
        idle();
        callbacks.purchase("coins20");
        idle();
        // Neither buying nor the unverified purchase may send event 4 for these packs.
        assertFalse(game.events.toString(), game.events.contains("4:coins10") || game.events.contains("4:coins20"));
        // The unverified purchase must not turn on premium.
        assertFalse(callbacks.isPremium());
    }

    /** Consent: required until answered; "no relevant ads" makes ad requests carry npa=1. */
    @Test
    public void consentIsAskedOnceAndLimitsAds() {
        // On a fresh install consent is required.
        assertTrue(callbacks.isConsentRequired());
        // Marking the first run as done with "no relevant ads" chosen ends the requirement.
        launcher.getSharedPreferences("hangman_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("cookies_isFirstRun", false).putBoolean("cookies_setNoRelevantAds", true).commit();
        assertFalse(callbacks.isConsentRequired());
        Bundle extras = QuarzoAppGlobal.buildAdRequest(launcher).getNetworkExtrasBundle(AdMobAdapter.class);
        // Ad requests then carry npa = "1" in the AdMob extras.
        assertEquals("1", extras.getString("npa"));
    }

    /** Reminders: pausing schedules the game's notifications, the service shows them, resuming cancels. */
    @Test
    public void remindersAreScheduledShownAndCancelled() throws Exception {
        // The Recorder supplies the one notification to schedule.
        recordGame();
        controller.pause();
        AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
        // Pausing schedules one alarm per game notification, with an immutable PendingIntent.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).isImmutable());
        Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();

        // The alarm's saved intent is handed to ReminderService, which posts the notification.
        Robolectric.buildService(ReminderService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(launcher.getString(R.string.app_name),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        assertTrue(shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).isImmutable());

        // Resuming removes both the pending alarm and the shown notification.
        controller.resume();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
