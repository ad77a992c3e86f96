package ui;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;

/**
 * Modal titled window. Subclasses add their content in build(stage); open(stage) builds, sizes,
 * centres and shows the window, then calls onShow(stage) once everything is laid out.
 */
public class BaseDialog extends Window {

    /**
     * Size limits for the packed window.
     */
    public static class Bounds {
        public float minWidth, minHeight, maxWidth, maxHeight;

        public Bounds(float minWidth, float minHeight, float maxWidth, float maxHeight) {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    /** Textures this dialog made for its content; hide() disposes them. */
    protected final Array<Texture> textures = new Array<Texture>();

    public BaseDialog(String title, Skin skin, String windowStyle) {
        super(title, skin, windowStyle);
        setModal(true);
        setMovable(false);
    }

    public void build(Stage stage) {
    }

    /**
     * Null keeps the packed size, up to the stage size.
     */
    public Bounds getBounds(Stage stage) {
        return null;
    }

    public void onShow(Stage stage) {
    }

    /** A texture of the pixmap that lives until hide(). */
    protected Texture texture(Pixmap pixmap) {
        Texture texture = new Texture(pixmap);
        textures.add(texture);
        return texture;
    }

    public void open(Stage stage) {
        build(stage);
        pack();
        Bounds bounds = getBounds(stage);
        if (bounds == null) {
            // A taller window would hide its close button; the scroll panes inside take the rest.
            bounds = new Bounds(0, 0, stage.getWidth(), stage.getHeight());
        }
        setSize(Math.max(bounds.minWidth, Math.min(getWidth(), bounds.maxWidth)),
                Math.max(bounds.minHeight, Math.min(getHeight(), bounds.maxHeight)));
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        stage.addActor(this);
        validate();
        onShow(stage);
    }

    /**
     * Takes the window off the stage, so getStage() is null afterwards, and disposes the textures
     * made by texture(pixmap).
     */
    public void hide() {
        remove();
        for (Texture texture : textures)
            texture.dispose();
        textures.clear();
    }
}
