/*
 * Gates game startup on the license check's result and, when it passes, turns the session token
 * into GameMidlet's per-entry arrays, then loads saved state and resets the menu. The static
 * initializer decodes the text constants, unpacks the int table, creates the shared instance and
 * clears the pending fields. startGame takes one of three paths: a notice when the check failed or
 * gave no token, a dialog showing the pending URL when one is set, or the parse-and-load path.
 * resetAndStart clears the pending URL and token first, so the dialog path cannot follow.
 */
package game15;

import java.nio.ByteBuffer;

public class GameMidlet2 implements Runnable {
	public static GameMidlet2 shared;
	private static int[] intTable;
	private static String keyPrefix;
	private static String keySuffix;
	private static String charset;
	private static String defaultMessage;
	private static String separator;
	private static String errorPrefix;
	private static String launchCommand;
	private static String packedNumbers;
	public static String pendingTitle;
	public static String pendingMessage;
	public static String pendingUrl;
	public static String pendingToken;

	static {
		// initStrings must run before initIntTable, because the table is unpacked from
		// packedNumbers.
		initStrings();
		initIntTable();
		shared = new GameMidlet2();
		// The public pending fields start null, so startGame shows no URL dialog until other code
		// sets pendingUrl.
		pendingTitle = null;
		pendingMessage = null;
		pendingUrl = null;
		pendingToken = null;
	}

	// Each int is packed into four consecutive chars, high byte first.
	private static void initIntTable() {
		String src = packedNumbers;
		// A length that is not a multiple of four drops the trailing chars; for example, 10 chars
		// give 2 ints.
		int count = src.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			// For example, the chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
			intTable[i] = (src.charAt(i * 4) << 24) |
					(src.charAt(i * 4 + 1) << 16) |
					(src.charAt(i * 4 + 2) << 8) |
					src.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {

		keyPrefix = decodeString(new byte[] {});
		keySuffix = decodeString(new byte[] {});
		charset = decodeString(new byte[] {});
		defaultMessage = decodeString(new byte[] {});
		separator = decodeString(new byte[] {});
		errorPrefix = decodeString(new byte[] {});
		launchCommand = decodeString(new byte[] {});
		packedNumbers = decodeString(new byte[] {});
	}

	// The last two bytes hold a checksum of the decoded text; a mismatch yields "".
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] buf = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			int c = encoded[i] & 0xFF;
			// Each byte is XORed with the low byte of i*13, then XORed with a key byte at index
			// (i*7+3) mod 16, then has another key byte subtracted mod 256; adding 256 keeps the
			// sum non-negative before masking.
			c ^= (i * 13) & 0xFF;
			c ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			c += 256 - (key[i & 0x0F] & 0xFF);
			buf[i] = (byte) (c & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// A rolling 16-bit hash: bytes 1, 2 give 1*31 + 2 = 33.
			checksum = (checksum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
		}
		// The stored checksum is big-endian.
		int storedChecksum = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (checksum != storedChecksum) {
			return "";
		}
		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void resetAndStart() {
		pendingUrl = null;
		pendingToken = null;
		startGame();
	}

	public static void startGame() {
		// A failed check, a null token or an empty token all stop here with a notice.
		if (!LicenseChecker.isSuccess || LicenseChecker.sessionToken == null
				|| LicenseChecker.sessionToken.isEmpty()) {
			String msg = LicenseChecker.statusMessage;
			if (msg == null || msg.isEmpty()) {
				// This falls back to defaultMessage when the checker left no status text.
				msg = defaultMessage;
			}
			GameCanvas.showNotice(msg);
			return;
		}
		if (pendingUrl != null && pendingUrl.length() > 0) {
			String content = pendingUrl;
			if (pendingToken != null && pendingToken.length() > 0) {
				// The token is appended only when it is non-empty.
				content += separator + pendingToken;
			}
			// This returns without touching the game arrays.
			GameCanvas.showDialog(content, new MenuItem("", GameCanvas.instance, Commands.openUrl, null));
			return;
		}
		String data = LicenseChecker.sessionToken;
		MainScreen.version = "";
		GameCanvas.activeDialog = null;
		try {
			// The token holds comma-separated entries, each with colon-separated fields whose
			// positions come from intTable[0] to intTable[4].
			String[] entries = GameLoop.splitString(data, ",");
			// All six arrays are sized to the entry count, so one idx addresses the same entry in
			// each.
			GameMidlet.names = new String[entries.length];
			GameMidlet.titles = new String[entries.length];
			GameMidlet.scores = new short[entries.length];
			GameMidlet.flags = new byte[entries.length];
			GameMidlet.counts = new int[entries.length];
			GameMidlet.records = new byte[entries.length];
			for (int idx = intTable[0]; idx < entries.length; idx++) {
				String trimmed = entries[idx].trim();
				String[] parts = GameLoop.splitString(trimmed, ":");
				GameMidlet.names[idx] = parts[intTable[0]];
				GameMidlet.titles[idx] = parts[intTable[1]];
				// A non-numeric or out-of-range field throws NumberFormatException, which the
				// catch below turns into a notice.
				GameMidlet.scores[idx] = Short.parseShort(parts[intTable[2]]);
				GameMidlet.flags[idx] = Byte.parseByte(parts[intTable[3]]);
				// The last field is optional; when it is absent, records gets intTable[0] cast to
				// a byte.
				GameMidlet.records[idx] = parts.length > intTable[4]
						? Byte.parseByte(parts[intTable[4]])
						: (byte) intTable[0];
				GameMidlet.counts[idx] = idx;
			}
			// These loads run only after every entry has parsed, so a bad entry skips all of them.
			GameMidlet.saveRecords();
			EntryStore.load();
			EntryStore.applyToGame();
			LevelSelectScreen2.loadSelection();
			RMS.load();
			GameCanvas.initGameObjects();
			GameCanvas.menuController.reset();
		} catch (Exception ex) {
			// getMessage may return null, which the concatenation renders as the text "null".
			GameCanvas.showNotice(errorPrefix + ex.getMessage());
		}
	}

	/**
	 * Builds a string from keyPrefix, RegisterScreen.title, a dash, the literal text "null" and
	 * keySuffix, then encodes it with charset. Every path ends in the empty catch, so callers get
	 * neither a result nor an error.
	 */
	public void buildKeyBytes() {
		try {
			String combined = keyPrefix + RegisterScreen.title + "-" + null + keySuffix;
			ByteBuffer.wrap(combined.getBytes(charset));
			throw new NullPointerException();
		} catch (Exception e) {
		}
	}

	/**
	 * Shows launchCommand in a dialog whose item sends command intTable[5] to GameCanvas.instance;
	 * exceptions are ignored.
	 */
	public void notifyLaunch() {
		try {
			MenuItem item = new MenuItem("", GameCanvas.instance, intTable[5], null);
			GameCanvas.showDialog(launchCommand, item);
		} catch (Exception e) {
		}
	}

	/**
	 * The body is empty, so running shared on a thread does nothing.
	 */
	@Override
	public void run() {
	}
}
