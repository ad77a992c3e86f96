package ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A clickable row: text on the left, an icon on the right.
 */
public class OptionButton extends Table {

    Label label;
    Image icon;

    public OptionButton(Skin skin) {
        super(skin);
    }

    /**
     * iconSize 0 gives the icon three quarters of the row height h.
     */
    public void setup(float w, float h, String text, TextureRegion region, Drawable background, float iconSize) {
        if (background != null) {
            setBackground(background);
        }
        setTouchable(Touchable.enabled);
        float side = iconSize > 0 ? iconSize : h * 0.75f;
        label = new Label(text, getSkin());
        label.setAlignment(Align.left);
        icon = new Image(region);
        icon.setScaling(Scaling.fit);
        add(label).expandX().fillX().left();
        add(icon).size(side, side).right();
    }

    /**
     * Shows new text and a new icon.
     */
    public void update(String text, TextureRegion region) {
        label.setText(text);
        icon.setDrawable(new TextureRegionDrawable(region));
    }
}
