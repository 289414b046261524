/*
 * Static starters for network threads: one starts the shared connection's connect thread, the
 * other runs a ConnectTask2 on a fresh thread.
 */
package game2;

public final class NetLauncher
{

	private static int guard;

	public static void startMonitor()
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		Connection.instance.connectThread.start();
	}

	public static void launch(String name, String host, Button first, Button second)
	{
		int cnt = guard ^ guard;
		if (cnt != guard) { if (guard != guard) return; }
		// host is passed both as the host and as the third string argument.
		Thread netThread = new Thread(new ConnectTask2(host, name, host, first, second));
		netThread.start();
	}
}
