/*
 * Parses one packet into static lookup tables of StageLoader records, keyed by the decimal string
 * of a short id. loadAll empties seven of the eight tables, then reads sections in a fixed order:
 * three groups sharing one count (itemCache, mapCache, npcCache), a list of ids, three groups
 * sharing a second count (questCache, objectCache, stageCache), and finally animation frame
 * tables. Each group record holds flags and a children table of records that carry only an origin.
 * Any read exception ends the load silently and leaves the tables partly filled. The static
 * initializer must build keyTable before the tables exist or any constructor runs.
 */
package game12;

public final class StageLoader {
   public static PropertyTable itemCache;
   public static PropertyTable mapCache;
   public static PropertyTable npcCache;
   public static PropertyTable questCache;
   public static PropertyTable objectCache;
   public static PropertyTable stageCache;
   /**
    * Filled from the id section but not cleared by loadAll, so keys from earlier packets stay
    * unless the same key arrives again.
    */
   private static PropertyTable idCache;
   /**
    * Unlike the other tables, values here are int[][] frame tables, not StageLoader records.
    */
   public static PropertyTable animCache;
   private static int[] keyTable;
   private static String decodedKeys;
   /**
    * Child records keyed by the decimal string of their child key; only their origin fields are
    * set.
    */
   public PropertyTable children = new PropertyTable();
   /**
    * The raw short, sign-extended: 0xFFFF is stored as -1.
    */
   public int flags;
   public int originX;
   public int originY;
   private static int guard;

   public static void loadAll(Packet packet) {
      if(guard != guard) {
         int value = guard;
      }

      try {
         npcCache.table.clear();
         itemCache.table.clear();
         mapCache.table.clear();
         stageCache.table.clear();
         questCache.table.clear();
         objectCache.table.clear();
         animCache.table.clear();
         // Unsigned byte, 0 to 255, and reused as the count for all three sections that follow.
         int count = packet.getInput().readUnsignedByte();

         for(int i = keyTable[0]; i < count; ++i) {
            // Signed byte, so values above 127 read as negative and give an entry with no
            // children.
            byte length = packet.getInput().readByte();
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            int offset = keyTable[0];

            // Offset steps by 3 per child, one for each short read: if length - keyTable[1] is 7,
            // offsets 0, 3 and 6 read three children.
            while(offset < length - keyTable[1]) {
               short childKey = packet.getInput().readShort();
               short childX = packet.getInput().readShort();
               short childY = packet.getInput().readShort();
               StageLoader child = new StageLoader();
               child.originX = childX;
               child.originY = childY;
               entry.children.put(String.valueOf(childKey), child);
               offset += 3;
            }

            // Negative short keys become strings such as "-5", so a lookup must format the key the
            // same way.
            itemCache.put(String.valueOf(key), entry);
         }

         // Same record layout and same count as the item section.
         for(int i = keyTable[0]; i < count; ++i) {
            byte length = packet.getInput().readByte();
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            int offset = keyTable[0];

            while(offset < length - keyTable[1]) {
               short childKey = packet.getInput().readShort();
               short childX = packet.getInput().readShort();
               short childY = packet.getInput().readShort();
               StageLoader child = new StageLoader();
               child.originX = childX;
               child.originY = childY;
               entry.children.put(String.valueOf(childKey), child);
               offset += 3;
            }

            mapCache.put(String.valueOf(key), entry);
         }

         // Third section read with the shared count.
         for(int i = keyTable[0]; i < count; ++i) {
            byte length = packet.getInput().readByte();
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            int offset = keyTable[0];

            while(offset < length - keyTable[1]) {
               short childKey = packet.getInput().readShort();
               short childX = packet.getInput().readShort();
               short childY = packet.getInput().readShort();
               StageLoader child = new StageLoader();
               child.originX = childX;
               child.originY = childY;
               entry.children.put(String.valueOf(childKey), child);
               offset += 3;
            }

            npcCache.put(String.valueOf(key), entry);
         }

         // Each step of the loop below reads one key and one flags short, and i advances by 2, so
         // idCount 5 reads three pairs (i = 0, 2, 4).
         int idCount = packet.getInput().readUnsignedByte();

         for(int i = keyTable[0]; i < idCount; i += 2) {
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            // Id entries get flags only, with no children and the default origin.
            idCache.put(String.valueOf(key), entry);
         }

         // Second shared count, used by the quest, object and stage sections.
         int groupCount = packet.getInput().readUnsignedByte();

         for(int i = keyTable[0]; i < groupCount; ++i) {
            byte length = packet.getInput().readByte();
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            int offset = keyTable[0];

            while(offset < length - keyTable[1]) {
               short childKey = packet.getInput().readShort();
               short childX = packet.getInput().readShort();
               short childY = packet.getInput().readShort();
               StageLoader child = new StageLoader();
               child.originX = childX;
               child.originY = childY;
               entry.children.put(String.valueOf(childKey), child);
               offset += 3;
            }

            questCache.put(String.valueOf(key), entry);
         }

         for(int i = keyTable[0]; i < groupCount; ++i) {
            byte length = packet.getInput().readByte();
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            int offset = keyTable[0];

            while(offset < length - keyTable[1]) {
               short childKey = packet.getInput().readShort();
               short childX = packet.getInput().readShort();
               short childY = packet.getInput().readShort();
               StageLoader child = new StageLoader();
               child.originX = childX;
               child.originY = childY;
               entry.children.put(String.valueOf(childKey), child);
               offset += 3;
            }

            objectCache.put(String.valueOf(key), entry);
         }

         for(int i = keyTable[0]; i < groupCount; ++i) {
            byte length = packet.getInput().readByte();
            short key = packet.getInput().readShort();
            short entryFlags = packet.getInput().readShort();
            StageLoader entry = new StageLoader();
            entry.flags = entryFlags;
            int offset = keyTable[0];

            while(offset < length - keyTable[1]) {
               short childKey = packet.getInput().readShort();
               short childX = packet.getInput().readShort();
               short childY = packet.getInput().readShort();
               StageLoader child = new StageLoader();
               child.originX = childX;
               child.originY = childY;
               entry.children.put(String.valueOf(childKey), child);
               offset += 3;
            }

            stageCache.put(String.valueOf(key), entry);
         }

         // Signed byte; a negative value skips the animation section.
         byte animCount = packet.getInput().readByte();

         for(int i = keyTable[0]; i < animCount; ++i) {
            short key = packet.getInput().readShort();
            // Each animation has keyTable[2] rows, and each row is prefixed by its own signed byte
            // count.
            int[][] frames = new int[keyTable[2]][];

            for(int row = keyTable[0]; row < keyTable[2]; ++row) {
               byte frameCount = packet.getInput().readByte();
               // A negative count makes this allocation throw, which the catch below turns into
               // the end of the load.
               frames[row] = new int[frameCount];

               for(int col = keyTable[0]; col < frameCount; ++col) {
                  // Frame shorts are sign-extended into the int rows.
                  frames[row][col] = packet.getInput().readShort();
               }
            }

            animCache.put(String.valueOf(key), frames);
         }

      } catch (Exception e) {
         // Running out of data or any other failure stops parsing here; entries already put stay
         // in the tables and the caller is not told.
         ;
      }
   }

   // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      // The two bytes after this length form the big-endian checksum trailer.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};
      int index = 0;

      while(index < length) {
         // Key bytes are taken at positions (index*7+3)&15 and index&15, and index*13 is mixed in
         // before the subtraction, all modulo 256.
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255)) & 255);
         ++index;
      }

      int checksum = 0;

      for(int pos = 0; pos < length; ++pos) {
         // Multiply-by-31 hash truncated to 16 bits, e.g. bytes {1, 2} give 33.
         checksum = (checksum * 31 + (decoded[pos] & 255) & '\uffff');
      }

      // A mismatch yields the empty string rather than an exception.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStatics() {
      if(guard != guard) {
         int value = guard;
      }

      // initKeys reads this value, so this call must come first.
      decodedKeys = decodeString(new byte[]{});
   }

   // Packs each group of four chars into one int of the constant table.
   private static void initKeys() {
      if(guard != guard) {
         int value = guard;
      }

      String keys = decodedKeys;
      // The table has one int per full group of four chars; leftover chars are ignored.
      int size = keys.length() / 4;
      keyTable = new int[size];

      for(int i = 0; i < size; ++i) {
         // The four chars fill bits 31-24, 23-16, 15-8 and 7-0, from the first char to the last.
         keyTable[i] = keys.charAt(i * 4) << 24 | keys.charAt(i * 4 + 1) << 16 | keys.charAt(i * 4 + 2) << 8 | keys.charAt(i * 4 + 3);
      }

   }

   public StageLoader() {
      // loadAll overwrites the origin only on child records; group and id records keep this
      // default.
      this.originX = keyTable[0];
      this.originY = keyTable[0];
   }

   static {
      // keyTable must exist before any constructor runs, and the tables must exist before loadAll
      // clears them; idCache is created only here.
      initStatics();
      initKeys();
      itemCache = new PropertyTable();
      mapCache = new PropertyTable();
      npcCache = new PropertyTable();
      questCache = new PropertyTable();
      objectCache = new PropertyTable();
      stageCache = new PropertyTable();
      idCache = new PropertyTable();
      animCache = new PropertyTable();
   }
}
