/*
 * A Runnable that, on each pass, sets a GameState cell, resets lastSpawnTick from the constant
 * table, requests player status and sleeps GameLoop.pauseDelay. The loop ends at count or just
 * after its index passes GameLoop.maxRuns, whichever comes first. Its constants come from a
 * 10-byte encoded string that is unpacked at class load.
 */
package game5;

public class TimedRunner implements Runnable {
   private int count;

   public TimedRunner(int count) {
      super();

      this.count = count;
   }

   @Override
   public void run() {
      // With a start index of 0, count 10 and maxRuns 2, passes run at i=0, 1, 2 and 3, and the
      // loop stops after i=3 because the check follows the work.
      for (int i = constants[0]; i < count; i++) {
         GameState.setCell(constants[1], constants[0], constants[0]);

         GameState.lastSpawnTick = constants[0];

         PacketSender.getInstance().sendRequestPlayersStatus();

         // An interrupt is swallowed, so only count or maxRuns can end the loop.
         try {
            Thread.sleep(GameLoop.pauseDelay);

         }

         catch (InterruptedException ex) {
         }

         if (i > GameLoop.maxRuns) {
            break;
         }
      }
   }

   private static int[] constants;
   private static String constantData;

   static {
      initEncodedStrings();
      initIntTable();
   }

   // Unpacks four chars of the decoded constant string into each int.
   private static void initIntTable() {
      java.lang.String s = constantData;
      int num = s.length() / 4;
      constants = new int[num];
      for (int i = 0; i < num; i++) {
         int p = i * 4;
         constants[i] = (
               (s.charAt(p) << 24) |
               (s.charAt(p + 1) << 16) |
               (s.charAt(p + 2) << 8) |
               (s.charAt(p + 3)));
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch "" is returned.
   private static String decodeBytes(byte[] raw) {
      // len leaves out the two trailing checksum bytes. When decoding yields "", initIntTable
      // builds an empty table.
      int len = raw.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = {};
      for (int i = 0; i < len; i++) {
         decoded[i] = (byte) ((((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
      }
      int hash = 0;
      for (int i = 0; i < len; i++) {
         hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
      }

      if (hash != (((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF))) {
         return "";
      }

      try {
         return new java.lang.String(decoded, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initEncodedStrings() {
      // After the checksum pair, eight data bytes remain, which is enough for at most two ints
      // when each byte decodes to one char.
      byte[] b = new byte[10];
      int i = 0;
      b[i++] = (byte) 193;
      b[i++] = (byte) 20;
      b[i++] = (byte) 75;
      b[i++] = (byte) 3;
      b[i++] = (byte) 172;
      b[i++] = (byte) 243;
      b[i++] = (byte) 134;
      b[i++] = (byte) 170;
      b[i++] = (byte) 0;
      b[i] = (byte) 30;

      constantData = decodeBytes(b);
   }
}
