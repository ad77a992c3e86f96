/*
 * Shows a word as a row of overlapping letter tiles inside a dark banner, and recolours the banner
 * according to the puzzle's status. `setup` has to run first, because it creates `innerBounds` and
 * `background`, which `showWord` and `updateColor` use. Each `showWord` call schedules the
 * previous tiles for removal and adds new ones to the same table.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class WordBanner {

	Assets assets;
	Rectangle outerBounds;
	Rectangle innerBounds;
	Table table;
	Image background;

	public void setup(GameApp game, Stage stage, Table table, Rectangle bounds) {
		this.assets = game.getGameAssets();
		this.outerBounds = bounds;
		this.table = table;
		float height = stage.getHeight();
		float width = bounds.width;
		
		// The banner keeps 97.5% of the width and 80% of the height, centred; 400 by 100 bounds
		// give a 390 by 80 banner with padX = 5 and padY = 10.
		float useW = bounds.width * .975f;
		float useH = bounds.height * .80f;
		float padX = (bounds.width - useW) / 2; 
		float padY = (bounds.height - useH) / 2; 
		
		innerBounds = new Rectangle(bounds.x + padX, bounds.y + padY, useW, useH);
		
		TextureRegion opaque = assets.getRegion("rectrans2");
		Image background = new Image(opaque);
		background.setSize(innerBounds.width, innerBounds.height);
		background.setPosition(innerBounds.x, innerBounds.y);
		background.setTouchable(Touchable.disabled);
		background.setColor(Color.BLACK);
		table.addActor(background);
		this.background = background;
	}

	LayeredImage[] letterTiles = null; 
	
	public void showWord(String word) {
		
		// Old tiles are removed after a 0.05 second delay rather than at once, and null slots left
		// by spaces are skipped.
		if (letterTiles != null) {
			for (int i=0; i<letterTiles.length; i++) {
				if (letterTiles[i] != null) {
					letterTiles[i].addAction(Actions.sequence(Actions.delay(.05f), Actions.removeActor()));
				}
			}
		}
		
		float contrib = .5f;
		// Each letter advances by half a tile, so neighbouring tiles overlap. bh is the tile size
		// that fits the word across the width, capped by the height; for width 300 and 5 letters,
		// 300 / 5 / 0.5 = 120, which a height of 80 caps to bh = 80 with a step of tw = 40.
		float bh = Math.min((innerBounds.width / word.length()) / contrib, innerBounds.height);
		float tw = bh * contrib;
		float mw = innerBounds.width - (word.length() * tw); 
		// This centres the span from the first tile's left edge to the last tile's right edge; in
		// that example mw = 100 and cx = 50 - 20 = 30, so the tiles run from 30 to 270 of 300.
		float cx = mw / 2 - ((bh - tw) / 2);
		float cy = (innerBounds.height - bh) / 2;
		letterTiles = new LayeredImage[word.length()];
		for (int i=0; i<letterTiles.length; i++) {
			char symbol = word.charAt(i);
			// A space leaves a null slot and a gap one step wide.
			if (symbol == ' ') continue;
			float tx = innerBounds.x + cx + (i * tw);
			float ty = innerBounds.y + cy;
			String code = CharCodeUtil.toCode(symbol);
			LayeredImage tile = new LayeredImage(symbol, assets.getLetter(code, true)) ;
			letterTiles[i] = tile;
			tile.setSize(bh, bh);
			tile.setOrigin(tile.getWidth() / 2f, tile.getHeight() / 2f);
			// Centre alignment at tx plus half the size puts the tile's left edge at tx.
			tile.setPosition(tx + tile.getWidth() / 2f, ty + tile.getHeight() / 2f, Align.center);
			table.addActor(tile);
		}
	}

	public void updateColor(GameSave level) {
		if (level.puzzle != null) {
			int status = level.puzzle.getStatus();
			// A status of 0 or below leaves the colour as it is; 1 turns the banner green and any
			// other positive value turns it red.
			if (status > 0) {
				Color col = status == 1 ? Color.GREEN : Color.RED;
				background.setColor(col);
			}
		}
	}
	
}
