/*
 * Keeps one shared menu: an ordered list of MenuItem entries with a cursor index that wraps at
 * both ends, plus a list of option strings in which addOption keeps each label once. Static flags
 * are shared app-wide; setFlags writes four of them at once, allFlagsSet tests the same four, and
 * log and sendEvent pass messages to DialogManager only while muted is false. getInstance builds
 * the controller on first use and resetInstance drops it so the next call rebuilds the default
 * items. The static initializer decodes hiddenName and encodedKeys, then packs encodedKeys into
 * constantTable, which the constructor and every loop bound read.
 */
package game23;

public final class MenuController {

	private static MenuController instance;

	public SyncVector items = new SyncVector();
	/**
	 * Starts at constantTable[1], the same value nextIndex wraps back to.
	 */
	public int index = constantTable[1];
	public SyncVector options = new SyncVector();
	public static boolean musicOn;
	public static boolean muted;
	public static boolean paused;
	public static boolean soundOn;
	/**
	 * Returned by maskName in place of the current unit's label while debugOn is set.
	 */
	private static String hiddenName;
	public static boolean ready;
	public static boolean vibrateOn;
	public static boolean debugOn;

	private static String encodedKeys;
	private static int[] constantTable;
	private static int opaqueValue;

	static { initTable(); initConstants(); }

	/**
	 * Adds four default items built from StringTable2 entries, then looks up three of them by the
	 * same labels and a fourth by optionNames[constantTable[1]], calling setText on each in the
	 * order shown.
	 */
	public MenuController() {
		items.addElement(new MenuItem(StringTable2.optionNames[constantTable[1]], constantTable[1]));
		items.addElement(new MenuItem(StringTable2.optionValues[constantTable[1]], constantTable[0]));
		items.addElement(new MenuItem(StringTable2.choiceNames[constantTable[1]], constantTable[2]));
		items.addElement(new MenuItem(StringTable2.choiceValues[constantTable[1]], constantTable[3]));

		MenuItem item = findItem(StringTable2.choiceNames[constantTable[1]]);
		item.setText(new StringBuilder().append(StringTable2.choiceNames[constantTable[0]]).toString());
		item.setText(new StringBuilder().append(StringTable2.choiceNames[constantTable[4]]).toString());
		item.setText(new StringBuilder().append(StringTable2.choiceNames[constantTable[2]]).toString());

		MenuItem opt = findItem(StringTable2.optionValues[constantTable[1]]);
		opt.setText(new StringBuilder().append(StringTable2.optionValues[constantTable[0]]).toString());

		MenuItem opt2 = findItem(StringTable2.choiceValues[constantTable[1]]);
		opt2.setText(new StringBuilder().append(StringTable2.choiceValues[constantTable[0]]).toString());

		MenuItem opt3 = findItem(StringTable2.optionNames[constantTable[1]]);
		opt3.setText(new StringBuilder().append(StringTable2.optionNames[constantTable[0]]).toString());
	}

	/**
	 * Items added here get constantTable[4] as their second argument, unlike the defaults, and get
	 * the touch hint text only when GameScreen.touchMode is false.
	 */
	public final MenuItem addItem(String label) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		MenuItem item = new MenuItem(label, constantTable[4]);
		if (GameScreen.touchMode == false) {
			item.setText(new StringBuilder().append(StringTable2.touchHint).toString());
		}
		items.addElement(item);
		return item;
	}

	// Decodes an encoded string; the last two bytes hold a 16-bit checksum of the decoded text.
	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// Same transform and checksum as the decoder in MapNode; a checksum mismatch or a failed
		// UTF-8 decode yields an empty string.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx=0; idx < len; idx++) {
			out[idx] = (byte)((((data[idx]&0xff) ^ ((idx * 13)&0xff)) ^ (key[((idx*(7)+3)&0xf)]&0xff)) - (key[(idx&0xf)]&0xff)&0xff);
		}
		int checksum = 0;
		for (int idx=0; idx < len; idx++) {
			checksum = (checksum * 31 + (out[idx]&0xff))&0xffff;
		}
		if (checksum != (((((data[len]&0xff) << 8)) | ((data[len + 1]&0xff))))) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void setFlags(boolean state) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// paused, vibrateOn and debugOn are left as they are.
		ready = state;
		musicOn = state;
		muted = state;
		soundOn = state;
	}

	public final void resetIndex() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// The value assigned here is the same upper bound nextIndex wraps at and previousIndex
		// wraps to, so the three stay consistent.
		index = items.size() - constantTable[0];
	}

	public final void nextIndex() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		index = index + constantTable[0];
		if (index > items.size() - constantTable[0]) {
			index = constantTable[1];
		}
	}

	public static boolean isMuted(String tag) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// The tag is ignored; the result depends only on muted.
		return muted;
	}

	public static void log(String message) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		if (!muted) {
			// While muted the message is dropped, not held for later.
			DialogManager.enqueue(message);
		}
	}

	public static void sendEvent(String message, int color, BitmapFont font) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		if (!muted) {
			DialogManager.enqueueStyled(message, color, font);
		}
	}

	// Every four characters of the decoded table form one int constant.
	private static void initConstants() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		String table = encodedKeys;
		int count = table.length() / 4;
		constantTable = new int[count];
		for (int idx=0; idx < count; idx++) {
			constantTable[idx] = (((table.charAt(idx * 4)) << 24) | ((table.charAt(idx * 4 + 1)) << 16) | ((table.charAt(idx * 4 + 2)) << 8) | ((table.charAt(idx * 4 + 3))));
		}
	}

	private static void initTable() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// encodedKeys must be set here before initConstants reads it; the static block runs the
		// two in that order.
		hiddenName = decodeString(new byte[]{});
		encodedKeys = decodeString(new byte[]{});
	}

	public final void setItemValue(String name, String value, String amount) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// findItem returns null on a miss, which is what makes this add a new item, so repeated
		// calls with one name update the same item.
		MenuItem item = findItem(name);
		if (item == null) {
			item = addItem(name);
		}
		item.setValue(value, amount);
	}

	public final MenuItem currentItem() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// index is not range-checked here; setIndex and setCurrentItem store their values
		// unchecked.
		return (MenuItem) items.elementAt(index);
	}

	public final void removeOption(String label) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		for (int i = constantTable[1]; i < options.size(); i++) {
			if (((String) options.elementAt(i)).equals(label)) {
				// Stops after the first match, removing one entry at most.
				options.removeElementAt(i);
				return;
			}
		}
	}

	public static boolean allFlagsSet() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// Checks exactly the four flags setFlags writes, so after setFlags(false) this first
		// branch is taken.
		if (!(ready && musicOn && muted && soundOn)) return constantTable[1] != 0;
		return constantTable[0] != 0;
	}

	public final boolean hasOption(String amount) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		for (int i = constantTable[1]; i < options.size(); i++) {
			if (((String) options.elementAt(i)).equals(amount)) {
				return constantTable[0] != 0;
			}
		}
		return constantTable[1] != 0;
	}

	/**
	 * The first call builds and caches the controller; later calls return the same object until
	 * resetInstance clears it.
	 */
	public static MenuController getInstance() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		if (instance == null) {
			instance = new MenuController();
			return instance;
		}
		return instance;
	}

	public final void previousIndex() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		index = index - constantTable[0];
		if (index < 0) {
			index = items.size() - constantTable[0];
		}
	}

	public final void setIndex(int newIndex) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		index = newIndex;
	}

	public final MenuItem findItem(String amount) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		for (int i = constantTable[1]; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.name.equals(amount)) {
				return item;
			}
		}
		return null;
	}

	public final void addOption(String label) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		for (int i = constantTable[1]; i < options.size(); i++) {
			if (((String) options.elementAt(i)).equals(label)) {
				// A label already present is ignored, so labels added only through here appear
				// once.
				return;
			}
		}
		options.addElement(label);
	}

	public static String maskName(String amount) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		Unit unit = Unit.getInstance();
		// A missing Unit instance or a null amount leaves amount unchanged; only a match on
		// unit.label with debugOn set returns hiddenName.
		if (debugOn && unit != null && amount != null && amount.equals(unit.label)) {
			return hiddenName;
		}
		return amount;
	}

	public static void resetInstance() {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		instance = null;
	}

	public final void setCurrentItem(MenuItem target) {
		if (opaqueValue != opaqueValue) {
			int unused = opaqueValue;
		}
		// Stores whatever items.indexOf returns; currentItem later reads that position, so target
		// should be an element of items.
		index = items.indexOf(target);
	}

}
