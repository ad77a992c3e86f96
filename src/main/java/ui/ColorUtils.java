package ui;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {

    /**
     * A new colour with r, g and b multiplied by factor; alpha and the given colour are unchanged.
     */
    public static Color shade(Color color, float factor) {
        return new Color(color.r * factor, color.g * factor, color.b * factor, color.a);
    }
}
