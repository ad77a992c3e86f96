/*
 * Shows a dialog with a scrolling grid of image buttons, one for each entry in AvatarNames.names.
 * Clicking a button saves that name as the avatar for playerIndex in the settings, notifies the
 * optional callback with "avatarName" and hides the dialog. The close button only hides the dialog
 * and changes nothing.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import ui.BaseDialog;
import ui.ResultListener;
import app.data.AvatarNames;

public class AvatarDialog extends BaseDialog {
    GameApp ctx;
    ResultListener callback;
    int playerIndex;

    public AvatarDialog(GameApp ctx, ResultListener callback, int playerIndex) {
        super(ctx.translate("window_avatar_title"), ctx.getSkin(), "dialog");
        this.ctx = ctx;
        this.callback = callback;
        this.playerIndex = playerIndex;
    }

    @Override
    public void build(Stage stage) {
        // The int casts truncate fractional sizeUnit values, so a sizeUnit of 12.7 gives 12 pixels
        // of padding and 38 on top.
        pad((int) ctx.sizeUnit);
        padTop((int) (ctx.sizeUnit * 3f));
        Skin skin = getSkin();

        Table container = new Table(skin);
        add(container).expand().fill();
        row();

        Table tblControls = new Table(skin);
        add(tblControls);

        Table avatarTable = new Table(skin);
        // Portrait and square screens get 4 columns; only a screen strictly wider than it is tall
        // gets 6.
        int columns = 4;
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight())
            columns = 6;
        float sizeUnits = 5;
        float sideSize = ctx.sizeUnit * sizeUnits;
        final float avatarWidth = Math.round(sideSize);
        // The height is taken from the rounded width, so every cell is square; a sizeUnit of 12.3
        // gives 61.5, which rounds to 62 x 62.
        final float avatarHeight = Math.round(avatarWidth);
        for (int i = 0; i < AvatarNames.names.length; ++i) {
            // Rows start at indices 0, columns, 2*columns and so on, so the last row can be short.
            if (i % columns == 0)
                avatarTable.row().colspan(columns);
            // Each loop pass holds its own imageName, so each button's listener saves its own
            // avatar and not the last one in the list.
            String imageName = AvatarNames.names[i];
            TextureRegion region = ctx.getGameAssets().getRegion(imageName);
            TextureRegionDrawable drawable = new TextureRegionDrawable(region);
            ImageButton bImage = new ImageButton(drawable);
            bImage.pad((int) (ctx.sizeUnit / 2f));

            bImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Settings are written before the callback fires, so a listener that reads the
                    // settings in onResult already sees the new avatar.
                    ctx.getSettings().setAvatar(imageName, playerIndex);
                    if (callback != null)
                        callback.onResult("avatarName");
                    hide();
                }
            });
            avatarTable.add(bImage).size(avatarWidth, avatarHeight);
            // Lets the image stretch to the square cell size set on the line above, minus the
            // button padding.
            bImage.getImageCell().expand().fill();
        }

        ScrollPane scrollPane = new ScrollPane(avatarTable, skin);
        scrollPane.setScrollbarsOnTop(true);
        container.add(scrollPane);

        TextButton button;
        button = new TextButton(ctx.translate("but_label_close"), skin, "button_normal");
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        // The button size is scaled from its preferred size at creation, so longer translated
        // labels make a wider button.
        tblControls.add(button).size(button.getWidth() * 1.5f, button.getHeight() * 1.3f).padTop(ctx.sizeUnit);
    }
}
