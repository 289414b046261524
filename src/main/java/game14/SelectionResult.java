/*
 * Carries one handleInput outcome: the selected index, whether this call ended in a click, and
 * whether a drag is still active. Its constructor sets defaults from the class's own constant
 * table, which the static block fills using the same decode and unpack steps as ListScroller.
 */
package game14;

public final class SelectionResult {

   public int index;
   // numeric constants, unpacked from encodedConstants when the class loads
   private static int[] constants;
   private static String encodedConstants;
   public boolean clicked;
   public boolean dragging;
   private static int opaque;

   static {
      // loadConstantString must run first, because unpackConstants reads the string it sets.
      loadConstantString();
      unpackConstants();
   }

   private static void loadConstantString() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      byte[] data = new byte[0];
      encodedConstants = decode(data);
   }

   private static void unpackConstants() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      String text = encodedConstants;
      int count = text.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Packs four chars into one int, with the first char in the top byte.
         constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // A checksum mismatch returns an empty string.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * handleInput overwrites index, clicked and dragging right after construction.
    */
   public SelectionResult() {
      this.index = constants[0];
      this.clicked = constants[1] != 0;
   }
}
