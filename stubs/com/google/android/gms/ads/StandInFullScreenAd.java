// Part of the Google Mobile Ads stand-in, with no counterpart in the SDK: what the stand-in full-screen ads
// (RewardedAd, InterstitialAd, AppOpenAd) share. A load is answered on the main thread with the ad a test
// supplied, else "no fill"; showing an ad runs its paid event, its reward and its dismissal on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class StandInFullScreenAd {
    private final AdValue paidValue;
    private FullScreenContentCallback contentCallback;
    private OnPaidEventListener paidListener;

    protected StandInFullScreenAd(AdValue paidValue) {
        this.paidValue = paidValue;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    protected static <T> void answerLoad(String adUnitId, T supplied, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (supplied != null)
                    callback.onAdLoaded(supplied);
                else
                    callback.onAdFailedToLoad(new LoadAdError(3, "No fill for " + adUnitId));
            }
        });
    }

    /** reward may be null (ads that give none). */
    protected void present(Runnable reward) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d("Ads", StandInFullScreenAd.this.getClass().getSimpleName() + " shown at volume " + MobileAds.effectiveVolume());
                if (paidListener != null && paidValue != null)
                    paidListener.onPaidEvent(paidValue);
                if (reward != null)
                    reward.run();
                if (contentCallback != null)
                    contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}
