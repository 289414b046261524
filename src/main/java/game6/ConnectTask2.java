/*
 * Runnable that holds three names and two menu items. Its run method calls fireAction on the
 * callback item, so that action runs on whatever thread executes the task, such as the one
 * WorkerStarter.startTask creates.
 */
package game6;

final class ConnectTask2 implements Runnable {

	private final String nameA;
    private final String nameB;
    private final String nameC;
    private final MenuItem2 owner;
    private final MenuItem2 callback;

    ConnectTask2(String nameA, String nameB, String nameC, MenuItem2 owner, MenuItem2 callback) {
        this.nameA = nameA;
		this.nameB = nameB;
        this.nameC = nameC;
        this.owner = owner;
        this.callback = callback;
    }

    public final void run() {
        callback.fireAction();
    }
}
