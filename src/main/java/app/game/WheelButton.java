/*
 * An image actor for one symbol that reports a click to a ClickHandler when a touch starts on it
 * and is released inside it. An optional backdrop image grows and fades in while the pointer is
 * over the button, and an optional flash image can be pulsed in a colour. Both overlays are moved
 * to the button's position on each draw. The touch listener is built once in the constructor but
 * is only attached by setListening(true), so a new button ignores input until then.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class WheelButton extends Image {
    public interface ClickHandler {
        boolean onClick(WheelButton button, char symbol);
    }

    final ClickHandler handler;
    public final char symbol;

    /**
     * Only mode 0 raises the button and its overlays to the front on touch down.
     */
    public int mode = 0;

    boolean enabled = false;
    boolean hovered = false;
    Image backdrop = null;
    boolean highlighted = false;
    Image flash = null;

    InputListener listener;

    public WheelButton(ClickHandler handler, char symbol, TextureRegion region) {
        super(region);
        this.handler = handler;
        this.symbol = symbol;

        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hovered = false;
                // bring the button and its overlays to the front
                if (mode == 0) {
                    // The large fixed z-indices place the button, then the backdrop, then the
                    // flash above their siblings, so the flash draws on top.
                    setZIndex(9999);
                    if (backdrop != null)
                        backdrop.setZIndex(10000);
                    if (flash != null)
                        flash.setZIndex(10001);
                }
                hovered = true;
                setHover(true);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Hover follows the pointer while dragging, testing local coordinates against the
                // button's own bounds.
                if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                    hovered = true;
                    setHover(true);
                } else {
                    hovered = false;
                    setHover(false);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (handler != null) {
                    // A click fires only if hover is still set and the release point lies inside
                    // the bounds. Dragging off and back on sets hover again, so that release still
                    // counts.
                    if (hovered) {
                        if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                            handler.onClick(WheelButton.this, symbol);
                        }
                    }
                }

                hovered = false;
                setHover(false);
            }
        };
    }

    /**
     * Requires a flash image from setOverlays. The flash starts fully transparent, waits
     * beforeFlash seconds, fades in over about 0.033 s, holds for beforeFade, then fades out just
     * as fast.
     */
    public void playFlash(Color color, float beforeFade, float beforeFlash) {
        flash.setColor(color.r, color.g, color.b, 0);
        flash.setPosition(getX(), getY());
        flash.addAction(Actions.sequence(
                Actions.delay(beforeFlash),
                Actions.fadeIn(0.033333335f),
                Actions.delay(beforeFade),
                Actions.fadeOut(0.033333335f)
        ));
    }

    public void setListening(boolean listen) {
        // Comparing with the current state keeps the listener from being added twice or removed
        // when it is absent. It also clears any hover left over.
        if (this.enabled != listen) {
            this.hovered = false;
            this.enabled = listen;
            if (enabled) {
                addListener(listener);
            }
            else {
                removeListener(listener);
            }
        }
    }

    public void fadeToColor(Color color, float wait) {
        addAction(Actions.sequence(
                Actions.delay(wait),
                Actions.color(color)
        ));
    }

    public void setOverlays(Image backdrop, Image flash) {
        this.backdrop = backdrop;
        this.flash = flash;
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        if (backdrop != null)
            backdrop.setPosition(getX(), getY());
        if (flash != null)
            flash.setPosition(getX(), getY());

        super.draw(batch, alpha);
    }

    public void setHover(boolean hover) {
        if (hover != this.highlighted) {
            // Without a backdrop, highlighted never changes, so hover has no visible effect.
            // Button and backdrop scale together to 1.1 over 0.1 s and back.
            if (backdrop != null) {
                this.highlighted = hover;
                backdrop.setPosition(getX(), getY());
                if (highlighted) {
                    addAction(Actions.scaleTo(1.1f, 1.1f, 0.1f));
                    backdrop.addAction(Actions.parallel(Actions.fadeIn(0.1f), Actions.scaleTo(1.1f, 1.1f, 0.1f)));
                } else {
                    addAction(Actions.scaleTo(1f, 1f, 0.1f));
                    backdrop.addAction(Actions.parallel(Actions.fadeOut(0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                }
            }
        }
    }

    /**
     * Lets code outside touch input press the button. Pressing clears the hover and calls the
     * handler directly, while releasing restores the hover.
     */
    public void setPressed(boolean press) {
        if (press) {
            setHover(false);
            handler.onClick(this, symbol);
        } else {
            setHover(true);
        }
    }
}
