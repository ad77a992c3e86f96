/*
 * Runs the word-guessing game screen for adventure, single player and two player versus modes
 * around one GameSave model, rebuilding a scene2d stage of stacked layers from it. On construction
 * and on resume, the model is loaded from a preferences string keyed by mode and language id, or
 * started fresh when nothing loads. Pause, each entered word and each bought hint write the model
 * back. Key presses from the LetterGrid reach guessLetter, which updates the puzzle, panels, coins
 * and sounds, then calls showRoundEnd once the puzzle status turns positive. The end buttons lead
 * to advanceRound, onContinue, onRetry or goToMenu; the first three call reset and schedule
 * rebuild, which ends in refreshPanels to redraw from the model.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ScreenUtils;
import logging.Log2;
import ui.ActorUtils;
import ui.ButtonStyler;
import ui.ButtonStyler.ButtonStyle;
import ui.ScreenMetrics;
import util.StringUtils;

public class WordGameScreen extends BaseScreen {

    /**
     * Status layer set by buildStatusArea on every rebuild. Round-end labels and buttons are added
     * here, so they draw above the board layer in the stack.
     */
    Table statusTable = null;
    /**
     * Overlay layer used as the target of word, hit and win effects; it is replaced on every
     * rebuild.
     */
    Table effectTable = null;
    /**
     * Board layer, kept so showEndResult can place the level advance view inside it.
     */
    Table boardTable = null;
    GameSave game = null;
    /**
     * Recomputed in rebuild from stage width against height; it picks the layout rectangles and
     * the "v" or "h" background region suffix.
     */
    boolean portrait = true;
    /**
     * The panels below are created anew by each rebuild and are null until the first one, so
     * guessLetter, refreshPanels and the end-of-round methods need rebuild to have run.
     */
    GameHud statusBar = null;
    InfoPanel playerBar = null;
    LevelBadgePanel badgePanel = null;
    WordBanner wordBanner = null;
    LetterGrid keyboard = null;
    HintPanel hintPanel = null;

    /**
     * Clear colour read by render each frame; rebuild replaces it with the accent colour from
     * settings.
     */
    Color backgroundColor = Color.LIGHT_GRAY;
    boolean textInputMode = false;

    /**
     * The constructor builds no actors: it only creates an empty model and lets startGameMode load
     * or start it.
     */
    public WordGameScreen(AppGame game, int modeReq) {
        super(game, AppGame.SCREEN_GAME, modeReq);
        // rebuild sets the stage as input processor again each time it runs.
        Gdx.input.setInputProcessor(stage);
        FPSLogger log = new FPSLogger();
        this.game = new GameSave();
        // modeReq only chooses which save key to try; a fresh model is started by initModel from
        // backScreen instead.
        startGameMode(modeReq);
    }

    //worker : build status text for the top area
    private String buildStatusText() {
        if (game.mode == GameSave.MODE_ADVENTURE) {
            return game.categoryTitle + " ( " + game.adventureTries + " / " + game.adventureGoal + " )";
        } else if (game.mode == GameSave.MODE_SINGLE) {
            return getGame().translate("game1pl_round_label") + " " + game.singleProgress + " / " + game.singleGoal;
        } else if (game.mode == GameSave.MODE_VERSUS) {
            return getGame().translate("game2pl_round_label") + " " + game.currentSlot + " / " + game.slotCount;
        }
        return "BACK";
    }

    //worker : ask the player for a hidden word
    private void promptWordInput() {
        // The listener normalises the typed word: trimmed, uppercased and cut to 20 characters.
        // Only letters that match the game language are kept, and only when at least three of them
        // match.
        Input.TextInputListener listener = new Input.TextInputListener() {

            @Override
            public void input(String text) {
                text = text.trim().toUpperCase();
                text = StringUtils.limit(text, 20);
                if (CharCodeUtil.countMatching(game.languageId, text) < 3) {
                    //word must have at least 3 letters available on the board
                    getGame().logError(getGame().translate("game2pl_word_input_err"));
                } else {
                    // Letters that do not match the language are dropped before the word is
                    // stored, and the result is saved at once so the entered word survives a
                    // pause.
                    text = CharCodeUtil.filterMatching(game.languageId, text);
                    game.setCurrentWord(text);
                    saveState();
                }

                // The listener may be called off the render thread, so rebuild is posted to run
                // there. It runs even after an error, which redraws the screen with the prompt
                // label still shown.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        rebuild();
                    }
                });
            }

            @Override
            public void canceled() {
            }
        };

        String prefix = "";
        // Turn 1 addresses secondName and turn 2 addresses firstName. For any other turn the prefix stays
        // empty and the prompt starts with " : ".
        if (game.turn == 1) {
            prefix = game.secondName;
        } else if (game.turn == 2) {
            prefix = game.firstName;
        }

        // The title is the prefix plus the translated prompt, with an empty default text and an
        // empty hint.
        getGame().requestText(listener, prefix + " : " + getGame().translate("game2pl_word_input"), "", "");
    }

    //worker : load a saved game
    private void loadGameCode(String code) {
        //load game instance from code
        String loadCode = getGame().getPreferences().getString(code);

        if (!StringUtils.isEmpty(loadCode)) {
            int errorCode = game.load(loadCode);
            if (errorCode != 0) {
                Log2.log("@@@MAIN", "(error in loadgame " + errorCode + ")");
            }
            //post load processing
            game.onResume();
        }
    }

    //worker : load last save
    private void loadLastGame() {
        // "lastcode" holds the name of a save key, as written by pause, not the save itself; this
        // makes two preference lookups.
        String code = getGame().getPreferences().getString("lastcode");
        if (!StringUtils.isEmpty(code)) {
            loadGameCode(code);
        }
        // Starts a fresh game when no last key was stored or when its save did not fill the model.
        if (game.isUnset()) {
            initModel();
        }
    }

    //worker : setup start of a new game
    private void startGameMode(int modeReq) {
        //read level of game play to display
        int level = getGame().getSettings().getLanguageId();
        //check you have saved games for selected mode and level
        String code = "game_modeAdv_" + level;
        // SCREEN_SINGLE_SETUP selects the single player save key and SCREEN_TWO_SETUP selects the
        // two player key. Any other request uses the adventure key for the current language.
        if (modeReq == AppGame.SCREEN_SINGLE_SETUP) {
            code = "game_mode1pl_" + level;
        } else if (modeReq == AppGame.SCREEN_TWO_SETUP) {
            code = "game_mode2pl_" + level;
        }

        //check if game saved for selected mode and level
        if (!StringUtils.isEmpty(code)) {
            loadGameCode(code);
        }
        if (game.isUnset()) {
            initModel();
        }
    }

    //worker : start a new model instance
    private void initModel() {
        GameApp theGame = getGame();
        if (backScreen == AppGame.SCREEN_SINGLE_SETUP) {
            game.startSingle(theGame);
        } else if (backScreen == AppGame.SCREEN_TWO_SETUP) {
            game.startVersus(theGame);
        } else {
            game.startAdventure(theGame);
        }
    }

    //worker : schedule a rebuild of the screen after a short delay
    private void scheduleNextStep() {
        // The rebuild runs as a stage action after 0.1 s, so it happens inside a later stage.act
        // call on the render thread and not within the current click handler.
        stage.addAction(
                Actions.sequence(
                        Actions.delay(0.1f),
                        Actions.run(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        rebuild();
                                    }

                                }
                        )
                )
        );
    }

    /**
     * An empty string counts as no save for hasSinglePlayerSave and loadGameCode. flush writes the
     * change to storage at once.
     */
    public static void clearSinglePlayerSave(GameApp theGame) {
        int level = theGame.getSettings().getLanguageId();
        Preferences pref = theGame.getPreferences();
        String code = "game_mode1pl_" + level;
        pref.putString(code, "").flush();
    }

    /**
     * Same as the single player clear, for the two player key of the current language.
     */
    public static void clearTwoPlayerSave(GameApp theGame) {
        int level = theGame.getSettings().getLanguageId();
        Preferences pref = theGame.getPreferences();
        String code = "game_mode2pl_" + level;
        pref.putString(code, "").flush();
    }

    //worker : keep state
    private void saveState() {
        // The key comes from the model itself, so a save lands under the same mode key it would be
        // loaded from.
        String code = game.getModeKey();
        storeState(code);
    }

    //worker : keep state code
    private void storeState(String code) {
        // An unset model is never written, so no empty game overwrites a stored one. onPause runs
        // before save so the saved string reflects the paused state.
        if (!game.isUnset()) {
            game.onPause();
            String saveCode = game.save();
            Preferences pref = getGame().getPreferences();
            pref.putString(code, saveCode).flush();
        }
    }

    //ui : default state after creation
    private void refreshPanels() {
        // textInputMode is recomputed on every refresh. Only two player mode awaiting the current word
        // turns it on, and then key presses and background taps open the word prompt instead of
        // guessing.
        textInputMode = false;

        GameApp theGame = getGame();
        // In versus mode the score is refreshed on every redraw, whether or not a word is pending.
        if (game.mode == GameSave.MODE_VERSUS) {
            statusBar.refreshScore(game);
            if (game.needsCurrentWord()) {
                textInputMode = true;
                String text = "";
                if (game.turn == 1) {
                    text = game.secondName;
                } else if (game.turn == 2) {
                    text = game.firstName;
                }
                text = text + " : " + getGame().translate("game2pl_word_input");
                // The prompt is a new label fitted into the word banner's outer bounds. Touch is
                // disabled so taps pass through to the background image, whose listener opens the
                // prompt.
                Label label = new Label(text, theGame.getSkin(), "label_outline");
                label.setFontScale(0.75f);
                label.setColor(Color.LIGHT_GRAY);
                label.setTouchable(Touchable.disabled);

                Rectangle bounds = wordBanner.outerBounds;

                ActorUtils.fit(label, bounds);

                // The label goes straight onto the stage, outside the stack, and it is cleared
                // only by whatever reset or rebuild removes from the stage.
                stage.addActor(label);
            } else if (game.puzzle != null) {
                wordBanner.showWord(game.puzzle.display());
            }
        }

        // For any mode with a puzzle, the badge, key colours and banner are redrawn from the
        // stored guesses, so a rebuilt or resumed screen shows the same board.
        if (game.puzzle != null) {
            badgePanel.update(game.puzzle);
            keyboard.applyColors(game.puzzle.getGuesses());
            wordBanner.showWord(game.puzzle.display());

            //if the round is over, show the round end
            int status = game.puzzle.getStatus();
            // A positive status means the round is already over, as after resuming a finished
            // round. Passing true shows the end view at once, without slide or delay.
            if (status > 0) {
                showRoundEnd(true);
            }
        }
    }

    //ui : build thematic background
    private Table buildBackground() {
        // Returns a table holding one image that fills the stage. Its click listener only acts in
        // text input mode, so normal taps on the background do nothing.
        Table non = new Table();

        int level = 1;
        if (game.mode == GameSave.MODE_ADVENTURE) {
            //show current level sector virtual level background
            int effectiveLevel = getGame().getCounters().getNextLevel();
            // Only adventure mode picks the background from the background table; the other modes
            // always use level 1. For example, level 3 in portrait loads the region "back3v".
            level = BackgroundTable.getBackground(effectiveLevel);
        }

        Image ima = new Image();
        // The region name joins "back", the level and the orientation suffix; for example, level 1
        // in landscape gives "back1h".
        ima.setDrawable(new TextureRegionDrawable(getGame().getGameAssets().getRegion("back" + level + (portrait ? "v" : "h"))));
        ima.setName("IMA_background");
        ima.setSize(stage.getWidth(), stage.getHeight());
        ima.setPosition(0, 0);
        ima.addListener(
                new ClickListener() {

                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (textInputMode) {
                            promptWordInput();
                        }
                    }

                }
        );
        non.addActor(ima);

        return non;
    }

    //ui : build game play area
    private Table buildBoard() {

        // Each rectangle is given as stage fractions in the order x0, x1, y0, y1. Portrait stacks
        // the level, history and letter areas top to bottom at full width, while landscape puts
        // the level area on the left 45 percent and the other two on the right.
        Table non = new Table();

        Rectangle squareLevel = null;
        Rectangle squareHistory = null;
        Rectangle squareLetters = null;

        if (portrait) {
            squareLevel = percentRect(0f, 1f, 0.35f, 0.93f);
            squareHistory = percentRect(0f, 1f, 0.25f, 0.35f);
            squareLetters = percentRect(0f, 1f, 0.01f, 0.25f);
        } else {
            squareLevel = percentRect(0f, 0.45f, 0.01f, 0.93f);
            squareHistory = percentRect(0.45f, 1f, 0.48f, 0.65f);
            squareLetters = percentRect(0.45f, 1f, 0.01f, 0.47f);
        }

        badgePanel = new LevelBadgePanel();
        badgePanel.setup(getGame(), stage, non, squareLevel);

        wordBanner = new WordBanner();
        wordBanner.setup(getGame(), stage, non, squareHistory);

        keyboard = new LetterGrid();
        // Every key on the grid is routed to guessLetter through this scorer, and its return value
        // goes back to the grid.
        keyboard.setup(getGame(), stage, non, squareLetters, game.languageId, new LetterGrid.LetterScorer() {

            @Override
            public int letterScore(char letter) {
                return guessLetter(letter);
            }
        });

        boardTable = non;
        return non;
    }

    //ui : build(transient) display layer
    private Table buildOverlay() {
        // Touch is disabled so effects drawn on this layer never swallow taps meant for the board
        // below.
        Table non = new Table();
        non.setTouchable(Touchable.disabled);
        effectTable = non;
        return non;
    }

    //ui : build the status area
    private Table buildStatusArea() {
        // The status bar takes the top 7 percent band. The hint panel area depends on orientation,
        // and its visibility is set from the model right away.
        Table table = new Table();

        statusBar = new GameHud(this);
        Rectangle rec1 = percentRect(0f, 1f, 0.93f, 1f);
        statusBar.build(getGame(), table, rec1, buildStatusText());

        hintPanel = new HintPanel(this);
        Rectangle rec2 = portrait ? percentRect(0f, 1f, 0.36f, 0.42f) : percentRect(0.45f, 1f, 0.70f, 0.85f);
        hintPanel.layout(getGame(), table, rec2);
        hintPanel.updateVisibility(game);

        // Versus mode disables the status bar and adds a player bar showing both players'
        // progress.
        if (game.mode == GameSave.MODE_VERSUS) {
            statusBar.disable();
            playerBar = new InfoPanel(this);
            Rectangle rec3 = portrait ? percentRect(0.02f, 0.98f, 0.88f, 0.92f) : percentRect(0.46f, 0.99f, 0.85f, 0.92f);
            playerBar.setup(getGame(), table, rec3);
            playerBar.update(game);
        }

        statusTable = table;
        return table;
    }

    //worker : produce a rectangle by screen ratio
    private Rectangle percentRect(float x0, float x1, float y0, float y1) {
        // Fractions are turned into stage coordinates by ScreenMetrics, so the layout follows the
        // current stage size on every rebuild.
        return ScreenMetrics.relativeRect(stage, x0, x1, y0, y1);
    }

    //support : check if a game is already saved for single player mode
    public static boolean hasSinglePlayerSave(GameApp theGame) {
        int level = theGame.getSettings().getLanguageId();
        Preferences pref = theGame.getPreferences();
        String code = "game_mode1pl_" + level;

        // Reads with an empty default, so a missing key and a cleared key both report no save.
        String loadCode = pref.getString(code, "");
        return !StringUtils.isEmpty(loadCode);
    }

    //support : check if a game is already saved for two player mode
    public static boolean hasTwoPlayerSave(GameApp theGame) {
        int level = theGame.getSettings().getLanguageId();
        Preferences pref = theGame.getPreferences();
        String code = "game_mode2pl_" + level;

        String loadCode = pref.getString(code, "");
        return !StringUtils.isEmpty(loadCode);
    }

    @Override
    public void disposeScreen() {
        super.disposeScreen();
    }

    public Table getEffectTable() {
        return effectTable;
    }

    //requested by keyboard for each key press, return 0 if you wish auto key press effects
    public int guessLetter(char letter) {
        // While a word is pending, any key opens the prompt and nothing is guessed.
        if (textInputMode) {
            promptWordInput();
        } else if (game.puzzle != null) {
            // The guess result drives the key mark, the effect and the sound; the status read
            // right after it decides whether the round ended with this letter.
            boolean hit = game.puzzle.guess(letter);
            int status = game.puzzle.getStatus();

            //mark board keys for correct/incorrect
            keyboard.markTile(letter, hit);
            wordBanner.showWord(game.puzzle.display());
            badgePanel.update(game.puzzle);

            //show the current state of the panier
            badgePanel.refresh();
            hintPanel.updateVisibility(game);

            //special fx if any !!!
            if (hit) {
                Rectangle tileBounds = keyboard.tileBounds(letter);
                if (tileBounds != null) {
                    // Shrinks the tile to 80 percent around its centre before the effect. For
                    // example, a 100 by 100 tile at (0, 0) becomes 80 by 80 at (10, 10).
                    float k = 0.8f;
                    float w1 = tileBounds.width * k;
                    float h1 = tileBounds.height * k;
                    float x1 = tileBounds.x + (tileBounds.width - w1) / 2f;
                    float y1 = tileBounds.y + (tileBounds.height - h1) / 2f;
                    tileBounds.setPosition(x1, y1);
                    tileBounds.setSize(w1, h1);
                    //display immediate effect then set sound
                    EffectUtil.playEffect(getGame(), this.getEffectTable(), tileBounds, 0.25f, keyboard.colorFor(1), 2, 0.1f);
                }
            }

            if (status == 1) {
                // Status 1 together with a complete adventure levels up the counters and grants 20
                // coins. The total returned by addCoins is shown in the dialog and the status bar.
                if (game.mode == GameSave.MODE_ADVENTURE && game.isComplete()) {
                    //next level Only valid in single player mode
                    getGame().getCounters().levelUp();
                    //gift coins (+)
                    int coins = getGame().getProgress().addCoins(20);
                    CoinsInfoDialog dialog = new CoinsInfoDialog(getGame(), coins, 3);
                    dialog.open(getStage());
                    updateStatusBar(coins);
                }
                // In versus mode, a status of 1 marks the current slot for the player, which later
                // feeds countMarked in showEndResult.
                if (game.mode == GameSave.MODE_VERSUS) {
                    game.markCurrent();
                    playerBar.update(game);
                }
            }

            // Sound choice: 2 for a miss, 12 for a hit, and 11 for a hit that ends the round. A
            // miss that ends the round keeps 2.
            int fx = 2;
            if (hit) {
                fx = 12;
            }

            //handle end of round events
            if (status > 0) {
                showRoundEnd(false);
                if (hit) {
                    fx = 11;
                }
                //round finished without mistakes : bonus coins
                if (game.puzzle != null && game.puzzle.getMistakes() == 0 && game.mode != GameSave.MODE_VERSUS) {
                    //gift coins (+)
                    int coins = getGame().getProgress().addCoins(10);
                    CoinsInfoDialog dialog = new CoinsInfoDialog(getGame(), coins, 4);
                    dialog.open(getStage());
                    updateStatusBar(coins);
                }
            }
            getGame().playSound(fx);
        }
        // Always returns 0, so the grid applies its own key press effects.
        return 0;
    }

    //requested by logic to move to next round
    public void advanceRound() {
        GameApp theGame = getGame();

        // The analytics event is sent only when the current millisecond count is divisible by 10,
        // which samples calls instead of sending one every round.
        if (System.currentTimeMillis() % 10 == 0) {
            LevelProgress counters = theGame.getCounters();
            theGame.dispatchEvent(6, theGame.getName() + "_WorldCurrent_10|" + counters.getNextLevel() + "|" + counters.getLevel());
        }
        Puzzle puzzle = game.puzzle;
        if (puzzle != null) {
            int status = puzzle.getStatus();
            if (status > 0) {
                // A finished round sends event 7 for status 1 and event 8 for any other positive
                // status; an unfinished round sends none.
                int what = 8;
                if (status == 1) {
                    what = 7;
                }
                theGame.sendEvent(what);
            }
        }

        //reset game board
        reset();
        //start a new round according to model
        if (game.mode == GameSave.MODE_ADVENTURE) {
            // Each mode has its own step: adventure retries, single player draws the next phrase
            // and versus passes the turn. The model is not saved here, only on the next save or
            // pause.
            game.retry(theGame.getPhrases());
        } else if (game.mode == GameSave.MODE_SINGLE) {
            game.nextGuess(theGame.getPhrases());
        } else if (game.mode == GameSave.MODE_VERSUS) {
            game.advanceTurn();
        }

        scheduleNextStep();
    }

    //customize status bar content
    public void updateStatusBar(int coins) {
        // In versus mode the coins argument is ignored and the score is redrawn; otherwise the
        // given total is shown.
        if (game.mode == GameSave.MODE_VERSUS) {
            statusBar.refreshScore(game);
        } else {
            statusBar.refreshCoins(coins);
        }
    }

    @Override
    public void rebuild() {
        // Order matters: colour and orientation are read first, the layers are built in draw order
        // (background, board, status, overlay), and refreshPanels runs last because it needs every
        // panel built.
        backgroundColor = getGame().getSettings().getAccentColor();
        reset();

        portrait = stage.getWidth() < stage.getHeight();

        Stack stack = new Stack();

        Table back = buildBackground();
        stack.add(back);

        Table board = buildBoard();
        stack.add(board);

        Table panel = buildStatusArea();
        stack.add(panel);

        Table overlay = buildOverlay();
        stack.add(overlay);

        stage.addActor(stack);

        // Input goes back to the stage on every rebuild, because other screens or dialogs may have
        // replaced the processor in between.
        Gdx.input.setInputProcessor(stage);
        this.bindStage(stage);

        // Help is shown on each rebuild until the "shown_help" preference becomes true.
        if (!getGame().getPreferences().getBoolean("shown_help", false)) {
            showHelp();
        }

        refreshPanels();
    }

    @Override
    public void hideScreen() {
        super.hideScreen();
    }

    @Override
    public void pause() {
        // The mode key is stored under "lastcode" first, so resume knows which save to reload;
        // then the model is written under that key.
        String code = game.getModeKey();
        getGame().getPreferences().putString("lastcode", code).flush();
        storeState(code);
    }

    @Override
    public void render(float delta) {
        // Clears with the accent colour at full opacity, then steps and draws the stage, then
        // steps the inherited animator when there is one.
        Color custom = backgroundColor;
        ScreenUtils.clear(custom.r, custom.g, custom.b, 1f);

        float diff = Gdx.graphics.getDeltaTime();
        stage.act(diff);
        stage.draw();

        if (animator != null) {
            float timer = Gdx.graphics.getDeltaTime();
            animator.update(timer);
        }
    }

    @Override
    public void resume() {
        // Reloads the model from the last key and rebuilds, which redraws any pending prompt or
        // finished round through refreshPanels.
        loadLastGame();
        rebuild();
    }

    //capture user hint requests
    //hint 1 costs 3 coins, other hints 10 coins
    public void tryPurchase(int hint) {
        //two player mode pays from the game's own coins
        int mode = game.mode;
        // Versus mode draws from the game's own pool through getRemaining and spend; the other
        // modes use the player's global coins.
        boolean sharedCoins = false;
        if (mode == GameSave.MODE_VERSUS) {
            sharedCoins = true;
        }

        int coinCost = 3;
        if (hint != 1) {
            coinCost = 10;
        }

        //get available coins
        int coins = sharedCoins ? game.getRemaining() : getGame().getProgress().getCoins();

        //not enough coins : sound or purchase dialog
        if (coins < coinCost) {
            if (sharedCoins) {
                getGame().playSound(10);
            } else {
                onCoins(getStage());
            }
        } else if (game.puzzle != null) {
            int counted = 0;
            if (sharedCoins) {
                counted = game.spend(coinCost);
            } else {
                counted = getGame().getProgress().spendCoins(coinCost);
            }
            // A zero from the spend call means nothing was charged, so no hint is applied.
            // Otherwise the hint is applied, the model is saved, and the bar shows the returned
            // value.
            if (counted != 0) {
                getGame().playSound(5);

                game.puzzle.useHint(game.languageId, hint, getGame().getRandom());
                saveState();

                updateStatusBar(counted);

                refreshPanels();
                hintPanel.updateVisibility(game);
            }
        }
    }

    //animations to mark winning or loosing game
    public void showEndResult(boolean ok, boolean noAnim) {
        // ok picks the win sound and effect or the loss sound. noAnim zeroes the delay and the
        // slide time, which restores the end view instantly after a rebuild.
        GameApp theGame = getGame();
        //effects
        if (ok) {
            theGame.playSound(1);
            EffectUtil.showWinEffect(theGame, this.effectTable);
        } else {
            theGame.playSound(3);
        }
        float slideUnit = 0.1f;
        float delay = 0.1f;
        if (noAnim) {
            delay = 0f;
            slideUnit = 0f;
        }
        Rectangle bounds = badgePanel.bounds;

        //show get popup at end of game
        float px = bounds.x + 0.5f * bounds.width;
        float py = bounds.y + 0.95f * bounds.height;

        String txt = "[#40FF40]" + theGame.translate("but_label_gamewin") + "[]";
        if (!ok) {
            txt = "[#B683EA]" + theGame.translate("but_label_gamelost") + "[]";
        }
        // Versus mode ignores ok for the text and compares marked slots instead. For example,
        // scores 3 and 2 name firstName as the winner, and equal scores give the draw label.
        if (game.mode == GameSave.MODE_VERSUS) {
            py = bounds.y + 0.35f * bounds.height;
            int scoreA = game.countMarked(1);
            int scoreB = game.countMarked(2);
            txt = "[#40FF40]";
            if (scoreA == scoreB) {
                txt += theGame.translate("but_label_end_draw");
            } else if (scoreA > scoreB) {
                txt += theGame.translate("but_label_end_winner") + " : " + game.firstName;
            } else {
                txt += theGame.translate("but_label_end_winner") + " : " + game.secondName;
            }
            txt += "[]";
        }

        Label lab = new Label(txt, theGame.getSkin(), "label_outline");
        lab.setPosition(px, py, Align.center);
        lab.setOrigin(lab.getWidth(), lab.getHeight());
        lab.setVisible(false);

        statusTable.addActor(lab);

        lab.addAction(
                Actions.sequence(
                        Actions.delay(delay),
                        Actions.visible(true)
                )
        );

        // An adventure win replaces the badge images with the level advance view and offers a
        // continue button. Any other result offers try again and menu buttons.
        if (ok && game.mode == GameSave.MODE_ADVENTURE) {
            badgePanel.clearImages();

            LevelAdvanceView info = new LevelAdvanceView();
            Rectangle rec = new Rectangle(badgePanel.bounds);
            info.show(theGame, boardTable, rec, game);

            //customized button to the right
            py = bounds.y + bounds.getHeight() * 0.1f;

            TextButton button = new TextButton(theGame.translate("but_label_continue"), theGame.getSkin(), "button_big");
            ButtonStyle vary = ButtonStyle.STYLE_TRANSPARENT;
            ButtonStyler.apply(button, vary, theGame.getGameAssets().styles);
            button.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onContinue();
                }
            });
            float w = bounds.width * 0.5f;
            float h = bounds.height * 0.15f;
            button.setSize(w, h);
            // The continue button slides from off-screen left to a resting point 1.2 button widths
            // from the right edge. For example, with bounds x 0 and width 500, the button is 250
            // wide and stops at x 200.
            float endPx = bounds.x + bounds.width - 1.2f * button.getWidth();

            button.setPosition(-bounds.getWidth(), py, Align.left);
            button.setVisible(false);
            statusTable.addActor(button);

            //animate for visual effect : slides in from left with bounce effect
            button.addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.visible(true),
                            Actions.moveToAligned(endPx, py, Align.left, 20f * slideUnit, Interpolation.bounce)
                    )
            );

        } else {
            py = bounds.y + bounds.getHeight() * 0.2f;
            TextButton button = new TextButton(theGame.translate("but_label_tryagain"), theGame.getSkin(), "button_big");
            ButtonStyle vary = ButtonStyle.STYLE_TRANSPARENT;
            ButtonStyler.apply(button, vary, theGame.getGameAssets().styles);
            button.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onRetry();
                }

            });
            float w = bounds.width * 0.8f;
            float h = bounds.height * 0.15f;
            button.setSize(w, h);

            px = bounds.x + 0.5f * bounds.width;

            button.setPosition(bounds.x - button.getWidth(), py, Align.center);
            button.setOrigin(lab.getWidth(), lab.getHeight());
            button.setVisible(false);
            statusTable.addActor(button);

            float endPx = bounds.x + 0.5f * bounds.width;
            // The try again button slides to the centre over 2 s, or instantly when animation is
            // off.
            button.addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.visible(true),
                            Actions.moveToAligned(endPx, py, Align.center, 20f * slideUnit, Interpolation.bounce)
                    )
            );

            py = bounds.y + bounds.getHeight() * 0.06f;
            button = new TextButton(theGame.translate("but_label_menu"), theGame.getSkin(), "button_big");
            ButtonStyler.apply(button, vary, theGame.getGameAssets().styles);
            button.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    goToMenu();
                }

            });
            w = bounds.width * 0.8f;
            h = bounds.height * 0.1f;
            button.setSize(w, h);

            px = bounds.x + 0.5f * bounds.width;
            button.setPosition(bounds.x - button.getWidth(), py, Align.center);
            button.setOrigin(lab.getWidth(), lab.getHeight());
            button.setVisible(false);

            statusTable.addActor(button);

            // The menu button waits twice the delay and slides for 2.1 s, so it lands just after
            // the try again button.
            button.addAction(
                    Actions.sequence(
                            Actions.delay(2 * delay),
                            Actions.visible(true),
                            Actions.moveToAligned(px, py, Align.center, 21f * slideUnit, Interpolation.bounce)
                    )
            );
        }
    }

    //display current rounds's resolution data
    public void showRoundEnd(boolean recover) {
        // Needs a puzzle, because its status is read at once; every caller checks game.puzzle
        // first.
        GameApp theGame = getGame();

        int resolve = game.puzzle.getStatus();
        // End status 1 means the game is won, 2 means it is lost, and 0 means another round
        // follows. For example, status 1 with an incomplete game gives 0 and a next button.
        int endStatus = 2;
        if (resolve == 1 && game.isComplete()) {
            endStatus = 1;
        } else if (resolve != 2) {
            endStatus = 0;
        }

        // Versus mode overrides this: the game ends only when it is complete, and it always takes
        // the win path, whose text then names the winner.
        if (game.mode == GameSave.MODE_VERSUS) {
            endStatus = 0;
            if (game.isComplete()) {
                endStatus = 1;
            }
        }

        //lock game input until end of rounds
        keyboard.lock();
        hintPanel.updateVisibility(game);
        wordBanner.updateColor(game);

        float slideUnit = 0.1f;
        float delay = 0f;

        if (recover) {
            slideUnit = 0f;
        } else {
            delay = 0.1f;
        }

        Rectangle bounds = badgePanel.bounds;
        float px = bounds.x + 0.5f * bounds.width;
        float py = bounds.y + 0.8f * bounds.height;

        //A message is displayed
        boolean messageDone = resolve == 1;
        // A solved round shows a random finish message. In adventure it appears only when another
        // round follows, since the winning end view has its own label.
        if (game.mode == GameSave.MODE_ADVENTURE) {
            messageDone = resolve == 1 && endStatus == 0;
        }
        if (messageDone) {
            String txt = "[#CCFF00]" + theGame.randomFinishMessage() + "[]";
            Label lab = new Label(txt, theGame.getSkin(), "label_outline");
            lab.setPosition(px, py, Align.center);
            lab.setOrigin(lab.getWidth(), lab.getHeight());
            lab.setVisible(false);

            statusTable.addActor(lab);
            lab.addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.visible(true)
                    )
            );
        }

        // Only an unfinished game gets the next button, which calls advanceRound to step the model
        // and schedule a rebuild.
        if (endStatus == 0) {
            //customized button
            px = bounds.x + 0.5f * bounds.width;
            py = bounds.y + bounds.getHeight() * 0.15f;

            String labNext = theGame.translate("but_label_next");
            TextButton button = new TextButton(labNext, theGame.getSkin(), "button_big");
            ButtonStyle vary = ButtonStyle.STYLE_TRANSPARENT;
            ButtonStyler.apply(button, vary, theGame.getGameAssets().styles);
            button.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    advanceRound();
                }
            });
            float w = bounds.width * 0.8f;
            float h = bounds.height * 0.15f;
            button.setSize(w, h);

            button.setPosition(bounds.x - button.getWidth(), py, Align.center);
            button.setOrigin(button.getWidth(), button.getHeight());
            button.setVisible(false);
            statusTable.addActor(button);

            //animate for visual effect : slides in from left with bounce effect
            button.addAction(
                    Actions.sequence(
                            Actions.delay(delay),
                            Actions.visible(true),
                            Actions.moveToAligned(px, py, Align.center, 20f * slideUnit, Interpolation.bounce)
                    )
            );
        }
        // Game-ending states hand over to showEndResult, passing recover as noAnim so a restored
        // screen skips the animation.
        if (endStatus > 0) {
            boolean ok = endStatus == 1;
            showEndResult(ok, recover);
        }
    }

    /**
     * Continue starts a new model with initModel, using the same path as a first start, then
     * clears and rebuilds after the scheduled delay.
     */
    public void onContinue() {
        initModel();
        reset();
        scheduleNextStep();
    }

    /**
     * Retry follows the same steps as continue, so both start a new game of the mode chosen by
     * backScreen.
     */
    public void onRetry() {
        initModel();
        reset();
        scheduleNextStep();
    }
}
