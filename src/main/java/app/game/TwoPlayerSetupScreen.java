/*
 * Builds the two-player setup menu: a background picked by orientation, a GameHud header, and a
 * scrolling column. The column holds an optional continue button, one avatar-and-name row per
 * player, round and hint choices, and a play button. One ClickListener dispatches on each actor's
 * name, and every settings change (name, avatar, rounds or hints) rebuilds the whole screen
 * through infoListener. Avatar pictures and captions are not built with the buttons. Instead,
 * rebuild sets pendingLayout, and the next render calls refreshAvatars, which finds the avatar
 * buttons in the stage by name and decorates them.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;

import ui.ButtonStyler;
import ui.LabelButtonHelper;
import ui.ResultListener;
import ui.ScreenMetrics;
import util.StringUtils;

public class TwoPlayerSetupScreen extends BaseScreen {
    /**
     * Round counts offered by the rounds dialog; the picked index maps straight into this array.
     */
    private int[] roundOptions = new int[]{1,2,3,5,10};
    /**
     * A hint count of 0 gets its own translated label. Other counts are shown through
     * Coins.formatCoins.
     */
    private int[] hintOptions = new int[]{0,10,15,20,30};

    GameHud layout=null;

    Color backgroundColor= Color.LIGHT_GRAY;
    boolean pendingLayout=false;

    public TwoPlayerSetupScreen(AppGame app) {
        super(app,AppGame.SCREEN_TWO_SETUP,AppGame.SCREEN_MENU);

        Gdx.input.setInputProcessor(stage);

        FPSLogger fps = new FPSLogger();
    }

    private Table createBackground() {

        Table root = new Table();

        // Portrait when narrower than tall; a square stage loads the landscape region "back4h".
        boolean vertical = (stage.getWidth() < stage.getHeight());

        Image back = new Image();
        back.setDrawable(new TextureRegionDrawable(getGame().getGameAssets().getRegion("back4"+(vertical?"v":"h"))));
        back.setName("IMA_background");
        back.setSize(stage.getWidth(),stage.getHeight());
        back.setPosition(0,0);

        root.addActor(back);


        return root;

    }

    private Table createMenu() {


        final GameApp game = getGame();
        float w = stage.getWidth();
        float h = stage.getHeight();
        Table root = new Table();

        layout = new GameHud(this);

        // The header gets the y fraction range 0.93 to 1 of the stage and the scroll body gets
        // 0.005 to 0.925, with the fractions resolved by ScreenMetrics.relativeRect.
        layout.build(game,root,percentRect(0,1,0.93f,1f),titleText());

        Rectangle body=percentRect(0,1,0.005f,0.925f);


        Skin skin = getSkin();

        Table panel = new Table(skin);

        // Button width is 90% of the stage width, halved in landscape, so 1080x1920 gives 972 and
        // 1920x1080 gives 864; button height is four spacing units, rounded.
        float bw=Math.round((w*0.9f)/((w>h)?2:1));
        float bh=Math.round(game.spacing*4);

        // Shared by the name, avatar, rounds and hints handlers; rebuilding recreates every
        // widget, so labels and avatars reflect the new settings.
        ResultListener infoListener=new ResultListener() {
            @Override
            public void onResult(String info) {
                rebuild();
            }
        };

        ClickListener listener = new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                String name = event.getListenerActor().getName();

                // Every button uses this listener, so the branch is chosen by the actor name set
                // below; a name that matches no branch does nothing.
                if (name.equals("name1") || name.equals("name2")) {
                    // name1 edits player 1 and name2 edits player 2; the same digit is passed to
                    // setPlayerName and to the result tag.
                    int whichPlayer = name.equals("name1")?1:2;

                    Input.TextInputListener listener = new Input.TextInputListener() {
                        public void input (String value) {
                            // The entered value goes through StringUtils.limit with 20 before it
                            // is stored for that player.
                            game.getSettings().setPlayerName(StringUtils.limit(value,20),whichPlayer);
                            // postRunnable defers the rebuild to the render thread, ahead of a
                            // later frame, instead of running it inside the text callback.
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if(infoListener!=null) infoListener.onResult("name"+whichPlayer);
                                }
                            });
                        }

                        // Cancelling keeps the stored name and does not rebuild.
                        public void canceled () {
                        }
                    };
                    Settings settings = game.getSettings();
                    // The text request is prefilled with that player's current name.
                    String preselText = (whichPlayer == 1) ? settings.player1Name : settings.player2Name;
                    game.requestText(listener, game.translate("window_name_title"), preselText, "");

                }else if (name.equals("avatar1") || name.equals("avatar2")) {
                    int playerNumber = name.equals("avatar1")?1:2;

                    // infoListener is handed to the dialog, so any result the dialog reports
                    // through it rebuilds the screen.
                    AvatarDialog dialog = new AvatarDialog(game,infoListener,playerNumber);
                    dialog.open(stage);
                }else if (name.equals("numrounds")) {
                    // Number of rounds
                    int n = roundOptions.length;
                    String[] options = new String[n];
                    int selected=-1;
                    for(int i=0;i<n;i++) {
                        options[i] = roundsLabel(roundOptions[i]);
                        // Preselects the current count; a count that is not in roundOptions, e.g.
                        // 4, leaves selected at -1.
                        if(roundOptions[i]==game.getSettings().numRounds) selected=i;
                    }
                    ChoiceDialog dialog = new ChoiceDialog(mainGame.game,new ChoiceDialog.OptionPickedListener() {
                        @Override
                        public void onSelect(int n) {
                            // An index outside the array leaves the count unchanged, yet the
                            // screen still rebuilds.
                            if(n>=0&&n<roundOptions.length) {
                                game.getSettings().setNumRounds(roundOptions[n]);
                            }
                            if(infoListener!=null) infoListener.onResult("numrounds");
                        }
                    },game.translate("set2players_numrounds"),options,selected);
                    dialog.open(TwoPlayerSetupScreen.this.getStage());

                }else if (name.equals("numhints")) {
                    // Number of hints
                    int n = hintOptions.length;
                    String[] options = new String[n];
                    int selected=-1;
                    for(int i=0;i<n;i++) {
                        options[i] = hintsLabel(hintOptions[i]);
                        // The same preselection rule applies to hints: a stored count such as 25,
                        // which is not an option, leaves nothing selected.
                        if(hintOptions[i]==game.getSettings().numHints) selected=i;
                    }
                    ChoiceDialog dialog = new ChoiceDialog(mainGame.game,new ChoiceDialog.OptionPickedListener() {
                        @Override
                        public void onSelect(int n) {
                            if(n>=0&&n<hintOptions.length) {
                                game.getSettings().setNumHints(hintOptions[n]);
                            }
                            if(infoListener!=null) infoListener.onResult("numhints");
                        }
                    },game.translate("set2players_numhints"),options,selected);
                    dialog.open(TwoPlayerSetupScreen.this.getStage());

                }else if (name.equals("continue")) {
                    int languageId = game.getSettings().getLanguageId();
                    // For language id 2 this stores "game_mode2pl_2" under "lastcode" and flushes
                    // the preferences before switching to the game screen.
                    String code="game_mode2pl_"+languageId;
                    mainGame.game.getPreferences().putString("lastcode",code).flush();
                    mainGame.switchScreen(AppGame.SCREEN_GAME,screenId);
                }else if (name.equals("play")) {
                    // Play discards any two-player save first, while continue keeps it.
                    WordGameScreen.clearTwoPlayerSave(game);
                    mainGame.switchScreen(AppGame.SCREEN_GAME,screenId);
                }
            }

        };


        Assets assets=game.getGameAssets();
        // A save adds the continue button, the only one with bottom padding, and switches the play
        // label key to set2players_play2.
        boolean hasSavedGame=WordGameScreen.hasTwoPlayerSave(game);

        if(hasSavedGame) {
            TextButton bcontinue=new TextButton(game.translate("set2players_continue"), skin, "button_normal");
            bcontinue.setName("continue");
            bcontinue.addListener(listener);
            ButtonStyler.apply(bcontinue, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
            panel.row();
            panel.add(bcontinue)
                    .size(bw, bh)
                    .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                    .padTop(game.sizeUnit/2).padBottom(game.sizeUnit/2);

        }

        for(int i=1;i<=2;i++) {
            // The icon takes 22% of the button width, and the name takes the rest minus half a
            // size unit, which matches the name button's left pad; with bw 972 and sizeUnit 40
            // that gives 213.84 and 738.16.
            float wicon = bw * 0.22f;
            float wname = bw - wicon - (0.5f * game.sizeUnit);
            Table rowTable=new Table();
            // Created without text; refreshAvatars later adds the avatar picture and the player
            // caption, finding this button by its name avatar1 or avatar2.
            TextButton iconButton = new TextButton("", skin, "button_normal");
            iconButton.setName("avatar" + (i));
            iconButton.addListener(listener);
            ButtonStyler.apply(iconButton, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
            rowTable.add(iconButton)
                    .size(wicon, bh*1.3f)
                    .padLeft(game.sizeUnit / 4)
                    .padTop(game.sizeUnit / 2);

            Settings settings = game.getSettings();
            String name = (i == 1) ? settings.player1Name : settings.player2Name;
            // Two leading spaces plus left alignment inset the name from the button's left edge.
            TextButton nameButton = new TextButton("  "+name, skin, "button_big");
            nameButton.getLabel().setAlignment(Align.left);
            nameButton.setName("name" + (i));
            nameButton.addListener(listener);
            ButtonStyler.apply(nameButton, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
            rowTable.add(nameButton)
                    .size(wname, bh*1.3f)
                    .padLeft(game.sizeUnit / 2)
                    .padRight(game.sizeUnit / 4)
                    .padTop(game.sizeUnit / 2);
            panel.row();
            panel.add(rowTable);


        }



        TextButton bnumrounds=new TextButton(game.translate("set2players_numrounds")+" : "+roundsText(), skin, "button_normal");
        bnumrounds.setName("numrounds");
        bnumrounds.addListener(listener);
        ButtonStyler.apply(bnumrounds, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
        panel.row();
        panel.add(bnumrounds)
                .size(bw, bh)
                .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                .padTop(game.sizeUnit/2);

        TextButton bnumhints=new TextButton(game.translate("set2players_numhints")+" : "+hintsText(), skin, "button_normal");
        bnumhints.setName("numhints");
        bnumhints.addListener(listener);
        ButtonStyler.apply(bnumhints, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
        panel.row();
        panel.add(bnumhints)
                .size(bw, bh)
                .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                .padTop(game.sizeUnit/2);


        TextButton bplay=new TextButton(game.translate("set2players_play"+(hasSavedGame?"2":"1")), skin, "button_big");
        bplay.setName("play");
        bplay.addListener(listener);
        ButtonStyler.apply(bplay, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
        panel.row();
        panel.add(bplay)
                .size(bw, bh*1.25f)
                .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                .padTop(game.sizeUnit/2);

        ScrollPane scroll = new ScrollPane(panel, skin,"scrollpane_transparent");
        scroll.setSize(body.width,body.height);
        scroll.setPosition(body.x,body.y);
        root.addActor(scroll);



        return root;
    }

    private Rectangle percentRect(float x0,float x1,float y0,float y1) {
        return ScreenMetrics.relativeRect(stage,x0,x1,y0,y1);
    }

    private String hintsText() {
        return hintsLabel(getGame().getSettings().numHints);
    }

    private String hintsLabel(int numHints) {
        if(numHints==0) return getGame().translate("set2players_hints0");

        return Coins.formatCoins(numHints);
    }

    private String roundsText() {
        return roundsLabel(getGame().getSettings().numRounds);
    }

    private String roundsLabel(int numRounds) {
        // The label key is set2players_rounds<count>, e.g. set2players_rounds10 for 10 rounds.
        return getGame().translate("set2players_rounds"+numRounds);
    }

    private String titleText() {
        return getGame().translate("set2players_title");
    }

    private void refreshAvatars() {
        GameApp game=getGame();
        // Avatar regions are looked up in the avatars atlas by the names stored in settings for
        // each player.
        TextureAtlas.AtlasRegion avatarImage = game.getGameAssets().avatars.findRegion(game.getSettings().player1Avatar);
        TextButton button1=stage.getRoot().findActor("avatar1");
        // An avatar button missing from the stage, as before any rebuild, is skipped.
        if(button1!=null) {
            LabelButtonHelper.addIcon(button1, avatarImage, 0.60f, 0.5f, 0.45f);
            LabelButtonHelper.addLabel(button1, game.translate("set2players_player1"), getSkin(), "label_tiny", 0.5f, 0.9f, Align.center);
        }

        TextureAtlas.AtlasRegion avatar2Image = game.getGameAssets().avatars.findRegion(game.getSettings().player2Avatar);
        TextButton button2=stage.getRoot().findActor("avatar2");
        if(button2!=null) {
            LabelButtonHelper.addIcon(button2, avatar2Image, 0.6f, 0.5f, 0.45f);
            LabelButtonHelper.addLabel(button2, game.translate("set2players_player2"), getSkin(), "label_tiny", 0.5f, 0.9f, Align.center);
        }
    }

    @Override
    public void rebuild() {

        // Read first so render clears the background with the current accent color.
        backgroundColor=getGame().getSettings().getAccentColor();


        reset();
        // The Stack layers the background under the menu and sizes both to itself.
        Stack root = new Stack();

        root.add(createBackground());
        root.add(createMenu());

        stage.addActor(root);
        // Input is pointed at the stage again so the newly built buttons receive clicks.
        Gdx.input.setInputProcessor(stage);
        bindStage(stage);

        // Defers refreshAvatars to the next render, after the new buttons have gone through one
        // act and one draw.
        pendingLayout=true;


    }

    @Override
    public void render(float f) {

        Color c = backgroundColor;
        // Stage timing uses Gdx.graphics.getDeltaTime rather than the f argument, and the animator
        // is updated after drawing.
        ScreenUtils.clear(c.r, c.g, c.b, 1f);
        float deltaTime = Gdx.graphics.getDeltaTime();
        stage.act(deltaTime);
        stage.draw();


        if (animator != null) {
            animator.update(Gdx.graphics.getDeltaTime());
        }

        if(pendingLayout) {
            pendingLayout=false;
            refreshAvatars();
        }

    }


    public Skin getSkin() {
        return mainGame.game.getSkin();
    }
}
