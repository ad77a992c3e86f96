/*
 * Builds and runs the main menu. Each rebuild stacks a full-stage background under one table of
 * absolutely placed actors: a swinging logo, tappable title letters, five colored buttons, footer
 * icons, an optional quit icon and, on some runs, a promotion panel. Layout rectangles come from
 * stage fractions that differ for portrait and landscape. Icons and labels are added to the
 * buttons in render on the first frame after a rebuild. That pass then starts a half-second loop
 * that keeps the wheel button's text, icon and colors in step with purchase availability.
 */
package app.game;

import app.dialog.ChangelogDialog;
import ads.consent.ConsentDialogs;
import ads.consent.RunsCounter;
import ui.ActorUtils;
import ui.Animator;
import ui.ButtonStyler;
import ui.ColorUtils;
import ui.LabelButtonHelper;
import ui.MenuLayout;
import ui.ResultListener;
import ui.ScreenMetrics;
import ui.FlashColors;
import promo.WordChecker;
import words.WordLists;
import words.WordPicker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.ScreenUtils;

// Main menu screen
public class MenuScreen extends BaseScreen {

    /**
     * The logo image. buildMenuTable assigns it before its first shakeTitle call, because
     * shakeTitle rotates this field and needs it set.
     */
    Image hangmanImage;
    /**
     * Set by rebuild and cleared by render, so button styling runs once per rebuild, on the first
     * frame rendered after it.
     */
    boolean needsStyling = false;

    /**
     * Button fills as RGBA8888 ints passed to the libGDX Color int constructor. The darker second
     * color of each button is derived with ColorUtils.shade.
     */
    Color colorPlay = new Color(0x439D91DF);
    Color colorWorld = new Color(0x007789DF);
    Color colorPlayers = new Color(0x005A66DF);
    /**
     * Used for both fill and outline of the wheel button while purchases report it unavailable.
     */
    Color colorDisabled = new Color(0xA0A0A0DF);
    Color colorWheel = new Color(0x00BA42DF);
    Color colorSettings = new Color(0x00BADDDF);
    Color colorOutline = new Color(0x202020DF);
    /**
     * Availability as seen by the last styleWheelButton call. refreshWheelState compares the
     * current value against it to decide whether to restyle.
     */
    private boolean wheelUnlocked = false;
    /**
     * Created on but4 by styleWheelButton, so this and wheelImage stay null until the first
     * styling pass.
     */
    private Label wheelLabel;
    private Image wheelImage;

    /**
     * Registers the stage for input. When the current millisecond count is divisible by 20, it
     * sends six configuration events with code 6, each formatted as game name, a "_Config_" key, a
     * pipe, then the value.
     */
    public MenuScreen(AppGame mainGame) {
        super(mainGame, AppGame.SCREEN_MENU, 0);

        Gdx.input.setInputProcessor(stage);

        // Reports the configuration on about one launch in twenty
        if (System.currentTimeMillis() % 20 == 0) {
            GameApp game = getGame();
            Settings settings = game.getSettings();
            // Booleans go out as the characters '1' or '0'.
            mainGame.dispatch(6, game.getName() + "_Config_sound|" + (settings.soundsEnabled ? '1' : '0'));
            mainGame.dispatch(6, game.getName() + "_Config_lang|" + settings.getLanguageId());
            mainGame.dispatch(6, game.getName() + "_Config_orientation|" + settings.orientation);
            mainGame.dispatch(6, game.getName() + "_Config_character|" + settings.character);
            mainGame.dispatch(6, game.getName() + "_Config_notifications|" + (settings.notificationsEnabled ? '1' : '0'));
            // Volume is sent as a rounded percentage, e.g. 0.456 becomes 46.
            mainGame.dispatch(6, game.getName() + "_Config_soundvolume|" + Math.round(settings.soundVolume * 100));
        }
    }

    @Override
    public void rebuild() {
        reset();

        Stack aStack = new Stack();
        aStack.setFillParent(true);
        {
            // The background is added to the stack before the menu table, so the table draws over
            // it and is hit-tested first.
            Table backgroundTable = buildBackground();
            aStack.add(backgroundTable);

            Table table = buildMenuTable();
            aStack.add(table);
        }
        stage.addActor(aStack);
        Gdx.input.setInputProcessor(stage);
        bindStage(stage);
        // Defers icon styling to render, after the stage has acted and drawn once with the new
        // actors.
        needsStyling = true;
        animateIn(true);
        // The consent dialog is shown only when the app state requires consent and ConsentDialogs
        // reports it pending; the changelog call that follows runs either way.
        if (mainGame.appState.isConsentRequired() && ConsentDialogs.isConsentPending(mainGame.game)) {
            showConsent();
        }
        ChangelogDialog.showChangelog(true, getGame(), stage);

    }

    @Override
    public void render(float delta) {
        ScreenUtils.clear(0f, 0.7f, 0.7f, 1f);
        // The stage and, when present, the animator both advance by Gdx.graphics.getDeltaTime();
        // the animator is updated after the stage draws.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
        // Copied to a local so the null check and the update use the same reference.
        Animator animator = this.animator;
        if (animator != null) {
            animator.update(Gdx.graphics.getDeltaTime());
        }
        // Buttons are decorated once the stage has been laid out
        if (needsStyling) {
            // Cleared before styling so the icons are added once per rebuild(). A show() triggered
            // by the character window sets it again after rebuilding the stage.
            needsStyling = false;
            styleMenuButtons();
        }
    }

    /**
     * Places every menu actor with addActor and explicit position and size rather than table
     * cells, so layout depends only on the rectangles computed here. It also has side effects: it
     * requests coin offers when the player is not signed in, stores the logo in hangmanImage and
     * starts the logo's long swing.
     */
    private Table buildMenuTable() {
        final Skin skin = getSkin();
        final GameApp game = getGame();
        final Assets assets = game.getGameAssets();

        final float sw = stage.getWidth();
        final float sh = stage.getHeight();
        Math.round(Math.round(0.92f * sw) * 0.69f);
        final float sizeUnit = game.sizeUnit;
        Table table = new Table();
        game.getSettings().getLanguageSuffix();
        if (!game.isSignedIn()) {
            game.requestCoinOffers();
        }
        boolean showInhouse = false;
        // The promotion panel is shown only when the player is not signed in and the run count is
        // at least 10. In that case MenuLayout.arrange is skipped and the raw fractions are used.
        if (!game.isSignedIn() && RunsCounter.getRunsCount(game.getPreferences()) >= 10) {
            showInhouse = true;
        }
        Rectangle header;
        Rectangle pPlay;
        Rectangle pWorld;
        Rectangle pPlayers;
        Rectangle pSetting;
        Rectangle pWheel;
        Rectangle footer;
        // Portrait means width strictly less than height, so a square stage gets the landscape
        // layout. Each areaOf call takes x start, x end, y start, y end as stage fractions. In
        // portrait the three main buttons stack in a column, and wheel and settings split one row
        // at 0.49 and 0.51. In landscape the header takes the left 45% and the buttons fill a
        // right-hand column.
        if (sw < sh) {
            header = areaOf(0, 1f, 0.69f, 1f);
            pPlay = areaOf(0.05f, 0.95f, 0.57f, 0.68f);
            pWorld = areaOf(0.05f, 0.95f, 0.47f, 0.56f);
            pPlayers = areaOf(0.05f, 0.95f, 0.37f, 0.46f);
            pWheel = areaOf(0.05f, 0.49f, 0.27f, 0.36f);
            pSetting = areaOf(0.51f, 0.95f, 0.27f, 0.36f);
            footer = areaOf(0.05f, 0.95f, 0.15f, 0.25f);
            if (!showInhouse)
                MenuLayout.arrange(stage, 0.15f, 1f, 0.01f, 1f, header, pPlay, pWorld, pPlayers, pWheel, pSetting, footer);
        } else {
            header = areaOf(0, 0.45f, 0.35f, 1f);
            pPlay = areaOf(0.46f, 0.99f, 0.81f, 0.99f);
            pWorld = areaOf(0.46f, 0.99f, 0.62f, 0.79f);
            pPlayers = areaOf(0.46f, 0.99f, 0.43f, 0.60f);
            pWheel = areaOf(0.46f, 0.71f, 0.26f, 0.41f);
            pSetting = areaOf(0.74f, 0.99f, 0.26f, 0.41f);
            footer = areaOf(0.02f, 0.45f, 0.2f, 0.35f);
            if (!showInhouse)
                MenuLayout.arrange(stage, 0.2f, 1f, 0, 1, header, pPlay, pWorld, pPlayers, pWheel, pSetting, footer);
        }

        float topInset = ScreenMetrics.getTopInset();

        // Logo
        Image hangmanImage = new Image(assets.getRegion("hangman0"));
        ActorUtils.fitActor(hangmanImage, header, 0.30f);
        // Puts the logo's top 1% of its own height above the header's top, then raises it by the
        // top inset.
        hangmanImage.setY(header.y + header.getHeight() - hangmanImage.getHeight() * 0.99f + topInset);
        hangmanImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Start shake
                shakeTitle(false);
            }
        });

        String mainTitle = game.translate("menu_title");
        // Leaves 1.5 letter widths of spare header width. For example, a 7-character title in a
        // 700-wide header gives letters about 82.4 wide and 103 tall.
        float letterWidth = header.getWidth() / (mainTitle.length() + 1.5f);
        float letterHeight = letterWidth / 0.8f;
        // Letter bottoms sit 0.75 letter heights below the logo's bottom, so the top quarter of
        // each letter overlaps the logo.
        float letterY = hangmanImage.getY() - letterHeight * 0.75f;
        this.hangmanImage = hangmanImage;
        // Runs after the field assignment above. With true, the swing cycle repeats 9999 times.
        shakeTitle(true);

        final WheelButton.ClickHandler clickHandler = new WheelButton.ClickHandler() {
            @Override
            public boolean onClick(WheelButton button, char letter) {
                // A tapped letter flashes in a randomly picked color and adds one extra swing to
                // the logo.
                button.playFlash(FlashColors.pickColor(game.getRandom()), 0.05f, 0.01f);
                shakeTitle(false);
                return true;
            }
        };
        // Letter buttons

        for (int i = 0; i < mainTitle.length(); i++) {
            // Letters are centred horizontally inside the header
            float xText = header.x + i * letterWidth + (header.getWidth() - mainTitle.length() * letterWidth) / 2;
            // Spaces keep their slot in the x computation but get no button, so words stay
            // separated. With 1.5 letter widths spare, the first slot starts 0.75 letter widths
            // from the header's left edge.
            char letter = mainTitle.charAt(i);
            if (letter == ' ')
                continue;
            WheelButton menuLetter = new WheelButton(clickHandler, letter, assets.getLetter(CharCodeUtil.toCode(letter), false));
            menuLetter.setSize(letterWidth, letterHeight);
            menuLetter.setPosition(xText, letterY);
            menuLetter.setListening(true);
            table.addActor(menuLetter);

            // Each letter gets back and front glow overlays with the same size and centre. They
            // start at alpha 0 and are untouchable so they never take taps meant for the letter;
            // the WheelButton receives them through setOverlays.
            Image overlayBack = new Image(assets.glowBack);
            overlayBack.setSize(letterWidth, letterHeight);
            overlayBack.setOrigin(overlayBack.getWidth() / 2, overlayBack.getHeight() / 2);
            overlayBack.setPosition(xText + letterWidth / 2, letterY + letterHeight / 2, Align.center);
            overlayBack.setColor(overlayBack.getColor().r, overlayBack.getColor().g, overlayBack.getColor().b, 0);
            overlayBack.setTouchable(Touchable.disabled);
            Image overlayFront = new Image(assets.glowFront);
            overlayFront.setSize(letterWidth, letterHeight);
            overlayFront.setOrigin(overlayFront.getWidth() / 2, overlayFront.getHeight() / 2);
            overlayFront.setPosition(xText + letterWidth / 2, letterY + letterHeight / 2, Align.center);
            overlayFront.setColor(overlayFront.getColor().r, overlayFront.getColor().g, overlayFront.getColor().b, 0);
            overlayFront.setTouchable(Touchable.disabled);
            menuLetter.setOverlays(overlayBack, overlayFront);
            table.addActor(menuLetter);
            // Added after the letter, so back then front draw above it.
            table.addActor(overlayBack);
            table.addActor(overlayFront);
        }

        // Added after the letters, so the logo draws over the overlap and is hit-tested first
        // there.
        table.addActor(hangmanImage);

        {
            // The name "but1" is how styleMenuButtons finds this button again. The play button
            // switches to the game screen, passing this screen's id. Its shade factor is 0.6,
            // against 0.7 and 0.8 on the next buttons.
            TextButton button = new TextButton(game.translate("menu_but1"), skin, "button_big");
            button.getLabel().setFontScale(1.25f);
            button.setName("but1");
            button.setPosition(pPlay.x, pPlay.y);
            button.setSize(pPlay.width, pPlay.height);
            ButtonStyler.apply(button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, getGame().getGameAssets().atlas, colorPlay, ColorUtils.shade(colorPlay, 0.6f), colorOutline);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mainGame.switchScreen(AppGame.SCREEN_GAME, screenId);
                }
            });
            table.addActor(button);
        }

        {
            // The "but2" button opens single-player setup.
            TextButton button = new TextButton(game.translate("menu_but2"), skin, "button_big");
            button.setName("but2");
            button.setPosition(pWorld.x, pWorld.y);
            button.setSize(pWorld.width, pWorld.height);
            ButtonStyler.apply(button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, getGame().getGameAssets().atlas, colorWorld, ColorUtils.shade(colorWorld, 0.7f), colorOutline);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mainGame.switchScreen(AppGame.SCREEN_SINGLE_SETUP, screenId);
                }
            });
            table.addActor(button);
        }

        {
            // The "but3" button opens two-player setup.
            TextButton button = new TextButton(game.translate("menu_but3"), skin, "button_big");
            button.setName("but3");
            button.setPosition(pPlayers.x, pPlayers.y);
            button.setSize(pPlayers.width, pPlayers.height);
            ButtonStyler.apply(button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, getGame().getGameAssets().atlas, colorPlayers, ColorUtils.shade(colorPlayers, 0.8f), colorOutline);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    mainGame.switchScreen(AppGame.SCREEN_TWO_SETUP, screenId);
                }
            });
            table.addActor(button);
        }

        {
            // The wheel button's colors and disabled state are fixed here from availability at
            // build time. The click handler checks availability again, so the screen switches only
            // if the wheel is available when tapped.
            boolean unlockWheel = game.getPurchases().isAvailable();
            Color c1 = unlockWheel ? colorWheel : colorDisabled;
            Color c2 = unlockWheel ? ColorUtils.shade(colorWheel, 0.8f) : colorDisabled;
            TextButton button = new TextButton("   " + game.translate("menu_but4"), skin, "button_big");
            button.getLabel().setFontScale(0.65f);
            button.setName("but4");
            button.setPosition(pWheel.x, pWheel.y);
            button.setSize(pWheel.width, pWheel.height);
            ButtonStyler.apply(button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, getGame().getGameAssets().atlas, c1, c2, c2);
            button.setDisabled(!unlockWheel);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (getGame().getPurchases().isAvailable())
                        mainGame.switchScreen(AppGame.SCREEN_WHEEL, screenId);
                }
            });
            table.addActor(button);
        }

        {
            // Opens the character window. Any result string calls show(), and the string itself is
            // not read.
            TextButton button = new TextButton("   " + game.translate("menu_but5"), skin, "button_big");
            button.getLabel().setFontScale(0.65f);
            button.setName("but5");
            button.setPosition(pSetting.x, pSetting.y);
            button.setSize(pSetting.width, pSetting.height);
            ButtonStyler.apply(button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, getGame().getGameAssets().atlas, colorSettings, ColorUtils.shade(colorSettings, 0.8f), colorOutline);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    CharacterWindow window = new CharacterWindow(game, new ResultListener() {
                        @Override
                        public void onResult(String result) {
                            show();
                        }
                    });
                    window.open(stage);
                }
            });
            table.addActor(button);
        }

        // One color shared by the footer label and the three footer icons.
        Color cFooter = new Color(0x00606DFF);
        {
            // Color markup built from Color.toString(), which gives hex RRGGBBAA; the trailing []
            // ends the color. The label's y is the footer's vertical middle.
            Label label = new Label("[#" + cFooter.toString() + "]Example Studio  \u00a9 2022[]", skin, "label_tiny");
            label.setAlignment(Align.left);
            label.setPosition(footer.x, footer.y + footer.height / 2);
            table.addActor(label);
        }

        {
            GameApp app = mainGame.game;
            // Footer icons are squares of padding*4, right-aligned to the footer. Each later icon
            // is shifted left by its size plus sizeUnit/6. With padding 10 and sizeUnit 60,
            // settings sits 40 left of the right edge, help 90 and coins 140.
            float size = app.padding * 4;
            float y = footer.y + footer.height / 2 - app.spacing / 2;
            float x = footer.x + footer.getWidth() - size;
            Actor imageActor = new Image(getGame().getGameAssets().atlas.findRegion("butsettings2"));
            imageActor.setSize(size, size);
            imageActor.setPosition(x, y);
            imageActor.setColor(cFooter);
            imageActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showSettings();
                }
            });
            table.addActor(imageActor);
        }
        {
            GameApp app = mainGame.game;
            float size = app.padding * 4;
            float y = footer.y + footer.height / 2 - app.spacing / 2;
            float x = footer.x + footer.getWidth() - size;
            x = x - (size + game.sizeUnit / 6);
            Actor imageActor = new Image(getGame().getGameAssets().atlas.findRegion("buthelp2"));
            imageActor.setSize(size, size);
            imageActor.setPosition(x, y);
            imageActor.setColor(cFooter);
            imageActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    showHelp();
                }
            });
            table.addActor(imageActor);
        }

        {
            GameApp app = mainGame.game;
            float size = app.padding * 4;
            float y = footer.y + footer.height / 2 - app.spacing / 2;
            float x = footer.x + footer.getWidth() - size;
            x = x - (size + game.sizeUnit / 6);
            x = x - (size + game.sizeUnit / 6);
            Actor imageActor = new Image(getGame().getGameAssets().atlas.findRegion("butplus"));
            imageActor.setSize(size, size);
            imageActor.setPosition(x, y);
            imageActor.setColor(cFooter);
            imageActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The stage is read from the table at click time.
                    onCoins(table.getStage());
                }
            });
            table.addActor(imageActor);
        }

        // Add quit button in the corner
        if (!game.isIos) {
            float xQuit;
            float yQuit;
            float sizeQuit = mainGame.game.padding * 4 / 2;
            float marginQuit = game.sizeUnit / 2;
            yQuit = sh - sizeQuit - marginQuit;
            if (sw > sh)
                xQuit = marginQuit;
            else
                xQuit = sw - sizeQuit - marginQuit;
            Actor imageQuit = new Image(getGame().getGameAssets().atlas.findRegion("butquit"));
            imageQuit.setSize(sizeQuit, sizeQuit);
            imageQuit.setPosition(xQuit, yQuit);
            imageQuit.setColor(Color.WHITE);
            table.addActor(imageQuit);
            imageQuit.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    confirmQuit();
                }
            });
        }
        if (showInhouse) {
            // Picks one promotion entry for the locale and platform, and checks whether it counts
            // as unlocked for this player.
            WordPicker.WordEntry entry = WordPicker.pick(WordLists.WordList.hangmanwords, game.getLocaleCode(), game.isIos);
            boolean unlocked = WordChecker.isUnlocked(entry, game.getPreferences(), game.getLocaleCode(), game.isSignedIn());
            if (entry != null) {
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(Color.WHITE);
                pixmap.fill();
                pixmap.dispose();
                // A 1x1 translucent pixmap becomes the panel backdrop. It is disposed once the
                // texture has been made from it.
                Pixmap pixmap2 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap2.setColor(new Color(0x20202090));
                pixmap2.fill();
                SpriteDrawable drawBack = new SpriteDrawable(new Sprite(texture(pixmap2)));
                pixmap2.dispose();

                // Leaves a margin of 4% of the shorter side on each side. On a 1080x1920 stage the
                // panel is 993.6 wide, starting at x 43.2.
                float dialogWidth = sw - Math.min(sw, sh) * 0.04f * 2;
                AdPanel panel = new AdPanel(skin);
                // The entry's own icon comes from the extra atlas. Unlocked entries use the
                // premium icon instead, and a missing region falls back to the launcher icon.
                TextureAtlas.AtlasRegion region = game.getGameAssets().extraAtlas.findRegion(entry.id);
                if (unlocked)
                    region = game.getGameAssets().atlas.findRegion("icon_premium");
                if (region == null) {
                    region = game.getGameAssets().atlas.findRegion("ic_launcher");
                }
                String title = entry.title;
                String body = entry.subtitle;
                float paddingPanel = game.padding * 5;
                // The panel padding doubles as the icon's edge length, and the returned height is
                // 0 when region, title or body is null.
                float contentHeight = panel.layoutContent(dialogWidth, 0, region, title, body, drawBack, paddingPanel);
                panel.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Every tap reports the entry id with code 6. Unlocked entries then open
                        // the coins dialog; otherwise the entry link is sent with code 10.
                        game.dispatchEvent(6, getGame().getName() + "_InHouseAd|" + entry.id);
                        if (unlocked) {
                            onCoins(table.getStage());
                        } else
                            game.dispatchEvent(10, entry.link);
                    }
                });
                // Worked case: with sizeUnit 60, h 400 and footer.y 300, the top would be 460. So
                // y becomes 60 - 160 = -100, putting the top at 300.
                float h = contentHeight + sizeUnit * 2;
                float y = sizeUnit + h;
                boolean doesOverlapFooter = y > footer.y;
                // Moves the panel down, until its top meets the footer, when it would reach the footer
                y = doesOverlapFooter ? sizeUnit - (y - footer.y) : sizeUnit;
                panel.setPosition((sw - dialogWidth) / 2, y);
                panel.setSize(dialogWidth, h);
                table.addActor(panel);
                // The ad label is added after the panel, on the same table.
                ConsentDialogs.addAdLabel(game, stage, table, panel);
            }
        }

        return table;
    }

    /**
     * Passes this screen's stage to ScreenMetrics.relativeRect with the x range, then the y range.
     */
    private Rectangle areaOf(float x0, float x1, float y0, float y1) {
        return ScreenMetrics.relativeRect(stage, x0, x1, y0, y1);
    }

    /**
     * Refreshes the wheel state now, then queues a stage action that calls this method again after
     * 0.5 seconds. The chain continues while that action stays on the stage.
     */
    private void startWheelLoop() {
        refreshWheelState();
        if (stage != null) {
            stage.addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    startWheelLoop();
                }
            })));
        }
    }

    /**
     * Finds each button by name and skips it if absent. The three main buttons get icons with the
     * same placement. but1 also gets a label such as "( <menu_label_world> <next level> )". The
     * settings icon comes from the extra atlas at scale 0.7975.
     */
    private void styleMenuButtons() {
        final GameApp game = getGame();

        {
            TextureRegion region = game.getGameAssets().getRegion("menu_play");
            TextButton button = stage.getRoot().findActor("but1");
            if (button != null) {
                LabelButtonHelper.addIcon(button, region, 0.55f, 0.08f, 0.5f);
                LabelButtonHelper.addLabel(button, "[#FFFF84]( " + game.translate("menu_label_world") + " " + game.getCounters().getNextLevel() + " )[]", game.getSkin(), "label_tiny", 0.5f, 0.2f, Align.center);
            }
        }
        {
            TextureRegion region = game.getGameAssets().getRegion("menu_player1");
            TextButton button = stage.getRoot().findActor("but2");
            if (button != null) {
                LabelButtonHelper.addIcon(button, region, 0.55f, 0.08f, 0.5f);

            }
        }
        {
            TextureRegion region = game.getGameAssets().getRegion("menu_player2");
            TextButton button = stage.getRoot().findActor("but3");
            if (button != null) {
                LabelButtonHelper.addIcon(button, region, 0.55f, 0.08f, 0.5f);
            }
        }
        {
            styleWheelButton();
        }
        {
            // Icon
            TextureAtlas.AtlasRegion region = game.getGameAssets().extraAtlas.findRegion("e1");
            TextButton button = stage.getRoot().findActor("but5");
            if (button != null) {
                LabelButtonHelper.addIcon(button, region, 0.55f * 1.45f, 0.14f, 0.5f);
            }
        }

        // Runs last, after styleWheelButton has created the wheel label and icon that the loop
        // updates.
        startWheelLoop();

    }

    /**
     * Records availability and adds a colored or greyscale icon, at scale 0.825 when unlocked and
     * 0.462 otherwise. It adds an empty label that refreshWheelState fills, then reapplies colors
     * and disabled state so they follow later purchase changes.
     */
    private void styleWheelButton() {
        final GameApp game = getGame();
        wheelUnlocked = getGame().getPurchases().isAvailable();
        TextureRegion region = game.getGameAssets().getRegion(wheelUnlocked ? "coinswheel" : "coinswheelbw");
        // Icon
        TextButton button = stage.getRoot().findActor("but4");
        if (button != null) {
            // Wheel buttons
            wheelImage = LabelButtonHelper.addIcon(button, region, 0.55f * (wheelUnlocked ? 1.5f : 0.84f), wheelUnlocked ? 0.16f : 0.14f, 0.5f);
            wheelLabel = LabelButtonHelper.addLabel(button, "", game.getSkin(), "label_tiny", 0.55f, 0.2f, Align.center);
            // Color
            Color c1 = wheelUnlocked ? colorWheel : colorDisabled;
            Color c2 = wheelUnlocked ? ColorUtils.shade(colorWheel, 0.8f) : colorDisabled;
            ButtonStyler.apply(button, ButtonStyler.ButtonStyle.STYLE_CUSTOM, getGame().getGameAssets().atlas, c1, c2, c2);
            button.setDisabled(!wheelUnlocked);
            if (wheelUnlocked) {
                wheelImage.setOrigin(wheelImage.getWidth() / 2, wheelImage.getHeight() / 2);
                // Spins the icon clockwise (negative rotateBy) 900 degrees per step over 10, 9 and
                // 8 seconds: 2700 degrees per 27-second cycle, repeated 9999 times.
                wheelImage.addAction(Actions.repeat(9999, Actions.sequence(Actions.rotateBy(-180 * 5, 10, Interpolation.sine), Actions.rotateBy(-180 * 5, 9, Interpolation.sine), Actions.rotateBy(-180 * 5, 8, Interpolation.sine))));
            }
        }

    }

    /**
     * If availability differs from the last styling, removes the old icon and label and restyles,
     * which adds new ones. Otherwise it updates only the text.
     */
    private void refreshWheelState() {
        boolean available = getGame().getPurchases().isAvailable();
        if (wheelUnlocked != available) {
            wheelImage.remove();
            wheelLabel.remove();
            styleWheelButton();
        } else if (wheelLabel != null) {
            if (available) {
                // The label color alternates between two greens on even and odd epoch seconds, so
                // it blinks once per second at the half-second refresh rate.
                long time = System.currentTimeMillis() / 1000;
                wheelLabel.setText("[#" + (time % 2 == 0 ? "66FF66" : "CCFFCC") + "]" + getGame().translate("wheel_play") + "[]");
            } else {
                // While unavailable, the label shows the translated text followed by the remaining
                // wheel time from purchases.
                wheelLabel.setText("[#EEEEEE]" + getGame().translate("wheel_unavailable") + " " + getGame().getPurchases().getWheelTimeLeft() + "[]");
            }
        }
    }

    /**
     * Fills the stage with region "back4v" in portrait or "back4h" otherwise.
     */
    private Table buildBackground() {
        Table table = new Table();
        boolean portrait = stage.getWidth() < stage.getHeight();

        final Image aImage = new Image();
        aImage.setDrawable(new TextureRegionDrawable(getGame().getGameAssets().getRegion("back4" + (portrait ? "v" : "h"))));
        aImage.setName("IMA_background");
        aImage.setSize(stage.getWidth(), stage.getHeight());
        aImage.setPosition(0, 0);
        table.addActor(aImage);
        return table;
    }

    /**
     * Swings the logo with damping: the first swing randomly goes to +8 or -8 degrees. Each
     * rotateBy moves from one extreme to the next, so the eight steps sum to zero and the logo
     * ends where it started. A tap adds a concurrent single run, and because that also nets zero,
     * the rotations recombine afterwards.
     */
    public void shakeTitle(boolean forever) {
        float angle1;
        if (getGame().getRandom().nextInt(2) == 0) {
            angle1 = -8f;
        } else {
            angle1 = 8f;
        }
        // Each swing is three quarters of the previous one
        float angle2 = angle1 * 0.75f;
        float angle3 = angle2 * 0.75f;
        float angle4 = angle3 * 0.75f;
        float angle5 = angle4 * 0.75f;
        float angle6 = angle5 * 0.75f;
        float angle7 = 0.75f * angle6;
        // The pivot is the top centre, so the logo hangs and swings from its top edge.
        hangmanImage.setOrigin(hangmanImage.getWidth() * 0.5f, hangmanImage.getHeight());
        int count = forever ? 9999 : 1;
        Action[] actions = new Action[8];
        actions[0] = Actions.rotateBy(angle1, 1f, Interpolation.sine);
        actions[1] = Actions.rotateBy(-angle1 - angle2, 1f, Interpolation.sine);
        actions[2] = Actions.rotateBy(angle2 + angle3, 1f, Interpolation.sine);
        actions[3] = Actions.rotateBy(-angle3 - angle4, 1f, Interpolation.sine);
        actions[4] = Actions.rotateBy(angle4 + angle5, 1f, Interpolation.sine);
        actions[5] = Actions.rotateBy(-angle5 - angle6, 1f, Interpolation.sine);
        actions[6] = Actions.rotateBy(angle6 + angle7, 1f, Interpolation.sine);
        actions[7] = Actions.rotateBy(-angle7, 1f, Interpolation.sine);
        hangmanImage.addAction(Actions.repeat(count, Actions.sequence(actions)));
    }

    /**
     * Comes from the shared game object rather than from BaseScreen state.
     */
    public Skin getSkin() {
        return mainGame.game.getSkin();
    }

    /**
     * The promotion panel: a table whose stored skin styles the title and body labels built by
     * layoutContent.
     */
    private class AdPanel extends Table {
        Skin skin;

        public AdPanel(Skin skin) {
            super(skin);
            this.skin = skin;
        }

        /**
         * Lays out one row: icon, then a column with the title above the wrapped body. The
         * background is set only when back is non-null. The return value is the larger of the two
         * text heights summed and the icon height.
         */
        public float layoutContent(float width, float offsetY, TextureRegion region, String title, String body, Drawable back, float padding) {
            if (region == null || title == null || body == null)
                return 0;
            if (back != null)
                setBackground(back);
            float su = getGame().sizeUnit;
            this.setTouchable(Touchable.enabled);

            Image image = new Image(new TextureRegionDrawable(region));
            image.setSize(padding, padding);
            // Scaling.fillX makes the icon image fill the padding-sized box across its width.
            image.setScaling(Scaling.fillX);
            image.setName("image2");

            Table textTable = new Table();
            Label label = new Label(title, skin, "label_small");
            label.setColor(Color.WHITE);
            label.setName("label1");
            label.setAlignment(Align.left);
            textTable.add(label).align(Align.left);
            float height1 = ActorUtils.measureLabel(label, 0);
            textTable.row();
            label = new Label(body, skin, "label_tiny");
            label.setColor(Color.WHITE);
            label.setName("label2");
            label.setWrap(true);
            label.setAlignment(Align.left);
            // The body wraps at the panel width minus the icon and 2 size units, and is measured
            // at that same width so the returned height matches.
            textTable.add(label).align(Align.left).width(width - image.getWidth() - su * 2);
            float height2 = ActorUtils.measureLabel(label, width - image.getWidth() - su * 2);
            this.add(image).width(image.getWidth()).height(image.getHeight()).align(Align.top).padLeft(su * 2);
            this.add(textTable).width(width - image.getWidth());
            // Pads every side of the panel by half a size unit.
            this.pad(su / 2);

            return Math.max(height1 + height2, image.getHeight());
        }
    }
}
