/*
 * Runs one worker MenuItem's command on a separate thread: ThreadLauncher.startWorker wraps an
 * instance in a new Thread, and run calls fireCommand on the worker once.
 */
package game15;

final class ConnectTask2 implements Runnable {
	private static int guard = 0;
	private final MenuItem callback;
	private final String keyText;
	private final String titleText;
	private final String valueText;
	private final MenuItem worker;

	ConnectTask2(String titleText, String keyText, String valueText, MenuItem callback,
			MenuItem worker) {
		this.titleText = titleText;
		this.keyText = keyText;
		this.valueText = valueText;
		this.callback = callback;
		this.worker = worker;
	}

	public final void run() {
		if (guard != guard) {
			int unused = guard;
		}

		this.worker.fireCommand();
	}
}
