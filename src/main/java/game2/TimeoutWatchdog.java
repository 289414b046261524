/*
 * Waits 20 seconds, then interrupts the shared connection's connect thread if the connection is
 * marked stopped and that thread exists; an interrupt only ends the wait early.
 */
package game2;

final class TimeoutWatchdog implements Runnable
{

	private static int guard;

	@Override
	public final void run()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		try
		{
			Thread.sleep(20000L);
		}
		catch (InterruptedException ex)
		{
		}
		if (Connection.instance.stopped)
		{
			try
			{
				if (Connection.instance.connectThread != null)
				{
					Connection.instance.connectThread.interrupt();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}
}
