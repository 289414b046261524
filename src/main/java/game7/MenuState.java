/*
 * Holds one menu's items and selection, a list of string tags, and static option flags that gate
 * message output. getInstance lazily builds the shared instance, whose constructor adds four items
 * from StringTable and then sets their text; reset drops it so the next call rebuilds it. The
 * selection moves with wrap-around over the items, and addTag's duplicate check keeps the tags
 * unique. muteMessages suppresses logMessage and sendMessage, and hideOwnName makes translate swap
 * the Unit label for ownNameReplacement.
 */
package game7;

public final class MenuState {
    private static String ownNameReplacement;
    private static String encodedNumbers;
    private static MenuState instance;
    public static boolean hideOwnName = false;
    public static boolean extraOption = false;
    public static boolean otherOption = false;
    public static boolean fourthOption = false;
    /**
     * Besides gating output, muteMessages is one of the four flags that setActive sets and
     * isAllEnabled checks.
     */
    public static boolean muteMessages = false;
    public static boolean secondOption = false;
    public static boolean firstOption = false;
    private static int[] numbers;
    public ObjectList items;
    public int selectedIndex;
    public ObjectList tags;

    static {
        // initNumbers reads encodedNumbers, so initStrings must run first.
        initStrings();
        initNumbers();
    }

    public MenuState() {
        this.items = new ObjectList();
        // The initial selection uses numbers[1], the same value every list loop in this class
        // starts from.
        this.selectedIndex = MenuState.numbers[1];
        this.tags = new ObjectList();
        // Each item is named after entry numbers[1] of its text table, and the constructor's later
        // findItem calls look items up by those same names.
        this.items.addElement(new MenuItem(StringTable.firstMenuTexts[MenuState.numbers[1]], MenuState.numbers[1]));
        this.items.addElement(new MenuItem(StringTable.secondMenuTexts[MenuState.numbers[1]], MenuState.numbers[0]));
        this.items.addElement(new MenuItem(StringTable.thirdMenuTexts[MenuState.numbers[1]], MenuState.numbers[2]));
        this.items.addElement(new MenuItem(StringTable.fourthMenuTexts[MenuState.numbers[1]], MenuState.numbers[3]));
        // findItem returns the first item whose name matches, so if names repeated, the earliest
        // item would be the one changed.
        final MenuItem cItem = findItem(StringTable.thirdMenuTexts[MenuState.numbers[1]]);
        // The same item receives three setText calls in sequence, from entries numbers[0],
        // numbers[4] and numbers[2].
        cItem.setText("" + StringTable.thirdMenuTexts[MenuState.numbers[0]]);
        cItem.setText("" + StringTable.thirdMenuTexts[MenuState.numbers[4]]);
        cItem.setText(new StringBuilder().append(StringTable.thirdMenuTexts[MenuState.numbers[2]]).toString());
        findItem(StringTable.secondMenuTexts[MenuState.numbers[1]]).setText("" + StringTable.secondMenuTexts[MenuState.numbers[0]]);
        findItem(StringTable.fourthMenuTexts[MenuState.numbers[1]]).setText("" + StringTable.fourthMenuTexts[MenuState.numbers[0]]);
        findItem(StringTable.firstMenuTexts[MenuState.numbers[1]]).setText("" + StringTable.firstMenuTexts[MenuState.numbers[0]]);
    }

    public final MenuItem addItem(final String name) {
        // Items added at runtime pass numbers[4] as their second argument, unlike the four
        // built-in items.
        final MenuItem item = new MenuItem(name, MenuState.numbers[4]);
        // Without a pointer, the item's text is replaced with StringTable.fallbackText.
        if (!GameCanvasScreen.hasPointer) {
            item.setText("" + StringTable.fallbackText);
        }
        this.items.addElement(item);
        return item;
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decode(final byte[] input) {
        final int n = input.length - 2;
        final byte[] data = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            data[i] = (byte)(((input[i] & 0xFF ^ i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
        }
        int check = 0;
        for (int j = 0; j < n; ++j) {
            check = (check * 31 + (data[j] & 0xFF) & 0xFFFF);
        }
        final int expected = (input[n] & 0xFF) << 8 | (input[n + 1] & 0xFF);
        if (check != expected) {
            return "";
        }
        try {
            return new String(data, 0, n, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    public static void setActive(final boolean active) {
        final boolean b = active;
        // Only these four flags change; hideOwnName, extraOption and otherOption keep their
        // values. These are exactly the four flags that isAllEnabled tests.
        MenuState.firstOption = b;
        MenuState.secondOption = b;
        MenuState.muteMessages = b;
        MenuState.fourthOption = b;
    }

    public final void selectLast() {
        this.selectedIndex = this.items.size() - MenuState.numbers[0];
    }

    public final void selectNext() {
        this.selectedIndex += MenuState.numbers[0];
        // Moving past the last index wraps the selection back to numbers[1].
        if (this.selectedIndex > this.items.size() - MenuState.numbers[0]) {
            this.selectedIndex = MenuState.numbers[1];
        }
    }

    /**
     * The text argument is ignored, and the answer depends only on muteMessages.
     */
    public static boolean isMutedFor(final String text) {
        return MenuState.muteMessages;
    }

    public static void logMessage(final String message) {
        if (!MenuState.muteMessages) {
            Subtitles.enqueue(message);
        }
    }

    public static void sendMessage(final String text, final int duration, final BitmapFont font) {
        if (!MenuState.muteMessages) {
            Subtitles.enqueueStyled(text, duration, font);
        }
    }

    // Every four characters of the decoded string form one int.
    private static void initNumbers() {
        final String s = encodedNumbers;
        final int n = s.length() / 4;
        MenuState.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            MenuState.numbers[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        ownNameReplacement = decode(new byte[] {});
        encodedNumbers = decode(new byte[] {});
    }

    public final void addItemValue(final String name, final String existingValue, final String value) {
        MenuItem target;
        // Find-or-add: a newly added item has already had its fallback text applied before
        // setValue runs.
        if ((target = this.findItem(name)) == null) {
            target = this.addItem(name);
        }
        target.setValue(existingValue, value);
    }

    public final MenuItem currentItem() {
        // Reads whatever selectedIndex holds, and setSelected and selectItem store their values
        // without a range check.
        return (MenuItem) this.items.elementAt(this.selectedIndex);
    }

    public final void removeTag(final String tag) {
        for (int i = MenuState.numbers[1]; i < this.tags.size(); ++i) {
            if (((String) this.tags.elementAt(i)).equals(tag)) {
                // Only the first match is removed before returning, because addTag keeps the
                // entries unique.
                this.tags.removeElementAt(i);
                return;
            }
        }
    }

    public static boolean isAllEnabled() {
        if (MenuState.firstOption && MenuState.secondOption && MenuState.muteMessages && MenuState.fourthOption) {
            // Both branches derive their boolean from the numbers table rather than from a
            // literal.
            return MenuState.numbers[0] != 0;
        }
        return MenuState.numbers[1] != 0;
    }

    public final boolean hasTag(final String tag) {
        for (int i = MenuState.numbers[1]; i < this.tags.size(); ++i) {
            if (((String) this.tags.elementAt(i)).equals(tag)) {
                return MenuState.numbers[0] != 0;
            }
        }
        return MenuState.numbers[1] != 0;
    }

    public static MenuState getInstance() {
        // The instance is built on the first call and reused afterwards until reset clears it.
        if (MenuState.instance == null) {
            MenuState.instance = new MenuState();
        }
        return MenuState.instance;
    }

    public final void selectPrevious() {
        this.selectedIndex -= MenuState.numbers[0];
        // Going below 0 wraps the selection to the last index.
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - MenuState.numbers[0];
        }
    }

    public final void setSelected(final int index) {
        this.selectedIndex = index;
    }

    public final MenuItem findItem(final String name) {
        for (int i = MenuState.numbers[1]; i < this.items.size(); ++i) {
            final MenuItem item = (MenuItem) this.items.elementAt(i);
            if (item.name.equals(name)) {
                return item;
            }
        }
        return null;
    }

    public final void addTag(final String tag) {
        for (int i = MenuState.numbers[1]; i < this.tags.size(); ++i) {
            // A tag that is already present is ignored, which keeps removeTag's single removal
            // sufficient.
            if (((String) this.tags.elementAt(i)).equals(tag)) {
                return;
            }
        }
        this.tags.addElement(tag);
    }

    public static String translate(final String txt) {
        final Unit counter = Unit.getInstance();
        // The replacement applies only when hideOwnName is set, a Unit instance exists, and txt
        // equals its label; otherwise txt, including null, is returned unchanged.
        if (MenuState.hideOwnName && counter != null && txt != null && txt.equals(counter.label)) {
            return MenuState.ownNameReplacement;
        }
        return txt;
    }

    public static void reset() {
        // Only the reference is dropped; the option flags and any state the old instance held do
        // not carry over to the rebuilt instance.
        MenuState.instance = null;
    }

    public final void selectItem(final MenuItem target) {
        // indexOf's result is stored as returned, with no check that the target was found.
        this.selectedIndex = this.items.indexOf(target);
    }
}
