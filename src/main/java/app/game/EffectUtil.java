package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Short one-off effects made of glow images that remove themselves when done.
 */
public class EffectUtil {

    private static Image addGlow(GameApp game, Table table) {
        Image image = new Image(game.getGameAssets().glowFront);
        image.setTouchable(Touchable.disabled);
        table.addActor(image);
        return image;
    }

    /**
     * Starts count glows over rect, one every interval seconds. Each is tinted with color, then
     * grows to twice its size while fading out over duration seconds.
     */
    public static void playEffect(GameApp game, Table table, Rectangle rect, float duration, Color color, int count, float interval) {
        for (int i = 0; i < count; i++) {
            Image image = addGlow(game, table);
            image.setBounds(rect.x, rect.y, rect.width, rect.height);
            image.setOrigin(Align.center);
            image.setColor(color.r, color.g, color.b, 0f);
            image.addAction(Actions.sequence(
                    Actions.delay(i * interval),
                    Actions.alpha(color.a),
                    Actions.parallel(Actions.scaleTo(2f, 2f, duration), Actions.fadeOut(duration)),
                    Actions.removeActor()));
        }
    }

    /**
     * A ring of twelve glows in changing colours that flies out from the middle of the stage and
     * fades within a second.
     */
    public static void showWinEffect(GameApp game, Table table) {
        Stage stage = table.getStage();
        float size = Math.min(stage.getWidth(), stage.getHeight()) / 8f;
        for (int i = 0; i < 12; i++) {
            float angle = i * 30f;
            Image image = addGlow(game, table);
            image.setSize(size, size);
            image.setOrigin(Align.center);
            image.setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center);
            image.setColor(new Color(1f, 1f, 1f, 1f).fromHsv(angle, 0.6f, 1f));
            image.addAction(Actions.sequence(
                    Actions.parallel(
                            Actions.moveBy(MathUtils.cosDeg(angle) * size * 3f, MathUtils.sinDeg(angle) * size * 3f, 1f, Interpolation.pow2Out),
                            Actions.fadeOut(1f, Interpolation.pow2In)),
                    Actions.removeActor()));
        }
    }
}
