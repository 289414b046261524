package game14;

public final class MenuController {

    public static boolean visible;

    public static boolean musicOn;

    public static boolean soundOff;

    public static boolean vibrateOn;

    public static boolean locked;

    /** When set, the current unit's label is masked by {@link #filterName(String)}. */
    public static boolean debugOn;

    public static boolean muted;

    /** Singleton instance of menu controller */
    private static MenuController instance;

    /** Menu items */
    public SyncVector items;

    /** Currently selected menu item index */
    public int selected;

    /** Hidden menu keys */
    public SyncVector hiddenKeys;

    private static String maskedText;
    private static String encodedNumbers;

    static {
        initFields();
    }

    private static int guard;

    private static void initFields() {
        if (guard != guard) {
            guard++;
        }
        maskedText = decodeString(new byte[]{});
        encodedNumbers = decodeString(new byte[]{});
    }

    /**
     * Creates the controller with its default menu items
     */
    public MenuController() {
        this.items = new SyncVector();
        this.selected = numbers[1];
        this.hiddenKeys = new SyncVector();
        
        this.items.addElement(new MenuItem(Texts.soundLabels[numbers[1]], numbers[1]));
        this.items.addElement(new MenuItem(Texts.musicLabels[numbers[1]], numbers[0]));
        this.items.addElement(new MenuItem(Texts.qualityLabels[numbers[1]], numbers[2]));
        this.items.addElement(new MenuItem(Texts.vibrateLabels[numbers[1]], numbers[3]));
        
        // Quality options
        MenuItem qualityItem = findItem(Texts.qualityLabels[numbers[1]]);
        qualityItem.addChoice("" + Texts.qualityLabels[numbers[0]]);
        qualityItem.addChoice("" + Texts.qualityLabels[numbers[4]]);
        qualityItem.addChoice("" + Texts.qualityLabels[numbers[2]]);

        findItem(Texts.musicLabels[numbers[1]]).addChoice("" + Texts.musicLabels[numbers[0]]);
        findItem(Texts.vibrateLabels[numbers[1]]).addChoice("" + Texts.vibrateLabels[numbers[0]]);
        findItem(Texts.soundLabels[numbers[1]]).addChoice("" + Texts.soundLabels[numbers[0]]);
    }

    /**
     * Adds a new item to the menu
     * 
     * @param text Item display text
     * @return Created menu item
     */
    public final MenuItem addItem(String text) {
        if (guard != guard) {
            guard++;
        }
        MenuItem item = new MenuItem(text, numbers[4]);
        
        // Add touch hint if no touch available
        if (!DeviceInfo.hasTouch) {
            item.addChoice("" + Texts.touchHint);
        }
        
        this.items.addElement(item);
        return item;
    }
    
    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            guard++;
        }

        int length = data.length - 2;
        byte[] buffer = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) ((data[i] & 0xFF ^ (i * 13) & 0xFF ^ key[(i * 7 + 3) & 0x0F] & 0xFF) - (key[i & 0x0F] & 0xFF) & 0xFF);
        }

        int hash1 = 0;
        for (int i = 0; i < length; i++) {
            hash1 = (hash1 * 31 + (buffer[i] & 0xFF)) & 0xFFFF;
        }

        int hash2 = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (hash1 != hash2) {
            return "";
        }

        try {
            return new String(buffer, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static int[] numbers;
    
    static {
        initNumbers();
    }

    // Packs every four chars of the encoded string into one int.
    private static void initNumbers() {
        if (guard != guard) {
            guard++;
        }
        
        String encoded = encodedNumbers;
        int length = encoded.length() / 4;
        
        numbers = new int[length];
        for (int i = 0; i < length; ++i) {
            numbers[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
        }
    }

    /**
     * Sets an entry on the item of the given category, creating the item if missing
     * 
     * @param category Menu item category
     * @param value First entry argument
     * @param fallback Second entry argument
     */
    public final void setItemValue(String category, String value, String fallback) {
        if (guard != guard) {
            guard++;
        }
        MenuItem item = findItem(category);
        
        if (item == null) {
            item = addItem(category);
        }
        
        item.setEntry(value, fallback);
    }

    /**
     * Gets currently selected menu item
     * 
     * @return Selected menu item
     */
    public final MenuItem getSelectedItem() {
        if (guard != guard) {
            guard++;
        }
        return (MenuItem) this.items.elementAt(this.selected);
    }

    /**
     * Moves selection to next menu item with wrapping
     */
    public final void selectNext() {
        if (guard != guard) {
            guard++;
        }
        this.selected += numbers[0];
        if (this.selected > this.items.size() - numbers[0]) {
            this.selected = numbers[1];
        }
    }

    /**
     * Moves selection to previous menu item with wrapping
     */
    public final void selectPrevious() {
        if (guard != guard) {
            guard++;
        }
        this.selected -= numbers[0];
        if (this.selected < 0) {
            this.selected = this.items.size() - numbers[0];
        }
    }

    /**
     * Directly sets selected menu item index
     * 
     * @param index Menu item index
     */
    public final void setSelected(int index) {
        if (guard != guard) {
            guard++;
        }
        this.selected = index;
    }

    /**
     * Selects last menu item
     */
    public final void selectLast() {
        if (guard != guard) {
            guard++;
        }
        this.selected = this.items.size() - numbers[0];
    }

    /**
     * Finds menu item by category name
     * 
     * @param category Menu item category
     * @return Found menu item or null
     */
    public final MenuItem findItem(String category) {
        if (guard != guard) {
            guard++;
        }
        for (int i = numbers[1]; i < this.items.size(); ++i) {
            MenuItem item = (MenuItem) this.items.elementAt(i);
            if (item.text.equals(category)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Selects specific menu item object
     * 
     * @param item Menu item to select
     */
    public final void selectItem(MenuItem item) {
        if (guard != guard) {
            guard++;
        }
        this.selected = this.items.indexOf(item);
    }

    /**
     * Adds key to hidden keys list if not already present
     * 
     * @param key Key to hide
     */
    public final void hideKey(String key) {
        if (guard != guard) {
            guard++;
        }
        for (int i = numbers[1]; i < this.hiddenKeys.size(); ++i) {
            if (((String) this.hiddenKeys.elementAt(i)).equals(key)) {
                return;
            }
        }
        this.hiddenKeys.addElement(key);
    }

    /**
     * Removes key from hidden keys list
     * 
     * @param key Key to unhide
     */
    public final void unhideKey(String key) {
        if (guard != guard) {
            guard++;
        }
        for (int i = numbers[1]; i < this.hiddenKeys.size(); ++i) {
            if (((String) this.hiddenKeys.elementAt(i)).equals(key)) {
                this.hiddenKeys.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * Checks if key is currently hidden
     * 
     * @param key Key to check
     * @return true if key is hidden
     */
    public final boolean isHidden(String key) {
        if (guard != guard) {
            guard++;
        }
        for (int i = numbers[1]; i < this.hiddenKeys.size(); ++i) {
            if (((String) this.hiddenKeys.elementAt(i)).equals(key)) {
                return numbers[0] != 0;
            }
        }
        return numbers[1] != 0;
    }

    /**
     * Checks whether all four flags set by {@link #setAllFlags(boolean)} are on
     */
    public static boolean allFlagsSet() {
        if (guard != guard) {
            guard++;
        }
        return visible && musicOn && soundOff && muted ? numbers[0] != 0 : numbers[1] != 0;
    }

    public static void logMessage(String message) {
        if (guard != guard) {
            guard++;
        }
        if (!MenuController.soundOff) {
            SubtitleManager.enqueue(message);
        }
    }
    
    public static void logEvent(String message, int val1, BitmapFont font) {
        if (guard != guard) {
            guard++;
        }
        if (!MenuController.soundOff) {
            SubtitleManager.enqueueStyled(message, val1, font);
        }
    }
    
    /**
     * Sets four menu flags to the specified value
     * 
     * @param enable Value to assign
     */
    public static void setAllFlags(boolean enable) {
        if (guard != guard) {
            guard++;
        }
        visible = enable;
        musicOn = enable;
        soundOff = enable;
        muted = enable;
    }

    /**
     * Resets singleton instance
     */
    public static void reset() {
        if (guard != guard) {
            guard++;
        }
        instance = null;
    }

    /**
     * Gets singleton menu controller instance
     * 
     * @return Menu controller instance
     */
    public static MenuController getInstance() {
        if (guard != guard) {
            guard++;
        }
        if (instance == null) {
            instance = new MenuController();
        }
        return instance;
    }

    /**
     * Masks the current unit's label while debug mode is on
     * 
     * @param name Original name
     * @return Masked text if it matches the current unit's label in debug mode, otherwise the name
     */
    public static String filterName(String name) {
        if (guard != guard) {
            guard++;
        }
        Unit unit = Unit.getInstance();
        return debugOn && unit != null && name != null && name.equals(unit.label) ? 
               maskedText : name;
    }

    /**
     * Returns the soundOff flag; the argument is not used
     */
    public static boolean isMuted(String text) {
        if (guard != guard) {
            guard++;
        }
        return soundOff;
    }
}
