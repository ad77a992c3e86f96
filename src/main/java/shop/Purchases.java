package shop;

import com.badlogic.gdx.Preferences;

import java.util.Locale;

/**
 * The free wheel timer: when the next spin is due, and the second chance that a rewarded video
 * gives once per spin. Everything is kept in the preferences passed in.
 */
public class Purchases {

    static final long WHEEL_WAIT_SECONDS = 4 * 60 * 60;

    final Preferences prefs;
    /** Time in milliseconds from which a spin is available; 0 lets a new player spin at once. */
    long nextSpinTime;
    /** A video gave a second chance that has not been spun yet. */
    boolean chanceGranted;
    /** The second chance was used for the current spin, so no video is offered for it. */
    boolean videoUsed;

    public Purchases(Preferences prefs) {
        this.prefs = prefs;
    }

    public void initialize() {
        nextSpinTime = prefs.getLong("wheel_next_spin", 0);
        chanceGranted = prefs.getBoolean("wheel_chance", false);
        videoUsed = prefs.getBoolean("wheel_video_used", false);
    }

    public boolean isAvailable() {
        return System.currentTimeMillis() >= nextSpinTime;
    }

    public int getSecondsLeft() {
        long left = nextSpinTime - System.currentTimeMillis();
        return left <= 0 ? 0 : (int) ((left + 999) / 1000);
    }

    /** Time left as "h:mm:ss". */
    public String getWheelTimeLeft() {
        int s = getSecondsLeft();
        return String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Called when the wheel stops. A spin that was due starts the cooldown and decides whether its
     * result may offer a video; a respin inside the cooldown only restarts the cooldown.
     */
    public void markSpinUsed() {
        if (isAvailable()) {
            videoUsed = chanceGranted;
            chanceGranted = false;
        }
        nextSpinTime = System.currentTimeMillis() + WHEEL_WAIT_SECONDS * 1000;
        saveState();
    }

    /** A rewarded video was watched: one more spin is due now, and no further video is offered. */
    public void markWheelSpun() {
        nextSpinTime = System.currentTimeMillis();
        chanceGranted = true;
        videoUsed = true;
    }

    public boolean canWatchVideo() {
        return !videoUsed;
    }

    public void saveState() {
        prefs.putLong("wheel_next_spin", nextSpinTime);
        prefs.putBoolean("wheel_chance", chanceGranted);
        prefs.putBoolean("wheel_video_used", videoUsed);
        prefs.flush();
    }
}
