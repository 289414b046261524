/*
 * Bot task that works with one game object, given by id, at a saved map and zone. configure sets
 * the object id and a phase and saves the current map and zone. Each update first checks for a
 * block, an auto-open lock and the target location, then checks free slots, using matching body
 * slots when too few are free. Phase 0 either sends the object's health value in a network message
 * when no matching creature is found or starts an action on the creature at the cursor. Phase
 * numbers[1] keeps sending that message every 25 ms while the object exists.
 */
package game4;

public class WaitAction extends BotTask {
   private static int opaqueGuard;
   private static String displayName;
   private static int[] numbers;
   private static String numberData;
   private static String missingMessage;
   /**
    * Static, so the creature kind set here is shared by every WaitAction and read by findTarget.
    */
   public static int targetKind;
   private int phase;
   private int objectId;

   static {
      initStrings();
      initNumbers();
      new SynchronizedVector();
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
   protected void update() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      if(this.isBlocked(Unit.getInstance())) {
         if(Unit.autoPlay) {
            this.finish(numbers[0] != 0);
            return;
         }
      } else {
         // The auto-open lock puts the task in idle before any location or slot work.
         if(Unit.getInstance().autoOpen && Unit.blockLocked) {
            this.idle();
            return;
         }
         if(this.targetMap == MapInfo.mapId && this.targetZone == MapInfo.zoneId) {
            // When free slots are at or below numbers[2], nothing else runs this update; the slot
            // pass and 200 ms pause happen only if a slot qualifies.
            if(GameController.countFreeSlots() <= numbers[2]) {
               if(this.hasNearbyTarget()) {
                  this.notifyNearby();
                  SessionManager.sleepQuietly(200L);
               }
               return;
            }
            if(this.phase == 0) {
               if(GameController.hasObjectOfType(this.objectId)) {
                  // No creature of targetKind in the required state means a network message is
                  // sent in its place, followed by a 300 ms pause.
                  if(findTarget() == null) {
                     NetworkClient.getInstance().sendByteMessageB(GameController.findById(this.objectId).health);
                     SessionManager.sleepQuietly(300L);
                  } else {
                     this.startAction(targetKind, this.selectCreature(Unit.cursorX, Unit.cursorY, Unit.cursorMode));
                  }
               } else {
                  // If the object is gone, the message is logged and the current screen is
                  // cleared.
                  GameController.logMessage(missingMessage);
                  GameController.currentScreen = null;
               }
            }
            // This is a separate if, not an else, so it is checked after the phase 0 block in the
            // same update.
            if(this.phase == numbers[1]) {
               if(GameController.hasObjectOfType(this.objectId)) {
                  NetworkClient.getInstance().sendByteMessageB(GameController.findById(this.objectId).health);
                  SessionManager.sleepQuietly(25L);
                  return;
               }
               GameController.logMessage(missingMessage);
               GameController.currentScreen = null;
               return;
            }
         } else {
            // Travel targets only map and zone; both coordinates are numbers[3], since configure
            // sets no position.
            this.moveTo(this.targetMap, this.targetZone, numbers[3], numbers[3]);
         }
      }
   }

   @Override
   public String toString() {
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

   boolean hasNearbyTarget() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      Unit unit = Unit.getInstance();
      for(int i = numbers[0]; i < unit.bodySlots.length; ++i) {
         BodySlot slot;
         // Uses the same three checks as notifyNearby, so a true result means at least one slot
         // will be tried.
         if((slot = unit.bodySlots[i]) != null && !slot.modified && MoveRules.isInTable(slot.info.code)) {
            return numbers[1] != 0;
         }
      }
      return numbers[0] != 0;
   }

   private static Creature2 findTarget() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      Creature2 found = null;
      // The loop never breaks, so the last matching creature in the list wins; null means none
      // matched.
      for(int i = numbers[0]; i < World.creatures.size(); ++i) {
         Creature2 creature;
         if((creature = (Creature2)World.creatures.elementAt(i)).state != 0 && creature.state != numbers[1] && creature.kind == targetKind) {
            found = creature;
         }
      }
      return found;
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      missingMessage = decode(new byte[]{});
      displayName = decode(new byte[]{});
      numberData = decode(new byte[]{});
   }

   void notifyNearby() {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      Unit unit = Unit.getInstance();
      for(int i = numbers[0]; i < unit.bodySlots.length; ++i) {
         BodySlot slot;
         // The 50 ms pause follows only a use that returned true.
         if((slot = unit.bodySlots[i]) != null && !slot.modified && MoveRules.isInTable(slot.info.code) && SlotActions.use(slot.index, slot)) {
            SessionManager.sleepQuietly(50L);
         }
      }
   }

   public void configure(int objectId, int phase) {
      if(opaqueGuard != opaqueGuard) {
         int i = opaqueGuard;
      }
      super.reset();
      // The current map and zone become the target that update checks and travels back to; the
      // phase chooses which update branch runs.
      this.objectId = objectId;
      this.targetMap = MapInfo.mapId;
      this.targetZone = MapInfo.zoneId;
      this.phase = phase;
   }
}
