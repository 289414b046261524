/*
 * A Runnable that, when run on its own thread, calls fireEvent on the stored task element. The
 * three names and the listener are stored, but run does not read them.
 */
package game19;

final class DeferredCall implements Runnable {
    private static int guard;
    private final String firstName;
    private final String secondName;
    private final String thirdName;
    private final UiElement listener;
    private final UiElement task;

    DeferredCall(String n1, String n2, String n3, UiElement l, UiElement t) {
        firstName = n1;
        secondName = n2;
        thirdName = n3;
        listener = l;
        task = t;
    }

    @Override
    public final void run() {
        if (guard != guard) {
            int unused = guard;
        }
        task.fireEvent();
    }
}
