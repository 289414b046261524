/*
 * Holds one result of PagedScroller.update: the selected cell index, whether a press is still
 * held, and whether the call ended a tap or long press. Its defaults come from a number table that
 * the static initializer decodes from embedded bytes, using the same cipher and packing as
 * PagedScroller.
 */
package game5;

public final class ScrollState {
   private static String resultStrings;
   private static int[] resultNumbers;
   private static int resultGuard;
   public int page;
   public boolean dragging;
   public boolean animating;

   static {
      // initResultNumbers unpacks resultStrings, so the strings must be decoded first.
      initResultStrings();
      initResultNumbers();
   }

   /**
    * Defaults come from resultNumbers entries 0 and 1; update sets all three fields before
    * returning the object.
    */
   public ScrollState() {
      this.page = resultNumbers[0];
      this.animating = resultNumbers[1] != 0;
   }

   private static void initResultNumbers() {
      if (resultGuard != resultGuard) {
         int unused = resultGuard;
      }

      // every four chars of the decoded string pack one int
      String enc = resultStrings;
      // Integer division drops up to three trailing characters; an empty string gives an empty
      // table.
      int elemCount = enc.length() / 4;
      resultNumbers = new int[elemCount];

      for (int it = 0; it < elemCount; it++) {
         resultNumbers[it] = enc.charAt(it * 4) << 24
            | enc.charAt(it * 4 + 1) << 16
            | enc.charAt(it * 4 + 2) << 8
            | enc.charAt(it * 4 + 3);
      }
   }

   private static void initResultStrings() {
      if (resultGuard != resultGuard) {
         int unused = resultGuard;
      }

      String raw = decodeResultString(new byte[]{});
      resultStrings = raw;
   }

   /**
    * Same cipher and 16-bit checksum as PagedScroller.decodeString; a mismatch or decoding failure
    * returns an empty string.
    */
   private static String decodeResultString(byte[] data) {
      if (resultGuard != resultGuard) {
         int unused = resultGuard;
      }

      int len = data.length - 2;
      byte[] extracted = new byte[len];
      byte[] key = new byte[]{};

      for (int idx = 0; idx < len; idx++) {
         int encByte = data[idx] & 255;
         int shift = key[idx & 15] & 255;
         int xor = idx * 13 & 255;
         int keyXor = key[idx * 7 + 3 & 15] & 255;
         extracted[idx] = (byte)((encByte ^ xor ^ keyXor) - shift & 255);
      }

      int hash = 0;

      for (int idx = 0; idx < len; idx++) {
         int sym = extracted[idx] & 255;
         hash = (hash * 31 + sym & 65535) & 0xFFFF;
      }

      // last two bytes carry the checksum of the decoded text
      int expected = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (hash != expected) {
         return "";
      }
      try {
         String text = new String(extracted, 0, len, "UTF-8");
         return text;
      } catch (Exception e) {
         return "";
      }
   }
}
