/*
 * Carries the values for a start request and runs on its own thread; run fires only the worker
 * button's action, and the host, name, token and onStart values are held but not read here.
 */
package game23;

final class StartTask implements Runnable {
	
	private static int opaqueFlagAc;
    private final String host;
    private final String name;
    private final String token;
    private final ActionButton worker;
    private final ActionButton onStart;

    StartTask(String name, String host, String token, ActionButton onStart, ActionButton worker) {
        this.name = name;
        this.host = host;
        this.token = token;
        this.onStart = onStart;
        this.worker = worker;
    }

    @Override
    public final void run() {
        int __f = opaqueFlagAc;
        if (__f != opaqueFlagAc) __f = opaqueFlagAc;
        // The action runs on whatever thread executes this task, not on the thread that created
        // it.
        worker.fireAction();
    }
}
