package app.game;

class ThreadLauncher implements Runnable {

    final AppGame outer;
    final int total;
    final int source;
    final BaseScreen screen;

    ThreadLauncher(AppGame outer, int total, int source, BaseScreen screen) {
        this.outer = outer;
        this.total = total;
        this.source = source;
        this.screen = screen;
    }

    @Override
    public void run() {
        new Thread(new DelayedAction(this)).start();
    }
}
