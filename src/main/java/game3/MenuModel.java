/*
 * Holds a menu as an ordered list of MenuItem entries with a cursor index, a list of unique string
 * flags, and a set of global static switches that gate message logging and name masking.
 * getInstance creates one shared instance lazily, and clearInstance drops it. The constructor adds
 * four items from StringTable label arrays, then finds each one again by name to attach its
 * options, so findItem must match those exact label strings. Class initialization decodes two
 * strings and then unpacks numericConstants, which the constructor and every cursor and search
 * method read.
 */
package game3;

public final class MenuModel {
    /**
     * Ordered MenuItem list; index points into it, and findItem, putEntry and setCurrent search it
     * by name or by item.
     */
    public SyncVector items;
    /**
     * Cursor into items; setIndex stores any value unchecked, so callers must keep it within 0 to
     * items.size()-1 before calling getCurrent.
     */
    public int index;
    /**
     * When true, logMessage and logEvent drop their text instead of handing it to MessageTicker2.
     */
    public static boolean silent;
    public static boolean initialized;
    public static boolean optionFlag;
    /**
     * String flags, kept free of duplicates by addFlag; hasFlag and removeFlag compare with
     * equals.
     */
    public SyncVector flags;
    public static boolean musicOn;
    private static MenuModel instance;
    public static boolean debugMode;
    public static boolean verbose;
    public static boolean vibrate;
    /**
     * Decoded when the class loads; censorName returns it in place of a matching unit name.
     */
    private static String maskedName;
    private static String constantsSource;
    /**
     * Unpacked from constantsSource by initConstants; entries 0 to 4 serve as loop starts, steps,
     * label positions and item values throughout the class.
     */
    private static int[] numericConstants;
    private static int opaqueToken;

    /**
     * Each of the four items gets a label from one StringTable array and a value from
     * numericConstants. findItem then fetches it back by that same label to receive options: three
     * for volume, one each for the others. The findItem results are used without a null check, so
     * the labels must match.
     */
    public MenuModel() {
        items = new SyncVector();
        index = numericConstants[1];
        flags = new SyncVector();
        items.addElement(new MenuItem(StringTable.vibrationLabels[numericConstants[1]], numericConstants[1]));
        items.addElement(new MenuItem(StringTable.musicLabels[numericConstants[1]], numericConstants[0]));
        items.addElement(new MenuItem(StringTable.volumeLabels[numericConstants[1]], numericConstants[2]));
        items.addElement(new MenuItem(StringTable.vibrationInfoLabels[numericConstants[1]], numericConstants[3]));
        MenuItem volumeItem = findItem(StringTable.volumeLabels[numericConstants[1]]);
        volumeItem.addOption(String.valueOf(StringTable.volumeLabels[numericConstants[0]]));
        volumeItem.addOption(String.valueOf(StringTable.volumeLabels[numericConstants[4]]));
        volumeItem.addOption(String.valueOf(StringTable.volumeLabels[numericConstants[2]]));
        MenuItem musicItem = findItem(StringTable.musicLabels[numericConstants[1]]);
        musicItem.addOption(String.valueOf(StringTable.musicLabels[numericConstants[0]]));
        MenuItem vibInfoItem = findItem(StringTable.vibrationInfoLabels[numericConstants[1]]);
        vibInfoItem.addOption(String.valueOf(StringTable.vibrationInfoLabels[numericConstants[0]]));
        MenuItem vibOnItem = findItem(StringTable.vibrationLabels[numericConstants[1]]);
        vibOnItem.addOption(String.valueOf(StringTable.vibrationLabels[numericConstants[0]]));
    }

    /**
     * Builds an item with the value numericConstants[4] and attaches the default option text
     * unless Config.hideDefaultOption is set. The item is appended at the end, so existing cursor
     * positions stay valid.
     */
    public final MenuItem addItem(String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        final MenuItem item = new MenuItem(s, numericConstants[4]);
        if (!Config.hideDefaultOption) {
            item.addOption(new StringBuilder().append(StringTable.defaultOption).toString());
        }
        this.items.addElement(item);
        return item;
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(final byte[] array) {
        final int n;
        // n is the payload length, which leaves out the two trailing checksum bytes.
        final byte[] array2 = new byte[n = array.length - 2];
        final byte[] array3 = new byte[0];
        for (int i = 0; i < n; ++i) {
            final int index = i;
            // Each byte is XORed with a position term i*13 and an array3 entry picked by (i*7+3)
            // masked to four bits. The array3 entry picked by i masked to four bits is then
            // subtracted, and every step is kept to 8 bits.
            array2[index] = (byte)((array[i] & 0xFF ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            // The checksum is a base-31 rolling hash over the decoded bytes, cut to 16 bits at
            // each step; for decoded bytes 1 and 2 it runs 1, then 1*31+2 = 33.
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // The stored checksum is read big-endian from the trailer, so a sum of 33 must appear as
        // bytes 0x00 then 0x21.
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Sets the four switches that isAllEnabled tests to one value; verbose, optionFlag and
     * initialized stay as they were.
     */
    public static void setAll(final boolean musicOn) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        MenuModel.musicOn = musicOn;
        MenuModel.silent = musicOn;
        MenuModel.vibrate = musicOn;
        MenuModel.debugMode = musicOn;
    }

    public final void moveToLast() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Puts the cursor at items.size() minus numericConstants[0], the same position that
        // movePrevious wraps to.
        this.index = this.items.size() - numericConstants[0];
    }

    public final void moveNext() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        this.index += numericConstants[0];
        // Stepping past the position that moveToLast uses wraps the cursor back to
        // numericConstants[1], the value the constructor starts with.
        if (this.index > this.items.size() - numericConstants[0]) {
            this.index = numericConstants[1];
        }
    }

    /**
     * The argument is ignored; the result is just the shared silent switch.
     */
    public static boolean isSilent(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        return MenuModel.silent;
    }

    public static void logMessage(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        if (!MenuModel.silent) {
            game3.MessageTicker2.enqueue(s);
        }
    }

    public static void logEvent(final String s, final int n, final Font font) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        if (!MenuModel.silent) {
            game3.MessageTicker2.enqueueStyled(s, n, font);
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        final String constantsSource = MenuModel.constantsSource;
        // The integer division drops any trailing chars left over beyond a multiple of four.
        final int n = constantsSource.length() / 4;
        MenuModel.numericConstants = new int[n];
        for (int i = 0; i < n; ++i) {
            // Chars fill the int from the most significant byte down, so char codes 0, 0, 1, 2
            // pack to 1*256 + 2 = 258.
            MenuModel.numericConstants[i] = ((constantsSource.charAt(i * 4) << 24) | (constantsSource.charAt(i * 4 + 1) << 16) | (constantsSource.charAt(i * 4 + 2) << 8) | constantsSource.charAt(i * 4 + 3));
        }
    }

    private static void initStatics() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Both strings are decoded here, so initConstants, which the static block runs next, can
        // read constantsSource.
        MenuModel.maskedName = decodeString(new byte[0]);
        MenuModel.constantsSource = decodeString(new byte[0]);
    }

    public final void putEntry(String s, String s2, String s3) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        MenuItem item;
        // Creates the item through addItem when the name is missing, so repeated calls with one
        // name add entries to a single item.
        if ((item = findItem(s)) == null) {
            item = this.addItem(s);
        }
        item.addEntry(s2, s3);
    }

    public final MenuItem getCurrent() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        return (MenuItem)this.items.elementAt(this.index);
    }

    public final void removeFlag(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Removes only the first equal flag and returns; addFlag keeps flags unique, so one match
        // covers it.
        for (int i = numericConstants[1]; i < this.flags.size(); ++i) {
            if (((String)this.flags.elementAt(i)).equals(s)) {
                this.flags.removeElementAt(i);
                return;
            }
        }
    }

    public static boolean isAllEnabled() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // The result is the truth of numericConstants[0] when all four switches are set and of
        // numericConstants[1] otherwise, so it rests on those values as well as on the switches.
        if (MenuModel.musicOn && MenuModel.vibrate && MenuModel.silent && MenuModel.debugMode) {
            return numericConstants[0] != 0;
        }
        return numericConstants[1] != 0;
    }

    public final boolean hasFlag(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Gives the truth of numericConstants[0] on the first equal flag and of
        // numericConstants[1] after a full scan without a match.
        for (int i = numericConstants[1]; i < this.flags.size(); ++i) {
            if (((String)this.flags.elementAt(i)).equals(s)) {
                return numericConstants[0] != 0;
            }
        }
        return numericConstants[1] != 0;
    }

    public static MenuModel getInstance() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Builds a new model on the first call and on the first call after clearInstance; later
        // calls return that same object.
        if (MenuModel.instance == null) {
            return MenuModel.instance = new MenuModel();
        }
        return MenuModel.instance;
    }

    public final void movePrevious() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Stepping below zero wraps to the same last position that moveToLast uses.
        this.index -= numericConstants[0];
        if (this.index < 0) {
            this.index = this.items.size() - numericConstants[0];
        }
    }

    public final void setIndex(final int index) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        this.index = index;
    }

    public final MenuItem findItem(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // A linear scan that compares each item's name with equals and returns the first match, or
        // null when there is none.
        for (int i = numericConstants[1]; i < this.items.size(); ++i) {
            MenuItem item;
            if ((item = (MenuItem)this.items.elementAt(i)).name.equals(s)) {
                return item;
            }
        }
        return null;
    }

    public final void addFlag(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // Returns early when an equal string is already present, which keeps flags free of
        // duplicates.
        for (int i = numericConstants[1]; i < this.flags.size(); ++i) {
            if (((String)this.flags.elementAt(i)).equals(s)) {
                return;
            }
        }
        this.flags.addElement(s);
    }

    public static String censorName(final String s) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        final Unit unit = Unit.getInstance();
        // Masks only when verbose is on, a Unit instance exists, and the name equals that unit's
        // name; any other input, null included, is returned unchanged.
        if (MenuModel.verbose && unit != null && s != null && s.equals(unit.name)) {
            return MenuModel.maskedName;
        }
        return s;
    }

    public static void clearInstance() {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // The next getInstance call builds a fresh model with the four default items.
        MenuModel.instance = null;
    }

    public final void setCurrent(final MenuItem item) {
        if (opaqueToken != opaqueToken) {
            opaqueToken = opaqueToken;
        }
        // The cursor takes whatever position items.indexOf reports for this item.
        this.index = this.items.indexOf(item);
    }

    static {
        // initStatics must run before initConstants, which reads constantsSource, and both must
        // finish before any constructor or cursor method reads numericConstants.
        initStatics();
        initConstants();
    }
}
