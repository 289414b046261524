/*
 * Runs one cleanup pass on a background-style Runnable: it logs a message if its slot is taken
 * while a save is pending, asks for garbage collection, refreshes the scene loader when the
 * network connection reports connected, clears dialogs and sets the paused flag. Static setup
 * decodes the text first and then unpacks the flag table from it, and run reads both.
 */
package game6;

public class CleanupTask implements Runnable
{
	private static String emptyText;
	private static String flagSource;
	private static int[] flagNumbers;
	private static int unusedGuard;

	static
	{
		// Must come before initFlagNumbers, which unpacks the table from flagSource set here.
		initStrings();
		initFlagNumbers();
	}
	/**
	 * Slot number checked against Game.isSlotFree on each run.
	 */
	private final int slot;

	CleanupTask(final int slot)
	{
		this.slot = slot;
	}
	private static void initStrings()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		emptyText = decodeString(new byte[] {});
		flagSource = decodeString(new byte[] {  32, -98, -25, -73, 0, 0 });
	}
	@Override
	public final void run()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		// Any exception from the slot or save checks or from logging is swallowed, so the later
		// cleanup steps still run.
		try
		{
			if (!Game.isSlotFree(this.slot) && Game.hasPendingSave())
			{
				GameController.log(emptyText);
			}
		}
		catch (Exception ex)
		{
		}
		System.gc();
		if (NetworkConnection.getInstance().connected)
		{
			Resources.getSceneLoader().refresh();
		}
		GameView.clearDialogs();
		// Paused is true exactly when the first unpacked value is nonzero.
		GameView.paused = (flagNumbers[0] != 0);
	}
	// Unpacks four chars of the source string into each int of the table.
	private static void initFlagNumbers()
	{
		if (unusedGuard != unusedGuard)
		{
			int unused = unusedGuard;
		}
		String source = flagSource;
		// Integer division drops leftover chars, so a 6-char source gives one entry and ignores
		// the last two.
		int len = source.length() / 4;
		flagNumbers = new int[len];
		for (int i = 0; i < len; ++i)
		{
			// Chars 'A','B','C','D' (0x41 to 0x44) give 0x41424344; chars above 255 are ORed
			// unmasked and overlap the neighbouring byte.
			flagNumbers[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 +2) << 8 | source.charAt(i * 4 + 3);
		}
	}
	// Decodes a UTF-8 string whose last two bytes hold a checksum; returns "" when it does not match.
	private static String decodeString(byte[] encoded) {
		if (CleanupTask.unusedGuard != CleanupTask.unusedGuard)
		{
			final int unused = CleanupTask.unusedGuard;
		}
		// The final two bytes hold the checksum, high byte first.
		final int length = encoded.length - 2;
		byte[] decoded=new byte[length];
		byte[] AK= {  };
		for (int j = 0; j < length; ++j) {
			decoded[j] = (byte)((encoded[j] & 255 ^ j * 13 & 255 ^ AK[j * 7 + 3 & 15] & 255) - (AK[j & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int j = 0; j < length; ++j) {
			// Rolling base-31 hash kept to 16 bits, e.g. decoded bytes {1, 2} give 1*31+2 = 33.
			checksum = checksum * 31 + (decoded[j] & 255) & '\uffff';
		}
		if (checksum != ((encoded[length] & 255) << 8 | (encoded[length + 1] & 255))) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		}
		catch (Exception ex) {
			return "";
		}
	}
}
