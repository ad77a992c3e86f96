/*
 * Shows a scrollable about text in a dialog with a close button. build joins the game's help text
 * with a name-and-version line, turns the [TITLE] and [BOLD] tags into color markup, and puts the
 * wrapped label in a scroll pane. A second row holds the close button, which hides the dialog.
 * getBounds sizes the dialog to 99% of the stage.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.BaseDialog;

public class AboutDialog extends BaseDialog {

	GameApp game;
	
	public AboutDialog(GameApp gameObject) {
		super(gameObject.translate("window_help_title"), 
			  gameObject.getSkin(), 
			  "dialog");
		
		game = gameObject;
	}
	
	@Override
	public Bounds getBounds(Stage stage) {
		return new Bounds(160,160,
				stage.getWidth()*0.99f,
				stage.getHeight()*0.99f);
	}
	
	@Override
	public void build(Stage stage) {
		String help = game.getHelpText();
		
		// The name and version come from translation keys, so they follow the current language
		// table like any other string.
		String text = help +
				"\""+game.translate("NAME")+"\" "+"v."+game.translate("VERSION") + "\n" +
				"Veltra Studio © 2016-2022";

		text = text.replace("[TITLE]", "[#00AEFF]");
		text = text.replace("[BOLD]", "[#73D2D5]");
		
		// Worked width: a 1280x720 stage is landscape, so lw is 0.65 and labelW is 832; a 720x1280
		// stage keeps 0.85 and gets 612.
		float stageW = stage.getWidth();
		float lw = 0.85f;
		if (stageW > stage.getHeight()) lw = 0.65f;
		
		// Label width is 85% of stage width (65% in landscape), rounded to whole pixels.
		float labelW = Math.round((stageW * lw));
		
		pad(game.sizeUnit);
		padTop(game.sizeUnit * 3);

		// add controls

		Skin skin = getSkin();

		Table t=new Table(skin);
		// This first row expands to take all spare height, so the close-button row below keeps its
		// natural height at the bottom.
		add(t).expand().fill();
		row();
		
		Table t3 = new Table(skin);
		add(t3);
		
		// label
				
		Label l = new Label(text, skin);
		l.setWrap(true);
		
		// put label in a table
		
		Table t2 = new Table(skin);
		// A wrapped label needs an explicit width to know where to break lines.
		t2.add(l).pad(game.sizeUnit/4).width(labelW);
		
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
        
		// The button is enlarged from its own preferred size, 1.5 times wider and 1.3 times
		// taller.
		t3.add(close).size(close.getWidth() * 1.5f,
						   close.getHeight() * 1.3f).padTop(game.sizeUnit);		
	}
}
