package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Persists a selected index, a values array and a flag in the record store, and holds
 * a temporary copy of the values and level that replaces the global ones while a
 * MoveAction screen is shown.
 *
 * @see Config2
 * @see WorkerTask
 */
public final class SaveState {

	/** Integer constants decoded at runtime from an encoded string. */
	private static int[] constants;

	/**
	 * The selected configuration index. The value constants[2] is accepted without validation.
	 */
	public static int selectedIndex;

	/** Saved values array, written to and read from the record store */
	public static int[] values;

	/** Flag persisted together with the saved values */
	public static boolean enabled;

	/** Whether saved data is available (set after loading or storing). */
	private static boolean loaded;

	/** Values returned instead of the global ones while the temporary state is active */
	private static int[] cachedValues;

	/** Level used instead of the global one while the temporary state is active */
	private static int savedLevel;

	/** Whether the temporary state has been set up */
	private static boolean ready;

	/** Whether the flag check is answered by the temporary state */
	private static boolean fromStorage;

	/** Whether values, level and completion are answered by the temporary state */
	private static boolean active;

	// record store key for the flag
	private static String flagKey;
	// record store key for the serialized data
	private static String dataKey;
	// message shown when no saved data is available
	private static String loadErrorMsg;
	// message shown when the saved index is out of range
	private static String versionErrorMsg;
	// message shown when the finished state is cleared
	private static String resetMsg;

	// encoded source of the integer constants table
	private static String encodedConstants;

	static {
		// Decode the string constants
		initStrings();

		// Decode integer constants from the encoded table
		initConstants();

		// Initialize default values from decoded constants
		selectedIndex = constants[2];
		int[] defaults = new int[constants[0]];
		defaults[constants[1]] = constants[2];
		values = defaults;
		loaded = constants[0] != 0;
		enabled = readFlag();

		ready = constants[1] != 0;
		fromStorage = constants[1] != 0;
		active = constants[1] != 0;
		int[] cache = new int[constants[0]];
		cache[constants[1]] = constants[2];
		cachedValues = cache;
		savedLevel = constants[1];
	}

	/**
	 * Loads the saved index, values, and enabled flag from persistent storage.
	 * Validates the stored array length against the known maximum to prevent corruption.
	 */
	public static void loadData() {
		byte[] serialized = RMS.load(dataKey);

		if (serialized == null) {
			return;
		}

		try {

			ByteArrayInputStream bais = new ByteArrayInputStream(serialized);
			DataInputStream dis = new DataInputStream(bais);

			selectedIndex = dis.readInt();

			int arrayLength = dis.readInt();

			if (arrayLength < 0 || arrayLength > constants[3]) {
				return;
			}

			values = new int[arrayLength];

			for (int i = constants[1]; i < arrayLength; i++) {
				values[i] = dis.readInt();
			}

			enabled = dis.readBoolean();
			loaded = constants[0] != 0;

			dis.close();
			bais.close();
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns true while the temporary state answers the flag check; otherwise
	 * returns the global setting from Creature.
	 */
	public static boolean isFlagSet() {
		if (hasHandler() && fromStorage) {
			return constants[0] != 0;
		}

		return Creature.skipEmpty;
	}

	/**
	 * Decodes the encoded string constants at runtime.
	 */
	private static void initStrings() {
		flagKey   = decodeString(new byte[]{});

		dataKey   = decodeString(new byte[]{});

		loadErrorMsg = decodeString(new byte[]{});

		versionErrorMsg = decodeString(new byte[]{});

		resetMsg = decodeString(new byte[]{});

		encodedConstants = decodeString(new byte[]{104,-58,-8,-18,115,-86,-100,-114,
			-99,-73,85,-36,-46,-70,0,97,-72,22,8,125,29,-79});
	}

	/**
	 * Opens a new WorkerTask screen if saved data is available and its index is valid;
	 * otherwise shows a message. Clears the finished state first if it is set.
	 */
	public static void openSession() {
		if (!loaded) {
			CommandProcessor.log(loadErrorMsg);
			return;
		}

		if (selectedIndex != constants[2] && !isValidIndex(selectedIndex)) {
			CommandProcessor.log(versionErrorMsg);
			return;
		}

		if (CommandProcessor.finished) {
			CommandProcessor.finished = constants[1] != 0;
			CommandProcessor.log(resetMsg);
		}

		WorkerTask worker = new WorkerTask();
		worker.setupState();
		CommandProcessor.currentScreen = worker;
	}

	/**
	 * Validates whether the given index points to an entry in Config2.
	 */
	public static boolean isValidIndex(int index) {
		if (Config2.entries != null && index >= 0 && index < Config2.entries.length) {
			return constants[0] != 0;
		}

		return constants[1] != 0;
	}

	/**
	 * Turns the temporary state off and resets its cached values and level.
	 */
	public static void reset() {
		ready = constants[1] != 0;
		fromStorage = constants[1] != 0;
		active = constants[1] != 0;
		int[] cache = new int[constants[0]];
		cache[constants[1]] = constants[2];
		cachedValues = cache;
		savedLevel = constants[1];
	}

	/**
	 * Sets the level. When the temporary state is active,
	 * only modifies the saved level; otherwise affects the global level.
	 */
	public static void setLevel(int level) {
		if (hasHandler() && active) {
			savedLevel = level;
		} else {
			CommandProcessor.sessionCount = level;
		}
	}

	/**
	 * Persists the current data to RMS:
	 * stores the selected index, values array and enabled flag,
	 * and the flag again under its own key.
	 */
	private static void saveData() {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			dos.writeInt(selectedIndex);
			dos.writeInt(values.length);

			for (int i = constants[1]; i < values.length; i++) {
				dos.writeInt(values[i]);
			}

			dos.writeBoolean(enabled);
			dos.flush();

			byte[] data = baos.toByteArray();
			RMS.save(dataKey, data);

			RMS.saveInt(flagKey, enabled ? constants[0] : constants[2]);

			dos.close();
			baos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the active values. When the temporary state is active, returns cached
	 * values; otherwise returns the global values.
	 */
	public static int[] getValues() {
		if (hasHandler() && active) {
			return cachedValues;
		}
		return CommandProcessor.values;
	}

	/**
	 * Checks whether the temporary state is set up and the current screen is a MoveAction.
	 */
	private static boolean hasHandler() {
		if (ready && CommandProcessor.currentScreen instanceof MoveAction) {
			return constants[0] != 0;
		}

		return constants[1] != 0;
	}

	/**
	 * Returns the active level. When the temporary state is active,
	 * returns the saved level; otherwise returns the global level.
	 */
	public static int getLevel() {
		if (hasHandler() && active) {
			return savedLevel;
		}
		return CommandProcessor.sessionCount;
	}

	/**
	 * Activates the temporary state with the saved values.
	 * Falls back to reset if the saved array is null or too short.
	 */
	public static void restoreValues() {
		int[] vals = SaveState.values;

		if (vals != null && vals.length > constants[0]) {
			ready = constants[0] != 0;
			fromStorage = constants[0] != 0;
			active = constants[0] != 0;
			cachedValues = vals;
			savedLevel = constants[1];
		} else {
			reset();
		}
	}

	/**
	 * Parses a comma-separated string into an array of ints for values.
	 * Returns an array containing the sentinel value (constants[2]) if the input is null or blank,
	 * otherwise trims and parses each element as a signed decimal integer.
	 */
	public static int[] parseValues(String input) {
		if (input == null) {
			int[] res = new int[constants[0]];
			res[constants[1]] = constants[2];
			return res;
		}

		String trimmed = input.trim();

		if (trimmed.length() == 0) {
			int[] res = new int[constants[0]];
			res[constants[1]] = constants[2];
			return res;
		}

		String[] parts = CommandProcessor.split(trimmed, ",");
		int[] result = new int[parts.length];

		for (int m = constants[1]; m < parts.length; m++) {
			String part = parts[m].trim();
			result[m] = Integer.parseInt(part);
		}

		return result;
	}

	/**
	 * Stores the index, values and flag into persistent storage.
	 * Validates the index before saving; falls back to a sentinel array on null or empty values.
	 */
	public static boolean store(int index, int[] vals, boolean flag) {
		if (index != constants[2] && !isValidIndex(index)) {
			return constants[1] != 0;
		}

		if (vals == null || vals.length == 0) {
			vals = new int[constants[0]];
			vals[constants[1]] = constants[2];
		}

		selectedIndex = index;
		values = vals;
		enabled = flag;
		loaded = constants[0] != 0;

		saveData();
		return constants[0] != 0;
	}

	private static void initConstants() {
		String table = encodedConstants;
		int count = table.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (table.charAt(i*4) << 24)
			             | (table.charAt(i*4+1) << 16)
			             | (table.charAt(i*4+2) << 8)
			             | table.charAt(i*4+3);
		}
	}

	private static boolean readFlag() {
		byte[] serialized = RMS.load(flagKey);

		if (serialized == null) {
			return constants[0] != 0;
		}

		if (serialized[constants[1]] == constants[0]) {
			return constants[0] != 0;
		}

		return constants[1] != 0;
	}

	/**
	 * Returns true while the temporary state is active; otherwise returns
	 * the global setting from CommandProcessor.
	 */
	public static boolean isComplete() {
		if (hasHandler() && active) {
			return constants[0] != 0;
		}

		return CommandProcessor.hasBonus;
	}

	/**
	 * Decodes an encoded byte array into a string constant.
	 * The last two bytes hold a big-endian rolling-hash checksum of the decoded data.
	 * Each byte is XORed with a position key and a key-table entry, then another
	 * key-table entry is subtracted; both entries are indexed mod 16.
	 */
	private static String decodeString(byte[] encoded) {
		int dataLen = encoded.length - 2;
		byte[] raw = new byte[dataLen];
		byte[] key = new byte[0];

		for (int i = 0; i < dataLen; i++) {
			int x = encoded[i] & 0xFF;
			int posKey = (i * 13) & 0xFF;
			int iterKey = key[(i * 7 + 3) & 0x0F] & 0xFF;
			x ^= posKey ^ iterKey;
			x -= key[i & 0x0F] & 0xFF;
			raw[i] = (byte) (x);
		}

		// Verify integrity via simple rolling hash checksum
		int hash = 0;
		for (int i = 0; i < dataLen; i++) {
			hash = (hash * 31 + (raw[i] & 0xFF)) & 0xFFFF;
		}

		int expectedHi = encoded[dataLen] & 0xFF;
		int expectedLo = encoded[dataLen + 1] & 0xFF;
		int expected = (expectedHi << 8) | expectedLo;
		if (hash != expected) return "";

		try {
			return new String(raw, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
