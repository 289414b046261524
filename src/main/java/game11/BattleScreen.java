/*
 * Drives one attack task tick by tick. update first yields to a lock or an automatic retreat, and
 * walks back to the anchor cell when away from it. At the anchor it either pings eligible item
 * slots when free slots are scarce, or keeps using the target entity's slot until no unit of that
 * type remains. configure must run before update, because it sets the target index, the stage and
 * the anchor from the current Collision cell. The static initializer decodes the strings before
 * unpacking encodedTable into numericTable, which every method reads.
 */
package game11;

public class BattleScreen extends BaseTask {
   private static int[] numericTable;
   private static String encodedTable;
   private static String displayName;
   private static String lookupKey;
   private int attackStage;
   private int targetIndex;
   public static int targetType;

   protected void update() {
      if (this.isLocked(Actor.getInstance())) {
         if (Actor.autoMode) {
            this.setWaiting(numericTable[0] != 0);
         }

      } else if (Actor.getInstance().finished2 && Actor.autoRetreat) {
         this.retreat();
      } else if (this.anchorX == Collision.cellX && this.anchorY == Collision.cellY) {
         // At or below the free-slot threshold nothing attacks, and the 200 ms pause follows only
         // a ping, so a tick with no pending slots returns at once.
         if (GameLoop.countFreeSlots() <= numericTable[2]) {
            if (this.hasPendingUnits()) {
               this.pingUnits();
               DebugLog.sleepQuietly(200L);
            }

         } else {
            if (this.attackStage == 0) {
               if (GameLoop.hasUnitOfType(this.targetIndex)) {
                  // When findOwnUnit finds no live unit of targetType, the target entity's slot is
                  // used at its level; otherwise a step is taken toward targetType.
                  Unit ownUnit = findOwnUnit();
                  if (ownUnit == null) {
                     PacketSender.getInstance().sendSlotUse(GameLoop.findEntity(this.targetIndex).level);
                     DebugLog.sleepQuietly(300L);
                  } else {
                     this.moveStep(targetType, this.computeIndex(Actor.pathFlag, Actor.stepFlag, Actor.rangeFlag));
                  }
               } else {
                  GameLoop.log(lookupKey);
                  GameLoop.currentScreen = null;
               }
            }

            // This is a separate check rather than an else branch, so if numericTable[1] is zero,
            // both stages run in the same tick.
            if (this.attackStage == numericTable[1]) {
               if (GameLoop.hasUnitOfType(this.targetIndex)) {
                  PacketSender.getInstance().sendSlotUse(GameLoop.findEntity(this.targetIndex).level);
                  DebugLog.sleepQuietly(25L);
               } else {
                  GameLoop.log(lookupKey);
                  GameLoop.currentScreen = null;
               }
            }

         }
      } else {
         this.moveToCell(this.anchorX, this.anchorY, numericTable[3], numericTable[3]);
      }
   }

   /**
    * Scans the actor's slots from index numericTable[0]. The first non-null, unflagged slot whose
    * template kind passes GameRules.inDataTable settles the result through numericTable[1]; a scan
    * with no match falls back to numericTable[0].
    */
   boolean hasPendingUnits() {
      Actor actor = Actor.getInstance();

      Slot3 slot;
      for(int index = numericTable[0]; index < actor.activeSlots.length; ++index) {
         if ((slot = actor.activeSlots[index]) != null && !slot.flagged && GameRules.inDataTable(slot.template.kind)) {
            return numericTable[1] != 0;
         }
      }

      return numericTable[0] != 0;
   }

   public void configure(int index, int stage) {
      super.clearState();
      this.targetIndex = index;
      this.anchorX = Collision.cellX;
      this.anchorY = Collision.cellY;
      this.attackStage = stage;
   }

   public String toString() {
      return displayName;
   }

   /**
    * found is overwritten on every match, so the last unit in World.units whose state is nonzero,
    * is not numericTable[1] and whose typeId is the static targetType wins; an empty list or no
    * match gives null.
    */
   private static Unit findOwnUnit() {
      Unit found = null;

      for(int index = numericTable[0]; index < World.units.size(); ++index) {
         Unit unit;
         if ((unit = (Unit)World.units.elementAt(index)).state != 0 && unit.state != numericTable[1] && unit.typeId == targetType) {
            found = unit;
         }
      }

      return found;
   }

   /**
    * Chars beyond a multiple of four are dropped; for example chars 0, 0, 1, 2 give 1 << 8 | 2 =
    * 258.
    */
   private static void initIntTable() {
      String packed = encodedTable;
      int[] table = new int[packed.length() / 4];

      // every four chars pack one int, high byte first
      for(int index = 0; index < table.length; ++index) {
         table[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

      numericTable = table;
   }

   /**
    * Uses each slot that passes the hasPendingUnits filter and that Notifier.tryUse accepts,
    * pausing 50 ms after each accepted use.
    */
   void pingUnits() {
      Actor actor = Actor.getInstance();

      Slot3 slot;
      for(int index = numericTable[0]; index < actor.activeSlots.length; ++index) {
         if ((slot = actor.activeSlots[index]) != null && !slot.flagged && GameRules.inDataTable(slot.template.kind) && Notifier.tryUse(slot.level, slot)) {
            DebugLog.sleepQuietly(50L);
         }
      }

   }

   /**
    * Each byte is XORed with pos * 13 and one key byte, then has another key byte subtracted, all
    * mod 256. A hash of h * 31 + byte, kept to 16 bits, is then compared with the last two input
    * bytes read big-endian; for decoded bytes 1, 2 it is 1 * 31 + 2 = 33. A mismatch or encoding
    * failure gives an empty string.
    */
   private static String decodeString(byte[] data) {
      int hash = 0;
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] keyBytes = new byte[]{};
      byte[] key = keyBytes;

      int pos;
      for(pos = 0; pos < length; ++pos) {
         plain[pos] = (byte)((data[pos] & 255 ^ pos * 13 & 255 ^ key[pos * 7 + 3 & 15] & 255) - (key[pos & 15] & 255) & 255);
      }

      byte[] decoded = plain;

      for(pos = 0; pos < length; ++pos) {
         hash = hash * 31 + (decoded[pos] & 255) & '\uffff';
      }

      // the last two bytes hold a 16-bit checksum of the decoded text
      if (hash != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      lookupKey = decodeString(new byte[]{});
      displayName = decodeString(new byte[]{});
      encodedTable = decodeString(new byte[]{});
   }

   static {
      // initIntTable reads encodedTable, so the strings must be decoded first.
      initStrings();
      initIntTable();
      new SyncVector();
   }
}
