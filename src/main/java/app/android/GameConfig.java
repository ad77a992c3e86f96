package app.android;

import android.app.Activity;

import com.TorteRix.Utils.Application.AppLauncherBase;

import app.game.AppGame;
import core.AppState;
import core.GameListener;

/**
 * The launcher settings of this game. The ad-unit and key strings are placeholders of this
 * project, not real ids.
 */
public class GameConfig extends AppLauncherBase {

    public GameConfig() {
        // The game profile name: prefs "hangman_prefs" are shared by the launcher and the game.
        super("hangman");
        adsAppId = "test-ads-app-id";
        splashAdUnit = "test-splash-unit";
        rewardedAdUnit = "test-rewarded-unit";
        bannerAdUnit = "test-banner-unit";
        footer = "test-billing-key";
        remindersEnabled = true;
        targetActivity = ReminderService.class;
        layout.layoutRes = R.layout.splash;
        layout.progressId = R.id.progress;
        layout.appNameRes = R.string.app_name;
        layout.titleRes = R.string.app_name;
        layout.messageRes = R.string.app_name;
        layout.okRes = android.R.string.ok;
        layout.actionRes = R.string.no_video;
        icon.appIconRes = R.mipmap.ic_launcher;
        icon.notificationIconRes = R.drawable.ic_notification;
    }

    @Override
    public GameListener createGame(Activity activity, AppState state) {
        return new AppGame(name, state);
    }
}
