package app.game;

import app.dialog.ChangelogDialog;
import ads.consent.ConsentDialogs;
import ui.Animator;
import ui.ConfirmDialog;
import ui.ResultListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * Common part of every screen: a stage in pixel coordinates, the build hook rebuild(), the Back
 * key, and the dialogs that the menus and the HUD open.
 */
public abstract class BaseScreen implements Screen {

    protected final AppGame mainGame;
    public final int screenId;
    /** Screen that Back goes to; 0 means there is none and Back asks to quit. */
    protected final int backScreen;
    protected final Stage stage;
    protected Animator animator;
    /** Textures made for the current build; reset() and disposeScreen() dispose them. */
    protected final Array<Texture> textures = new Array<Texture>();

    public BaseScreen(AppGame mainGame, int screenId, int backScreen) {
        this.mainGame = mainGame;
        this.screenId = screenId;
        this.backScreen = backScreen;
        stage = new Stage(new ScreenViewport());
    }

    public GameApp getGame() {
        return mainGame.game;
    }

    public Stage getStage() {
        return stage;
    }

    public Skin getSkin() {
        return getGame().getSkin();
    }

    /** Builds the actor tree; show() and refresh() call it. */
    public void rebuild() {
    }

    public void refresh() {
        rebuild();
    }

    /** A texture of the pixmap that lives until the next reset(). */
    public Texture texture(Pixmap pixmap) {
        Texture texture = new Texture(pixmap);
        textures.add(texture);
        return texture;
    }

    /** Empties the stage, with the root's listeners and actions, and disposes its build's textures. */
    public void reset() {
        stage.clear();
        for (Texture texture : textures)
            texture.dispose();
        textures.clear();
    }

    /** Makes the stage the input processor and puts the Back key listener on it. */
    public void bindStage(Stage s) {
        Gdx.input.setInputProcessor(s);
        s.addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        rebuild();
    }

    @Override
    public void resize(int width, int height) {
        float oldWidth = stage.getWidth();
        float oldHeight = stage.getHeight();
        stage.getViewport().update(width, height, true);
        // Layouts are sized to the stage at build time. The stage already has the window size when
        // the screen is made, so the resize that follows show() does not build it twice.
        if (stage.getWidth() != oldWidth || stage.getHeight() != oldHeight)
            rebuild();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        hideScreen();
    }

    @Override
    public void dispose() {
        disposeScreen();
    }

    public void hideScreen() {
        // A hidden screen takes no more input; the next screen sets its own stage.
        if (Gdx.input.getInputProcessor() == stage)
            Gdx.input.setInputProcessor(null);
    }

    public void disposeScreen() {
        reset();
        stage.dispose();
    }

    public void onBack() {
        if (backScreen == 0)
            confirmQuit();
        else
            mainGame.showScreen(backScreen);
    }

    public void confirmQuit() {
        GameApp game = getGame();
        new ConfirmDialog(getSkin(), game.translate("quit_title"), game.translate("quit_message"),
                game.translate("quit_yes"), game.translate("quit_no"), new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                mainGame.quitGame();
            }
        }).open(stage);
    }

    public void onMenu(Stage s) {
        new OptionsDialog(this).open(s);
    }

    public void onCoins(Stage s) {
        new CoinsDialog(mainGame, new ResultListener() {
            @Override
            public void onResult(String result) {
                refresh();
            }
        }).open(s);
    }

    public void onCharacterChanged() {
        refresh();
    }

    public void showHelp() {
        new HelpDialog(getGame()).open(stage);
    }

    public void showSettings() {
        final SettingsDialog[] dialog = new SettingsDialog[1];
        dialog[0] = new SettingsDialog(mainGame, new ResultListener() {
            @Override
            public void onResult(String result) {
                if ("SHOW_HELP".equals(result)) {
                    showHelp();
                } else if ("SHOW_PRIVACY".equals(result)) {
                    mainGame.dispatch(2);
                } else if ("SHOW_LOG".equals(result)) {
                    ChangelogDialog.showChangelog(false, getGame(), stage);
                } else {
                    // A changed setting rebuilds the screen; the dialog goes back on top of it.
                    refresh();
                    stage.addActor(dialog[0]);
                }
            }
        });
        dialog[0].open(stage);
    }

    public void goToMenu() {
        mainGame.showScreen(AppGame.SCREEN_MENU);
    }

    public void showConsent() {
        ConsentDialogs.showConsentDialog(getGame(), stage);
    }

    /** With animate set, the stage root fades and grows in; otherwise it is shown as it is. */
    public void animateIn(boolean animate) {
        Group root = stage.getRoot();
        root.setOrigin(stage.getWidth() / 2, stage.getHeight() / 2);
        if (animate) {
            root.getColor().a = 0;
            root.setScale(0.95f);
            root.addAction(Actions.parallel(Actions.fadeIn(0.3f), Actions.scaleTo(1f, 1f, 0.3f)));
        } else {
            root.getColor().a = 1;
            root.setScale(1f);
        }
    }

    public void openTrophies() {
        new StatsDialog(getGame()).open(stage);
    }

    /** Same as the Share row of the settings dialog. */
    public void share() {
        mainGame.dispatch(11);
    }

    /** A short text near the bottom of the stage that fades out. */
    public void showMessage(String text) {
        Label label = new Label(text, getSkin(), "label_outline");
        label.setWrap(true);
        label.setAlignment(Align.center);
        label.setWidth(stage.getWidth() * 0.9f);
        label.setHeight(label.getPrefHeight());
        label.setPosition(stage.getWidth() / 2, stage.getHeight() * 0.15f, Align.center);
        label.addAction(Actions.sequence(Actions.delay(2.5f), Actions.fadeOut(0.5f), Actions.removeActor()));
        stage.addActor(label);
    }
}
