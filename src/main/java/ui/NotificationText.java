package ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * Explanatory text wrapped to the width w, on a background, at least h high.
 */
public class NotificationText extends Table {

    public NotificationText(Skin skin) {
        super(skin);
    }

    public void setup(float w, float h, String text, Drawable background) {
        setBackground(background);
        Label label = new Label(text, getSkin(), "label_small");
        label.setWrap(true);
        label.setAlignment(Align.left);
        add(label).width(w - h / 4).minHeight(h).pad(h / 8);
    }
}
