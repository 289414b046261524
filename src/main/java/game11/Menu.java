/*
 * Holds one lazily created menu of MenuItem entries with a cursor and a set of selected keys, plus
 * static flags that gate message forwarding and text aliasing. getInstance builds the menu on
 * first use, seeding it with four labelled items from StringTable; reset drops it so the next call
 * builds a new one. The cursor methods move through items with wrap-around, and setProperty finds
 * or appends an item by name before setting its value. The static muted flag decides whether
 * logMessage and addWithIndex reach SuggestionList, and setFlags sets it together with the three
 * other flags that allEnabled checks.
 */
package game11;

public final class Menu {
    public static boolean visible;

    private static Menu instance;
    public static boolean muted;

    /**
     * Returned by localize in place of the actor's own label when aliasing applies.
     */
    private static String aliasText;
    private static String text;

    public static boolean paused;

    static {
        // initText fills text before initNumbers reads it; numbers is declared further down
        // without an initializer, so the value set here is not overwritten.
        initText();
        initNumbers();
    }

    public static boolean ready;

    /**
     * Index into items; only the wrap logic in advanceCursor and retreatCursor keeps it in range.
     */
    public int cursor;

    public SyncVector items;

    public static boolean enabled;
    public static boolean useAlias;
    public static boolean locked;

    /**
     * Holds String keys without duplicates, because select skips keys already present.
     */
    public SyncVector selected;

    private static void initText() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        aliasText = decodeString(new byte[]{});
        text = decodeString(new byte[]{});
    }
    private static int opaque;
    /**
     * Starts the cursor at numbers[1] and builds four items named by the numbers[1] entry of each
     * StringTable label array; their display text then comes from other entries of the same
     * arrays.
     */
    public Menu() {
        this.items = new SyncVector();
        this.cursor = numbers[1];
        this.selected = new SyncVector();
        this.items.addElement(new MenuItem(StringTable.labelsOne[numbers[1]], numbers[1]));
        this.items.addElement(new MenuItem(StringTable.labelsTwo[numbers[1]], numbers[0]));
        this.items.addElement(new MenuItem(StringTable.labelsThree[numbers[1]], numbers[2]));
        this.items.addElement(new MenuItem(StringTable.labelsFour[numbers[1]], numbers[3]));
        // findItem returns null for an unknown name, so these calls depend on the items added just
        // above; the third item's text is set three times, in this order.
        MenuItem menuItem = this.findItem(StringTable.labelsThree[numbers[1]]);
        menuItem.setText("" + StringTable.labelsThree[numbers[0]]);
        menuItem.setText("" + StringTable.labelsThree[numbers[4]]);
        menuItem.setText("" + StringTable.labelsThree[numbers[2]]);
        this.findItem(StringTable.labelsTwo[numbers[1]]).setText("" + StringTable.labelsTwo[numbers[0]]);
        this.findItem(StringTable.labelsFour[numbers[1]]).setText("" + StringTable.labelsFour[numbers[0]]);
        this.findItem(StringTable.labelsOne[numbers[1]]).setText("" + StringTable.labelsOne[numbers[0]]);
    }

    /**
     * Appends an item with numbers[4] as its second argument; when touch input is off, its text
     * becomes the shared hint text. The item is returned so setProperty can set its value.
     */
    public final MenuItem addItem(String text) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        MenuItem item = new MenuItem(text, numbers[4]);
        if(!GameConfig.touchEnabled) {
            item.setText("" + StringTable.hintText);
        }
        this.items.addElement(item);
        return item;
    }

    /**
     * Same decoding and two-byte checksum as MapNode.decodeString, returning the empty string on a
     * mismatch or a failed decode.
     */
    private static String decodeString(byte[] data) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] key = {
        };
        int sum = 0;
        for(int i = 0; i < len; i++) {
            dec[i] = (byte)((data[i] ^ (i * 13) ^ key[(i * 7 + 3) & 15]) - key[i & 15] & 0xFF);
        }
        for(int i = 0; i < len; i++) {
            sum = (sum * 31 + (dec[i] & 0xFF)) & 65535;
        }
        if(sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(dec, 0, len, "UTF-8");
        }
        catch(Exception e) {
            return "";
        }
    }

    public final void cursorToLast() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        // Points the cursor at index items.size() - numbers[0], which retreatCursor also uses as
        // its wrap target.
        this.cursor = this.items.size() - numbers[0];
    }

    public final void advanceCursor() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        this.cursor += numbers[0];
        // Past size - numbers[0], the cursor wraps back to numbers[1]; retreatCursor does the
        // mirror-image wrap when the cursor drops below zero.
        if(this.cursor > (this.items.size() - numbers[0])) {
            this.cursor = numbers[1];
        }
    }

    /**
     * Ignores its argument and reports the static muted flag.
     */
    public static boolean isMuted(String text) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        return muted;
    }

    /**
     * Forwards text to SuggestionList only while muted is false.
     */
    public static void logMessage(String text) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        if(!muted) {
            SuggestionList.add(text);
        }
    }

    /**
     * Sets all four flags that allEnabled tests, so setFlags(true) puts allEnabled on its first
     * branch; paused, useAlias and locked are left unchanged.
     */
    public static void setFlags(boolean toggle) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        Menu.ready = toggle;
        visible = toggle;
        muted = toggle;
        enabled = toggle;
    }

    private static int[] numbers;


    /**
     * Applies the same muted gate as logMessage before forwarding to SuggestionList.addWithIndex.
     */
    public static void addWithIndex(String value, int index, BitmapFont f) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        if(!muted) {
            SuggestionList.addWithIndex(value, index, f);
        }
    }

    /**
     * Packs four chars per int with the first char in the high byte; chars 0, 0, 0, 7 give 7, and
     * a trailing partial group is dropped.
     */
    private static void initNumbers() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        String s = text;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    /**
     * Looks up the item by name and appends one via addItem if none matches, so repeated calls
     * with the same name update one item instead of adding more.
     */
    public final void setProperty(String propName, String propValue, String defValue) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        MenuItem menuItem = this.findItem(propName);
        if(menuItem == null) {
            menuItem = this.addItem(propName);
        }
        menuItem.setValue(propValue, defValue);
    }

    /**
     * The cursor is used as is, so after setCursor or setCursorItem it must still index an
     * existing item.
     */
    public final MenuItem currentItem() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        return (MenuItem)this.items.elementAt(this.cursor);
    }

    /**
     * Removes only the first matching key; since select never stores duplicates, that clears the
     * key entirely.
     */
    public final void unselect(String target) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        for(int i = numbers[1]; i < this.selected.size(); i++) {
            if(((String)this.selected.elementAt(i)).equals(target)) {
                this.selected.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * Returns numbers[0] != 0 when ready, enabled, muted and visible are all set, and numbers[1]
     * != 0 otherwise.
     */
    public static boolean allEnabled() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        if(ready && enabled && muted && visible) {
            return numbers[0] != 0;
        }
        return numbers[1] != 0;
    }

    /**
     * Linear scan comparing keys with equals, so keys match by content rather than by identity.
     */
    public final boolean isSelected(String target) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        for(int i = numbers[1]; i < this.selected.size(); i++) {
            if(((String)this.selected.elementAt(i)).equals(target)) {
                return numbers[0] != 0;
            }
        }
        return numbers[1] != 0;
    }

    /**
     * Creates the menu on the first call, or the first call after reset, and returns that same
     * object until reset runs.
     */
    public static Menu getInstance() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        if(instance == null) {
            instance = new Menu();
            return instance;
        }
        return instance;
    }

    public final void retreatCursor() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        this.cursor -= numbers[0];
        if(this.cursor < 0) {
            this.cursor = this.items.size() - numbers[0];
        }
    }

    public final void setCursor(int index) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        this.cursor = index;
    }

    /**
     * Linear scan returning the first item whose name equals target, or null when none does;
     * setProperty relies on that null to decide to append.
     */
    public final MenuItem findItem(String target) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        for(int i = numbers[1]; i < this.items.size(); i++) {
            MenuItem menuItem = (MenuItem)this.items.elementAt(i);
            if(!menuItem.name.equals(target)) continue;
            return menuItem;
        }
        return null;
    }

    /**
     * Appends selKey only when no equal key is present, which keeps selected free of duplicates.
     */
    public final void select(String selKey) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        for(int i = numbers[1]; i < this.selected.size(); i++) {
            if(((String)this.selected.elementAt(i)).equals(selKey)) {
                return;
            }
        }
        this.selected.addElement(selKey);
    }

    /**
     * Returns aliasText only when useAlias is on, Actor.getInstance() is non-null, t is non-null
     * and t equals that actor's label; with useAlias false, any t, including null, comes back
     * unchanged.
     */
    public static String localize(String t) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        Actor p = Actor.getInstance();
        return (!useAlias || p == null || t == null || !t.equals(p.label)) ? (t) : (aliasText);
    }

    /**
     * Drops the shared menu so the next getInstance call builds a fresh one with its default
     * items.
     */
    public static void reset() {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        instance = null;
    }

    public final void setCursorItem(MenuItem target) {
        int vscode_opaque = (int)1E+8;
        if (vscode_opaque != opaque) { vscode_opaque = opaque; }
        // Moves the cursor to target's position in items as reported by indexOf, which compares
        // whole items rather than names.
        this.cursor = this.items.indexOf(target);
    }


}
