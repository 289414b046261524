/*
 * Holds a title, URL, tag and two UI items for a background thread; run calls fireAction on the
 * item stored in worker, which is the fifth constructor argument.
 */
package game13;

final class TaskRunner implements Runnable {
    private final String title;
    private final String url;
    private final String tag;
    private final UiItem onDone;
    private final UiItem worker;

    TaskRunner(String title, String url, String tag, UiItem onDone, UiItem worker) {
        this.title = title;
        this.url = url;
        this.tag = tag;
        this.onDone = onDone;
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.fireAction();
    }
}
