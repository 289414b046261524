/*
 * Holds a lazily created singleton menu: an ordered list of MenuItem objects with a cursor that
 * wraps at both ends, plus a list of option strings that addOption keeps free of duplicates. The
 * constructor seeds four items from StringConstants and then looks each up by name to add its
 * entries, so those lookups rely on the items already being in place. Static flags gate logging
 * through Suggestions and the name swap in localize. The int table, decoded once in the static
 * initializer, supplies the cursor steps, scan starts and item codes used throughout.
 */
package game16;

public final class MenuState {
	/**
	 * MenuItem objects in display order; cursor indexes into it, and findItem returns the first
	 * one whose name matches.
	 */
	public SafeVector items;
	public int cursor;
	/**
	 * Option strings; as long as only addOption adds to it, no string appears twice.
	 */
	public SafeVector options;
	/**
	 * Created on the first getInstance call and dropped by reset.
	 */
	private static MenuState instance;
	public static boolean enabled;
	public static boolean active;
	public static boolean muted;
	public static boolean visible;
	public static boolean cheatsAllowed;
	public static boolean locked;
	public static boolean paused;
	private static int opaqueGuard;
	private static String replacementText;
	private static String lookupText;
	private static int[] intTable;

	static {
		// initTexts must run first, because initIntTable packs lookupText and every method here
		// indexes intTable.
		initTexts();
		initIntTable();
	}

	public MenuState() {
		items = new SafeVector();
		cursor = MenuState.intTable[1] ;
		options = new SafeVector();
		// Each name comes from entry intTable[1] of its text array, while the second argument
		// differs per item.
		items.addElement(new MenuItem(StringConstants.firstMenuTexts[ MenuState.intTable[1] ], MenuState.intTable[1] ));
		items.addElement(new MenuItem(StringConstants.secondMenuTexts[ MenuState.intTable[1] ], MenuState.intTable[0] ));
		items.addElement(new MenuItem(StringConstants.thirdMenuTexts[ MenuState.intTable[1] ], MenuState.intTable[2] ));
		items.addElement(new MenuItem(StringConstants.fourthMenuTexts[ MenuState.intTable[1] ], MenuState.intTable[3] ));
		// Lookups run only after all four items exist; before that findItem would return null and
		// addEntry would throw.
		final MenuItem item = findItem(StringConstants.thirdMenuTexts[ MenuState.intTable[1] ]);
		StringBuilder sb = new StringBuilder("");
		// The third item receives three entries; each of the other three items gets one entry
		// below.
		item.addEntry(sb.append(StringConstants.thirdMenuTexts[ MenuState.intTable[0] ]).toString());
		sb = new StringBuilder("");
		item.addEntry(sb.append(StringConstants.thirdMenuTexts[ MenuState.intTable[4] ]).toString());
		sb = new StringBuilder("");
		item.addEntry(sb.append(StringConstants.thirdMenuTexts[ MenuState.intTable[2] ]).toString());
		MenuItem menuItem = findItem(StringConstants.secondMenuTexts[ MenuState.intTable[1] ]);
		StringBuilder sb2 = new StringBuilder("");
		menuItem.addEntry(sb2.append(StringConstants.secondMenuTexts[ MenuState.intTable[0] ]).toString());
		menuItem = findItem(StringConstants.fourthMenuTexts[ MenuState.intTable[1] ]);
		sb2 = new StringBuilder("");
		menuItem.addEntry(sb2.append(StringConstants.fourthMenuTexts[ MenuState.intTable[0] ]).toString());
		menuItem = findItem(StringConstants.firstMenuTexts[ MenuState.intTable[1] ]);
		sb2 = new StringBuilder("");
		menuItem.addEntry(sb2.append(StringConstants.firstMenuTexts[ MenuState.intTable[0] ]).toString());
	}

	public final MenuItem createItem(final String s) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		final MenuItem menuItem = new MenuItem(s, MenuState.intTable[4] );
		// Without pointer support, each new item gets the default entry text before it is appended
		// to the end of items.
		if (!MainCanvas.pointerSupported) {
			final StringBuilder sb = new StringBuilder("");
			menuItem.addEntry(sb.append(StringConstants.defaultEntryText).toString());
		}
		items.addElement(menuItem);
		return menuItem;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch the result is empty.
	private static String decodeString(final byte[] array) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		final int n;
		final byte[] array2 = new byte[n = array.length - 2];
		final byte[] array3 = new byte[0];
		// Same unscrambling and 16-bit rolling checksum as MapRegion.decodeString; a wrong
		// checksum and a failed UTF-8 conversion both return the empty string.
		for (int i = 0; i < n; ++i) {
			array2[i] = (byte) ((((array[i] & 0xFF) ^ (i * 13 & 0xFF)) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF));
		}
		int n2 = 0;
		for (int j = 0; j < n; ++j) {
			n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
		}
		if (n2 == (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
			try {
				return new String(array2, 0, n, "UTF-8");
			} catch (final Exception ex) {
				return "";
			}
		}
		return "";
	}

	public static void reset() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// The next getInstance call then builds a fresh menu with a new cursor and option list.
		MenuState.instance = null;
	}

	public final void setValue(final String s, final String s2, final String s3) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		MenuItem item;
		// Finds the item by name or appends a new one through createItem, then stores the pair on
		// it.
		if ((item = findItem(s)) == null) {
			item = createItem(s);
		}
		item.putEntry(s2, s3);
	}

	public static void setFlags(final boolean b) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Sets only the four flags that allFlagsSet checks; cheatsAllowed, locked and paused are
		// left as they are.
		MenuState.muted = b;
		MenuState.visible = b;
		MenuState.active = b;
		MenuState.enabled = b;
	}

	public static String localize(String name) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		final Unit create = Unit.create();
		// The swap happens only when cheats are allowed, Unit.create returns a unit, and the name
		// equals its name exactly; a null name comes back unchanged.
		if (MenuState.cheatsAllowed && create != null && name != null && name.equals(create.name)) {
			name = MenuState.replacementText;
		}
		return name;
	}

	public final MenuItem current() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Cursor is not range-checked here, so any value passed to setCursor reaches elementAt
		// unchanged.
		return (MenuItem) items.elementAt(cursor);
	}

	public static MenuState getInstance() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Builds the menu on first use, so the constructor's seeding runs once after each reset.
		if (MenuState.instance == null) {
			return MenuState.instance = new MenuState();
		}
		return MenuState.instance;
	}

	public final void addOption(final String s) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Linear scan using equals; a string already present is not added again.
		for (int i = MenuState.intTable[1] ; i < options.size(); ++i) {
			if (((String) options.elementAt(i)).equals(s)) {
				return;
			}
		}
		options.addElement(s);
	}

	public final void nextItem() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Steps forward by the table's first entry and wraps to the start index once past the last
		// index, items.size() minus that step.
		cursor += MenuState.intTable[0] ;
		if (cursor > items.size() - MenuState.intTable[0] ) {
			cursor = MenuState.intTable[1] ;
		}
	}

	public static void log(final String s) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		if (!MenuState.muted) {
			Suggestions.offer(s);
		}
	}

	public final void setCursorTo(final MenuItem obj) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		cursor = items.indexOf(obj);
	}

	public final void resetCursor() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Puts the cursor on the last index, the same one prevItem wraps to.
		cursor = items.size() - MenuState.intTable[0] ;
	}

	public final void removeOption(final String s) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		for (int i = MenuState.intTable[1] ; i < options.size(); ++i) {
			if (((String) options.elementAt(i)).equals(s)) {
				// Only the first match is removed; because addOption keeps entries unique, one
				// match is expected.
				options.removeElementAt(i);
				return;
			}
		}
	}

	public static boolean allFlagsSet() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		if (MenuState.enabled && MenuState.active && MenuState.muted && MenuState.visible) {
			// Both branches return a boolean derived from a table entry being nonzero rather than
			// a literal.
			return MenuState.intTable[0] != 0;
		}
		return MenuState.intTable[1] != 0;
	}

	public static boolean isMuted(final String value) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// The argument is ignored; the result is just the muted flag.
		return MenuState.muted;
	}

	public final boolean containsOption(final String s) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		for (int i = MenuState.intTable[1] ; i < options.size(); ++i) {
			if (((String) options.elementAt(i)).equals(s)) {
				return MenuState.intTable[0] != 0;
			}
		}
		return MenuState.intTable[1] != 0;
	}

	private static void initTexts() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// lookupText must be set here before initIntTable runs, since it is packed into intTable.
		MenuState.replacementText = decodeString(new byte[] {});
		MenuState.lookupText = decodeString(new byte[] {});
	}

	// Packs every four characters of the decoded text into one int.
	private static void initIntTable() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		final String r = MenuState.lookupText;
		// Same four-characters-per-int packing as in MapRegion, with leftover characters dropped.
		final int[] intTable = new int[r.length() / 4];
		for (int i = 0; i < intTable.length; ++i) {
			intTable[i] = (r.charAt(i * 4) << 24 | r.charAt(i * 4 + 1) << 16 | r.charAt(i * 4 + 2) << 8 | r.charAt(i * 4 + 3));
		}
		MenuState.intTable = intTable;
	}

	public final MenuItem findItem(final String s) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Scans from the table's start index; the first item whose name equals s wins, and null
		// means no match, which setValue turns into a new item.
		for (int i = MenuState.intTable[1] ; i < items.size(); ++i) {
			final MenuItem menuItem;
			if ((menuItem = (MenuItem) items.elementAt(i)).name.equals(s)) {
				return menuItem;
			}
		}
		return null;
	}

	public final void prevItem() {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		cursor -= MenuState.intTable[0] ;
		// Wraps below zero to the last index, mirroring nextItem.
		if (cursor < 0) {
			cursor = items.size() - MenuState.intTable[0] ;
		}
	}

	public final void setCursor(final int cursor) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// No bounds check, and current reads this value directly.
		this.cursor = cursor;
	}

	public static void logTo(final String s, final int n, final BitmapFont bitmapFont) {
		if (opaqueGuard != opaqueGuard) {
			int guardValue = opaqueGuard;
		}
		// Same mute gate as log, forwarding the int and the font as well.
		if (!MenuState.muted) {
			Suggestions.offerWithFont(s, n, bitmapFont);
		}
	}

}
