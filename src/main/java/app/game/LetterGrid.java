/*
 * Lays out a grid of letter tiles from a board layout, each tile with two glow overlays that start
 * out invisible, and sends tile clicks to a `LetterScorer` through `keyHandler`. Typed characters
 * are upper-cased and matched to the first tile carrying that symbol, and that tile is pressed
 * only if it is enabled. Each tile is named from its symbol's code, which is how `tileBounds`,
 * `markTile` and `applyColors` find it in the table later. `lock` makes typed keys be ignored and
 * stops every tile listening for clicks.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class LetterGrid {

	/**
	 * Colours returned by `colorFor` for kinds 1 to 4; the third and fourth are not fully opaque.
	 */
	private static final Color colorOne = new Color(0x40da40ff); // green
	private static final Color colorTwo = new Color(0xea4040ff); // red
	private static final Color colorThree = new Color(0x606060b0); // grey
	private static final Color colorFour = new Color(0xe4ff3db0); // yellow

	Assets assets;
	Table table;
	/**
	 * Set by `lock`; while it is true, typed keys are refused, and no shown code clears it.
	 */
	boolean locked = false;

	ArrayList<WheelButton> tiles;

	/**
	 * Only the first tile with a matching symbol counts: if that tile is disabled, the key is
	 * refused even when a later tile has the same symbol. Returning true tells the stage that the
	 * key was handled.
	 */
	private boolean handleKey(char symbol) {
		if (locked) {
			return false;
		}
		for (int i = 0; i < tiles.size(); i++) {
			WheelButton b = tiles.get(i);
			if (b.symbol == symbol) {
				if (b.enabled) {
					b.setPressed(true);
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Always reports the click as handled, whether or not a scorer is set, and the score returned
	 * by `letterScore` is discarded.
	 */
	private boolean dispatchKey(char symbol) {
		if (onLetter != null) {
			onLetter.letterScore(symbol);
		}
		return true;
	}

	WheelButton.ClickHandler keyHandler = new WheelButton.ClickHandler() {
		@Override
		public boolean onClick(WheelButton b, char symbol) {
			return dispatchKey(symbol);
		}
	};

	/**
	 * May be null, in which case `dispatchKey` does nothing.
	 */
	LetterScorer onLetter;

	public interface LetterScorer {
		int letterScore(char chr);
	}

	public void setup(GameApp game, Stage stage, Table table, Rectangle bounds, int variant,
			LetterScorer onLetter) {

		this.assets = game.getGameAssets();
		this.table = table;
		this.onLetter = onLetter;

		float height = stage.getHeight();
		float width = bounds.width;

		tiles = new ArrayList<WheelButton>();

		// A null layout leaves `tiles` empty, so nothing is drawn, but the key listener is still
		// installed.
		char[][] layout = BoardLoader.buildLayout(game.getSettings(), variant);

		if (layout != null) {

			// The column count comes from the longest row, so a shorter row leaves empty space at
			// its right end.
			int columns = 0;

			for (int i = 0; i < layout.length; i++) {
				columns = Math.max(columns, layout[i].length);
			}

			float availsx = bounds.width;
			float availsy = bounds.height;
			// The board uses 98% of each side and is centred with equal margins; for 500 width and
			// 5 columns, boardsx = 490, edgex = 5 and tsx = 98.
			float boardsx = availsx * .98f;
			float boardsy = availsy * .98f;
			float edgex = (availsx - boardsx) / 2;
			float edgey = (availsy - boardsy) / 2;
			float tsx = boardsx / columns;
			float tsy = boardsy / layout.length;

			for (int row = 0; row < layout.length; row++) {
				for (int col = 0; col < layout[row].length; col++) {
					char symbol = layout[row][col];
					float x = bounds.x + edgex + (col * tsx);
					// Row 0 is placed at the top: y is counted down from the top edge of `bounds`,
					// because stage y grows upward.
					float y = bounds.y + bounds.getHeight() - ((row + 1) * tsy + edgey);
					String code = CharCodeUtil.toCode(symbol);
					WheelButton tile = new WheelButton(keyHandler, symbol, assets.getLetter(code, false));
					tile.setSize(tsx, tsy);
					tile.setOrigin(tile.getWidth() / 2f, tile.getHeight() / 2f);
					tile.setPosition(x + tsx/2f, y + tsy/2f, Align.center);
					tile.setListening(true);
					// Lookups by symbol rebuild this name, and if two tiles share a symbol,
					// `findActor` returns only the first one it finds.
					tile.setName("tile" + code);
					
					Image overlayBack = new Image(assets.glowBack);
					overlayBack.setSize(tsx, tsy);
					overlayBack.setOrigin(overlayBack.getWidth() / 2f, overlayBack.getHeight() / 2f);
					overlayBack.setPosition(x + tsx/2f, y + tsy/2f, Align.center);
					// Overlays start fully transparent and do not take touches, so clicks reach
					// the tile beneath them.
					overlayBack.setColor(overlayBack.getColor().r, overlayBack.getColor().g, overlayBack.getColor().b, 0);
					overlayBack.setTouchable(Touchable.disabled);
					
					Image overlayFront = new Image(assets.glowFront);
					overlayFront.setSize(tsx, tsy);
					overlayFront.setOrigin(overlayFront.getWidth() / 2f, overlayFront.getHeight() / 2f);
					overlayFront.setPosition(x + tsx/2f, y + tsy/2f, Align.center);
					overlayFront.setColor(overlayFront.getColor().r, overlayFront.getColor().g, overlayFront.getColor().b, 0);
					overlayFront.setTouchable(Touchable.disabled);
					
					tile.setOverlays(overlayBack, overlayFront);
					
					// Adding the overlays after the tile makes them draw on top of it.
					table.addActor(tile);
					table.addActor(overlayBack);
					table.addActor(overlayFront);
					tiles.add(tile);
				}
			}
		}

		stage.addListener(new InputListener() {
			@Override
			public boolean keyTyped(InputEvent event, char character) {
				// A zero character is ignored, and since keys are upper-cased, only upper-case
				// layout symbols can match a typed key.
				if (character != 0) {
					char symbol = Character.toUpperCase(character);
					return handleKey(symbol);
				}
				return false;
			}
		});

	}

	public void lock() {
		locked = true;
		for (int i = 0; i < tiles.size(); i++) {
			tiles.get(i).setListening(false);
		}
	}

	/**
	 * Any kind outside 1 to 4 falls back to the same green as kind 1.
	 */
	public Color colorFor(int kind) {

		if (kind == 1) {
			return colorOne;
		} else if (kind == 2) {
			return colorTwo;
		} else if (kind == 3) {
			return colorThree;
		} else if (kind == 4) {
			return colorFour;
		} else {
			return colorOne;
		}
	}

	/**
	 * Returns the tile's position and size in the table's coordinates, or null when no tile has
	 * that symbol.
	 */
	public Rectangle tileBounds(char symbol) {
		String tileName = "tile" + CharCodeUtil.toCode(symbol);
		Actor tileActor = table.findActor(tileName);
		if (tileActor != null) {
			return new Rectangle(tileActor.getX(), tileActor.getY(), tileActor.getWidth(), tileActor.getHeight());
		}
		return null;
	}

	/**
	 * Flashes the tile green for correct or red for wrong, fades it to that colour, and stops it
	 * listening for clicks.
	 */
	public void markTile(char symbol, boolean correct) {
		String tileName = "tile" + CharCodeUtil.toCode(symbol);
		Actor tileActor = table.findActor(tileName);
		if (tileActor != null) {
			WheelButton tile = ((WheelButton) tileActor);
			Color color = colorFor(correct ? 1 : 2);
			tile.playFlash(color, 0.2f, 0.2f);
			tile.fadeToColor(color, 1f);
			tile.setListening(false);
		}
	}

	/**
	 * Restores colours from saved guesses without any animation; a null or empty list changes
	 * nothing.
	 */
	public void applyColors(ArrayList<Puzzle.Guess> guesses) {
		if (guesses != null && guesses.size() > 0) {
			for (int i = 0; i < guesses.size(); i++) {
				char symbol = guesses.get(i).letter;
				String tileName = "tile" + CharCodeUtil.toCode(symbol);
				Actor tileActor = table.findActor(tileName);
				if (tileActor != null) {
					WheelButton tile = ((WheelButton) tileActor);
					tile.setColor(colorFor(guesses.get(i).kind));
					tile.setListening(false);
				}
			}
		}
	}
}
