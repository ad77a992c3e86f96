package ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * A 0 to 100 slider with its value shown as a percent label on the right.
 */
public class VolumeSlider extends Table {

    Slider slider;
    Label percentLabel;

    public VolumeSlider(Skin skin) {
        super(skin);
    }

    /**
     * The label takes labelWidth of the row width w.
     */
    public Slider createSlider(float w, float h, Drawable background, float labelWidth) {
        setBackground(background);
        slider = new Slider(0, 100, 1, false, getSkin());
        percentLabel = new Label("", getSkin());
        percentLabel.setAlignment(Align.right);
        add(slider).width(w - labelWidth).expandX().fillX();
        add(percentLabel).width(labelWidth);
        return slider;
    }

    /**
     * Moves the slider and the label.
     */
    public void setPercent(float percent) {
        slider.setValue(percent);
        showPercent(percent);
    }

    /**
     * Updates only the label.
     */
    public void showPercent(float percent) {
        percentLabel.setText(Math.round(percent) + "%");
    }
}
