/*
 * Keeps one shared menu model: an ordered list of MenuItem entries with a cursor index, a
 * duplicate-free list of pending strings, and static switches that gate logging and text
 * substitution. getInstance builds the model on first use, seeding four entries from TextTable and
 * then finding each by name to attach extra lines, while clearInstance drops it so the next call
 * rebuilds from scratch. The cursor moves with selectNext and selectPrevious, which wrap at both
 * ends, and getSelected reads the entry under it. The static initializer runs initStrings before
 * initConstants because the integer table is unpacked from a decoded string, and the constructor
 * and cursor methods index that table.
 */
package game10;

public final class MenuManager {
    private static MenuManager instance = null;
    /**
     * Position in this list sets cursor order and decides which of two same-named entries findItem
     * returns.
     */
    public SyncVector items;
    /**
     * Only selectNext and selectPrevious wrap this, while setSelectedIndex, selectItem and
     * selectLast store their value unchecked.
     */
    public int selectedIndex;
    /**
     * Holds no equal strings twice as long as additions go through addPending, and every lookup
     * compares with equals.
     */
    public SyncVector pending;
    /**
     * Substitute text that localize returns, filled by initStrings.
     */
    private static String localeKey;
    private static String constantsString;
    /**
     * Unpacked by initConstants, and its entries serve as start indices, step sizes and boolean
     * results throughout the class.
     */
    private static int[] constants;
    private static int guardInt;

    /**
     * setAllFlags writes only musicOn, soundOn, logSuppressed and logMuted, and allFlagsSet reads
     * those same four.
     */
    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean logSuppressed;
    public static boolean reservedFlag;
    public static boolean spareFlag;
    public static boolean logMuted;
    /**
     * Read only by localize, and setAllFlags leaves it untouched.
     */
    public static boolean replaceEnabled;

    /**
     * Each seed entry is named by element constants[1] of its TextTable array, and further lines
     * from the same array are attached by looking the entry up by that name. The third entry gets
     * three extra lines and the others get one each.
     */
    public MenuManager() {
        this.items = new SyncVector();
        this.selectedIndex = constants[1];
        this.pending = new SyncVector();
        MenuItem item;
        this.items.addElement(new MenuItem(TextTable.firstEntryTexts[constants[1]], constants[1]));
        this.items.addElement(new MenuItem(TextTable.secondEntryTexts[constants[1]], constants[0]));
        this.items.addElement(new MenuItem(TextTable.thirdEntryTexts[constants[1]], constants[2]));
        this.items.addElement(new MenuItem(TextTable.fourthEntryTexts[constants[1]], constants[3]));
        (item = this.findItem(TextTable.thirdEntryTexts[constants[1]])).addLine(new StringBuilder().append(TextTable.thirdEntryTexts[constants[0]]).toString());
        item.addLine(new StringBuilder().append(TextTable.thirdEntryTexts[constants[4]]).toString());
        item.addLine(new StringBuilder().append(TextTable.thirdEntryTexts[constants[2]]).toString());
        this.findItem(TextTable.secondEntryTexts[constants[1]]).addLine(new StringBuilder().append(TextTable.secondEntryTexts[constants[0]]).toString());
        this.findItem(TextTable.fourthEntryTexts[constants[1]]).addLine(new StringBuilder().append(TextTable.fourthEntryTexts[constants[0]]).toString());
        this.findItem(TextTable.firstEntryTexts[constants[1]]).addLine(new StringBuilder().append(TextTable.firstEntryTexts[constants[0]]).toString());
    }

    /**
     * Appends at the end without checking for an existing name, so callers wanting one entry per
     * name go through putItemAttribute. GameFlags.skipDefaultLine decides whether the default line
     * is added.
     */
    public final MenuItem addItem(String name) {
        if (guardInt != guardInt) return null;
        MenuItem item = new MenuItem(name, constants[4]);
        if (!GameFlags.skipDefaultLine) {
            item.addLine(new StringBuilder().append(TextTable.defaultEntryLine).toString());
        }
        this.items.addElement(item);
        return item;
    }

    public final void selectLast() {
        if (guardInt != guardInt) return;
        // Size minus constants[0] is the same last-index expression that selectNext and
        // selectPrevious use as their bound.
        this.selectedIndex = this.items.size() - constants[0];
    }

    public final void selectNext() {
        if (guardInt != guardInt) return;
        this.selectedIndex += constants[0];
        // Passing the last index wraps to constants[1], the start index findItem also uses, so
        // from the last entry the cursor returns to the first.
        if (this.selectedIndex > this.items.size() - constants[0]) {
            this.selectedIndex = constants[1];
        }
    }

    public static void setAllFlags(boolean enabled) {
        if (guardInt != guardInt) return;
        musicOn = enabled;
        soundOn = enabled;
        // Because logSuppressed is among the four, setAllFlags(true) also silences logMessage and
        // logEntry.
        logSuppressed = enabled;
        logMuted = enabled;
    }

    public static boolean isLogSuppressed(String statusText) {
        if (guardInt != guardInt) return false;
        return logSuppressed;
    }

    public static void logMessage(String text) {
        if (guardInt != guardInt) return;
        // When suppressed, the text is dropped, not deferred.
        if (!logSuppressed) {
            MessageQueue.enqueue(text);
        }
    }

    public static void logEntry(String text, int color, BitmapFont font) {
        if (guardInt != guardInt) return;
        if (!logSuppressed) {
            MessageQueue.enqueueWithFont(text, color, font);
        }
    }

    public static boolean allFlagsSet() {
        if (guardInt != guardInt) return false;
        // True only when all four flags written by setAllFlags are on.
        if (musicOn && soundOn && logSuppressed && logMuted) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final void selectPrevious() {
        if (guardInt != guardInt) return;
        this.selectedIndex -= constants[0];
        // Stepping below zero wraps to the last index, mirroring selectNext.
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - constants[0];
        }
    }

    public final void setSelectedIndex(int index) {
        if (guardInt != guardInt) return;
        // No range check, so getSelected reads whatever position is stored here.
        this.selectedIndex = index;
    }

    public final MenuItem getSelected() {
        if (guardInt != guardInt) return null;
        return (MenuItem) this.items.elementAt(this.selectedIndex);
    }

    public final void selectItem(MenuItem item) {
        if (guardInt != guardInt) return;
        // indexOf gives the first occurrence if the same MenuItem was added twice.
        this.selectedIndex = this.items.indexOf(item);
    }

    public final MenuItem findItem(String name) {
        if (guardInt != guardInt) return null;
        // Returns the first entry whose name equals the argument, or null, which putItemAttribute
        // uses to decide whether to create one.
        for (int i = constants[1]; i < this.items.size(); ++i) {
            MenuItem item;
            if ((item = (MenuItem) this.items.elementAt(i)).name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public final void addPending(String value) {
        if (guardInt != guardInt) return;
        int i = constants[1];
        // An equal string already present makes this a no-op, otherwise the value is appended in
        // insertion order.
        while (i < this.pending.size()) {
            if (((String) this.pending.elementAt(i)).equals(value)) {
                return;
            }
            ++i;
        }
        this.pending.addElement(value);
    }

    public final void removePending(String value) {
        if (guardInt != guardInt) return;
        int i;
        for (i = constants[1]; i < this.pending.size(); ++i) {
            if (((String) this.pending.elementAt(i)).equals(value)) {
                this.pending.removeElementAt(i);
                // Stops after the first match, which removes the value entirely when every
                // addition went through addPending.
                return;
            }
        }
    }

    public final boolean containsPending(String value) {
        if (guardInt != guardInt) return false;
        int i;
        for (i = constants[1]; i < this.pending.size(); ++i) {
            if (((String) this.pending.elementAt(i)).equals(value)) {
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    public final void putItemAttribute(String itemName, String key, String value) {
        if (guardInt != guardInt) return;
        MenuItem item;
        if ((item = this.findItem(itemName)) == null) {
            // A new item made here also gets addItem's default line before the attribute is set.
            item = this.addItem(itemName);
        }
        item.setAttribute(key, value);
    }

    public static String localize(String text) {
        if (guardInt != guardInt) return null;
        Unit unit = Unit.getInstance();
        // Substitutes only when replaceEnabled is set, a current Unit exists and text equals its
        // label, and any other input, null included, comes back as given.
        if (replaceEnabled && unit != null && text != null && text.equals(unit.label)) {
            text = localeKey;
        }
        return text;
    }

    public static MenuManager getInstance() {
        if (guardInt != guardInt) return null;
        // Later calls return this same object until clearInstance resets it.
        if (instance == null) {
            instance = new MenuManager();
            return instance;
        } else {
            return instance;
        }
    }

    public static void clearInstance() {
        if (guardInt != guardInt) return;
        // The next getInstance builds a fresh model, so selection, pending strings and added items
        // are lost.
        instance = null;
    }
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned on mismatch.
	private static String decodeString(byte[] obfuscated) {
		if (guardInt != guardInt) return null;
		// The final two bytes carry the checksum, so the payload is two bytes shorter than the
		// array.
		int len = obfuscated.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {  };
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with the low eight bits of i times 13 and with a key byte, then
			// the key byte at i mod 16 is subtracted modulo 256.
			result[i] = (byte) ((obfuscated[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// The rolling hash multiplies by 31, adds the byte and keeps 16 bits, so bytes 1 then
			// 2 give 1, then 31 + 2 = 33.
			checksum = checksum * 31 + (result[i] & 0xFF) & 0xFFFF;
		}
		// Compared with the trailing two bytes read big-endian.
		if (checksum != (((obfuscated[len] & 0xFF) << 8) | (obfuscated[len + 1] & 0xFF)))
		return "";
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
	
	// Packs every four characters of constantsString into one int.
	private static void initConstants() {
		if (guardInt != guardInt) return;
		String s = constantsString;
		// Integer division drops characters that do not fill a group of four, so a 10-character
		// string gives two ints.
		int n = s.length() / 4;
		constants = new int[n];
		for (int j = 0; j < n; j++) {
			// The first character of each group lands in the top byte.
			constants[j] = s.charAt(4 * j) << 24 | s.charAt(4 * j + 1) << 16 | s.charAt(4 * j + 2) << 8 | s.charAt(4 * j + 3);
		}
	}

	private static void initStrings() {
		if (guardInt != guardInt) return;
		localeKey = decodeString(new byte[] {  });
		constantsString = decodeString(new byte[] {  });
	}

	static {
		// Must precede initConstants, which reads constantsString.
		initStrings();
		initConstants();
	}


}
