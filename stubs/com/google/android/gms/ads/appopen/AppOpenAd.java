// Stand-in for com.google.android.gms.ads.appopen.AppOpenAd (Google Mobile Ads SDK): loads fail with "no fill".
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class AppOpenAd extends StandInFullScreenAd {

    private AppOpenAd() {
        super(null);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // Every load fails with no fill (code 3), whereas the SDK requests a real ad.
        answerLoad(adUnitId, (AppOpenAd) null, callback);
    }

    public void show(Activity activity) {
        present(null);
    }
}
