/*
 * Holds the result of one ScrollView.handleTouch call: the picked item index, whether the release
 * completed a selection, and whether a drag is still running. Its field defaults come from an int
 * table that the static block builds once per class load. The block must decode the checksummed
 * string before unpacking it, because initConstants reads stringData.
 */
package game13;

public final class ScrollStep {

   /**
    * Defaults are read from the unpacked table, which the static block fills before any instance
    * can exist.
    */
   public int index = constants[0];
   public boolean snapped = constants[1] != 0;
   public boolean dragging;
   private static int[] constants;
   private static String stringData;
   // Always equal to itself; guards branches that are never taken
   private static int opaqueFlag;

   static {
      initStringData();
      initConstants();
   }

   // Unpacks the decoded string into ints, four chars per value
   private static void initConstants() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      String data = stringData;
      // Integer division drops any trailing remainder of fewer than four chars.
      int count = data.length() / 4;
      constants = new int[count];
      for (int index = 0; index < count; index++) {
         // The first char of each group goes into the highest bits. Each char is shifted as a full
         // 16-bit value, so neighbouring chars combine without overlap only when each is below
         // 256.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
               | data.charAt(index * 4 + 3);
      }
   }

   private static void initStringData() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      stringData = decodeString(new byte[]{});
   }

   // Decodes the payload and checks its trailing 16-bit checksum; returns "" on mismatch
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }
}
