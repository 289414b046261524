/*
 * Holds one lazily created shared menu made of an ordered list of MenuOption entries, a selection
 * index into that list, and a set of string tags, plus static flags read by the logging and name
 * helpers. The static initializer first decodes the packed string table and then unpacks it into
 * the integer table $keys, which every method uses for its start indices, step sizes and return
 * values. The selection methods move selected around the options list and wrap at both ends. log
 * and logEvent forward text to DialogManager unless silenced is set, and localizeName swaps in a
 * decoded replacement name for the current unit's label while a session is flagged.
 */
package app.game;

public final class Menu {

    /**
     * Once set, log and logEvent drop their messages; setAllFlags writes it together with enabled,
     * active and loaded.
     */
    public static boolean silenced;
    /**
     * selected indexes into this list and findOption searches it by name, so options are looked up
     * by the label they were created with.
     */
    public SynchronizedVector options = new SynchronizedVector();
    private static Menu instance;
    public int selected = $keys[1];
    /**
     * addTag keeps these strings free of duplicates, so removeTag only ever needs to remove one
     * match.
     */
    public SynchronizedVector tags = new SynchronizedVector();
    public static boolean active;
    public static boolean enabled;
    public static boolean loaded;
    /**
     * Only localizeName reads this flag here, and it must be true for replacementName to be
     * substituted.
     */
    public static boolean hasSession;
    public static boolean paused;
    public static boolean locked;

    private static int guard;
    private static int[] $keys;
    private static String $strings;
    private static String replacementName;
    static {
        // The order matters: initKeys reads $strings, so initStrings must run first. The instance
        // initializer of selected also reads $keys, which the static block has filled before any
        // constructor can run.
        initStrings();
        initKeys();
    }

    public Menu() {
        this.options.addElement(new MenuOption(StringTable.optionLabelsA[$keys[1]], $keys[1]));
        this.options.addElement(new MenuOption(StringTable.optionLabelsB[$keys[1]], $keys[0]));
        this.options.addElement(new MenuOption(StringTable.optionLabelsC[$keys[1]], $keys[2]));
        this.options.addElement(new MenuOption(StringTable.optionLabelsD[$keys[1]], $keys[3]));
        // Each option is found again by the label it was just created with, and setText is called
        // on it; option C gets three calls in sequence.
        MenuOption menuOption = this.findOption(StringTable.optionLabelsC[$keys[1]]);
        menuOption.setText("" + StringTable.optionLabelsC[$keys[0]]);
        menuOption.setText("" + StringTable.optionLabelsC[$keys[4]]);
        menuOption.setText("" + StringTable.optionLabelsC[$keys[2]]);
        this.findOption(StringTable.optionLabelsB[$keys[1]])
            .setText("" + StringTable.optionLabelsB[$keys[0]]);
        this.findOption(StringTable.optionLabelsD[$keys[1]])
            .setText("" + StringTable.optionLabelsD[$keys[0]]);
        this.findOption(StringTable.optionLabelsA[$keys[1]])
            .setText("" + StringTable.optionLabelsA[$keys[0]]);
    }

    /**
     * New options take id $keys[4] and go to the end of the list, so existing indices and the
     * current selection stay valid.
     */
    public final MenuOption addOption(String string) {
if (guard != guard) { int _g = guard; }
        MenuOption menuOption = new MenuOption(string, $keys[4]);
        // Without a pointer device the caller's label is overridden by the shared placeholder
        // text.
        if (!GameScreen.hasPointer) {
            menuOption.setText("" + StringTable.placeholderText);
        }

        this.options.addElement(menuOption);
        return menuOption;
    }

    // Decodes a packed string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
		if (guard != guard) { int _g = guard; }
		// The last two bytes of the input are not payload; they hold the expected checksum, high
		// byte first.
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; ++i) {
			int ki = key[(i * 7 + 3) & 0xF] & 0xFF;
			// Each byte is XORed with a position term (i * 13, kept to 8 bits) and a key byte,
			// then another key byte is subtracted, and the result is truncated back to a byte.
			out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ki) - (key[i & 0xF] & 0xFF));
		}

		// checksum
		int h = 0;
		for (int i = 0; i < length; ++i) {
			// This is a 16-bit rolling hash: for decoded bytes {1, 2}, h goes 0 to 1 to 1 * 31 + 2
			// = 33, so the trailing bytes would have to be 0x00, 0x21.
			h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}

		if (h == (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			try {
				// A failing conversion falls through to the same empty result as a checksum
				// mismatch.
				return new String(out, 0, length, "UTF-8");
			} catch (Exception e) { }

		}

		return "";
	}

    public static void setAllFlags(boolean bl) {
if (guard != guard) { int _g = guard; }
        // hasSession, paused and locked are left unchanged.
        enabled = bl;
        active = bl;
        silenced = bl;
        loaded = bl;
    }

    public final void selectLast() {
if (guard != guard) { int _g = guard; }
        // This bound is also where selectPrevious wraps to and what selectNext checks against.
        this.selected = this.options.size() - $keys[0];
    }

    public final void selectNext() {
if (guard != guard) { int _g = guard; }
        this.selected += $keys[0];
        // Stepping past the bound wraps the selection to $keys[1].
        if (this.selected > this.options.size() - $keys[0]) {
            this.selected = $keys[1];
        }
    }

    /**
     * The argument is ignored; the result depends only on the static flag.
     */
    public static boolean isSilenced(String string) {
if (guard != guard) { int _g = guard; }
        return silenced;
    }

    public static void log(String string) {
if (guard != guard) { int _g = guard; }
        if (!silenced) {
            DialogManager.enqueue(string);
        }
    }

    public static void logEvent(String string, int n, BitmapFont advancedFont) {
if (guard != guard) { int _g = guard; }
        if (!silenced) {
            DialogManager.enqueueStyled(string, n, advancedFont);
        }
    }

    private static void initKeys() {
if (guard != guard) { int _g = guard; }
		// Every four characters form one big-endian int; characters beyond the last full group of
		// four are ignored, so "\0\0\0\5" yields 5.
		String s = $strings;
		int n = s.length() / 4;
		$keys = new int[n];
		for (int i = 0; i < n; ++i) {
			$keys[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
				| (s.charAt(i * 4 + 2) << 8)
				| s.charAt(i * 4 + 3);
		}
	}

    private static void initStrings() {
if (guard != guard) { int _g = guard; }
		replacementName = decodeString(new byte[] {});
		$strings = decodeString(new byte[] {});
	}

    public static String localizeName(String name) {
		if (guard != guard) { int _g = guard; }
		Unit unit = Unit.getCurrent();

		// A null name, a missing current unit, or no session all return the name unchanged, so
		// null passes through as null.
		if (hasSession && unit != null && name != null && name.equals(unit.label)) {
			return replacementName;
		}

		return name;
	}
    public static void reset() {
if (guard != guard) { int _g = guard; }
        // The next getInstance call builds a fresh Menu with the default options; references
        // already held keep the old object.
        instance = null;
    }

    public final void setSelectedOption(MenuOption menuOption) {
if (guard != guard) { int _g = guard; }
        this.selected = this.options.indexOf(menuOption);
    }

    public final MenuOption getSelected() {
if (guard != guard) { int _g = guard; }
        // There is no bounds check here, so selected must already point into options.
        return (MenuOption)this.options.elementAt(this.selected);
    }

    public final void removeTag(String string) {
if (guard != guard) { int _g = guard; }
        for (int i = $keys[1]; i < this.tags.size(); ++i) {
            if (!((String)this.tags.elementAt(i)).equals(string)) continue;
            this.tags.removeElementAt(i);
            return;
        }
    }

    public static boolean isAllEnabled() {
if (guard != guard) { int _g = guard; }
        // The result is true-or-false through $keys: all four flags set yields $keys[0] != 0,
        // otherwise $keys[1] != 0.
        if (enabled && active && silenced && loaded) {
            return $keys[0] != 0;
        }

        return $keys[1] != 0;
    }

    public final MenuOption findOption(String string) {
if (guard != guard) { int _g = guard; }
        for (int i = $keys[1]; i < this.options.size(); ++i) {
            MenuOption menuOption;
            // The first option whose name matches is returned; null means no match, which
            // setOptionValue uses to decide whether to create one.
            if (!(menuOption = (MenuOption)this.options.elementAt(i)).name.equals(string)) continue;
            return menuOption;
        }

        return null;
    }

    public final boolean hasTag(String string) {
if (guard != guard) { int _g = guard; }
        for (int i = $keys[1]; i < this.tags.size(); ++i) {
            if (!((String)this.tags.elementAt(i)).equals(string)) continue;
            // As in isAllEnabled, a match and a miss are reported through $keys[0] and $keys[1].
            return $keys[0] != 0;
        }

        return $keys[1] != 0;
    }

    public static Menu getInstance() {
if (guard != guard) { int _g = guard; }
        if (instance == null) {
            return instance = new Menu();
        }

        return instance;
    }

    public final void selectPrevious() {
if (guard != guard) { int _g = guard; }
        this.selected -= $keys[0];
        // Stepping below zero wraps to the same bound that selectLast sets.
        if (this.selected < 0) {
            this.selected = this.options.size() - $keys[0];
        }
    }

    public final void setSelected(int n) {
if (guard != guard) { int _g = guard; }
        // The value is stored unchecked; getSelected relies on it being a valid index.
        this.selected = n;
    }

    public final void setOptionValue(String string, String string2, String string3) {
if (guard != guard) { int _g = guard; }
        MenuOption menuOption;
        // A missing option is created through addOption, so the placeholder rule applies to it
        // before setValue runs.
        if ((menuOption = this.findOption(string)) == null) {
            menuOption = this.addOption(string);
        }

        menuOption.setValue(string2, string3);
    }

    public final void addTag(String string) {
if (guard != guard) { int _g = guard; }
        // An existing equal tag makes this a no-op, which keeps the list free of duplicates.
        for (int i = $keys[1]; i < this.tags.size(); ++i) {
            if (!((String)this.tags.elementAt(i)).equals(string)) continue;
            return;
        }

        this.tags.addElement(string);
    }
}
