package game18;

public class ItemAction extends BaseTask {
   private int unitType;
   private static int[] keyTable;
   private static int opaqueGuard;
   private static String keyString;
   private static String label;

   static {
      label = initStrings();
      keyTable = initKeyTable();
   }

   public ItemAction(int unitType) {
      this.reset();
      this.unitType = unitType;
   }

   protected void tick() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      if(this.isInvalid(Unit.getInstance())) {
         this.complete(keyTable[0] != 0);
      } else {
         int slot;
         if(Game.findUnit(keyTable[1]) != null && (Math.abs(Game.findUnit(keyTable[1]).posX - Unit.getInstance().posX) > keyTable[2] || Math.abs(Game.findUnit(keyTable[1]).posY - Unit.getInstance().posY) > keyTable[2])) {
            Unit.moveTo(Game.findUnit(keyTable[1]).posX, Game.findUnit(keyTable[1]).posY);
         }

         Game.loadingScreen().setStep(keyTable[3]);
         if(GameLoop.countFreeSlots() > 0) {
            for(slot = keyTable[0]; slot < Unit.getInstance().inventory.length; ++slot) {
               Creature item;
               if((item = Unit.getInstance().inventory[slot]) != null && this.unitType == keyTable[4]) {
                  PacketSender.getInstance().sendByteF(item.count);
                  AppSession.sleep(10L);
               } else if(item != null && item.template.type == this.unitType) {
                  PacketSender.getInstance().sendByteF(item.count);
                  AppSession.sleep(10L);
               }
            }
         }

         AppSession.sleep(1000L);
         GameLoop.currentScreen = null;
      }

   }

   // Decodes an embedded string; returns "" when the trailing 16-bit checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      int i;
      int j;
      for(i = 0; i < length; ++i) {
         int mixByte = key[i * 7 + 3 & 15];
         int subByte = key[i & 15];
         plain[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ mixByte & 255) - (subByte & 255) & 255);
      }

      i = 0;

      for(j = 0; j < length; ++j) {
         i = (i * 31 + (plain[j] & 255)) & '\uffff';
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != j) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static int[] initKeyTable() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      // Each int is packed from four consecutive chars, high byte first.
      String packed = keyString;
      int[] table = new int[packed.length() / 4];
      int index = 0;

      int pos;
      for(pos = 0; index < table.length; ++index) {
         table[index] = packed.charAt(pos++) << 24 | packed.charAt(pos++) << 16 | packed.charAt(pos++) << 8 | packed.charAt(pos++);
      }

      return table;
   }

   public String toString() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      return label;
   }

   private static String initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      String text = decode(new byte[0]);
      keyString = decode(new byte[0]);
      return text;
   }
}
