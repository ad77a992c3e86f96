package app.desktop;

import app.game.AppGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import core.AppState;

import javax.swing.JOptionPane;

/** Desktop start: the real game with a plain AppState (no platform behind it). */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hangman");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new AppGame("hangman", new AppState() {
            // Messages for the player (e.g. a refused word) show in a Swing box, as a toast would.
            @Override
            public void showMessage(final String text) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JOptionPane.showMessageDialog(null, text);
                    }
                }).start();
            }

            // LWJGL3 cancels every text input at once, so names and words are asked in a Swing box.
            @Override
            public void showTextInput(final Input.TextInputListener listener, final String title, final String text, String hint) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String value = JOptionPane.showInputDialog(null, title, text);
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (value == null)
                                    listener.canceled();
                                else
                                    listener.input(value);
                            }
                        });
                    }
                }).start();
            }
        }), config);
    }
}
