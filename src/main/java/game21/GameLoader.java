/*
 * Starts the game from the session state held in Gateway. With a valid session and a non-empty
 * token, it either shows a prompt for a pending link or parses the token into GameMidlet's
 * parallel arrays and opens the menu. Otherwise it raises an alert with the gateway's status
 * message. The static initializer decodes the text fields and an integer table once, and every
 * method shares them. resetPending clears the pending link and runs startGame again.
 */
package game21;

import java.nio.ByteBuffer;

public class GameLoader implements Runnable {
	private static int opaqueCheck;
	private static int[] keyTable;

	/**
	 * Packed source text for keyTable; initStrings must set it before initKeyTable reads it.
	 */
	private static String keyTableEncoded;
	private static String requestPrefix;
	private static String requestSuffix;
	private static String charsetName;
	private static String defaultMessage;
	private static String pendingSeparator;
	private static String errorPrefix;
	private static String promptText;

	public static GameLoader instance;

	public static String errorText;
	public static String statusText;
	/**
	 * When pendingUrl is non-empty, startGame shows it in a prompt instead of loading;
	 * pendingParam is appended after pendingSeparator only if it is non-empty as well.
	 */
	public static String pendingUrl;
	public static String pendingParam;

	// Unpacks the encoded table, four chars per int
	private static void initKeyTable() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		String s = keyTableEncoded;
		keyTable = new int[s.length() / 4];
		for (int i = 0; i < keyTable.length; i++) {
			keyTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		requestPrefix = decodeString(new byte[]{});
		requestSuffix = decodeString(new byte[]{});
		charsetName = decodeString(new byte[]{});
		defaultMessage = decodeString(new byte[]{});
		pendingSeparator = decodeString(new byte[]{});
		errorPrefix = decodeString(new byte[]{});
		promptText = decodeString(new byte[]{});
		keyTableEncoded = decodeString(new byte[]{});
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch an empty string is returned
	private static String decodeString(byte[] data) {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		// Input must hold at least two bytes: everything before the last two is payload, and the
		// last two are the checksum.
		int i = data.length - 2;
		byte[] bytes = new byte[i];
		byte[] key = {};
		for (int i1 = 0; i1 < i; i1++) {
			// Each payload byte is XORed with its index times 13 and with one key byte, then a
			// second key byte is subtracted, with all arithmetic taken modulo 256.
			bytes[i1] = (byte) (((data[i1] & 255) ^ (i1 * 13 & 255) ^ (key[((i1 * 7) + 3) & 15] & 255)) - (key[i1 & 15] & 255));
		}
		int j = 0;
		for (int k = 0; k < i; k++) {
			// Rolling hash kept to 16 bits; e.g. payload {1, 2} gives 1, then 1*31+2 = 33, which
			// must match stored bytes 0x00 0x21.
			j = ((j * 31) + (bytes[k] & 255)) & 65535;
		}
		// The stored checksum is big-endian: high byte first.
		int i2 = ((data[i] & 255) << 8) | (data[i + 1] & 255);
		if (j != i2) {
			return "";
		}
		try {
			// A payload that is not valid UTF-8 also yields the empty string rather than an
			// exception.
			return new String(bytes, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void run() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
	}

	public static void startGame() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		// Loading needs both a valid session flag and a non-empty user token; otherwise the alert
		// branch runs.
		if (Gateway.sessionValid && Gateway.userToken != null && !Gateway.userToken.isEmpty()) {
			if (pendingUrl != null && pendingUrl.length() > 0) {
				String message = pendingUrl;
				if (pendingParam != null && pendingParam.length() > 0) {
					message = message + pendingSeparator + pendingParam;
				}
				Screen.showPrompt(message, new SoftKey("", Screen.listener, UpdateNotifier.codeD, (Object) null));
			} else {
				String param = Gateway.userToken;
				MainScreen.hostName = "";
				Screen.exitTask = null;
				try {
					// The token is a comma-separated list of records, each record being
					// colon-separated fields; record i fills slot i of every parallel array.
					String[] cmds = BotController.split(param, ",");
					GameMidlet.names = new String[cmds.length];
					GameMidlet.values = new String[cmds.length];
					GameMidlet.kinds = new short[cmds.length];
					GameMidlet.flags = new byte[cmds.length];
					GameMidlet.counts = new int[cmds.length];
					GameMidlet.rawData = new byte[cmds.length];
					// The starting index and every field position inside a record are read from
					// keyTable rather than written as literals.
					for (int i = keyTable[0]; i < cmds.length; i++) {
						String s1 = cmds[i].trim();
						String[] parts = BotController.split(s1, ":");
						GameMidlet.names[i] = parts[keyTable[0]];
						GameMidlet.values[i] = parts[keyTable[1]];
						GameMidlet.kinds[i] = Short.parseShort(parts[keyTable[2]]);
						GameMidlet.flags[i] = Byte.parseByte(parts[keyTable[3]]);
						// The last field is optional: it is parsed only when the record has more
						// parts than its position, and otherwise takes the keyTable[0] value.
						GameMidlet.rawData[i] = parts.length > keyTable[4] ? Byte.parseByte(parts[keyTable[4]]) : (byte) keyTable[0];
						// Each record stores its own index as its count.
						GameMidlet.counts[i] = i;
					}
					// These calls run only after every record has been stored; an exception here
					// or in parsing goes to the catch, shows an alert and leaves the menu hidden.
					GameMidlet.saveNetList();
					EntryStore.load();
					EntryStore.mergeEntries();
					MenuScreen2.restoreLevel();
					RMS.open();
					Screen.reset();
					Screen.menu.show();
				} catch (Exception e) {
					Screen.showAlert(errorPrefix + e.getMessage());
				}
			}
		} else {
			String msg = Gateway.statusMessage;
			if (msg == null || msg.isEmpty()) {
				// Falls back to the decoded default text when the gateway gives no message.
				msg = defaultMessage;
			}
			Screen.showAlert(msg);
		}
	}

	public void buildRequest() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		try {
			// Builds the request text from the prefix, the registration title and the suffix, then
			// encodes it with the decoded charset name; any exception is swallowed, so callers see
			// no failure.
			StringBuilder sb = new StringBuilder(requestPrefix);
			sb.append(RegistrationScreen.screenTitle).append("-").append((String) null);
			sb.append(requestSuffix);
			ByteBuffer.wrap(sb.toString().getBytes(charsetName));
			throw new NullPointerException();
		} catch (Exception e) {
		}
	}

	public void showExitPrompt() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		try {
			// The soft key's command id comes from keyTable[5]; any failure while showing the
			// prompt is ignored.
			Screen.showPrompt(promptText, new SoftKey("", Screen.listener, keyTable[5], (Object) null));
		} catch (Exception e) {
		}
	}

	public static void resetPending() {
		if (opaqueCheck != opaqueCheck) {
			int i = opaqueCheck;
		}
		pendingUrl = null;
		pendingParam = null;
		// With the pending link cleared, startGame takes the token-loading branch if the session
		// is still valid.
		startGame();
	}

	static {
		// initStrings must run first, because initKeyTable reads keyTableEncoded.
		initStrings();
		initKeyTable();
		instance = new GameLoader();
		errorText = null;
		statusText = null;
		pendingUrl = null;
		pendingParam = null;
	}
}
