package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ScreenMetrics {

    /**
     * The stage area between the fractions x0..x1 of its width and y0..y1 of its height, y from
     * the bottom.
     */
    public static Rectangle relativeRect(Stage stage, float x0, float x1, float y0, float y1) {
        float w = stage.getWidth();
        float h = stage.getHeight();
        return new Rectangle(x0 * w, y0 * h, (x1 - x0) * w, (y1 - y0) * h);
    }

    /**
     * Height of the screen cut-out (notch) at the top.
     */
    public static float getTopInset() {
        return Gdx.graphics.getSafeInsetTop();
    }

    /**
     * Width of the unsafe screen edges left and right together.
     */
    public static float getExtraWidth() {
        return Gdx.graphics.getSafeInsetLeft() + Gdx.graphics.getSafeInsetRight();
    }

    /**
     * Height of the unsafe screen edge at the top.
     */
    public static float getExtraHeight() {
        return Gdx.graphics.getSafeInsetTop();
    }
}
