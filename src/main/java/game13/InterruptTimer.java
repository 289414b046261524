/*
 * Waits about 20 seconds on its own thread, then interrupts the shared worker thread if the
 * configuration still reports running; an interrupt during the sleep only ends the wait early, and
 * failures are swallowed.
 */
package game13;

final class InterruptTimer implements Runnable {
    @Override
    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException ignored) {
        }
        if (!Config.instance.running) {
            return;
        }
        try {
            if (Config.instance.worker != null) {
                Config.instance.worker.interrupt();
            }
        } catch (Exception ignored) {
        }
    }
}
