/*
 * Keeps one shared menu: a list of Book items with a wrapping cursor, a list of unique string
 * tags, and a set of static flags that gate logging and name masking. The constructor adds four
 * items from the StringTable option arrays, then looks each one up again with findItem to set its
 * value. putProperty finds an item by title or appends one. setEnabled sets four of the flags
 * together, which isAllFlagsSet then checks. logMessage and logEvent pass text to DialogQueue only
 * while muted is false. The static block builds intTable, which most methods read for indices and
 * boolean results, so it has to finish before the first instance exists.
 */
package game9;

public final class MenuController {
	private static int opaqueSeed;
	/**
	 * Created lazily by getInstance and dropped by reset.
	 */
	private static MenuController instance;
	/**
	 * Cursor into items, read by current; moved by the select methods and set directly by
	 * setIndex.
	 */
	public int index;
	public SyncVector items;
	public SyncVector tags;
	public static boolean active;

	/**
	 * findItem returns the first title match, so the later lookups rely on the four option titles
	 * being distinct.
	 */
	public MenuController() {
		this.index = intTable[1];
		this.items = new SyncVector();
		this.tags = new SyncVector();

		this.items.addElement(new Book(StringTable.optionTitle[intTable[1]], intTable[1]));
		this.items.addElement(new Book(StringTable.optionHelp[intTable[1]], intTable[0]));
		this.items.addElement(new Book(StringTable.optionValue[intTable[1]], intTable[2]));
		this.items.addElement(new Book(StringTable.optionExtra[intTable[1]], intTable[3]));

		// Three setValue calls in a row on the same entry.
		Book entry = findItem(StringTable.optionValue[intTable[1]]);
		entry.setValue("" + StringTable.optionValue[intTable[0]]);
		entry.setValue("" + StringTable.optionValue[intTable[4]]);
		entry.setValue("" + StringTable.optionValue[intTable[2]]);

		findItem(StringTable.optionHelp[intTable[1]]).setValue("" + StringTable.optionHelp[intTable[0]]);
		findItem(StringTable.optionExtra[intTable[1]]).setValue("" + StringTable.optionExtra[intTable[0]]);
		findItem(StringTable.optionTitle[intTable[1]]).setValue("" + StringTable.optionTitle[intTable[0]]);
	}

	/**
	 * Sets paused, active, muted and debug only. visible, locked and marked are left as they are.
	 */
	public static void setEnabled(boolean value) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		paused = value;
		active = value;
		muted = value;
		debug = value;
	}

	/**
	 * Appends at the end. When there is no touch input, the entry also gets the pointer hint as
	 * its value.
	 */
	public Book addItem(String text) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		Book entry = new Book(text, intTable[4]);
		if (!MainCanvas.hasTouch) entry.setValue("" + StringTable.pointerHint);
		this.items.addElement(entry);
		return entry;
	}

	public Book current() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		return (Book) this.items.elementAt(this.index);
	}

	public void setCurrent(Book item) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		this.index = this.items.indexOf(item);
	}

	/**
	 * Moving past the last item wraps to the same starting index the constructor uses.
	 */
	public void selectNext() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		this.index += intTable[0];
		if (this.index > (this.items.size() - intTable[0])) {
			this.index = intTable[1];
		}
	}

	public void selectLast() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		this.index = this.items.size() - intTable[0];
	}

	/**
	 * Moving below zero wraps to the index selectLast sets.
	 */
	public void selectPrevious() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		this.index -= intTable[0];
		if (this.index < 0) {
			this.index = this.items.size() - intTable[0];
		}
	}

	/**
	 * No range check, so current() will read whatever index is set here.
	 */
	public void setIndex(int idx) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		this.index = idx;
	}

	/**
	 * A linear scan keeps tags unique, and adding a tag that is already present does nothing.
	 */
	public void addTag(String tag) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		for (int i = intTable[1]; i < this.tags.size(); i++) {
			if (((String) this.tags.elementAt(i)).equals(tag)) {
				return;
			}
		}
		this.tags.addElement(tag);
	}

	/**
	 * Removes only the first match. That is enough while addTag is the only writer, because it
	 * never stores duplicates.
	 */
	public void removeTag(String tag) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		for (int i = intTable[1]; i < this.tags.size(); i++) {
			if (((String) this.tags.elementAt(i)).equals(tag)) {
				this.tags.removeElementAt(i);
				return;
			}
		}
	}

	public boolean hasTag(String tag) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		for (int i = intTable[1]; i < this.tags.size(); i++) {
			if (((String) this.tags.elementAt(i)).equals(tag)) {
				return intTable[0] != 0;
			}
		}
		return intTable[1] != 0;
	}

	/**
	 * Returns the first entry whose title equals the argument, or null when none does.
	 */
	public Book findItem(String title) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		for (int i = intTable[1]; i < this.items.size(); i++) {
			Book entry = (Book) this.items.elementAt(i);
			if (entry.title.equals(title)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Finds or creates the item, so repeated calls with one title always update the same Book.
	 */
	public void putProperty(String title, String key, String value) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		Book entry = findItem(title);
		if (entry == null) {
			entry = addItem(title);
		}
		entry.putProperty(key, value);
	}

	public static MenuController getInstance() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		if (instance == null) {
			instance = new MenuController();
		}
		return instance;
	}

	/**
	 * The next getInstance builds a new menu from scratch and loses items, tags and index. The
	 * static flags are not reset.
	 */
	public static void reset() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		instance = null;
	}

	static {
		// initIntTable reads encodedLabels, so the labels have to be decoded first.
		initEncodedLabels();
		initIntTable();
	}

	private static String maskedName;
	private static String encodedLabels;
	private static int[] intTable;
	public static boolean paused;
	public static boolean visible;
	public static boolean locked;
	// Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum.
	private static String decodeString(byte[] data) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		// Same scheme as GraphNode's decoder: the final two bytes are a big-endian checksum.
		int len = data.length - 2;
		byte[] out = new byte[len];
		final byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= (key[(i * 7 + 3) & 15] & 0xFF);
			b = (b - (key[i & 15] & 0xFF)) & 0xFF;
			out[i] = (byte) b;
		}
		// Same 16-bit times-31 rolling sum; a mismatch gives an empty string.
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initEncodedLabels() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		maskedName = decodeString(new byte[]{});
		encodedLabels = decodeString(new byte[]{});
	}

	public static boolean muted;
	public static boolean marked;
	public static boolean debug;
	public static boolean isAllFlagsSet() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		if (paused && active && muted && debug) {
			return intTable[0] != 0;
		}
		return intTable[1] != 0;
	}

	/**
	 * Ignores title and just reports muted.
	 */
	public static boolean isQuiet(String title) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		return muted;
	}

	public static void logMessage(String msg) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		if (!muted) {
			DialogQueue.enqueue(msg);
		}
	}

	/**
	 * saved and font are passed through unchanged.
	 */
	public static void logEvent(String msg, int saved, BitmapFont font) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		if (!muted) {
			DialogQueue.enqueueWithFont(msg, saved, font);
		}
	}

	// Replaces the current creature's own name with the masked text when marking is on.
	public static String localizeName(String name) {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		Creature creature = Creature.getInstance();
		// A null name, no creature or marked being false all return the name unchanged.
		if (marked && creature != null && name != null && name.equals(creature.name)) {
			return maskedName;
		}
		return name;
	}

	// Packs every four characters of the decoded string into one int.
	private static void initIntTable() {
		if (opaqueSeed != opaqueSeed) { int ignored = opaqueSeed; }
		String s = encodedLabels;
		// Groups of four characters become one int each, and a partial final group is dropped.
		int count = s.length() / 4;
		intTable = new int[count];
		for (int i = 0; i < count; i++) {
			intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}
}
