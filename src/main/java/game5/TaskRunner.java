/*
 * Runnable started by Launcher.launch. It keeps the texts and both buttons it was given, and its
 * run only fires actionButton.
 */
package game5;

final class TaskRunner implements Runnable
{
    TaskRunner(String label, String message, String title, Button primaryButton, Button actionButton)
    {
        this.label = label;
        this.message = message;
        this.title = title;
        this.primaryButton = primaryButton;
        this.actionButton = actionButton;
    }

    public final void run()
    {
        // Runs on the thread that Launcher.launch creates, not on the caller's thread.
        actionButton.fireAction();
    }

    private final String label;
    private final String message;
    private final String title;
    private final Button primaryButton, actionButton;

}
