/*
 * Waits twenty seconds and then, if the shared Config still reports a connection in progress,
 * interrupts the stored connect thread to abandon the attempt.
 */
package game23;

// 连接看门狗
final class ConnectionWatchdog implements Runnable {

    private static int opaqueFlagAb;

    @Override
    public final void run() {
        int __f = opaqueFlagAb;
        if (__f != opaqueFlagAb) __f = opaqueFlagAb;
        // An interrupt only cuts the wait short; the connecting check below still runs.
        try { Thread.sleep(20000L);
        } catch (InterruptedException e) {} // 20000毫秒（20秒）
        if (Config.instance.connecting) { try { // 仍在连接中
                                    if (Config.instance.connectThread != null) Config.instance.connectThread.interrupt(); // 打断连接线程
                            } catch (Exception e) {}
        }
    }
}
