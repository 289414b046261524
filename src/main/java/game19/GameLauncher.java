/*
 * Gates the start of a game session on the state of RequestClient, and loads the player's records
 * from its token. launch shows a warning when there is no authorized token, and shows a dialog
 * when a pending URL is set. Otherwise it parses the token into parallel GameMidlet arrays and
 * runs a fixed start-up sequence. The static initializer fills the decoded strings first and then
 * the int constants, because the constants are read from one of those strings. reset clears the
 * pending URL and parameter before calling launch.
 */
package game19;

import java.nio.ByteBuffer;

public class GameLauncher implements Runnable {

	private static String headerPrefix;
	private static String headerSuffix;
	private static String encodingName;
	private static String defaultMessage;
	private static String separator;
	private static String errorPrefix;
	private static String statusKey;
	private static String constantsSource;
	/**
	 * Ints built by initConstants; launch uses entries 0 to 4 as its loop start and field
	 * positions.
	 */
	private static int[] constants;

	public static GameLauncher instance;
	public static String lastStatus;
	public static String lastMessage;
	/**
	 * When pendingUrl is non-empty, launch shows a dialog and parses no records; pendingParam is
	 * appended only when it is non-empty too.
	 */
	public static String pendingUrl;
	public static String pendingParam;

	private static int opaqueFlag;

	static {
		// Must run before initConstants, which reads constantsSource as set here.
		initStrings();
		initConstants();
		instance = new GameLauncher();
		lastStatus = null;
		lastMessage = null;
		pendingUrl = null;
		pendingParam = null;
	}

	public void sendStatus() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		try {
			// Any exception from the dialog is swallowed, so callers never see a failure.
			GameCanvas.showDialog(statusKey, new UiElement("", GameCanvas.instance, constants[5], null));
		} catch (Exception e) {
			return;
		}
	}

	public void buildPacket() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		try {
			// Appending a null String adds the text "null"; every exception in this block is
			// caught, so the method returns normally.
			String statusLine = new StringBuilder(headerPrefix).append(StartMenuScreen.appTitle).append("-")
					.append((String) null).append(headerSuffix).toString();
			byte[] payload = statusLine.getBytes(encodingName);
			ByteBuffer.wrap(payload);
			throw new NullPointerException();
		} catch (Exception e) {
			return;
		}
	}

	public static void launch() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		// Authorization needs all three checks: the flag is set and the token is non-null and
		// non-empty. The warning falls back to defaultMessage when resultMessage is null or empty.
		if (!RequestClient.authorized || RequestClient.token == null || RequestClient.token.isEmpty()) {
			String message = RequestClient.resultMessage;
			if (message == null || message.isEmpty()) {
				message = defaultMessage;
			}
			GameCanvas.showWarning(message);
			return;
		}

		if (pendingUrl != null && pendingUrl.length() > 0) {
			String deepLink = pendingUrl;
			if (pendingParam != null && pendingParam.length() > 0) {
				// For example, URL "u" with parameter "p" becomes "u" + separator + "p".
				deepLink = deepLink + separator + pendingParam;
			}
			GameCanvas.showDialog(deepLink, new UiElement("", GameCanvas.instance, SessionManager.infoCode, null));
			return;
		}

		String serial = RequestClient.token;
		// Clears the version and the active dialog before parsing, even if parsing then fails.
		GameApp.version = "";
		GameCanvas.activeDialog = null;
		try {
			// The token is comma-separated entries, each of which is a colon-separated list of
			// fields. The six arrays are sized to the entry count and kept parallel by index.
			String[] entries = GameLoop.split(serial, ",");
			GameMidlet.recordNames = new String[entries.length];
			GameMidlet.recordValues = new String[entries.length];
			GameMidlet.recordShorts = new short[entries.length];
			GameMidlet.recordBytes = new byte[entries.length];
			GameMidlet.recordInts = new int[entries.length];
			GameMidlet.recordFlags = new byte[entries.length];

			for (int i = constants[0]; i < entries.length; i++) {
				String[] fields = GameLoop.split(entries[i].trim(), ":");
				GameMidlet.recordNames[i] = fields[constants[0]];
				GameMidlet.recordValues[i] = fields[constants[1]];
				GameMidlet.recordShorts[i] = Short.parseShort(fields[constants[2]]);
				GameMidlet.recordBytes[i] = Byte.parseByte(fields[constants[3]]);
				// The fifth field is optional; when the entry has no field at index constants[4],
				// the flag is set to constants[0].
				GameMidlet.recordFlags[i] = (byte) ((fields.length > constants[4]) ? Byte.parseByte(fields[constants[4]]) : constants[0]);
				// Each entry keeps its own position in the list.
				GameMidlet.recordInts[i] = i;
			}

			// Runs only if every entry parsed. A bad number or a missing field jumps to the catch
			// block, and the arrays stay partly filled.
			GameMidlet.saveRecords();
			EntryStore.loadEntries();
			EntryStore.mergeEntries();
			LevelMenu.loadLevel();
			RMS.open();
			GameCanvas.initScreens();
			GameCanvas.saveScreen.show();
		} catch (Exception ex) {
			// A null exception message is added as the text "null".
			GameCanvas.showWarning(errorPrefix + ex.getMessage());
		}
	}

	// Decodes an obfuscated string; yields "" when the trailing two-byte checksum does not match.
	private static String decodeString(byte[] src) {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		// The last two bytes of src hold a big-endian checksum; only the bytes before them are
		// decoded.
		int len = src.length - 2;
		byte[] out = new byte[len];

		byte[] key = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}

		int cs = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash mod 65536; for example, decoded bytes {1, 2} give 1, then 1*31+2 = 33,
			// so the stored bytes must be 0x00, 0x21.
			cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
		if (cs != stored) {
			return "";
		}

		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	// Packs every four chars of the decoded source into one int constant.
	private static void initConstants() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		String s = constantsSource;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// count is length/4, so for example 10 chars give 2 constants and the last 2 chars are
			// ignored.
			constants[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16)
					| (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
		}
	}

	/**
	 * Dropping the pending link makes launch go through the token-parsing path once authorization
	 * passes.
	 */
	public static void reset() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		pendingUrl = null;
		pendingParam = null;
		launch();
	}

	private static void initStrings() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
		headerPrefix = decodeString(new byte[] {});
		headerSuffix = decodeString(new byte[] {});
		encodingName = decodeString(new byte[] {});
		defaultMessage = decodeString(new byte[] {});
		separator = decodeString(new byte[] {});
		errorPrefix = decodeString(new byte[] {});
		statusKey = decodeString(new byte[] {});
		constantsSource = decodeString(new byte[] {});
	}

	@Override
	public void run() {
		if (opaqueFlag != opaqueFlag) opaqueFlag = 0;
	}
}
