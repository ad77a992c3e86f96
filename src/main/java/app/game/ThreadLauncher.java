/*
 * Runnable that AppGame.postReward posts to the render thread. It starts DelayedAction on a new
 * thread and carries the coin amount, reward source and screen.
 */
package app.game;

class ThreadLauncher implements Runnable {

    final AppGame app;
    final int total;
    final int source;
    final BaseScreen screen;

    ThreadLauncher(AppGame app, int total, int source, BaseScreen screen) {
        this.app = app;
        this.total = total;
        this.source = source;
        this.screen = screen;
    }

    @Override
    public void run() {
        new Thread(new DelayedAction(this)).start();
    }
}
