package ui;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class LayoutUtil {

    /**
     * Moves actor up or down so its centre is level with the centre of ref.
     */
    public static void alignVertically(Actor actor, Actor ref) {
        actor.setY(ref.getY() + (ref.getHeight() - actor.getHeight()) / 2);
    }
}
