/*
 * Runs a background loop that sends a leave-room packet carrying the target slot's count, then
 * sleeps for MenuController2.timeLimit milliseconds. The loop stops as soon as the attempt counter
 * reaches MenuController2.retryCount, the current screen is no longer a GameState, or
 * GameLoop.countFreeBagSlots reports no free slot. The static block fills constTable before the
 * constructor reads its starting progress from it.
 */
package game5;

public class IntervalWorker implements Runnable {
   /**
    * Only its count field is used, as the argument of each leave-room packet.
    */
   private Slot2 target;
   /**
    * Counts sends: it starts at constTable[0], grows by constTable[1] per send and is compared
    * with retryCount.
    */
   private int progress;
   /**
    * Zero makes the first elapsed-time check compare against the whole epoch time, so the first
    * send happens on the first pass.
    */
   private long lastTickMs;
   private static String encodedConstants;
   private static int[] constTable;
   private static int opaqueGuard;

   public IntervalWorker(Slot2 target) {
      this.progress = constTable[0];
      this.lastTickMs = 0L;
      this.target = target;
   }

   @Override
   public void run() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      while(true) {
         // All three conditions are re-read on every pass, so a change made by another thread ends
         // the loop at the next check.
         boolean shouldContinue = this.progress < MenuController2.retryCount && MainCanvas.currentScreen instanceof GameState;
         shouldContinue = shouldContinue && GameLoop.countFreeBagSlots() > 0;
         if(!shouldContinue) {
            return;
         }

         // Between sends the loop spins without sleeping. After each send it sleeps timeLimit,
         // then takes a fresh timestamp and waits timeLimit again. With timeLimit 500, a send at t
         // is followed by the next one at about t+1000.
         if(System.currentTimeMillis() - this.lastTickMs >= MenuController2.timeLimit) {
            PacketSender.getInstance().sendLeaveRoom(this.target.count);
            this.progress += constTable[1];
            SessionManager.sleepMillis(MenuController2.timeLimit);
            this.lastTickMs = System.currentTimeMillis();
         }
      }
   }

   static {
      // initStrings must run first, because initIntTable reads encodedConstants.
      initStrings();
      initIntTable();
   }

   // Unpacks four characters of the decoded table string into each int.
   private static void initIntTable() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      String table = encodedConstants;
      int capacity = table.length() / 4;
      constTable = new int[capacity];

      for(int i = 0; i < capacity; ++i) {
         // Each group of four chars forms one big-endian int, so chars 0, 0, 1, 2 give 258.
         // Trailing chars short of a full group are dropped.
         constTable[i] = table.charAt(i * 4) << 24 | table.charAt(i * 4 + 1) << 16 | table.charAt(i * 4 + 2) << 8 | table.charAt(i * 4 + 3);
      }

   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] raw) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      // The last two bytes are not data; they hold the expected checksum.
      int dataLen = raw.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] key = new byte[0];

      for(int j = 0; j < dataLen; ++j) {
         byte currentByte = raw[j];
         currentByte = (byte)(currentByte & 255 ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255);
         currentByte = (byte)((currentByte & 255) - (key[j & 15] & 255) & 255);
         decoded[j] = currentByte;
      }

      int sum = 0;

      for(int k = 0; k < dataLen; ++k) {
         // This is a 16-bit rolling hash: data bytes 1, 2 give 1, then 1*31+2 = 33.
         sum = sum * 31 + (decoded[k] & 255) & '\uffff';
      }

      // The checksum is stored high byte first.
      int expectedSum = (raw[dataLen] & 255) << 8 | raw[dataLen + 1] & 255;
      if(sum != expectedSum) {
         return "";
      }

      try {
         return new String(decoded, 0, dataLen, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = ~opaqueGuard;
      }

      encodedConstants = decodeString(new byte[]{(byte)82, (byte)60, (byte)170, (byte)249, (byte)63, (byte)215, (byte)141, (byte)171, (byte)0, (byte)1});
   }
}
