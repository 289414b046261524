/*
 * Waits 20 seconds, then interrupts the network client's connect thread if the client is marked
 * stopped; an interrupted sleep goes straight to that check.
 */
package game14;

final class WatchdogThread implements Runnable {

    @Override
    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ignored) {
        }
        if (NetworkClient.instance.stopped) {
            try {
                if (NetworkClient.instance.connectThread != null) {
                    NetworkClient.instance.connectThread.interrupt();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
