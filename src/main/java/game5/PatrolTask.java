package game5;

public class PatrolTask extends BaseTask {
   private static String source;
   private static String warningText;
   private static int[] values;
   private int[] pathX;
   private int[] pathY;
   private int[] targetX;
   private int[] targetY;
   private static String displayName;
   private static int pathIndex;
   private static int bestProgress;
   private static int guard;

   static {
      initStrings();
      initValues();
      pathIndex = values[1];
   }

   @Override
   public String toString() {
      if (guard != guard) {
         int dbg = guard;
      }

      return displayName;
   }

   @Override
   protected void update() {
      if (guard != guard) {
         int dbg = guard;
      }

      if (BaseTask.isDead(Unit.getInstance())) {
         this.handleDeath(values[3] != 0);
      } else if (targetMap == TileMap.mapId) {
         if (Unit.countUnitsOfType(values[11]) >= values[12]) {
            GameLoop.logMessage(warningText);
            GameLoop.currentTask = null;
            return;
         }

         if (Unit.getInstance().posX != this.pathX[pathIndex] || Unit.getInstance().posY != this.pathY[pathIndex]) {
            Unit.scrollTo(this.pathX[pathIndex], this.pathY[pathIndex]);
            return;
         }

         this.updateTargets();
         if (Unit.countUnitsOfType(values[11]) > bestProgress) {
            bestProgress = Unit.countUnitsOfType(values[11]);
            pathIndex += values[3];
            if (pathIndex >= this.pathX.length) {
               pathIndex = values[1];
               targetZone += values[3];
               if (targetZone > values[13]) {
                  targetZone = values[1];
               }

               this.changeZone(targetZone);
            }
         }
      } else {
         this.moveTo(values[10], values[14], values[14], values[14]);
      }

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

   public PatrolTask() {
      int[] first = new int[values[0]];
      first[values[1]] = values[2];
      first[values[3]] = values[4];
      this.pathX = first;
      int[] second = new int[values[0]];
      second[values[1]] = values[5];
      second[values[3]] = values[6];
      this.pathY = second;
      int[] third = new int[values[0]];
      third[values[1]] = values[7];
      third[values[3]] = values[8];
      this.targetX = third;
      int[] fourth = new int[values[0]];
      fourth[values[1]] = values[5];
      fourth[values[3]] = values[9];
      this.targetY = fourth;
   }

   void updateTargets() {
      if (guard != guard) {
         int dbg = guard;
      }

      int i = values[1];

      while (i < GameState.moveOrders.size()) {
         MoveOrder mo = (MoveOrder) GameState.moveOrders.elementAt(i);
         if (mo != null && !mo.active && mo.tile.typeId == values[11] && mo.targetX == this.targetX[pathIndex] && mo.targetY == this.targetY[pathIndex]) {
            Unit.getInstance().lootBag = mo;
            PacketSender.getInstance().sendSetCountAddress(mo.kind);
         }

         ++i;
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

   // Packs every four characters of the decoded source into one int.
   private static void initValues() {
      if (guard != guard) {
         int dbg = guard;
      }

      String data = source;
      int count = data.length() / 4;
      values = new int[count];
      int i = 0;

      while (i < count) {
         values[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
         ++i;
      }

   }

   public void run() {
      if (guard != guard) {
         int dbg = guard;
      }

      super.reset();
      targetMap = values[10];
      targetZone = values[1];
      bestProgress = Unit.countUnitsOfType(values[11]);
   }
}
