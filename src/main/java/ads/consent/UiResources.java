/*
 * Supplies the texture atlas and layout metrics that the consent UI code uses.
 */
package ads.consent;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import layout.LayoutMetrics;

public interface UiResources {

    TextureAtlas getAtlas();

    LayoutMetrics getMetrics();
}
