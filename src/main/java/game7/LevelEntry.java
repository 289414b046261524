/*
 * Task that carries a level number. When activated, it either reports that the level is already
 * current or launches it. If Session.currentLevel already equals the stored level, it logs the
 * decoded prefix followed by the level and "!", then clears GameLoop2.currentScreen. Otherwise it
 * calls the inherited launch with the level and values taken from table. setLevel resets the base
 * task before storing the new level. The static block decodes the strings and then packs table
 * from tableSource, in that order.
 */
package game7;

public class LevelEntry extends BaseTask {
   private int level;
   private static String tableSource;
   private static String name;
   private static String prefix;
   private static int[] table;
   private static int guard;

   static {
      initStrings();
      buildTable();
   }

   // Packs every four characters of the decoded text into one int.
   private static void buildTable() {
      String text = tableSource;
      // Only complete groups of four characters become entries, so three trailing characters give
      // no extra entry.
      int count = text.length() / 4;
      table = new int[count];

      for(int i = 0; i < count; ++i) {
         table[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   public void setLevel(int level) {
      // Base-task state is reset before the level is recorded, so the next activation acts on the
      // new level with fresh task state.
      super.resetTask();
      this.level = level;
   }

   private static void initStrings() {
      // All three strings must be assigned here before buildTable reads tableSource.
      prefix = decode(new byte[0]);
      name = decode(new byte[0]);
      tableSource = decode(new byte[0]);
   }

   @Override
   public String toString() {
      // The label is the decoded name shared by every entry, not anything specific to the level.
      return name;
   }

   @Override
   protected void onActivate() {
      if (Session.currentLevel == this.level) {
         // For example, with level 3 already current, the logged text is the prefix followed by
         // "3!", and no launch happens.
         GameLoop2.logMessage((new StringBuilder(prefix)).append(this.level).append("!").toString());
         GameLoop2.currentScreen = null;
      } else {
         // table[1] is passed as both of the last two arguments.
         this.launch(this.level, table[0], table[1], table[1]);
      }

   }

   // Decodes an encoded string; returns an empty string when the trailing checksum does not match.
   private static String decode(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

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
}
