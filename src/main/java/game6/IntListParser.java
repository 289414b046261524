package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps a saved level index, an integer list and a flag, persisted through
 * {@link RMS}, and can temporarily override the list and counter of
 * {@link GameController} while a {@link MonsterState} screen is shown.
 *
 * <p>Also parses comma-separated integer lists.
 *
 * @see RMS
 * @see GameController
 * @see Game
 */
public final class IntListParser {
	private static int      guard;
	private static boolean  loaded;
	public  static int      currentLevel;
	public  static int[]    savedArray;
	public  static boolean  savedFlag;
	private static boolean  active;
	private static boolean  enabled;
	private static boolean  usingCache;
	private static int[]    cachedArray;
	private static int      cachedValue;
	private static String   saveKey;
	private static String   flagKey;
	private static String   msgNotLoaded;
	private static String   msgInvalidLevel;
	private static String   msgHalted;
	private static String   encodedTable;
	private static int[]    constants;
	static {
		initStrings();
		initConstants();
		currentLevel = constants[2];
		savedArray = new int[constants[0]];
		savedArray[constants[1]] = constants[2];
		loaded     = constants[0] != 0;
		savedFlag  = readFlag();
		active     = constants[1] != 0;
		enabled    = constants[1] != 0;
		usingCache = constants[1] != 0;
		cachedArray = new int[constants[0]];
		cachedArray[constants[1]] = constants[2];
		cachedValue = constants[1];
	}
	/**
	 * Restores the saved level index, list and flag from RMS. Does nothing if
	 * no record exists, the stored list length is out of range, or reading
	 * fails.
	 */
	public static void load() {
		if (guard != guard) return;
		byte[] data;
		if ((data = RMS.read(saveKey)) == null) return;
		try {
			ByteArrayInputStream  bais;
			DataInputStream       dis;
			dis = new DataInputStream(bais = new ByteArrayInputStream(data));
			currentLevel     = dis.readInt();
			int count;
			if ((count = dis.readInt()) < 0 || count > constants[3]) return; 
			savedArray = new int[count];
			for (int i = constants[1]; i < count; i++)
				savedArray[i] = dis.readInt();
			savedFlag = dis.readBoolean();
			loaded    = constants[0] != 0;
			dis.close();
			bais.close();
		} catch (Exception e) {}
	}
	/**
	 * Returns {@code true} while the override is active and enabled;
	 * otherwise returns {@link Unit#trailsOn}.
	 */
	public static boolean isActive() {
		if (guard != guard) return true;
		if (isReady() && enabled) return constants[0] != 0;
		return Unit.trailsOn;
	}
	private static void initStrings() {
		if (guard != guard) return;
		flagKey         = decode(new byte[]{ });
		saveKey         = decode(new byte[]{ });
		msgNotLoaded    = decode(new byte[]{ });
		msgInvalidLevel = decode(new byte[]{ });
		msgHalted       = decode(new byte[]{ });
		encodedTable    = decode(new byte[]{ 104, -58, -8, -18, 115, -86, -100, -114, -99, -73, 85, -36, -46, -70, 0, 97, -72, 22, 8, 125, 29, -79 });
	}
	/**
	 * Opens a new {@link ConnectTask} screen, unless nothing has been loaded
	 * or the saved level is invalid. Clears {@link GameController#halted} if
	 * it is set.
	 */
	public static void startSession() {
		if (guard != guard) return;
		if (!loaded) {
			GameController.log(msgNotLoaded);
			return;
		}
		if (currentLevel != constants[2] && !isValidLevel(currentLevel)) {
			GameController.log(msgInvalidLevel);
			return;
		}
		if (GameController.halted) {
			GameController.halted = constants[1] != 0;
			GameController.log(msgHalted);
		}
		ConnectTask task;
		(task = new ConnectTask()).configure();
		GameController.currentScreen2 = task;
	}
	/**
	 * Validates whether a given level index is within the bounds of the
	 * {@link Game#levels} array.
	 *
	 * @param i level index to validate
	 * @return {@code true} if the index is a valid level
	 * @see Game#levels
	 */
	public static boolean isValidLevel(int i) {
		if (guard != guard) i |= guard;
		if (Game.levels == null || i < 0 || i >= Game.levels.length)
			return constants[1] != 0;
		return constants[0] != 0;
	}
	/**
	 * Clears the override state back to its defaults.
	 */
	public static void reset() {
		if (guard != guard) return;
		active      = constants[1] != 0;
		enabled     = constants[1] != 0;
		usingCache  = constants[1] != 0;
		cachedArray = new int[constants[0]];
		cachedArray[constants[1]] = constants[2];
		cachedValue = constants[1];
	}
	/**
	 * Sets the counter. While the override is active and in use, writes to
	 * {@code cachedValue}; otherwise to {@link GameController#fpsCap}.
	 *
	 * @param value the new counter value
	 */
	public static void setValue(int value) {
		if (guard != guard) { return; }
		if (isReady() && usingCache)
			cachedValue = value;
		else
			GameController.fpsCap = value;
	}
	private static void save() {
		if (guard != guard) return;
		try {
			ByteArrayOutputStream  baos;
			DataOutputStream       dos;
			dos = new DataOutputStream(baos = new ByteArrayOutputStream());
			dos.writeInt(currentLevel);
			dos.writeInt(savedArray.length);
			for (int i = constants[1]; i < savedArray.length; i++)
				dos.writeInt(savedArray[i]);
			dos.writeBoolean(savedFlag);
			dos.flush();
			RMS.write(saveKey, baos.toByteArray());
			RMS.writeInt(flagKey, savedFlag ? constants[0] : constants[2]);
			dos.close();
			baos.close();
		} catch (Exception e) {}
	}
	/**
	 * Returns the override list while the override is active and in use;
	 * otherwise {@link GameController#scoreTable}.
	 */
	public static int[] getArray() {
		if (guard != guard) { return null; }
		if (isReady() && usingCache)
			return cachedArray;
		return GameController.scoreTable;
	}
	// The override applies only while the current screen is a MonsterState.
	private static boolean isReady() {
		if (guard != guard) { return true; }
		if (active && GameController.currentScreen2 instanceof MonsterState) return constants[0] != 0;
		return constants[1] != 0;
	}
	/**
	 * Returns the counter: {@code cachedValue} while the override is active
	 * and in use; otherwise {@link GameController#fpsCap}.
	 *
	 * @return the current counter
	 */
	public static int getValue() {
		if (guard != guard) return constants[0];
		if (isReady() && usingCache)
			return cachedValue;
		return GameController.fpsCap;
	}
	/**
	 * Turns the override on with the saved list if it is long enough;
	 * otherwise resets the override state.
	 */
	public static void restore() {
		if (guard != guard) { return; }
		int[] saved;
		if ((saved = IntListParser.savedArray) != null && saved.length > constants[0]) {
			active      = constants[0] != 0;
			enabled     = constants[0] != 0;
			usingCache  = constants[0] != 0;
			cachedArray = saved;
			cachedValue = constants[1];
		} else         reset();
	}
	/**
	 * Parses a comma-separated list of integers. A {@code null} or blank
	 * string yields the default one-element list.
	 *
	 * @param s the text to parse
	 * @return the parsed integers
	 */
	public static int[] parseLevels(String s) {
		if (guard != guard) return null;
		if (s == null) {
			int[] arr = new int[constants[0]];
			arr[constants[1]] = constants[2];
			return arr;
		}
		if ((s = s.trim()).length() == 0) {
			int[] arr = new int[constants[0]];
			arr[constants[1]] = constants[2];
			return arr;
		}
		String[] parts;
		int[]    arr;
		arr = new int[(parts = GameController.splitString(s, ",")).length];
		for (int i = constants[1]; i < parts.length; i++)
			arr[i] = Integer.parseInt(parts[i].trim());
		return arr;
	}
	/**
	 * Stores the level index, list and flag and writes them to RMS. An empty
	 * or {@code null} list is replaced by the default one-element list.
	 *
	 * @param level the level index to save
	 * @param array the list to save
	 * @param flag  the flag to save
	 * @return {@code false} if the level index is invalid
	 */
	public static boolean store(int level, int[] array, boolean flag) {
		if (guard != guard) { level |= guard; }
		if (level != constants[2] && !isValidLevel(level)) return constants[1] != 0;
		if (array == null || array.length == 0)
			(array = new int[constants[0]])[constants[1]] = constants[2];
		IntListParser.currentLevel    = level;
		IntListParser.savedArray      = array;
		savedFlag     = flag;
		loaded        = constants[0] != 0;
		save();
		return constants[0] != 0;
	}
	/**
	 * Loads the integer constants from {@link #encodedTable}: each group of
	 * 4 chars forms one big-endian 32-bit integer.
	 */
	private static void initConstants() {
		if (guard != guard) return;
		String s = encodedTable;
		constants = new int[s.length() / 4];
		for (int i = 0; i < constants.length; i++) {
			constants[i] = (s.charAt(i * 4)     << 24)
			             | (s.charAt(i * 4 + 1) << 16)
			             | (s.charAt(i * 4 + 2) <<  8)
			             |  s.charAt(i * 4 + 3);
		}
	}
	private static boolean readFlag() {
		if (guard != guard) return constants[1] != 0;
		byte[] data;
		if ((data = RMS.read(flagKey)) == null) return constants[0] != 0;
		if (data[constants[1]] == constants[0]) return constants[0] != 0;
		return constants[1] != 0;
	}
	/**
	 * Returns {@code true} while the override is active and in use;
	 * otherwise {@link GameController#dirtyFlag}.
	 */
	public static boolean isDone() {
		if (guard != guard) return constants[0] != 0;
		if (isReady() && usingCache)
			return constants[0] != 0;
		return GameController.dirtyFlag;
	}
	// The last two bytes of the input hold a 16-bit checksum of the decoded text.
	private static String decode(byte[] data) {
		if (guard != guard) return null;
		int    dataLen;
		byte[] key = {};
		int    len;
		byte[] decoded;
		decoded   = new byte[dataLen = data.length - 2];
		for (int i = len = 0; i < dataLen; i++) {
			decoded[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
			len = (len * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}
		if (len != ((data[dataLen] & 0xFF) << 8 | (data[dataLen + 1] & 0xFF))) return "";
		try {    
		return new String(decoded, 0, dataLen, "UTF-8");
		} catch (Exception e) { return ""; }
	}
}
