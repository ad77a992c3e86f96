/*
 * Shows an informational dialog with a coin amount filled into one translated text, a second text
 * picked by the variant number, and a close button that only hides it.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ui.ActorUtils;
import ui.BaseDialog;
import util.StringUtils;

/**
 * A dialog that shows a coin amount together with a text chosen by the variant
 */
public class CoinsInfoDialog extends BaseDialog {

    GameApp game;
    int amount;
    int variant;

    public CoinsInfoDialog(GameApp game, int amount, int variant) {
        super(game.translate("coins_info_label1"), game.getSkin(), "dialog");
        this.game = game;
        this.amount = amount;
        this.variant = variant;
    }


    private String formatString(String key, String value){
        String str = game.translate(key);
        if(!StringUtils.isEmpty(str) && !StringUtils.isEmpty(value)) {
            str = str.replace("$$$", value);
        }
        return str;
    }


    @Override
    public void build(Stage stage) {

        pad(game.sizeUnit);
        padTop(game.sizeUnit*3);

        final Skin skin = getSkin();

        final Table lay = new Table(skin);
        add(lay).expand().fill();
        row();
        final Table buttonPanel = new Table(skin);
        add(buttonPanel);


        Label label = new Label(formatString("coins_info_label2", Coins.formatCoins(amount)), skin);
        ActorUtils.wrapLabel(label, lay.add(label).padTop(game.sizeUnit));
        lay.row();

        // The variant picks the key suffix: 1 gives coins_info_label3v, 2 gives
        // coins_info_label3p, 3 gives coins_info_label3l, and any other value coins_info_label3z.
        label = new Label(game.translate("coins_info_label3"+(variant==1? "v" : (variant==2 ? "p" : (variant==3 ? "l" : "z")))), skin);
        ActorUtils.wrapLabel(label, lay.add(label).padTop(game.sizeUnit));
        lay.row();


        //Adding close button
        com.badlogic.gdx.scenes.scene2d.ui.Button closeButton = new TextButton(this.game.translate("but_label_close"), skin, "button_big");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike the coins dialog, no result is reported; closing only hides the dialog.
                hide();
            }
        });
        buttonPanel.add(closeButton).size(closeButton.getWidth()*1.5f, closeButton.getHeight()*1.3f).padTop(game.sizeUnit);

    }

}
