/*
 * Runnable that keeps sending an item-use packet for its owner task's slot while the current scene
 * is World, GameLoop reports free slots, and progress stays below MenuController.slotCount. Each
 * send adds numericTable[1] to progress and then sleeps for MenuController.timeoutMs. numericTable
 * is built at class initialisation from a decoded byte string.
 */
package game3;

public class KeepAliveTask implements Runnable {
   private static int opaqueGuard;
   private int progress;
   private long lastTick;
   private Task owner;
   private static String taskString;
   private static int[] numericTable;

   static {
      initTaskString();
      initNumericTable();
   }

   // packs every four chars of the source string into one int
   private static void initNumericTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String source = taskString;
      int count = source.length() / 4;
      numericTable = new int[count];

      for(int index = 0; index < count; ++index) {
         numericTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }

   public KeepAliveTask(Task owner) {
      // lastTick starts at 0, so the first pass of run sends at once.
      this.progress = numericTable[0];
      this.owner = owner;
   }

   @Override
   public void run() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // All three conditions are checked again on each pass. When the send time has not come, the
      // loop spins without sleeping.
      while(this.progress < MenuController.slotCount && GameScreen.currentScene instanceof World && GameLoop.countFreeSlots() > 0) {
         if (System.currentTimeMillis() - this.lastTick >= MenuController.timeoutMs) {
            PacketSender.getInstance().sendItemUse(this.owner.slotIndex);
            this.progress += numericTable[1];
            AppMain.sleepQuietly(MenuController.timeoutMs);
            // lastTick is taken after the sleep, so sends are about two timeouts apart; with
            // timeoutMs 500, that is roughly 1000 ms.
            this.lastTick = System.currentTimeMillis();
         }
      }

   }

   // the trailing two bytes hold a checksum of the decoded text
   private static String decodeTaskString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // The decoded length is the input length less the two checksum bytes.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255) & 255);
      }

      int hash = 0;

      int expected;
      for(int index = 0; index < length; ++index) {
         byte value = decoded[index];
         hash = (hash = hash * 31 + (value & 255)) & '\uffff';
      }

      // The last two bytes, read big-endian, must equal the 16-bit hash, or the result is an empty
      // string.
      expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (hash != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initTaskString() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // Ten bytes decode to eight characters, which initNumericTable packs into two ints, indexes
      // 0 and 1.
      taskString = decodeTaskString(new byte[]{(byte)82, (byte)60, (byte)-86, (byte)-7, (byte)63, (byte)-41, (byte)-115, (byte)-85, (byte)0, (byte)1});
   }
}
