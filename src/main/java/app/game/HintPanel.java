/*
 * Adds two hint-purchase buttons side by side and centered vertically inside a given rectangle,
 * priced 3 and 10 coins in their labels. Clicking an enabled button passes hint number 1 or 2 to
 * owner.tryPurchase. updateVisibility shows each button only when the puzzle reports status 0, at
 * least two mistakes and that the hint can be used. Until layout has created the buttons,
 * updateVisibility does nothing.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import ui.ActorUtils;
import ui.ButtonStyler;

public class HintPanel {
    /**
     * The screen that receives purchase requests; the panel itself never charges coins.
     */
    final WordGameScreen owner;
    TextButton hintButton1;
    TextButton hintButton2;
    Assets assets;

    public HintPanel(WordGameScreen screen) {
        this.owner = screen;
    }

    /**
     * The buttons are placed with absolute positions through addActor and not as table cells, so
     * they ignore the root table's layout.
     */
    public void layout(GameApp game, Table rootTable, Rectangle availableRect) {
        this.assets = game.getGameAssets();
        float width = Gdx.graphics.getWidth();

        float buttonHeight = game.heightUnit * 3f;
        float spaceUnit = width * 0.04000002f;
        // The horizontal margin is a third of spaceUnit, which scales with screen width; at 1080
        // pixels wide it is about 14.4 pixels.
        float spaceX = spaceUnit / 3f;

        String text = game.translate("but_label_hint1") + " ( " + Coins.formatCoins(3) + " )";
        hintButton1 = new TextButton(text, game.getSkin(), "button_normal");
        hintButton1.setStyle(ActorUtils.createStyle(hintButton1, game.getGameAssets().buttonStyles.primary));
        ButtonStyler.apply(hintButton1, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT, assets.styles);
        hintButton1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A disabled button still receives clicks, so this check stops the purchase.
                if (!hintButton1.isDisabled()) {
                    owner.tryPurchase(1);
                }
            }
        });
        // The two widths add up to 96% of the rectangle, leaving room for the spaceX offset.
        hintButton1.setSize(availableRect.width * 0.52f, buttonHeight);
        // Centers the button vertically: rectangle midpoint minus half the button height.
        hintButton1.setPosition(availableRect.x + spaceX, availableRect.y + availableRect.height/2f - hintButton1.getHeight() / 2f);
        hintButton1.setVisible(true);
        rootTable.addActor(hintButton1);


        text = game.translate("but_label_hint2") + " ( " + Coins.formatCoins(10) + " )";
        hintButton2 = new TextButton(text, game.getSkin(), "button_normal");
        hintButton2.setStyle(ActorUtils.createStyle(hintButton2, game.getGameAssets().buttonStyles.primary));
        ButtonStyler.apply(hintButton2, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT, assets.styles);
        hintButton2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!hintButton2.isDisabled()) {
                    owner.tryPurchase(2);
                }
            }
        });
        hintButton2.setSize(availableRect.width * 0.44f, buttonHeight);
        // The second button starts right where the first ends, with no gap; with x = 0 and width
        // 1000, the first spans about 14.4 to 534.4 and the second 534.4 to 974.4.
        hintButton2.setPosition(availableRect.x + hintButton1.getWidth() + spaceX, availableRect.y + availableRect.height/2f - hintButton2.getHeight() / 2f);
        hintButton2.setVisible(true);
        rootTable.addActor(hintButton2);


        Rectangle hintKey1 = new Rectangle(hintButton1.getX(), hintButton1.getY(), hintButton1.getWidth(), hintButton1.getHeight());
        Rectangle hintKey2 = new Rectangle(hintButton2.getX(), hintButton2.getY(), hintButton2.getWidth(), hintButton2.getHeight());
    }

    /**
     * Returns early if layout has not run yet.
     */
    public void updateVisibility(GameSave level) {
        if (hintButton1 == null || hintButton2 == null)
            return;

        boolean hint1Visible = false;
        boolean hint2Visible = false;

        // Both buttons stay hidden unless there is a puzzle with status 0 and two or more
        // mistakes; then each hint is checked on its own for the level's language.
        if (level.puzzle != null && level.puzzle.getStatus() == 0 && level.puzzle.getMistakes() >= 2) {
            hint1Visible = level.puzzle.canUseHint(level.languageId, 1);
            hint2Visible = level.puzzle.canUseHint(level.languageId, 2);
        }

        hintButton1.setVisible(hint1Visible);
        hintButton2.setVisible(hint2Visible);
    }
}
