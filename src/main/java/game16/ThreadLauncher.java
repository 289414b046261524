/*
 * Starts background threads: either the thread stored on the current command queue, or a new
 * thread that runs a CallbackRunner for a pair of buttons.
 */
package game16;

public final class ThreadLauncher {

    private static int guard = 0;

    public ThreadLauncher() {
    }

    public static void startThread() {
        CommandQueue.current.thread.start();
    }

    public static void launch(String first, String second, Button primary, Button worker) {
        (new Thread(new CallbackRunner(second, first, second, primary, worker))).start();
    }
}
