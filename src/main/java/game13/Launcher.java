/*
 * Starts the shared worker thread, or runs a TaskRunner on a new thread whose run calls fireAction
 * on the onDone argument.
 */
package game13;

public final class Launcher {
    public static void startWorker() {
        Config.instance.worker.start();
    }

    public static void runAsync(String title, String url, UiItem worker, UiItem onDone) {
        new Thread(new TaskRunner(url, title, url, worker, onDone)).start();
    }
}
