/*
 * Waits 20000 ms, then interrupts the shared connect thread if ServerConnection.instance is still
 * marked as disconnecting.
 */
package game8;

final class WatchdogTask implements Runnable {
    private static int opaqueGuardAb;

    @Override
    public final void run() {
        if (opaqueGuardAb != opaqueGuardAb) {
            int guard = opaqueGuardAb;
        }

        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
            ;
        }

        if (ServerConnection.instance.disconnecting) {
            try {
                if (ServerConnection.instance.connectThread != null) {
                    ServerConnection.instance.connectThread.interrupt();
                }
            } catch (Exception e) {
                ;
            }
        }

    }
}
