/*
 * Adds the actors of the level-advance screen: the character, a speech bubble, a progress bar, the
 * next world's title and the category of the next level. show creates a container on the parent
 * and a centered square bounds. addImage and addLabel place each actor by fractions of that
 * square, so the layout scales with the shorter side of the given rectangle. show sets game,
 * bounds and container before calling either helper, which both read them. The bar is the "rect"
 * image, a light copy up to the next-progress mark, a darker copy up to current progress, then the
 * "steps" overlay.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class LevelAdvanceView {
	
	GameApp game;
	Assets assets;
	Table container;
	Rectangle bounds;
	
	/**
	 * Fits the region inside bounds keeping its aspect ratio, scales that fit by ds and centers it
	 * at (dx, dy) of bounds. Example: with 500x500 bounds and a 200x100 region, the fit is 500
	 * wide, so ds 0.5 gives a 250x125 image. A null region adds nothing and returns null.
	 */
	private Image addImage(TextureRegion region, float dx, float dy, float ds) {

		if (region == null) return null;
		
		float ar = ((float)region.getRegionWidth() / region.getRegionHeight());

		// After this branch ar holds the fitted width, not the aspect ratio; setSize recomputes
		// the ratio to derive the height.
		if (bounds.getWidth() < bounds.getHeight() * ar) {
			ar = bounds.getWidth();
		} else {
			ar = bounds.getHeight() * ar;
		}

		float x = bounds.x + bounds.getWidth()*dx;
		float y = bounds.y + bounds.getHeight()*dy;

		Image image = new Image(region);
		image.setSize(ar * ds, ar * ds / ((float)region.getRegionWidth() / region.getRegionHeight()));
		
		// Centering the origin makes later scale or rotation actions pivot around the image's
		// center.
		image.setOrigin(image.getWidth()/2, image.getHeight()/2);
		image.setPosition(x, y, Align.center);
		
		container.addActor(image);
		
		return image;
	}

	private Label addLabel(String text, float dx, float dy, String type, Color color, float fontscale) {

		float x = bounds.x + bounds.getWidth()*dx;
		float y = bounds.y + bounds.getHeight()*dy;

		Label label = new Label(text, game.getSkin(),type);
		// The label uses the skin style named by type; a scale of exactly 1 leaves the font as
		// styled.
		if (fontscale != 1.0f)
			label.setFontScale(fontscale);
		label.setOrigin(label.getWidth()/2, label.getHeight()/2);		
		// Align.center makes (x, y) the label's center, matching how images are placed.
		label.setPosition(x, y, Align.center);
		
		label.setColor(color);
		container.addActor(label);
		
		return label;
	}

	public void show(GameApp gameObject, Table parent, Rectangle rectTable, GameSave level) {

		game = gameObject;
		assets = game.getGameAssets();

		container = new Table();
		container.setSize(rectTable.width, rectTable.height);
		container.setPosition(0, 0);
		parent.addActor(container);
		
		// The side is 98% of the smaller rectangle side: an 800x600 rectangle at the origin gives
		// s = 588, centered at (400, 300).
		float s = rectTable.width * 0.98f;	
		if (!(s < rectTable.height * 0.98f)) s = rectTable.height * 0.98f;

		Vector2 c = rectTable.getCenter(new Vector2());
		bounds = new Rectangle(c.x - s/2, c.y - s/2, s, s);
		
		// add elements

		addImage(assets.getCharacterAtlas(game.getSettings().character).findRegion("e1"), 0.15f, 0.15f, 0.34f);
		addImage(assets.atlas.findRegion("bubblesay"), 0.60f, 0.55f, 0.7f);

		addImage(assets.getCharacterAtlas(game.getSettings().character).findRegion("e2"), 0.39f, 0.52f, 0.085f);
		addImage(assets.atlas.findRegion("flag"), 0.86f, 0.52f, 0.095f);

		LevelProgress progress = game.getCounters();
		
		// Both progress values are percentages scaled and clamped to 0..1. If the next mark is not
		// beyond the current one, the light bar fills the whole width.
		float d = Math.min(1.0f, Math.max(progress.getProgress() / 100f, 0));
		float d2 = Math.min(1.0f, Math.max(progress.getNextProgress() / 100f, 0));
		if (d2 <= d) d2 = 1.0f;

		// rect shadow bar

		TextureAtlas.AtlasRegion ra = assets.atlas.findRegion("rect");
		Actor rc = addImage(ra, 0.63f, 0.52f, 0.37f);
		
		// Example: a 200-pixel frame with progress 40 and next progress 70 gives a 140-pixel light
		// bar and an 80-pixel dark bar, both starting at the frame's left edge.
		float needed = rc.getWidth() * d2;
		float done = rc.getWidth() * d;

		Color firstC = new Color(0xbbef3aff); 
		Color secondC = new Color(0x6bc911ff);
		
		Actor r1 = new Image(ra);
		r1.setColor(firstC);
		r1.setSize(needed, rc.getHeight());
		r1.setPosition(rc.getX(), rc.getY());
		container.addActor(r1);

		// Added after r1, so the current-progress bar draws over the next-progress bar.
		Actor r = new Image(ra);
		r.setColor(secondC);
		r.setSize(done, rc.getHeight());
		r.setPosition(rc.getX(), rc.getY());
		container.addActor(r);
		
		// "steps" image
		
		addImage(assets.atlas.findRegion("steps"), 0.63f, 0.52f, 0.365f);

		// category of the next level
		
		int category = WordCategories.categoryForLevel(progress.getLevel()+1, game);
		
		// add texts

		String title = game.translate("gameAdv_world") + " " + progress.getNextLevel();		
		String texto = game.translate("gameAdv_next_level");
		String category_text = game.getPhrases().textFor(level.languageId, category);
		String rank = "( " + progress.getRank() + " " +game.translate("gameAdv_words")+ " )";
		
		addLabel(title, 0.63f, 0.80f, "label_outline", Color.SKY, 1);
		addLabel(texto, 0.63f, 0.72f, "label_outline", Color.SKY, 0.75f);
		addLabel(category_text, 0.63f, 0.65f, "label_outline", Color.ROYAL, 0.75f);
		addLabel(rank, 0.63f, 0.60f, "label_small", Color.GRAY, 1);
	}
}
