/*
 * Keeps a list of three-field string entries and stores it in RMS under fileName, one line per
 * entry with '|' between fields. It can also append the entries to GameMidlet's parallel tables.
 * addEntry and removeEntry rewrite the whole record after each change, load replaces the list with
 * what RMS holds, and syncWithMidlet builds longer copies of GameMidlet's arrays. The static block
 * decodes fileName and the constants before creating entries.
 */
package unnamed;

public final class SaveData {
   private static int guard;
   /**
    * Each element is a String[] of length intConstants[1] holding name, label and level at indices
    * intConstants[0], intConstants[2] and intConstants[3].
    */
   public static SyncVector entries;
   private static String fileName;

   static {
      initStrings();
      unpackInts();
      entries = new SyncVector();
   }

   // Appends the stored entries to the tables held by GameMidlet.
   public static void syncWithMidlet() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Leaves GameMidlet untouched when there is nothing to add or its names table is null.
      if (entries.size() == 0) {
         return;
      } else if (GameMidlet.names == null) {
         return;
      } else {
         // The copy length comes from names alone, so labels, levels, kinds and ids must be at
         // least that long. flags may be null or shorter, and any missing positions stay 0.
         int baseCount = GameMidlet.names.length;
         int extraCount = entries.size();
         int total;
         String[] names = new String[total = baseCount + extraCount];
         String[] labels = new String[total];
         short[] levels = new short[total];
         byte[] kinds = new byte[total];
         int[] ids = new int[total];
         byte[] flags = new byte[total];

         for(int index = intConstants[0]; index < baseCount; ++index) {
            names[index] = GameMidlet.names[index];
            labels[index] = GameMidlet.labels[index];
            levels[index] = GameMidlet.levels[index];
            kinds[index] = GameMidlet.kinds[index];
            ids[index] = GameMidlet.ids[index];
            if (GameMidlet.flags != null && index < GameMidlet.flags.length) {
               flags[index] = GameMidlet.flags[index];
            }
         }

         for(int index = intConstants[0]; index < extraCount; ++index) {
            String[] entry = (String[])entries.elementAt(index);
            int target = baseCount + index;
            names[target] = entry[intConstants[0]];
            labels[target] = entry[intConstants[2]];

            try {
               // A level that fails to parse, such as "abc" or "40000" (which overflows a short),
               // falls back to intConstants[0] cast to short.
               levels[target] = Short.parseShort(entry[intConstants[3]]);
            } catch (Exception e) {
               levels[target] = (short)intConstants[0];
            }

            kinds[target] = (byte)intConstants[0];
            // The id is the entry's position in the merged table: with 5 base rows, the first
            // extra entry gets 5.
            ids[target] = target;
            flags[target] = (byte)intConstants[0];
         }

         // All six tables are swapped in only after they are fully built. entries is not cleared
         // here, so a second call appends the same entries again.
         GameMidlet.names = names;
         GameMidlet.labels = labels;
         GameMidlet.levels = levels;
         GameMidlet.kinds = kinds;
         GameMidlet.ids = ids;
         GameMidlet.flags = flags;
      }
   }

   /**
    * Stores the three strings as one entry and saves right away, rewriting the whole record.
    */
   public static void addEntry(String name, String label, String level) {
      if (guard != guard) {
         int ignored = guard;
      }

      SyncVector list = entries;
      String[] entry;
      (entry = new String[intConstants[1]])[intConstants[0]] = name;
      entry[intConstants[2]] = label;
      entry[intConstants[3]] = level;
      list.addElement(entry);
      save();
   }

   // One entry per line, fields separated by '|'.
   public static void save() {
      if (guard != guard) {
         int ignored = guard;
      }

      StringBuffer buffer = new StringBuffer();

      for(int index = intConstants[0]; index < entries.size(); ++index) {
         String[] entry = (String[])entries.elementAt(index);

         // Newlines go only between entries, so two entries give "a|b|1\nc|d|2" and an empty list
         // writes an empty string. A null field is written as the text null.
         if (index > 0) {
            buffer.append("\n");
         }

         buffer.append(entry[intConstants[0]]).append("|").append(entry[intConstants[2]]).append("|").append(entry[intConstants[3]]);
      }

      RMS.write(fileName, buffer.toString());
   }

   public static void load() {
      if (guard != guard) {
         int ignored = guard;
      }

      // The old list is discarded first, so a missing or empty record leaves entries empty.
      entries.removeAllElements();
      String stored;
      if ((stored = RMS.read(fileName)) != null && stored.length() != 0) {
         String[] lines = split(stored, "\n");

         for(int index = intConstants[0]; index < lines.length; ++index) {
            String[] fields;
            // Lines with fewer than intConstants[1] fields, or with an empty field at
            // intConstants[0] or intConstants[2], are skipped. A '|' or newline stored inside a
            // field changes how the line splits here.
            if ((fields = split(lines[index], "|")).length >= intConstants[1] && fields[intConstants[0]].length() > 0 && fields[intConstants[2]].length() > 0) {
               SyncVector list = entries;
               String[] entry;
               (entry = new String[intConstants[1]])[intConstants[0]] = fields[intConstants[0]];
               entry[intConstants[2]] = fields[intConstants[2]];
               entry[intConstants[3]] = fields[intConstants[3]];
               list.addElement(entry);
            }
         }

         return;
      }
   }

   /**
    * An index outside the list is ignored and nothing is saved.
    */
   public static void removeEntry(int index) {
      if (guard != guard) {
         int ignored = guard;
      }

      if (index >= 0 && index < entries.size()) {
         entries.removeElementAt(index);
         save();
      }
   }

   /**
    * Splits on every occurrence of separator and keeps empty pieces, so "a||b" on "|" gives a, an
    * empty piece and b, and "a|" gives a and an empty last piece.
    */
   private static String[] split(String text, String separator) {
      if (guard != guard) {
         int ignored = guard;
      }

      SyncVector parts = new SyncVector();

      int start;
      int found;
      for(start = intConstants[0]; (found = text.indexOf(separator, start)) != intConstants[4]; start = found + separator.length()) {
         parts.addElement(text.substring(start, found));
      }

      if (start <= text.length()) {
         parts.addElement(text.substring(start));
      }

      String[] result = new String[parts.size()];

      for(int index = intConstants[0]; index < parts.size(); ++index) {
         result[index] = (String)parts.elementAt(index);
      }

      return result;
   }

   /**
    * Reverses a per-position byte transform, then verifies a 16-bit checksum stored in the last
    * two bytes; on mismatch or encoding failure it returns the empty string.
    */
   private static String decode(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = {};
      for (int pos = 0; pos < length; pos++) {
         plain[pos] = (byte) ((data[pos] & 0xff ^ pos * 13 & 0xff ^ key[pos * 7 + 3 & 0xf] & 0xff) - (key[pos & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int pos = 0; pos < length; pos++) {
         checksum = checksum * 31 + (plain[pos] & 0xff) & 0xffff;
      }
      // the last two bytes hold a checksum of the decoded text
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Each constant is packed into four chars, most significant first.
   private static void unpackInts() {
      if (guard != guard) {
         int ignored = guard;
      }

      String packed = intConstantsStr;
      int count = packed.length() / 4;
      intConstants = new int[count];
      for (int n = 0; n < count; n++) {
         intConstants[n] = packed.charAt(n * 4) << 24 | packed.charAt(n * 4 + 1) << 16 | packed.charAt(n * 4 + 2) << 8
               | packed.charAt(n * 4 + 3);
      }
   }

   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      // fileName is the RMS record name used by save and load; intConstantsStr must be set before
      // unpackInts reads it.
      fileName = decode(new byte[]{});
      intConstantsStr = decode(new byte[]{});
   }

   private static int[] intConstants;
   private static String intConstantsStr;

}
