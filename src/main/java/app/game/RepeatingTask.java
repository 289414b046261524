package app.game;

public class RepeatingTask implements Runnable {
   private int maxIterations;
   private static String label;
   private static int[] config;
   private static int opaqueFlag;

   static {
      initLabel();
      initConfig();
   }

   public RepeatingTask(int maxIterations) {
      this.maxIterations = maxIterations;
   }

   // Packs every four characters of the decoded label into one int.
   private static void initConfig() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String text = label;
      int count = text.length() / 4;
      config = new int[count];

      for(int i = 0; i < count; ++i) {
         config[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }
   }

   @Override
   public void run() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      for(int i = config[0]; i < this.maxIterations; ++i) {
         Game.spawnAt(config[1], config[0], config[0]);
         Game.lastSpawnTick = config[0];
         PacketSender.getInstance().sendRequestIq();

         try {
            Thread.sleep(GameController.pauseDelay);
         } catch (InterruptedException e) {
         }

         if(i > GameController.maxRuns) {
            break;
         }
      }
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];
      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & key.length - 1] & 255) - (key[i & key.length - 1] & 255) & 255);
      }

      int checksum;
      for(int i = checksum = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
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

   private static void initLabel() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] data = new byte[]{(byte)-63, (byte)20, (byte)75, (byte)3, (byte)-84, (byte)-13, (byte)-122, (byte)-86, (byte)0, (byte)30};
      label = decodeString(data);
   }
}
