/*
 * Rebuilds a set of shared static lookup maps from one binary stream and keeps a small tree of
 * nodes for each entry. loadLocations reads the stream strictly in order: three sections of parent
 * nodes with child positions, a section of level-only entries, three more parent-node sections,
 * and finally a section of integer grids. Every map is a static field filled by that single
 * method, so all callers see the result of the last load. The class's static initializer must
 * finish first, because the constructor and every loop bound index intTable.
 */
package game19;

public final class Location {
   public static PropertyMap tertiaryNodes;
   private static PropertyMap shortNodes;
   public static PropertyMap edgeNodes;
   public int level;
   /**
    * Decoded once in the static initializer and used only as the source that initIntTable unpacks.
    */
   private static String stringTable;
   public int originY;
   public static PropertyMap primaryNodes;
   private static int opaqueSeed;
   public static PropertyMap secondaryNodes;
   public static PropertyMap tileArrays;
   /**
    * Supplies the start index, the child-loop offset and the grid row count used throughout
    * loadLocations; it is empty until initIntTable runs.
    */
   private static int[] intTable;
   /**
    * Child nodes keyed by the decimal text of their id; a child only gets originX and originY set,
    * never its own children.
    */
   public PropertyMap children = new PropertyMap();
   public int originX;
   public static PropertyMap tileNodes;
   public static PropertyMap portalNodes;

   /**
    * Both coordinates start at the same table entry; loadLocations overwrites them for child nodes
    * but leaves them as is for parents.
    */
   public Location() {
      this.originX = intTable[0];
      this.originY = intTable[0];
   }

   /**
    * Each section's reads must match the stream byte for byte, because no section carries a length
    * that would let a reader skip it.
    */
   public static void loadLocations(PacketBuffer buffer) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      try {
         // shortNodes is not in this list, so its entries from an earlier load stay unless a new
         // entry with the same key replaces them.
         tertiaryNodes.entries.clear();
         primaryNodes.entries.clear();
         secondaryNodes.entries.clear();
         portalNodes.entries.clear();
         tileNodes.entries.clear();
         edgeNodes.entries.clear();
         tileArrays.entries.clear();
         // An unsigned byte, so 0 to 255 entries; the same count sizes the primary, secondary and
         // tertiary sections.
         int primaryCount = buffer.getDataIn().readUnsignedByte();

         Location location;
         int childCount;
         for(int i = intTable[0]; i < primaryCount; ++i) {
            // A signed byte, so a value of 128 or more in the stream reads as negative and that
            // parent gets no child records.
            childCount = buffer.getDataIn().readByte();
            short nodeKey = buffer.getDataIn().readShort();
            int level = buffer.getDataIn().readShort();
            location = new Location();
            location.level = level;

            // Each child record takes three shorts: id, x and y.
            for(int j = intTable[0]; j < childCount - intTable[1]; j += 3) {
               int childId = buffer.getDataIn().readShort();
               short xPos = buffer.getDataIn().readShort();
               short yPos = buffer.getDataIn().readShort();
               Location child = new Location();
               child.originX = xPos;
               child.originY = yPos;
               location.children.put(String.valueOf(childId), child);
            }

            // Keys are the decimal text of a signed short, so a stored 0xFFFF becomes the key
            // "-1".
            primaryNodes.put(String.valueOf(nodeKey), location);
         }

         // Same record layout as the primary section, read from the bytes that follow it.
         for(int i = intTable[0]; i < primaryCount; ++i) {
            childCount = buffer.getDataIn().readByte();
            short nodeKey = buffer.getDataIn().readShort();
            int level = buffer.getDataIn().readShort();
            location = new Location();
            location.level = level;

            for(int j = intTable[0]; j < childCount - intTable[1]; j += 3) {
               int childId = buffer.getDataIn().readShort();
               short xPos = buffer.getDataIn().readShort();
               short yPos = buffer.getDataIn().readShort();
               Location child = new Location();
               child.originX = xPos;
               child.originY = yPos;
               location.children.put(String.valueOf(childId), child);
            }

            secondaryNodes.put(String.valueOf(nodeKey), location);
         }

         // The third section again reuses primaryCount for its entry count.
         for(int i = intTable[0]; i < primaryCount; ++i) {
            childCount = buffer.getDataIn().readByte();
            short nodeKey = buffer.getDataIn().readShort();
            int level = buffer.getDataIn().readShort();
            location = new Location();
            location.level = level;

            for(int j = intTable[0]; j < childCount - intTable[1]; j += 3) {
               int childId = buffer.getDataIn().readShort();
               short xPos = buffer.getDataIn().readShort();
               short yPos = buffer.getDataIn().readShort();
               Location child = new Location();
               child.originX = xPos;
               child.originY = yPos;
               location.children.put(String.valueOf(childId), child);
            }

            tertiaryNodes.put(String.valueOf(nodeKey), location);
         }

         // The count goes up by 2 per entry, so a count of 6 yields three entries of two shorts
         // each, and an odd count such as 5 also reads three.
         int shortCount = buffer.getDataIn().readUnsignedByte();

         for(int i = intTable[0]; i < shortCount; i += 2) {
            int shortKey = buffer.getDataIn().readShort();
            int shortLevel = buffer.getDataIn().readShort();
            location = new Location();
            location.level = shortLevel;
            shortNodes.put(String.valueOf(shortKey), location);
         }

         // One count serves the tile, edge and portal sections, each written with the
         // parent-and-children layout.
         int altCount = buffer.getDataIn().readUnsignedByte();

         int nodeKey;
         int level;
         int childId;
         int j;
         for(j = intTable[0]; j < altCount; ++j) {
            childCount = buffer.getDataIn().readByte();
            nodeKey = buffer.getDataIn().readShort();
            level = buffer.getDataIn().readShort();
            Location parentNode = new Location();
            parentNode.level = level;

            for(childId = intTable[0]; childId < childCount - intTable[1]; childId += 3) {
               int childIndex = buffer.getDataIn().readShort();
               short childX = buffer.getDataIn().readShort();
               short childY = buffer.getDataIn().readShort();
               Location childNode = new Location();
               childNode.originX = childX;
               childNode.originY = childY;
               parentNode.children.put(String.valueOf(childIndex), childNode);
            }

            tileNodes.put(String.valueOf(nodeKey), parentNode);
         }

         for(j = intTable[0]; j < altCount; ++j) {
            childCount = buffer.getDataIn().readByte();
            nodeKey = buffer.getDataIn().readShort();
            level = buffer.getDataIn().readShort();
            location = new Location();
            location.level = level;

            for(childId = intTable[0]; childId < childCount - intTable[1]; childId += 3) {
               int childNodeIndex = buffer.getDataIn().readShort();
               short childX = buffer.getDataIn().readShort();
               short childY = buffer.getDataIn().readShort();
               Location childNode = new Location();
               childNode.originX = childX;
               childNode.originY = childY;
               location.children.put(String.valueOf(childNodeIndex), childNode);
            }

            edgeNodes.put(String.valueOf(nodeKey), location);
         }

         for(j = intTable[0]; j < altCount; ++j) {
            childCount = buffer.getDataIn().readByte();
            nodeKey = buffer.getDataIn().readShort();
            level = buffer.getDataIn().readShort();
            location = new Location();
            location.level = level;

            for(childId = intTable[0]; childId < childCount - intTable[1]; childId += 3) {
               int childNodeIndex = buffer.getDataIn().readShort();
               short childX = buffer.getDataIn().readShort();
               short childY = buffer.getDataIn().readShort();
               Location childNode = new Location();
               childNode.originX = childX;
               childNode.originY = childY;
               location.children.put(String.valueOf(childNodeIndex), childNode);
            }

            portalNodes.put(String.valueOf(nodeKey), location);
         }

         // The grid count is a signed byte, so a negative value skips this section.
         j = buffer.getDataIn().readByte();

         for(childCount = intTable[0]; childCount < j; ++childCount) {
            nodeKey = buffer.getDataIn().readShort();
            // Each grid has a fixed number of rows, and every row carries its own length.
            int[][] rows = new int[intTable[2]][];

            for(level = intTable[0]; level < intTable[2]; ++level) {
               // A negative column count makes the array allocation throw, which ends the whole
               // load in the catch below.
               int colCount = buffer.getDataIn().readByte();
               rows[level] = new int[colCount];

               for(int col = intTable[0]; col < colCount; ++col) {
                  rows[level][col] = buffer.getDataIn().readShort();
               }
            }

            tileArrays.put(String.valueOf(nodeKey), rows);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Reverses a byte transform, then checks it with a 16-bit hash, returning an empty string on a
    * mismatch or an encoding error.
    */
   private static String decodeString(byte[] encoded) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int len = encoded.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[]{};

      for(int i = 0; i < len; ++i) {
         // Each byte is XORed with i*13 and with one key byte, then another key byte is subtracted
         // from it, all in 8-bit arithmetic.
         byte shifted = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255));
         result[i] = shifted;
      }

      int checksum = 0;

      for(int i = 0; i < len; ++i) {
         // The hash is kept to 16 bits; for decoded bytes {1, 2} it is 1*31 + 2 = 33.
         checksum = checksum * 31 + (result[i] & 255) & '\uffff';
      }

      // The last two bytes hold the expected checksum.
      int stored = (encoded[len] & 255) << 8 | encoded[len + 1] & 255;
      // The stored value is big-endian, so trailing bytes 0x00 0x21 match a hash of 33.
      if (checksum != stored) {
         return "";
      } else {
         try {
            return new String(result, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Must run before initIntTable, which parses stringTable.
      stringTable = decodeString(new byte[]{});
   }

   private static void initIntTable() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String source = stringTable;
      // Integer division drops leftover characters; a string of 10 characters gives 2 ints.
      int count = source.length() / 4;
      intTable = new int[count];

      // Every four characters are packed into one int.
      for(int j = 0; j < count; ++j) {
         // Characters are ORed in at 24, 16, 8 and 0 bits; for the characters 0, 0, 1, 2 the
         // result is 0x0102 = 258.
         intTable[j] = source.charAt(j * 4) << 24 | source.charAt(j * 4 + 1) << 16 | source.charAt(j * 4 + 2) << 8 | source.charAt(j * 4 + 3);
      }

   }

   static {
      // The order matters: the strings, then the table built from them, then the maps that
      // loadLocations clears before it fills them.
      initStrings();
      initIntTable();
      primaryNodes = new PropertyMap();
      secondaryNodes = new PropertyMap();
      tertiaryNodes = new PropertyMap();
      tileNodes = new PropertyMap();
      edgeNodes = new PropertyMap();
      portalNodes = new PropertyMap();
      shortNodes = new PropertyMap();
      tileArrays = new PropertyMap();
   }
}
