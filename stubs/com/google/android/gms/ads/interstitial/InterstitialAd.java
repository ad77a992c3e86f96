// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK): loads fail with "no fill"
// unless a test supplied an ad (supplyForTest); a shown ad closes at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    private static InterstitialAd supplied;

    private InterstitialAd(AdValue paidValue) {
        super(paidValue);
    }

    /** Test hook: the next load gets an ad; paidValue (may be null) is reported when it is shown. */
    public static void supplyForTest(AdValue paidValue) {
        supplied = new InterstitialAd(paidValue);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        InterstitialAd ad = supplied;
        supplied = null;
        answerLoad(adUnitId, ad, callback);
    }

    public void show(Activity activity) {
        present(null);
    }
}
