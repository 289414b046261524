/*
 * Runnable that waits twenty seconds and then interrupts the current command queue's thread if
 * that queue is marked closed. An interrupted sleep just ends the wait early, and any exception
 * while interrupting is swallowed.
 */
package game16;

final class ThreadWatchdog implements Runnable {

    private static int guard = 0;

    ThreadWatchdog() {
    }

    @Override
    public final void run() {
        if (guard == guard) {
            try {
                Thread.sleep(20000L);
            } catch (InterruptedException e) {
            }

            if (CommandQueue.current.closed) {
                try {
                    if (CommandQueue.current.thread != null) {
                        CommandQueue.current.thread.interrupt();
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
