/*
 * Wraps a UI element so that its fireAction runs on whichever thread executes this Runnable;
 * Session.runAsync starts one on a new thread.
 */
package game14;

final class DeferredTask implements Runnable {

    private final String tagPrimary;

    private final String tagSecondary;

    private final String tagTertiary;

    private final UiElement primary;

    private final UiElement worker;

    DeferredTask(String tagPrimary, String tagSecondary, String tagTertiary, UiElement primary, UiElement worker) {
        this.tagPrimary = tagPrimary;
        this.tagSecondary = tagSecondary;
        this.tagTertiary = tagTertiary;
        this.primary = primary;
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.fireAction();
    }
}
