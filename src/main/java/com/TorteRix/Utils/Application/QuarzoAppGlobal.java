/*
 * Holds the process-wide analytics instance and the static helpers the launcher calls. It reads
 * the stored sound volume and applies it to the mobile ads SDK, builds ad requests that follow
 * consent, and logs analytics events parsed from pipe-delimited strings. onCreate fills the static
 * analytics field, and logEvent and logPaidImpression return early while it is null, so earlier
 * events are dropped. It also keeps one AdManager and lazily creates a single SplashAd that is
 * reused for every later show.
 */
package com.TorteRix.Utils.Application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

import platform.AdManager;
import platform.ConsentHelper;
import ui.SplashAd;
import text.StringDecoder;
import util.StringUtils;

public class QuarzoAppGlobal extends MultiDexApplication {
	/**
	 * Static so the static helpers can reach it without an instance; stays null if getInstance
	 * throws in initAnalytics.
	 */
	private static FirebaseAnalytics analytics; 
	public AdManager adManager = new AdManager(10);
	/**
	 * Created on the first loadSplashAd call and reused after that.
	 */
	private SplashAd splashAd = null;

	public QuarzoAppGlobal() {
	}

	private void initAnalytics() {
		try {
			analytics = FirebaseAnalytics.getInstance(this);
			if (analytics != null) {
				analytics.setAnalyticsCollectionEnabled(true);
				// 1800000 ms is a 30-minute session timeout.
				analytics.setSessionTimeoutDuration(1800000L);
			}
		} catch (Exception e) {
		}
	}

	// Returns the sound volume in [0, 1], or 0 when sounds are disabled.
    public static float getSoundVolume(QuarzoLauncher launcher) {
        try {
            // Same preferences file the launcher opens, named config.name + "_prefs".
            SharedPreferences prefs = launcher.getSharedPreferences(launcher.config.name + "_prefs", MODE_PRIVATE);
            boolean enabled = prefs.getBoolean("config_sounds", true);
            float saved = prefs.getFloat("config_sounds_volume", 1.0f);
            // Example: enabled with 0.4 saved returns 0.4, 1.5 saved is clamped to 1.0, and 0 or
            // negative saved, or sounds disabled, returns 0.
            if (enabled && !(saved <= 0.0f)) {
                return saved >= 1.0f ? 1.0f : saved;
            }
            return 0.0f;
        } catch (Exception ignore) {
        }
        // Reached only when reading preferences throws, so a failure gives full volume, not
        // silence.
        return 1.0f;
    }

	public static com.google.android.gms.ads.AdRequest buildAdRequest(Activity activity) {
		try {
			com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
			// Request non-personalized ads when required
			if (ConsentHelper.needsNonPersonalizedAds(activity)) {
				android.os.Bundle extras = new android.os.Bundle();
				// The "npa" extra set to "1" on the AdMob adapter requests non-personalized ads.
				extras.putString("npa", "1");
				builder.addNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class, extras).build();
			}
			return builder.build();
		} catch (Exception e) {
		}
		// Null is returned only when building the request throws.
		return null;
	}

	@SuppressLint({ "DefaultLocale" })
	public static void logPaidImpression(com.google.android.gms.ads.AdValue adValue, String AdUnitId, String AdNetwork) {
		if (analytics == null)
			return;
	    android.os.Bundle params = new android.os.Bundle();
	    params.putLong("valuemicros", adValue.getValueMicros());
	    params.putString("currency", adValue.getCurrencyCode());
	    params.putInt("precision", adValue.getPrecisionType());
	    params.putString("adunitid", AdUnitId);
	    params.putString("network", AdNetwork);
	    analytics.logEvent("paid_ad_impression", params);
	}

	public static void applyMuteSettings(QuarzoLauncher launcher){
		try {
			float volume = getSoundVolume(launcher);
			// Volumes at or below 0.05 count as silence. For example, 0.04 mutes the SDK and 0.3
			// unmutes it and sets volume 0.3.
			if (volume <= 0.05f) {
				com.google.android.gms.ads.MobileAds.setAppMuted(true);
				com.google.android.gms.ads.MobileAds.setAppVolume(0.0f);
			} else {
				com.google.android.gms.ads.MobileAds.setAppMuted(false);
				com.google.android.gms.ads.MobileAds.setAppVolume(volume);
			}
		}catch (Exception ignore){
		}		
	}

	// Expects "title|value" or "title|value|suffix".
	public synchronized void logEventFromString(String value) {
		try {
			if (value == null)
				return;
			// Strings of one character or less are ignored.
			if (value.length() <= 1)
				return;
			String[] itemParts = StringUtils.split(value, '|');
			if (itemParts == null)
				return;
			String l1 = null, l2 = null, l3 = null;
			if (itemParts.length >= 1)
				l1 = itemParts[0];
			if (itemParts.length >= 2)
				l2 = itemParts[1];
			if (itemParts.length >= 3)
				l3 = itemParts[2];
			// Example: "level|3|hard" calls logEvent("level", "3.hard"). "level|3" passes "3", and
			// a single part passes a null value.
			if (itemParts.length >= 3)
				l2 += "." + l3;
			logEvent(l1, l2);
		} catch (Exception e) {
		}
	}

	public synchronized void logEvent(String title, String value) {
		if (analytics == null)
			return;
		try {
			android.os.Bundle values = new android.os.Bundle();
			values.putString("Value", value);
			// Every event name gets the "A_" prefix, so title "level" logs "A_level".
			analytics.logEvent("A_" + title, values);
		} catch (Exception e) {
		}
	}

	// Expects "POST_SCORE|key|score".
	public synchronized void postScore(String value) {
		try {
			if (value == null)
				return;
			if (value.length() < 1)
				return;
			String[] itemParts = StringUtils.split(value, '|');
			if (itemParts == null)
				return;
			if (itemParts.length < 3)
				return;
			// Example: "POST_SCORE|best|1200" logs post_score with 1200 under key "best". A
			// non-numeric score throws inside the try and nothing is logged. Any other first token
			// is ignored.
			if (itemParts[0].equals("POST_SCORE")) {
				android.os.Bundle info = new android.os.Bundle();
				info.putLong(itemParts[1], Long.parseLong(itemParts[2]));
				analytics.logEvent("post_score", info);
			}
		} catch (Exception e) {
		}
	}

	public void loadSplashAd(QuarzoLauncher launcher){
		if (splashAd == null){
			// The launcher passed on the first call is kept. Later calls reuse this SplashAd even
			// if they pass a different launcher.
			splashAd = new SplashAd(launcher, StringDecoder.unscramble(launcher.config.splashAdUnit, "YOUR_DECODE_KEY")); 
		}
		splashAd.show(); 
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Analytics is set up after super.onCreate, so events arriving before this point are
		// dropped.
		initAnalytics();
	}
}
