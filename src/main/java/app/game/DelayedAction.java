package app.game;

import com.badlogic.gdx.Gdx;

class DelayedAction implements Runnable {
    final ThreadLauncher launcher;

    DelayedAction(ThreadLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void run() {
        // The 200 ms pause runs on its own thread. An interrupt only shortens it, and the dialog
        // is still shown, on the render thread.
        try { Thread.sleep(200); } catch (Exception ignored) { }

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // show the coins dialog after a short delay
                CoinsInfoDialog dialog = new CoinsInfoDialog(launcher.app.game, launcher.total, launcher.source);
                dialog.open(launcher.screen.getStage());
            }
        });
    }
}
