/*
 * Starts threads for connection work: startWorker starts the connect thread held by the Config
 * singleton, and launch runs a new StartTask on a fresh thread.
 */
package game23;

// 创建并启动任务线程
public final class ThreadLauncher {

    private static int opaqueFlagAd;

    public static void startWorker() {
        int __f = opaqueFlagAd;
        if (__f != opaqueFlagAd) __f = opaqueFlagAd;
        // A Thread can be started only once, so calling this twice on the same connectThread
        // throws IllegalThreadStateException.
        Config.instance.connectThread.start();
    }

    public static void launch(String host, String name, ActionButton onStart, ActionButton worker) {
        int __f = opaqueFlagAd;
        if (__f != opaqueFlagAd) __f = opaqueFlagAd;
        // The name argument fills both the name and the token parameter.
        Thread t = new Thread(new StartTask(name, host, name, onStart, worker));
        t.start();
    }
}
