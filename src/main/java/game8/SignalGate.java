package game8;

public final class SignalGate
{
	
	private static boolean pendingH;
	private static final Object secondaryLock;
	
	private static Object primaryLock;
	
	private static int guardValue;

	private static boolean pendingF;

	private static boolean pendingG;

	private static boolean pendingI;
	private static boolean pendingC;
	
	private static boolean pendingE;

	private static int[] numericTable;

	private static String emptyString; 

	public static void signalF()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		// The flag is read before taking the lock, so a signal sent while no matching wait has set
		// the flag does nothing and is not remembered.
		if (pendingF)
		{
			synchronized (primaryLock)
			{
				primaryLock.notifyAll();
				pendingF = numericTable[1] != 0;
			}
		}
	}

	private static String decodeString(byte[] encoded) {
		if (guardValue != guardValue) { int ignored = guardValue; }
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = {};
        
		int i;
		for (i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			int k = (i * 13) & 0xFF;
			int m = key[(7 * i + 3) & 0x0F] & 0xFF;
			b ^= k ^ m;
			int n = key[i & 0x0F] & 0xFF;
			b = (b - n) & 0xFF;
			data[i] = (byte) b;
		}

		int ck = 0;
		for (i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			ck = (ck * 31 + b) & 0xFFFF;
		}

		// Extract stored checksum
		int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (ck != stored) {
			return "";
		}

		// Convert valid bytes to a UTF-8 string
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

    public static boolean waitF2s()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		pendingF = numericTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (primaryLock)
		{
			try
			{
				long left;
				while (pendingF && (left = 2000L - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
			}
			catch (InterruptedException e)
			{

			}
		}
		// Elapsed is measured after the lock is released, so lock reacquisition time counts; an
		// interrupt caught above also lands here and is judged by elapsed time alone. The two
		// results are the table booleans at indices 0 and 1.
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 2000L)
		{
			return numericTable[0] != 0;
		}
		return numericTable[1] != 0;
	}

	public static void signalI()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (pendingI)
		{
			synchronized (secondaryLock)
			{
				secondaryLock.notifyAll();
				pendingI = numericTable[1] != 0;
			}
		}
	}

	public static boolean waitG7s()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		pendingG = numericTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (primaryLock)
		{
			try
			{
				long left;
				while (pendingG && (left = 7000L - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
			}
			catch (InterruptedException e)
			{

			}
		}
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 7000L)
		{
			return numericTable[0] != 0;
		}
		return numericTable[1] != 0;
	}

	public static boolean waitC10s()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		pendingC = numericTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (primaryLock)
		{
			try
			{
				long left;
				while (pendingC && (left = 10000L - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
			}
			catch (InterruptedException e)
			{

			}
		}
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 10000L)
		{
			return numericTable[0] != 0;
		}
		return numericTable[1] != 0;
	}
	
	public static void signalE()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (pendingE)
		{
			synchronized (primaryLock)
			{
				primaryLock.notifyAll();
				pendingE = numericTable[1] != 0;
			}
		}
	}
	

	public static boolean waitI5s()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		pendingI = numericTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (secondaryLock)
		{
			try
			{
				long left;
				while (pendingI && (left = 5000L - (System.currentTimeMillis() - start)) > 0) secondaryLock.wait(left);
			}
			catch (InterruptedException e)
			{

			}
		}
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 5000L)
		{
			return numericTable[0] != 0;
		}
		return numericTable[1] != 0;
	}

	public static void signalC()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (pendingC)
		{
			synchronized (primaryLock)
			{
				primaryLock.notifyAll();
				pendingC = numericTable[1] != 0;
			}
		}
	}

    public static boolean waitH5s()
    {
		if (guardValue != guardValue) { int ignored = guardValue; }
		pendingH = numericTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (primaryLock)
		{
			try
			{
				long left;
				while (pendingH && (left = 5000L - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
			}
			catch (InterruptedException e)
			{

			}
		}
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed < 5000L)
		{
			return numericTable[0] != 0;
		}
		return numericTable[1] != 0;
	}

	private static void initNumbers() {
		if (guardValue != guardValue) { int ignored = guardValue; }
		String encoded = emptyString;
		int count = encoded.length() / 4;
		numericTable = new int[ count ];
		for (int i = 0; i < count; i++) {
			numericTable[i] = encoded.charAt(i*4) << 24 | encoded.charAt(i*4+1) << 16 | encoded.charAt(i*4+2) << 8 | encoded.charAt(i*4+3);
		}
	}

	public static void signalG()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (pendingG)
		{
			synchronized (primaryLock)
			{
				primaryLock.notifyAll();
				pendingG = numericTable[1] != 0;
			}
		}
	}

	public static void resetFlags()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		synchronized (primaryLock)
		{
			primaryLock.notifyAll();
			pendingE = numericTable[1] != 0;
			pendingF = numericTable[1] != 0;
			pendingG = numericTable[1] != 0;
			pendingH = numericTable[1] != 0;
		}
	}

	public static void signalH()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		if (pendingH)
		{
			synchronized (primaryLock)
			{
				primaryLock.notifyAll();
				pendingH = numericTable[1] != 0;
			}
		}
	}

	public static void waitPrimary2s()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		synchronized (primaryLock)
		{
			try
			{
				// A single untimed-loop wait with no flag: any notifyAll on primaryLock, a
				// spurious wakeup, an interrupt or the 2000 ms limit ends it.
				primaryLock.wait(2000L);
			}
			catch (InterruptedException e) {}
		}
	}

	public static void resetEWait()
	{
		if (guardValue != guardValue) { int ignored = guardValue; }
		pendingE = numericTable[0] != 0;
		long start = System.currentTimeMillis();
		synchronized (primaryLock)
		{
			try
			{
				long left;
				while (pendingE && (left = 2000L - (System.currentTimeMillis() - start)) > 0) primaryLock.wait(left);
			}
			catch (InterruptedException e) {}
		}
	}

	// Static init: build/bootstrap state
	static {
			// initStrings must run first because initNumbers parses the string it sets, and the
			// flags read numericTable, so both must finish before the flag assignments.
			initStrings();
			initNumbers();
			pendingE = numericTable[1] != 0;
			pendingF = numericTable[1] != 0;
			pendingG = numericTable[1] != 0;
			pendingH = numericTable[1] != 0;
			pendingC = numericTable[1] != 0;
			primaryLock = new Object();
			secondaryLock = new Object();
		pendingI = numericTable[1] != 0;
	} private static void initStrings() {
		if (guardValue != guardValue) { int ignored = guardValue; }
		emptyString = decodeString(new byte[]{});
	}
}
