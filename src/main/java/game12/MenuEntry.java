/*
 * Describes one menu entry: a label, a grid cell (cellX, cellY) and an enabled flag. The flag's
 * initial value comes from a static int table. The static initializer builds that table by
 * decoding a fixed byte array into a string and unpacking four characters per int, so it is ready
 * before any instance exists.
 */
package game12;

public final class MenuEntry {
   /**
    * Evaluated per instance, after the static block has filled intConstants.
    */
   public boolean enabled = intConstants[0] != 0;
   public short cellX;
   public short cellY;
   public String label;
   private static String encodedSource;
   private static int[] intConstants;
   private static int opaqueGuard;

   /**
    * The label and cell coordinates are stored as given, without checks.
    */
   public MenuEntry(String label, short cellX, short cellY) {
      this.cellX = cellX;
      this.cellY = cellY;
      this.label = label;
   }

   // the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] encoded) {
      if (opaqueGuard != opaqueGuard) {
         int seedOffset = opaqueGuard;
      }

      // The final two bytes are a big-endian checksum, and a mismatch yields an empty string.
      int payloadLen = encoded.length - 2;
      byte[] decrypted = new byte[payloadLen];
      byte[] key = {};

      int checksum;
      for(int i = 0; i < payloadLen; ++i) {
         checksum = encoded[i] & 255;
         int posMod = i * 13 & 255;
         int kee = key[i * 7 + 3 & 15] & 255;
         int decrypted1 = checksum ^ posMod ^ kee;
         int decrypted2 = decrypted1 - (key[i & 15] & 255) & 255;
         decrypted[i] = (byte)decrypted2;
      }

      checksum = 0;

      for(int i = 0; i < payloadLen; ++i) {
         checksum = checksum * 31 + (decrypted[i] & 255) & '\uffff';
      }

      int expected = (encoded[payloadLen] & 255) << 8 | encoded[payloadLen + 1] & 255;
      if (checksum != expected) {
         return "";
      }

      try {
         return new String(decrypted, 0, payloadLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // Four payload bytes followed by two checksum bytes.
      byte[] encoded = new byte[]{55, -73, 25, -53, 0, 0};
      encodedSource = decodeString(encoded);
   }

   // every four chars of the source form one big-endian int
   private static void unpackConstants() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      String source = encodedSource;
      // The length is divided by 4, so any trailing characters beyond a full group are ignored.
      intConstants = new int[source.length() / 4];

      for(int i = 0; i < intConstants.length; ++i) {
         intConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   static {
      // Decoding must precede unpacking, because unpackConstants reads encodedSource.
      initStrings();
      unpackConstants();
   }
}
