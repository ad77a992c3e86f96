/*
 * Builds a dialog that shows the player's coin balance and a scrollable list of seven ways to get
 * coins: a wheel, a rewarded video and five store packs. The constructor reports the opening
 * through the host, build lays out the rows, and onShow starts refreshContent, which rewrites the
 * balance and each row's status and then queues itself again every half second while the dialog
 * sits on a stage. Rows are found again by actor name, so the names given in CoinOption.populate
 * and the lookup in setButtonLabel must match. Clicks go to the host or its app state, and closing
 * hides the dialog and reports "close" to the callback.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import ui.BaseDialog;
import ui.ResultListener;

public class CoinsDialog extends BaseDialog {

    /**
     * The host supplies event dispatch, the app state used for store calls and screen switching;
     * game is the host's game object, kept for shorter access.
     */
    final AppGame host;
    final GameApp game;
    /**
     * May be null; only the close button reaches it, through the null-checking wrapper made in
     * build.
     */
    final ResultListener callback;

    /**
     * Set by build; refreshContent skips it while it is still null, so a refresh before build only
     * touches the option rows.
     */
    Label balanceLabel;

    public CoinsDialog(AppGame host, ResultListener callback) {
        super(host.game.translate("window_coins_title"), host.game.getSkin(), "dialog");
        this.host = host;
        this.game = host.game;
        this.callback = callback;
        // Both events go out before build runs; the second carries a pipe-separated text of the
        // profile name with the _Coins suffix, the word open and the current coin count, for
        // example "p_Coins|open|250".
        host.dispatch(13);
        host.dispatch(6, game.getName()+"_Coins|open|"+game.getProgress().getCoins());
    }


    /**
     * Unlike game.translate, which takes only a key, this hands a value to the Coins object's
     * formatMessage to be filled into the message.
     */
    private String translate(String key, String value){
        return this.game.getProgress().formatMessage(key, value);
    }


    /**
     * Looks up the status label of an option button by its name ("but{n}_label3", like "but1_label3")
     * and sets its text.
     */
    private Label setButtonLabel(int option, String message){
        // Returns null when there is no stage, when the actor is absent because populate skipped
        // that row or its status, or when it is not a Label; any exception is swallowed so one
        // missing row never breaks a refresh.
        try {
            Actor actor = getStage().getRoot().findActor("but" + option + "_label3");
            Label label = null;
            if (actor != null) {
                label = (Label) actor;
                if (label != null) {
                    label.setText(message);
                }
            }
            return label;
        }catch(Exception ignored){}
        return null;
    }


    /**
     * Rewrites every changing text, then queues itself again after 0.5 seconds, so statuses such
     * as the wheel countdown keep ticking while the dialog is open; the chain ends at the first
     * run that finds the dialog without a stage.
     */
    private void refreshContent() {
        //status for top label
        if(this.balanceLabel!=null) {
            this.balanceLabel.setText(" " + translate("coins_current", this.game.getProgress().getCoinsText(true)) + " ");
        }

        //status for wheel button
        boolean available = this.game.getPurchases().isAvailable();
        // The wheel row is option 7; when the wheel is not available its status is the unavailable
        // text, a space and getWheelTimeLeft, and the label turns gray instead of green.
        Actor actor = setButtonLabel(7, available ? game.translate("wheel_available") : game.translate("wheel_unavailable")+" "+game.getPurchases().getWheelTimeLeft());
        if (actor != null) {
            actor.setColor(available ? com.badlogic.gdx.graphics.Color.GREEN : com.badlogic.gdx.graphics.Color.GRAY);
        }

        //status for video
        available = this.host.dispatch(12) == 1;
        setButtonLabel(1, game.translate(available ? "rewarded_video_available" : "rewarded_video_unavailable"));

        //status for buying buttons
        available = this.host.appState != null && this.host.appState.isStoreReady();
        // Pack rows 2 to 6 map in order to the SKUs coins10 to coins50, the same ids the click
        // handler buys and requestCoinOffers asks prices for.
        if (available) {
            setButtonLabel(2, translate("buy_coins_available", this.host.appState.priceOf("coins10")));
            setButtonLabel(3, translate("buy_coins_available", this.host.appState.priceOf("coins20")));
            setButtonLabel(4, translate("buy_coins_available", this.host.appState.priceOf("coins30")));
            setButtonLabel(5, translate("buy_coins_available", this.host.appState.priceOf("coins40")));
            setButtonLabel(6, translate("buy_coins_available", this.host.appState.priceOf("coins50")));
        } else {
            // While an app state exists but its store is not ready, prices are requested again on
            // every refresh, that is every half second until isStoreReady turns true.
            if(this.host.appState!=null) this.game.requestCoinOffers();
        }

        if(this.getStage()!=null) {
            this.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.delay(0.5f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            refreshContent();
                        }
                    })
            ));
        }
    }


    @Override
    public void build(Stage stage) {

        pad(this.game.sizeUnit);
        padTop(this.game.sizeUnit*3);

        //some color backgrounds
        com.badlogic.gdx.graphics.Pixmap pixmap = new com.badlogic.gdx.graphics.Pixmap(1, 1, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        pixmap.setColor(new com.badlogic.gdx.graphics.Color(0x20202040));
        pixmap.fill();
        com.badlogic.gdx.graphics.Pixmap pixmap2 = new com.badlogic.gdx.graphics.Pixmap(1, 1, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        pixmap2.setColor(new com.badlogic.gdx.graphics.Color(0xaaaaaa60));
        pixmap2.fill();
        com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable drawable = new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(new com.badlogic.gdx.graphics.g2d.Sprite(texture(pixmap)));
        pixmap.dispose();
        drawable = new com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable(new com.badlogic.gdx.graphics.g2d.Sprite(texture(pixmap2)));
        pixmap2.dispose();

        // Rows take 80% of the stage width; row height is spacing times five, rounded, so spacing
        // 20 gives 100, which also sets the separator thickness below.
        float colWidth = stage.getWidth()*0.8f;
        float rowHeight = Math.round(this.game.spacing*5);

        final Skin skin = getSkin();

        // lay holds all content in the dialog's first row; buttonPanel sits in the next row and
        // holds only the close button.
        final Table lay = new Table(skin);
        add(lay).expand().fill();
        row();
        final Table buttonPanel = new Table(skin);
        add(buttonPanel);


        final Table layout2 = new Table(skin);
        {
            Table table = new Table();
            table.setBackground(drawable);

            Label label = new Label(" "+translate("coins_current", this.game.getProgress().getCoinsText(true))+" ", skin);
            label.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            label.setAlignment(Align.left);
            table.add(label);

            // Kept so refreshContent can rewrite the balance without a name lookup.
            this.balanceLabel = label;
            lay.add(table).padBottom(this.game.sizeUnit);
            lay.row();
        }
        {
            Table table = new Table();

            Label label = new Label(this.game.translate("coins_help_label"), skin, "label_small");
            label.setColor(com.badlogic.gdx.graphics.Color.WHITE);
            label.setName("label2");
            label.setWrap(true);
            label.setAlignment(Align.left);
            table.add(label).align(Align.left).width(colWidth);
            lay.add(table).padBottom(this.game.sizeUnit);
            lay.row();
        }

        {
            // The restore line appears only on iOS when isSignedIn is false; tapping it grays the
            // label and asks the app state to restore purchases.
            if (this.game.isIos && !this.game.isSignedIn()) {
                float pad = this.game.sizeUnit / 2;
                final Label label = new Label(this.game.translate("buy_premium_restore"), skin, "label_small");
                label.setColor(com.badlogic.gdx.graphics.Color.LIGHT_GRAY);
                lay.add(label).expand().padBottom(pad);
                lay.row();
                label.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        label.setColor(com.badlogic.gdx.graphics.Color.GRAY);
                        host.appState.restorePurchases();
                    }
                });
            }
        }

        // Wraps the nullable callback so the close handler can call it without its own null check.
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onResult(String result) {
                if(callback!=null){
                    callback.onResult(result);
                }
            }
        };

        com.badlogic.gdx.graphics.Pixmap pixmap3 = new com.badlogic.gdx.graphics.Pixmap(1, 1, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888);
        pixmap3.setColor(com.badlogic.gdx.graphics.Color.WHITE);
        pixmap3.fill();

        // The loop index maps to an option so the wheel row is drawn first: i=1 gives option 7,
        // i=2 gives option 1, and so on up to i=7 giving option 6.
        for (int i = 1; i <= 7; i++) {
            //the wheel comes first, followed by the video and the buying buttons
            int option = i == 1 ? 7 : (i - 1);
            String key = "";
            String title = "";
            String caption = "";
            // Default status key; the wheel overrides it below with its live status, and
            // refreshContent later replaces every status anyway.
            String status = option == 1 ? "rewarded_video_unavailable" : "buy_coins_unavailable";

            switch(option) {
                case 1:
                    title = translate("coins_option1_tit", Coins.formatCoins(15));
                    caption = this.game.translate("coins_option1_msg");
                    key = "coinsvid";
                    break;
                case 2:
                    title = translate("coins_option2_tit", Coins.formatCoins(120));
                    caption = this.game.translate("coins_option2_msg");
                    key = "coins1";
                    break;
                case 3:
                    title = translate("coins_option3_tit", Coins.formatCoins(280));
                    caption = this.game.translate("coins_option3_msg");
                    key = "coins2";
                    break;
                case 4:
                    title = translate("coins_option4_tit", Coins.formatCoins(650));
                    caption = this.game.translate("coins_option4_msg");
                    key = "coins3";
                    break;
                case 5:
                    title = translate("coins_option5_tit", Coins.formatCoins(1500));
                    caption = this.game.translate("coins_option5_msg");
                    key = "coins4";
                    break;
                case 6:
                    title = translate("coins_option6_tit", Coins.formatCoins(4000));
                    caption = this.game.translate("coins_option6_msg");
                    key = "coins5";
                    break;
                case 7:
                    title = this.game.translate("coins_option7_tit");
                    caption = this.game.translate("coins_option7_msg");
                    key = "coinswheel";
                    break;
            }

            // The atlas region named by key is the row icon; if it is missing, populate builds no
            // content for the row and refreshContent finds no status label for it.
            com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion region = this.game.getGameAssets().atlas.findRegion(key);

            status = this.game.translate(status);
            // Prefix such as "but3_"; populate appends label1, label2, label3 and image2 to it,
            // giving the "but3_label3" name that setButtonLabel looks for.
            String textId = "but" + option + "_";
            if (option == 7) {
                status = game.getPurchases().isAvailable() ? this.game.translate("wheel_available") : this.game.translate("wheel_unavailable")+" "+game.getPurchases().getWheelTimeLeft();
            }
            final CoinOption commonItem = new CoinOption(skin);
            commonItem.populate(colWidth, rowHeight, textId, region, title, caption, status, null);

            final int finalI = option;
            commonItem.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent finalEvent, float finalX, float finalY) {
                    // Each click is reported first as a pipe-separated text, with "video" for
                    // option 1 and "but" plus the option number otherwise, e.g.
                    // "p_Coins|but_click|but4".
                    host.dispatch(6, game.getName() + "_Coins|but_click|" + (finalI == 1 ? "video" : ("but" + finalI)));
                    // Video and pack actions need an app state; option 7 falls to the default case
                    // and is handled after the switch whether or not an app state exists.
                    if (host.appState != null) {
                        switch (finalI) {
                            case 1:
                                host.dispatch(14);
                                break;
                            case 2:
                                host.appState.purchase("coins10");
                                break;
                            case 3:
                                host.appState.purchase("coins20");
                                break;
                            case 4:
                                host.appState.purchase("coins30");
                                break;
                            case 5:
                                host.appState.purchase("coins40");
                                break;
                            case 6:
                                host.appState.purchase("coins50");
                                break;
                            default:
                               break;
                        }
                    }
                    // The wheel screen opens only while the purchases object reports the wheel
                    // available; otherwise the click only sends the report above.
                    if (finalI == 7) {
                        if (game.getPurchases().isAvailable()) host.showScreen(AppGame.SCREEN_WHEEL);
                    }
                }
            });

            layout2.row();
            // A thin white separator precedes each row: its height is rowHeight/100 but at least
            // 1, so 1 for a row height of 100 and 1.5 for 150.
            layout2.add(new Image(texture(pixmap3))).size(colWidth, Math.max(1, rowHeight/100)).pad(this.game.sizeUnit/4);
            layout2.row();
            layout2.add(commonItem).width(colWidth).padLeft(this.game.sizeUnit/4).padRight(this.game.sizeUnit/4).padTop(this.game.sizeUnit/4);
        }
        pixmap3.dispose();

        ScrollPane pane = new ScrollPane(layout2, skin);
        pane.setScrollbarsOnTop(true);
        lay.add(pane);
        // Horizontal scrolling is off, so the list scrolls only vertically within its fixed column
        // width.
        pane.setScrollingDisabled(true, false);

        //Adding close button
        com.badlogic.gdx.scenes.scene2d.ui.Button closeButton = new TextButton(this.game.translate("but_label_close"), skin, "button_big");
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Hides before reporting, so the callback runs while the dialog is already
                // closing.
                hide();
                resultListener.onResult("close");
            }
        });
        buttonPanel.add(closeButton).size(closeButton.getWidth()*1.5f, closeButton.getHeight()*1.3f).padTop(this.game.sizeUnit);
    }

    @Override
    public void onShow(Stage stage) {
        // Starts the self-repeating refresh as the dialog appears.
        refreshContent();
    }


    /**
     * One clickable row: an icon on the left and a column of title, caption and optional status on
     * the right, each child named from the key prefix so the dialog can find it later.
     */
    public class CoinOption extends Table {

        Skin skin;

        public CoinOption(Skin skin){
            super(skin);
            this.skin = skin;
        }

        /**
         * Builds nothing when region, title or caption is null. iconSize is the smaller of height
         * and 22% of width rounded, e.g. width 800 and height 100 give min(100, 176) = 100;
         * padding is width/50, 16 for that width, with half of it between icon and text and a
         * quarter around the row.
         */
        public void populate(final float width, final float height, String key, com.badlogic.gdx.graphics.g2d.TextureRegion region, String title, String caption, String status, Drawable drawable) {

            if(region!=null && title!=null && caption!=null) {
                if (drawable != null) setBackground(drawable);
                final float padding = width / 50;

                final float iconSize = Math.min(height, Math.round(width * 0.22f));
                setTouchable(Touchable.enabled);

                Image image = new Image(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(region));
                image.setSize(iconSize, iconSize);
                image.setScaling(Scaling.fillX);
                image.setName(key + "image2");

                Table innerLayout = new Table();

                Label label1 = new Label(title, skin);
                label1.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                label1.setName(key + "label1");
                label1.setAlignment(Align.left);
                innerLayout.add(label1).align(Align.left);
                innerLayout.row();

                Label label5 = new Label(caption, skin, "label_small");
                label5.setColor(com.badlogic.gdx.graphics.Color.WHITE);
                label5.setName(key + "label2");
                label5.setWrap(true);
                label5.setAlignment(Align.left);
                innerLayout.add(label5).align(Align.left).width(width-iconSize);

                // The label3 child exists only with a status, so dialog lookups for a row built
                // with a null status return null.
                if (status != null) {
                    innerLayout.row();
                    Label label2 = new Label(status, skin, "label_outline");
                    label2.setFontScale(0.75f);
                    label2.setColor(com.badlogic.gdx.graphics.Color.GREEN);
                    label2.setName(key + "label3");
                    label2.setWrap(true);
                    label2.setAlignment(Align.left);
                    innerLayout.add(label2).align(Align.left).width(width-iconSize);
                }

                add(image).width(iconSize).height(iconSize).align(Align.top);
                add(innerLayout).padLeft(padding/2).width(width-iconSize);

                pad(padding / 4);
            }
        }

    }
}
