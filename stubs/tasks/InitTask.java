// Stand-in for an emoji library's load task (loads nothing): built by app.imagecache.AppComponents only.
package tasks;

public final class InitTask implements Runnable {
    public final Object loader;
    public final Object callback;
    public final Object executor;
    public final int kind;

    public InitTask(Object loader, Object callback, Object executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {}
}
