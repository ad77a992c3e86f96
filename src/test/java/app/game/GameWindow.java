package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import core.AppState;

/**
 * Runs the real AppGame in one LWJGL3 window (under Xvfb) for the tests that draw, with a platform
 * that records what the game asks of it.
 */
public final class GameWindow {

    /** The platform side: records every action and answers text input with the queued text. */
    public static class Platform extends AppState {
        public final ArrayList<String> actions = new ArrayList<String>();
        public final ArrayList<String> messages = new ArrayList<String>();
        public final java.util.HashMap<String, String> prices = new java.util.HashMap<String, String>();
        public boolean consentGiven = true;
        public String textAnswer;

        @Override
        public void purchase(String sku) {
            actions.add("buy:" + sku);
        }

        @Override
        public String priceOf(String sku) {
            return prices.containsKey(sku) ? prices.get(sku) : "";
        }

        @Override
        public boolean isStoreReady() {
            return !prices.isEmpty();
        }

        @Override
        public int handleAction(int code, String value) {
            actions.add(code + ":" + value);
            return code == 9 ? 1 : 0;   // 1 on quit keeps the shared window open
        }

        @Override
        public void showMessage(String text) {
            messages.add(text);
        }

        @Override
        public boolean isConsentGiven() {
            return consentGiven;
        }

        @Override
        public void showTextInput(Input.TextInputListener listener, String title, String text, String hint) {
            if (textAnswer != null)
                listener.input(textAnswer);
            else
                listener.canceled();
        }
    }

    public static final Platform platform = new Platform();
    private static AppGame game;

    public static synchronized AppGame start() throws Exception {
        if (game != null)
            return game;
        File prefs = java.nio.file.Files.createTempDirectory("prefs").toFile();
        final CountDownLatch created = new CountDownLatch(1);
        final AppGame g = new AppGame("test", platform) {
            @Override
            public void create() {
                super.create();
                created.countDown();
            }
        };
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        config.disableAudio(true);
        config.setPreferencesConfig(prefs.getAbsolutePath(), Files.FileType.Absolute);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(g, config);
            }
        }, "gdx");
        thread.setDaemon(true);
        thread.start();
        if (!created.await(60, TimeUnit.SECONDS))
            throw new IllegalStateException("the game did not start");
        game = g;
        return g;
    }

    /** Runs the task on the render thread and returns its result; its exception fails the test. */
    public static <T> T onGl(final Callable<T> task) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Throwable t) {
                    error.set(t);
                }
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS))
            throw new IllegalStateException("render thread did not answer");
        if (error.get() != null)
            throw new AssertionError(error.get());
        return result.get();
    }

    public static void run(final Runnable task) throws Exception {
        onGl(new Callable<Object>() {
            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /** Lets the game render for the given time, so actions and delays run. */
    public static void waitFrames(float seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            run(new Runnable() { public void run() { } });
            Thread.sleep(20);
        }
    }

    public static BaseScreen screen() {
        return (BaseScreen) game.getScreen();
    }

    public static Group root() {
        return screen().getStage().getRoot();
    }

    /** Touches the actor's centre through the stage, as a finger would (render thread). */
    public static void touch(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** Scrolls the actor into view if a scroll pane holds it, then taps it and lets the game react. */
    public static void tap(Actor actor) throws Exception {
        assertNotNull(actor);
        run(() -> {
            for (Actor p = actor.getParent(); p != null; p = p.getParent())
                if (p instanceof ScrollPane) {
                    ScrollPane pane = (ScrollPane) p;
                    Vector2 v = actor.localToAscendantCoordinates(pane.getActor(), new Vector2());
                    pane.scrollTo(v.x, v.y, actor.getWidth(), actor.getHeight());
                    pane.updateVisualScroll();
                }
        });
        waitFrames(0.1f);
        run(() -> touch(actor));
        waitFrames(0.3f);
    }

    /** The first visible text button or label on the current screen whose text contains the given text, or null. */
    public static Actor find(String text) throws Exception {
        return onGl(() -> find(root(), text));
    }

    private static Actor find(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible())
                continue;
            if (a instanceof TextButton && ((TextButton) a).getText().toString().contains(text))
                return a;
            if (a instanceof Label && ((Label) a).getText().toString().contains(text))
                return a;
            if (a instanceof Group) {
                Actor found = find((Group) a, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Every actor of the given class under the group. */
    public static <T extends Actor> ArrayList<T> all(Group group, Class<T> type) {
        ArrayList<T> list = new ArrayList<T>();
        for (Actor a : group.getChildren()) {
            if (type.isInstance(a))
                list.add(type.cast(a));
            if (a instanceof Group)
                list.addAll(all((Group) a, type));
        }
        return list;
    }

    /** The first actor of the type on the current screen, or null. */
    public static <T extends Actor> T one(Class<T> type) throws Exception {
        return onGl(() -> {
            ArrayList<T> list = all(root(), type);
            return list.isEmpty() ? null : list.get(0);
        });
    }

    /** The textures made from pixmaps that images and table backgrounds under the group draw: their screen or dialog made them and frees them. */
    public static List<Texture> pixelTextures(Group group) {
        List<Texture> list = new ArrayList<Texture>();
        for (Actor a : all(group, Actor.class)) {
            Drawable d = a instanceof Image ? ((Image) a).getDrawable() : a instanceof Table ? ((Table) a).getBackground() : null;
            Texture t = d instanceof SpriteDrawable ? ((SpriteDrawable) d).getSprite().getTexture()
                    : d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion().getTexture() : null;
            if (t != null && t.getTextureData() instanceof PixmapTextureData)
                list.add(t);
        }
        return list;
    }

    /** Each texture is disposed (libGDX sets its handle to 0); there must be some. */
    public static void assertDisposed(List<Texture> textures) {
        assertFalse(textures.isEmpty());
        for (Texture t : textures)
            assertEquals(0, t.getTextureObjectHandle());
    }

    /** The upper-case phrases of a phrase file (all, or only the flagged ones), read past its header line. */
    public static List<String> phrases(String language, int category, boolean flaggedOnly) {
        List<String> list = new ArrayList<String>();
        String[] lines = Gdx.files.internal("texts/" + language + "/" + WordCategories.categoryName(category) + ".txt").readString("UTF-8").split("\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (!line.isEmpty() && (!flaggedOnly || line.startsWith("+")))
                list.add((line.startsWith("+") ? line.substring(1) : line).toUpperCase());
        }
        return list;
    }
}
