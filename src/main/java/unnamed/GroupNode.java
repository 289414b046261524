/*
 * Holds a positioned node with a sort order and a keyed table of child nodes, plus static tables
 * that load fills from a packet stream. load first clears seven of the tables. It then reads the
 * stream in one fixed order: three node sections sized by one count, a two-short record section,
 * three node sections sized by a second count, and a set of short matrices. The static initializer
 * decodes encodedText and builds keys before creating the tables, and the constructor reads
 * keys[0], so that order must hold before any node exists.
 */
package unnamed;

public final class GroupNode
{
   /**
    * Set once by initEncodedText; initKeys reads it to build keys.
    */
   private static String encodedText;
   /**
    * Ints packed from encodedText, four characters each; they serve as loop starts, bounds
    * offsets, default positions and the overlay row count throughout this class.
    */
   private static int[] keys;
   private static int opaqueMarker;
   /**
    * Filled by load with GroupNode values keyed by the decimal string of a short read from the
    * packet.
    */
   public static HashtableWrapper primaryIndex;
   public static HashtableWrapper secondaryIndex;
   public static HashtableWrapper tertiaryIndex;
   public static HashtableWrapper extraIndex;
   public static HashtableWrapper auxIndex;
   public static HashtableWrapper markerIndex;
   /**
    * load adds to this table but never clears it, so keys stored by earlier loads stay.
    */
   private static HashtableWrapper shortcutIndex;
   /**
    * Unlike the other tables, its values are int[][] matrices, not GroupNode instances.
    */
   public static HashtableWrapper overlayIndex;
   public int sortOrder;
   public HashtableWrapper children;
   public int posX;
   public int posY;
   
   /**
    * Positions start at keys[0] and load overwrites them only for child nodes, so group nodes keep
    * this default.
    */
   public GroupNode()
   {
      this.children = new HashtableWrapper();
      this.posX = keys[0];
      this.posY = keys[0];
   }
   
   /**
    * Every clear sits in its own try, so a failure in any clear returns before a byte is read,
    * leaving later tables uncleared.
    */
   public static void load(PacketStream packet)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int i = opaqueMarker;
      }
      try
      {
         tertiaryIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         primaryIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         secondaryIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         markerIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         extraIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         auxIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         overlayIndex.table.clear();
      }
      catch (Exception e)
      {
         return;
      }
      try
      {
         // Unsigned byte, so 0 to 255; the same count sizes all three sections that follow.
         int groupCount = packet.getDataInput().readUnsignedByte();
         for (int entry = keys[0]; entry < groupCount; entry++)
         {
            // Signed byte; the child loop runs from keys[0] while below fieldCount - keys[1],
            // stepping by 3 with three shorts per child, so if that span is 7 it reads children at
            // steps 0, 3 and 6, three in all.
            int fieldCount = packet.getDataInput().readByte();
            // readShort is signed, so a key of -5 is stored as "-5".
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            for (int field = keys[0]; field < fieldCount - keys[1]; field += 3)
            {
               int childKey = packet.getDataInput().readShort();
               int x = packet.getDataInput().readShort();
               int y = packet.getDataInput().readShort();
               GroupNode child = new GroupNode();
               child.posX = x;
               child.posY = y;
               node.children.put(String.valueOf(childKey), child);
            }
            // Stored after its children are read, so the table never holds a half-built node
            // unless an exception interrupts.
            primaryIndex.put(String.valueOf(key), node);
         }
         // Same record layout as the primary section and the same count, feeding secondaryIndex.
         for (int entry = keys[0]; entry < groupCount; entry++)
         {
            int fieldCount = packet.getDataInput().readByte();
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            for (int field = keys[0]; field < fieldCount - keys[1]; field += 3)
            {
               int childKey = packet.getDataInput().readShort();
               int x = packet.getDataInput().readShort();
               int y = packet.getDataInput().readShort();
               GroupNode child = new GroupNode();
               child.posX = x;
               child.posY = y;
               node.children.put(String.valueOf(childKey), child);
            }
            secondaryIndex.put(String.valueOf(key), node);
         }
         // Third section with the same count and layout, feeding tertiaryIndex.
         for (int entry = keys[0]; entry < groupCount; entry++)
         {
            int fieldCount = packet.getDataInput().readByte();
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            for (int field = keys[0]; field < fieldCount - keys[1]; field += 3)
            {
               int childKey = packet.getDataInput().readShort();
               int x = packet.getDataInput().readShort();
               int y = packet.getDataInput().readShort();
               GroupNode child = new GroupNode();
               child.posX = x;
               child.posY = y;
               node.children.put(String.valueOf(childKey), child);
            }
            tertiaryIndex.put(String.valueOf(key), node);
         }
         // The counter advances by 2 per record of two shorts, so if the span from keys[0] to the
         // count is 5, records are read at steps 0, 2 and 4, three records.
         int shortcutCount = packet.getDataInput().readUnsignedByte();
         for (int entry = keys[0]; entry < shortcutCount; entry += 2)
         {
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            shortcutIndex.put(String.valueOf(key), node);
         }
         // One unsigned-byte count shared by the extra, aux and marker sections.
         int extraCount = packet.getDataInput().readUnsignedByte();
         for (int entry = keys[0]; entry < extraCount; entry++)
         {
            int fieldCount = packet.getDataInput().readByte();
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            for (int field = keys[0]; field < fieldCount - keys[1]; field += 3)
            {
               int childKey = packet.getDataInput().readShort();
               int x = packet.getDataInput().readShort();
               int y = packet.getDataInput().readShort();
               GroupNode child = new GroupNode();
               child.posX = x;
               child.posY = y;
               node.children.put(String.valueOf(childKey), child);
            }
            extraIndex.put(String.valueOf(key), node);
         }
         for (int entry = keys[0]; entry < extraCount; entry++)
         {
            int fieldCount = packet.getDataInput().readByte();
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            for (int field = keys[0]; field < fieldCount - keys[1]; field += 3)
            {
               int childKey = packet.getDataInput().readShort();
               int x = packet.getDataInput().readShort();
               int y = packet.getDataInput().readShort();
               GroupNode child = new GroupNode();
               child.posX = x;
               child.posY = y;
               node.children.put(String.valueOf(childKey), child);
            }
            auxIndex.put(String.valueOf(key), node);
         }
         for (int entry = keys[0]; entry < extraCount; entry++)
         {
            int fieldCount = packet.getDataInput().readByte();
            int key = packet.getDataInput().readShort();
            int order = packet.getDataInput().readShort();
            GroupNode node = new GroupNode();
            node.sortOrder = order;
            for (int field = keys[0]; field < fieldCount - keys[1]; field += 3)
            {
               int childKey = packet.getDataInput().readShort();
               int x = packet.getDataInput().readShort();
               int y = packet.getDataInput().readShort();
               GroupNode child = new GroupNode();
               child.posX = x;
               child.posY = y;
               node.children.put(String.valueOf(childKey), child);
            }
            markerIndex.put(String.valueOf(key), node);
         }
         // Read as a signed byte, so a byte above 127 arrives negative and no matrices are read.
         int overlayCount = packet.getDataInput().readByte();
         for (int entry = keys[0]; entry < overlayCount; entry++)
         {
            int key = packet.getDataInput().readShort();
            // Each matrix has keys[2] rows, each prefixed by its own signed-byte length; a
            // negative length throws NegativeArraySizeException, which the catch below turns into
            // a silent return.
            int[][] matrix = new int[keys[2]][];
            for (int row = keys[0]; row < keys[2]; row++)
            {
               int rowLength = packet.getDataInput().readByte();
               matrix[row] = new int[rowLength];
               for (int column = keys[0]; column < rowLength; column++)
               {
                  matrix[row][column] = packet.getDataInput().readShort();
               }
            }
            overlayIndex.put(String.valueOf(key), matrix);
         }
      }
      catch (Exception e)
      {
         // Any read or parse failure ends load quietly; entries already stored stay in their
         // tables.
         return;
      }
   }
   
   /**
    * The last two bytes hold a big-endian 16-bit check; each body byte is XORed with pos * 13 and
    * one key byte, then has another key byte subtracted, and on a check mismatch or bad UTF-8 the
    * result is "".
    */
   private static String decodeString(byte[] data)
   {
      if (opaqueMarker != opaqueMarker)
      {
         int j = opaqueMarker;
      }
      int length = data.length - 2;
      byte[] result = new byte[length];
      byte[] xorKey = new byte[] {};
      for (int pos = 0; pos < length; pos++)
      {
         result[pos] = (byte)(data[pos] & 255 ^ pos * 13 & 255 ^ xorKey[(pos * 7 + 3) & 15] & 255);
         result[pos] = (byte)(result[pos] - (xorKey[pos & 15] & 255) & 255);
      }
      int h = 0;
      for (int pos = 0; pos < length; pos++)
      {
         // Rolling hash kept to 16 bits: bytes 65 then 66 give 65, then 65 * 31 + 66 = 2081.
         h = (h * 31 + (result[pos] & 255)) & 65535;
      }
      if (h != ((data[length] & 255) << 8 | data[length + 1] & 255))
      {
         return "";
      }
      try
      {
         return new String(result, 0, length, "UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }
   
   /**
    * initEncodedText must run before initKeys, which reads encodedText.
    */
   static
   {
      initEncodedText();
      initKeys();
      primaryIndex = new HashtableWrapper();
      secondaryIndex = new HashtableWrapper();
      tertiaryIndex = new HashtableWrapper();
      extraIndex = new HashtableWrapper();
      auxIndex = new HashtableWrapper();
      markerIndex = new HashtableWrapper();
      shortcutIndex = new HashtableWrapper();
      overlayIndex = new HashtableWrapper();
   }
   
   private static void initEncodedText()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int i = opaqueMarker;
      }
      byte[] encoded = new byte[] {};
      encodedText = decodeString(encoded);
   }
   
   private static void initKeys()
   {
      if (opaqueMarker != opaqueMarker)
      {
         int i = opaqueMarker;
      }
      String s = encodedText;
      // Integer division drops any trailing one to three characters.
      int count = s.length() / 4;
      keys = new int[count];
      // Every four characters of the decoded text form one int.
      for (int i = 0; i < count; i++)
      {
         // Characters 0, 0, 1, 2 give 1 << 8 | 2 = 258; a character above 255 would overlap the
         // higher byte's bits.
         keys[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
      }
   }
}
