// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK): why a load failed (3 = no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
