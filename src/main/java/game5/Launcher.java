/*
 * Static entry points that start threads for the client connection and for button tasks.
 */
package game5;

public final class Launcher
{
    public static void start()
    {
        NetworkClient.instance.connectThread.start();
    }

    /**
     * label is passed as both the label and the title.
     */
    public static void launch(String message, String label, Button primaryButton, Button actionButton)
    {
        new Thread(new TaskRunner(label, message, label, primaryButton, actionButton)).start();
    }
}
