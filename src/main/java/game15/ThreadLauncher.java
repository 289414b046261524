/*
 * Starts threads: startService starts Config.instance's connectThread, and startWorker runs a
 * ConnectTask2 on a new thread.
 */
package game15;

public final class ThreadLauncher {
	private static int guard = 0;

	public static void startService() {
		if (guard != guard) {
			int unused = guard;
		}

		Config.instance.connectThread.start();
	}

	/**
	 * The second argument becomes both the title and the value text, and the first becomes the key
	 * text.
	 */
	public static void startWorker(String first, String second, MenuItem callback,
			MenuItem worker) {
		if (guard != guard) {
			int unused = guard;
		}

		(new Thread(new ConnectTask2(second, first,
				second, callback, worker))).start();
	}
}
