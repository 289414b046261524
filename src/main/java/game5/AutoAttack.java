/*
 * A hunting task that, one step per update() call, fights sprites of one animation type at a
 * stored map and zone, and leaves the room when none match. configure() must run first: it resets
 * the base task and pins the hunt to the current map and zone, the target index and a phase. Each
 * step deals with death or the return-home case, walks back when away from the stored location,
 * and otherwise runs the branch for the current phase. When free bag slots fall to a table
 * threshold, it only fights adjacent enemies. The static block decodes the label, message and
 * numeric table that every method reads.
 */
package game5;

public class AutoAttack extends BaseTask {
   private static int guard;
   private int phase;
   private int targetIndex;
   private static String label;
   /**
    * Filled by initTable from encodedTable; its entries serve as flags, bounds and move arguments
    * throughout the class.
    */
   private static int[] codeTable;
   private static String encodedTable;
   private static String encodedMessage;
   /**
    * Static, so shared by every instance: findTarget matches sprite.animType against it and update
    * passes it to attack.
    */
   public static int targetType;

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      // The last two bytes hold a big-endian 16-bit checksum, so the payload is everything before
      // them.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int pos = 0; pos < length; pos++) {
         int current = data[pos] & 255;
         // Each byte is undone by a position-based XOR, a keyed XOR and a keyed subtraction, all
         // mod 256; key indexes wrap every 16 positions through & 15.
         current ^= pos * 13 & 255;
         current ^= key[pos * 7 + 3 & 15] & 255;
         decoded[pos] = (byte)((current - (key[pos & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int pos = 0; pos < length; pos++) {
         // Addition binds before &, so this is (checksum * 31 + byte) mod 65536; payload bytes 1,
         // 2 give 1, then 1 * 31 + 2 = 33.
         checksum = checksum * 31 + (decoded[pos] & 255) & 65535;
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   protected void update() {
      if (guard != guard) {
         int value = guard;
      }

      // When dead, the step acts only if Unit.flagCompact is set; otherwise the call returns doing
      // nothing.
      if (this.isDead(Unit.getInstance())) {
         if (Unit.flagCompact) {
            this.handleDeath(codeTable[0] != 0);
            return;
         }
      } else {
         // A custom unit with flagHidden set gives up the hunt and goes home.
         if (Unit.getInstance().custom && Unit.flagHidden) {
            this.returnHome();
            return;
         }

         if (this.targetMap == TileMap.mapId && this.targetZone == TileMap.profileId) {
            // At or below codeTable[2] free slots, hunting stops and only adjacent enemies are
            // fought, with a 200 ms pause after each pass.
            if (GameLoop.countFreeBagSlots() <= codeTable[2]) {
               if (this.hasAdjacentEnemy()) {
                  this.attackNearby();
                  SessionManager.sleepMillis(200L);
                  return;
               }

               return;
            }

            if (this.phase == 0) {
               if (GameLoop.hasUnitOfType(this.targetIndex)) {
                  // No live sprite of targetType here, so it leaves the room using the count of
                  // the unit found by targetIndex, then waits 300 ms.
                  if (findTarget() == null) {
                     PacketSender.getInstance()
                        .sendLeaveRoom(GameLoop.findById(this.targetIndex).count);
                     SessionManager.sleepMillis(300L);
                  } else {
                     this.attack(
                        targetType, this.toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap)
                     );
                  }
               } else {
                  // The target unit is gone, so it logs the message and clears
                  // GameLoop.currentTask.
                  GameLoop.logMessage(encodedMessage);
                  GameLoop.currentTask = null;
               }
            }

            // Phase 0 falls through to this check as well, so when phase 0 equals codeTable[1]
            // both branches run in one call.
            if (this.phase == codeTable[1]) {
               if (GameLoop.hasUnitOfType(this.targetIndex)) {
                  PacketSender.getInstance()
                     .sendLeaveRoom(GameLoop.findById(this.targetIndex).count);
                  SessionManager.sleepMillis(25L);
                  return;
               }

               GameLoop.logMessage(encodedMessage);
               GameLoop.currentTask = null;
               return;
            }
         } else {
            // Away from the stored location: move there, giving codeTable[3] for both coordinates.
            this.moveTo(this.targetMap, this.targetZone, codeTable[3], codeTable[3]);
         }
      }
   }

   @Override
   public String toString() {
      if (guard != guard) {
         int value = guard;
      }

      return label;
   }

   // Unpacks the table string: every four chars form one int.
   private static void initTable() {
      if (guard != guard) {
         int value = guard;
      }

      String table;
      // Integer division drops any trailing group shorter than four chars.
      int[] values = new int[(table = encodedTable).length() / 4];
      codeTable = values;

      for (int index = 0; index < values.length; index++) {
         // Each char is shifted as if it held one byte; chars 0, 0, 1, 2 give 0x0102 = 258.
         values[index] = table.charAt(index * 4) << 24
            | table.charAt(index * 4 + 1) << 16
            | table.charAt(index * 4 + 2) << 8
            | table.charAt(index * 4 + 3);
      }
   }

   /**
    * Scans activeSlots from index codeTable[0] and returns the codeTable[1] flag at the first
    * unmarked slot whose type id UnitRules knows, else the codeTable[0] flag.
    */
   boolean hasAdjacentEnemy() {
      if (guard != guard) {
         int value = guard;
      }

      Unit unit = Unit.getInstance();

      for (int index = codeTable[0]; index < unit.activeSlots.length; index++) {
         Slot2 slot;
         if ((slot = unit.activeSlots[index]) != null
            && !slot.marked
            && UnitRules.isKnownId(slot.def.typeId)) {
            return codeTable[1] != 0;
         }
      }

      return codeTable[0] != 0;
   }

   /**
    * Keeps the last match, not the first: the final sprite from index codeTable[0] on whose state
    * is neither 0 nor codeTable[1] and whose animType equals targetType; null if none. Every
    * element is cast to Sprite2.
    */
   private static Sprite2 findTarget() {
      if (guard != guard) {
         int value = guard;
      }

      Sprite2 found = null;

      for (int index = codeTable[0]; index < GameState.unitList.size(); index++) {
         Sprite2 sprite;
         if ((sprite = (Sprite2)GameState.unitList.elementAt(index)).state != 0
            && sprite.state != codeTable[1]
            && sprite.animType == targetType) {
            found = sprite;
         }
      }

      return found;
   }

   static {
      // initStrings must run before initTable, which reads the encodedTable it sets.
      initStrings();
      initTable();
      new SyncVector();
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      encodedMessage = decodeString(new byte[]{});
      label = decodeString(new byte[]{});
      encodedTable = decodeString(new byte[]{});
   }

   /**
    * Uses the same slot filter as hasAdjacentEnemy; SelectionStore.matches is evaluated for every
    * qualifying slot, and each accepted slot adds a 50 ms wait.
    */
   void attackNearby() {
      if (guard != guard) {
         int value = guard;
      }

      Unit unit = Unit.getInstance();

      for (int index = codeTable[0]; index < unit.activeSlots.length; index++) {
         Slot2 slot;
         if ((slot = unit.activeSlots[index]) != null
            && !slot.marked
            && UnitRules.isKnownId(slot.def.typeId)
            && SelectionStore.matches(slot.count, slot)) {
            SessionManager.sleepMillis(50L);
         }
      }
   }

   /**
    * reset() runs before the fields are set, so the new target, location and phase are the ones
    * left in place.
    */
   public void configure(int targetIndex, int phase) {
      if (guard != guard) {
         int value = guard;
      }

      super.reset();
      this.targetIndex = targetIndex;
      this.targetMap = TileMap.mapId;
      this.targetZone = TileMap.profileId;
      this.phase = phase;
   }
}
