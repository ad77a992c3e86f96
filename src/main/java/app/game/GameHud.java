/*
 * Builds a top bar on a translucent strip and keeps its coin display up to date. The bar holds
 * back and menu buttons, a characters button on the game screen only, the coin label with its icon
 * and plus button, and a title between them. build must run first: it sets game, table and bounds
 * for later calls, and the refresh methods return early until coinLabel exists. Every control
 * forwards to the BaseScreen given to the constructor, and the coin controls do so only while not
 * disabled. The coin label is right-aligned at coinLabelX, so each update measures the new text
 * and moves the label's left edge.
 */
package app.game;

import ui.ActorUtils;
import ui.ScreenMetrics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import ui.ResultListener;

public class GameHud {

    /**
     * Set by disable(). It makes the coin controls ignore clicks and hides the plus button, even
     * when disable runs before build.
     */
    boolean disabled = false;
    /**
     * Right edge of the coin label and left edge of the coin icon. Computed once in build.
     */
    float coinLabelX;

    GameApp game;

    Label coinLabel;
    Image coinIcon;
    Image plusButton;
    final BaseScreen listener;
    Rectangle bounds;
    Table table;

    public GameHud(BaseScreen listener) {
        this.listener = listener;
    }

    /**
     * Flies a coin image from (x, y, w, h) to the coin icon's position and size over time seconds,
     * then fades it out for another time seconds and removes it. A third action fires on arrival
     * and calls showReward(coins), so the label change and the sound happen when the coin lands.
     * Needs build first, since it uses game, table and coinIcon.
     */
    public void animateCoin(float x, float y, float w, float h, final float time,
                            final int coins) {
        // Coin actor
        Image coin = new Image(game.getGameAssets().getRegion("coin2"));
        coin.setSize(w, h);
        coin.setPosition(x, y);

        // Add it to the table
        table.addActor(coin);

        // Moverla al coin
        coin.addAction(
                Actions.parallel(
                        Actions.moveTo(coinIcon.getX(), coinIcon.getY(), time, Interpolation.sine),
                        Actions.sizeTo(coinIcon.getWidth(), coinIcon.getHeight(), time, Interpolation.sine)
                )
        );
        // The delay equals the travel time, so the fade starts on arrival, and the coin lives 2 ×
        // time in all.
        coin.addAction(
                Actions.sequence(
                        Actions.delay(time),
                        Actions.fadeOut(time, Interpolation.sine),
                        Actions.removeActor()
                )
        );

        // Cuando llegue, ponerle sonido y actualizar valor
        coin.addAction(
                Actions.sequence(
                        Actions.delay(time),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                showReward(coins);
                            }
                        })
                )
        );
    }

    public void disable() {
        disabled = true;
        if (plusButton != null) {
            plusButton.setVisible(false);
        }
    }

    /**
     * Places every actor at an absolute position with addActor instead of in table cells. bounds
     * is the bar rectangle in the table's coordinates.
     */
    public void build(GameApp game, Table table, Rectangle bounds, String titleScreen) {
        this.game = game;
        Assets assets = game.getGameAssets();

        this.bounds = bounds;
        this.table = table;

        // Hay button personajes
        boolean showCharactersButton = this.listener.screenId == AppGame.SCREEN_GAME;

        // Add background
        final float extraWidth = ScreenMetrics.getExtraWidth();
        // The strip is widened by extraWidth, centred on bounds, and its top is raised by
        // extraHeight. Every x position below adds extraWidth / 2 to match.
        final float extraHeight = ScreenMetrics.getExtraHeight();

        // BACKGROUND
        Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        p.setColor(new Color(0x404040A0));
        p.fill();

        // Crear fondo para los botones
        Image bgImage = new Image(listener.texture(p));
        p.dispose();
        bgImage.setPosition(bounds.x - extraWidth / 2.0F, bounds.y);
        bgImage.setSize(bounds.width + extraWidth, bounds.height + extraHeight);
        table.addActor(bgImage);

        // GEOMETRY
        float scw = Gdx.graphics.getWidth();
        float sch = Gdx.graphics.getHeight();

        // Orientation
        boolean portrait = sch > scw;

        // BACK BUTTON
        // ===================================================================
        float button_h = bounds.height * 0.85F;
        // Buttons are 85% of the bar height, and landscape makes them 1.33 times wider. A bar
        // height of 100 gives 85×85 in portrait and about 113×85 in landscape.
        float button_w = portrait ? button_h : (button_h * 1.33F);
        Actor backButton = new ImageButton(new TextureRegionDrawable(assets.getRegion("butback")));
        backButton.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                listener.onBack();
            }
        });
        backButton.setSize(button_w, button_h);
        // The back button sits at the left edge of the widened strip, centred vertically in
        // bounds.
        backButton.setPosition(extraWidth / 2.0F,
                bounds.y + bounds.height / 2.0F - backButton.getHeight() / 2.0F);
        table.addActor(backButton);

        // OTHERS BUTTON
        // ===================================================================
        float otherButton_w = button_w;
        float otherButton_h = button_h;
        Actor otherButton = new ImageButton(new TextureRegionDrawable(assets.getRegion("butmenu")));
        otherButton.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                listener.onMenu(table.getStage());
            }
        });
        otherButton.setSize(otherButton_w, otherButton_h);
        // The menu button is flush with the right edge: bounds width minus its own width, shifted
        // by extraWidth / 2.
        otherButton.setPosition(bounds.getWidth() - otherButton_w + extraWidth / 2.0F,
                bounds.y + bounds.height / 2.0F - otherButton.getHeight() / 2.0F);
        table.addActor(otherButton);

        // Only SCREEN_GAME gets this button, one button width left of the menu button. Each click
        // opens a new CharacterWindow, and any result from it calls onCharacterChanged on the
        // screen.
        if (showCharactersButton) {
            // === HUD CHARACTERS ===
            Actor charactersButton = new ImageButton(
                    new TextureRegionDrawable(assets.getRegion("butcharacters"))
            );
            charactersButton.addListener(new ClickListener() {
                public void clicked(InputEvent inputEvent, float x, float y) {
                    CharacterWindow dialog = new CharacterWindow(
                            game,
                            new ResultListener() {
                                @Override
                                public void onResult(final String result) {
                                    listener.onCharacterChanged();
                                }
                            }
                    );
                    dialog.open(listener.getStage());
                }
            });
            charactersButton.setSize(otherButton_w, otherButton_h);
            charactersButton.setPosition(bounds.getWidth() - otherButton_w - otherButton_w + extraWidth / 2.0F,
                    bounds.y + bounds.height / 2.0F - otherButton.getHeight() / 2.0F);
            table.addActor(charactersButton);
        }

        // JUST THE COINS IMAGE
        // ===================================================================
        float icon_h = this.game.sizeUnit;

        // getCoinsText(false) gives the starting text. GlyphLayout measures its width in the
        // label's font so the label can end at coinLabelX.
        String label_value = game.getProgress().getCoinsText(false);
        // Add the label
        coinLabel = new Label(label_value, game.getSkin());
        GlyphLayout layout = new GlyphLayout();
        layout.setText(coinLabel.getStyle().font, label_value);

        float coinLabel_h = coinLabel.getHeight();

        // Put rewards on the right
        coinLabelX = bounds.width - otherButton_w - coinLabel_h * 2.0F - icon_h + extraWidth / 2.0F;
        // Starts from the bar width minus the menu button, two label heights and one size unit,
        // then moves one more button width left when the characters button is shown. With width
        // 1000, buttons 85, label height 30, sizeUnit 20 and no extra width: 1000 − 85 − 60 − 20 =
        // 835, or 750 with characters.
        if (showCharactersButton) {
            coinLabelX -= otherButton_w;
        }
        coinLabel.setPosition(
                coinLabelX - layout.width,
                bounds.y + bounds.height / 2.0F - coinLabel_h / 2.0F
        );
        // The label, icon and plus button each call onCoins with the table's stage, and each
        // ignores clicks while disabled.
        coinLabel.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                if (!disabled) {
                    listener.onCoins(table.getStage());
                }
            }
        });
        table.addActor(coinLabel);

        // Re-use coin icon
        coinIcon = new Image(assets.getRegion("coin2"));
        // The icon is a square as tall as the label, starting at coinLabelX. The plus button
        // follows one label height further right.
        coinIcon.setSize(coinLabel_h, coinLabel_h);
        coinIcon.setPosition(coinLabelX,
                bounds.y + bounds.height / 2.0F - coinLabel_h / 2.0F);
        coinIcon.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                if (!disabled) {
                    listener.onCoins(table.getStage());
                }
            }
        });
        table.addActor(coinIcon);

        // Add a plus button
        plusButton = new Image(assets.getRegion("butplus"));
        plusButton.setSize(coinLabel_h, coinLabel_h);
        plusButton.setColor(Coins.coinColor);
        plusButton.setPosition(coinLabelX + coinLabel_h,
                bounds.y + bounds.height / 2.0F - coinLabel_h / 2.0F);
        plusButton.addListener(new ClickListener() {
            public void clicked(InputEvent inputEvent, float x, float y) {
                if (!disabled) {
                    listener.onCoins(table.getStage());
                }
            }
        });
        table.addActor(plusButton);
        // Covers the case where disable() ran before build created the plus button.
        if (disabled) {
            plusButton.setVisible(false);
        }

        // TITLE
        // =============================
        float finalWidth = plusButton.getX() - backButton.getWidth() - this.game.padding * 6F;
        // The title may use the space from the back button to the plus button, less six padding
        // units. fitLabelWidth fits it to that width, pack sizes it, and it then starts right
        // after the back button. It ignores touches, so it never takes clicks from the controls
        // under it.
        Label progressLabel1 = new Label(titleScreen, game.getSkin(), "label_big");
        ActorUtils.fitLabelWidth(progressLabel1, finalWidth);
        progressLabel1.pack();
        progressLabel1.setColor(Color.SKY);
        progressLabel1.setPosition(
                extraWidth / 2.0F + backButton.getWidth(),
                bounds.y + bounds.height / 2.0F - progressLabel1.getHeight() / 2.0F
        );
        progressLabel1.setTouchable(Touchable.disabled);
        table.addActor(progressLabel1);
    }

    /**
     * `amount` only decides whether the icon bounces. Values of 0 or below just update the text, and
     * nothing happens before build.
     */
    public void refreshCoins(int amount) {
        if (coinLabel == null) {
            return;
        }

        // Re-reads the balance and moves the label so its right edge stays at coinLabelX.
        String label_value = game.getProgress().getCoinsText(false);
        coinLabel.setText(label_value);

        float coinLabel_h;
        GlyphLayout layout = new GlyphLayout();

        // Change coordinates
        layout.setText(coinLabel.getStyle().font, label_value);
        coinLabel_h = coinLabel.getHeight();
        coinLabel.setPosition(coinLabelX - layout.width,
                bounds.y + bounds.height / 2.0F - coinLabel_h / 2.0F);

        // Coins have been earned, play animation
        if (amount > 0) {
            // Animation on icon
            float dh = coinIcon.getImageHeight() / 3F;
            // The icon hops up by a third of its drawn image height and back down, 0.1 s each way.
            // A 30 tall image hops 10.
            coinIcon.addAction(Actions.sequence(
                    Actions.moveBy(0F, dh, 0.1F, Interpolation.bounce),
                    Actions.moveBy(0F, -dh, 0.1F, Interpolation.bounce)
            ));
        }
    }

    /**
     * Puts level.getRemaining(), formatted by Coins.formatCoinsWithMark, in the coin label instead
     * of the balance, anchored the same way. Does nothing before build.
     */
    public void refreshScore(GameSave level) {
        if (coinLabel == null) {
            return;
        }

        // Use score
        int score = level.getRemaining();
        String label_value = "" + Coins.formatCoinsWithMark(score, false);
        coinLabel.setText(label_value);

        float coinLabel_h;
        GlyphLayout layout = new GlyphLayout();

        // Change coordinates
        layout.setText(coinLabel.getStyle().font, label_value);
        coinLabel_h = coinLabel.getHeight();
        coinLabel.setPosition(coinLabelX - layout.width,
                bounds.y + bounds.height / 2.0F - coinLabel_h / 2.0F);
    }

    /**
     * Shows the given reward amount in the coin label, anchored at coinLabelX, and plays sound 8.
     * animateCoin calls it when a flying coin arrives.
     */
    public void showReward(int reward) {
        if (coinLabel == null) {
            return;
        }

        String label_value = "" + Coins.formatCoinsWithMark(reward, false);
        coinLabel.setText(label_value);

        float coinLabel_h;
        GlyphLayout layout = new GlyphLayout();

        // Change coordinates
        layout.setText(coinLabel.getStyle().font, label_value);
        coinLabel_h = coinLabel.getHeight();
        coinLabel.setPosition(coinLabelX - layout.width,
                bounds.y + bounds.height / 2.0F - coinLabel_h / 2.0F);


        // Sonido de recolectar monedas
        game.playSound(8);
    }
}
