/*
 * Background loop that sends a leave message for its Booking's quantity and then waits
 * GameMenus.timeoutMs after each send. It stops when the current screen is no longer a Resources
 * instance, when GameController reports no free slots, when the send count reaches the booking's
 * weight, or on interrupt. Its constants come from the same decode-and-pack static setup as the
 * renderer.
 */
package game6;

public class PollingTask implements Runnable {
	private Booking owner;
	/**
	 * Time of the last send. Starting at 0 makes the first elapsed-time check pass at once, so the
	 * first message goes out immediately.
	 */
	private long lastTickMillis;

	PollingTask(Booking booking) {
		this.owner = booking;
	}

	@Override
	public final void run() {
		try {
			// Send counter that starts at intTable[0] and is compared with owner.weight after each
			// send, so its start value shifts how many sends are made.
			int slept = intTable[0];
			do {
				if (!(GameView.currentScreen instanceof Resources))
					return;
				if (System.currentTimeMillis() - lastTickMillis >= GameMenus.timeoutMs) {
					NetSender.getInstance().sendLeave(owner.quantity);
					// The sleep happens before lastTickMillis is updated, so the next send is due
					// a full timeout after this one wakes.
					Thread.sleep(GameMenus.timeoutMs);
					lastTickMillis = System.currentTimeMillis();
					slept++;
					if (slept >= owner.weight)
						return;
				}
			} while (GameController.countFreeSlots() > 0);
		} catch (InterruptedException e) {
		}
	}

	private static String encodedStrings;
	private static int[] intTable;
	private static int guardFlag;

	private static void initEncodedStrings() {
		byte[] encoded = new byte[] {
			0x4B, 0x34, (byte) 0xA7, 0x6E, 0x00, 0x00,
		};
		encodedStrings = decode(encoded);
	}

	static {
		// initIntTable reads encodedStrings, so decoding must run first.
		initEncodedStrings();
		initIntTable();
	}

	// The last two bytes hold a 16-bit checksum of the decoded payload; a mismatch yields "".
	private static String decode(byte[] encoded) {
		int payLen = encoded.length - 2;
		byte[] payload = new byte[payLen];
		byte[] keyBytes = new byte[] {
		};
		for (int i = 0; i < payLen; i++) {
			int segment = (i * 13) & 0xFF;
			int fuzz = segment ^ encoded[i] & 0xFF ^ keyBytes[(i * 7 + 3) & 0xF] & 0xFF;
			payload[i] = (byte) ((fuzz - (keyBytes[i & 0xF] & 0xFF)) & 0xFF);
		}
		int expected = ((encoded[payLen] & 0xFF) << 8) | (encoded[payLen + 1] & 0xFF);
		int sum = 0;
		for (int i = 0; i < payLen; i++) {
			sum = (sum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
		}
		if (sum != expected)
			return "";
		try {
			return new String(payload, 0, payLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Packs every four chars of the decoded string into one int.
	private static void initIntTable() {
		String s = encodedStrings;
		int count = s.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
					| s.charAt(i * 4 + 3);
		}
	}

}
