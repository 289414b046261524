/*
 * Waits 20 seconds and then, if the shared client is closing, interrupts its connect thread so
 * that a blocked connect stops waiting.
 */
package game5;

final class InterruptTimer implements Runnable
{
    public final void run()
    {
        try
        {
            Thread.sleep(20000L);
        }
        catch (InterruptedException e)
        {
            ;
        }
        if (NetworkClient.instance.closing)
        {
            try
            {
                if (NetworkClient.instance.connectThread != null)
                {
                    NetworkClient.instance.connectThread.interrupt();
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
    }
}
