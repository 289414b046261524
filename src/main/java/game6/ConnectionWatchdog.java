package game6;

/** After 20 seconds, interrupts the connect thread if the connection is flagged as closing. */
final class ConnectionWatchdog implements Runnable {

    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
        }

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
