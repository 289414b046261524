/*
 * Bot task that works at a saved map, zone and position. resetState records the player's current
 * map, zone and position as that target. Each update finishes the task if the player is blocked
 * under auto play, travels back when auto play is on and the player has left the target map or
 * zone, and otherwise starts the action on the creature chosen at the cursor. resolveTarget always
 * returns the creature at the unit's position.
 */
package game4;

public class SwapAction extends BotTask {
   private static int[] numbers;
   private static int opaqueGuard;
   private static String numberData;
   private static String displayName;

   static {
      initStrings();
      initNumbers();
   }

   @Override
   public final String toString() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      return displayName;
   }

   // Unpacks the number table: four chars form one int.
   private static void initNumbers() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      String data = numberData;
      int count = data.length() / 4;
      numbers = new int[count];
      for(int i = 0; i < count; ++i) {
         numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   @Override
   protected final Creature2 resolveTarget(Unit unit, int first, int second, Unit other, boolean flag) {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      // prepare runs only in full-screen mode when the current map's object list is not empty.
      if(GameController.fullScreen && GameController.objectsByMap[MapInfo.mapId].size() > 0) {
         this.prepare(second, flag);
         return BotTask.creatureAt(unit.posX, unit.posY);
      }
      return BotTask.creatureAt(unit.posX, unit.posY);
   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};
      for(int i = 0; i < length; ++i) {
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }
      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }
      try {
         return new String(out, 0, length, "UTF-8");
      } catch(Exception e) {
         return "";
      }
   }

   @Override
   public final void update() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      if(this.isBlocked(Unit.getInstance())) {
         // When blocked without auto play, the update does nothing and the task stays live.
         if(Unit.autoPlay) {
            this.finish(numbers[0] != 0);
            return;
         }
      } else {
         // A change of either map or zone is enough to trigger travel, and travel replaces the
         // action for this update.
         if(Unit.autoPlay && (this.targetMap != MapInfo.mapId || this.targetZone != MapInfo.zoneId)) {
            this.moveTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            return;
         }
         // The target comes from the cursor position and mode at the moment of the update, and the
         // mode is set after the action starts.
         this.startAction(numbers[1], this.selectCreature(Unit.cursorX, Unit.cursorY, Unit.cursorMode));
         this.setMode(numbers[1]);
      }
   }

   public final void resetState() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      super.reset();
      // These four values are what update later compares against and travels to.
      this.targetMap = MapInfo.mapId;
      this.targetZone = MapInfo.zoneId;
      this.targetX = Unit.getInstance().posX;
      this.targetY = Unit.getInstance().posY;
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      displayName = decode(new byte[]{});
      numberData = decode(new byte[]{});
   }
}
