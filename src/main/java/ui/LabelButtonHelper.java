package ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * Puts an icon or a label over a laid-out button. They are added to the button's parent, in its
 * coordinates, and let touches through to the button.
 */
public class LabelButtonHelper {

    /**
     * A square icon size times the button height, centred at (fx, fy) fractions of the button.
     */
    public static Image addIcon(TextButton button, TextureRegion region, float size, float fx, float fy) {
        float side = button.getHeight() * size;
        Image image = new Image(region);
        image.setScaling(Scaling.fit);
        image.setSize(side, side);
        image.setPosition(button.getX() + button.getWidth() * fx, button.getY() + button.getHeight() * fy, Align.center);
        image.setTouchable(Touchable.disabled);
        button.getParent().addActor(image);
        return image;
    }

    /**
     * A label as wide as the button, placed at (fx, fy) fractions of the button with the given
     * alignment; its text keeps that alignment when it changes.
     */
    public static Label addLabel(TextButton button, String text, Skin skin, String style, float fx, float fy, int align) {
        Label label = new Label(text, skin, style);
        label.setAlignment(align);
        label.setSize(button.getWidth(), label.getPrefHeight());
        label.setPosition(button.getX() + button.getWidth() * fx, button.getY() + button.getHeight() * fy, align);
        label.setTouchable(Touchable.disabled);
        button.getParent().addActor(label);
        return label;
    }
}
