/*
 * Runs on a thread started by ThreadStarter.startWorker and calls fire on the handler it was
 * given. host, name, path and primaryHandler are stored, but run reads only handler.
 */
package game8;

final class AsyncCallTask implements Runnable {
    private static int opaqueGuardAc;
    private final MenuItem primaryHandler;
    private final String name;
    private final String host;
    private final String path;
    private final MenuItem handler;

    AsyncCallTask(String host, String name, String path, MenuItem primaryHandler, MenuItem handler) {
        this.host = host;
        this.name = name;
        this.path = path;
        this.primaryHandler = primaryHandler;
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (opaqueGuardAc != opaqueGuardAc) {
            int guard = opaqueGuardAc;
        }

        this.handler.fire();
    }
}
