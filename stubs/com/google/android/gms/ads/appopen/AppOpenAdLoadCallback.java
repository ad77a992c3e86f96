// Stand-in for com.google.android.gms.ads.appopen.AppOpenAdLoadCallback (Google Mobile Ads SDK).
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
}
