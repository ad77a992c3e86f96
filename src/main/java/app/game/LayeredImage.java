/*
 * Image for one texture region that can carry front and back layer images, both null until
 * assigned.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LayeredImage extends Image {
    Image frontLayer=null,backLayer=null;

    public LayeredImage(char c,TextureRegion region) {
        super(region);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Before drawing itself, each layer that is set is moved to this image's x,y; a null layer
        // is skipped.
        if(frontLayer!=null) {
            frontLayer.setPosition(getX(),getY());
        }
        if(backLayer!=null) {
            backLayer.setPosition(getX(),getY());
        }
        super.draw(batch,parentAlpha);
    }
}
