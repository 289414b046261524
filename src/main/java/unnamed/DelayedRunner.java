/*
 * Runs on its own thread and repeatedly has PacketSender send a unit-remove request for
 * settings.quantity, with requests spaced by MenuController2.threshold milliseconds. It stops when
 * the current page is no longer a World, when a counter starting at intTable[0] reaches
 * settings.rank, when CommandProcessor reports no free slots, or when the thread is interrupted.
 * The static initializer fills intTable once.
 */
package unnamed;

public class DelayedRunner implements Runnable
{
	DelayedRunner(Deal a_Deal)
	{		
		this.settings = a_Deal;
	}
	
	@Override
	public final void run()
	{
		try
		{
			// The number of requests is rank minus this start value, and at least one is always
			// sent. For example, a start of 0 and a rank of 3 sends three requests.
			int i = intTable[0];
			do
			{
				if (!(GameState.currentPage instanceof World)) return;
				// force packet sending interval
				if (System.currentTimeMillis() - lastTickMillis >= MenuController2.threshold)
				{
					PacketSender.getInstance().sendUnitRemove(settings.quantity);
					// The timestamp is taken after the sleep, so the next send must also pass the
					// elapsed-time check. This puts consecutive requests at least two thresholds
					// apart.
					Thread.sleep(MenuController2.threshold);
					lastTickMillis = System.currentTimeMillis();
					if (++i >= settings.rank) return;
				}
			} while (CommandProcessor.countFreeSlots() > 0);
		} catch (InterruptedException e)
		{}
	}

	// ----------------------------------------------------------------------------
	// CONSTANTS
	// ----------------------------------------------------------------------------
	
	private static String decodedStrings; // static initializer
	private static int[] intTable; // integer constants

	
	static
	{		
		// The order is required because buildIntTable reads decodedStrings.
		initDecodedStrings();
		buildIntTable();
	}
	
	private static void initDecodedStrings() // decoder
	{
		int unused = opaqueFlag;
		
		byte[] data = new byte[] {
			(byte) 0x4B, (byte) 0x34, (byte) 0xA7, (byte) 0x6E, (byte) 0x00, (byte) 0x00,
		};
		decodedStrings = decodeString(data);
	}
	
	private static void buildIntTable()// to int constants
	{
		int unused = opaqueFlag;
		
		String str = decodedStrings;
		int count = str.length() / 4;
		
		intTable = new int[count];
		
		for (int i = 0; i < count; i++)
		{
			int base = i * 4;
			
			// Four characters are packed into one int, most significant first. For example,
			// character codes 0x01, 0x02, 0x03, 0x04 give 0x01020304, and characters left over
			// past a multiple of four are dropped.
			int v0 = str.charAt(base) << 24;
			int v1 = str.charAt(base + 1) << 16;
			int v2 = str.charAt(base + 2) << 8;
			int v3 = str.charAt(base + 3);
			
			intTable[i] = v0 | v1 | v2 | v3;
		}
	}
	
	private static String decodeString(byte[] data)
	{
		int unused = opaqueFlag;
		
		int len = data.length - 2;
		byte[] buf = new byte[len];
		
		byte[] key = new byte[] {
		};
		
		for (int i = 0; i < len; i++)
		{
			int a = data[i] & 0xFF;
			int b = (i * 13) & 0xFF;
			int k = key[(i * 7 + 3) & 0x0F] & 0xFF;
			int c = key[i & 0x0F] & 0xFF;
			buf[i] = (byte) (((a ^ b ^ k) - c) & 0xFF);
		}
		
		int chk = 0;
		for (int i = 0; i < len; i++) chk = (chk * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		
		if (chk != expected) return "";
		
		try
		{
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e)
		{
			return "";
		}
	}
	
	// ----------------------------------------------------------------------------
	// VARIABLES
	// ----------------------------------------------------------------------------
	
	private Deal settings;

	private static int opaqueFlag;

	/**
	 * This starts at 0, so the first elapsed-time check measures from the epoch.
	 */
	private long lastTickMillis;
}
