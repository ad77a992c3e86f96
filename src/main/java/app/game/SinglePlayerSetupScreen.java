/*
 * Builds the single-player setup menu: a background image picked by orientation, a GameHud header,
 * and a scrolling column of buttons to continue a save, choose rounds and categories, and play.
 * All buttons share one ClickListener that dispatches on the actor name. Picking a round count
 * rebuilds the whole screen, while a category change only rewrites the categories button label.
 * rebuild sets pendingLayout, which the next render clears after the new actors have been acted on
 * and drawn once.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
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
import com.badlogic.gdx.utils.ScreenUtils;

import ui.ButtonStyler;
import ui.ResultListener;
import ui.ScreenMetrics;

public class SinglePlayerSetupScreen extends BaseScreen {
    /**
     * Round counts offered in the rounds dialog; the picked dialog index maps straight into this
     * array.
     */
    private int[] roundOptions = new int[]{1,2,3,5,10};

    GameHud layout=null;

    Color backgroundColor= Color.LIGHT_GRAY;
    boolean pendingLayout=false;

    public SinglePlayerSetupScreen(AppGame app) {
        super(app,AppGame.SCREEN_SINGLE_SETUP,AppGame.SCREEN_MENU);

        Gdx.input.setInputProcessor(stage);

        FPSLogger fps = new FPSLogger();
    }

    private Table createBackground() {

        Table root = new Table();

        // Portrait when narrower than tall; a square stage counts as landscape and loads "back4h".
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

        // The header takes the y fraction range 0.93 to 1 of the stage, and the body takes 0.005
        // to 0.925, leaving a small gap.
        layout.build(game,root,percentRect(0,1,0.93f,1f),titleText());

        Rectangle body=percentRect(0,1,0.005f,0.925f);


        Skin skin = getSkin();

        Table panel = new Table(skin);

        // Button width is 90% of the stage width, halved in landscape: 1080x1920 gives 972 and
        // 1920x1080 gives 864.
        float bw=Math.round((w*0.9f)/((w>h)?2:1));
        float bh=Math.round(game.spacing*4);

        // Fires after a round count is picked; rebuilding recreates every button, so the labels
        // show the new setting.
        ResultListener infoListener=new ResultListener() {
            @Override
            public void onResult(String info) {
                rebuild();
            }
        };

        ResultListener catListener=new ResultListener() {
            @Override
            public void onResult(String info) {
                // Looked up by actor name, so the categories button must keep the name
                // "categories"; its label becomes the translated prefix plus the count text.
                TextButton categoriesButton=stage.getRoot().findActor("categories");
                if(categoriesButton!=null) {
                    categoriesButton.setText(game.translate("set1player_categories")+" : "+categoriesText());
                }
            }
        };

        ClickListener listener = new ClickListener() {
            @Override
            public void clicked (InputEvent event, float x, float y) {
                // Every button registers this listener, so the branch is chosen by the name set on
                // the clicked actor; a name that matches no branch does nothing.
                String name = event.getListenerActor().getName();
                if (name.equals("categories")) {
                    // Choose categories
                    CategoryDialog dialog = new CategoryDialog(game,catListener);
                    dialog.open(stage);
                }else if (name.equals("numrounds")) {
                    // Number of rounds
                    int n = roundOptions.length;
                    String[] options = new String[n];
                    int selected=-1;
                    for(int i=0;i<n;i++) {
                        options[i] = roundsLabel(roundOptions[i]);
                        // Preselects the current count; if it is not one of the options, e.g. 4,
                        // selected stays -1.
                        if(roundOptions[i]==game.getSettings().numRounds) selected=i;
                    }
                    ChoiceDialog dialog = new ChoiceDialog(mainGame.game,new ChoiceDialog.OptionPickedListener() {
                        @Override
                        public void onSelect(int n) {
                            // An out-of-range index leaves the setting unchanged, but the screen
                            // is still rebuilt.
                            if(n>=0&&n<roundOptions.length) {
                                game.getSettings().setNumRounds(roundOptions[n]);
                            }
                            if(infoListener!=null) infoListener.onResult("numrounds");
                        }
                    },game.translate("set1player_numrounds"),options,selected);
                    dialog.open(SinglePlayerSetupScreen.this.getStage());


                }else if (name.equals("continue")) {
                    int languageId = game.getSettings().getLanguageId();
                    // For language id 2 this stores "game_mode1pl_2" under "lastcode" and flushes
                    // it before switching screens.
                    String code="game_mode1pl_"+languageId;
                    mainGame.game.getPreferences().putString("lastcode",code).flush();
                    mainGame.switchScreen(AppGame.SCREEN_GAME,screenId);
                }else if (name.equals("play")) {
                    // Unlike continue, play clears the saved single-player game before switching
                    // to the game screen.
                    WordGameScreen.clearSinglePlayerSave(game);
                    mainGame.switchScreen(AppGame.SCREEN_GAME,screenId);
                }
            }

        };


        Assets assets=game.getGameAssets();
        // The continue button is added only when a save exists, and it alone has bottom padding; a
        // save also makes the play label key end in "2" instead of "1".
        boolean hasSavedGame=WordGameScreen.hasSinglePlayerSave(game);

        if(hasSavedGame) {
            TextButton bcontinue=new TextButton(game.translate("set1player_continue"), skin, "button_normal");
            bcontinue.setName("continue");
            bcontinue.addListener(listener);
            ButtonStyler.apply(bcontinue, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
            panel.row();
            panel.add(bcontinue)
                    .size(bw, bh)
                    .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                    .padTop(game.sizeUnit/2).padBottom(game.sizeUnit/2);

        }

        TextButton bnumrounds=new TextButton(game.translate("set1player_numrounds")+" : "+roundsText(), skin, "button_normal");
        bnumrounds.setName("numrounds");
        bnumrounds.addListener(listener);
        ButtonStyler.apply(bnumrounds, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
        panel.row();
        panel.add(bnumrounds)
                .size(bw, bh)
                .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                .padTop(game.sizeUnit/2);

        TextButton bCategories=new TextButton(game.translate("set1player_categories")+" : "+categoriesText(), skin, "button_normal");
        bCategories.setName("categories");
        bCategories.addListener(listener);
        ButtonStyler.apply(bCategories, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
        panel.row();
        panel.add(bCategories)
                .size(bw, bh)
                .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                .padTop(game.sizeUnit/2);


        TextButton bplay=new TextButton(game.translate("set1player_play"+(hasSavedGame?"2":"1")), skin, "button_big");
        bplay.setName("play");
        bplay.addListener(listener);
        ButtonStyler.apply(bplay, ButtonStyler.ButtonStyle.STYLE_TRANSPARENT,assets.styles);
        panel.row();
        panel.add(bplay)
                .size(bw, bh*1.25f)
                .padLeft(game.sizeUnit/4).padRight(game.sizeUnit/4)
                .padTop(game.sizeUnit/2);

        // The panel scrolls inside the body rectangle, so buttons stay reachable when the column
        // is taller than the body.
        ScrollPane scroll = new ScrollPane(panel, skin,"scrollpane_transparent");
        scroll.setSize(body.width,body.height);
        scroll.setPosition(body.x,body.y);
        root.addActor(scroll);



        return root;
    }

    private Rectangle percentRect(float x0,float x1,float y0,float y1) {
        return ScreenMetrics.relativeRect(stage,x0,x1,y0,y1);
    }

    private String categoriesText() {
        // Formats the selected category count against a fixed total of 30, e.g. "12 / 30".
        return getGame().getSettings().getCategories().size()+" / 30";
    }

    private String roundsText() {
        return roundsLabel(getGame().getSettings().numRounds);
    }

    private String roundsLabel(int numRounds) {
        // The label comes from the key set1player_rounds<count>, e.g. set1player_rounds5 for 5
        // rounds.
        return getGame().translate("set1player_rounds"+numRounds);
    }

    private String titleText() {
        return getGame().translate("set1player_title");
    }

    private void ensureLoaded() {
        getGame();
    }

    @Override
    public void rebuild() {

        // Read before rebuilding so render clears the screen with the current accent color.
        backgroundColor=getGame().getSettings().getAccentColor();


        reset();
        // The Stack layers the background beneath the menu and sizes both to itself.
        Stack root = new Stack();

        root.add(createBackground());
        root.add(createMenu());

        stage.addActor(root);
        // Input is pointed at the stage again after each rebuild so the new buttons receive
        // clicks.
        Gdx.input.setInputProcessor(stage);
        bindStage(stage);

        pendingLayout=true;


    }

    @Override
    public void render(float f) {

        Color c = backgroundColor;
        // Clears with the accent color, then advances and draws the stage using the frame delta
        // from Gdx.graphics rather than the f argument.
        ScreenUtils.clear(c.r, c.g, c.b, 1f);
        float deltaTime = Gdx.graphics.getDeltaTime();
        stage.act(deltaTime);
        stage.draw();


        if (animator != null) {
            animator.update(Gdx.graphics.getDeltaTime());
        }

        // Runs once, on the first frame after rebuild, after the new actors have been acted on and
        // drawn.
        if(pendingLayout) {
            pendingLayout=false;
            ensureLoaded();
        }

    }


    public Skin getSkin() {
        return mainGame.game.getSkin();
    }
}
