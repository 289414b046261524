/*
 * Keeps one shared menu of SaveEntry items with a movable selection and a duplicate-free list of
 * string tags, along with several global flags. Menu labels come from StringTable arrays, and a
 * private int table decoded in the static block supplies every index, step and constant the
 * methods use. That table must be built before the first instance is created, because field
 * initialisers and the constructor read it. getInstance creates the controller lazily, and
 * resetInstance drops it so the next call rebuilds the default menu. Log calls are passed on to
 * SuggestionManager unless the shared silent flag is set.
 */
package game5;

public final class MenuController {
    public static boolean muted = false;
    /**
     * Text that filterName returns in place of the current unit's label while debugOn is set.
     */
    private static String maskedName;
    private static MenuController instance = null;
    public static boolean active = false;
    public static boolean paused = false;
    public static boolean debugOn = false;
    public static boolean enabled = false;
    /**
     * Ints decoded at class load; every index, step and flag result in this class is read from it.
     */
    private static int[] intTable;
    /**
     * Menu entries in display order; each element is a SaveEntry, and selected indexes into this
     * list.
     */
    public SyncVector items = new SyncVector();
    /**
     * Starts at the table's second value, so the initial selection depends on the decoded table.
     */
    public int selected = intTable[1];
    private static int opCheck = 0;
    private static String stringTable;
    public static boolean visible = false;
    public static boolean silent = false;
    /**
     * Plain strings; addTag keeps each value at most once.
     */
    public SyncVector tags = new SyncVector();

    static {
        // initTable packs stringTable into ints, so initStrings has to fill stringTable first.
        initStrings();
        initTable();
    }

    /**
     * Builds the four default entries, then looks each one up again by its title to append its
     * wrapped text lines.
     */
    public MenuController() {
        this.items.addElement(new SaveEntry(StringTable.firstItemTexts[intTable[1]], intTable[1]));
        this.items.addElement(new SaveEntry(StringTable.secondItemTexts[intTable[1]], intTable[0]));
        this.items.addElement(new SaveEntry(StringTable.thirdItemTexts[intTable[1]], intTable[2]));
        this.items.addElement(new SaveEntry(StringTable.fourthItemTexts[intTable[1]], intTable[3]));
        // findItem returns the first entry whose title matches, so the lines below attach to the
        // entries just added as long as the titles differ.
        SaveEntry saveEntry = findItem(StringTable.thirdItemTexts[intTable[1]]);
        saveEntry.addWrapped(new StringBuilder("").append(StringTable.thirdItemTexts[intTable[0]]).toString());
        saveEntry.addWrapped(new StringBuilder("").append(StringTable.thirdItemTexts[intTable[4]]).toString());
        saveEntry.addWrapped(new StringBuilder("").append(StringTable.thirdItemTexts[intTable[2]]).toString());
        findItem(StringTable.secondItemTexts[intTable[1]]).addWrapped(new StringBuilder("").append(StringTable.secondItemTexts[intTable[0]]).toString());
        findItem(StringTable.fourthItemTexts[intTable[1]]).addWrapped(new StringBuilder("").append(StringTable.fourthItemTexts[intTable[0]]).toString());
        findItem(StringTable.firstItemTexts[intTable[1]]).addWrapped(new StringBuilder("").append(StringTable.firstItemTexts[intTable[0]]).toString());
    }

    /**
     * Appends a new entry at the end of the menu and returns it, so callers can add more content
     * to it.
     */
    public final SaveEntry addItem(String name) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        SaveEntry entry = new SaveEntry(name, intTable[4]);
        // The key-option line is added only when touch input is off.
        if (!MainCanvas.touchEnabled) {
            entry.addWrapped(new StringBuilder("").append(StringTable.keyOptionText).toString());
        }
        this.items.addElement(entry);
        return entry;
    }

    // Decodes an obfuscated string and checks its trailing 16-bit checksum.
    private static String decodeString(byte[] data) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        // The last two bytes are a checksum, so only length minus two bytes are decoded.
        int i = data.length - 2;
        byte[] decoded = new byte[i];
        byte[] key = new byte[]{};
        for (int j = 0; j < i; j++) {
            // Each byte is XORed with (13·index) mod 256 and with a key byte picked by (7·index+3)
            // mod 16, and then a second key byte picked by index mod 16 is subtracted.
            decoded[j] = (byte) ((((data[j] & 255) ^ ((j * 13) & 255)) ^ (key[((j * 7) + 3) & 15] & 255)) - (key[j & 15] & 255));
        }
        int k = 0;
        for (int m = 0; m < i; m++) {
            // Rolling hash h = h·31 + byte, kept to 16 bits; for the bytes 1 and 2 it gives 1·31 +
            // 2 = 33.
            k = ((k * 31) + (decoded[m] & 255)) & 65535;
        }
        // The stored checksum is big-endian, high byte first; on a mismatch the result is an empty
        // string instead of a partly decoded one.
        if (k != (((data[i] & 255) << 8) | (data[i + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, i, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sets enabled, active, silent and muted together; visible, paused and debugOn are left
     * unchanged.
     */
    public static void setFlags(boolean value) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        enabled = value;
        active = value;
        silent = value;
        muted = value;
    }

    public final void selectLast() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        // Points at the last index, measured back from the size by the table step.
        this.selected = this.items.size() - intTable[0];
    }

    /**
     * Moves forward by the table step and wraps to the table's start value once the index passes
     * the last entry.
     */
    public final void selectNext() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        this.selected += intTable[0];
        if (this.selected > this.items.size() - intTable[0]) {
            this.selected = intTable[1];
        }
    }

    /**
     * The name argument is not read; the result is the shared silent flag.
     */
    public static boolean isSilent(String name) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        return silent;
    }

    /**
     * Nothing is recorded while silent is set.
     */
    public static void logMessage(String message) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        if (!silent) {
            SuggestionManager.addEntry(message);
        }
    }

    /**
     * Same silent rule as logMessage, but passes the style and font on.
     */
    public static void logEvent(String message, int style, BitmapFont font) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        if (!silent) {
            SuggestionManager.addStyledEntry(message, style, font);
        }
    }

    // Packs every four characters of the decoded string into one int.
    private static void initTable() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        String str = stringTable;
        // Characters beyond the last full group of four are dropped.
        int i = str.length() / 4;
        intTable = new int[i];
        for (int j = 0; j < i; j++) {
            // Each group of four chars is packed big-endian into one int; for example, the codes
            // 0, 0, 1, 2 give 1·256 + 2 = 258.
            intTable[j] = (str.charAt(j * 4) << 24) | (str.charAt((j * 4) + 1) << 16) | (str.charAt((j * 4) + 2) << 8) | str.charAt((j * 4) + 3);
        }
    }

    private static void initStrings() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        // Each call decodes its own byte array; the two results go into separate fields.
        maskedName = decodeString(new byte[]{});
        stringTable = decodeString(new byte[]{});
    }

    /**
     * Adds a header and body to the entry with this title, creating the entry at the end of the
     * menu if none exists yet.
     */
    public final void setItemValue(String name, String key, String value) {
        SaveEntry saveEntry;
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        SaveEntry found = findItem(name);
        if (found == null) {
            saveEntry = addItem(name);
        } else {
            saveEntry = found;
        }
        saveEntry.addHeaderAndBody(key, value);
    }

    /**
     * Indexes items with selected as it stands, so selected has to be inside the list.
     */
    public final SaveEntry getSelected() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        return (SaveEntry) this.items.elementAt(this.selected);
    }

    /**
     * Removes only the first match and stops; since addTag prevents duplicates, that clears the
     * tag.
     */
    public final void removeTag(String tag) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        for (int i = intTable[1]; i < this.tags.size(); i++) {
            if (((String) this.tags.elementAt(i)).equals(tag)) {
                this.tags.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * The result comes from the table: its first value when all four flags set by setFlags are
     * true, and its second value otherwise.
     */
    public static boolean isAllEnabled() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        if (enabled && active && silent && muted) {
            return intTable[0] != 0;
        }
        return intTable[1] != 0;
    }

    /**
     * Linear search by equals; the true and false results are both derived from the table's first
     * two values.
     */
    public final boolean hasTag(String tag) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        for (int i = intTable[1]; i < this.tags.size(); i++) {
            if (((String) this.tags.elementAt(i)).equals(tag)) {
                return intTable[0] != 0;
            }
        }
        return intTable[1] != 0;
    }

    /**
     * The instance is built on first use, and its constructor is where the default menu is set up.
     */
    public static MenuController getInstance() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        if (instance == null) {
            instance = new MenuController();
        }
        return instance;
    }

    /**
     * Moves back by the table step and wraps to the last index once it falls below zero.
     */
    public final void selectPrevious() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        this.selected -= intTable[0];
        if (this.selected < 0) {
            this.selected = this.items.size() - intTable[0];
        }
    }

    /**
     * The index is stored without a range check.
     */
    public final void setSelected(int index) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        this.selected = index;
    }

    /**
     * Returns the first entry whose title equals name, or null if there is none; setItemValue
     * relies on that null to decide when to create an entry.
     */
    public final SaveEntry findItem(String name) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        for (int i = intTable[1]; i < this.items.size(); i++) {
            SaveEntry entry = (SaveEntry) this.items.elementAt(i);
            if (entry.title.equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * A tag that is already present is ignored, so tags holds each string at most once.
     */
    public final void addTag(String tag) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        for (int i = intTable[1]; i < this.tags.size(); i++) {
            if (((String) this.tags.elementAt(i)).equals(tag)) {
                return;
            }
        }
        this.tags.addElement(tag);
    }

    /**
     * Only when debugOn is set, a unit instance exists, and name equals that unit's label is the
     * name swapped for maskedName; in every other case, null included, name is returned unchanged.
     */
    public static String filterName(String name) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        Unit unit = Unit.getInstance();
        if (!debugOn || unit == null || name == null || !name.equals(unit.label)) {
            return name;
        }
        return maskedName;
    }

    /**
     * Tags, selection and added entries belong to the discarded instance, so the next getInstance
     * starts again from the four defaults.
     */
    public static void resetInstance() {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        instance = null;
    }

    /**
     * The selection becomes whatever indexOf returns for this entry.
     */
    public final void setSelectedItem(SaveEntry entry) {
        if (opCheck != opCheck) {
            int ignored = opCheck;
        }
        this.selected = this.items.indexOf(entry);
    }
}
