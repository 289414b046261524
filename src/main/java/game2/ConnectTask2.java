/*
 * Runnable that stores three strings and two Button references from its creator; when run on its
 * thread it fires only the second button and reads none of the strings.
 */
package game2;

final class ConnectTask2 implements Runnable
{

	private final String host;
	private final String name;
	private final String port;
	private final Button worker;
	private final Button fallbackWorker;
	private static int guard;

	ConnectTask2(String hostParam, String labelParam, String arg_date, Button firstParam, Button secondParam)
	{
		this.host = hostParam;
		this.name = labelParam;
		this.port = arg_date;
		this.worker = firstParam;
		this.fallbackWorker = secondParam;
	}

	@Override
	public final void run()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		fallbackWorker.fire();
	}
}
