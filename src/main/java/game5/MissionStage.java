package game5;

public class MissionStage extends BaseTask {
   private static int[] stepValues;
   private static String stepSource;
   private static String displayName;
   private static String warningText;
   private static int guard;

   @Override
   public String toString() {
      if (guard != guard) {
         int dbg = guard;
      }

      return displayName;
   }

   // Decodes the data bytes; the last two bytes hold a checksum of the result.
   private static String decodeString(byte[] encoded) {
      if (guard != guard) {
         int dbg = guard;
      }

      int len = encoded.length - 2;
      byte[] raw = new byte[len];
      byte[] k = new byte[]{};

      int sum;
      for(sum = 0; sum < len; ++sum) {
         raw[sum] = (byte)(((encoded[sum] & 255 ^ 13 * sum & 255 ^ k[sum * 7 + 3 & 15] & 255) - (k[sum & 15] & 255) & 255) & 255);
      }

      sum = 0;

      int stored;
      for(stored = 0; stored < len; ++stored) {
         sum = (sum * 31 + (raw[stored] & 255)) & '\uffff';
      }

      stored = (encoded[len] & 255) << 8 | encoded[len + 1] & 255;
      if (sum != stored) {
         return "";
      } else {
         try {
            return new String(raw, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void finishStep() {
      if (guard != guard) {
         int dbg = guard;
      }

      super.reset();
   }

   @Override
   protected void update() {
      if (guard != guard) {
         int dbg = guard;
      }

      if (Unit.getInstance().currentHits <= 0) {
         this.handleDeath(stepValues[0] != 0);
      } else if (Unit.getInstance().findBuff(stepValues[1]) == stepValues[2]) {
         if (Unit.getInstance().findBuff(stepValues[3]) == stepValues[2]) {
            GameState.setCell(stepValues[4], stepValues[5], stepValues[5]);
            PacketSender.getInstance().sendTriple(stepValues[4], stepValues[5], stepValues[5]);
            SessionManager.sleepMillis(1000L);
         } else {
            Unit.scrollTo(GameState.findUnit(stepValues[4]).posX, GameState.findUnit(stepValues[4]).posY + stepValues[6]);
            SessionManager.sleepMillis(500L);
            PacketSender.getInstance().sendLeaveRoom(Unit.findItemById(stepValues[3]).count);
            SessionManager.sleepMillis(2500L);
         }
      } else {
         GameLoop.logMessage(warningText);
         GameLoop.currentTask = null;
      }

   }

   // Packs every four characters of the decoded source into one int.
   private static void initStepValues() {
      if (guard != guard) {
         int dbg = guard;
      }

      String data = stepSource;
      int count = data.length() / 4;
      stepValues = new int[count];
      int i = 0;

      while (i < count) {
         stepValues[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
         ++i;
      }

   }

   private static void initStrings() {
      if (guard != guard) {
         int dbg = guard;
      }

      warningText = decodeString(new byte[]{});
      displayName = decodeString(new byte[]{});
      stepSource = decodeString(new byte[]{});
   }

   static {
      initStrings();
      initStepValues();
   }
}
