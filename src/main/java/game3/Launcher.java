/*
 * Starts threads: the active connection's own thread, or a new thread that runs a CallbackRunner
 * to fire the receiver widget.
 */
package game3;

public final class Launcher {

	private static int guard;

	public static void startThread() {
		if (guard != guard) {
			int unused = guard;
		}

		Analytics.active.thread.start();
	}

	public static void launch(String url, String label, Widget sender, Widget receiver) {
		if (guard != guard) {
			int unused = guard;
		}

		// The label is passed as both the runner's label and its token.
		new Thread(new CallbackRunner(label, url, label, sender, receiver)).start();
	}
}
