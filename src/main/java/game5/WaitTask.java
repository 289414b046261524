package game5;

public class WaitTask extends BaseTask {
   private static int[] values;
   private static String displayName;
   private static String source;
   private static boolean pending;
   private static int maxCount;
   private static String warningText;
   private static int guard;

   // Packs every four characters of the decoded source into one int.
   private static void initValues() {
      if (guard != guard) {
         int dbg = guard;
      }

      String text = source;
      int count = text.length() / 4;
      values = new int[count];
      int i = 0;

      while (i < count) {
         values[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
         ++i;
      }

   }

   @Override
   protected void update() {
      if (guard != guard) {
         int dbg = guard;
      }

      if (BaseTask.isDead(Unit.getInstance())) {
         this.handleDeath(values[3] != 0);
      } else if (targetMap == TileMap.mapId) {
         if (Unit.countUnitsOfType(values[2]) >= values[4]) {
            GameLoop.logMessage(warningText);
            GameLoop.currentTask = null;
            return;
         }

         if (Unit.getInstance().posX != values[5] || Unit.getInstance().posY != values[6]) {
            Unit.scrollTo(values[5], values[6]);
            return;
         }

         if (pending) {
            PacketSender.getInstance().sendLeaveRoom(Unit.findItemById(values[7]).count);
            SessionManager.sleepMillis(1000L);
            pending = values[1] != 0;
         }

         if (Unit.countUnitsOfType(values[2]) > maxCount) {
            maxCount = Unit.countUnitsOfType(values[2]);
            pending = values[3] != 0;
            return;
         }
      } else {
         this.moveTo(values[0], values[8], values[8], values[8]);
      }

   }

   public void run() {
      if (guard != guard) {
         int dbg = guard;
      }

      super.reset();
      targetMap = values[0];
      targetZone = values[1];
      maxCount = Unit.countUnitsOfType(values[2]);
      pending = values[3] != 0;
   }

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
      for (sum = 0; sum < len; ++sum) {
         raw[sum] = (byte) (((encoded[sum] & 255 ^ 13 * sum & 255 ^ k[sum * 7 + 3 & 15] & 255) - (k[sum & 15] & 255) & 255) & 255);
      }

      sum = 0;

      int stored;
      for (stored = 0; stored < len; ++stored) {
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

   private static void initStrings() {
      if (guard != guard) {
         int dbg = guard;
      }

      warningText = decodeString(new byte[]{});
      displayName = decodeString(new byte[]{});
      source = decodeString(new byte[]{});
   }

   static {
      initStrings();
      initValues();
   }
}
