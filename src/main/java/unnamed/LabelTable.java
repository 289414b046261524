/*
 * Holds a fixed table of label strings. The static initializer decodes a default label and a
 * source string, packs that source into int constants, sizes the table with constants[1] and puts
 * the default label at the three indices given by constants[0], [2] and [3]. copyLabels gives each
 * caller a new array, so callers cannot change the shared table.
 */
package unnamed;

public final class LabelTable {
   private static int opaqueSentinel;
   private static String defaultLabel;
   private static String constantsSource;
   private static int[] constants;
   private static final String[] labels;

   static {
      initStrings();
      initConstants();
      // Slots that are not named by constants[0], [2] or [3] stay null.
      String[] labelArray = new String[constants[1]];
      labelArray[constants[0]] = defaultLabel;
      labelArray[constants[2]] = defaultLabel;
      labelArray[constants[3]] = defaultLabel;
      labels = labelArray;
   }

   // Every four chars of the source string form one int constant
   private static void initConstants() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      // constantsSource must already be set, which is why the static block calls initStrings
      // before this method.
      String source = constantsSource;
      int count = source.length() / 4;
      constants = new int[count];

      for (int idx = 0; idx < count; idx++) {
         // Same packing as elsewhere: four 16-bit chars are shifted by 24, 16, 8 and 0 and ORed
         // into one int.
         constants[idx] = source.charAt(idx * 4) << 24
                 | source.charAt(idx * 4 + 1) << 16
                 | source.charAt(idx * 4 + 2) << 8
                 | source.charAt(idx * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      defaultLabel = decodeLabel(new byte[]{});
      constantsSource = decodeLabel(new byte[]{});
   }

   public static String[] copyLabels() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      String[] copy = new String[labels.length];
      // Copies labels.length entries starting at offset constants[0] in both arrays. With an
      // offset of 0 that is the whole table. The copy is a new array holding the same String
      // references.
      System.arraycopy(labels, constants[0], copy, constants[0], labels.length);
      return copy;
   }

   // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match
   private static String decodeLabel(byte[] encoded) {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      int payloadLength = encoded.length - 2;
      byte[] payload = new byte[payloadLength];
      byte[] key = new byte[]{};

      for (int index = 0; index < payloadLength; index++) {
         // Each byte is XORed with index*13 and one key byte, then a second key byte is
         // subtracted. Key indices are masked with & 15, so at most 16 key bytes are ever read.
         payload[index] = (byte)(
                 (encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                         - (key[index & 15] & 255)
                 & 255
         );
      }

      int hash = 0;

      for (int j = 0; j < payloadLength; j++) {
         hash = hash * 31 + (payload[j] & 255) & 65535;
      }

      // The stored checksum is encoded[len] << 8 | encoded[len + 1], and any mismatch yields "".
      if (hash != ((encoded[payloadLength] & 255) << 8 | encoded[payloadLength + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(payload, 0, payloadLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
