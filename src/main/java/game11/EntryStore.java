/*
 * Keeps a list of user entries, each a String array holding name, url and type, as addEntry fills
 * it. It persists the list to RMS under storeKey as one text, with a line per entry and fields
 * separated by "|". addEntry and removeEntry save after each change. load clears the list and
 * rebuilds it from the stored text, dropping malformed lines. applyEntries appends the entries
 * after GameMidlet's built-in links, so load should run before it. numbers is built from
 * numberData, so the static block decodes first.
 */
package game11;

public final class EntryStore {
  /**
   * Each element is a String[] of numbers[1] slots, filled at numbers[0], numbers[2] and
   * numbers[3].
   */
  public static SyncVector entries;
  private static String storeKey;
  private static int[] numbers;
  private static String numberData;

  static {
    initStrings();
    initNumbers();
    entries = new SyncVector();
  }

  private static void initStrings() {
    byte[] data = new byte[0];
    storeKey = decodeBytes(data);
    byte[] numberData = new byte[0];
    EntryStore.numberData = decodeBytes(numberData);
  }

  // Packs every four chars of the decoded string into one int.
  private static void initNumbers() {
    String data = numberData;
    int count = data.length() / 4;
    numbers = new int[count];
    int i = 0;
    while (i < count) {
      numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16
          | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      i++;
    }
  }

  // Decodes an embedded string; the last two bytes hold a 16-bit checksum.
  private static String decodeBytes(byte[] data) {
    int length = data.length - 2;
    byte[] result = new byte[length];
    byte[] mask = new byte[0];
    int i = 0;
    while (i < length) {
      int value = data[i] & 0xff;
      value ^= (i * 13) & 0xff;
      value ^= mask[(i * 7 + 3) & 15] & 0xff;
      value -= mask[i & 15] & 0xff;
      result[i] = (byte) (value & 0xff);
      i++;
    }
    int checksum = 0;
    i = 0;
    while (i < length) {
      checksum = checksum * 31 + (result[i] & 0xff);
      checksum &= 65535;
      i++;
    }
    int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(result, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Fields must not contain a newline or "|", because they are written unescaped and load splits
   * on both.
   */
  public static void save() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < entries.size(); i++) {
      String[] entry = (String[]) entries.elementAt(i);
      if (i > 0) {
        sb.append("\n");
      }
      // An entry with name A, url B and type 1 is written as "A|B|1"; two entries are joined as
      // "A|B|1\nC|D|2".
      sb.append(entry[numbers[0]]).append("|").append(entry[numbers[2]]).append("|")
          .append(entry[numbers[3]]);
    }
    // Every save rewrites the whole stored string.
    RMS.saveString(storeKey, sb.toString());
  }

  public static void addEntry(String name, String url, String type) {
    String[] entry = new String[numbers[1]];
    entry[numbers[0]] = name;
    entry[numbers[2]] = url;
    entry[numbers[3]] = type;
    entries.addElement(entry);
    save();
  }

  public static void removeEntry(int index) {
    // An out-of-range index is ignored, and nothing is saved.
    if (index < 0 || index >= entries.size()) {
      return;
    }
    entries.removeElementAt(index);
    save();
  }

  public static void load() {
    // The list is cleared first, so a missing or empty stored string leaves it empty.
    entries.removeAllElements();
    String data = RMS.loadString(storeKey);
    if (data == null || data.length() == 0) {
      return;
    }
    String[] lines = split(data, "\n");
    int i = numbers[0];
    while (i < lines.length) {
      String[] parts = split(lines[i], "|");
      // Lines with too few parts, or with an empty name or url, are dropped without notice; an
      // empty type is kept.
      if (parts.length >= numbers[1] && parts[numbers[0]].length() > 0
          && parts[numbers[2]].length() > 0) {
        String[] entry = new String[numbers[1]];
        entry[numbers[0]] = parts[numbers[0]];
        entry[numbers[2]] = parts[numbers[2]];
        entry[numbers[3]] = parts[numbers[3]];
        entries.addElement(entry);
      }
      i++;
    }
  }

  /**
   * Each separator found closes one piece, and the text after the last one becomes the final
   * piece, so "a||b" split on "|" gives "a", "", "b".
   */
  private static String[] split(String str, String separator) {
    SyncVector list = new SyncVector();
    int start = numbers[0];
    while (true) {
      int index = str.indexOf(separator, start);
      if (index == numbers[4]) {
        break;
      }
      list.addElement(str.substring(start, index));
      start = index + separator.length();
    }
    // start never passes the end after a match, so the trailing piece is added even when it is
    // empty: "a|" gives "a" and "".
    if (start <= str.length()) {
      list.addElement(str.substring(start));
    }
    String[] result = new String[list.size()];
    int i = numbers[0];
    while (i < list.size()) {
      result[i] = (String) list.elementAt(i);
      i++;
    }
    return result;
  }

  public static void applyEntries() {
    // Without entries, or without built-in titles, the link arrays are left untouched.
    if (entries.size() == 0 || GameMidlet.linkTitles == null) {
      return;
    }
    // The other link arrays are read at every index of linkTitles, so they must be at least that
    // long; linkData may be null or shorter, and the slots it lacks stay zero.
    int baseCount = GameMidlet.linkTitles.length;
    int totalCount = baseCount + entries.size();
    String[] titles = new String[totalCount];
    String[] urls = new String[totalCount];
    short[] types = new short[totalCount];
    byte[] modes = new byte[totalCount];
    int[] iconIndices = new int[totalCount];
    byte[] flags = new byte[totalCount];
    int i = numbers[0];
    while (i < baseCount) {
      titles[i] = GameMidlet.linkTitles[i];
      urls[i] = GameMidlet.linkUrls[i];
      types[i] = GameMidlet.linkTypes[i];
      modes[i] = GameMidlet.linkFlags[i];
      iconIndices[i] = GameMidlet.linkValues[i];
      if (GameMidlet.linkData != null && i < GameMidlet.linkData.length) {
        flags[i] = GameMidlet.linkData[i];
      }
      i++;
    }
    i = numbers[0];
    while (i < entries.size()) {
      String[] custom = (String[]) entries.elementAt(i);
      int index = baseCount + i;
      titles[index] = custom[numbers[0]];
      urls[index] = custom[numbers[2]];
      try {
        // A type that is not a valid short falls back to numbers[0].
        types[index] = Short.parseShort(custom[numbers[3]]);
      } catch (Exception e) {
        types[index] = (short) numbers[0];
      }
      modes[index] = (byte) numbers[0];
      // A custom entry's icon index is its own position in the merged arrays, so the third entry
      // after 10 built-in links gets 12.
      iconIndices[index] = index;
      flags[index] = (byte) numbers[0];
      i++;
    }
    // The arrays are replaced, not extended in place, so each call appends the entries again to
    // whatever arrays are current.
    GameMidlet.linkTitles = titles;
    GameMidlet.linkUrls = urls;
    GameMidlet.linkTypes = types;
    GameMidlet.linkFlags = modes;
    GameMidlet.linkValues = iconIndices;
    GameMidlet.linkData = flags;
  }
}
