package layout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.GameApp;

/**
 * Layout units taken from the screen size, so the UI scales with the device.
 */
public class LayoutMetrics {

    public float padding;
    public float spacing;
    public float sizeUnit;
    public float widthUnit;
    public float heightUnit;
    public float lineHeight;

    /**
     * Needs the game's skin: lineHeight is the line height of its default label font. For
     * example, a 1080x1920 screen gives sizeUnit 36, spacing 30, padding 24, widthUnit 21.6 and
     * heightUnit 38.4.
     */
    public void attach(GameApp game) {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();
        float side = Math.min(w, h);
        sizeUnit = side / 30f;
        spacing = side / 36f;
        padding = side / 45f;
        widthUnit = w / 50f;
        heightUnit = h / 50f;
        lineHeight = game.getSkin().get(Label.LabelStyle.class).font.getLineHeight();
    }
}
