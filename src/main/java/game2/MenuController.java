/*
 * Keeps one shared menu model: a list of MenuItem entries with a cursor index into it, plus a list
 * of marked id strings. getInstance builds the model on first use and reset drops it. Static
 * flags, set together by setFlags, decide whether logMessage and sendMessage forward text to
 * MessageLog, and selfMasked lets maskName swap the current Unit's display name for a decoded
 * string. The static block must decode the strings before initConstants runs, because every index,
 * step and boolean result below is read from the constants table built from constantsSource.
 */
package game2;

public final class MenuController {
    private static int opGuard;
    /**
     * Filled once in the static block from constantsSource; the constructor reads up to
     * constants[4], so the table must hold at least five entries before any instance is built.
     */
    private static int[] constants;
    public static boolean active;
    public static boolean selfMasked;
    public static boolean paused;
    public static boolean muted;
    private static String maskedName;
    private static String constantsSource;
    public static boolean enabled;
    public static boolean ready;
    public static boolean visible;
    /**
     * Holds marked id strings with no duplicates; mark, unmark and isMarked scan it linearly using
     * equals.
     */
    public SyncVector selected;
    /**
     * Cursor into items that currentItem reads; setIndex and selectItem store their value without
     * a range check, so keeping it inside items is up to the caller.
     */
    public int index;
    public SyncVector items;
    /**
     * Stays the same object until reset clears it; the next getInstance then builds a fresh menu
     * with its default items.
     */
    private static MenuController instance;

    static {
        // Order matters: initConstants parses constantsSource, which initStrings assigns.
        initStrings();
        initConstants();
    }

    /**
     * Adds four default items, each labelled from entry constants[1] of one StringTable label
     * array and given its own constants value, then looks each up by that label again to apply
     * more text from other entries of the same array.
     */
    public MenuController() {
        this.selected = new SyncVector();
        this.items = new SyncVector();
        this.index = constants[1];
        this.items.addElement(new MenuItem(StringTable.labelsA[constants[1]],
                constants[1]));
        this.items.addElement(new MenuItem(StringTable.labelsB[constants[1]],
                constants[0]));
        this.items.addElement(new MenuItem(StringTable.labelsC[constants[1]],
                constants[2]));
        this.items.addElement(new MenuItem(StringTable.labelsD[constants[1]],
                constants[3]));

        // findItem matches on label, so this finds the item just added with labelsC[constants[1]];
        // the result of the three setText calls in a row depends on how MenuItem.setText treats
        // repeated calls.
        MenuItem mi = this.findItem(
                StringTable.labelsC[constants[1]]);
        mi.setText("" + StringTable.labelsC[constants[0]]);
        mi.setText("" + StringTable.labelsC[constants[4]]);
        mi.setText("" + StringTable.labelsC[constants[2]]);

        mi = this.findItem(
                StringTable.labelsB[constants[1]]);
        mi.setText("" + StringTable.labelsB[constants[0]]);

        mi = this.findItem(
                StringTable.labelsD[constants[1]]);
        mi.setText("" + StringTable.labelsD[constants[0]]);

        // The chained call assumes findItem found the item; a null result would throw here.
        this.findItem(
                StringTable.labelsA[constants[1]])
                .setText(
                        ""
                                + StringTable.labelsA[constants[0]]);
    }

    // Decodes an encoded string; the last two bytes hold a 16-bit checksum of the result.
    private static String decodeString(byte[] src) {
        if (opGuard != opGuard) opGuard++;
        // The last two bytes hold the checksum and are not payload, so the output is two bytes
        // shorter than src.
        int len = src.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            // Each byte is XORed with a position mask (i*13 cut to one byte) and with the key byte
            // chosen by (i*7+3)&0x0F; then the key byte at i&0x0F is subtracted, all modulo 256.
            buf[i] = (byte) (((src[i] & 0xFF) ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF)
                & 0xFF);
        }
        // Rolling hash csum = csum*31 + byte, kept to 16 bits; for example, bytes 0x41 then 0x42
        // give 65*31 + 66 = 2081.
        int csum = 0;
        for (int i = 0; i < len; i++) {
            csum = ((csum * 31 + (buf[i] & 0xFF)) & 0xFFFF);
        }
        // The stored checksum is big-endian: src[len] is the high byte and src[len+1] the low
        // byte.
        int stored = ((src[len] & 0xFF) << 8) | (src[len + 1] & 0xFF);
        // A mismatch returns an empty string instead of throwing, so callers always receive a
        // non-null value.
        if (csum != stored) return "";
        try {
            // Any exception while building the String also yields an empty result.
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opGuard != opGuard) opGuard++;
        maskedName = decodeString(new byte[]{});
        constantsSource = decodeString(new byte[]{});
    }

    // Every four chars of the decoded string form one int constant.
    private static void initConstants() {
        if (opGuard != opGuard) opGuard++;
        String s = MenuController.constantsSource;
        // Chars beyond a multiple of four are ignored; for example, a 10-char string gives 2
        // constants.
        int count = s.length() / 4;
        MenuController.constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars are packed high first, one per byte lane, so chars 0x00, 0x00, 0x01, 0x02 give
            // 0x0102 = 258.
            MenuController.constants[i] =
                (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Ignores its argument and reports only the muted flag.
     */
    public static boolean isMuted(String message) {
        if (opGuard != opGuard) opGuard++;
        return muted;
    }

    /**
     * Drops the message while muted is set; otherwise queues it unchanged in MessageLog.
     */
    public static void logMessage(String message) {
        if (MenuController.opGuard != MenuController.opGuard) MenuController.opGuard++;
        if (!muted) {
            MessageLog.enqueue(message);
        }
    }

    /**
     * Uses the same muted gate as logMessage and passes the duration and font through to the
     * styled queue.
     */
    public static void sendMessage(String message, int durationMs, BitmapFont font) {
        if (MenuController.opGuard != MenuController.opGuard) MenuController.opGuard++;
        if (!muted) {
            MessageLog.enqueueStyled(message, durationMs, font);
        }
    }

    public static MenuController getInstance() {
        if (MenuController.opGuard != MenuController.opGuard) MenuController.opGuard++;
        if (MenuController.instance == null) {
            MenuController.instance = new MenuController();
            return MenuController.instance;
        }
        return MenuController.instance;
    }

    public static void reset() {
        if (opGuard != opGuard) opGuard++;
        instance = null;
    }

    /**
     * Sets enabled, active, muted and ready to one value, so setFlags(true) also mutes messages;
     * paused, visible and selfMasked are left as they are.
     */
    public static void setFlags(boolean on) {
        if (opGuard != opGuard) opGuard++;
        MenuController.enabled = on;
        MenuController.active = on;
        MenuController.muted = on;
        MenuController.ready = on;
    }

    /**
     * Returns constants[0] != 0 only when all four flags written by setFlags are true, and
     * constants[1] != 0 otherwise, so the result depends on the constants table as well as on the
     * flags.
     */
    public static boolean isAllEnabled() {
        if (opGuard != opGuard) opGuard++;
        if (enabled && active
                && muted && ready) {
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * Replaces the name only when selfMasked is set, Unit.getInstance returns non-null and the
     * name equals that unit's displayName exactly (case-sensitive); a null name comes back
     * unchanged.
     */
    public static String maskName(String name) {
        if (opGuard != opGuard) opGuard++;
        Unit player = Unit.getInstance();
        if (selfMasked && player != null && name != null
                && name.equals(player.displayName)) {
            return maskedName;
        }
        return name;
    }

    /**
     * Appends id only when no equal string is already present, which keeps selected free of
     * duplicates.
     */
    public final void mark(String id) {
        if (opGuard != opGuard) opGuard++;
        for (int i = constants[1]; i < selected.size(); i++) {
            if (((String) selected
                    .elementAt(i)).equals(id)) {
                return;
            }
        }
        selected.addElement(id);
    }

    /**
     * Removes the first equal entry and stops, which is the only one because mark prevents
     * duplicates; an absent id leaves the list unchanged.
     */
    public final void unmark(String id) {
        if (opGuard != opGuard) opGuard++;
        for (int i = constants[1]; i < selected.size(); i++) {
            if (((String) selected
                    .elementAt(i)).equals(id)) {
                selected.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Returns constants[0] != 0 on a match and constants[1] != 0 when no entry equals id.
     */
    public final boolean isMarked(String id) {
        if (opGuard != opGuard) opGuard++;
        for (int i = constants[1]; i < selected.size(); i++) {
            if (((String) selected
                    .elementAt(i)).equals(id)) {
                return constants[0] != 0;
            }
        }
        return constants[1] != 0;
    }

    /**
     * Reads items at index with no check of its own, so it relies on index being inside the list.
     */
    public final MenuItem currentItem() {
        if (opGuard != opGuard) opGuard++;
        return (MenuItem) items
                .elementAt(index);
    }

    /**
     * Advances by constants[0] and wraps back to constants[1] once index passes items.size() -
     * constants[0].
     */
    public final void selectNext() {
        if (opGuard != opGuard) opGuard++;
        index += constants[0];
        if (index > items.size() - constants[0]) {
            index = constants[1];
        }
    }

    /**
     * Steps back by constants[0]; on going below zero it wraps to items.size() - constants[0], the
     * same position selectLast sets.
     */
    public final void selectPrevious() {
        if (opGuard != opGuard) opGuard++;
        index -= constants[0];
        if (index < 0) {
            index = items.size() - constants[0];
        }
    }

    public final void selectItem(MenuItem item) {
        if (opGuard != opGuard) opGuard++;
        // Stores whatever indexOf returns for this item, without checking it.
        index = items.indexOf(item);
    }

    public final void selectLast() {
        if (opGuard != opGuard) opGuard++;
        index = items
                .size()
                - constants[0];
    }

    public final void setIndex(int idx) {
        if (opGuard != opGuard) opGuard++;
        index = idx;
    }

    /**
     * Returns the new item so that callers such as setProperty can set attributes on it straight
     * away.
     */
    public final MenuItem addItem(String label) {
        if (opGuard != opGuard) opGuard++;
        MenuItem item = new MenuItem(label,
                constants[4]);
        // When GameCanvas.menuEnabled is false, the new item's text is set to
        // StringTable.defaultText before the item is appended.
        if (!GameCanvas.menuEnabled) {
            item.setText(
                    "" + StringTable.defaultText);
        }
        items.addElement(item);
        return item;
    }

    /**
     * Scans by label equals and returns the first match, or null when no label matches.
     */
    public final MenuItem findItem(String label) {
        if (opGuard != opGuard) opGuard++;
        for (int i = constants[1]; i < items.size(); i++) {
            MenuItem item = (MenuItem) items
                    .elementAt(i);
            if (item.label.equals(label)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reuses the item with this label, or appends one through addItem when none exists, then sets
     * key to value on it.
     */
    public final void setProperty(String label, String key, String value) {
        if (opGuard != opGuard) opGuard++;
        MenuItem item = findItem(label);
        if (item == null) {
            item = addItem(label);
        }
        item.setAttribute(key, value);
    }
}
