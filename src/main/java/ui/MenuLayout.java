package ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class MenuLayout {

    /**
     * Stretches the areas vertically so that the band from0..from1 of the stage height (fractions)
     * becomes to0..to1, for example to take over the space kept free at the bottom.
     */
    public static void arrange(Stage stage, float from0, float from1, float to0, float to1, Rectangle... areas) {
        float h = stage.getHeight();
        float k = (to1 - to0) / (from1 - from0);
        for (Rectangle area : areas) {
            area.y = to0 * h + (area.y - from0 * h) * k;
            area.height *= k;
        }
    }
}
