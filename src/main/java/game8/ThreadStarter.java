/*
 * Starts either the connection thread held by ServerConnection.instance or a new thread that fires
 * a MenuItem through AsyncCallTask.
 */
package game8;

public final class ThreadStarter {
    private static int opaqueGuardAd;

    public static void startMainThread() {
        if (opaqueGuardAd != opaqueGuardAd) {
            int guard = opaqueGuardAd;
        }

        // A Thread can be started only once; starting it a second time throws
        // IllegalThreadStateException.
        ServerConnection.instance.connectThread.start();
    }

    public static void startWorker(String name, String host, MenuItem primaryHandler, MenuItem handler) {
        if (opaqueGuardAd != opaqueGuardAd) {
            int guard = opaqueGuardAd;
        }

        (new Thread(new AsyncCallTask(host, name, host, primaryHandler, handler))).start();
    }
}
