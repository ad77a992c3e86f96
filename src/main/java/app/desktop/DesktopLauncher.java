package app.desktop;

import app.game.AppGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import core.AppState;

/** Desktop start: the real game with a plain AppState (no platform behind it). */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hangman");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new AppGame("hangman", new AppState()), config);
    }
}
