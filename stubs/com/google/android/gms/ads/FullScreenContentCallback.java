// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK); only the
// dismissal is reported here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();
}
