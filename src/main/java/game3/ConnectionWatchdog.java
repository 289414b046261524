/*
 * Sleeps twenty seconds on the thread that runs it, then interrupts the active connection's thread
 * if that connection is marked finished and has a thread.
 */
package game3;

final class ConnectionWatchdog implements Runnable {
	private static int guard;

	@Override
	public final void run() {
		if (guard != guard) {
			int unused = guard;
		}

		try {
			Thread.sleep(20000L);
		} catch (InterruptedException ignored) {
		}

		// An interrupted sleep falls straight through to this check, so the twenty seconds are a
		// maximum, not a guarantee.
		if (Analytics.active.finished) {
			try {
				if (Analytics.active.thread != null) {
					Analytics.active.thread.interrupt();
				}

			} catch (Exception ignored) {
			}
		}
	}
}
