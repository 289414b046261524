/*
 * Keeps user-added item entries, each a three-string array of name, description and value, in a
 * static vector. load and save turn the vector into one text record through RMS under storageKey,
 * with one entry per line and fields joined by "|". addItem and removeItem change the vector and
 * save at once. mergeIntoTables grows the GameMidlet item tables by appending the stored entries;
 * each call appends to whatever tables are current at that moment.
 */
package game2;

public final class ItemStore {
   /**
    * Elements are String[] with name at intConsts[0], description at intConsts[2] and value at
    * intConsts[3].
    */
   public static SyncVector items = new SyncVector();
   private static String storageKey;
   private static int[] intConsts;
   private static String packedIntData;

   // Reads the stored entries back, one "name|description|value" line per entry
   public static void load() {
      // Cleared first so reloading does not duplicate entries; a missing or empty record leaves
      // the list empty.
      items.removeAllElements();
      String data;
      if ((data = RMS.loadRecord(storageKey)) != null && data.length() != 0) {
         String[] lines = split(data, "\n");

         for(int i = intConsts[0]; i < lines.length; ++i) {
            String[] parts;
            // Lines with too few fields or an empty name or description are skipped and extra
            // fields dropped; "a|b|" still loads, with an empty value.
            if ((parts = split(lines[i], "|")).length >= intConsts[1] && parts[intConsts[0]].length() > 0 && parts[intConsts[2]].length() > 0) {
               String[] entry = new String[intConsts[1]];
               entry[intConsts[0]] = parts[intConsts[0]];
               entry[intConsts[2]] = parts[intConsts[2]];
               entry[intConsts[3]] = parts[intConsts[3]];
               items.addElement(entry);
            }
         }

      }
   }

   public static void save() {
      StringBuffer buffer = new StringBuffer();

      for(int i = intConsts[0]; i < items.size(); ++i) {
         String[] entry = (String[])items.elementAt(i);
         // Newlines go only between entries, so the record has no trailing newline.
         if (i > 0) {
            buffer.append("\n");
         }

         // Fields containing "|" or a newline would split differently on the next load.
         buffer.append(entry[intConsts[0]]).append("|").append(entry[intConsts[2]]).append("|").append(entry[intConsts[3]]);
      }

      RMS.saveRecord(storageKey, buffer.toString());
   }

   public static void addItem(String name, String description, String value) {
      String[] entry = new String[intConsts[1]];
      entry[intConsts[0]] = name;
      entry[intConsts[2]] = description;
      entry[intConsts[3]] = value;
      items.addElement(entry);
      // The whole list is rewritten on every add.
      save();
   }

   public static void removeItem(int index) {
      // An out-of-range index is ignored and nothing is saved.
      if (index >= 0 && index < items.size()) {
         items.removeElementAt(index);
         save();
      }
   }

   // Appends the stored entries to the item tables held by GameMidlet
   public static void mergeIntoTables() {
      // With no stored entries, or no base name table, the tables are left as they are.
      if (items.size() != 0) {
         if (GameMidlet.itemNames != null) {
            // The other base arrays are read up to itemNames.length; itemFlags alone may be
            // shorter or null, and missing flags stay 0.
            int baseCount = GameMidlet.itemNames.length;
            int extraCount = items.size();
            String[] names = new String[baseCount + extraCount];
            String[] descriptions = new String[baseCount + extraCount];
            short[] values = new short[baseCount + extraCount];
            byte[] types = new byte[baseCount + extraCount];
            int[] ids = new int[baseCount + extraCount];
            byte[] flags = new byte[baseCount + extraCount];

            int i;
            for(i = intConsts[0]; i < baseCount; ++i) {
               names[i] = GameMidlet.itemNames[i];
               descriptions[i] = GameMidlet.itemDescriptions[i];
               values[i] = GameMidlet.itemValues[i];
               types[i] = GameMidlet.itemTypes[i];
               ids[i] = GameMidlet.itemIds[i];
               if (GameMidlet.itemFlags != null && i < GameMidlet.itemFlags.length) {
                  flags[i] = GameMidlet.itemFlags[i];
               }
            }

            for(i = intConsts[0]; i < extraCount; ++i) {
               String[] entry = (String[])items.elementAt(i);
               int target = baseCount + i;
               names[target] = entry[intConsts[0]];
               descriptions[target] = entry[intConsts[2]];

               try {
                  // A value that is not a number or falls outside the short range, such as
                  // "40000", becomes intConsts[0].
                  values[target] = Short.parseShort(entry[intConsts[3]]);
               } catch (Exception e) {
                  values[target] = (short)intConsts[0];
               }

               types[target] = (byte)intConsts[0];
               // The id is the entry's position in the merged table: with 10 base items the first
               // stored entry gets id 10.
               ids[target] = target;
               flags[target] = (byte)intConsts[0];
            }

            // The old arrays are replaced only after the new ones are completely filled.
            GameMidlet.itemNames = names;
            GameMidlet.itemDescriptions = descriptions;
            GameMidlet.itemValues = values;
            GameMidlet.itemTypes = types;
            GameMidlet.itemIds = ids;
            GameMidlet.itemFlags = flags;
         }
      }
   }

   private static String[] split(String text, String separator) {
      SyncVector parts = new SyncVector();

      int start;
      int found;
      // Scans for each separator and stops when indexOf returns intConsts[4]; start then points
      // just past the last separator found.
      for(start = intConsts[0]; (found = text.indexOf(separator, start)) != intConsts[4]; start = found + separator.length()) {
         parts.addElement(text.substring(start, found));
      }

      // The remainder is always added, even when empty: "a||b" gives a, "", b and "a|" gives a,
      // "".
      if (start <= text.length()) {
         parts.addElement(text.substring(start));
      }

      String[] result = new String[parts.size()];

      for(int i = intConsts[0]; i < parts.size(); ++i) {
         result[i] = (String)parts.elementAt(i);
      }

      return result;
   }

   static {
      // initStrings must run first because initIntConsts reads packedIntData.
      initStrings();
      initIntConsts();
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
      }

      // The trailing two bytes are a big-endian 16-bit rolling hash of the decoded bytes; a
      // mismatch yields "".
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      storageKey = decodeString(new byte[]{});
      packedIntData = decodeString(new byte[]{});
   }

   // Unpacks the constants, four chars per int
   private static void initIntConsts() {
      String packed = packedIntData;
      int count = packed.length() / 4;
      intConsts = new int[count];

      for(int i = 0; i < count; ++i) {
         // Packs four chars per int big-endian; each char is taken to be at most 255.
         intConsts[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }
}
