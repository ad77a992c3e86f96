/*
 * Offers five image buttons drawn from the atlas regions "fontsize1" to "fontsize5" in a
 * scrollable column, plus a close button. Clicking an image reports its size, 1 to 5, to the
 * SizeListener if one is set and hides the dialog; the close button hides it without reporting
 * anything.
 */
package app.dialog;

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

import ads.consent.AdsContext;
import ads.consent.Strings;
import ui.BaseDialog;

public class FontSizeDialog extends BaseDialog {

    public interface SizeListener {
        void select( int size );
    }

    AdsContext app;
    SizeListener listener = null;

    public FontSizeDialog( AdsContext app, SizeListener listener ) {
        super( Strings.localize( app, Strings.FONT_SIZE ), app.getSkin(), "dialog" );
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void build (Stage stage) {
        Skin skin = getSkin();
        float unitPad = app.getAssets().getMetrics().padding;
        pad( unitPad );
        padTop( 3 * unitPad );

        Table tableMiddle = new Table( skin );
        add( tableMiddle ).expand().fill();
        row();
        Table tableButton = new Table( skin );
        add( tableButton );

        Table table = new Table( skin );
        // Each image button is a square of five paddings, rounded; a padding of 16 gives 80.
        float size = Math.round( unitPad * 5 );
        for ( int i = 0; i < 5; ++i ) {
            // Each pass starts a new row, so the five buttons stack vertically one per row.
            table.row().colspan( 3 );
            String imageName = "fontsize" + ( i + 1 );
            TextureAtlas.AtlasRegion region = app.getAssets().getAtlas().findRegion( imageName );
            ImageButton button = new ImageButton( new TextureRegionDrawable( region ) );
            button.pad( unitPad / 2 );
            final int index = i;
            button.addListener( new ClickListener() {
                @Override
                public void clicked( InputEvent event, float x, float y ) {
                    // Converts the 0-based loop index to sizes 1 to 5, matching the region name
                    // suffix.
                    if ( listener != null ) listener.select( index + 1 );
                    hide();
                }
            });
            table.add( button ).size( size, size );
        }

        ScrollPane scrollPane = new ScrollPane( table, skin );
        scrollPane.setScrollbarsOnTop( true );
        tableMiddle.add( scrollPane );

        Actor closeButton = new TextButton( Strings.localize( app, Strings.CLOSE ), skin, "button_big" );
        closeButton.addListener( new ClickListener() {
            public void clicked( InputEvent event, float x, float y ) {
                hide();
            }
        });
        // The close button is widened to 1.5 times and heightened to 1.3 times its own size.
        tableButton.add( closeButton ).size( closeButton.getWidth() * 1.5f, closeButton.getHeight() * 1.3f ).
            padTop( unitPad );
    }

}
