/*
 * Keeps the game's user settings and run counters in static fields, and persists the settings as
 * one delimited record under a single storage key. The static block decodes the key, the text
 * meaning true and a number table, then sets every field from that table. save writes nine fields
 * in a fixed order, and load reads them back in the same order, stopping at the first missing or
 * unparsable one. getScores and getGridIds turn stored comma lists into int arrays through
 * parseIntList.
 */
package game23;

public class Settings {
	// Never assigned, so the checks on it are always false
	private static int guard;
	private static String numberData;
	private static String settingsKey;
	private static String trueText;
	private static int[] numbers;
	public static String playerName;
	public static String serverUrl;
	public static String scoreList;
	public static int difficulty;
	public static int soundVolume;
	public static int musicVolume;
	public static int speed;
	/**
	 * Reset to numbers[0] by every save.
	 */
	public static int dirty;
	public static volatile int retryCount;
	public static boolean soundOn;
	public static boolean fullScreen;
	public static volatile int phase;
	public static volatile BaseTask currentScene;
	public static volatile long lastSaveTime;
	public static volatile int errorCount;
	public static volatile int stage;
	public static volatile int level;
	public static volatile int lastMode;

	static {
		// Strings must be decoded before the number table is parsed, and both must be ready before
		// the assignments below read numbers.
		initStrings();
		initNumbers();
		soundOn = (numbers[1] != 0);
		fullScreen = (numbers[1] != 0);
		playerName = "";
		serverUrl = "";
		scoreList = "";
		soundVolume = numbers[1];
		musicVolume = numbers[1];
		difficulty = numbers[3];
		speed = numbers[4];
		dirty = numbers[0];
		retryCount = numbers[0];
		lastSaveTime = 0L;
		phase = numbers[1];
		currentScene = null;
		errorCount = numbers[0];
		stage = numbers[1];
		level = numbers[1];
		lastMode = numbers[1];
	}

	private static String decodeString(byte[] encodedBlob) {
		if (guard != guard) {
			int copy = guard;
		}
		int uPos = encodedBlob.length - 2;
		byte[] decoded = new byte[uPos];
		byte[] key = new byte[] {
			(byte)(-67), (byte)(-45), (byte)(33), (byte)(59), (byte)(100), (byte)(-41), (byte)(14), (byte)(0),
			(byte)(-118), (byte)(-86), (byte)(20), (byte)(-89), (byte)(101), (byte)(-53), (byte)(-115), (byte)(25)
		};

		for (int i = 0; i < uPos; i++) {
			// Same per-byte steps as elsewhere, taking key[(3+7i)&15] for the XOR and key[i&15]
			// for the subtraction.
			decoded[i] = (byte) ((((encodedBlob[i] & 255) ^ 13 * i & 255) ^ (key[3 + 7 * i & 15] & 255)) - (key[i & 15] & 255) & 255);
		}

		int hash = 0;
		for (int i2 = 0; i2 < uPos; ++i2) {
			hash = hash * 31 + (decoded[i2] & 255) & 65535;
		}

		// The last two bytes form the expected 16-bit checksum. A mismatch gives an empty string.
		int expectedHash = ((encodedBlob[uPos] & 255) << 8) | (encodedBlob[uPos + 1] & 255);
		if (hash != expectedHash) {
			return "";
		}

		try {
			return new String(decoded, 0, uPos, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static int[] getScores() {
		if (guard != guard) {
			int copy = guard;
		}
		return parseIntList(Settings.scoreList);
	}

	private static void initNumbers() {
		if (guard != guard) {
			int copy = guard;
		}
		String encodedBlob = numberData;
		int length = encodedBlob.length() / 4;
		numbers = new int[length];
		// Four chars make one number, most significant first
		for (int l = 0; l < length; l++) {
			numbers[l] = (encodedBlob.charAt(l * 4) << 24) | (encodedBlob.charAt(l * 4 + 1) << 16)
					| (encodedBlob.charAt(l * 4 + 2) << 8) | encodedBlob.charAt(l * 4 + 3);
		}
	}

	public static int[] getGridIds() {
		if (guard != guard) {
			int copy = guard;
		}
		// Parses the serverUrl field as a comma-separated list of ints.
		return parseIntList(Settings.serverUrl);
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		settingsKey = decodeString(new byte[] {});
		trueText = decodeString(new byte[] {});
		numberData = decodeString(new byte[] {});
	}

	public static void resetCounters() {
		if (guard != guard) {
			int copy = guard;
		}
		// Restores these three counters to the values the static block gave them.
		errorCount = numbers[0];
		stage = numbers[1];
		level = numbers[1];
	}

	public static void load() {
		if (guard != guard) {
			int copy = guard;
		}
		String stored;
		// A missing or empty record leaves every field at its current value.
		if ((stored = RMS.read(settingsKey)) != null && stored.length() != 0) {
			try {
				String[] parts;
				int n = (parts = GameLoop.splitOn(stored, ";")).length;
				int index = numbers[1];
				// Fields follow save's order: soundOn, playerName, serverUrl, scoreList,
				// fullScreen, soundVolume, musicVolume, difficulty, speed. Each is read only if
				// the record has that many parts.
				if (n > 0) {
					// True only for an exact match with trueText. save writes StringBuilder's
					// "true" or "false" text.
					soundOn = parts[index++]
						.equals(trueText);
				}
				if (n > index) {
					playerName = parts[index++];
				}
				if (n > index) {
					serverUrl = parts[index++];
				}
				if (n > index) {
					scoreList = parts[index++];
				}
				if (n > index) {
					fullScreen = parts[index++]
						.equals(trueText);
				}
				if (n > index) {
					// A bad number jumps to the catch. Fields already assigned keep their new
					// values, and later ones stay untouched.
					soundVolume = Integer.parseInt(parts[index++]);
				}
				if (n > index) {
					musicVolume = Integer.parseInt(parts[index++]);
				}
				if (n > index) {
					difficulty = Integer.parseInt(parts[index++]);
				}
				if (n > index) {
					speed = Integer.parseInt(parts[index]);
				}
				return;
			} catch (Exception exception) {
				return;
			}
		}
	}

	public static void save() {
		if (guard != guard) {
			int copy = guard;
		}
		StringBuilder builder;
		(builder = new StringBuilder()).append(soundOn).append((char) numbers[2]);
		// Null strings are written as empty, so all nine fields stay present.
		builder.append(playerName == null ? "" : playerName).append((char) numbers[2]);
		builder.append(serverUrl == null ? "" : serverUrl).append((char) numbers[2]);
		builder.append(scoreList == null ? "" : scoreList).append((char) numbers[2]);
		builder.append(fullScreen).append((char) numbers[2]);
		builder.append(soundVolume).append((char) numbers[2]);
		builder.append(musicVolume).append((char) numbers[2]);
		builder.append(difficulty).append((char) numbers[2]);
		builder.append(speed);
		RMS.write(settingsKey, builder.toString());
		dirty = numbers[0];
	}

	public static int[] parseIntList(String list) {
		if (guard != guard) {
			int copy = guard;
		}
		if (list == null || list.trim().length() == 0) {
			// Null or blank input returns a fresh array of length numbers[1].
			return new int[numbers[1]];
		}
		String[] parts;
		int[] ids = new int[(parts = GameLoop.splitOn(list, ","))
			.length];
		int count = numbers[1];
		for (int idx = numbers[1]; idx < parts.length; ++idx) {
			String entry;
			// Blank and unparsable entries are skipped without advancing count.
			if ((entry = parts[idx].trim()).length() != 0) {
				try {
					ids[count++] = Integer.parseInt(entry);
				} catch (Exception exception) {
					continue;
				}
			}
		}
		// For "3, x,5" scanned from its first part, 3 and 5 fill two slots and "x" is skipped.
		// count 2 differs from the 3 parts, so a trimmed copy is returned.
		if (count == parts.length) {
			return ids;
		}
		int[] idsTrimmed = new int[count];
		// Copies only the parsed values, so no unused trailing slots remain.
		System.arraycopy(ids, numbers[1], idsTrimmed, numbers[1], count);
		return idsTrimmed;
	}
}
