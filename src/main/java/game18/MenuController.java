/*
 * Holds one shared menu made of a list of items, a selected index that wraps around, and a list of
 * disabled names. Static flags gate logging to AutoCompleteBox and the masking of labels.
 * getInstance builds the menu lazily, and reset drops it so that the next call rebuilds it. The
 * static initializer decodes two checksummed strings and packs one of them into numbers. numbers
 * supplies the item ids, label indexes, step sizes and boolean results used throughout, so it must
 * be filled before any instance is built.
 */
package game18;

public final class MenuController {
	public SynchronizedVector disabledKeys;
	public int selectedIndex;
	public static boolean locked;
	private static MenuController instance;
	public static boolean ready;
	public SynchronizedVector items;
	public static boolean active;
	private static int opaqueGuard;
	/**
	 * Decoded string whose chars are packed four at a time into numbers.
	 */
	private static String encodedKeys;
	public static boolean cheatsEnabled;
	public static boolean hidden;
	public static boolean dirty;
	public static boolean silent;
	private static int[] numbers;
	/**
	 * Decoded at class load; maskLabel returns it in place of a matching unit label.
	 */
	private static String matchedLabel;
	/**
	 * The trailing two bytes of data are a big-endian 16-bit checksum over the decoded bytes, and
	 * a mismatch returns an empty string.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[0];
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			int k = i * 13 & 0xFF;
			int s = key[(i * 7 + 3) & 15] & 0xFF;
			int v = (b ^ k ^ s) - (key[i & 15] & 0xFF) & 0xFF;
			result[i] = (byte)v;
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
			chk = (chk * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int stored = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (chk != stored) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	private static void initKeys() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		matchedLabel = decodeString(new byte[0]);
		encodedKeys = decodeString(new byte[0]);
	}
	private static void initNumbers() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		String s = encodedKeys;
		// Every four chars of the decoded string form one int.
		int count = s.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++) {
			// Packs four chars into each int with shifts of 24, 16, 8 and 0 bits; chars left over
			// beyond a multiple of four are ignored.
			numbers[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3));
		}
	}

	/**
	 * Builds four fixed items from the labelsA to labelsD arrays, each titled by its entry at
	 * numbers[1] and given its own id. Options are then attached by looking each item up by that
	 * same title, so the items must be added before findItem runs.
	 */
	public MenuController() {
		this.items = new SynchronizedVector();
		this.selectedIndex = numbers[1];
		this.disabledKeys = new SynchronizedVector();
		this.items.addElement(new MenuItem(StringTable.labelsA[numbers[1]], numbers[1]));
		this.items.addElement(new MenuItem(StringTable.labelsB[numbers[1]], numbers[0]));
		this.items.addElement(new MenuItem(StringTable.labelsC[numbers[1]], numbers[2]));
		this.items.addElement(new MenuItem(StringTable.labelsD[numbers[1]], numbers[3]));
		// The labelsC item gets three options; each of the other items gets one.
		MenuItem defaultOption = this.findItem(StringTable.labelsC[numbers[1]]);
		defaultOption.addOption(new StringBuilder().append(StringTable.labelsC[numbers[0]]).toString());
		defaultOption.addOption(new StringBuilder().append(StringTable.labelsC[numbers[4]]).toString());
		defaultOption.addOption(new StringBuilder().append(StringTable.labelsC[numbers[2]]).toString());
		this.findItem(StringTable.labelsB[numbers[1]]).addOption(new StringBuilder().append(StringTable.labelsB[numbers[0]]).toString());
		this.findItem(StringTable.labelsD[numbers[1]]).addOption(new StringBuilder().append(StringTable.labelsD[numbers[0]]).toString());
		this.findItem(StringTable.labelsA[numbers[1]]).addOption(new StringBuilder().append(StringTable.labelsA[numbers[0]]).toString());
	}

	/**
	 * New items take the id numbers[4]. Without pointer input, the item also gets the disabled
	 * label added as an option before it is appended.
	 */
	public final MenuItem createItem(String name) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		MenuItem item = new MenuItem(name, numbers[4]);
		if (GameCanvas.pointerEnabled) {
			this.items.addElement(item);
		} else {
			item.addOption(new StringBuilder().append(StringTable.disabledLabel).toString());
			this.items.addElement(item);
		}
		return item;
	}

	public static void setFlags(boolean flags) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		MenuController.active = flags;
		MenuController.locked = flags;
		MenuController.silent = flags;
		MenuController.hidden = flags;
	}

	/**
	 * Finds the item by its title or creates one through createItem, so a new item is appended at
	 * the end and, without pointer input, already carries the disabled option.
	 */
	public final void setItemField(String title, String key, String value) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		MenuItem obj;
		if ((obj = this.findItem(title)) == null) {
			obj = this.createItem(title);
		}
		obj.setOption(key, value);
	}

	public final MenuItem getSelected() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// selectedIndex is used as stored with no range check, so callers must keep it inside the
		// list.
		return (MenuItem) items.elementAt(selectedIndex);
	}

	public final void selectLast() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// Sets the index to the list size minus the step numbers[0], which the other selection
		// methods treat as the last position.
		selectedIndex = items.size() - numbers[0];
	}

	public final void selectNext() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		selectedIndex += numbers[0];
		// Stepping past the last position wraps to numbers[1]. With 4 items and a step of 1, index
		// 3 moves to 4, which exceeds 3, so it wraps.
		if (selectedIndex > items.size() - numbers[0]) {
			selectedIndex = numbers[1];
		}
	}

	public final void removeDisabled(String name) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// Removes only the first match; addDisabled never stores duplicates, so there is at most
		// one.
		for (int i = numbers[1]; i < disabledKeys.size(); i++) {
			String m = (String) disabledKeys.elementAt(i);
			if (m.equals(name)) {
				disabledKeys.removeElementAt(i);
				break;
			}
		}
	}

	public final void selectPrevious() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		selectedIndex -= numbers[0];
		if (selectedIndex < 0) {
			selectedIndex = items.size() - numbers[0];
		}
	}

	/**
	 * The key is not consulted; the result is the shared silent flag.
	 */
	public static boolean isSilent(String key) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		return MenuController.silent;
	}

	public final void setSelectedIndex(int newIndex) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// Stored as given, with no bounds check.
		selectedIndex = newIndex;
	}

	public static void logMessage(String text) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// While silent is set, the word is dropped entirely.
		if (!MenuController.silent) {
			AutoCompleteBox.addWord(text);
		}
	}

	public static boolean allFlagsSet() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// The result comes from numbers rather than a literal: when all four flags are set it is
		// numbers[0] != 0, and otherwise numbers[1] != 0.
		if (MenuController.active && MenuController.locked && MenuController.silent && 
				MenuController.hidden) {
			return numbers[0] != 0;
		}
		return numbers[1] != 0;
	}

	public static void logEntry(String name, int length, BitmapFont font) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		if (!MenuController.silent) {
			AutoCompleteBox.addWordScored(name, length, font);
		}
	}

	public final boolean isDisabled(String name) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		for (int i = numbers[1]; i < disabledKeys.size(); i++) {
			if (((String) disabledKeys.elementAt(i)).equals(name)) {
				// Encodes true and false from numbers in the same way as allFlagsSet.
				return numbers[0] != 0;
			}
		}
		return numbers[1] != 0;
	}

	public static MenuController getInstance() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// Created on the first call and reused until reset clears it.
		if (MenuController.instance == null) {
			MenuController.instance = new MenuController();
			return MenuController.instance;
		}
		return MenuController.instance;
	}

	public final MenuItem findItem(String name) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// Linear scan by exact text. It returns null when no title matches, and setItemField
		// relies on that to decide when to create an item.
		for (int i = numbers[1]; i < items.size(); i++) {
			MenuItem option;
			if ((option = (MenuItem) items.elementAt(i)).text.equals(name)) {
				return option;
			}
		}
		return null;
	}

	public final void addDisabled(String arg) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// This duplicate check keeps each name in the list at most once.
		for (int i = numbers[1]; i < disabledKeys.size(); i++) {
			String m = (String) disabledKeys.elementAt(i);
			if (m.equals(arg)) {
				return;
			}
		}
		disabledKeys.addElement(arg);
	}

	public static String maskLabel(String input) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		Unit unit = Unit.getInstance();
		// A null input, no current unit or a disabled cheats flag leaves the input unchanged.
		if (MenuController.cheatsEnabled && unit != null && input != null && 
				input.equals(unit.label)) {
			return matchedLabel;
		}
		return input;
	}

	public static void reset() {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// The next getInstance call builds a fresh menu with the four default items.
		instance = null;
	}

	public final void setSelected(MenuItem item) {
		if (opaqueGuard != opaqueGuard) {
			int opq = opaqueGuard;
		}
		// Looks up the item's position in items, so the item should be one taken from this menu.
		selectedIndex = items.indexOf(item);
	}


	static {
		// initKeys must run before initNumbers, which reads encodedKeys.
		initKeys();
		initNumbers();
	}
}
