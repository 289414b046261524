/*
 * Represents a node with a position, a level and named children, and keeps static PropertyMap
 * caches of such nodes keyed by stringified ids. load empties the caches and refills them in one
 * fixed order from a DataPacket stream: three node groups sharing one count, a block of childless
 * nodes, three more node groups sharing a second count, then job tables of short rows. Static
 * initialization runs in two steps: keys are unpacked first, since new nodes read keys[0] in their
 * field initializers, then every cache is created. A read failure ends load early, so caches
 * filled before the failure keep their data and later ones stay empty.
 */
package game6;

public final class MapNode {
  public static PropertyMap groupCache = null;
  private static int[] keys;
  public static PropertyMap bankCache = null;
  public static PropertyMap dataCache = null;
  /**
   * Nodes start at keys[0] on both axes; child nodes built by load overwrite these, top-level
   * nodes keep them.
   */
  public int posX = keys[0];
  public int posY = keys[0];
  private static String keyString;
  /**
   * Child nodes keyed by the decimal string of their id, filled only by load.
   */
  public PropertyMap children = new PropertyMap();
  public static PropertyMap edgeCache = null;
  private static PropertyMap hashCache = null;
  public static PropertyMap chunkCache = null;

  private static int guard;

  static {
    initStrings();
    initKeys();
  }

  public int level;

  public static PropertyMap flagCache = null,

      jobCache = null;

  static {
    // Static initializers run in source order, so this block must come after the null initializers
    // of flagCache and jobCache; placed earlier, those lines would reset the two maps to null.
    bankCache = new PropertyMap();
    chunkCache = new PropertyMap();
    dataCache = new PropertyMap();

    edgeCache = new PropertyMap();
    flagCache = new PropertyMap();
    groupCache = new PropertyMap();
    hashCache = new PropertyMap();

    jobCache = new PropertyMap();
  }

  // Clears all caches and refills them from the packet; stops silently on a read error.
  public static void load(DataPacket dataPacket) {
    if (guard != guard) {
      int i = guard;
    }
    try {
      // Seven maps are emptied here; hashCache is not among them.
      dataCache.table.clear();
      bankCache.table.clear();
      chunkCache.table.clear();

      groupCache.table.clear();
      edgeCache.table.clear();
      flagCache.table.clear();
      jobCache.table.clear();

      // One count governs the three groups that follow, read back to back into bankCache,
      // chunkCache and dataCache.
      int firstCount = dataPacket.input().readUnsignedByte();
      for (int i = keys[0]; i < firstCount; i++) {
        // Read as a signed byte, so a value above 127 turns negative and the child loop below
        // reads nothing.
        byte size = dataPacket.input().readByte();
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        // Steps by three per child record of three shorts (id, x, y): if size - keys[1] were 6, k
        // takes 0 and 3 and two children are read.
        for (int k = keys[0]; k < size - keys[1]; k += 3) {
          short childKey = dataPacket.input().readShort();
          short x = dataPacket.input().readShort();
          short y = dataPacket.input().readShort();
          MapNode map1 = new MapNode();
          map1.posX = x;
          map1.posY = y;
          map.children.put(String.valueOf(childKey), map1);
        }

        bankCache.put(String.valueOf(key), map);
      }
      // Same record layout as the previous loop, read straight after it from the same stream, with
      // no count of its own.
      for (int i = keys[0]; i < firstCount; i++) {
        byte size = dataPacket.input().readByte();
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        for (int k = keys[0]; k < size - keys[1]; k += 3) {
          short childKey = dataPacket.input().readShort();
          short x = dataPacket.input().readShort();
          short y = dataPacket.input().readShort();
          MapNode map1 = new MapNode();
          map1.posX = x;
          map1.posY = y;
          map.children.put(String.valueOf(childKey), map1);
        }

        chunkCache.put(String.valueOf(key), map);
      }
      for (int i = keys[0]; i < firstCount; i++) {
        byte size = dataPacket.input().readByte();
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        for (int k = keys[0]; k < size - keys[1]; k += 3) {
          short childKey = dataPacket.input().readShort();
          short x = dataPacket.input().readShort();
          short y = dataPacket.input().readShort();
          MapNode map1 = new MapNode();
          map1.posX = x;
          map1.posY = y;
          map.children.put(String.valueOf(childKey), map1);
        }

        dataCache.put(String.valueOf(key), map);
      }

      int hashCount = dataPacket.input().readUnsignedByte();
      // Steps by two, so hashCount 5 reads entries at i = 0, 2, 4, three key/level pairs with no
      // children.
      for (int i = keys[0]; i < hashCount; i += 2) {
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        hashCache.put(String.valueOf(key), map);
      }

      // Second shared count, used for the edge, flag and group blocks exactly as firstCount was
      // for the first three.
      int secondCount = dataPacket.input().readUnsignedByte();
      for (int i = keys[0]; i < secondCount; i++) {
        byte size = dataPacket.input().readByte();
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        for (int k = keys[0]; k < size - keys[1]; k += 3) {
          short childKey = dataPacket.input().readShort();
          short x = dataPacket.input().readShort();
          short y = dataPacket.input().readShort();
          MapNode map1 = new MapNode();
          map1.posX = x;
          map1.posY = y;
          map.children.put(String.valueOf(childKey), map1);
        }

        MapNode.edgeCache.put(String.valueOf(key), map);
      }
      for (int i = keys[0]; i < secondCount; i++) {
        byte size = dataPacket.input().readByte();
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        for (int k = keys[0]; k < size - keys[1]; k += 3) {
          short childKey = dataPacket.input().readShort();
          short x = dataPacket.input().readShort();
          short y = dataPacket.input().readShort();
          MapNode map1 = new MapNode();
          map1.posX = x;
          map1.posY = y;
          map.children.put(String.valueOf(childKey), map1);
        }

        flagCache.put(String.valueOf(key), map);
      }
      for (int i = keys[0]; i < secondCount; i++) {
        byte size = dataPacket.input().readByte();
        short key = dataPacket.input().readShort();
        short nodeLevel = dataPacket.input().readShort();
        MapNode map = new MapNode();
        map.level = nodeLevel;
        for (int k = keys[0]; k < size - keys[1]; k += 3) {
          short childKey = dataPacket.input().readShort();
          short x = dataPacket.input().readShort();
          short y = dataPacket.input().readShort();
          MapNode map1 = new MapNode();
          map1.posX = x;
          map1.posY = y;
          map.children.put(String.valueOf(childKey), map1);
        }

        groupCache.put(String.valueOf(key), map);
      }

      // Signed byte: a count above 127 is negative and no jobs are read.
      byte jobCount = dataPacket.input().readByte();
      for (int i = keys[0]; i < jobCount; i++) {
        short key = dataPacket.input().readShort();
        // Every job has exactly keys[2] rows, each prefixed by its own length byte.
        int rows[][] = new int[keys[2]][];
        for (int k = keys[0]; k < keys[2]; k++) {
          byte rowLength = dataPacket.input().readByte();
          // A negative length here throws, and the catch below ends the load with the job cache
          // partly filled.
          rows[k] = new int[rowLength];
          for (int col = keys[0]; col < rowLength; col++) rows[k][col] = dataPacket.input().readShort();
        }

        jobCache.put(String.valueOf(key), rows);
      }
    } catch (Exception exception) {
      // Any stream error lands here; nothing is rolled back, so caches already filled in this call
      // keep their entries.
      return;
    }
  }

  // Decodes an encoded string; returns an empty string when the trailing checksum does not match.
  private static String decodeString(byte encodedBuffer[]) {
    if (guard != guard) {
      int i = guard;
    }
    int stringLength = encodedBuffer.length - 2;
    byte rawBytes[] = new byte[stringLength];
    byte keyBytes[] = new byte[] {};
    for (int i = 0; i < stringLength; i++)
      rawBytes[i] =
          (byte)
              (((encodedBuffer[i] & 255 ^ i * 13 & 255 ^ keyBytes[(i * 7 + 3 & 15)] & 255)
                      - (keyBytes[(i & 15)] & 255))
                  & 255);

    int hash = 0;
    for (int i = 0; i < stringLength; i++) hash = (hash * 31 + (rawBytes[i] & 255)) & 65535;

    if (hash != ((encodedBuffer[stringLength] & 255) << 8 | encodedBuffer[stringLength + 1] & 255)) return new String();
    try {
      return new String(rawBytes, 0, stringLength, "UTF-8");
    } catch (Exception exception) {
      return new String();
    }
  }

  private static void initStrings() {
    if (guard != guard) {
      int i = guard;
    }
    // Must run before initKeys, which reads keyString.
    keyString = decodeString(new byte[] {});
  }

  // Unpacks the key string into ints, four chars per value.
  private static void initKeys() {
    if (guard != guard) {
      int i = guard;
    }
    String packed = keyString;
    // Four characters make one value; leftover characters past a multiple of four are ignored.
    int i = packed.length() / 4;
    keys = new int[i];
    for (int o = 0; o < i; o++)
      keys[o] =
          packed.charAt(o * 4) << 24
              | packed.charAt(o * 4 + 1) << 16
              | packed.charAt(o * 4 + 2) << 8
              | packed.charAt(o * 4 + 3);
  }
}
