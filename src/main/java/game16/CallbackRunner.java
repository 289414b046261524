/*
 * Runnable that carries strings and two buttons given at construction to another thread. Running
 * it calls fireAction on the worker button, so that action runs off the caller's thread.
 */
package game16;

final class CallbackRunner implements Runnable {

    private final String text;
    private final Button worker;
    private final Button primary;
    private final String thirdArg;
    private final String textTwo;
    private static int guard = 0;

    CallbackRunner(String text, String textTwo, String thirdArg, Button primary, Button worker) {
        this.text = text;
        this.textTwo = textTwo;
        this.thirdArg = thirdArg;
        this.primary = primary;
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.fireAction();
    }
}
