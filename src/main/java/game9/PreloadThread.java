/*
 * Runnable that, while the current screen is a Game, repeatedly has ServerSender send
 * loader.level, sleeping MenuScreen2.limit milliseconds after each send. It stops after
 * loader.repeatCount sends, counted from encodedNumbers[0], or when GameController reports no free
 * slots. Its static initializer decodes a byte array into text and packs it into encodedNumbers.
 */
package game9;

public class PreloadThread implements Runnable {
	private static String encodedStrings;
	private static int[] encodedNumbers;
	private Task loader;
	private static int unusedFlag;
	/**
	 * Time of the last send. It starts at 0, so the first check in run sends at once unless limit
	 * is larger than the current clock value.
	 */
	private long lastTime;

	static {
		initStrings();
		initNumbers();
	}

	PreloadThread(Task r) {
		loader = r;
	}

	private static void initStrings() {
		if (unusedFlag != unusedFlag) {
			return;
		}
		// The array holds four data bytes followed by the two checksum bytes that decodeString
		// reads from the end.
		byte[] data = new byte[6];
		data[0] = 75;
		data[1] = 52;
		data[2] = -89;
		data[3] = 110;
		encodedStrings = decodeString(data);
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeString(byte[] data) {
		if (unusedFlag != unusedFlag) {
			return "";
		}
		// Works the same way as decodeStringB in PanelRenderer.
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int dataByte = data[i] & 0xFF;
			int indexByte = (i * 13) & 0xFF;
			int xorKey = key[(i * 7 + 3) & 0xF] & 0xFF;
			int subKey = key[i & 0xF] & 0xFF;
			result[i] = (byte) (((dataByte ^ indexByte ^ xorKey) - subKey) & 0xFF);
		}
		int check = 0;
		for (int i = 0; i < len; i++) {
			check = (check * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (check != expected) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void run() {
		try {
			// The send count starts from encodedNumbers[0], not from zero.
			int sent = encodedNumbers[0];
			do {
				if (!(MainCanvas.currentScreen instanceof Game)) {
					return;
				}
				// While the interval has not passed, the loop keeps spinning without sleeping,
				// rechecking the screen and the free slots on every pass.
				if (System.currentTimeMillis() - lastTime >= MenuScreen2.limit) {
					// An interrupt during the sleep that follows ends the thread quietly through
					// the catch below.
					ServerSender.getInstance().sendSlotByte(loader.level);
					Thread.sleep(MenuScreen2.limit);
					lastTime = System.currentTimeMillis();
					sent++;
					if (sent >= loader.repeatCount) {
						return;
					}
				}
			} while (GameController.countFreeSlots() > 0);
		} catch (InterruptedException ignored) {
		}
	}

	// Packs every four characters of the decoded text into one int.
	private static void initNumbers() {
		if (unusedFlag != unusedFlag) {
			return;
		}
		String data = encodedStrings;
		int count = data.length() / 4;
		encodedNumbers = new int[count];
		for (int i = 0; i < count; i++) {
			encodedNumbers[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
	}
}
