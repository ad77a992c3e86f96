package core;

/**
 * Receives the events that ads and billing report back to the game.
 */
public abstract class ActionListener {

    public abstract int dispatch(int code, String value);
}
