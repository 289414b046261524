/*
 * Keeps one shared menu model: an ordered list of MenuItem entries, a selected position in that
 * list, a list of history strings without repeats, and static boolean switches that other code
 * reads and sets. getInstance builds the model on first use. Its constructor adds four items named
 * from StringTable label arrays, then attaches options to them by looking them up through
 * findItem. setItemValue also goes through findItem, falling back to addItem, so a value lands on
 * an existing item or on a new one appended at the end. reset drops the shared instance so that
 * the next getInstance call rebuilds the default items.
 */
package game8;

public final class MenuController {
  public static boolean flagEnabled;

  public static boolean flagVisible;

  public static boolean flagMuted;

  public static boolean flagActive;

  private static MenuController instance;

  /**
   * Ordered MenuItem entries; selectedIndex, getSelected and the select methods all address
   * positions in this list.
   */
  public SynchronizedVector items = new SynchronizedVector();

  /**
   * setSelected stores any value without checking it, so getSelected depends on callers keeping
   * this within the bounds of items.
   */
  public int selectedIndex = MenuController.intTable[1];

  /**
   * Strings kept unique by addToHistory; removeFromHistory and containsHistory compare them with
   * equals.
   */
  public SynchronizedVector history = new SynchronizedVector();

  public static boolean flagDebug;

  public static boolean flagLocked;

  public static boolean flagPaused;

  private static String emptyString;

  private static String encodedStrings;

  private static int[] intTable;

  private static int opaqueFlag;

  public MenuController() {
    // Each item is named with an expression that is used again below as the findItem key, so the
    // name and the key must stay identical.
    this.items.addElement(new MenuItem(StringTable.firstMenuLabels[MenuController.intTable[1]], MenuController.intTable[1]));
    this.items.addElement(new MenuItem(StringTable.secondMenuLabels[MenuController.intTable[1]], MenuController.intTable[0]));
    this.items.addElement(new MenuItem(StringTable.thirdMenuLabels[MenuController.intTable[1]], MenuController.intTable[2]));
    this.items.addElement(new MenuItem(StringTable.fourthMenuLabels[MenuController.intTable[1]], MenuController.intTable[3]));
    // Options are attached only after all four items are in the list, because findItem only sees
    // items that were already added.
    MenuItem item = findItem(StringTable.thirdMenuLabels[MenuController.intTable[1]]);
    item.addOption(new StringBuilder().append(StringTable.thirdMenuLabels[MenuController.intTable[0]]).toString());
    item.addOption(new StringBuilder().append(StringTable.thirdMenuLabels[MenuController.intTable[4]]).toString());
    item.addOption(new StringBuilder().append(StringTable.thirdMenuLabels[MenuController.intTable[2]]).toString());
    findItem(StringTable.secondMenuLabels[MenuController.intTable[1]]).addOption(new StringBuilder().append(StringTable.secondMenuLabels[MenuController.intTable[0]]).toString());
    findItem(StringTable.fourthMenuLabels[MenuController.intTable[1]]).addOption(new StringBuilder().append(StringTable.fourthMenuLabels[MenuController.intTable[0]]).toString());
    findItem(StringTable.firstMenuLabels[MenuController.intTable[1]]).addOption(new StringBuilder().append(StringTable.firstMenuLabels[MenuController.intTable[0]]).toString());
  }

  public final MenuItem addItem(String string) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // New items are appended after the seeded ones, so selectLast, and selectPrevious when it
    // wraps, reach the newest item.
    MenuItem item = new MenuItem(string, MenuController.intTable[4]);
    // The extra option depends on GameState.hideNewItemOption at creation time only; later changes
    // to that flag leave existing items as they are.
    if (!GameState.hideNewItemOption)
      item.addOption(new StringBuilder().append(StringTable.newItemOptionLabel).toString()); 
    this.items.addElement(item);
    return item;
  }

  // Decodes a byte array; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] data) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // The checksum is a running hash h = h*31 + byte, cut to 16 bits, over the decoded bytes. For
    // decoded bytes 1 and 2, h goes 1 then 33, so the trailing bytes must read 0x00, 0x21.
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = new byte[0];
    for (int m = 0; m < i; m++)
      decoded[m] = (byte)((data[m] & 0xFF ^ m * 13 & 0xFF ^ key[m * 7 + 3 & 0xF] & 0xFF) - (key[m & 0xF] & 0xFF) & 0xFF); 
    int l = 0;
    for (int n = 0; n < i; n++)
      l = l * 31 + (decoded[n] & 0xFF) & 0xFFFF; 
    if (l != ((data[i] & 0xFF) << 8 | data[i + 1] & 0xFF))
      return ""; 
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception e) {
      return "";
    } 
  }

  public static void setFlags(boolean value) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Sets only the four flags that isAllFlagsSet tests; flagDebug, flagLocked and flagPaused keep
    // their values.
    flagEnabled = value;
    flagVisible = value;
    flagMuted = value;
    flagActive = value;
  }

  public final void selectLast() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    this.selectedIndex = this.items.size() - MenuController.intTable[0];
  }

  public final void selectNext() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    this.selectedIndex += MenuController.intTable[0];
    // Stepping past the position selectLast would pick wraps back to the same start index the
    // lookup loops begin from, so repeated calls cycle through every item.
    if (this.selectedIndex > this.items.size() - MenuController.intTable[0])
      this.selectedIndex = MenuController.intTable[1]; 
  }

  public static boolean isMutedFor(String string) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // The argument is not consulted; the answer is the global flagMuted alone.
    return flagMuted;
  }

  public static void logMessage(String message) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Muting drops the message instead of queuing it, so nothing logged while flagMuted is true
    // reaches SuggestionEngine later.
    if (!flagMuted)
      SuggestionEngine.addEntry(message); 
  }

  public static void logEvent(String message, int type, BitmapFont font) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Same gate as logMessage, passing type and font to SuggestionEngine unchanged.
    if (!flagMuted)
      SuggestionEngine.addEntryWithSource(message, type, font); 
  }

  // Packs each group of four chars into one int.
  private static void initIntTable() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Each int is built big-endian from four chars. For chars 0, 0, 0, 5 the entry is 5. Chars
    // left over past a multiple of four are ignored.
    String s = encodedStrings;
    int length = s.length() / 4;
    intTable = new int[length];
    for (int i = 0; i < length; i++)
      intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | 
        s.charAt(i * 4 + 3); 
  }

  private static void initStrings() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    emptyString = decodeString(new byte[] {});
    encodedStrings = decodeString(new byte[] {});
  }

  public final void setItemValue(String key, String label, String value) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    MenuItem item;
    // Find-or-create: an unknown key first appends a new item through addItem, including its
    // optional extra option, and the value is then stored on it.
    if ((item = findItem(key)) == null)
      item = addItem(key); 
    item.putValue(label, value);
  }

  public final MenuItem getSelected() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    return (MenuItem)this.items.elementAt(this.selectedIndex);
  }

  public final void removeFromHistory(String string) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Stops after the first match; because addToHistory keeps entries unique, one removal clears
    // the string entirely.
    for (int i = MenuController.intTable[1]; i < this.history.size(); i++) {
      if (((String)this.history.elementAt(i)).equals(string)) {
        this.history.removeElementAt(i);
        break;
      } 
    } 
  }

  public static boolean isAllFlagsSet() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Checks only the four flags that setFlags assigns together.
    return (flagEnabled && flagVisible && flagMuted && flagActive) ? (MenuController.intTable[0] != 0) : (
      MenuController.intTable[1] != 0);
  }

  public final boolean containsHistory(String string) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    for (int i = MenuController.intTable[1]; i < this.history.size(); i++) {
      if (((String)this.history.elementAt(i)).equals(string))
        return (MenuController.intTable[0] != 0); 
    } 
    return (MenuController.intTable[1] != 0);
  }

  public static MenuController getInstance() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Creates the instance lazily without locking. After reset, the next call builds a fresh
    // instance with only the four default items, so added items, the selection and the history are
    // gone.
    if (instance == null) {
      instance = new MenuController();
      return instance;
    } 
    return instance;
  }

  public final void selectPrevious() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    this.selectedIndex -= MenuController.intTable[0];
    // Stepping below zero wraps to the last position, mirroring the wrap in selectNext.
    if (this.selectedIndex < 0)
      this.selectedIndex = this.items.size() - MenuController.intTable[0]; 
  }

  public final void setSelected(int index) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    this.selectedIndex = index;
  }

  public final MenuItem findItem(String key) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    for (int i = MenuController.intTable[1]; i < this.items.size(); i++) {
      MenuItem item;
      // Uses exact, case-sensitive equals on name. The first match wins when two items share a
      // name, and null is returned when none matches, which setItemValue uses to decide on
      // addItem.
      if ((item = (MenuItem)this.items.elementAt(i)).name.equals(key))
        return item; 
    } 
    return null;
  }

  public final void addToHistory(String string) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // A linear duplicate scan keeps each string at most once and preserves first-insertion order.
    for (int i = MenuController.intTable[1]; i < this.history.size(); i++) {
      if (((String)this.history.elementAt(i)).equals(string))
        return; 
    } 
    this.history.addElement(string);
  }

  public static String translateName(String name) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    Player player = Player.getInstance();
    // emptyString is returned only when flagDebug is on, a player exists and the name equals the
    // player's own name; any other input, including null, comes back unchanged.
    if (flagDebug && player != null && name != null && name.equals(player.name))
      return emptyString; 
    return name;
  }

  public static void reset() {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    // Only the shared reference is cleared; the static flags keep their values.
    instance = null;
  }

  public final void selectItem(MenuItem item) {
    if (opaqueFlag != opaqueFlag) {
      int i = opaqueFlag;
    } 
    this.selectedIndex = this.items.indexOf(item);
  }

  static {
    // initStrings runs first because initIntTable parses encodedStrings, and intTable must be
    // filled before any constructor or field initializer reads it.
    initStrings();
    initIntTable();
  }
}
