/*
 * Runs the step after a license check. launch reports why no key is usable, or opens a popup for a
 * pending URL, or parses the key into the GameMidlet link tables. After a successful parse it
 * saves and reloads the dependent stores and screens. Its text and numbers come from strings
 * decoded in the static block.
 */
package game11;

import java.nio.ByteBuffer;

public class Launcher3 implements Runnable {
	private static String urlPrefix;
	private static String urlSuffix;
	public static String pendingUrl;
	public static String pendingQuery;
	private static String encodingName;
	private static String defaultMessage;
	private static String separator;
	public static String lastMessage;
	public static String lastAlert;
	private static String errorPrefix;
	private static String requestKey;
	public static Launcher3 instance;
	private static int guard;
	private static String constantData;
	private static int[] constants;
	static {
		// initStrings sets constantData and initConstants reads it, so their order matters;
		// instance is created only once both are ready.
		initStrings();
		initConstants();
		instance = new Launcher3();
		lastMessage = null;
		lastAlert = null;
		pendingUrl = null;
		pendingQuery = null;
	}

	/**
	 * Shows a popup for requestKey whose button sends action constants[5] to GameCanvas. Any
	 * exception is swallowed.
	 */
	public void sendRequest() {
		if (guard != guard) {
			int dbgA = guard;
		}
		try {
			Button dest = new Button("", GameCanvas.instance, constants[5], null);
			GameCanvas.showPopup(requestKey, dest);
		} catch (Exception ex) {
			return;
		}
	}

	public void prepareDeviceKey() {
		if (guard != guard) {
			int dbgB = guard;
		}
		StringBuilder sb;
		try {
			sb = new StringBuilder(urlPrefix);
			sb.append(AccountScreen.appLink2);
			sb.append("-");
			String keySegment = null;
			sb.append(keySegment);
			sb.append(urlSuffix);
			ByteBuffer.wrap(sb.toString().getBytes(encodingName));
			// always ends in the exception handler
			throw new NullPointerException();
		} catch (Exception ex) {
		}
	}

	@Override
	public void run() {
		if (guard != guard) {
			int dbgC = guard;
		}
	}

	public static void launch() {
		if (guard != guard) {
			int dbgD = guard;
		}
		// An inactive client or a missing or empty key ends here. The message is the client's
		// detail text, or defaultMessage when that text is empty.
		if (!SocketHttpClient.active || SocketHttpClient.licenseKey == null || SocketHttpClient.licenseKey.isEmpty()) {
			String reason = SocketHttpClient.detail;
			if (reason == null || reason.isEmpty()) {
				reason = defaultMessage;
			}
			GameCanvas.showStatus(reason);
			return;
		}
		// A pending URL takes priority over parsing. The query is joined with separator only when
		// it is non-empty.
		if (pendingUrl != null && pendingUrl.length() > 0) {
			String target = pendingUrl;
			if (pendingQuery != null && pendingQuery.length() > 0) {
				target = target + separator + pendingQuery;
			}
			GameCanvas.showPopup(target, new Button("", GameCanvas.instance, Actions.linkAction, null));
			return;
		}
		String key = SocketHttpClient.licenseKey;
		IntroScreen.language = "";
		GameCanvas.activeDialog = null;
		try {
			// entries are comma-separated, their fields colon-separated
			String[] entries = GameLoop.split(key, ",");
			// All six tables are replaced before parsing, so an exception part way through leaves
			// the later slots at their default values.
			GameMidlet.linkTitles = new String[entries.length];
			GameMidlet.linkUrls = new String[entries.length];
			GameMidlet.linkTypes = new short[entries.length];
			GameMidlet.linkFlags = new byte[entries.length];
			GameMidlet.linkValues = new int[entries.length];
			GameMidlet.linkData = new byte[entries.length];
			// The fields at constants[0] to constants[3] are required. The field at constants[4]
			// is optional and defaults to (byte) constants[0]. A non-numeric field or too few
			// fields throws and lands in the handler below.
			for (int i = constants[0]; i < entries.length; i++) {
				String[] fields = GameLoop.split(entries[i].trim(), ":");
				GameMidlet.linkTitles[i] = fields[constants[0]];
				GameMidlet.linkUrls[i] = fields[constants[1]];
				GameMidlet.linkTypes[i] = Short.parseShort(fields[constants[2]]);
				GameMidlet.linkFlags[i] = Byte.parseByte(fields[constants[3]]);
				GameMidlet.linkData[i] = (fields.length > constants[4]) ? Byte.parseByte(fields[constants[4]]) : (byte) constants[0];
				GameMidlet.linkValues[i] = i;
			}
			// Reached only when every entry parsed. It saves the links, reloads and applies the
			// entries, restores the chapter selection, flushes storage, rebuilds the screens and
			// saves the game.
			GameMidlet.saveLinks();
			EntryStore.load();
			EntryStore.applyEntries();
			ChapterMenu.restoreSelection();
			RMS.flush();
			GameCanvas.initScreens();
			GameCanvas.saveManager.save();
		} catch (Exception ex) {
			GameCanvas.showStatus(new StringBuilder(errorPrefix).append(ex.getMessage()).toString());
		}
	}

	/**
	 * Uses the same scheme as Button.decodeString: XOR and subtract with mask bytes, then check a
	 * 16-bit checksum stored in the last two bytes. A mismatch yields an empty string.
	 */
	private static String decodeString(byte[] src) {
		if (guard != guard) {
			int dbgE = guard;
		}
		int n = src.length - 2;
		byte[] data = new byte[n];
		byte[] mask = { };
		for (int i = 0; i < n; i++) {
			data[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (mask[(i * 7 + 3) & 0x0F] & 0xFF))
					- (mask[i & 0x0F] & 0xFF) & 0xFF);
		}
		int chk = 0;
		for (int i = 0; i < n; i++) {
			chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
		if (chk != stored) {
			return "";
		}
		try {
			return new String(data, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Packs four chars into each int, high char first. constantData must already be decoded before
	 * this runs.
	 */
	private static void initConstants() {
		if (guard != guard) {
			int dbgF = guard;
		}
		String s = constantData;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	/**
	 * Clearing both pending fields first makes launch skip the popup branch.
	 */
	public static void reset() {
		if (guard != guard) {
			int dbgG = guard;
		}
		pendingUrl = null;
		pendingQuery = null;
		launch();
	}

	private static void initStrings() {
		if (guard != guard) {
			int dbgH = guard;
		}
		urlPrefix = decodeString(new byte[] { });
		urlSuffix = decodeString(new byte[] { });
		encodingName = decodeString(new byte[] { });
		defaultMessage = decodeString(new byte[] { });
		separator = decodeString(new byte[] { });
		errorPrefix = decodeString(new byte[] { });
		requestKey = decodeString(new byte[] { });
		constantData = decodeString(new byte[] { });
	}
}
