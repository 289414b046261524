/*
 * Holds two URLs, a token and two menu entries given at construction; when run, it calls
 * fireAction on the task entry on the thread running it.
 */
package game9;

final class StartTask implements Runnable {

	private static int opaque;

	private final MenuEntry onDone;
	private final String secondaryUrl;
	private final String primaryUrl;
	private final String token;
	private final MenuEntry task;

	StartTask(final String primaryUrl, final String secondaryUrl,
			final String token, final MenuEntry onDone,
			final MenuEntry task) {
		this.primaryUrl = primaryUrl;
		this.secondaryUrl = secondaryUrl;
		this.token = token;
		this.onDone = onDone;
		this.task = task;
	}

	@Override
	public final void run() {
		if (opaque != opaque) {
			int value = opaque;
		}

		task.fireAction();
	}
}
