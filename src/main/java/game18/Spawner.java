package game18;

public class Spawner implements Runnable {
   private int count;
   private static int[] keyTable;
   private static int opaqueGuard;
   private static String keyString;

   static {
      keyString = initKeyString();
      keyTable = initKeyTable();
   }

   public Spawner(int count) {
      this.count = count;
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

   public void run() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      for(int step = keyTable[0]; step < this.count; ++step) {
         Game.spawn(keyTable[1], keyTable[0], keyTable[0]);
         Game.lastSpawn = keyTable[0];
         PacketSender.getInstance().sendSimpleC();

         try {
            Thread.sleep(GameLoop.stepDelay);
         } catch (InterruptedException e) {
            ;
         }

         if(step > GameLoop.limit) {
            break;
         }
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

   private static String initKeyString() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      byte[] data = new byte[10];
      data[0] = -63;
      data[1] = 20;
      data[2] = 75;
      data[3] = 3;
      data[4] = -84;
      data[5] = -13;
      data[6] = -122;
      data[7] = -86;
      data[9] = 30;
      return decode(data);
   }
}
