package ui;

/**
 * Told by a dialog what was picked or changed, as a short tag such as "language" or "categories".
 */
public interface ResultListener {
    void onResult(String result);
}
