package ui;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.TorteRix.Utils.Application.QuarzoLauncher;

/**
 * The loading view laid over the game view until the game is ready. Built in the activity's
 * constructor, so it only keeps values until show() gets the views. advance() and hide() come from
 * the game's thread and post their work to the UI thread.
 */
public class SplashScreen {

    private final QuarzoLauncher launcher;
    private final int maxCount;
    private FrameLayout frame;
    private LinearLayout layout;
    private ProgressBar progressBar;

    public SplashScreen(QuarzoLauncher launcher, int maxCount) {
        this.launcher = launcher;
        this.maxCount = maxCount;
    }

    /** layout is already added to frame; the bar counts up to maxCount loading steps. */
    public void show(FrameLayout frame, LinearLayout layout, ProgressBar progressBar) {
        this.frame = frame;
        this.layout = layout;
        this.progressBar = progressBar;
        if (progressBar != null) {
            progressBar.setMax(maxCount);
            progressBar.setProgress(0);
        }
    }

    public void advance() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null)
                    progressBar.incrementProgressBy(1);
            }
        });
    }

    public void hide() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frame != null && layout != null)
                    frame.removeView(layout);
                layout = null;
                progressBar = null;
            }
        });
    }
}
