/*
 * Builds a dialog listing text options, where the entry at index `selected` shows a tick icon and
 * every other entry a grey circle. Clicking an entry passes its index to the listener and hides
 * the dialog, while the close button hides it without reporting anything. The options form a
 * vertically scrolling column with thin grey bars between them, placed above a row that holds only
 * the close button. `build` reads the options, the selected index and the listener stored by the
 * constructor.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.BaseDialog;
import ui.OptionButton;

public class ChoiceDialog extends BaseDialog {

	/**
	 * Receives the zero-based position in `options` of the entry that was clicked.
	 */
	public interface OptionPickedListener {
		void onSelect(int num);
	}

	GameApp game;
	OptionPickedListener listener;
	String[] options;
	/**
	 * Index in `options` that gets the tick icon; a value outside 0 to options.length - 1 leaves
	 * every entry with the circle.
	 */
	int selected;

	public ChoiceDialog(GameApp game, OptionPickedListener listener, String name, String[] options, int selected) {
		super(name, game.getSkin(), "dialog");
		this.game = game;
		this.listener = listener;
		this.options = options;
		this.selected = selected;
	}

	@Override
	public void build(Stage stage) {

		// A single gray pixel that each separator `Image` stretches to bar size; it is disposed
		// only after the last `texture(pixmap)` call.
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.GRAY);
		pixmap.fill();

		pad(game.sizeUnit);
		padTop(game.sizeUnit * 3);

		Skin skin = getSkin();

		// `table` fills the dialog and holds the scrolling list, and `table2`, on the row below,
		// holds only the close button.
		Table table = new Table(skin);
		this.add(table).expand().fill();

		this.row();
		Table table2 = new Table(skin);
		add(table2);

		Table table3 = new Table(skin);

		// Every option button is w by h, and every separator shares the width w.
		float w = Math.round(game.padding * 25);
		float h = Math.round(game.spacing * 2.2f);

		TextureRegion tr = game.getGameAssets().getRegion("grey_circle");
		TextureRegion trTick = game.getGameAssets().getRegion("blue_boxTick");

		for (int i = 0; i < options.length; i++) {
			// The click listener captures this final copy, so each listener reports its own entry
			// instead of the loop counter.
			final int index = i;
			String s = options[i];
			final OptionButton button = new OptionButton(skin);
			button.pad(game.sizeUnit);
			TextureRegion region = i == this.selected ? trTick : tr;
			button.setup(w, h, s, region, null, h * .75f);
			button.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// With a null listener the click reports nothing but still hides the dialog.
					if (listener != null) {
						listener.onSelect(index);
					}
					hide();
				}
			});
			table3.row();
			Image im = new Image(texture(pixmap));
			// Separator height is h / 100 but never below 1, so a bar stays visible even on small
			// layouts; for example, h = 60 gives 0.6, which is raised to 1.
			table3.add(im).size(w, Math.max(1f, h / 100)).pad(game.sizeUnit / 4f);
			table3.row();
			table3.add(button).size(w, h).padLeft(game.sizeUnit / 4f).padRight(game.sizeUnit / 4f);
		}

		// This closing bar below the last option gives every entry a bar both above and below it.
		table3.row();
		Image im2 = new Image(texture(pixmap));
		pixmap.dispose();
		table3.add(im2).size(w, Math.max(1f, h / 100)).pad(game.sizeUnit / 4f);

		ScrollPane sp = new ScrollPane(table3, skin, "scrollpane_transparent");
		// Horizontal scrolling is disabled and vertical scrolling is allowed, so a long list only
		// moves up and down.
		sp.setScrollingDisabled(true, false);
		table.add(sp);
		Actor close = new TextButton(game.translate("but_label_close"), skin, "button_normal");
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
