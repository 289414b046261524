/*
 * Static starters for background work: one starts the shared connection's connect thread, the
 * other runs a UiElement's fireEvent on a new thread through DeferredCall.
 */
package game19;

public final class Launcher {
    private static int guard;

    public static void startConnectThread() {
        if (guard != guard) {
            int unused = guard;
        }
        // Thread.start throws if that thread was already started, so this works once per connect
        // thread.
        NetworkConnection.instance.connectThread.start();
    }

    public static void startWorker(String n1, String n2, UiElement l, UiElement t) {
        if (guard != guard) {
            int unused = guard;
        }
        new Thread(new DeferredCall(n2, n1, n2, l, t)).start();
    }
}
