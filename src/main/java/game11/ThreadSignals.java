package game11;

public final class ThreadSignals
{
	private static boolean flagG;

	private static boolean flagC;

	private static boolean flagF;

	private static final Object lockI;

	private static Object sharedLock;

	private static boolean flagD;

	private static String initSource;

	private static int[] constants;

	private static boolean flagE;

	private static boolean flagI;

	static
	{
		initStrings();
		initConstants();
		// Every flag starts at constants[1] != 0, the same value each release writes, so each pair
		// starts in the state a release leaves it in.
		boolean cleared = constants[1] != 0;
		ThreadSignals.flagD = cleared != false;
		ThreadSignals.flagF = cleared;
		ThreadSignals.flagG = cleared;
		ThreadSignals.flagE = cleared;
		ThreadSignals.flagC = cleared;
		ThreadSignals.sharedLock = new Object();
		lockI = new Object();
		ThreadSignals.flagI = cleared;
	}

	/**
	 * Waits up to 2000 ms with no flag of its own. It ends early on an interrupt or on any
	 * notifyAll on sharedLock, including releases meant for other pairs.
	 */
	public static void pauseBriefly()
	{
		synchronized (sharedLock)
		{
			try
			{
				sharedLock.wait(2000L);
			}
			catch (InterruptedException e)
			{
				;
			}
		}
	}

	// Unpacks four chars of the decoded source into each int
	private static void initConstants()
	{
		String packed = initSource;
		int count = packed.length() / 4;
		constants = new int[count];

		for (int i = 0; i < count; ++i)
		{
			constants[i] = packed
					.charAt(i * 4) << 24
					| packed.charAt(i * 4 + 1) << 16
					| packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}

	/**
	 * Wakes all sharedLock waiters and updates D, F, G and E in one locked step. flagC is left
	 * unchanged, so awaitC rechecks an unchanged flag after this wake-up.
	 */
	public static void releaseAll()
	{
		synchronized (ThreadSignals.sharedLock)
		{
			ThreadSignals.sharedLock.notifyAll();
			ThreadSignals.flagD = constants[1] != 0;
			ThreadSignals.flagF = constants[1] != 0;
			ThreadSignals.flagG = constants[1] != 0;
			ThreadSignals.flagE = constants[1] != 0;
		}
	}

	public static void releaseF()
	{
		// flagF is checked outside the lock, and nothing happens unless it is true; the notify and
		// the flag update then happen together under the lock.
		if (ThreadSignals.flagF)
		{
			synchronized (ThreadSignals.sharedLock)
			{
				ThreadSignals.sharedLock.notifyAll();
				ThreadSignals.flagF = constants[1] != 0;
			}
		}
	}

	// Waits for a release; the first result means it came before the timeout
	public static boolean awaitE()
	{
		boolean waiting = constants[0] != 0;
		ThreadSignals.flagE = waiting;
		long start = System.currentTimeMillis();
		synchronized (ThreadSignals.sharedLock)
		{
			try
			{
				long left;
				// The time left is recomputed on each pass, so a wake-up meant for another pair
				// resumes the wait. Example: started at 0 and woken at 1500 ms with flagE
				// unchanged, it waits 3500 ms more.
				while (ThreadSignals.flagE && (left = 5000L - (System.currentTimeMillis() - start)) > 0) ThreadSignals.sharedLock
						.wait(left);
			}
			catch (InterruptedException e)
			{
				;
			}
		}
		// The result depends only on elapsed time. A release or an interrupt before 5000 ms gives
		// constants[0] != 0, and reaching the timeout gives constants[1] != 0.
		return System.currentTimeMillis()
						- start < 5000L ? constants[0]
				!= 0 : constants[1] != 0;
	}

	public static boolean awaitC()
	{
		boolean waiting = constants[0] != 0;
		ThreadSignals.flagC = waiting;
		long start = System.currentTimeMillis();
		synchronized (ThreadSignals.sharedLock)
		{
			try
			{
				long left;
				// Follows the awaitE pattern with a 10000 ms limit. Only releaseC updates flagC,
				// because releaseAll skips it.
				while (ThreadSignals.flagC && (left = 10000L - (System.currentTimeMillis() - start)) > 0) ThreadSignals.sharedLock
						.wait(left);
			}
			catch (InterruptedException e)
			{
				;
			}
		}

		return System.currentTimeMillis()
						- start < 10000L ? constants[0]
				!= 0 : constants[1] != 0;
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match
	private static String decodeString(byte[] data)
	{
		// The payload is every byte except the last two, which hold the big-endian 16-bit checksum
		// compared after decoding.
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[0];

		for (int i = 0; i < length; ++i)
		{
			decoded[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255)
					^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255));
		}

		int checksum = 0;

		for (int i = 0; i < length; ++i)
		{
			checksum = checksum * 31 + (decoded[i] & 255);
			checksum &= 65535;
		}

		int expected = (data[length] & 255) << 8 | (data[length + 1] & 255);
		if (expected != checksum)
		{
			return "";
		}
		else
		{
			try
			{
				return new String(decoded, 0, length, "UTF-8");
			}
			catch (Exception e)
			{
				return "";
			}
		}
	}

	public static boolean awaitI()
	{
		boolean waiting = constants[0] != 0;
		ThreadSignals.flagI = waiting;
		long start = System.currentTimeMillis();
		// Waits on lockI rather than sharedLock, so before the 5000 ms limit only releaseI or an
		// interrupt ends it.
		synchronized (ThreadSignals.lockI)
		{
			try
			{
				long left;
				while (ThreadSignals.flagI && (left = 5000L - (System.currentTimeMillis() - start)) > 0) ThreadSignals.lockI
						.wait(left);
			}
			catch (InterruptedException e)
			{
				;
			}
		}

		return System.currentTimeMillis()
						- start < 5000L ? constants[0]
				!= 0 : constants[1] != 0;
	}

	public static void releaseI()
	{
		// flagI is checked before taking lockI; the notify and the flag update then happen
		// together under the lock.
		if (ThreadSignals.flagI)
		{
			synchronized (ThreadSignals.lockI)
			{
				ThreadSignals.lockI.notifyAll();
				ThreadSignals.flagI = constants[1] != 0;
			}
		}
	}

	public static void releaseC()
	{
		if (ThreadSignals.flagC)
		{
			synchronized (ThreadSignals.sharedLock)
			{
				ThreadSignals.sharedLock.notifyAll();
				ThreadSignals.flagC = constants[1] != 0;
			}
		}
	}

	public static void resetDAndPause()
	{
		boolean waiting = constants[0] != 0;
		ThreadSignals.flagD = waiting;
		long start = System.currentTimeMillis();
		synchronized (ThreadSignals.sharedLock)
		{
			try
			{
				long left;
				// Unlike the other waits, this one returns nothing, so callers cannot tell a
				// release from the 2000 ms timeout.
				while (ThreadSignals.flagD && (left = 2000L - (System.currentTimeMillis() - start)) > 0) ThreadSignals.sharedLock
						.wait(left);
			}
			catch (InterruptedException e)
			{
				;
			}
		}
	}

	public static void releaseD()
	{
		if (ThreadSignals.flagD)
		{
			synchronized (ThreadSignals.sharedLock)
			{
				ThreadSignals.sharedLock.notifyAll();
				ThreadSignals.flagD = constants[1] != 0;
			}
		}
	}

	public static void releaseG()
	{
		if (ThreadSignals.flagG)
		{
			synchronized (ThreadSignals.sharedLock)
			{
				ThreadSignals.sharedLock.notifyAll();
				ThreadSignals.flagG = constants[1] != 0;
			}
		}
	}

	public static boolean awaitG()
	{
		boolean waiting = constants[0] != 0;
		ThreadSignals.flagG = waiting;
		long start = System.currentTimeMillis();
		synchronized (ThreadSignals.sharedLock)
		{
			try
			{
				long left;
				// Has a 7000 ms limit. A wake-up from another pair's release only shortens the
				// time left.
				while (ThreadSignals.flagG && (left = 7000L - (System.currentTimeMillis() - start)) > 0) ThreadSignals.sharedLock
						.wait(left);
			}
			catch (InterruptedException e)
			{
				;
			}
		}

		return System.currentTimeMillis()
						- start < 7000L ? constants[0]
				!= 0 : constants[1] != 0;
	}

	public static void releaseE()
	{
		if (ThreadSignals.flagE)
		{
			synchronized (ThreadSignals.sharedLock)
			{
				ThreadSignals.sharedLock.notifyAll();
				ThreadSignals.flagE = constants[1] != 0;
			}
		}
	}

	public static boolean awaitF()
	{
		boolean waiting = constants[0] != 0;
		ThreadSignals.flagF = waiting;
		long start = System.currentTimeMillis();
		synchronized (ThreadSignals.sharedLock)
		{
			try
			{
				long left;
				// Has the same 2000 ms limit as resetDAndPause, but uses flagF and returns a
				// result that separates a release from the timeout.
				while (ThreadSignals.flagF && (left = 2000L - (System.currentTimeMillis() - start)) > 0) ThreadSignals.sharedLock
						.wait(left);
			}
			catch (InterruptedException e)
			{
				;
			}
		}

		return System.currentTimeMillis()
						- start < 2000L ? constants[0]
				!= 0 : constants[1] != 0;
	}

	private static void initStrings()
	{
		// This runs in the static initializer before initConstants, which unpacks initSource; the
		// flag setup that follows reads constants[0] and constants[1].
		initSource = decodeString(new byte[]
		{});
	}
}
