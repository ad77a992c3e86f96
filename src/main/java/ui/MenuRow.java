/*
 * Builds a touchable table row from a square icon and a two-line text block, sized from the row
 * width w and height h given to setup. The constructor only attaches the skin. Each setup call
 * appends the cells.
 */
package ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A clickable row: an icon, then a title above a wrapped description.
 */
public class MenuRow extends Table {

    public MenuRow(Skin skin) {
        super(skin);
    }

    public void setup(float w, float h, TextureRegion region, String title, String description, Drawable background) {
        if (background != null) {
            setBackground(background);
        }
        // Lets the whole row receive touches, not just its children.
        setTouchable(Touchable.enabled);
        float side = h * 0.75f;
        Image icon = new Image(region);
        icon.setScaling(Scaling.fit);
        Label titleLabel = new Label(title, getSkin());
        Label descriptionLabel = new Label(description, getSkin(), "label_small");
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.left);
        Table texts = new Table();
        texts.add(titleLabel).left();
        texts.row();
        // The width leaves room for the icon and its padding. For h = 80, side is 60 and the
        // padding is 20, so the description wraps at w - 80.
        texts.add(descriptionLabel).width(w - side - h / 4).left();
        add(icon).size(side, side).top().padRight(h / 4);
        add(texts).expandX().left();
    }
}
