package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Gives a text button new backgrounds. Every call sets a fresh style, so shared skin styles are
 * never changed.
 */
public class ButtonStyler {

    public enum ButtonStyle {
        STYLE_CUSTOM, STYLE_TRANSPARENT, STYLE_GREEN
    }

    /**
     * Backgrounds from the styles atlas: regions "transparent_up"/"transparent_down" or
     * "green_up"/"green_down".
     */
    public static void apply(TextButton button, ButtonStyle style, TextureAtlas styles) {
        String name = style == ButtonStyle.STYLE_GREEN ? "green" : "transparent";
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(button.getStyle());
        buttonStyle.up = new TextureRegionDrawable(styles.findRegion(name + "_up"));
        buttonStyle.down = new TextureRegionDrawable(styles.findRegion(name + "_down"));
        buttonStyle.checked = null;
        button.setStyle(buttonStyle);
    }

    /**
     * STYLE_CUSTOM: the white region "button_white" of the atlas, tinted with fill (pressed: shade)
     * inside an outline of the same region tinted with outline.
     */
    public static void apply(TextButton button, ButtonStyle style, TextureAtlas atlas, Color fill, Color shade, Color outline) {
        TextureRegion region = atlas.findRegion("button_white");
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(button.getStyle());
        buttonStyle.up = tinted(buttonStyle.up, region, fill, outline);
        buttonStyle.down = tinted(buttonStyle.up, region, shade, outline);
        buttonStyle.checked = null;
        button.setStyle(buttonStyle);
    }

    /**
     * Uses the named skin font for the button's text.
     */
    public static void setFont(TextButton button, String fontName) {
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(button.getStyle());
        buttonStyle.font = button.getSkin().getFont(fontName);
        button.setStyle(buttonStyle);
    }

    /**
     * Keeps the paddings of old, so the text sits where it did.
     */
    private static Drawable tinted(Drawable old, final TextureRegion region, final Color fill, final Color outline) {
        BaseDrawable drawable = new BaseDrawable() {
            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                Color color = batch.getColor();
                float r = color.r, g = color.g, b = color.b, a = color.a;
                float edge = Math.min(width, height) * 0.05f;
                batch.setColor(outline.r * r, outline.g * g, outline.b * b, outline.a * a);
                batch.draw(region, x, y, width, height);
                batch.setColor(fill.r * r, fill.g * g, fill.b * b, fill.a * a);
                batch.draw(region, x + edge, y + edge, width - 2 * edge, height - 2 * edge);
                batch.setColor(r, g, b, a);
            }
        };
        if (old != null) {
            drawable.setPadding(old.getTopHeight(), old.getLeftWidth(), old.getBottomHeight(), old.getRightWidth());
            drawable.setMinSize(old.getMinWidth(), old.getMinHeight());
        }
        return drawable;
    }
}
