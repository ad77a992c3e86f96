package platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.TorteRix.Utils.Application.QuarzoLauncher;

/**
 * Reads the consent choice that ConsentDialogs (libGDX prefs "<profile>_prefs") or the privacy
 * form stored. On Android both go to the SharedPreferences "<config name>_prefs", the same file
 * because the config name is the game profile name.
 */
public class ConsentHelper {

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(((QuarzoLauncher) activity).config.name + "_prefs", Context.MODE_PRIVATE);
    }

    /** Whether this install has answered the consent question. */
    public static boolean hasConsent(QuarzoLauncher launcher) {
        return !prefs(launcher).getBoolean("cookies_isFirstRun", true);
    }

    /** True when the user chose less relevant ads; ad requests then carry npa=1. */
    public static boolean needsNonPersonalizedAds(Activity activity) {
        return prefs(activity).getBoolean("cookies_setNoRelevantAds", false);
    }
}
