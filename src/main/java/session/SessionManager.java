package session;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;

import java.util.UUID;

/**
 * This run's user session: an id for purchase analytics, and applying a premium change to the
 * running activity.
 */
public class SessionManager {

    private static String userId = null;

    /** After ads were removed: hides the banner shown this run. */
    public static void refresh(final QuarzoLauncher launcher) {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((QuarzoAppGlobal) launcher.getApplication()).adManager.hideBannerAd();
            }
        });
    }

    /** A random id, made once per run. */
    public static synchronized String getUserId() {
        if (userId == null)
            userId = UUID.randomUUID().toString();
        return userId;
    }
}
