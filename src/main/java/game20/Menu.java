/*
 * Keeps a singleton menu: an ordered list of MenuItem entries with a cursor that wraps at both
 * ends, a list of marked strings that mark keeps free of duplicates, and static flags that control
 * subtitle output and name masking. getInstance builds the menu on first use, and reset drops it
 * so the next call builds a fresh one. The constructor adds four default items and then finds each
 * one again by name with findItem to attach its options. Every index and default value comes from
 * the constants array, so the static initializer must fill it before any instance exists.
 */
package game20;

public final class Menu {
	/**
	 * Holds MenuItem objects in display order; cursor indexes into this list.
	 */
	public GuardedVector entries;
	private static Menu instance;
	public int cursor;
	/**
	 * Marked names; mark adds a name only if an equal string is not already present.
	 */
	public GuardedVector marks;
	/**
	 * Filled by initConstants from numberStrings, so it depends on initStrings running first.
	 */
	private static int[] constants;
	private static int opaque;
	private static String maskedText;
	private static String numberStrings;
	public static boolean enabled;
	public static boolean active;
	public static boolean vibrate;
	/**
	 * When set, maskName hides the label of the current Unit instance.
	 */
	public static boolean maskOwnName;
	public static boolean optionFlag;
	public static boolean visible;
	public static boolean muted;

	static {
		// Order matters: initConstants reads numberStrings, which initStrings sets.
		initStrings();
		initConstants();
	}

	public Menu() {
		this.entries = new GuardedVector();
		this.cursor = Menu.constants[1];
		this.marks = new GuardedVector();
		// Each item's name comes from row constants[1] of its text table; later lookups by that
		// same string rely on the names matching exactly.
		this.entries.addElement(new MenuItem(StringTable.firstMenuTexts[Menu.constants[1]], Menu.constants[1]));
		this.entries.addElement(new MenuItem(StringTable.secondMenuTexts[Menu.constants[1]], Menu.constants[0]));
		this.entries.addElement(new MenuItem(StringTable.thirdMenuTexts[Menu.constants[1]], Menu.constants[2]));
		this.entries.addElement(new MenuItem(StringTable.fourthMenuTexts[Menu.constants[1]], Menu.constants[3]));
		// findItem matches by name, so the item's options attach correctly only if the four
		// default names differ from each other.
		final MenuItem item = this.findItem(StringTable.thirdMenuTexts[Menu.constants[1]]);
		item.addOption(new StringBuilder("").append(StringTable.thirdMenuTexts[Menu.constants[0]]).toString());
		item.addOption(new StringBuilder("").append(StringTable.thirdMenuTexts[Menu.constants[4]]).toString());
		item.addOption(new StringBuilder("").append(StringTable.thirdMenuTexts[Menu.constants[2]]).toString());
		this.findItem(StringTable.secondMenuTexts[Menu.constants[1]]).addOption(new StringBuilder("").append(StringTable.secondMenuTexts[Menu.constants[0]]).toString());
		this.findItem(StringTable.fourthMenuTexts[Menu.constants[1]]).addOption(new StringBuilder("").append(StringTable.fourthMenuTexts[Menu.constants[0]]).toString());
		this.findItem(StringTable.firstMenuTexts[Menu.constants[1]]).addOption(new StringBuilder("").append(StringTable.firstMenuTexts[Menu.constants[0]]).toString());
	}

	public final MenuItem addItem(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// When the device has no pointer, new items get one extra option taken from StringTable.
		final MenuItem obj = new MenuItem(s, Menu.constants[4]);
		if (!GameCanvas.hasPointer) {
			obj.addOption(new StringBuilder("").append(StringTable.noPointerOptionText).toString());
		}
		this.entries.addElement(obj);
		return obj;
	}

	// Decodes a masked byte array; the last two bytes hold a checksum of the decoded text.
	private static String decryptString(final byte[] array) {
		if (opaque != opaque) {
			final int n = opaque;
		}
		// The input needs at least two bytes, because the last two are not part of the text.
		final int n2 = array.length - 2;
		final byte[] array2 = new byte[n2];
		final byte[] key = {  };
		for (int i = 0; i < n2; ++i) {
			// Each byte is XORed with i*13 and with one key byte, and another key byte is then
			// subtracted, all modulo 256.
			array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
		}
		int n3 = 0;
		for (int j = 0; j < n2; ++j) {
			// Rolling 16-bit hash, for example bytes 65 and 66 give 65, then 65*31+66 = 2081.
			n3 = (n3 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		// The stored checksum is big-endian, so bytes 0x08 and 0x21 give 2081; any mismatch
		// returns an empty string.
		if (n3 != (((array[n2] & 0xFF) << 8) | (array[n2 + 1] & 0xFF))) {
			return "";
		}
		// If UTF-8 decoding throws, the method falls through and returns an empty string.
		try {
			return new String(array2, 0, n2, "UTF-8");
		} catch (Exception ex) {
		}
		return "";
	}

	public static void setAll(final boolean b) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Sets exactly the four flags that isEnabled checks.
		Menu.enabled = b;
		Menu.active = b;
		Menu.muted = b;
		Menu.visible = b;
	}

	public final void moveToLast() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		this.cursor = this.entries.size() - Menu.constants[0];
	}

	public final void moveNext() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		this.cursor += Menu.constants[0];
		// Going past the last index wraps to the start index constants[1].
		if (this.cursor > this.entries.size() - Menu.constants[0]) {
			this.cursor = Menu.constants[1];
		}
	}

	public static boolean isMuted(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Depends only on the flag; the argument is not used.
		return Menu.muted;
	}

	public static void logMessage(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Messages sent while muted are dropped, not queued for later.
		if (!Menu.muted) {
			SubtitleQueue.enqueue(s);
		}
	}

	public static void logEvent(final String s, final int n, final BitmapFont bitmapFont) {
		if (Menu.opaque != Menu.opaque) {
			final int i = Menu.opaque;
		}
		if (!Menu.muted) {
			SubtitleQueue.enqueueWithFont(s, n, bitmapFont);
		}
	}

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		final String s = Menu.numberStrings;
		Menu.constants = new int[s.length() / 4];
		for (int n = 0; n < Menu.constants.length; ++n) {
			// Builds each int big-endian from four chars, each shifted into one byte position, for
			// example chars with codes 0, 0, 0, 5 give 5.
			Menu.constants[n] = ((s.charAt(n * 4) << 24) | (s.charAt(n * 4 + 1) << 16) | (s.charAt(n * 4 + 2) << 8) | s.charAt(n * 4 + 3));
		}
	}

	private static void initStrings() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		Menu.maskedText = decryptString(new byte[] {  });
		Menu.numberStrings = decryptString(new byte[] {  });
	}

	public final void setAttribute(final String str, final String s, final String s2) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		MenuItem addItem;
		// Creates the item through addItem when no entry has this name, so it also gets the
		// no-pointer option when that applies.
		if ((addItem = this.findItem(str)) == null) {
			addItem = this.addItem(str);
		}
		addItem.setAttribute(s, s2);
	}

	public final MenuItem getCurrent() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		return (MenuItem)this.entries.elementAt(this.cursor);
	}

	public final void unmark(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Removes only the first equal entry.
		for (int i = Menu.constants[1]; i < this.marks.size(); ++i) {
			if (((String)this.marks.elementAt(i)).equals(s)) {
				this.marks.removeElementAt(i);
				return;
			}
		}
	}

	public static boolean isEnabled() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Returns constants[0] != 0 only when all four flags are set, and constants[1] != 0
		// otherwise.
		return (Menu.enabled && Menu.active && Menu.muted && Menu.visible) ? (Menu.constants[0] != 0) : (Menu.constants[1] != 0);
	}

	public final boolean isMarked(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		for (int i = Menu.constants[1]; i < this.marks.size(); ++i) {
			if (((String)this.marks.elementAt(i)).equals(s)) {
				return Menu.constants[0] != 0;
			}
		}
		return Menu.constants[1] != 0;
	}

	public static Menu getInstance() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Lazily built; there is no synchronization, so concurrent first calls could each build a
		// menu.
		if (Menu.instance == null) {
			return Menu.instance = new Menu();
		}
		return Menu.instance;
	}

	public final void movePrevious() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		this.cursor -= Menu.constants[0];
		// Stepping below zero wraps to the last index, mirroring moveNext.
		if (this.cursor < 0) {
			this.cursor = this.entries.size() - Menu.constants[0];
		}
	}

	public final void setCursor(final int cursor) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		this.cursor = cursor;
	}

	public final MenuItem findItem(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// Returns the first entry whose name equals s, or null when no entry matches.
		for (int i = Menu.constants[1]; i < this.entries.size(); ++i) {
			final MenuItem menuItem;
			if ((menuItem = (MenuItem)this.entries.elementAt(i)).name.equals(s)) {
				return menuItem;
			}
		}
		return null;
	}

	public final void mark(final String s) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		for (int i = Menu.constants[1]; i < this.marks.size(); ++i) {
			if (((String)this.marks.elementAt(i)).equals(s)) {
				return;
			}
		}
		this.marks.addElement(s);
	}

	public static String maskName(final String str) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		final Unit instance = Unit.getInstance();
		// Returns the masked text only for a non-null name equal to the current unit's label; any
		// other name passes through unchanged.
		if (Menu.maskOwnName && instance != null && str != null && str.equals(instance.label)) {
			return Menu.maskedText;
		}
		return str;
	}

	public static void reset() {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// The old menu's entries, cursor and marks are lost, and the next getInstance rebuilds the
		// defaults.
		Menu.instance = null;
	}

	public final void setCurrentItem(final MenuItem menuItem) {
		if (Menu.opaque != Menu.opaque) {
			final int n = Menu.opaque;
		}
		// The cursor takes whatever index indexOf reports for this item.
		this.cursor = this.entries.indexOf(menuItem);
	}
}
