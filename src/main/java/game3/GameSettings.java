/*
 * Keeps game settings in static fields, with defaults from keyTable, and persists them as one
 * delimited RMS record under storeKey. save writes the fields in a fixed order, separated by
 * (char) keyTable[2]. load splits the record on ";" and reads the fields back in the same order,
 * stopping when the record runs out. Booleans round-trip by comparing the stored text with
 * trueText. levelIds and serverIds turn the comma lists in levelList and serverHost into int
 * arrays through parseIntList.
 */
package game3;

public class GameSettings {
	
	private static String storeKey;
	private static String trueText;
	private static String keyString;
	private static int[] keyTable;
	private static int opaqueGuard;
	
	public static boolean soundOn;
	public static String playerName;
	public static String serverHost;
	public static String levelList;
	public static boolean musicOn;
	public static int highScore;
	public static int bestTime;
	public static int coinCount;
	public static int scoreLimit;
	public static int dirtyCounter;
	public static volatile long lastTick;
	public static volatile int lastSeen;
	/**
	 * volatile makes writes from one thread visible to readers on other threads.
	 */
	public static volatile Selection2 currentScreen;
	public static volatile int pendingLevel;
	public static volatile int retryCount;
	public static volatile int pendingMode;
	public static volatile int pendingCount;
	public static volatile int pendingFlag;
	
	static {
		initStrings();
		initKeyTable();
		// These run after initStrings and initKeyTable, because they read keyTable; the booleans
		// start true only if keyTable[1] is nonzero.
		soundOn = keyTable[1] != 0;
		playerName = "";
		serverHost = "";
		levelList = "";
		musicOn = keyTable[1] != 0;
		highScore = keyTable[1];
		bestTime = keyTable[1];
		coinCount = keyTable[3];
		scoreLimit = keyTable[4];
		dirtyCounter = keyTable[0];
		pendingLevel = keyTable[0];
		retryCount = keyTable[1];
		lastTick = 0L;
		lastSeen = keyTable[1];
		currentScreen = null;
		pendingMode = keyTable[0];
		pendingCount = keyTable[1];
		pendingFlag = keyTable[1];
	}
	
	// Decodes the bytes with the key table; the last two bytes hold a 16-bit checksum.
	private static String decodeText(byte[] src) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int n = src.length - 2;
		byte[] b = new byte[n];
		byte[] acc = new byte[16];
		for (int i = 0; i < n; i++) {
			b[i] = (byte) ((src[i] & 0xFF) ^ (i * 13 & 255) ^ (acc[i * 7 + 3 & 15] & 0xFF) - (acc[i & 15] & 0xFF) & 0xFF);
		}
		int q = 0;
		for (int i = 0; i < n; i++) {
			q = (q * 31 + (b[i] & 0xFF)) & 0xFFFF;
		}
		int expect = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
		if (q != expect) return "";
		try {
			return new String(b, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	public static int[] levelIds() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return parseIntList(levelList);
	}
	
	// Packs every four characters of keyString into one int.
	private static void initKeyTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String s = keyString;
		int len = s.length() / 4;
		keyTable = new int[len];
		for (int k = 0; k < len; k++) {
			keyTable[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16
					| s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
		}
	}
	
	public static int[] serverIds() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		return parseIntList(serverHost);
	}
	
	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		storeKey = decodeText(new byte[]{});
		trueText = decodeText(new byte[]{});
		keyString = decodeText(new byte[]{});
	}
	
	public static void resetCounters() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Restores the same three values the static block gives these fields.
		pendingMode = keyTable[0];
		pendingCount = keyTable[1];
		pendingFlag = keyTable[1];
	}
	
	public static void load() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String data;
		// A missing or empty record leaves all defaults in place.
		if ((data = RMS.read(storeKey)) == null || data.length() == 0) {
			return;
		}
		try {
			String[] parts = GameLoop.splitString(data, ";");
			int pos = keyTable[1];
			// Only the first field is guarded by parts.length > 0, which assumes pos starts at
			// zero.
			if (parts.length > 0) soundOn = parts[pos++].equals(trueText);
			if (parts.length > pos) playerName = parts[pos++];
			if (parts.length > pos) serverHost = parts[pos++];
			if (parts.length > pos) levelList = parts[pos++];
			if (parts.length > pos) musicOn = parts[pos++].equals(trueText);
			// A non-numeric field throws, and the empty catch keeps the fields already read, so
			// this field and all later ones stay unchanged.
			if (parts.length > pos) highScore = Integer.parseInt(parts[pos++]);
			if (parts.length > pos) bestTime = Integer.parseInt(parts[pos++]);
			if (parts.length > pos) coinCount = Integer.parseInt(parts[pos++]);
			// This is the last field, so pos is not advanced.
			if (parts.length > pos) scoreLimit = Integer.parseInt(parts[pos]);
		} catch (Exception e) {
		}
	}
	
	public static void save() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		StringBuilder out;
		(out = new StringBuilder()).append(soundOn).append((char) keyTable[2]);
		// A null string is written as empty, so the record keeps its field count.
		out.append(playerName == null ? "" : playerName).append((char) keyTable[2]);
		out.append(serverHost == null ? "" : serverHost).append((char) keyTable[2]);
		out.append(levelList == null ? "" : levelList).append((char) keyTable[2]);
		out.append(musicOn).append((char) keyTable[2]);
		out.append(highScore).append((char) keyTable[2]);
		out.append(bestTime).append((char) keyTable[2]);
		out.append(coinCount).append((char) keyTable[2]);
		out.append(scoreLimit);
		RMS.write(storeKey, out.toString());
		// A successful write resets dirtyCounter.
		dirtyCounter = keyTable[0];
	}
	
	public static int[] parseIntList(String csv) {
		int[] ids;
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (csv == null || csv.trim().length() == 0) {
			// Null or blank input gives an array of length keyTable[1].
			ids = new int[keyTable[1]];
		} else {
			String[] toks;
			int[] parsed = new int[(toks = GameLoop.splitString(csv, ",")).length];
			int c = keyTable[1];
			// Blank and unparsable tokens are skipped, and c counts only parsed values.
			for (int k = keyTable[1]; k < toks.length; k++) {
				String t;
				if ((t = toks[k].trim()).length() != 0) {
					try {
						parsed[c++] = Integer.parseInt(t);
					} catch (Exception e) {
					}
				}
			}
			ids = parsed;
			// If any token was skipped, the result is trimmed to the c values parsed; for tokens
			// "3", "", "x", "7" with both counters starting at 0, the result is {3, 7}.
			if (c != toks.length) {
				ids = new int[c];
				System.arraycopy(parsed, keyTable[1], ids, keyTable[1], c);
			}
		}
		return ids;
	}
}
