package logging;

/** Log lines that work on every platform: through libGDX when it runs, else to the console. */
public class Log2 {

    public static void log(String tag, String message) {
        if (com.badlogic.gdx.Gdx.app != null)
            com.badlogic.gdx.Gdx.app.log(tag, message);
        else
            System.out.println(tag + ": " + message);
    }

    public static void error(String tag, String message) {
        if (com.badlogic.gdx.Gdx.app != null)
            com.badlogic.gdx.Gdx.app.error(tag, message);
        else
            System.err.println(tag + ": " + message);
    }
}
