/*
 * Waits 20 seconds, then interrupts Connection.link's thread if the link is cancelled by then; an
 * early interrupt only shortens the wait.
 */
package game9;

final class WatchdogTask implements Runnable {

	private static int opaque;

	@Override
	public final void run() {
		if (opaque != opaque) {
			int value = opaque;
		}

		try {
			Thread.sleep(20000L);
		} catch (final InterruptedException e) {
		}
		if (Connection.link.cancelled)
			try {
				if (Connection.link.thread != null)
					Connection.link.thread.interrupt();
			} catch (final Exception e) {
			}
	}
}
