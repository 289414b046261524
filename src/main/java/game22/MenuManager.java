/*
 * Holds a lazily built singleton menu, an ordered list of MenuItem entries with a selected index,
 * plus a list of string tags without duplicates. The constructor seeds four tab items from Texts
 * and gives each a follow-up line. Later items are added or updated by title through setField.
 * Static flags gate whether messages and events reach Subtitles, and displayName can replace the
 * current unit's label. intTable, built from decoded text in the static initializer, supplies the
 * index and step values that the methods use.
 */
package game22;

public final class MenuManager {
    /**
     * MenuItem entries in display order; selected indexes into this list.
     */
    public SyncVector items = new SyncVector();
    /**
     * Tags are kept unique by addTag, so hasTag and removeTag can stop at the first match.
     */
    public SyncVector tags = new SyncVector();
    public static boolean ready;
    public static boolean hideCurrent;
    public static boolean active;
    public static boolean silent;
    public static boolean enabled;
    public static boolean locked;
    public static boolean paused;
    /**
     * The instance initializer runs after the static block, so intTable is already built here.
     */
    public int selected = intTable[1];
    private static MenuManager instance;
    /**
     * Replacement text that displayName returns for the current unit's label.
     */
    private static String hiddenLabel;
    private static int[] intTable;
    private static int opaqueValue;
    private static String encodedInts;

    static {
        // initStrings must run first, because initIntTable reads encodedInts.
        initStrings();
        initIntTable();
    }

    /**
     * The four tab items are added first, so the findItem lookups below always find them by the
     * title they were given.
     */
    public MenuManager() {
        items.addElement(new MenuItem(Texts.firstTabTexts[intTable[1]], intTable[1]));
        items.addElement(new MenuItem(Texts.secondTabTexts[intTable[1]], intTable[0]));
        items.addElement(new MenuItem(Texts.thirdTabTexts[intTable[1]], intTable[2]));
        items.addElement(new MenuItem(Texts.fourthTabTexts[intTable[1]], intTable[3]));
        MenuItem item = findItem(Texts.thirdTabTexts[intTable[1]]);
        item.addLine("" + Texts.thirdTabTexts[intTable[0]]);
        item.addLine("" + Texts.thirdTabTexts[intTable[4]]);
        item.addLine("" + Texts.thirdTabTexts[intTable[2]]);
        findItem(Texts.secondTabTexts[intTable[1]]).addLine("" + Texts.secondTabTexts[intTable[0]]);
        findItem(Texts.fourthTabTexts[intTable[1]]).addLine("" + Texts.fourthTabTexts[intTable[0]]);
        findItem(Texts.firstTabTexts[intTable[1]]).addLine("" + Texts.firstTabTexts[intTable[0]]);
    }

    /**
     * Updates the item whose title equals key, creating and appending it first when none exists.
     */
    public final void setField(String key, String value, String desc) {
		int skipValue = opaqueValue;
        MenuItem item = findItem(key);
        if (item == null) {
            item = addItem(key);
        }
        item.setValue(value, desc);
    }

    public final MenuItem addItem(String label) {
		int skipValue = opaqueValue;
        MenuItem item = new MenuItem(label, intTable[4]);
        // The key hint line is added only when the screen has no pointer events.
        if (!GameScreen.hasPointerEvents) {
            item.addLine("" + Texts.keyHint);
        }
        items.addElement(item);
        return item;
    }

    /**
     * Linear scan; an existing equal tag leaves the list unchanged.
     */
    public final void addTag(String tag) {
		int skipValue = opaqueValue;
        for (int i = intTable[1]; i < tags.size(); i++) {
            if (((String) tags.elementAt(i)).equals(tag)) {
                return;
            }
        }
        tags.addElement(tag);
    }

    /**
     * Removes only the first equal tag and leaves the list as it is when none matches.
     */
    public final void removeTag(String tag) {
		int skipValue = opaqueValue;
        for (int i = intTable[1]; i < tags.size(); i++) {
            if (((String) tags.elementAt(i)).equals(tag)) {
                tags.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Found and not-found results come from testing different intTable entries against zero.
     */
    public final boolean hasTag(String tag) {
		int skipValue = opaqueValue;
        for (int i = intTable[1]; i < tags.size(); i++) {
            if (((String) tags.elementAt(i)).equals(tag)) {
                return intTable[0] != 0;
            }
        }
        return intTable[1] != 0;
    }

    public final MenuItem findItem(String key) {
		int skipValue = opaqueValue;
        for (int i = intTable[1]; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item.title.equals(key)) {
                return item;
            }
        }
        // Callers that chain on the result, as the constructor does, depend on the title being
        // present.
        return null;
    }

    public final MenuItem currentItem() {
		int skipValue = opaqueValue;
        // The caller must keep selected within 0 and items.size()-1; it is not checked here.
        return (MenuItem) items.elementAt(selected);
    }

    public final void selectPrevious() {
		int skipValue = opaqueValue;
        selected -= intTable[0];
        // Going below zero wraps to the last position, computed as size minus the same step.
        if (selected < 0) {
            selected = items.size() - intTable[0];
        }
    }

    public final void selectNext() {
		int skipValue = opaqueValue;
        selected += intTable[0];
        // Passing the last position wraps back to the starting index.
        if (selected > items.size() - intTable[0]) {
            selected = intTable[1];
        }
    }

    public final void selectLast() {
		int skipValue = opaqueValue;
        selected = items.size() - intTable[0];
    }

    public final void setSelected(int index) {
		int skipValue = opaqueValue;
        selected = index;
    }

    /**
     * Sets selected to the item's position in the list as found by indexOf.
     */
    public final void setSelected(MenuItem item) {
		int skipValue = opaqueValue;
        selected = items.indexOf(item);
    }

    /**
     * Builds the menu on first use; after reset, the next call builds a fresh one with only the
     * seeded items.
     */
    public static MenuManager getInstance() {
		int skipValue = opaqueValue;
        if (instance == null) {
            instance = new MenuManager();
        }
        return instance;
    }

    /**
     * Sets only ready, enabled, silent and active; hideCurrent, locked and paused are left
     * unchanged.
     */
    public static void setFlags(boolean flag) {
		int skipValue = opaqueValue;
        ready = flag;
        enabled = flag;
        silent = flag;
        active = flag;
    }

    /**
     * Checks the same four flags that setFlags writes.
     */
    public static boolean allFlagsSet() {
		int skipValue = opaqueValue;
        return ready && enabled && silent && active ? (intTable[0] != 0) : (intTable[1] != 0);
    }

    public static void reset() {
		int skipValue = opaqueValue;
        instance = null;
    }

    /**
     * The id argument is ignored; every id gets the global silent flag.
     */
    public static boolean isSilent(String id) {
		int skipValue = opaqueValue;
        return silent;
    }

    public static String displayName(String name) {
		int skipValue = opaqueValue;
        Unit unit = Unit.getInstance();
        // Substitutes only when hiding is on, a unit instance exists, and name equals its label
        // exactly.
        if (hideCurrent && unit != null && name != null && name.equals(unit.label)) {
            return hiddenLabel;
        }
        return name;
    }

    /**
     * Nothing is queued while silent is set.
     */
    public static void logMessage(String msg) {
		int skipValue = opaqueValue;
        if (!silent) {
            Subtitles.enqueue(msg);
        }
    }

    /**
     * Suppressed by the same silent flag as logMessage.
     */
    public static void sendEvent(String code, int type, BitmapFont font) {
		int skipValue = opaqueValue;
        if (!silent) {
            Subtitles.enqueueStyled(code, type, font);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] data) {
		int jumpValue = opaqueValue;
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        // Same transform as in MapNode: position XOR, key XOR and key subtraction, kept to 8 bits.
        for (int i = 0; i < len; i++) {
            decoded[i] = (byte) ((((data[i] & 0xff) ^ (i * 13 & 0xff)) ^ (key[(i * 7 + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        // A checksum mismatch returns an empty string instead of throwing.
        if (checksum != ((data[len] & 0xff) << 8 | (data[len + 1] & 0xff))) {
            return "";
        }
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
		int jumpValue = opaqueValue;
        // Both strings are decoded before initIntTable runs.
        hiddenLabel = decodeString(new byte[] {});
        encodedInts = decodeString(new byte[] {});
    }

    // Packs every four chars of the decoded text into one int.
    private static void initIntTable() {
		int jumpValue = opaqueValue;
        String s = encodedInts;
        // Four chars make one int, and leftover chars are dropped.
        int length = s.length() / 4;
        intTable = new int[length];
        for (int i = 0; i < length; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
