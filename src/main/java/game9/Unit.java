package game9;

/**
 * Represents a unit with flags picked from a static int table, a numeric key, a name, strength,
 * priority, active state and a Creature target resolved from the key. One constructor fills
 * strength and priority. The other fills key and active and resolves the target: the Creature
 * singleton when the key equals its groundY, otherwise Game.findCreature. refreshTargets
 * re-resolves targets across Game.unitList, and clearTarget drops one target. Both start scanning
 * at intTable[7], so the table built in the static block needs at least eight entries.
 */
public final class Unit {
  public short flags;

  public int key;

  private static String decodedString;

  private static int[] intTable;

  public String name;

  public int strength;

  public boolean active;

  public Creature target;

  public int priority;

  private static int opaqueInt;

  static {
    initDecodedString();
    parseIntTable();
  }

  public Unit(byte propMask, int strength, String name, int priority) {
    // A mask outside 0 to 6 leaves flags at 0, and the cast keeps only the low 16 bits of the
    // table entry.
    switch (propMask) {
      case 0:
        flags = (short) intTable[0];
        break;
      case 1:
        flags = (short) intTable[1];
        break;
      case 2:
        flags = (short) intTable[2];
        break;
      case 3:
        flags = (short) intTable[3];
        break;
      case 4:
        flags = (short) intTable[4];
        break;
      case 5:
        flags = (short) intTable[5];
        break;
      case 6:
        flags = (short) intTable[6];
        break;
    }
    // With this constructor, key stays 0, active stays false and target stays null.
    this.name = name;
    this.strength = strength;
    this.priority = priority;
  }

  public Unit(int key, byte propMask, String name, boolean active) {
    this.key = key;
    this.active = active;
    switch (propMask) {
      case 0:
        flags = (short) intTable[0];
        break;
      case 1:
        flags = (short) intTable[1];
        break;
      case 2:
        flags = (short) intTable[2];
        break;
      case 3:
        flags = (short) intTable[3];
        break;
      case 4:
        flags = (short) intTable[4];
        break;
      case 5:
        flags = (short) intTable[5];
        break;
      case 6:
        flags = (short) intTable[6];
        break;
    }
    this.name = name;
    // The singleton is matched by its groundY, so a key equal to it skips Game.findCreature.
    if (key == Creature.getInstance().groundY) {
      target = Creature.getInstance();
    } else {
      target = Game.findCreature(key);
    }
  }

  public static void refreshTargets() {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    for (int i = intTable[7]; i < Game.unitList.size(); i++) {
      // Every element must be a Unit, or this cast throws ClassCastException.
      Unit u = (Unit) Game.unitList.elementAt(i);
      // Units keyed to the singleton's groundY keep their current target.
      if (u.key != Creature.getInstance().groundY) {
        u.target = Game.findCreature(u.key);
      }
    }
  }

  // Decodes an obfuscated byte array; the last two bytes hold a 16-bit checksum of the result.
  private static String decodeString(byte[] data) {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    int j = data.length - 2;
    byte[] decoded = new byte[j];
    byte[] key = {};

    int k;
    for (k = 0; k < j; k++) {
      decoded[k] =
          (byte)
              ((data[k] & 0xFF
                          ^ k * 13 & 0xFF
                          ^ key[(k * 7 + 3 & 0xF)] & 0xFF)
                      - (key[(k & 0xF)] & 0xFF)
                  & 0xFF);
    }
    k = 0;
    for (int m = 0; m < j; m++) {
      k = k * 31 + (decoded[m] & 0xFF) & 0xFFFF;
    }
    if (k != ((data[j] & 0xFF) << 8 | data[(j + 1)] & 0xFF)) {
      return "";
    }
    try {
      return new String(decoded, 0, j, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  private static void initDecodedString() {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    decodedString = decodeString(new byte[] {});
  }

  public static void clearTarget(int key) {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    for (int i = intTable[7]; i < Game.unitList.size(); i++) {
      Unit u = (Unit) Game.unitList.elementAt(i);
      // Only the first unit with this key is cleared; later units with the same key keep their
      // targets.
      if (u.key == key) {
        u.target = null;
        return;
      }
    }
  }

  // Packs every four characters of the decoded string into one int.
  private static void parseIntTable() {
    if (opaqueInt != opaqueInt) {
      int unused = opaqueInt;
    }
    String str = decodedString;
    int cnt = str.length() / 4;
    intTable = new int[cnt];
    for (int i = 0; i < cnt; i++) {
      intTable[i] = (str.charAt(i * 4) << 24
          | str.charAt(i * 4 + 1) << 16
          | str.charAt(i * 4 + 2) << 8
          | str.charAt(i * 4 + 3));
    }
  }
}
