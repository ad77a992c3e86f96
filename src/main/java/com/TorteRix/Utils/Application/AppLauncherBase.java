/*
 * Holds an app's launch configuration as public mutable fields with defaults, grouped into nested
 * layout, icon, sound and reminder settings, plus lifecycle hooks that do nothing in this base.
 * The constructor requires only the name; every other value is set by assigning the field after
 * construction. Reminder scheduling reads targetActivity, layout.appNameRes and the icon resources
 * from here, and the billing manager reaches this object through its launcher.
 */
package com.TorteRix.Utils.Application;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.AppState;
import core.GameListener;

public class AppLauncherBase {

    public enum ScreenMode {FULL_SCREEN_IMMERSIVE, FULL_SCREEN, NORMAL_SCREEN, CUSTOMIZABLE}

    @NonNull
    public String adsAppId = "";

    @NonNull
    public String splashAdUnit = "";

    @NonNull
    public String rewardedAdUnit = "";

    @NonNull
    public String bannerAdUnit = "";

    @NonNull
    public String footer = "";

    public boolean appOpenAdEnabled = false;

    @Nullable
    public byte[] iconData = null;

    public int iconId = 0;

    public int timeoutSeconds = 60;
    public long delayMillis = 10000;

    public boolean showOnLock = false;
    public boolean repeat = false;
    public boolean remindersEnabled = false;
    /**
     * Component class for the reminder alarm intents; scheduling and cancelling both build their
     * intents from it, so both must see the same class for a cancel to match a scheduled alarm.
     */
    public @Nullable Class<?> targetActivity = null;

    public int maxCount = 10;
    public int adFreeRuns = 0;
    public ScreenMode screenMode = ScreenMode.FULL_SCREEN_IMMERSIVE;

    @NonNull
    public String tag = "";
    public final String name;


    public LayoutSettings layout = new LayoutSettings();
    public static class LayoutSettings {

        public int topMargin;
        public int bottomMargin;
        public int leftMargin;
        public int rightMargin;
        public int gravity;
        public int width;
        public int height;
        public int backgroundColor;
        public int textColor;
        /**
         * String resource of the app name; notifications use it as title, as fallback text and as
         * channel name, and a value of 0 makes showing a notification fail inside its try block.
         */
        public int appNameRes = 0;
        public int layoutRes = 0;
        public int titleRes = 0;
        public int iconRes = 0;
        /** View id of the ProgressBar inside the layoutRes splash. */
        public int progressId = 0;
        /** String resources: the message box of code 3 (with titleRes), and the no-video message. */
        public int messageRes = 0;
        public int okRes = 0;
        public int actionRes = 0;

    }

    public IconSettings icon = new IconSettings();
    public static class IconSettings {

        /**
         * appIconRes becomes the large notification icon and notificationIconRes the small one;
         * both travel through the reminder intent extras.
         */
        public int appIconRes = 0;
        public int notificationIconRes = 0;
    }

    public SoundSettings sound = new SoundSettings();
    public static class SoundSettings {

        public int soundRes;
        public int volume = 0;
    }

    public ReminderSettings vibration = new ReminderSettings();
    public static class ReminderSettings {

        public int mode = 0;
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
    }

    public AppLauncherBase(@NonNull String name) {

        this.name = name;
    }

    public void onCreate(Activity activity) { }

    /**
     * Returns false unless overridden.
     */
    public boolean isAdEnabled() { return false; }

    public void onResume(Activity activity) { }

    public void onPause(Activity activity) { }

    public void onStop(Activity activity) { }

    public void onDestroy(Activity activity) { }

    public void onBackPressed(Activity activity) {}

    /**
     * Calling the base version throws a NullPointerException, so a launcher that creates a game
     * has to override it.
     */
    public GameListener createGame(Activity activity, AppState state) { throw null; }
}
