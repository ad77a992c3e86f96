package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;

public class ActorUtils {

    /**
     * Scales the actor, keeping its aspect ratio, to the largest size that fits the area with
     * bottomShare of the area's height left free below, and centres it in that part.
     */
    public static void fitActor(Actor actor, Rectangle area, float bottomShare) {
        float h = area.height * (1 - bottomShare);
        float scale = Math.min(area.width / actor.getWidth(), h / actor.getHeight());
        actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
        actor.setPosition(area.x + area.width / 2, area.y + area.height - h / 2, Align.center);
    }

    /**
     * Shrinks the label's font until its text fits the area, and centres it there.
     */
    public static void fit(Label label, Rectangle area) {
        float scale = Math.min(area.width / label.getPrefWidth(), area.height / label.getPrefHeight());
        if (scale < 1) {
            label.setFontScale(label.getFontScaleX() * scale);
        }
        label.setAlignment(Align.center);
        label.setBounds(area.x, area.y, area.width, area.height);
    }

    /**
     * Shrinks the label's font so its text is at most width wide.
     */
    public static void fitLabelWidth(Label label, float width) {
        if (label.getPrefWidth() > width) {
            label.setFontScale(label.getFontScaleX() * width / label.getPrefWidth());
        }
    }

    /**
     * Height of the label's text, wrapped at width; 0 measures it unwrapped.
     */
    public static float measureLabel(Label label, float width) {
        if (width > 0) {
            label.setWidth(width);
        }
        return label.getPrefHeight();
    }

    /**
     * Wraps the label at the text width the dialogs use: 85% of the screen width, 65% in
     * landscape.
     */
    public static void wrapLabel(Label label, Cell<?> cell) {
        float w = Gdx.graphics.getWidth();
        label.setWrap(true);
        label.setAlignment(Align.center);
        cell.width(Math.round(w * (w > Gdx.graphics.getHeight() ? 0.65f : 0.85f)));
    }

    /**
     * A copy of the button's own style (its backgrounds stay) with the font and font colour of text.
     */
    public static TextButton.TextButtonStyle createStyle(TextButton button, TextButton.TextButtonStyle text) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(button.getStyle());
        style.font = text.font;
        style.fontColor = text.fontColor;
        return style;
    }
}
