/*
 * Shows a titled dialog with a wrapped message, a link label that opens linkUrl through
 * Gdx.net.openURI when clicked, and three stacked buttons. The constructor only stores the texts
 * and listener; build lays them out and wires the clicks. Pressing a button reports its number, 1
 * to 3, to the ChoiceListener if one is set, and then hides the dialog.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ads.consent.AdsContext;
import ui.BaseDialog;
import ui.ButtonStyler;

public class ChoiceDialog extends BaseDialog {

    public interface ChoiceListener {
      void select (int choice);
    }
    AdsContext app;
    ChoiceListener listener = null;
    TextureAtlas atlas;

    String message;
    String linkText;
    String linkUrl;
    String firstLabel;
    String secondLabel;
    String thirdLabel;

    public ChoiceDialog( AdsContext app, String title, String message, String linkText,
                         String linkUrl, String firstLabel, String secondLabel, String thirdLabel,
                         ChoiceListener listener ) {
        super( title, app.getSkin(), "dialog" );
        this.app = app;
        atlas = app.getAssets().getAtlas();
        this.message = message;
        this.linkText = linkText;
        this.linkUrl = linkUrl;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
        this.listener = listener;
    }

    @Override
    public void build (Stage stage) {
        Skin skin = getSkin();
        float W = stage.getWidth();
        float H = stage.getHeight();

        float unitPad = app.getAssets().getMetrics().padding;
        pad( unitPad );
        padTop( unitPad * 2 );

        Table tableMiddle = new Table( skin );
        add( tableMiddle ).expand().fill();
        row();
        Table tableButton = new Table( skin );
        add( tableButton );

        // 65% of the stage width in landscape and 85% in portrait, rounded; a 1280x720 stage gives
        // 832.
        float contentWidth = Math.round( W * (W > H ? .65f : .85f ) );
        Label labelMessage = new Label( message, skin, "default" );
        labelMessage.setWrap( true );
        Label labelLink = new Label( linkText, skin, "label_small" );
        labelLink.setWrap( true );
        Table content = new Table( skin );
        content.add( labelMessage ).pad( unitPad / 4 ).width( contentWidth );
        content.row();
        content.add( labelLink ).pad( unitPad / 4 ).width( contentWidth );
        // Clicks on the link label open linkUrl without closing the dialog or notifying the
        // listener.
        labelLink.setTouchable( Touchable.enabled );
        labelLink.addListener( new ClickListener() {
            @Override
            public void clicked( InputEvent event, float x, float y ) {
                Gdx.net.openURI( linkUrl );
            }
        });
        // Horizontal scrolling is disabled below so the wrapped labels keep contentWidth while the
        // column scrolls vertically.
        ScrollPane scrollPane = new ScrollPane( content, skin, "scrollpane_transparent" );
        scrollPane.setScrollbarsOnTop( true );
        tableMiddle.add( scrollPane );
        scrollPane.setScrollingDisabled( true, false );

        // Buttons are never shorter than 72: a lineHeight of 20 gives 62, raised to 72, while 30
        // gives 93.
        float buttonHeight = Math.max( app.getAssets().getMetrics().lineHeight * 3.1f, 72 );

        for ( int i = 1; i <= 3; ++i ) {

            // Loop index 1, 2 or 3 selects the matching label, and the same index is what select
            // receives.
            String text = ( i == 1 ) ? firstLabel :
                          ( i == 2 ) ? secondLabel : thirdLabel;
            TextButton button = new TextButton( text, skin, "button_normal" );
            final int index = i;
            button.addListener( new ClickListener() {
                public void clicked( InputEvent event, float x, float y ) {
                    if ( listener != null ) listener.select( index );
                    // The listener runs before hide, so it sees the choice while the dialog is
                    // still on stage.
                    hide();
                }
            });

            Cell cell = tableButton.add( button ).size( contentWidth, buttonHeight ).padTop( unitPad / 4 ).expand();
            cell.padLeft( unitPad / 2 ).padRight( unitPad / 2 );
            tableButton.row();

            ButtonStyler.setFont( button, "fontsmall" );
            // The first two buttons share one color pair and the third uses another.
            if ( i == 1 || i == 2 ) {
                Color topColor = new Color( 0xBA42DF );
                Color edgeColor = new Color( 0xFF59DF );
                ButtonStyler.apply( button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, atlas, topColor, edgeColor, edgeColor );
            }
            else {
                Color topColor = new Color( 0x606080DF );
                Color edgeColor = new Color( 0x8080A0DF );
                ButtonStyler.apply( button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, atlas, topColor, edgeColor, edgeColor );
            }

        }

    }

}
