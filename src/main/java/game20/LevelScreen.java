/*
 * A task that, when checked, either finishes the level it was given or starts that level.
 * checkProgress compares its stored level with Level2.currentLevel: on a match it logs a message
 * built from a decoded prefix and the level number and clears GameController.currentScreen,
 * otherwise it calls startLevel with decoded constants. setLevel resets the base task before
 * storing the number, so a reused instance starts fresh.
 */
package game20;

public class LevelScreen extends BaseTask {
   private int level;
   private static String title;
   private static String numberData;
   private static int[] numbers;
   // Only ever compared with itself; the guarded branches never run.
   private static int guard;
   private static String messagePrefix;

   public void setLevel(int level) {
      if(guard != guard) {
         guard = guard;
      }

      super.reset();
      this.level = level;
   }

   @Override
   protected void checkProgress() {
      if(guard != guard) {
         guard = guard;
      }

      if(Level2.currentLevel == this.level) {
         String prefix = messagePrefix;
         int current = this.level;
         // For level 3 this appends "3!" to the decoded prefix.
         String message = new StringBuilder(prefix).append(current).append("!").toString();
         GameController.log(message);
         // Clears the shared screen reference, so code reading GameController.currentScreen
         // afterwards finds none.
         GameController.currentScreen = null;
      } else {
         // Passes the level followed by three decoded constants, with numbers[1] filling both of
         // the last two slots.
         int first = numbers[0];
         int second = numbers[1];
         int third = numbers[1];
         this.startLevel(this.level, first, second, third);
      }
   }

   @Override
   public String toString() {
      if(guard != guard) {
         guard = guard;
      }

      // Returns the decoded title, which is empty if its checksum did not match.
      return title;
   }

   // Packs every four chars of the decoded text into one int constant.
   private static void initConstants() {
      if(guard != guard) {
         guard = guard;
      }

      String data = numberData;
      // Only whole groups of four chars become constants; a remainder is dropped.
      int count = data.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         int value = data.charAt(i * 4);
         int second = data.charAt(i * 4 + 1);
         value = value << 24 | second << 16;
         int third = data.charAt(i * 4 + 2);
         value |= third << 8;
         int fourth = data.charAt(i * 4 + 3);
         numbers[i] = value | fourth;
      }

   }

   // Decodes an encoded string and checks its trailing two-byte checksum.
   private static String decodeString(byte[] blob) {
      if(guard != guard) {
         guard = guard;
      }

      // A checksum mismatch returns an empty string, so the prefix or title can end up empty
      // without class loading failing.
      int length = blob.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int keyByte;
      for(int i = 0; i < length; ++i) {
         byte mask = (byte)(i * 13 & 255);
         keyByte = key[i * 7 + 3 & 15];
         int source = blob[i];
         decoded[i] = (byte)(source & 255 ^ mask & 255 ^ keyByte & 255);
         keyByte = key[i & 15];
         decoded[i] = (byte)((decoded[i] & 255) - (keyByte & 255));
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      int high = blob[length] & 255;
      int low = blob[length + 1] & 255;
      int expected = high << 8 | low;
      if(checksum != expected) {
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
      if(guard != guard) {
         guard = guard;
      }

      messagePrefix = decodeString(new byte[]{});
      title = decodeString(new byte[]{});
      byte[] data = new byte[]{};
      numberData = decodeString(data);
   }

   static {
      // Order matters: initConstants reads the numberData that initStrings sets.
      initStrings();
      initConstants();
   }
}
