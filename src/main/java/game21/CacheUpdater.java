/*
 * Walks the saved preference names and, for each label that matches a known profile, picks a
 * delay, records it in the game menu, sends the label and delay through PacketSender, and travels
 * there; labels with no profile are only logged. The walk checks BotController.switchingFlag
 * before every entry and stops with a logged message once it is cleared, and the run sets that
 * flag again when it finishes. The static initializer decodes the message strings and then unpacks
 * the integer table from another decoded string, so that order must hold.
 */
package game21;

public class CacheUpdater implements Runnable {

	private static String stopMessage;
	private static String itemPrefix;
	private static String doneMessage;
	private static String itemSuffix;

	/**
	 * Table of ints unpacked from encodedCounts; run reads its entries as the start index, the
	 * label offset, the delay marker and the random delay bounds.
	 */
	private static int[] constants;
	private static int guard;

	private static String encodedCounts;

	static {
		// initStrings must run first, because initIntConstants reads encodedCounts, which it sets.
		initStrings();
		initIntConstants();
	}

	// The last two bytes of the input hold a checksum of the decoded text.
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int g = guard;
		}
		// Each payload byte is XORed with the low byte of i * 13 and with the key byte at (i * 7 +
		// 3) & 15, and the key byte at i & 15 is then subtracted modulo 256; for i = 2 that is XOR
		// with 26 and key[1], then minus key[2].
		int len = encoded.length - 2;
		byte[] decrypted = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			int val = ((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF));
			decrypted[i] = (byte) ((val - (key[i & 0x0F] & 0xFF)) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// A base-31 rolling hash kept to 16 bits, compared with the last two input bytes read
			// high byte first; on a mismatch the result is the empty string.
			checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}
		int expectedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != expectedChecksum) {
			return "";
		}
		try {
			return new String(decrypted, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	
	@Override
	public void run() {
		if (guard != guard) {
			int g = guard;
		}
		SyncVector names = Prefs.list();
		// switchingFlag is checked at the top of each pass, so clearing it elsewhere stops the
		// walk before the next entry is handled.
		for (int i = constants[0]; i < names.size(); i++) {
			if (!BotController.switchingFlag) {
				BotController.logMessage(stopMessage);
				return;
			}
			String raw = (String) names.elementAt(i);
			// The label is the text starting constants[1] characters past the first '.', trimmed;
			// when there is no '.', indexOf gives -1 and the start becomes constants[1] - 1.
			String label = raw.substring(raw.indexOf(".") + constants[1]).trim();
			if (GameSessionManager.findProfileByName(label) != null) {
				int delay = Prefs.getInt(label);
				// A stored delay equal to the marker constants[2] is replaced by a random value
				// drawn with constants[3] and constants[4] as bounds.
				if (delay == constants[2]) {
					delay = Util.randomBetween(constants[3], constants[4]);
				}
				// The same delay string goes to the menu entry and to the packet, and both happen
				// before travelTo.
				GameMenu.getInstance().putEntry(label, Creature.getInstance().getDisplayName(), String.valueOf(delay));
				PacketSender.getInstance().sendStringPair(label, String.valueOf(delay));
				BotController.travelTo(label);
			} else {
				BotController.logMessage(new StringBuilder(itemPrefix).append(label).append(itemSuffix).toString());
			}
		}
		BotController.logMessage(doneMessage);
		// The flag ends up true exactly when constants[0] is nonzero.
		BotController.switchingFlag = constants[0] != 0;
	}

	
	private static void initIntConstants() {
		if (guard != guard) {
			int g = guard;
		}
		String s = encodedCounts;
		constants = new int[s.length() / 4];
		for (int i = constants.length - 1; -1 < i; i--) {
			// Each int takes four consecutive chars, the first in the top byte; chars past the
			// last full group of four are ignored.
			constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
					| (s.charAt(i * 4 + 3));
		}
	}

	
	private static void initStrings() {
		if (guard != guard) {
			int g = guard;
		}
		stopMessage = decodeString(new byte[0]);
		itemPrefix = decodeString(new byte[0]);
		itemSuffix = decodeString(new byte[0]);
		doneMessage = decodeString(new byte[0]);
		// The 22-byte input carries 20 payload bytes plus the two checksum bytes.
		byte[] encoded = new byte[22];
		encoded[0] = 115;
		encoded[1] = -60;
		encoded[2] = 78;
		encoded[3] = 43;
		encoded[4] = 55;
		encoded[5] = -41;
		encoded[6] = -78;
		encoded[7] = -70;
		encoded[8] = 81;
		encoded[9] = 83;
		encoded[10] = 57;
		encoded[11] = -62;
		encoded[12] = 35;
		encoded[13] = 117;
		encoded[15] = -106;
		encoded[16] = -93;
		encoded[17] = 20;
		encoded[18] = -66;
		encoded[19] = 99;
		encoded[20] = 52;
		encoded[21] = -119;
		encodedCounts = decodeString(encoded);
	}
}
