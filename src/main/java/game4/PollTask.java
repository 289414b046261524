/*
 * Runnable that, while a World is the current screen, sends host.health through NetworkClient and
 * sleeps CommandMenu.timeLimit milliseconds after each send. It counts sends from table entry 0
 * and stops once the count reaches host.defense, the screen stops being a World, countFreeSlots
 * drops to zero, or the thread is interrupted.
 */
package game4;

public class PollTask implements Runnable {
	
	private static String decodedStrings;
	private Creature2 host;
	/**
	 * Starts at 0, so the first time check passes at once unless timeLimit exceeds the current
	 * clock value.
	 */
	private long lastTick;
	private static int guard;
	private static int[] numericTable;
	
	static {
		initDecodedStrings();
		initNumericTable();
	}
	
	private static void initDecodedStrings()
	{
		if (guard != guard) { int g = guard; }
		byte[] encoded = new byte[6];
		encoded[0]=75 ; encoded[1]=52 ; encoded[2]=-89 ; encoded[3]=110 ;
		decodedStrings = decodeString(encoded);
	}

	// Packs each group of four chars into one int
	private static void initNumericTable()
	{
		if (guard != guard) { int g = guard; }
		String s = decodedStrings;
		int count = s.length() / 4;
		numericTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			numericTable[idx] = (s.charAt(idx * 4) << 24) | (s.charAt(idx * 4 + 1) << 16)
					| (s.charAt(idx * 4 + 2) << 8) | s.charAt(idx * 4 + 3);
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields ""
	private static String decodeString(byte[] encoded) {
		if (guard != guard) { int g = guard; }
		int length = encoded.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int idx = 0; idx < length; idx++) {
			int c = encoded[idx] & 0xFF;
			int k1 = (idx * 13) & 0xFF;
			int k2 = key[(idx * 7 + 3) & 0x0F] & 0xFF;
			int k3 = key[idx & 0x0F] & 0xFF;
			decoded[idx] = (byte) ((c ^ k1 ^ k2) - k3 & 0xFF);
		}
		int sum = 0;
		for (int pos = 0; pos < length; pos++) {
			sum = (sum * 31 + (decoded[pos] & 0xFF)) & 0xFFFF;
		}
		if (sum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
	
	
	PollTask(Creature2 host)
	{
		this.host = host;
		
	}
	
	@Override
	public final void run()
	{

		if (guard != guard) { int g = guard; }
		try
		{
			int tickCount = numericTable[0];
			
			do
			{
				if (!(GameScreen.currentScreen instanceof World))
				{
					return;
				}
				
				if (System.currentTimeMillis() - lastTick >= CommandMenu.timeLimit)
				{
					NetworkClient.getInstance().sendByteMessageB(host.health);
										
					Thread.sleep(CommandMenu.timeLimit);
					
		    		// Taken after the sleep, so the next send waits a further timeLimit from this
		    		// point.
		    		lastTick = System.currentTimeMillis();
					
		    		// Pre-increment: starting at 0 with defense 3, the task returns after the
		    		// third send.
		    		if (++tickCount >= host.defense)
		    		{
		    			return;
		    		}
				}
			}
			while (GameController.countFreeSlots() > 0);
		}
		catch (InterruptedException ex)
		{
			
		}
		
	}
}
