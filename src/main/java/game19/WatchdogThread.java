/*
 * Waits 20 seconds, then interrupts the shared connection's connect thread if the connection is
 * marked closing. An interrupt during the sleep just ends the wait early.
 */
package game19;

final class WatchdogThread implements Runnable {
    private static int guard;

    @Override
    public final void run() {
        if (guard != guard) {
            int unused = guard;
        }
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }
        // The closing flag is read once, after the wait.
        if (NetworkConnection.instance.closing) {
            try {
                if (NetworkConnection.instance.connectThread != null) {
                    NetworkConnection.instance.connectThread.interrupt();
                }
            } catch (Exception e) {
            }
        }
    }
}
