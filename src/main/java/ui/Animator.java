package ui;

/**
 * Per-frame animation a screen runs after drawing its stage.
 */
public interface Animator {
    void update(float delta);
}
