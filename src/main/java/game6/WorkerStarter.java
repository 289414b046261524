/*
 * Starts background threads: either the shared NetworkConnection's connectThread, or a new thread
 * running a ConnectTask2 built from the given arguments.
 */
package game6;

public final class WorkerStarter {

    public static void startWorker() {
        NetworkConnection.instance.connectThread.start();
    }

    public static void startTask(String nameB, String nameC, MenuItem2 owner, MenuItem2 callback) {
        (new Thread(new ConnectTask2(nameC, nameB, nameC, owner, callback))).start();
    }
}
