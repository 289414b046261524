/*
 * Holds one item's definition and answers two type-range questions about it. The static
 * initializer decodes a 22-byte embedded payload into constantData and then unpacks it into ints,
 * in that order. Those ints hold the type bounds and the values that the two range checks return.
 */
package game5;

public final class ItemDef {
   public String description;
   public boolean stackable;
   private static int[] constants;
   public short id;
   public byte rarity;
   private static String constantData;
   public String name;
   public short primaryValue;
   public short secondaryValue;
   public byte typeId;
   public byte type;

   static {
      initConstantData();
      initConstants();
   }

   public ItemDef(short id, byte type, byte subtype, String name, String description, byte level, short primaryValue, short secondaryValue, boolean enabled) {
      this.id = id;
      this.type = type;
      // Constructor parameters are stored under different field names: subtype goes to typeId,
      // level to rarity and enabled to stackable.
      this.typeId = subtype;
      // The id is appended to the display name, so "Sword" with id 7 becomes "Sword (7)".
      this.name = name + " (" + this.id + ")";
      this.description = description;
      this.rarity = level;
      this.primaryValue = primaryValue;
      this.secondaryValue = secondaryValue;
      this.stackable = enabled;
   }

   // Unpacks one int from every four chars of the decoded constant string.
   private static void initConstants() {
      String data = constantData;
      int count = data.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }
   }

   // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         out[index] = (byte)((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff) & 0xff);
      }

      int hash = 0;
      for(int index = 0; index < length; ++index) {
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

   private static void initConstantData() {
      // Twenty payload bytes plus two checksum bytes; UTF-8 decoding gives at most twenty chars,
      // so at most five ints.
      byte[] data = new byte[22];
      data[0] = -87;
      data[1] = 19;
      data[2] = 50;
      data[3] = -120;
      data[4] = 76;
      data[5] = -8;
      data[6] = -99;
      data[7] = 97;
      data[8] = 124;
      data[9] = 55;
      data[10] = -10;
      data[11] = -82;
      data[13] = 78;
      data[14] = 59;
      data[15] = 57;
      data[16] = 121;
      data[17] = -61;
      data[18] = -62;
      data[19] = 82;
      data[20] = 37;
      data[21] = 64;
      constantData = decodeString(data);
   }

   public final boolean isInFirstTypeRange() {
      // The type is a signed byte, so negative types always take the fallback branch; each branch
      // result depends only on constants, not on the item.
      if(this.type >= 0 && this.type <= constants[0]) {
         return constants[1] != 0;
      }

      return constants[2] != 0;
   }

   public final boolean isInSecondTypeRange() {
      // Same pattern as the first check, with the bounds taken from constants[3] and constants[4].
      if(this.type >= constants[3] && this.type <= constants[4]) {
         return constants[1] != 0;
      }

      return constants[2] != 0;
   }
}
