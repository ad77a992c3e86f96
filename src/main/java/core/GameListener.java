package core;

import com.badlogic.gdx.Game;

import java.util.ArrayList;

/**
 * The game as the platform sees it: a libGDX Game that takes platform events and hands out the
 * reminders to schedule while it is in the background.
 */
public abstract class GameListener extends Game {

    /** Platform → game event (3 reward, 4 purchase, 6 restore none, 8 message). */
    public abstract int onEvent(int code, String value);

    /** Reminders to schedule on pause; null for none. */
    public abstract ArrayList<Notification> getNotifications();

    public static class Notification {
        public int id;
        public int delaySeconds;
        public String message;

        public Notification(int id, int delaySeconds, String message) {
            this.id = id;
            this.delaySeconds = delaySeconds;
            this.message = message;
        }
    }
}
