package core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

/**
 * Prize wheel of equal segments with a pointer at the top. A tap or a drag spins it clockwise
 * while it is enabled; it slows down evenly, stops, and disables itself. In the "spinner_wheel"
 * art segment 0 is centred under the pointer and segment i lies i segments further clockwise.
 */
public class Spinner extends Group {

    public interface Listener {
        void onStart();
        void onFinish();
        void onResult(int segment);
    }

    static final float SPIN_SECONDS = 5f;

    final int segments;
    final Listener listener;
    final Image wheel;
    final Image pointer;
    final Random random = new Random();
    boolean enabled = false;
    boolean spinning = false;
    float elapsed;
    float startAngle;
    float distance;

    public Spinner(TextureAtlas atlas, int segments, Listener listener) {
        this.segments = segments;
        this.listener = listener;
        wheel = new Image(atlas.findRegion("spinner_wheel"));
        wheel.setTouchable(Touchable.disabled);
        addActor(wheel);
        pointer = new Image(atlas.findRegion("spinner_pointer"));
        pointer.setTouchable(Touchable.disabled);
        addActor(pointer);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return enabled && !spinning;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (enabled && !spinning)
                    spin();
            }
        });
    }

    /** The wheel is the largest square that fits 90% of the area, centred; the pointer sits on its top. */
    public void setArea(Rectangle area) {
        setBounds(area.x, area.y, area.width, area.height);
        float size = Math.min(area.width, area.height) * 0.9f;
        wheel.setSize(size, size);
        wheel.setOrigin(size / 2, size / 2);
        wheel.setPosition((area.width - size) / 2, (area.height - size) / 2);
        float pointerSize = size * 0.15f;
        pointer.setSize(pointerSize, pointerSize);
        pointer.setPosition(area.width / 2 - pointerSize / 2, wheel.getY() + size - pointerSize * 0.6f);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void spin() {
        spinning = true;
        elapsed = 0;
        startAngle = wheel.getRotation() % 360;
        // Four turns plus a uniform part of a fifth, so every segment is equally likely; the
        // starting speed, 2 * distance / SPIN_SECONDS, follows from it.
        distance = 360 * (4 + random.nextFloat());
        listener.onStart();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!spinning)
            return;
        elapsed = Math.min(elapsed + delta, SPIN_SECONDS);
        float left = 1 - elapsed / SPIN_SECONDS;
        wheel.setRotation(startAngle - distance * (1 - left * left));
        if (elapsed >= SPIN_SECONDS) {
            spinning = false;
            enabled = false;
            listener.onFinish();
            listener.onResult(segmentAtPointer());
        }
    }

    int segmentAtPointer() {
        // Rotation counts counter-clockwise: turned by a degrees, the wheel shows the segment that
        // lies a degrees clockwise of its top under the pointer.
        float angle = ((wheel.getRotation() % 360) + 360) % 360;
        return Math.round(angle / (360f / segments)) % segments;
    }
}
