/*
 * Waits 20 seconds and then interrupts Config.instance's connectThread if the connection is marked
 * closed; an interrupt during the wait just ends it early.
 */
package game15;

final class Watchdog implements Runnable {
	private static int guard = 0;

	public final void run() {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
		}

		if (Config.instance.closed) {
			try {
				if (Config.instance.connectThread != null) {
					Config.instance.connectThread.interrupt();
				}
			} catch (Exception e) {
			}
		}

	}
}
