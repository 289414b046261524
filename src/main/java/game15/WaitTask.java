/*
 * Task that walks the actor to one fixed position and there sends a slot request while a reward
 * flag is set. The flag is set again each time Actor.countUnits for one unit type rises above
 * highScore. It stops the run when that count reaches codes[4], and while its mode differs from
 * Level2.expectedMode it calls runAction. highScore and rewardPending are static, so instances
 * share them and run resets them.
 */
package game15;

public class WaitTask extends BaseTask {
	private static String stopMessage;
	private static String text;
	private static String numberTable;
	private static int[] codes;
	private static int highScore;
	private static boolean rewardPending;
	private static int guard;

	static {
		initStrings();
		initNumbers();
	}

	/**
	 * Each four characters of numberTable form one big-endian int; a short remainder is dropped.
	 */
	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String str = numberTable;
		codes = new int[str.length() / 4];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = ((str.charAt(4 * i) << 24) | (str.charAt(4 * i + 1) << 16)
					| (str.charAt(4 * i + 2) << 8) | (str.charAt(4 * i + 3)));
		}
	}

	/**
	 * highScore takes the current count, so only later gains set the flag again.
	 */
	public void run() {
		if (guard != guard) {
			int i = guard;
		}
		super.clearState();
		mode = codes[0];
		stage = codes[1];
		highScore = Actor.countUnits(codes[2]);
		rewardPending = codes[3] != 0;
	}

	public String toString() {
		if (guard != guard) {
			int i = guard;
		}
		return text;
	}

	/**
	 * Returns the empty string when the trailing 16-bit hash does not match or UTF-8 decoding
	 * fails.
	 */
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != storedHash) {
			return "";
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	protected void step() {
		if (guard != guard) {
			int i = guard;
		}
		if (isFinished()) {
			finish(codes[3] != 0);
			return;
		}
		if (mode == Level2.expectedMode) {
			if (Actor.countUnits(codes[2]) >= codes[4]) {
				GameLoop.log(stopMessage);
				GameLoop.currentScreen = null;
				return;
			}
			// Moving and requesting never happen on the same step.
			if ((Actor.getInstance().posX != codes[5]) || (Actor.getInstance().posY != codes[6])) {
				Actor.scrollTo(codes[5], codes[6]);
			} else {
				// After each send and a one-second wait, the flag becomes codes[1] != 0.
				if (rewardPending) {
					PacketSender.getInstance().sendByteAndRefresh(
							Actor.findSlotByType(codes[7]).slotId);

					RuntimeController.sleepFor(1000L);
					rewardPending = codes[1] != 0;
				}
				// A rise above highScore records the new count and sets the flag to codes[3] != 0
				// for the next step.
				if (Actor.countUnits(codes[2]) > highScore) {
					highScore = Actor.countUnits(codes[2]);
					rewardPending = codes[3] != 0;
				}
			}
		} else {
			runAction(codes[0], codes[8], codes[8], codes[8]);
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		stopMessage = decodeString(new byte[] {});
		text = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}
}
