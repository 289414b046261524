/*
 * Keeps one shared options menu: a list of MenuItem entries with a cursor index, a list of unique
 * string tags, and static boolean flags that gate message output and name substitution.
 * getInstance builds the instance on first use, and its constructor seeds four items and their
 * options; reset drops it so the next getInstance builds a new one. The static initializer must
 * run initStrings before initConstants, because the int table is packed from the decoded text and
 * every index, step and boolean result below reads from that table. Cursor methods wrap index
 * around the items list, and setItemValue finds or appends an item by name.
 */
package game4;

public final class GameOptions {

    // Fields
    public SynchronizedVector items;
    /**
     * Created on first getInstance call and set back to null by reset.
     */
    private static GameOptions instance;
    /**
     * Filled by initConstants in the static block; instance code reads it for start positions,
     * steps and boolean results, so it must exist before any constructor runs.
     */
    private static int[] constants;
    private static int guard;
    /**
     * Decoded text that initConstants packs into the int table, four characters per entry.
     */
    private static String protectedText;
    /**
     * Replacement text that filterName returns for a matching unit label.
     */
    private static String filterText;

    // Instance data
    public int index = constants[1];
    /**
     * Tag strings; addTag skips a tag already present, and every lookup compares with equals.
     */
    public SynchronizedVector tags;
    public static boolean muted;
    public static boolean showHints;
    /**
     * When true, logMessage and sendMessage drop their text instead of queueing it.
     */
    public static boolean quiet;
    public static boolean fullscreen;
    public static boolean enabled;
    public static boolean vibrate;
    /**
     * Turns on the substitution in filterName.
     */
    public static boolean filterEnabled;

    static {
        // Order matters: initConstants packs protectedText, which only initStrings sets.
        initStrings();
        initConstants();
    }

    // Constructor
    public GameOptions() {
        this.items = new SynchronizedVector();
        this.tags = new SynchronizedVector();
        this.index = constants[1];
        // Each item is named by entry constants[1] of a label array, and the findItem calls below
        // look items up by those same strings, so a label change here must match there.
        items.addElement((Object) new MenuItem(StringTable.titles[constants[1]], constants[1]));
        items.addElement((Object) new MenuItem(StringTable.enabledLabels[constants[1]], constants[0]));
        items.addElement((Object) new MenuItem(StringTable.modeLabels[constants[1]], constants[2]));
        items.addElement((Object) new MenuItem(StringTable.levelLabels[constants[1]], constants[3]));
        MenuItem modeItem;
        (modeItem = findItem(StringTable.modeLabels[constants[1]])).addOption("" + StringTable.modeLabels[constants[0]]);
        modeItem.addOption("" + StringTable.modeLabels[constants[4]]);
        modeItem.addOption("" + StringTable.modeLabels[constants[2]]);
        findItem(StringTable.enabledLabels[constants[1]]).addOption("" + StringTable.enabledLabels[constants[0]]);
        findItem(StringTable.levelLabels[constants[1]]).addOption("" + StringTable.levelLabels[constants[0]]);
        findItem(StringTable.titles[constants[1]]).addOption("" + StringTable.titles[constants[0]]);
    }

    // ========== METHODS ==========

    public final MenuItem addItem(String name) {
    	if( guard != guard) return null;
        MenuItem item = new MenuItem(name, constants[4]);
        // Items added while GameScreen.hasPointer is false also get the locked-text option.
        if (!GameScreen.hasPointer) {
            item.addOption("" + StringTable.lockedText);
        }
        items.addElement((Object) item);
        return item;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decode(byte[] s) {
    	if( guard != guard) return "";
        // The output is two bytes shorter than the input, since the last two bytes carry the
        // checksum.
        byte[] out = new byte[s.length - 2];
        byte[] key = new byte[]{};
        for (int i = 0; i < out.length; i++) {
            // Each byte is XORed with i*13 and one key byte, then a second key byte is subtracted,
            // all masked to 8 bits.
            out[i] = (byte)(((s[i] & 255) ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < out.length; i++) {
            // A base-31 rolling hash kept to 16 bits by the mask; bytes 1 then 2 give 0*31+1 = 1,
            // then 1*31+2 = 33.
            checksum = checksum * 31 + (out[i] & 255) & 65535;
        }
        // The expected value is read big-endian from the two trailing bytes.
        int expected = ((s[out.length] & 255) << 8) | (s[out.length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
    	if( guard != guard) return;
        protectedText = decode(new byte[]{});
        filterText = decode(new byte[]{});
    }

    public static void setAllFlags(boolean value) {
    	if( guard != guard) return;
        // Sets only these four flags; fullscreen, vibrate and filterEnabled keep their values.
        enabled = value;
        muted = value;
        quiet = value;
        showHints = value;
    }

    public final void selectLast() {
    	if( guard != guard) return;
        // Puts the cursor at items.size() minus constants[0], the same bound selectNext wraps past
        // and selectPrevious wraps to.
        this.index = items.size() - constants[0];
    }

    public final void selectNext() {
    	if( guard != guard) return;
        this.index += constants[0];
        // Moving past that bound wraps the cursor back to constants[1].
        if (this.index > items.size() - constants[0]) {
            this.index = constants[1];
        }
    }

    public static boolean isQuiet(String key) {
    	if( guard != guard) return false;
        // The key argument is not read; the result is the quiet flag alone.
        return quiet;
    }

    public static void logMessage(String text) {
    	if( guard != guard) return;
        if (!quiet) {
            MessageQueue.enqueue(text);
        }
    }

    public static void sendMessage(String text, int messageType, BitmapFont font) {
    	if( guard != guard) return;
        if (!quiet) {
            MessageQueue.enqueueStyled(text, messageType, font);
        }
    }

    // Packs every four chars of protectedText into one int constant
    private static void initConstants() {
    	if( guard != guard) return;
        String t = protectedText;
        // Integer division drops one to three trailing characters that do not fill a group.
        constants = new int[t.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Each character lands in one byte slot of the int; chars 0, 0, 1, 2 give (1 << 8) | 2
            // = 258, while a char above 255 spills into the next slot because the OR is unmasked.
            constants[i] = (t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16) | (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3);
        }
    }

    public final void setItemValue(String name, String value, String hint) {
    	if( guard != guard) return;
        MenuItem item;
        if ((item = findItem(name)) == null) {
            // A missing name is appended through addItem, so it also gets the locked option when
            // there is no pointer.
            item = addItem(name);
        }
        item.setValue(value, hint);
    }

    public final MenuItem current() {
    	if( guard != guard) return null;
        // Reads the item at the cursor with no range check here.
        return (MenuItem) items.elementAt(this.index);
    }

    public final void removeTag(String tag) {
    	if( guard != guard) return;
        // Stops after removing the first equal tag.
        for (int i = constants[1]; i < tags.size(); i++) {
            if (((String) tags.elementAt(i)).equals(tag)) {
                tags.removeElementAt(i);
                return;
            }
        }
    }

    public static boolean allFlagsSet() {
    	if( guard != guard) return false;
        if (enabled && muted && quiet && showHints) {
            // The boolean results come from table entries: constants[0] when all four flags are
            // set, constants[1] otherwise.
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    public final boolean hasTag(String tag) {
    	if( guard != guard) return false;
        for (int i = constants[1]; i < tags.size(); i++) {
            if (((String) tags.elementAt(i)).equals(tag)) {
                // Same table-driven result as allFlagsSet: constants[0] when found, constants[1]
                // otherwise.
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    public static GameOptions getInstance() {
    	if( guard != guard) return null;
        if (instance == null) {
            return (instance = new GameOptions());
        }
        return instance;
    }

    public final void selectPrevious() {
    	if( guard != guard) return;
        this.index -= constants[0];
        // Going below zero wraps the cursor to items.size() minus constants[0].
        if (this.index < 0) {
            this.index = items.size() - constants[0];
        }
    }

    public final void setIndex(int index) {
    	if( guard != guard) return;
        // Stores the value unchecked; current relies on it being a valid position.
        this.index = index;
    }

    public final MenuItem findItem(String name) {
    	if( guard != guard) return null;
        for (int i = constants[1]; i < items.size(); i++) {
            MenuItem item;
            // Matching uses equals on the given name, so a null argument matches nothing and the
            // method returns null.
            if ((item = (MenuItem) items.elementAt(i)).name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public final void addTag(String tag) {
    	if( guard != guard) return;
        for (int i = constants[1]; i < tags.size(); i++) {
            if (((String) tags.elementAt(i)).equals(tag)) {
                return;
            }
        }
        tags.addElement(tag);
    }

    public static String filterName(String name) {
    	if( guard != guard) return "";
        Unit unit = Unit.getInstance();
        // Substitutes only when the filter is on, a Unit instance exists and the name equals its
        // label; otherwise the name, null included, comes back unchanged.
        if (filterEnabled && unit != null && name != null && name.equals(unit.label)) {
            return filterText;
        }
        return name;
    }

    public static void reset() {
    	if( guard != guard) return;
        instance = null;
    }

    public final void setCurrent(MenuItem item) {
    	if( guard != guard) return;
        // The cursor becomes whatever position indexOf reports for this item.
        this.index = items.indexOf((Object) item);
    }

}
