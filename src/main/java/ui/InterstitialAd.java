package ui;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import core.ActionListener;
import logging.Log2;

/**
 * The launcher's rewarded video (the launcher calls it its interstitial). One ad is kept loaded;
 * query(tag) shows it, and when the user earns the reward the game gets event 3 with that tag.
 * Calls may come from the game's thread, so the ad work is posted to the UI thread.
 */
public class InterstitialAd {

    private final QuarzoLauncher launcher;
    private final String unit;
    private final ActionListener bridge;
    private volatile RewardedAd ad;
    private volatile boolean loading, showing, inFront, destroyed;

    public InterstitialAd(QuarzoLauncher launcher, String unit, ActionListener bridge) {
        this.launcher = launcher;
        this.unit = unit;
        this.bridge = bridge;
    }

    /** Starts loading an ad unless one is loaded or on its way. */
    public void load() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed || loading || ad != null)
                    return;
                loading = true;
                RewardedAd.load(launcher, unit, QuarzoAppGlobal.buildAdRequest(launcher), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd loaded) {
                        loading = false;
                        if (!destroyed)
                            ad = loaded;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                        Log2.log("InterstitialAd", "load failed (" + error.getCode() + "): " + error.getMessage());
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Called when no ad may be shown now (none ready, or the cooldown runs): makes sure one is on its way. */
    public void show() {
        load();
    }

    /**
     * Shows the loaded ad; the reward reaches the game as event 3 carrying tag. Returns 1 when an ad
     * is shown, 0 when none is loaded or the activity is not in front.
     */
    public int query(String tag) {
        final RewardedAd shown = ad;
        if (shown == null || !inFront)
            return 0;
        ad = null;
        showing = true;
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuarzoAppGlobal.applyMuteSettings(launcher);
                shown.setOnPaidEventListener(paidEventLogger(unit));
                shown.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        showing = false;
                        load();
                    }
                });
                shown.show(launcher, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        bridge.dispatch(3, tag);
                    }
                });
            }
        });
        return 1;
    }

    /** Logs each paid impression of an ad of the unit (the wrappers' shared listener). */
    static OnPaidEventListener paidEventLogger(final String unit) {
        return new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue value) {
                QuarzoAppGlobal.logPaidImpression(value, unit, AdMobAdapter.class.getName());
            }
        };
    }

    /** While an ad is showing, Back belongs to it. */
    public boolean handleBack() {
        return showing;
    }

    public void destroy() {
        destroyed = true;
        ad = null;
    }

    public void pause() {
        inFront = false;
    }

    public void resume() {
        inFront = true;
    }

    /** A load that failed while the activity was away is tried again when it comes back. */
    public void start() {
        load();
    }

    public void stop() {
        // Nothing to release: a loaded ad stays valid while the activity is hidden.
    }
}
