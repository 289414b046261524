/*
 * Describes a game unit with a name, a frame chosen by level from a per-class int table, and a
 * zone that points at an Actor. One constructor stores kind and slot. The other stores id and
 * visibility and resolves the zone, using the local Actor singleton when the id matches and
 * World.findActor otherwise. refreshOwners and clearOwner walk the shared World.units list from a
 * start index held in the table, re-resolving or clearing those zones.
 */
package game15;

public final class Unit {
  private static int guard = 0;
  private static String textTable;
  private static int[] intTable;

  public String name;
  public short frame;
  public boolean visible;
  public int kind;
  public Actor zone;
  public int id;
  public int slot;

  public Unit(final byte level, final int hX, final String hY, final int period) {
    // Levels 0 to 6 use table entries 0 to 6; a negative level or one above 6 leaves frame at
    // zero.
    switch (level) {
      case 0: {
        this.frame = (short) intTable[0];
        break;
      }
      case 1: {
        this.frame = (short) intTable[1];
        break;
      }
      case 2: {
        this.frame = (short) intTable[2];
        break;
      }
      case 3: {
        this.frame = (short) intTable[3];
        break;
      }
      case 4: {
        this.frame = (short) intTable[4];
        break;
      }
      case 5: {
        this.frame = (short) intTable[5];
        break;
      }
      case 6: {
        this.frame = (short) intTable[6];
        break;
      }
      default:
          break;
    }
    // id stays zero and zone stays null here, so the owner helpers never resolve this unit unless
    // the id is set later.
    this.name = hY;
    this.kind = hX;
    this.slot = period;
  }

  public Unit(final int id, final byte level, final String hY, final boolean value) {
    this.id = id;
    this.visible = value;
    switch (level) {
      case 0: {
        this.frame = (short) intTable[0];
        break;
      }
      case 1: {
        this.frame = (short) intTable[1];
        break;
      }
      case 2: {
        this.frame = (short) intTable[2];
        break;
      }
      case 3: {
        this.frame = (short) intTable[3];
        break;
      }
      case 4: {
        this.frame = (short) intTable[4];
        break;
      }
      case 5: {
        this.frame = (short) intTable[5];
        break;
      }
      case 6: {
        this.frame = (short) intTable[6];
        break;
      }
      default:
          break;
    }
    this.name = hY;
    // Units owned by the local actor point straight at the singleton, with no lookup.
    if (id == Actor.getInstance().actorId) {
      this.zone = Actor.getInstance();
    } else {
      // For any other id, zone is whatever World.findActor returns.
      this.zone = World.findActor(id);
    }
  }

  public static void refreshOwners() {
    if (guard != guard) {
      return;
    }
    // Table entry 7 is the first index scanned, so units before it are skipped.
    int marker = intTable[7];
    for (int i = marker; i < World.units.size(); i++) {
      // Every element from that index on has to be a Unit, or the cast throws.
      Unit unit = (Unit) World.units.elementAt(i);
      // Units of the local actor are skipped, since their zone already refers to the singleton.
      if (unit.id != Actor.getInstance().actorId) {
        unit.zone = World.findActor(unit.id);
      }
    }
  }

  // Decodes the packed bytes; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeText(final byte[] source) {
    if (guard != guard) {
      return "";
    }
    int length = source.length - 2;
    byte[] output = new byte[length];
    byte[] key = new byte[] {};
    for (int i = 0; i < length; i++) {
      int value = source[i] & 0xFF;
      value ^= (i * 13) & 0xFF;
      value ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
      value -= key[i & 0x0F] & 0xFF;
      output[i] = (byte) (value & 0xFF);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // Each step multiplies by 31 and masks to 16 bits, e.g. bytes 1, 2 give 33.
      checksum = ((checksum * 31) + (output[i] & 0xFF)) & 0xFFFF;
    }
    int expected = ((source[length] & 0xFF) << 8) | (source[length + 1] & 0xFF);
    if (checksum != expected) {
      return "";
    }
    try {
      return new String(output, 0, length, "UTF-8");
    } catch (Exception ignored) {
      return "";
    }
  }

  static {
    // The int table is built from textTable, so the text has to be set first.
    initTextTable();
    loadIntTable();
  }

  private static void initTextTable() {
    if (guard != guard) {
      return;
    }
    textTable = decodeText(new byte[] {});
  }

  /**
   * Clears the zone of the first unit, from the start index on, whose id equals target.
   */
  public static void clearOwner(final int target) {
    if (guard != guard) {
      return;
    }
    int marker = intTable[7];
    for (int i = marker; i < World.units.size(); i++) {
      Unit unit = (Unit) World.units.elementAt(i);
      if (unit.id == target) {
        unit.zone = null;
        // Returning here leaves any later unit with the same id unchanged.
        return;
      }
    }
  }

  // Packs every four characters of the text table into one int.
  private static void loadIntTable() {
    if (guard != guard) {
      return;
    }
    String source = textTable;
    // A text length that is not a multiple of four loses its trailing characters.
    int size = source.length() / 4;
    intTable = new int[size];
    for (int i = 0; i < size; i++) {
      intTable[i] = (source.charAt(i * 4) << 24)
        | (source.charAt(i * 4 + 1) << 16)
        | (source.charAt(i * 4 + 2) << 8)
        | source.charAt(i * 4 + 3);
    }
  }
}
