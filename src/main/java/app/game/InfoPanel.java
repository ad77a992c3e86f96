/*
 * Draws a translucent background over the given bounds and, in versus mode, a two-player header
 * showing each player's avatar, name and count from `countMarked`. The player whose turn it is
 * appears tinted green. `setup` has to run before `update`, because `update` reads the game,
 * assets, bounds and table that `setup` stores. The labels are created on the first versus-mode
 * `update`, and later calls only rewrite their text.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import ui.LayoutUtil;

public class InfoPanel {

	BaseScreen screen;
	GameApp game;
	Assets assets;
	Rectangle bounds;
	Table table;
	Label[] nameLabels;
	Label[] valueLabels;

	public InfoPanel(BaseScreen r) {
		screen = r;
	}
	
	/**
	 * Stores the references that `update` relies on and adds the background as the first actor in
	 * `table1`.
	 */
	public void setup(GameApp game1, Table table1, Rectangle bounds) {
		game = game1;
		assets = game.getGameAssets();
		this.bounds = bounds;
		this.table = table1;
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		// A single pixel filled with a fixed RGBA colour, stretched to `bounds` to serve as the
		// background.
		pixmap.setColor(new Color(0x20206080));
		pixmap.fill();
		Actor background = new Image(screen.texture(pixmap));
		pixmap.dispose();
		background.setPosition(bounds.x, bounds.y);
		background.setSize(bounds.width, bounds.height);
		table1.addActor(background);
		
		Gdx.graphics.getWidth();
	}
	
	public void update(GameSave level) {
		// Labels are built once, on the first `update` in versus mode, and every later call reuses
		// them.
		if (level.mode == GameSave.MODE_VERSUS && (nameLabels == null || valueLabels == null)) {
			nameLabels = new Label[2];
			valueLabels = new Label[2];
			float avail = bounds.getHeight();
			// Avatars are 85% of the panel height and centred vertically; for a panel 100 high, h
			// = 85 and y = bounds.y + 7.5.
			float h = (avail * .85f);
			float y = bounds.y + (bounds.getHeight()/2) - (h/2);
			for (int i=0; i<2; i++) {
				// Each player gets half the panel width: player 0 starts at the left edge and
				// player 1 at the midpoint, both inset by a quarter size unit.
				float x = bounds.x + (bounds.width/2 * i) + game.sizeUnit/4f;
				
				String iconName = (i == 0) ? level.firstAvatar : level.secondAvatar;
				String name = (i == 0) ? level.firstName : level.secondName;
				Actor img = new Image(assets.getRegion(iconName));
				img.setSize(h, h);
				img.setPosition(x, y);
				table.addActor(img);
				Label label = new Label(name, game.getSkin(), "label_outline");
				label.setFontScale(.75f);
				label.setX(x + h + game.sizeUnit/4f);
				LayoutUtil.alignVertically(label, img);
				table.addActor(label);
				nameLabels[i] = label;
				// `GameSave` numbers players from 1, so panel slot i reads player i + 1.
				Label label2 = new Label(""+level.countMarked(i + 1), game.getSkin(), "label_outline");
				label2.setFontScale(.75f);
				// The count is placed after the name using the name's width at creation time, so
				// later name changes do not move it.
				label2.setX(x + h + label.getWidth() + game.sizeUnit);
				LayoutUtil.alignVertically(label2, img);
				table.addActor(label2);
				valueLabels[i] = label2;
			}

		}
		
		for (int i=0; i<2; i++) {
			// The player whose turn it is gets highlighted except in phase 2. The tint is written
			// as libGDX colour markup, which only takes effect if the font has markup enabled.
			boolean highlight = level.phase != 2 && level.turn == i+1;
			String clrName = highlight ? "[#90FF90]" : "";
			String clrClear = highlight ? "[]" : "";
			String name = (i==0) ? level.firstName : level.secondName;
			String value = "" + (level.countMarked(i+1));
			nameLabels[i].setText(clrName + name + clrClear);
			valueLabels[i].setText(clrName + value + clrClear);
		}
	}

}
