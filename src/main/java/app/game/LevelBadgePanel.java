/*
 * Draws a stack of images inside a square icon area that change with the puzzle's mistake count. A
 * small image and a middle image appear from the first mistake. A character-specific large image
 * appears from the third mistake while the puzzle is unsolved, and a corner image appears once it
 * is solved. Each image fades in when added and fades out before it is removed from the table.
 * setup must run before update, because it sets the game, the table and iconBounds.
 * previousMistakes lets update skip unchanged counts and pick transitions. The large image wobbles
 * when tapped or refreshed.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

public class LevelBadgePanel {
    GameApp game;
    Assets assets;
    Rectangle bounds;
    /**
     * A square area centered in bounds; addImage positions and sizes every image relative to it.
     */
    Rectangle iconBounds;
    Table table;

    Image imageSmall; //shown from the first mistake
    /**
     * Uses region b1 at exactly one mistake and b2 at two or more.
     */
    Image imageMid;
    Image imageLarge; //shown from the third mistake while unsolved
    Image imageCorner; //shown when solved
    /**
     * Stays between 0 and 7; onTap uses it to pick sound 20 to 27.
     */
    int tapCount = 0;
    long lastTapTime = 0; //milliseconds

    /**
     * The last count update acted on; setup resets it to 0, and values outside 0 to 8 never reach
     * it.
     */
    private int previousMistakes = 0;

    /**
     * Rotates the large image back and forth with swings that shrink by 0.75 each time, starting
     * from 5 degrees in a random direction (5, 3.75, 2.81 and so on). The eight steps add up to
     * zero, so each one-second-per-step cycle ends at the starting rotation.
     */
    private void wobble(boolean randomized) {
        if (imageLarge == null)
            return;

        float angle = 5;
        Random random = new Random();
        if (random.nextInt() % 2 == 0)
            angle = -angle;
        float angle2 = .75f * angle;
        float angle3 = .75f * angle2;
        float angle4 = .75f * angle3;
        float angle5 = .75f * angle4;
        float angle6 = .75f * angle5;
        float angle7 = .75f * angle6;

        int repeat = 1;
        // Only refresh passes true; taps always wobble once.
        if (randomized) {
            //random repeat count, 1 to 10
            repeat = random.nextInt(10) + 1;
        }

        // The pivot is at the horizontal center and 95% of the height up from the bottom edge,
        // since scene2d's y axis points up.
        imageLarge.setOrigin( imageLarge.getWidth() * 0.5f, imageLarge.getHeight() * 0.95f );
        // Earlier actions are not cleared, so overlapping wobbles add together; because each one
        // sums to zero, the image still returns to its starting rotation.
        imageLarge.addAction(Actions.repeat(repeat, Actions.sequence(
            Actions.rotateBy(angle, 1.0f, Interpolation.sine),
            Actions.rotateBy(-angle - angle2, 1.0f, Interpolation.sine),
            Actions.rotateBy(angle2 + angle3, 1.0f, Interpolation.sine),
            Actions.rotateBy(-angle3 - angle4, 1.0f, Interpolation.sine),
            Actions.rotateBy(angle4 + angle5, 1.0f, Interpolation.sine),
            Actions.rotateBy(-angle5 - angle6, 1.0f, Interpolation.sine),
            Actions.rotateBy(angle6 + angle7, 1.0f, Interpolation.sine),
            Actions.rotateBy(-angle7 , 1.0f, Interpolation.sine)
        )));
    }

    private void onTap(boolean randomized) {
        // A tap within 1000 ms of the previous one raises the counter, up to 7; a slower tap
        // resets it to 0. Three quick taps play sounds 20, 21 and 22.
        long deltaTime = System.currentTimeMillis() - lastTapTime;
        if (deltaTime >= 1000) {
            tapCount = 0;
        }
        else {
            tapCount += 1;
            if (tapCount >= 8)
                tapCount = 8-1;
        }
        lastTapTime = System.currentTimeMillis();
        game.playSound(20 + tapCount);
        wobble(false);
    }

    //fractionX, fractionY = [0...1f] of icon bounds
    //fractionSize = [0...1f] of icon bounds
    private Image addImage(TextureRegion region, float assetFractionX, float assetFractionY, float assetFractionSize) {
        // Returns null for a null region. Otherwise the image gets the largest width whose
        // aspect-correct height fits the icon area, scaled by assetFractionSize and centered at
        // the fractional position. For a 200x200 area, a 100x50 region (ar 2) and a size of 0.5,
        // the image is 100x50.
        Image actor = null;
        if (region == null)
            return actor;

        float ar = (float)region.getRegionWidth() / region.getRegionHeight();
        float size = (iconBounds.getWidth() < iconBounds.getHeight() * ar) ?
            iconBounds.getWidth() :
            iconBounds.getHeight() * ar;
        float offsetX = iconBounds.x + iconBounds.getWidth() * assetFractionX;
        float offsetY = iconBounds.y + iconBounds.getHeight() * assetFractionY;

        actor = new Image(region);
        float w = size * assetFractionSize;
        actor.setSize(w, w / ar);
        actor.setOrigin(actor.getWidth()/2f, actor.getHeight()/2f);
        actor.setPosition(offsetX, offsetY, Align.center);
        Color color = actor.getColor();
        // Starts fully transparent; every caller then adds a fadeIn action to show it.
        actor.setColor( color.r, color.g, color.b, 0 ); //fade-in effect
        table.addActor(actor);
        return actor;
    }

    /**
     * Runs a wobble of 1 to 10 cycles, but only while the large image exists.
     */
    public void refresh() {
        if (imageLarge != null) {
            wobble(true);
        }
    }

    public void setup(GameApp game, Stage stage, Table table, Rectangle bounds) {
        this.game = game;
        this.assets = game.getGameAssets();
        this.bounds = bounds;
        this.table = table;

        // The icon side is 98% of the smaller bounds dimension; bounds of 400x300 give a 294x294
        // square centered in them.
        float sh = stage.getHeight();
        float sw = bounds.width;
        float sy = bounds.height;
        float requestScale = .98f;
        float ww = sw * requestScale;
        float wh = sy * requestScale;

        float ww2 = ww < wh ? ww : wh;

        Vector2 center = bounds.getCenter(new Vector2());
        //square icon area centered in bounds
        iconBounds = new Rectangle(center.x - ww2/2, center.y - ww2/2,  ww2, ww2);

        // Resets the change tracking so the next update treats any nonzero count as new.
        previousMistakes = 0;
    }

    /**
     * Fields are nulled right away while the near-instant fade and removal run as actions, so
     * later updates create fresh images.
     */
    public void clearImages() {

        if (imageSmall != null) {
            imageSmall.addAction(Actions.sequence(Actions.fadeOut(1E-2f), Actions.removeActor()));
            imageSmall = null;
        }
        if (imageMid != null) {
            imageMid.addAction(Actions.sequence(Actions.fadeOut(1E-2f), Actions.removeActor()));
            imageMid = null;
        }
        if (imageLarge != null) {
            imageLarge.addAction(Actions.sequence(Actions.fadeOut(6e-3f), Actions.removeActor()));
            imageLarge = null;
        }
        if (imageCorner != null) {
            imageCorner.addAction(Actions.sequence(Actions.fadeOut(6e-3f), Actions.removeActor()));
            imageCorner = null;
        }
    }

    public void update(Puzzle puzzle) {
        if (puzzle == null)
            return;

        int mistakes = puzzle.getMistakes();
        // A status of 1 counts as solved; this is checked separately from mistakes because solving
        // can happen without a new mistake.
        boolean solved = puzzle.getStatus() == 1;

        // An unchanged mistake count is skipped unless the puzzle is solved and its corner image
        // is not shown yet.
        if (mistakes == previousMistakes && (!solved || imageCorner != null)) //no changes -> nothing to do
            return;

        // Counts outside 0 to 8 are ignored, and previousMistakes is left unchanged.
        if (mistakes < 0 || mistakes > 8)
            return;

        // The base fade time in seconds; the transitions below scale it.
        float fastScale = 0.2f;

        // Zero mistakes removes every image, including the corner image.
        if (mistakes == 0) {
            if (imageSmall != null) {
                imageSmall.addAction(Actions.sequence(Actions.fadeOut(fastScale), Actions.removeActor()));
                imageSmall = null;
            }
            if (imageMid != null) {
                imageMid.addAction(Actions.sequence(Actions.fadeOut(fastScale), Actions.removeActor()));
                imageMid = null;
            }
            if (imageLarge != null) {
                imageLarge.addAction(Actions.sequence(Actions.fadeOut(fastScale*.6f), Actions.removeActor()));
                imageLarge = null;
            }
            if (imageCorner != null) {
                imageCorner.addAction(Actions.sequence(Actions.fadeOut(fastScale*.6f), Actions.removeActor()));
                imageCorner = null;
            }
        }
        else if (mistakes >= 1) {

            // At 1 or 2 mistakes the large image is removed, for example after the count drops
            // from 4 to 2.
            if (mistakes <= 2) { //switch from large to small
                if (imageLarge != null) {
                    imageLarge.addAction(Actions.sequence(Actions.fadeOut(fastScale*.5f), Actions.removeActor()));
                    imageLarge = null;
                }
            }

            // Created once at the first mistake and kept for every count from 1 to 8.
            if (imageSmall == null) {
                imageSmall = addImage(assets.atlas.findRegion("b0"), 0.253f, 0.091f, 0.5f);
                imageSmall.addAction(Actions.sequence(Actions.fadeIn(fastScale)));
            }

            // Going back from two or more mistakes to one replaces the b2 middle image with b1.
            if (mistakes == 1) {
                if (previousMistakes >= 2) {
                    if (imageMid != null) {
                        imageMid.addAction(Actions.sequence(Actions.fadeOut(fastScale), Actions.removeActor()));
                        imageMid = null;
                    }
                }

                if (imageMid == null) {
                    imageMid = addImage(assets.atlas.findRegion("b1"), 0.255f, 0.5f, 0.9f);
                    imageMid.addAction(Actions.sequence(Actions.fadeIn(0.02f)));
                }
            }
            else if (mistakes >= 2) {
                // Going from one mistake to more replaces b1 with b2 over a slower 0.8-second
                // fade; jumping straight from 0 adds b2 directly.
                if (previousMistakes == 1) {
                    if (imageMid != null) {
                        imageMid.addAction(Actions.sequence(Actions.fadeOut(fastScale*4), Actions.removeActor()));
                        imageMid = null;
                    }
                }

                if (imageMid == null) {
                    imageMid = addImage(assets.atlas.findRegion("b2"), 0.45f, 0.5f, 0.9f);
                    imageMid.addAction(Actions.sequence(Actions.fadeIn(fastScale)));
                }
            }

            // Each change at three or more mistakes stops the old large image's actions and
            // removes it after 0.2 seconds. A new one is added only while unsolved, using region
            // "p" + (mistakes - 2): 3 mistakes gives p1 and 8 gives p6.
            if (mistakes >= 3) {
                if (imageLarge != null) {
                    imageLarge.clearActions();
                    imageLarge.addAction(Actions.sequence(Actions.delay(0.2f), Actions.removeActor()));
                }
                if (!solved) {
                    float fracX = 0.64f;
                    float fracY = 0.45f;
                    float fracSize = 0.53f;
                    // Character 4 uses slightly different placement and size for the large image.
                    if (game.getSettings().character == 4) {
                        fracX = 0.655f;
                        fracY = 0.51f;
                        fracSize = 0.54f;
                    }

                    imageLarge = addImage(assets.getCharacterAtlas(game.getSettings().character).findRegion("p" + (mistakes - 2)), fracX, fracY, fracSize);
                    // Fades in over 0.02 seconds when coming from two or fewer mistakes, otherwise
                    // over 0.2 seconds.
                    imageLarge.addAction(Actions.sequence(Actions.fadeIn( fastScale * ((previousMistakes <= 2) ? .1f : 1f) )));
                    imageLarge.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            onTap(false);
                        }
                    });
                }
            }
        }

        if (solved) {
            if (imageCorner == null) {
                // The small image is missing only after a zero-mistake update, so a puzzle solved
                // with no mistakes gets a centered, larger corner image (0.5 and 0.78 instead of
                // 0.6 and 0.68).
                boolean isSole = (imageSmall == null);
                float fracX = isSole ? 0.5f : 0.6f;
                float fracY = 0.3f;
                float assetSize = isSole ? 0.78f : 0.68f;

                imageCorner = addImage(assets.getCharacterAtlas(game.getSettings().character).findRegion("p7"), fracX, fracY, assetSize);
                imageCorner.addAction(Actions.sequence(Actions.fadeIn(fastScale * ((previousMistakes <= 2) ? .1f : 1f))));
            }
        }

        // Stored only after the range check, so the next call compares against this count.
        previousMistakes = mistakes;
    }
}
