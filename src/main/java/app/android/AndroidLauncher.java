package app.android;

import com.TorteRix.Utils.Application.QuarzoLauncher;

/** The Android start: the launcher activity with this game's config. */
public class AndroidLauncher extends QuarzoLauncher {

    public AndroidLauncher() {
        super(new GameConfig());
    }
}
