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
        if (GameConn.instance.closing)
        {
            try
            {
                if (GameConn.instance.connectThread != null)
                {
                    GameConn.instance.connectThread.interrupt();
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
    }
}
