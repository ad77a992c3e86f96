/*
 * Image of asset picture picId, placed at x,y, drawn as a size-by-size square and tinted with the
 * given color.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AvatarImage extends Image {
    AvatarImage(GameApp game,int picId,Color color,float size,float x,float y) {
        super(game.getGameAssets().getPicture(picId));
        setPosition(x,y);
        setSize(size,size);
        setColor(color);

    }
}
