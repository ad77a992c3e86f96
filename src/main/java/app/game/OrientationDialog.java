/*
 * Shows three image buttons, drawn from the atlas regions named orientation0 to orientation2.
 * Clicking one sets the game orientation to that index, passes "orientation" to the listener and
 * hides the dialog. The close button below hides the dialog and changes nothing.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import ui.BaseDialog;
import ui.ResultListener;

public class OrientationDialog extends BaseDialog {

	GameApp game;
	ResultListener listener;

	public OrientationDialog(GameApp game1, ResultListener listener) {
		super(game1.translate("window_orientation_title"), game1.getSkin(), "dialog");
		this.game = game1;
		this.listener = listener;
	}

	@Override
	public void build(Stage stage) {

		pad(game.sizeUnit);
		padTop(game.sizeUnit * 3);

		Skin skin = getSkin();

		Table table = new Table(skin);
		this.add(table).expand().fill();

		this.row();
		Table table2 = new Table(skin);
		add(table2);

		Table table3 = new Table(skin);
		// Each button is a square six size units on a side, rounded to whole units.
		float s = Math.round(game.sizeUnit * 6);
		for (int i = 0; i < 3; i++) {
			// Because every button starts a new row, the three buttons stack vertically.
			table3.row().colspan(3);
			final int index = i;
			String name = "orientation" + i;
			TextureAtlas.AtlasRegion tr = game.getGameAssets().atlas.findRegion(name);
			final ImageButton button = new ImageButton(new TextureRegionDrawable(tr));
			button.pad(game.sizeUnit);
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The orientation is set before the listener runs, so the listener already
					// sees the new value, and a null listener is skipped.
					game.setOrientation(index);
					if (listener != null) {
						listener.onResult("orientation");
					}
					hide();
				}
			});
			table3.add(button).size(s, s);
		}

		ScrollPane sp = new ScrollPane(table3, skin);
		sp.setScrollbarsOnTop(true);
		table.add(sp);
		Actor close = new TextButton(game.translate("but_label_close"), skin, "button_big");
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hide();
			}
		});
		// The close button is stretched to 1.5 times its current width and 1.3 times its current
		// height.
		table2.add(close).size(close.getWidth() * 1.5f, close.getHeight() * 1.3f).padTop(game.sizeUnit);

	}

}
