/*
 * Builds the in-game options menu as a column of large buttons, each calling one action on the
 * owning BaseScreen and then hiding the dialog. build creates the buttons and names them
 * "optionsmenu_butN". onShow then finds them by name on the stage and lays an icon over each
 * button's left side. The icons read the buttons' positions, so they are added in onShow, when the
 * dialog is on a stage.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.BaseDialog;
import util.StringUtils;

public class OptionsDialog extends BaseDialog {

    final GameApp game;
    final BaseScreen menu;	

    public OptionsDialog(BaseScreen menuScreen) {
    	super(menuScreen.getGame().translate("optionsmenu_title"), 
		      menuScreen.getGame().getSkin(), 
		      "dialog");
		game = menuScreen.getGame();
		menu = menuScreen;
    }

    /**
     * The icon goes into the button's parent, so it uses the button's own coordinates. x is a
     * quarter padding in from the button's left edge, and the icon, 75% of the button height, is
     * centered at 52% of that height. Example: a 100-high button gets a 75-pixel icon at y =
     * button y + 14.5. Empty names, null regions and names with no matching actor add nothing.
     */
    private void addButtonIcon(String buttonName, TextureRegion ir) {
    	if (StringUtils.isEmpty(buttonName)) return;
    	if (ir == null) return;
    	
    	Actor actor = getStage().getRoot().findActor(buttonName);
    	
    	if (actor != null) {
    		TextButton button = (TextButton)actor;
    		
    		float buth = button.getHeight();
    		float size = buth * 0.75f;
    		
    		CharSequence text = button.getText();
    		GlyphLayout gl = new GlyphLayout(button.getStyle().font, text);

    		float x = button.getX()+game.padding*0.25f;
    		float y = button.getY()+ buth*0.52f - size/2; 
    		
    		final Image owner = new Image(ir);
    		owner.setPosition(x, y);
    		owner.setSize(size,size);
    		// With touch disabled, taps fall through to the button under the icon.
    		owner.setTouchable(Touchable.disabled);
    		
    		button.getParent().addActor(owner);
    	}
    }
    
    @Override
    public void build(Stage stage) {
		pad(game.sizeUnit);
		padTop(game.sizeUnit * 2.5f);
	
		Skin skin = getSkin();
		Table t=new Table(skin);
		add(t).expand().fill();
		
		// The loop builds buttons 2, 3, 4, 6 and 7 in that order, one per row.
		for (int i=1; i<=7; i++) {
			if (i == 1 || i == 5) continue;

			// Copied into a final local so each listener captures its own button number.
			final int index = i;

			String text = game.translate("optionsmenu_but"+i);
			// The leading spaces leave room on the left for the icon added in onShow.
			text = "       "+text+"      ";

			Actor b = new TextButton(text, skin, "button_big");
			// The name is the lookup key used by addButtonIcon and must match the strings in
			// onShow.
			b.setName("optionsmenu_but"+i);
			
			b.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					switch (index) {
					case 1:
						 ((WordGameScreen)menu).onRetry();
						break;
					case 2:
						menu.goToMenu();
						break;
					case 3:
						menu.showHelp();
						break;
					case 4:
						menu.showSettings();
						break;
					case 5:
						menu.openTrophies();
						break;
					case 6:
						menu.share();
						break;
					}
					// Every click hides the dialog after its action, including index 7, for which
					// no case matches.
					hide();
				}
			});
			t.row();
			t.add(b).padTop(game.sizeUnit/2).expand().fill();
		}  	
    }

    @Override
    public void onShow(Stage stage) {
    	// add icons

        addButtonIcon("optionsmenu_but1", game.getGameAssets().atlas.findRegion("butgame"));
        addButtonIcon("optionsmenu_but2", game.getGameAssets().atlas.findRegion("buthome"));
        addButtonIcon("optionsmenu_but3", game.getGameAssets().atlas.findRegion("buthelp"));
        addButtonIcon("optionsmenu_but4", game.getGameAssets().atlas.findRegion("butsettings"));
        addButtonIcon("optionsmenu_but5", game.getGameAssets().atlas.findRegion("buttrophy2"));
        addButtonIcon("optionsmenu_but6", game.getGameAssets().atlas.findRegion("butshare"));	
    }
    
}
