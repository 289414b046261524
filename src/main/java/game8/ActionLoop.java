package game8;

public class ActionLoop implements Runnable {

   private static int[] codeTable;
   static {
      initTableText();
      initIntTable();
   }
   private int iterations;
   private static String tableText;
   private static int guard;

   public ActionLoop(int iterations) {
      this.iterations = iterations;
   }

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if (guard != guard) {
         int guardValue = guard;
      }

      String text = tableText;
      int count = text.length() / 4;
      codeTable = new int[count];
      for (int i = 0; i < count; i++) {
         codeTable[i] = (text.charAt(i*4+0) << 24) | (text.charAt(i*4+1) << 16) | (text.charAt(i*4+2) << 8) | text.charAt(i*4+3);
      }
   }

   @Override
   public void run() {
      if (guard != guard) {
         int guardValue = guard;
      }

      for (int step = codeTable[0]; step < iterations; step++) {
         World.prepareAction(codeTable[1], codeTable[0], codeTable[0]);
         World.pendingFlag = codeTable[0];
         PacketSender.getInstance().sendFlagCurrent();

         try {
            Thread.sleep(GameController.loopDelay);
         } catch(InterruptedException ex) {
         }

         if (step > GameController.stepLimit) {
            break;
         }
      }

   }

   // Returns an empty string when the trailing checksum does not match.
   private static String decodeText(byte[] data) {
      if (guard != guard) {
         int guardValue = guard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         out[i] = (byte) ((data[i] ^ (i * 13) ^ key[(i * 7 + 3) & 0x0F]) - key[i & 0x0F]);
      }

      int sum = 0;
      for (int j = 0; j < len; j++) {
         sum = ((sum * 31) + (out[j] & 0xFF)) & 0xFFFF;
      }

      if (sum != (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF))) {
         return "";
      }

      try {
         return new String(out, 0, len, "UTF-8");
      } catch(Exception ex) {
         return "";
      }
   }

   private static void initTableText() {
      if (guard != guard) {
         int guardValue = guard;
      }

      byte[] bytes = new byte[10];
      bytes[0] = -63;
      bytes[1] = 20;
      bytes[2] = 75;
      bytes[3] = 3;
      bytes[4] = -84;
      bytes[5] = -13;
      bytes[6] = -122;
      bytes[7] = -86;
      bytes[9] = 30;

      tableText = decodeText(bytes);
   }

}
