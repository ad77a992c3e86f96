package platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.Toast;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import app.android.R;
import util.StringUtils;

/**
 * Android helpers for the launcher: start-up preferences, consent, messages and outside links.
 * Everything that touches views is posted to the UI thread, since the game calls in from its own.
 */
public class AppUtils {

    /** Applies the saved settings that act on the activity: the orientation picked in the game. */
    public static void initPrefs(Activity activity, String prefsName) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        applyOrientation(activity, prefs.getInt("config_orientation", 0));
    }

    /** 0 follows the device, 1 is portrait, 2 is landscape (the order of OrientationDialog). */
    public static void applyOrientation(final Activity activity, int index) {
        final int orientation = index == 1 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : index == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setRequestedOrientation(orientation);
            }
        });
    }

    /** True when ads were removed by a purchase (the flag AppState.setPremium stores). */
    public static boolean isAdFree(QuarzoLauncher launcher) {
        return createState(launcher).getBoolean("premium", false);
    }

    /**
     * Stores when this launch happened. The run itself is counted by the game (RunsCounter, in the
     * same preferences file), so counting it here too would count every start twice.
     */
    public static void saveLaunchState(Activity activity, String prefsName, int iconId) {
        SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefs.edit().putLong("last_launch", System.currentTimeMillis()).apply();
    }

    /** libGDX preferences over the SharedPreferences "<config name>_prefs". */
    public static Preferences createState(QuarzoLauncher launcher) {
        return new AndroidPreferences(launcher.getSharedPreferences(launcher.config.name + "_prefs", Context.MODE_PRIVATE));
    }

    /** Asks again whether ads may be tailored; the answer goes to handleConsentResult. */
    public static void showPrivacyForm(Activity activity) {
        final QuarzoLauncher launcher = (QuarzoLauncher) activity;
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(launcher)
                        .setTitle(R.string.privacy_title)
                        .setMessage(R.string.privacy_message)
                        .setPositiveButton(R.string.privacy_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleConsentResult(launcher, Activity.RESULT_OK);
                            }
                        })
                        .setNegativeButton(R.string.privacy_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleConsentResult(launcher, Activity.RESULT_CANCELED);
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Stores the answer under the keys ConsentDialogs uses (RESULT_OK = relevant ads) and reloads
     * the ads with it.
     */
    public static void handleConsentResult(QuarzoLauncher launcher, int resultCode) {
        launcher.getSharedPreferences(launcher.config.name + "_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("cookies_isFirstRun", false)
                .putBoolean("cookies_setNoRelevantAds", resultCode != Activity.RESULT_OK)
                .apply();
        ((QuarzoAppGlobal) launcher.getApplication()).adManager.refreshAds(launcher, true);
    }

    /** Said when no rewarded video can be shown. */
    public static void showFallbackMessage(QuarzoLauncher launcher, int messageRes) {
        showToast(launcher, launcher.getString(messageRes));
    }

    /** Opens the app's store page. */
    public static void showRatingPrompt(QuarzoLauncher launcher) {
        openLink(launcher, "market://details?id=" + launcher.getPackageName());
    }

    /** A message box; an empty value shows the configured message. */
    public static void showDialog(final QuarzoLauncher launcher, final String value, final int titleRes, final int messageRes, final int okRes) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(launcher)
                        .setTitle(titleRes)
                        .setMessage(StringUtils.isEmpty(value) ? launcher.getString(messageRes) : value)
                        .setPositiveButton(okRes, null)
                        .show();
            }
        });
    }

    public static void showToast(final QuarzoLauncher launcher, final String text) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(launcher, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void openBrowser(QuarzoLauncher launcher, String url) {
        openLink(launcher, url);
    }

    public static void openEmail(QuarzoLauncher launcher, String address) {
        launcher.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    /** Shares the text; without one, the app's name and store link. */
    public static void shareText(QuarzoLauncher launcher, String text) {
        if (StringUtils.isEmpty(text))
            text = launcher.getString(launcher.config.layout.appNameRes) + " https://play.google.com/store/apps/details?id=" + launcher.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        launcher.startActivity(Intent.createChooser(intent, null));
    }

    public static void openLink(QuarzoLauncher launcher, String url) {
        launcher.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
