/*
 * Shows a dialog with one button per flag region in the flags atlas, two per row in a scroll pane,
 * and a close button below. Clicking a flag sets the locale to that region's name, reports
 * "language" to the listener when one was given, and hides the dialog.
 */
package app.game;

import ui.BaseDialog;
import ui.ResultListener;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.badlogic.gdx.utils.Array;

public class LanguageWindow extends BaseDialog {

    GameApp game;

    ResultListener listener;

    public LanguageWindow(GameApp game, ResultListener listener) {
        super(game.translate("window_language_title"),
                game.getSkin(), "dialog");
        this.game = game;
        this.listener = listener;
    }


    @Override
    public void build(Stage stage) {
        // Mover arriba el título
        pad(this.game.sizeUnit);
        padTop(this.game.sizeUnit * 3F);

        Skin skin = getSkin();

        Table contentTable = new Table(skin);
        add(contentTable).expand().fill();
        row();
        Table bottomTable = new Table(skin);
        add(bottomTable);

        // Crear la tabla principal
        Table innerTable = new Table(skin);

        // Tamaño adecuado para llenar el tablero
        final float fCellSize = Math.round(this.game.sizeUnit * 6F);

        // Each region becomes one button. Its name is both the lookup key for findFlag and the
        // locale passed to setLocale.
        Array<TextureAtlas.AtlasRegion> regions = this.game.getGameAssets().flagsAtlas.getRegions();
        for (int i = 0; i < regions.size; i++) {
            // A new row starts at every even index, giving two flags per row; with an odd count
            // the last row holds one.
            if (i % 2 == 0) {
                innerTable.row().colspan(2);
            }
            // Captured as final so each listener keeps its own region name.
            final String regionName = regions.get(i).name;
            TextureRegion textureRegion = this.game.getGameAssets().findFlag(regionName);
            ImageButton imageButton = new ImageButton(new TextureRegionDrawable(textureRegion));
            imageButton.pad(this.game.sizeUnit);
            imageButton.addListener(new ClickListener() {
                public void clicked(InputEvent inputEvent, float x, float y) {
                    game.setLocale(regionName);
                    if (listener != null) {
                        listener.onResult("language");
                    }
                    hide();
                }
            });
            // Each flag is a square of six size units, with one size unit of padding inside the
            // button.
            innerTable.add(imageButton).size(fCellSize, fCellSize);
        }

        // Crear scroll pane
        ScrollPane scrollPane = new ScrollPane(innerTable, skin);
        scrollPane.setScrollbarsOnTop(true);
        contentTable.add(scrollPane);

        // Botón de cerrar
        Actor closeBut = new TextButton(game.translate("but_label_close"), skin, "button_big");
        // Closing only hides the dialog, and the listener is not called.
        closeBut.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                hide();
            }
        });
        bottomTable.add(closeBut).size(
                closeBut.getWidth() * 1.5F, closeBut.getHeight() * 1.3F
        ).padTop(this.game.sizeUnit);
    }
}
