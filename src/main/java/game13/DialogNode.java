/*
 * Reads a binary packet into shared static tables of dialog nodes, where each node carries a sort
 * key and a map of child nodes holding x and y coordinates, and into variantTable, which maps keys
 * to jagged arrays of shorts. load reads sections in a fixed order: three sections sized by one
 * count (banner, choice, reply), then an id section with its own count, then three sections sized
 * by a second count (action, summary, closing), then the variant entries. The static initializer
 * must run initEncoded before initNumbers, because numbers is built from encodedText, and every
 * constructor and loop bound reads numbers. A read failure stops parsing silently and keeps
 * whatever was stored before it.
 */
package game13;

public final class DialogNode {
   public int xCoord;
   public int yCoord;
   /**
    * Child nodes keyed by the decimal string of their child key; only their coordinates are set.
    */
   public PropertyMap children;
   /**
    * Taken straight from the record's second short; load does not order anything by it.
    */
   public int sortKey;
   /**
    * The banner, choice, reply, action, summary and closing tables are each filled by one section
    * of load, keyed by the decimal string of the record key.
    */
   public static PropertyMap bannerNodes;
   public static PropertyMap choiceNodes;
   public static PropertyMap replyNodes;
   public static PropertyMap actionNodes;
   public static PropertyMap summaryNodes;
   public static PropertyMap closingNodes;
   /**
    * Written by load's id section; its nodes carry a sort key but no children.
    */
   private static PropertyMap idNodes;
   /**
    * Values here are int[][] row sets, not DialogNode objects.
    */
   public static PropertyMap variantTable;
   /**
    * Built once at class load and used for the constructor defaults, loop starts and the
    * child-loop bound in load.
    */
   private static int[] numbers;
   private static String encodedText;
   private static int opaqueFlag;

   static {
      initEncoded();
      initNumbers();
      bannerNodes = new PropertyMap();
      choiceNodes = new PropertyMap();
      replyNodes = new PropertyMap();
      actionNodes = new PropertyMap();
      summaryNodes = new PropertyMap();
      closingNodes = new PropertyMap();
      idNodes = new PropertyMap();
      variantTable = new PropertyMap();
   }

   /**
    * Each node gets its own empty child map, so children added to one node never appear under
    * another.
    */
   public DialogNode() {
      this.children = new PropertyMap();
      this.xCoord = numbers[0];
      this.yCoord = numbers[0];
   }

   public static void load(DataPacket2 packet) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      try {
         // Entries from an earlier packet are dropped before reading, so a key missing from the
         // new packet does not linger in these maps.
         replyNodes.table.clear();
         bannerNodes.table.clear();
         choiceNodes.table.clear();
         closingNodes.table.clear();
         actionNodes.table.clear();
         summaryNodes.table.clear();
         variantTable.table.clear();
         // This one count sizes all three of the following sections, so the packet must hold
         // dialogCount records in each of them.
         int dialogCount = packet.stream().readUnsignedByte();

         int index;
         int childCount;
         // Record layout: a signed byte childCount, a short key, a short sortKey, then child data;
         // the offset grows by three per child, so childCount counts shorts rather than children.
         for(index = numbers[0]; index < dialogCount; ++index) {
            childCount = packet.stream().readByte();
            // readShort is signed, and keys are stored through String.valueOf, so a key read as -5
            // must be looked up as "-5".
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;

            // each child takes three shorts: key, x and y
            for(int offset = numbers[0]; offset < childCount - numbers[1]; offset += 3) {
               short childKey = packet.stream().readShort();
               int x = packet.stream().readShort();
               int y = packet.stream().readShort();
               DialogNode child;
               (child = new DialogNode()).xCoord = x;
               child.yCoord = y;
               node.children.put(String.valueOf(childKey), child);
            }

            bannerNodes.put(String.valueOf(key), node);
         }

         for(index = numbers[0]; index < dialogCount; ++index) {
            childCount = packet.stream().readByte();
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;

            for(int offset = numbers[0]; offset < childCount - numbers[1]; offset += 3) {
               short childKey = packet.stream().readShort();
               int x = packet.stream().readShort();
               int y = packet.stream().readShort();
               DialogNode child;
               (child = new DialogNode()).xCoord = x;
               child.yCoord = y;
               node.children.put(String.valueOf(childKey), child);
            }

            choiceNodes.put(String.valueOf(key), node);
         }

         for(index = numbers[0]; index < dialogCount; ++index) {
            childCount = packet.stream().readByte();
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;

            for(int offset = numbers[0]; offset < childCount - numbers[1]; offset += 3) {
               short childKey = packet.stream().readShort();
               int x = packet.stream().readShort();
               int y = packet.stream().readShort();
               DialogNode child;
               (child = new DialogNode()).xCoord = x;
               child.yCoord = y;
               node.children.put(String.valueOf(childKey), child);
            }

            replyNodes.put(String.valueOf(key), node);
         }

         // The id section has its own count, read after the three dialog sections.
         int idCount = packet.stream().readUnsignedByte();

         // The index steps by two per record, matching the two shorts (key and sortKey) each
         // record holds.
         for(index = numbers[0]; index < idCount; index += 2) {
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;
            idNodes.put(String.valueOf(key), node);
         }

         // This count sizes the action, summary and closing sections in turn.
         int groupCount = packet.stream().readUnsignedByte();

         for(index = numbers[0]; index < groupCount; ++index) {
            childCount = packet.stream().readByte();
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;

            for(int offset = numbers[0]; offset < childCount - numbers[1]; offset += 3) {
               short childKey = packet.stream().readShort();
               int x = packet.stream().readShort();
               int y = packet.stream().readShort();
               DialogNode child;
               (child = new DialogNode()).xCoord = x;
               child.yCoord = y;
               node.children.put(String.valueOf(childKey), child);
            }

            actionNodes.put(String.valueOf(key), node);
         }

         for(index = numbers[0]; index < groupCount; ++index) {
            childCount = packet.stream().readByte();
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;

            for(int offset = numbers[0]; offset < childCount - numbers[1]; offset += 3) {
               short childKey = packet.stream().readShort();
               int x = packet.stream().readShort();
               int y = packet.stream().readShort();
               DialogNode child;
               (child = new DialogNode()).xCoord = x;
               child.yCoord = y;
               node.children.put(String.valueOf(childKey), child);
            }

            summaryNodes.put(String.valueOf(key), node);
         }

         for(index = numbers[0]; index < groupCount; ++index) {
            childCount = packet.stream().readByte();
            int key = packet.stream().readShort();
            int sortKey = packet.stream().readShort();
            DialogNode node;
            (node = new DialogNode()).sortKey = sortKey;

            for(int offset = numbers[0]; offset < childCount - numbers[1]; offset += 3) {
               short childKey = packet.stream().readShort();
               int x = packet.stream().readShort();
               int y = packet.stream().readShort();
               DialogNode child;
               (child = new DialogNode()).xCoord = x;
               child.yCoord = y;
               node.children.put(String.valueOf(childKey), child);
            }

            closingNodes.put(String.valueOf(key), node);
         }

         // Read with the signed readByte, so a byte above 127 gives a negative count and the loop
         // reads no entries.
         int variantCount = packet.stream().readByte();

         for(int entry = numbers[0]; entry < variantCount; ++entry) {
            short key = packet.stream().readShort();
            // Every entry has numbers[2] rows; each row is a signed byte length followed by that
            // many shorts.
            int[][] variants = new int[numbers[2]][];

            for(int row = numbers[0]; row < numbers[2]; ++row) {
               byte length = packet.stream().readByte();
               // A negative length throws NegativeArraySizeException, which ends parsing through
               // the catch below.
               variants[row] = new int[length];

               for(int column = numbers[0]; column < length; ++column) {
                  variants[row][column] = packet.stream().readShort();
               }
            }

            variantTable.put(String.valueOf(key), variants);
         }

      } catch (Exception ignored) {
         // Any exception, such as a packet that ends early, ends load here; tables keep what was
         // stored before it.
         ;
      }
   }

   // Decodes an encoded byte array; the last two bytes hold a checksum, "" is returned if it does not match.
   private static String decodeText(byte[] data) {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // The output is two bytes shorter than the input because the trailing two bytes are the
      // checksum.
      byte[] decoded = new byte[data.length - 2];
      byte[] key = new byte[]{};

      int index;
      for(index = 0; index < decoded.length; ++index) {
         // Operator precedence groups this as (data XOR low byte of index*13 XOR
         // key[(index*7+3)&15]) minus key[index&15], all mod 256; for index 2 that XORs with 26
         // and key position 1, then subtracts key position 2.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;
      for(index = 0; index < decoded.length; ++index) {
         // Rolling hash kept to 16 bits: (checksum*31 + byte) & 0xFFFF, so bytes 1 then 2 give 1,
         // then 33.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian from the last two input bytes.
      if(checksum != ((data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255)) {
         return "";
      }

      try {
         // Decoded bytes are read as UTF-8; a decoding exception also yields "".
         return new String(decoded, 0, decoded.length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initEncoded() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      // Must run before initNumbers, which reads encodedText.
      encodedText = decodeText(new byte[]{});
   }

   // Packs every four chars of the decoded text into one int.
   private static void initNumbers() {
      int flag = opaqueFlag;
      if(opaqueFlag != flag) {
         flag = opaqueFlag;
      }

      String text = encodedText;
      // Trailing characters beyond a multiple of four are ignored; ten characters give two ints.
      int count = text.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         numbers[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }

   }
}
