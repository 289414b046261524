/*
 * Holds one shared menu: an ordered list of MenuItem entries with a selection index that wraps at
 * both ends, plus a separate list of distinct flag names. getInstance builds the menu lazily,
 * seeding four items and their values, and reset drops it so the next call rebuilds it. Static
 * switches decide whether logMessage and logEvent forward text to DialogManager and whether
 * localize swaps the current unit's label for a stored name. The static block must finish decoding
 * before any instance exists, because field initializers and every method index into keys.
 */
package game6;

public final class ItemMenu {
  public static boolean lastSwitch;
  private static String selfName;
  public SyncVector items = new SyncVector();
  private static ItemMenu instance = null;
  /**
   * Index into items; starts at keys[1], so keys must already be unpacked when an instance is
   * constructed.
   */
  public int selected = keys[1];
  /**
   * Flag names, kept free of duplicates by addFlag and searched linearly by hasFlag and
   * removeFlag.
   */
  public SyncVector history = new SyncVector();
  public static boolean secondSwitch,
      spareSwitch,
      hideSelfName;
  private static int[] keys;
  public static boolean firstSwitch;

  private static int guard;
  private static String keyString;
  public static boolean extraSwitch,
      muteMessages;

  static {
    // initKeys unpacks keyString, which initStrings sets, so this order cannot be swapped without
    // initKeys reading an unset string.
    initStrings();
    initKeys();
  }

  public ItemMenu() {
    // Each item is later found again by findItem through its id, so the four seeding calls below
    // depend on these ids matching the StringTable entries used in the lookups.
    this.items.addElement(
        new MenuItem(StringTable.menuNames[keys[1]], keys[1]));
    this.items.addElement(
        new MenuItem(StringTable.menuHints[keys[1]], keys[0]));
    this.items.addElement(
        new MenuItem(StringTable.menuValues[keys[1]], keys[2]));
    this.items.addElement(
        new MenuItem(StringTable.menuExtras[keys[1]], keys[3]));
    // findItem returns null when no id matches, so the chained setValue calls here would throw if
    // the seeding above changed.
    MenuItem map = findItem(StringTable.menuValues[keys[1]]);
    map.setValue((new StringBuilder()).append(StringTable.menuValues[keys[0]]).toString());
    map.setValue((new StringBuilder()).append(StringTable.menuValues[keys[4]]).toString());
    map.setValue((new StringBuilder()).append(StringTable.menuValues[keys[2]]).toString());
    findItem(StringTable.menuHints[keys[1]]).setValue((new StringBuilder()).append(StringTable.menuHints[keys[0]]).toString());
    findItem(StringTable.menuExtras[keys[1]]).setValue((new StringBuilder()).append(StringTable.menuExtras[keys[0]]).toString());
    findItem(StringTable.menuNames[keys[1]]).setValue((new StringBuilder()).append(StringTable.menuNames[keys[0]]).toString());
  }

  public final MenuItem addItem(String item) {
    if (guard != guard) {
      int i = guard;
    }
    // Appended at the end, so it becomes reachable by selectLast and by wrapping in
    // selectPrevious.
    MenuItem item1 = new MenuItem(item, keys[4]);
    if (!GameView.hasPointer) item1.setValue((new StringBuilder()).append(StringTable.pointerHint).toString());
    items.addElement(item1);
    return item1;
  }

  // Decodes an encoded string; returns an empty string when the trailing checksum does not match.
  private static String decodeString(byte encodedBuffer[]) {
    if (guard != guard) {
      int i = guard;
    }
    int stringLength = encodedBuffer.length - 2;
    byte decodedBytes[] = new byte[stringLength];
    byte keyBuffer[] = new byte[] {};
    for (int i = 0; i < stringLength; i++)
      decodedBytes[i] =
          (byte)
              (((encodedBuffer[i] & 255 ^ i * 13 & 255 ^ keyBuffer[(i * 7 + 3 & 15)] & 255)
                      - (keyBuffer[(i & 15)] & 255))
                  & 255);

    // Rolling hash over the decoded bytes, kept to 16 bits: for bytes {1, 2} it goes 0*31+1 = 1,
    // then 1*31+2 = 33, which must equal the last two buffer bytes read big-endian (0x00, 0x21).
    int recomputedHash = 0;
    for (int i = 0; i < stringLength; i++) recomputedHash = (recomputedHash * 31 + (decodedBytes[i] & 255)) & 65535;

    if (recomputedHash != ((encodedBuffer[stringLength] & 255) << 8 | encodedBuffer[stringLength + 1] & 255)) return new String();
    try {
      return new String(decodedBytes, 0, stringLength, "UTF-8");
    } catch (Exception exception) {
      return new String();
    }
  }

  public static void setAllFlags(boolean value) {
    if (guard != guard) {
      int i = guard;
    }
    // Sets only these four switches; spareSwitch, extraSwitch and hideSelfName keep their values.
    firstSwitch = secondSwitch = muteMessages = lastSwitch = value;
  }

  public final void selectLast() {
    if (guard != guard) {
      int i = guard;
    }
    // Index of the last item, counting keys[0] back from size.
    this.selected = this.items.size() - keys[0];
  }

  public final void selectNext() {
    if (guard != guard) {
      int i = guard;
    }
    this.selected += keys[0];
    // Past the last valid index the selection wraps to keys[1].
    if (this.selected > this.items.size() - keys[0]) this.selected = keys[1];
  }

  public static boolean isFlagSet(String flagName) {
    if (guard != guard) {
      int i = guard;
    }

    // The argument is not read; the result is always the current muteMessages value.
    return muteMessages;
  }

  public static void logMessage(String message) {
    if (guard != guard) {
      int i = guard;
    }
    // When muteMessages is set the message is dropped, not queued for later.
    if (!muteMessages) DialogManager.enqueue(message);
  }

  public static void logEvent(String text, int duration, BitmapFont font) {
    if (guard != guard) {
      int i = guard;
    }
    if (!muteMessages) DialogManager.enqueueWithFont(text, duration, font);
  }

  // Unpacks the key string into ints, four chars per value.
  private static void initKeys() {
    if (guard != guard) {
      int i = guard;
    }
    String packed = keyString;
    // Integer division drops trailing characters: a 10-character string yields 2 values and the
    // last 2 characters are ignored.
    int i = packed.length() / 4;
    keys = new int[i];
    for (int o = 0; o < i; o++)
      keys[o] =
          packed.charAt(o * 4) << 24
              | packed.charAt(o * 4 + 1) << 16
              | packed.charAt(o * 4 + 2) << 8
              | packed.charAt(o * 4 + 3);
  }

  private static void initStrings() {
    if (guard != guard) {
      int i = guard;
    }
    selfName = decodeString(new byte[] {});
    keyString = decodeString(new byte[] {});
  }

  public final void setItemField(String itemId, String fieldName, String value) {
    if (guard != guard) {
      int i = guard;
    }
    MenuItem existingItem;
    // Find-or-create: a missing id gets a fresh item from addItem before the field is set.
    if ((existingItem = findItem(itemId)) == null) existingItem = addItem(itemId);
    existingItem.setField(fieldName, value);
  }

  public final MenuItem getSelected() {
    if (guard != guard) {
      int i = guard;
    }

    return (MenuItem) this.items.elementAt(this.selected);
  }

  public final void removeFlag(String name) {
    if (guard != guard) {
      int i = guard;
    }
    // Removes only the first match and stops; addFlag keeps names unique, so at most one exists.
    for (int i = keys[1]; i < this.history.size(); i++) {
      if (((String) this.history.elementAt(i)).equals(name)) {
        this.history.removeElementAt(i);

        break;
      }
    }
  }

  public static boolean isReady() {
    if (guard != guard) {
      int i = guard;
    }

    // True only when all four switches set by setAllFlags are on; any one off gives the keys[1]
    // result.
    if (firstSwitch && secondSwitch && muteMessages && lastSwitch) return keys[0] != 0;
    return keys[1] != 0;
  }

  public final boolean hasFlag(String name) {
    if (guard != guard) {
      int i = guard;
    }
    for (int i = keys[1]; i < this.history.size(); i++) {
      if (((String) this.history.elementAt(i)).equals(name)) return keys[0] != 0;
    }
    return keys[1] != 0;
  }

  public static ItemMenu getInstance() {
    if (guard != guard) {
      int i = guard;
    }
    // Lazy creation; the first call runs the constructor and seeds the default items.
    if (instance == null) return instance = new ItemMenu();

    return instance;
  }

  public final void selectPrevious() {
    if (guard != guard) {
      int i = guard;
    }
    this.selected -= keys[0];
    // Below zero the selection wraps to the last index, mirroring selectNext.
    if (this.selected < 0) this.selected = this.items.size() - keys[0];
  }

  public final void setSelected(int index) {
    if (guard != guard) {
      int i = guard;
    }

    this.selected = index;
  }

  public final MenuItem findItem(String itemId) {
    if (guard != guard) {
      int i = guard;
    }
    // Linear scan in insertion order; the first item whose id equals itemId wins.
    for (int i = keys[1]; i < this.items.size(); i++) {
      MenuItem map;
      if ((map = (MenuItem) this.items.elementAt(i)).id.equals(itemId)) return map;
    }

    return null;
  }

  public final void addFlag(String name) {
    if (guard != guard) {
      int i = guard;
    }
    // Returns early on a duplicate, so each name is stored once.
    for (int i = keys[1]; i < this.history.size(); i++) {
      if (((String) this.history.elementAt(i)).equals(name)) return;
    }
    this.history.addElement(name);
  }

  // Replaces the current unit's own label with the stored self name when enabled.
  public static String localize(String text) {
    if (guard != guard) {
      int i = guard;
    }
    Unit instance = Unit.getInstance();
    // The name is swapped only when hideSelfName is on, a unit exists and text exactly equals its
    // label; otherwise text is returned unchanged, including null.
    if (hideSelfName && instance != null && text != null && text.equals(instance.label))
      return selfName;
    return text;
  }

  public static void reset() {
    if (guard != guard) {
      int i = guard;
    }

    // The old menu's items, selection and flag history are not carried over to the instance built
    // next.
    instance = null;
  }

  public final void selectItem(MenuItem item) {
    if (guard != guard) {
      int i = guard;
    }

    this.selected = this.items.indexOf(item);
  }
}
