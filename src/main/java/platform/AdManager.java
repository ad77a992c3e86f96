package platform;

import android.view.View;
import android.view.ViewGroup;

import com.TorteRix.Utils.Application.QuarzoAppGlobal;
import com.TorteRix.Utils.Application.QuarzoLauncher;
import com.google.android.gms.ads.AdView;

/**
 * Shows, hides and reloads the banner of the current activity: the AdView in its content, present
 * when the launcher chose the banner layout. One per Application; init ties it to each new
 * activity. Calls may come from the game's thread, so view work is posted to the UI thread.
 */
public class AdManager {

    /** Least time between two banner reloads that are not forced. */
    private final int refreshSeconds;
    private volatile QuarzoLauncher launcher;
    private volatile AdView banner;
    private long lastLoad;

    public AdManager(int refreshSeconds) {
        this.refreshSeconds = refreshSeconds;
    }

    /** Called once the activity's content is set; the launcher has just loaded the banner. */
    public void init(QuarzoLauncher launcher) {
        this.launcher = launcher;
        this.banner = findBanner(launcher.getWindow().getDecorView());
        lastLoad = System.currentTimeMillis();
    }

    /** Loads the banner again with a request made now, e.g. after the consent choice changed. */
    public void refreshAds(QuarzoLauncher launcher, boolean force) {
        final AdView view = banner;
        long now = System.currentTimeMillis();
        if (view == null || (!force && now - lastLoad < refreshSeconds * 1000L))
            return;
        lastLoad = now;
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.loadAd(QuarzoAppGlobal.buildAdRequest(launcher));
            }
        });
    }

    public void hideBannerAd() {
        setBannerVisibility(View.INVISIBLE);
    }

    public void showBannerAd() {
        setBannerVisibility(View.VISIBLE);
    }

    private void setBannerVisibility(int visibility) {
        final QuarzoLauncher activity = launcher;
        final AdView view = banner;
        if (activity != null && view != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(visibility);
                }
            });
    }

    private static AdView findBanner(View view) {
        if (view instanceof AdView)
            return (AdView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AdView found = findBanner(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
