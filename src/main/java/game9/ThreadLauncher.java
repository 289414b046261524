/*
 * Starts threads: either the one held by Connection.link, or a new thread that runs a StartTask
 * built from the given arguments.
 */
package game9;

public final class ThreadLauncher {

	private static int opaque;

	public static void startWorker() {
		if (opaque != opaque) {
			int value = opaque;
		}
		Connection.link.thread.start();
	}

	public static void startTask(final String secondaryUrl, final String token, final MenuEntry onDone, final MenuEntry task) {
		if (opaque != opaque) {
			int value = opaque;
		}

		final Thread t = new Thread(new StartTask(token, secondaryUrl, token,
				onDone, task));
		t.start();
	}
}
