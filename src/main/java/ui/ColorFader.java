package ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Cycles a set of colours: over one duration every slot blends through all the colours in turn,
 * slot i starting at colour i.
 */
public class ColorFader {

    final Color[] colors;
    final Color[] current;
    float duration = 1f;
    float time = 0f;

    public ColorFader(Color[] colors) {
        this.colors = colors;
        current = new Color[colors.length];
        for (int i = 0; i < colors.length; i++) {
            current[i] = new Color(colors[i]);
        }
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void update(float delta) {
        time = (time + delta / duration) % 1f;
        int n = colors.length;
        float pos = time * n;
        int step = (int) pos;
        for (int i = 0; i < n; i++) {
            current[i].set(colors[(i + step) % n]).lerp(colors[(i + step + 1) % n], pos - step);
        }
    }

    /**
     * The index wraps around the number of colours.
     */
    public Color getColor(int index) {
        return current[index % current.length];
    }
}
