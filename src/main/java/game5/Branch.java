/*
 * Pairs a skill looked up from GameState.skills with an int value and renders it as a label by
 * putting the value in place of "#" in the skill's text. The static initializer first decodes an
 * embedded payload into constantData, then unpacks it into int constants. Those constants pick the
 * skill types that get an appended "(low-value)" range, and they set the divisor steps used by
 * formatDecimal. Both label methods read skill, so it must be set before either is called.
 */
package game5;

public final class Branch {
   private static String constantData;

   /**
    * Dereferenced by both label methods; the no-argument constructor leaves it unset.
    */
   public SkillInfo skill;
   public int value;
   public byte state;
   private static int[] constants;

   static {
      // initConstants reads constantData, so this call must run first or unpacking would fail on a
      // null string.
      initConstantData();
      initConstants();
   }

   /**
    * skillIndex must be a valid index into GameState.skills, which must already be filled.
    */
   public Branch(int skillIndex, int value) {
      this.value = value;
      this.skill = GameState.skills[skillIndex];
   }

   public Branch() {
   }

   // Label with the covered value range appended for grouped skill types.
   public final String getLabelWithRange() {
      String text;
      // Types are split into three groups, and each group subtracts its own constant from value to
      // get the range start, so the span shown holds that constant minus constants[3] plus one
      // integers ending at value; type 0 falls into this first group.
      if(this.skill.type != 0 && this.skill.type != constants[3] && this.skill.type != constants[4] && this.skill.type != constants[5] && this.skill.type != constants[6] && this.skill.type != constants[7] && this.skill.type != constants[8] && this.skill.type != constants[9]) {
         if(this.skill.type != constants[10] && this.skill.type != constants[11] && this.skill.type != constants[12] && this.skill.type != constants[0] && this.skill.type != constants[13]) {
            if(this.skill.type != constants[14] && this.skill.type != constants[15] && this.skill.type != constants[16] && this.skill.type != constants[17] && this.skill.type != constants[2] && this.skill.type != constants[18] && this.skill.type != constants[19] && this.skill.type != constants[20] && this.skill.type != constants[21] && this.skill.type != constants[22] && this.skill.type != constants[23] && this.skill.type != constants[24] && this.skill.type != constants[25]) {
               // Outside the three groups, only constants[26] still gets a range; every other type
               // is labelled the same way getLabel does it.
               if(this.skill.type == constants[26]) {
                  int low = this.value - constants[15] + constants[3];
                  text = StringUtil2.replace(this.skill.text, "#", String.valueOf(this.value)) + " (" + low + "-" + this.value + ")";
               } else if(this.skill.valueFormat == constants[0]) {
                  String formatted = formatDecimal(this.value);
                  text = StringUtil2.replace(this.skill.text, "#", formatted);
               } else {
                  text = StringUtil2.replace(this.skill.text, "#", String.valueOf(this.value));
               }
            } else {
               int low = this.value - constants[17] + constants[3];
               text = StringUtil2.replace(this.skill.text, "#", String.valueOf(this.value)) + " (" + low + "-" + this.value + ")";
            }
         } else {
            int low = this.value - constants[2] + constants[3];
            text = StringUtil2.replace(this.skill.text, "#", String.valueOf(this.value)) + " (" + low + "-" + this.value + ")";
         }
      } else {
         int low = this.value - constants[27] + constants[3];
         text = StringUtil2.replace(this.skill.text, "#", String.valueOf(this.value)) + " (" + low + "-" + this.value + ")";
      }

      return text;
   }

   /**
    * Uses formatDecimal only when the skill's valueFormat equals constants[0]; otherwise the plain
    * integer replaces "#".
    */
   public final String getLabel() {
      if(this.skill.valueFormat == constants[0]) {
         String formatted = formatDecimal(this.value);
         return StringUtil2.replace(this.skill.text, "#", formatted);
      }

      return StringUtil2.replace(this.skill.text, "#", String.valueOf(this.value));
   }

   // Unpacks one int from every four chars of the decoded constant string.
   private static void initConstants() {
      String data = constantData;
      // Chars left over beyond a multiple of four are ignored, and an empty string yields a
      // zero-length array.
      int count = data.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // Big-endian packing: the first char of each group fills the highest byte.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }
   }

   private static void initConstantData() {
      constantData = decodeString(new byte[]{});
   }

   // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      // The last two bytes are a big-endian 16-bit checksum over the decoded output, not payload.
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with the low byte of index*13 and a key byte chosen by
         // (index*7+3)&15, then has the key byte at index&15 subtracted modulo 256; both key
         // indices wrap over sixteen entries.
         out[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int hash = 0;
      for(int index = 0; index < length; ++index) {
         // Polynomial hash with multiplier 31, cut to 16 bits after every step so it can be
         // compared with the two trailing bytes.
         hash = hash * 31 + (out[index] & 0xff) & 0xffff;
      }

      if(hash != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(out, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static String formatDecimal(int number) {
      // An exact multiple of constants[1] prints as the whole quotient alone.
      if(number % constants[1] == 0) {
         return String.valueOf(number / constants[1]);
      }

      // A multiple of constants[2] gets one fractional part, (number % constants[1]) /
      // constants[2].
      if(number % constants[2] == 0) {
         return number / constants[1] + "." + number % constants[1] / constants[2];
      }

      // Otherwise the remainder modulo constants[2] is appended directly after that fractional
      // part.
      return number / constants[1] + "." + number % constants[1] / constants[2] + number % constants[2];
   }
}
