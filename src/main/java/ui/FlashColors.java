package ui;

import com.badlogic.gdx.graphics.Color;

import java.util.Random;

public class FlashColors {

    /**
     * A random bright, opaque colour for a flash.
     */
    public static Color pickColor(Random random) {
        return new Color(1f, 1f, 1f, 1f).fromHsv(random.nextFloat() * 360f, 0.6f, 1f);
    }
}
