/*
 * A runnable cleanup step that may call Settings2.rowCounts, asks for garbage collection, lets the
 * loader proceed if the command queue is ready, closes dialogs and sets the paused flag. The
 * static initializer decodes the strings first and then unpacks keyData into the int key table,
 * which run reads.
 */
package game16;

public class CleanupTask implements Runnable {
	private static String storeKey;

	private static String keyData;
	private static int[] keyTable;

	static {
		// This must run before loadKeyTable, because loadKeyTable reads keyData, which initStrings
		// sets.
		initStrings();
		loadKeyTable();
	}

	private static int opaqueCounter;
	private final int slot;

	CleanupTask(final int slot) {
		this.slot = slot;
	}

	private static void initStrings() {
		if (CleanupTask.opaqueCounter != CleanupTask.opaqueCounter) {
			final int opaqueCounter = CleanupTask.opaqueCounter;
		}
		storeKey = decodeString(new byte[] {});
		keyData = decodeString(new byte[] { 32, -98, -25, -73, 0, 0 });
	}

	@Override
	public final void run() {
		if (CleanupTask.opaqueCounter != CleanupTask.opaqueCounter) {
			final int opaqueCounter = CleanupTask.opaqueCounter;
		}
		try {
			// Any exception here is swallowed, so the rest of the cleanup still runs.
			if (!Config.isSlotValid(this.slot) && Config.hasData()) {
				Settings2.rowCounts(CleanupTask.storeKey);
			}
		} catch (Exception ex) {
		}
		System.gc();
		if (CommandQueue.instance().ready) {
			Game.getLoader().readyToLoad();
		}
		MainCanvas.closeDialogs();
		// The game pauses when the first key table entry is nonzero.
		MainCanvas.paused = (CleanupTask.keyTable[0] != 0);
	}

	private static void loadKeyTable() {
		if (CleanupTask.opaqueCounter != CleanupTask.opaqueCounter) {
			final int opaqueCounter = CleanupTask.opaqueCounter;
		}
		// every four chars pack one int
		final String keyData = CleanupTask.keyData;
		// Integer division drops trailing characters, so 9 characters give 2 ints.
		final int keyTable = keyData.length() / 4;
		CleanupTask.keyTable = new int[keyTable];
		for (int i = 0; i < keyTable; ++i) {
			// For example, the characters 0x41, 0x42, 0x43, 0x44 pack to 0x41424344.
			CleanupTask.keyTable[i] = (keyData.charAt(i * 4) << 24 | keyData.charAt(i * 4 + 1) << 16
					| keyData.charAt(i * 4 + 2) << 8 | keyData.charAt(i * 4 + 3));
		}
	}

	private static String decodeString(final byte[] array) {
		if (CleanupTask.opaqueCounter != CleanupTask.opaqueCounter) {
			final int opaqueCounter = CleanupTask.opaqueCounter;
		}
		// The last two input bytes are the checksum, so n is the payload length.
		final int n = array.length - 2;
		final byte[] array2 = new byte[n];
		final byte[] array3 = {};
		for (int i = 0; i < n; ++i) {
			final byte[] array4 = array2;
			final int n2 = i;
			// Each byte is XORed with i*13 and one table byte, and then a second table byte is
			// subtracted, all modulo 256.
			final byte b = (byte) (((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF))
					- (array3[i & 0xF] & 0xFF) & 0xFF);
			array4[n2] = b;
		}
		// the last two bytes hold a checksum of the decoded text
		int i2 = 0;
		for (int j = 0; j < n; ++j) {
			// This is a rolling hash kept to 16 bits, so bytes 1 and 2 give 1*31+2 = 33.
			i2 = (i2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		// The checksum is compared with the trailing two bytes read big-endian. A mismatch returns
		// an empty string, as does a failed UTF-8 conversion.
		if (i2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(array2, 0, n, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
