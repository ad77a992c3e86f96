/*
 * Shows the help text under an animated picture sequence, in a scrollable dialog with a close
 * button. The constructor records that help was shown, both through the settings object and a
 * "shown_help" preference flag. build puts the image and the wrapped text in one scrolling table.
 * It then starts a repeating action that advances the frame counter and swaps the image every 0.8
 * seconds.
 */
package app.game;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import ui.BaseDialog;

public class HelpDialog extends BaseDialog {

	GameApp game;
	
	public HelpDialog(GameApp gameObject) {
		super(gameObject.translate("window_help_title"), 
			  gameObject.getSkin(), 
			  "dialog");
		
		game = gameObject;
		
		// Runs on every construction, before the dialog is built; the preference flag below is
		// written only the first time.
		game.getSettings().onHelpShown();

		Preferences prefs = game.getPreferences();
		if (!prefs.getBoolean("shown_help", false)) {
			prefs.putBoolean("shown_help", true).flush();
		}			
	}
	
	@Override
	public Bounds getBounds(Stage stage) {
		return new Bounds(160,160,
				stage.getWidth()*0.99f,
				stage.getHeight()*0.99f);
	}
	
	/**
	 * Current animation frame; it starts at 1 to match the "help1" region shown first.
	 */
	int frame = 1;
	
	@Override
	public void build(Stage stage) {
		String help = game.getHelpText();
		String text = help +
				"\""+game.translate("NAME")+"\" "+"v."+game.translate("VERSION") + "\n" +
				"Veltra Studio © 2017-2022";
						
		text = text.replace("[TITLE]", "[#00AEFF]");
		text = text.replace("[BOLD]", "[#73D2D5]");
		
		float stageW = stage.getWidth();
		float stageH = stage.getHeight();

		float lw = 0.85f;
		// Landscape stages use a narrower text column: a 1280-wide landscape stage gives 832
		// pixels, and a 720-wide portrait stage gives 612.
		if (stageW > stageH) lw = 0.65f;
		
		float labelW = Math.round((stageW * lw));
		
		pad(game.sizeUnit);

		padTop(game.sizeUnit * 3);

		// add controls

		Skin skin = getSkin();

		Table t=new Table(skin);
		add(t).expand().fill();
		row();
		
		Table t3 = new Table(skin);
		add(t3);
		
		// find image
		
		TextureAtlas assets = game.getGameAssets().helpAtlas;
		AtlasRegion ir = assets.findRegion("help1");
		
		// create image actor
		
		float pad = game.sizeUnit * 0.5f;
		
		Table it = new Table();
		
		// Landscape divides the width by 2.5, portrait by 1.2. For 1280x720, w = round(460.8) =
		// 461 and h = 0.85 × round(437.95) = 372.3; for 720x1280, w = 540 and h = 436.05.
		float w = Math.round(0.9f * stageW / (stageW > stageH ? 2.5f : 1.2f));
		float h = 0.85f * Math.round(w * 0.95f);
		
		final Image image = new Image(new TextureRegionDrawable(ir));
		// Scaling.fit keeps the region's aspect ratio inside the w by h cell.
		image.setScaling(Scaling.fit);
		image.setName("image2");
				
		it.add(image).size(w,h).pad(pad/2).padBottom(pad*2);
		
		// cycle through the help frames
		image.addAction(Actions.repeat(9999, Actions.sequence( Actions.delay(0.8f) ,
				Actions.run(new Runnable() { @Override public void run() {
						// The counter runs 2 to 7 and wraps to 1. Frames 5, 6 and 7 all map to
						// "help5", so the last picture stays up for three ticks, 2.4 seconds,
						// before the cycle restarts at "help1".
						frame++;
						if (frame>7) frame=1;
						
						TextureAtlas assets = game.getGameAssets().helpAtlas;
						AtlasRegion ir = assets.findRegion("help"+(frame>=5?5:frame));
						image.setDrawable(new TextureRegionDrawable(ir));
					}}) 
				)));
		
		// create text label
		
		Label l = new Label(text, skin);
		l.setWrap(true);

		// put image & text in a table
		
		Table t2 = new Table(skin);
		t2.add(it);
		t2.row().pad(game.sizeUnit/2);
		// With half a size unit of pad on each side, taking one size unit off keeps the whole cell
		// labelW wide.
		t2.add(l)
			.pad(game.sizeUnit/2)
			.width(labelW-game.sizeUnit);
		
		// make label scrollable
		
		ScrollPane sp = new ScrollPane(t2, skin);
		sp.setScrollbarsOnTop(true);
		t.add(sp);

        Actor close = new TextButton(game.translate("but_label_close"), skin, "button_big");
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
            	hide();
            }
        });
        
		// Same sizing as the close button in the about dialog: 1.5 times the preferred width, 1.3
		// times the height.
		t3.add(close).size(close.getWidth() * 1.5f,
						   close.getHeight() * 1.3f).padTop(game.sizeUnit);		
	}
}
