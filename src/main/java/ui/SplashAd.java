package ui;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import logging.Log2;

/**
 * A full-screen ad shown as soon as it has loaded. show() may come from the game's thread, so the
 * ad work is posted to the UI thread.
 */
public class SplashAd {

    private final QuarzoLauncher launcher;
    private final String unit;
    private boolean loading;

    public SplashAd(QuarzoLauncher launcher, String unit) {
        this.launcher = launcher;
        this.unit = unit;
    }

    /** Loads an ad and shows it when it arrives; a call while one is on its way does nothing. */
    public void show() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading)
                    return;
                loading = true;
                com.google.android.gms.ads.interstitial.InterstitialAd.load(launcher, unit, QuarzoAppGlobal.buildAdRequest(launcher),
                        new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        loading = false;
                        QuarzoAppGlobal.applyMuteSettings(launcher);
                        ad.setOnPaidEventListener(InterstitialAd.paidEventLogger(unit));
                        ad.show(launcher);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                        Log2.log("SplashAd", "load failed (" + error.getCode() + "): " + error.getMessage());
                    }
                });
            }
        });
    }
}
