/*
 * Keeps a single shared Menu, created on first getInstance and dropped by reset, holding a list of
 * ItemData entries, a wrap-around cursor into that list and a separate list of hidden item names.
 * Static flags control whether text is passed on to SuggestionBox and whether maskName substitutes
 * a fixed label for the current Unit's label. The static initializer decodes the label and
 * constant strings before building intTable, which the constructor and cursor methods read. The
 * constructor adds four labelled entries from StringTable2 and then relabels each one through
 * findItem.
 */
package game17;

public final class Menu {
    /**
     * running, visible, quiet and active are written together by setAllFlags and tested together
     * by isAllEnabled.
     */
    public static boolean running;
    public static boolean visible;
    /**
     * When set, logMessage and sendLog drop their text.
     */
    public static boolean quiet;
    /**
     * Only read by maskName.
     */
    public static boolean debugMode;
    public static boolean active;
    public static boolean ready;
    public static boolean paused;
    private static int guardValue;
    private static String hiddenLabel;
    private static String constantsEncoded;
    private static Menu instance;
    /**
     * Filled in initConstants; cursor steps, loop starts and boolean results all read from it.
     */
    private static int[] intTable;
    public ObjectList items;
    /**
     * Names only, not ItemData; hideItem keeps them free of duplicates.
     */
    public ObjectList hiddenItems;
    /**
     * Index into items; not range-checked by setCursor or getCurrentItem.
     */
    public int cursor;

    static {
        // initStrings must run first because initConstants builds intTable from constantsEncoded.
        initStrings();
        initConstants();
    }

    public Menu() {
        this.items = new ObjectList();
        this.cursor = Menu.intTable[1];
        this.hiddenItems = new ObjectList();
        // Each entry is created with a StringTable2 label and an intTable value as its second
        // argument.
        this.items.addElement(new ItemData(StringTable2.menuLabels[Menu.intTable[1]], Menu.intTable[1]));
        this.items.addElement(new ItemData(StringTable2.cursorLabels[Menu.intTable[1]], Menu.intTable[0]));
        this.items.addElement(new ItemData(StringTable2.previousLabels[Menu.intTable[1]], Menu.intTable[2]));
        this.items.addElement(new ItemData(StringTable2.endLabels[Menu.intTable[1]], Menu.intTable[3]));
        // findItem matches on the ItemData name, so each lookup passes the same string the entry
        // was created with.
        final ItemData item = this.findItem(StringTable2.previousLabels[Menu.intTable[1]]);
        // Three setLabel calls in a row on one entry; the final state depends on how
        // ItemData.setLabel stores labels.
        item.setLabel("" + StringTable2.previousLabels[Menu.intTable[0]]);
        item.setLabel("" + StringTable2.previousLabels[Menu.intTable[4]]);
        item.setLabel("" + StringTable2.previousLabels[Menu.intTable[2]]);
        this.findItem(StringTable2.cursorLabels[Menu.intTable[1]]).setLabel("" + StringTable2.cursorLabels[Menu.intTable[0]]);
        this.findItem(StringTable2.endLabels[Menu.intTable[1]]).setLabel("" + StringTable2.endLabels[Menu.intTable[0]]);
        this.findItem(StringTable2.menuLabels[Menu.intTable[1]]).setLabel("" + StringTable2.menuLabels[Menu.intTable[0]]);
    }

    /**
     * Appends to the end of items and leaves the cursor where it is.
     */
    public final ItemData addItem(final String name) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        final ItemData itemData = new ItemData(name, Menu.intTable[4]);
        // The hint text is only attached while Clock.hintsShown is false.
        if (!Clock.hintsShown) {
            itemData.setLabel("" + StringTable2.hintText);
        }
        this.items.addElement(itemData);
        return itemData;
    }

    // Decodes an obfuscated byte array; the last two bytes hold a checksum of the result.
    private static String decodeLabels(final byte[] src) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Same scheme as MapSection.decodeString: the last two bytes are a big-endian 16-bit
        // checksum, and a mismatch or UTF-8 failure gives an empty string.
        final byte[] decoded = new byte[src.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)((((src[i] & 0xFF) ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((src[decoded.length] & 0xFF) << 8 | (src[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * debugMode, ready and paused are left unchanged.
     */
    public static void setAllFlags(final boolean b) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        Menu.quiet = b;
        Menu.visible = b;
        Menu.active = b;
        Menu.running = b;
    }

    public final void moveCursorToEnd() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Uses the same index as the wrap target in moveCursorPrevious.
        this.cursor = this.items.size() - Menu.intTable[0];
    }

    public final void moveCursorNext() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        this.cursor += Menu.intTable[0];
        // Past the last allowed index the cursor wraps to intTable[1], so repeated calls cycle
        // through the list.
        if (this.cursor > this.items.size() - Menu.intTable[0]) {
            this.cursor = Menu.intTable[1];
        }
    }

    /**
     * The argument is ignored; only the quiet flag decides the result.
     */
    public static boolean isQuiet(final String s) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        return Menu.quiet;
    }

    public static void logMessage(final String s) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        if (!Menu.quiet) {
            SuggestionBox.recordPlain(s);
        }
    }

    public static void sendLog(final String s, final int style, final BitmapFont bitmapFont) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Forwards the style and font unchanged, only while quiet is false.
        if (!Menu.quiet) {
            SuggestionBox.recordWithStyle(s, style, bitmapFont);
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initConstants() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        final String constantsEncoded = Menu.constantsEncoded;
        // Four characters per int, as in MapSection.initIntTable; leftover characters are ignored.
        Menu.intTable = new int[constantsEncoded.length() / 4];
        for (int i = 0; i < Menu.intTable.length; ++i) {
            Menu.intTable[i] = (constantsEncoded.charAt(i * 4) << 24 | constantsEncoded.charAt(i * 4 + 1) << 16 | constantsEncoded.charAt(i * 4 + 2) << 8 | constantsEncoded.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        Menu.hiddenLabel = decodeLabels(new byte[] {});
        Menu.constantsEncoded = decodeLabels(new byte[] {});
    }

    /**
     * Creates the entry through addItem when no item has that name, so setProperty always has an
     * item to act on.
     */
    public final void setItemProperty(final String name, final String key, final String value) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        ItemData itemData;
        if ((itemData = this.findItem(name)) == null) {
            itemData = this.addItem(name);
        }
        itemData.setProperty(key, value);
    }

    public final ItemData getCurrentItem() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        return (ItemData)this.items.elementAt(this.cursor);
    }

    public final void removeHidden(final String name) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Removes only the first match; hideItem never stores a name twice, so one removal is
        // enough.
        for (int i = Menu.intTable[1]; i < this.hiddenItems.size(); ++i) {
            if (((String)this.hiddenItems.elementAt(i)).equals(name)) {
                this.hiddenItems.removeElementAt(i);
                return;
            }
        }
    }

    public static boolean isAllEnabled() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // All four flags must be set for the intTable[0] result; any one cleared gives the
        // intTable[1] result.
        if (Menu.running && Menu.active && Menu.quiet && Menu.visible) {
            return Menu.intTable[0] != 0;
        }
        return Menu.intTable[1] != 0;
    }

    public final boolean isHidden(final String name) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        for (int i = Menu.intTable[1]; i < this.hiddenItems.size(); ++i) {
            if (((String)this.hiddenItems.elementAt(i)).equals(name)) {
                return Menu.intTable[0] != 0;
            }
        }
        return Menu.intTable[1] != 0;
    }

    /**
     * Lazily creates the shared instance; after reset the next call builds a fresh Menu with the
     * four default entries and an empty hidden list.
     */
    public static Menu getInstance() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        if (Menu.instance == null) {
            return Menu.instance = new Menu();
        }
        return Menu.instance;
    }

    public final void moveCursorPrevious() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        this.cursor -= Menu.intTable[0];
        // Below zero the cursor wraps to the same end index that moveCursorToEnd uses.
        if (this.cursor < 0) {
            this.cursor = this.items.size() - Menu.intTable[0];
        }
    }

    public final void setCursor(final int cursor) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        this.cursor = cursor;
    }

    public final ItemData findItem(final String name) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Linear scan returning the first entry whose name equals the argument, or null when none
        // does.
        for (int i = Menu.intTable[1]; i < this.items.size(); ++i) {
            final ItemData itemData;
            if ((itemData = (ItemData)this.items.elementAt(i)).name.equals(name)) {
                return itemData;
            }
        }
        return null;
    }

    public final void hideItem(final String name) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        for (int i = Menu.intTable[1]; i < this.hiddenItems.size(); ++i) {
            if (((String)this.hiddenItems.elementAt(i)).equals(name)) {
                return;
            }
        }
        this.hiddenItems.addElement(name);
    }

    /**
     * Replaces the name with hiddenLabel only when debugMode is on, a Unit instance exists and the
     * name equals its label; every other input, including null, is returned unchanged.
     */
    public static String maskName(final String s) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        final Unit instance = Unit.getInstance();
        if (Menu.debugMode && instance != null && s != null && s.equals(instance.label)) {
            return Menu.hiddenLabel;
        }
        return s;
    }

    public static void reset() {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Drops the shared Menu so its items, hidden names and cursor are lost.
        Menu.instance = null;
    }

    public final void setCurrentItem(final ItemData data) {
        if (Menu.guardValue != Menu.guardValue) {
            final int guard = Menu.guardValue;
        }
        // Looks the entry up by identity in items, so it has to be an element that is already in
        // the list.
        this.cursor = this.items.indexOf(data);
    }
}
