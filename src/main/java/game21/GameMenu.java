/*
 * A singleton menu model holds an ordered list of menu items, a cursor index into that list and a
 * list of marked names, plus static flags that switch logging and name substitution on and off.
 * The static initializer decodes two embedded strings and unpacks one into an integer table. Every
 * index, step size and item type used below is read from that table. getInstance builds the menu
 * on first use, and reset drops it so the next call rebuilds the default items.
 */
package game21;

public final class GameMenu {

	/**
	 * Created lazily by getInstance and cleared by reset.
	 */
	private static GameMenu instance;
	/**
	 * Ordered MenuItem list; selected indexes into it and findItem searches it by label.
	 */
	public SyncVector items = new SyncVector();
	public int selected;
	/**
	 * Names recorded by addMark, which keeps them free of duplicates.
	 */
	public SyncVector marked = new SyncVector();
	/**
	 * These four flags are written together by setAllFlags and tested together by isAllFlagsSet;
	 * silent also suppresses logLine and logEvent.
	 */
	public static boolean enabled, visible, silent, ready;
	public static boolean touchMode, hidden, localized;
	private static String decodedMask;
	private static String decodedKeys;
	/**
	 * Filled once by initKeys; the constructor and most methods read their indices, step sizes and
	 * return values from it.
	 */
	private static int[] keyTable;
	private static int opaqueCheck = 0;

	/**
	 * The last two bytes of data hold a big-endian 16-bit checksum, and the bytes before them are
	 * the encoded body. Each body byte is XORed with (idx * 13) & 0xFF and with a key byte chosen
	 * by the low four bits of idx * 7 + 3. A second key byte, chosen by the low four bits of idx,
	 * is then subtracted, and the result is kept to 8 bits.
	 */
	private static String decryptString(final byte[] data) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		final int len = data.length - 2;
		final byte[] out = new byte[len];
		final byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0xF] & 0xFF)) - (key[idx & 0xF] & 0xFF)) & 0xFF);
		}
		// Rolling hash modulo 65536: for decoded bytes 65 and 66 it gives 65, then 65 * 31 + 66 =
		// 2081.
		int checksum = 0;
		for (int pos = 0; pos < len; pos++) {
			checksum = ((checksum * 31) + (out[pos] & 0xFF)) & 0xFFFF;
		}
		// Trailer bytes 8 and 33 would give 8 * 256 + 33 = 2081 and match the example above.
		final int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		// A checksum mismatch or a failed UTF-8 conversion yields an empty string, not an
		// exception.
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(out, 0, len,
					"UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}

	static {
		// initKeys reads decodedKeys, so initStrings has to run first, and both must finish before
		// any constructor reads keyTable.
		initStrings();
		initKeys();
	}
	/**
	 * Starts with four items whose labels come from the StringTable arrays at index keyTable[1],
	 * each tagged with a different keyTable entry. It then looks each one up again by that label
	 * to attach extra text lines taken from other indices of the same array.
	 */
	public GameMenu() {
		selected = keyTable[1];
		items.addElement(new MenuItem(StringTable.tabLabels[keyTable[1]],
				keyTable[1]));
		items.addElement(new MenuItem(StringTable.tabHints[keyTable[1]],
				keyTable[0]));
		items.addElement(new MenuItem(StringTable.tabNames[keyTable[1]],
				keyTable[2]));
		items.addElement(new MenuItem(StringTable.tabIcons[keyTable[1]],
				keyTable[3]));
		// findItem returns the first item with an equal label, so the text goes to the item that
		// was added first under that label.
		MenuItem item = findItem(StringTable.tabNames[keyTable[1]]);
		item.addText("" + StringTable.tabNames[keyTable[0]]);
		item.addText("" + StringTable.tabNames[keyTable[4]]);
		item.addText("" + StringTable.tabNames[keyTable[2]]);
		item = findItem(StringTable.tabHints[keyTable[1]]);
		item.addText("" + StringTable.tabHints[keyTable[0]]);
		item = findItem(StringTable.tabIcons[keyTable[1]]);
		item.addText("" + StringTable.tabIcons[keyTable[0]]);
		item = findItem(StringTable.tabLabels[keyTable[1]]);
		item.addText("" + StringTable.tabLabels[keyTable[0]]);
	}
	/**
	 * Appends a new item tagged with keyTable[4] and returns it so the caller can fill it in.
	 */
	public final MenuItem addItem(final String label) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		final MenuItem item = new MenuItem(label, keyTable[4]);
		// While Screen.configured is false, the new item carries the locked text as its first
		// line.
		if (!Screen.configured) {
			item.addText("" + StringTable.lockedText);
		}
		items.addElement(item);
		return item;
	}
	/**
	 * touchMode, hidden and localized are left unchanged.
	 */
	public static void setAllFlags(final boolean v) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		GameMenu.enabled = v;
		GameMenu.visible = v;
		GameMenu.silent = v;
		GameMenu.ready = v;
	}
	/**
	 * Puts the cursor keyTable[0] positions before the list size, the same index that selectNext
	 * and selectPrevious use as their upper end.
	 */
	public final void selectLast() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		selected = items.size() - keyTable[0];
	}
	/**
	 * Steps forward by keyTable[0] and wraps to keyTable[1] once the cursor passes the last index.
	 */
	public final void selectNext() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		selected += keyTable[0];
		// The upper bound here is the value selectLast assigns.
		if (selected > (items.size() - keyTable[0])) {
			selected = keyTable[1];
		}
	}
	/**
	 * The result is the shared silent flag alone; tag is not consulted.
	 */
	public static boolean isSilent(final String tag) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		return silent;
	}
	/**
	 * Passes the message to SuggestionManager unless silent is set; logEvent does the same with
	 * its extra arguments.
	 */
	public static void logLine(final String msg) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		if (!silent) {
			SuggestionManager.submit(msg);
		}
	}
	public static void logEvent(final String msg, final int x, final Font y) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		if (!silent) {
			SuggestionManager.submitWithRenderer(msg, x, y);
		}
	}
	/**
	 * Packs each group of four chars, big-endian, into one int, so chars 0, 0, 1, 2 become 258.
	 * Any chars left over after the last full group of four are ignored.
	 */
	private static void initKeys() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		final String s = decodedKeys;
		final int n = s.length() / 4;
		keyTable = new int[n];
		for (int i = 0; i < n; i++) {
			keyTable[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}
	private static void initStrings() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		decodedMask = decryptString(new byte[]{});
		decodedKeys = decryptString(new byte[]{});
	}
	/**
	 * Sets key to value on the item with this label, creating the item through addItem when none
	 * exists, so the locked text rule there also applies.
	 */
	public final void putEntry(final String label, final String key,
			final String value) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		MenuItem item = findItem(label);
		if (item == null)
			item = addItem(label);
		item.setValue(key, value);
	}
	/**
	 * Assumes selected is a valid index into items.
	 */
	public final MenuItem currentItem() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		return ((MenuItem) (items.elementAt(selected)));
	}
	/**
	 * Removes only the first equal name found at or after index keyTable[1], then returns.
	 */
	public final void removeMark(final String name) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		for (int i = keyTable[1]; i < marked.size(); i++) {
			if (((String) marked.elementAt(i)).equals(name)) {
				marked.removeElementAt(i);
				return;
			}
		}
	}
	/**
	 * Returns keyTable[0] != 0 when all four flags are set and keyTable[1] != 0 otherwise.
	 */
	public static boolean isAllFlagsSet() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		return enabled && visible && silent
				&& ready ? (keyTable[0] != 0)
				: (keyTable[1] != 0);
	}
	/**
	 * Scans from keyTable[1], returning keyTable[0] != 0 on the first equal name and keyTable[1]
	 * != 0 when none matches.
	 */
	public final boolean isMarked(final String name) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		for (int i = keyTable[1]; i < marked.size(); i++) {
			if (((String) marked.elementAt(i)).equals(name)) {
				return keyTable[0] != 0;
			}
		}
		return keyTable[1] != 0;
	}
	/**
	 * The instance is checked and assigned without any locking.
	 */
	public static GameMenu getInstance() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		return instance == null ? (instance = new GameMenu()) : instance;
	}
	/**
	 * Steps back by keyTable[0]; a negative result wraps to the last index that selectLast would
	 * choose.
	 */
	public final void selectPrevious() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		selected -= keyTable[0];
		if (selected < 0) {
			selected = items.size() - keyTable[0];
		}
	}
	public final void setSelected(final int idx) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		selected = idx;
	}
	public final MenuItem findItem(final String name) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		for (int i = keyTable[1]; i < items.size(); i++) {
			final MenuItem item = ((MenuItem) (items.elementAt(i)));
			if (item.label.equals(name)) {
				return item;
			}
		}
		return null;
	}
	/**
	 * Does nothing when the name is already present from index keyTable[1] on.
	 */
	public final void addMark(final String name) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		for (int i = keyTable[1]; i < marked.size(); i++) {
			if (((String) marked.elementAt(i)).equals(name)) {
				return;
			}
		}
		marked.addElement(name);
	}
	/**
	 * Swaps in decodedMask only when localized is set, a Creature instance exists and text equals
	 * its name; any other text, null included, is returned as it is.
	 */
	public static String localize(final String text) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		final Creature me = Creature.getInstance();
		return localized && me != null && text != null && text.equals(me.name) ? (decodedMask)
				: text;
	}
	/**
	 * The next getInstance call builds a new menu with only the default items, discarding items,
	 * marks and cursor.
	 */
	public static void reset() {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		instance = null;
	}
	/**
	 * The cursor becomes whatever items.indexOf reports for this exact item.
	 */
	public final void selectItem(final MenuItem item) {
		if (opaqueCheck != opaqueCheck)// not(opaqueCheck==opaqueCheck)
			opaqueCheck |= 1;
		selected = items.indexOf(item);
	}
}
