/*
 * build() lays out a two-column table: the wrapped message spans both columns on the first row,
 * and yes and no share the second row. BaseDialog.open calls build, then packs, sizes and centres
 * the window. Both button listeners end with hide(), which removes the window and disposes its
 * textures.
 */
package ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

/**
 * A message with a yes and a no button. Yes runs the callback and closes; no only closes.
 */
public class ConfirmDialog extends BaseDialog {

    public interface ConfirmCallback {
        void onConfirm();
    }

    final String message;
    final String yesText;
    final String noText;
    final ConfirmCallback callback;

    public ConfirmDialog(Skin skin, String title, String message, String yesText, String noText, ConfirmCallback callback) {
        super(title, skin, "dialog");
        this.message = message;
        this.yesText = yesText;
        this.noText = noText;
        this.callback = callback;
    }

    @Override
    public void build(Stage stage) {
        // The same unit as LayoutMetrics.sizeUnit.
        float unit = Math.min(stage.getWidth(), stage.getHeight()) / 30f;
        pad(unit);
        // A scene2d Window draws its title inside its top padding, so three units leave the title
        // room.
        padTop(unit * 3);

        Label label = new Label(message, getSkin());
        label.setWrap(true);
        label.setAlignment(Align.center);
        // Wrapping needs a fixed width, so the label gets 70% of the stage width, for example 504
        // on a 720-wide stage.
        add(label).colspan(2).width(Math.round(stage.getWidth() * 0.7f)).padBottom(unit);
        row();

        TextButton yes = new TextButton(yesText, getSkin(), "button_big");
        yes.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The callback runs before hide(), while the dialog is still on its stage.
                callback.onConfirm();
                hide();
            }
        });
        TextButton no = new TextButton(noText, getSkin(), "button_big");
        no.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // A new TextButton starts at its preferred size, so a 200x80 button gets a 300x104 cell,
        // with half a unit of padding on each side.
        add(yes).size(yes.getWidth() * 1.5f, yes.getHeight() * 1.3f).pad(unit / 2);
        add(no).size(no.getWidth() * 1.5f, no.getHeight() * 1.3f).pad(unit / 2);
    }
}
