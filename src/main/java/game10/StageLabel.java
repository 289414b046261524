/*
 * Builds display text for a stage index inside an area taken from World.areas, putting a number in
 * place of "#" in the area's prefix. getLabel chooses between a plain index and the formatDecimal
 * form by area type. getRangeLabel first matches the area code against groups of table values and,
 * on a match, appends a range that ends at the index. Both methods read a table of ints that the
 * static initializer decodes and then unpacks.
 */
package game10;

public final class StageLabel {
   public int index;
   public byte rank;
   public Area stage;
   private static String packedConstants;
   private static int[] constants;
   private static int opaqueGuard;

   public StageLabel(int areaIndex, int index) {
      this.index = index;
      // The area is fetched at construction, so areaIndex must lie within World.areas; the
      // no-argument constructor leaves stage null, and it must be set before either label method
      // runs.
      this.stage = World.areas[areaIndex];
   }

   public StageLabel() {
   }

   public final String getLabel() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      // Only areas whose type equals constants[0] get the decimal form; all others show the raw
      // index.
      if(this.stage.type == constants[0]) {
         String value = formatDecimal(this.index);
         return GameUtil.replaceAll(this.stage.prefix, "#", value);
      } else {
         return GameUtil.replaceAll(this.stage.prefix, "#", String.valueOf(this.index));
      }
   }

   public final String getRangeLabel() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      String label;
      // The tests are nested, so the first group holding the code sets the span: this outer group,
      // including code 0, uses constants[27], the next constants[2], the third constants[17], and
      // constants[26] alone uses constants[15]; a code in no group falls back to getLabel's rule.
      if(this.stage.code != 0 && this.stage.code != constants[3] && this.stage.code != constants[4] && this.stage.code != constants[5] && this.stage.code != constants[6] && this.stage.code != constants[7] && this.stage.code != constants[8] && this.stage.code != constants[9]) {
         if(this.stage.code != constants[10] && this.stage.code != constants[11] && this.stage.code != constants[12] && this.stage.code != constants[0] && this.stage.code != constants[13]) {
            if(this.stage.code != constants[14] && this.stage.code != constants[15] && this.stage.code != constants[16] && this.stage.code != constants[17] && this.stage.code != constants[2] && this.stage.code != constants[18] && this.stage.code != constants[19] && this.stage.code != constants[20] && this.stage.code != constants[21] && this.stage.code != constants[22] && this.stage.code != constants[23] && this.stage.code != constants[24] && this.stage.code != constants[25]) {
               if(this.stage.code == constants[26]) {
                  // The range starts at index minus span plus constants[3]; if those were 10 and
                  // 1, index 30 would give " (21-30)" after the prefix.
                  int first = this.index - constants[15] + constants[3];
                  // Range labels always print the raw index, even when the area type would choose
                  // the decimal form.
                  label = GameUtil.replaceAll(this.stage.prefix, "#", String.valueOf(this.index)) + " (" + first + "-" + this.index + ")";
               } else if(this.stage.type == constants[0]) {
                  String value = formatDecimal(this.index);
                  label = GameUtil.replaceAll(this.stage.prefix, "#", value);
               } else {
                  label = GameUtil.replaceAll(this.stage.prefix, "#", String.valueOf(this.index));
               }
            } else {
               int first = this.index - constants[17] + constants[3];
               label = GameUtil.replaceAll(this.stage.prefix, "#", String.valueOf(this.index)) + " (" + first + "-" + this.index + ")";
            }
         } else {
            int first = this.index - constants[2] + constants[3];
            label = GameUtil.replaceAll(this.stage.prefix, "#", String.valueOf(this.index)) + " (" + first + "-" + this.index + ")";
         }
      } else {
         int first = this.index - constants[27] + constants[3];
         label = GameUtil.replaceAll(this.stage.prefix, "#", String.valueOf(this.index)) + " (" + first + "-" + this.index + ")";
      }

      return label;
   }

   // Decodes packed bytes into a string; yields "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int pos;
      for(pos = 0; pos < length; ++pos) {
         decoded[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
      }

      int checksum = 0;

      for(pos = 0; pos < length; ++pos) {
         // The hash keeps only 16 bits, matching the two trailing check bytes.
         checksum = checksum * 31 + (decoded[pos] & 255) & '\uffff';
      }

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

   private static String formatDecimal(int value) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      // Integer division splits value into a whole part and a remainder; with divisors 100 and 10,
      // 300 gives "3", 250 gives "2.5" and 253 gives "2.53".
      if(value % constants[1] == 0) {
         return String.valueOf(value / constants[1]);
      } else if(value % constants[2] == 0) {
         return value / constants[1] + "." + value % constants[1] / constants[2];
      } else {
         // The last digit comes from value % constants[2], so 205 under the same divisors gives
         // "2" "." "0" "5", that is "2.05".
         return value / constants[1] + "." + value % constants[1] / constants[2] + value % constants[2];
      }
   }

   private static void loadPackedConstants() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      packedConstants = decode(new byte[]{});
   }

   // Each int is packed as four consecutive chars, most significant first.
   private static void unpackConstants() {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      int count = packedConstants.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // Four chars make one int, high char first, so a nine-char string yields two ints.
         constants[i] = packedConstants.charAt(i * 4) << 24 | packedConstants.charAt(i * 4 + 1) << 16 | packedConstants.charAt(i * 4 + 2) << 8 | packedConstants.charAt(i * 4 + 3);
      }

   }

   static {
      // The string must be decoded before unpacking reads it.
      loadPackedConstants();
      unpackConstants();
   }
}
