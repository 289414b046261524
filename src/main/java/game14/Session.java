/*
 * Static helpers that start the network client's connect thread and run a UI element's action on a
 * fresh thread.
 */
package game14;

public final class Session {

    public static void startThread() {
        NetworkClient.instance.connectThread.start();
    }

    public static void runAsync(String first, String second, UiElement primary, UiElement worker) {
        new Thread(new DeferredTask(second, first, second, primary, worker)).start();
    }
}
