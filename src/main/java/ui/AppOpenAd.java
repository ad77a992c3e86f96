/*
 * Loads an app-open ad through the Google Mobile Ads SDK with the launcher's shared ad request,
 * and its load callback shows the ad at once. destroy() only sets a flag that this callback reads,
 * so a response arriving after destroy is dropped. A failed load is logged and not retried here.
 */
package ui;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAdLoadCallback;

import logging.Log2;

/**
 * The app-open ad: loaded when the activity is created and shown as soon as it arrives, unless the
 * activity has been destroyed by then.
 */
public class AppOpenAd {

    private final QuarzoLauncher launcher;
    private final String unit;
    private boolean destroyed;

    public AppOpenAd(QuarzoLauncher launcher, String unit) {
        this.launcher = launcher;
        this.unit = unit;
    }

    public void load() {
        com.google.android.gms.ads.appopen.AppOpenAd.load(launcher, unit, QuarzoAppGlobal.buildAdRequest(launcher), new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd ad) {
                // Loading is asynchronous, so this check is the only place that sees a destroy()
                // made while the request was in flight.
                if (destroyed)
                    return;
                QuarzoAppGlobal.applyMuteSettings(launcher);
                // Each paid impression of this ad is logged under its unit, through the listener
                // that the rewarded wrapper also uses.
                ad.setOnPaidEventListener(InterstitialAd.paidEventLogger(unit));
                ad.show(launcher);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log2.log("AppOpenAd", "load failed (" + error.getCode() + "): " + error.getMessage());
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
