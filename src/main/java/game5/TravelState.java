/*
 * A task that holds a stored map, zone and position, attacking and waiting for a kill on each
 * update() step. resetState resets the base task and records the current map, zone and unit
 * coordinates, which update compares against. When Unit.flagCompact is set and the unit is away
 * from that map or zone, the step travels back instead of fighting. In both branches resolveTarget
 * returns the sprite at the unit's own position. The static block decodes the label and numeric
 * table before codeTable is read.
 */
package game5;

public class TravelState extends BaseTask {
   private static int guard;
   private static String encodedTable;
   private static String label;
   private static int[] codeTable;

   public final String toString() {
      if (guard != guard) {
         int value = guard;
      }

      // Returns the label decoded during static setup.
      return label;
   }

   // Unpacks the table string: every four chars form one int.
   private static void initTable() {
      if (guard != guard) {
         int value = guard;
      }

      String table;
      // Four chars make one int; a trailing partial group is dropped.
      int[] values = new int[(table = encodedTable).length() / 4];
      codeTable = values;

      for (int index = 0; index < values.length; index++) {
         values[index] = table.charAt(index * 4) << 24
            | table.charAt(index * 4 + 1) << 16
            | table.charAt(index * 4 + 2) << 8
            | table.charAt(index * 4 + 3);
      }
   }

   @Override
   protected final Sprite2 resolveTarget(Unit unit, int index, int holdIndex, Unit other, boolean hold) {
      if (guard != guard) {
         int value = guard;
      }

      // Only with hints shown and a non-empty army queue for the current map id is applyHold
      // called first; the lookup is the same either way. The map id indexes armyQueues, so it must
      // lie within that array.
      if (GameLoop.showHints && GameLoop.armyQueues[TileMap.mapId].size() > 0) {
         applyHold(holdIndex, hold);
         return BaseTask.spriteAt(unit.posX, unit.posY);
      } else {
         return BaseTask.spriteAt(unit.posX, unit.posY);
      }
   }

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int value = guard;
      }

      // The last two bytes are the checksum compared below; the payload is the rest.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int pos = 0; pos < length; pos++) {
         int current = data[pos] & 255;
         current ^= pos * 13 & 255;
         current ^= key[pos * 7 + 3 & 15] & 255;
         decoded[pos] = (byte)((current - (key[pos & 15] & 255)) & 255);
      }

      int checksum = 0;

      for (int pos = 0; pos < length; pos++) {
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
   public final void update() {
      if (guard != guard) {
         int value = guard;
      }

      if (this.isDead(Unit.getInstance())) {
         // When dead, the step acts only if Unit.flagCompact is set.
         if (Unit.flagCompact) {
            this.handleDeath(codeTable[0] != 0);
            return;
         }
      } else {
         // Off the stored map or zone with flagCompact set: travel back to the stored coordinates
         // instead of fighting this step.
         if (Unit.flagCompact && (this.targetMap != TileMap.mapId || this.targetZone != TileMap.profileId)) {
            this.moveTo(this.targetMap, this.targetZone, this.targetX, this.targetY);
            return;
         }

         // codeTable[1] is the first attack argument, the slot where AutoAttack passes targetType,
         // and awaitKill receives the same value.
         this.attack(
            codeTable[1], this.toIndex(Unit.debugMode3, Unit.flagStrict, Unit.flagWrap)
         );
         this.awaitKill(codeTable[1]);
      }
   }

   public final void resetState() {
      if (guard != guard) {
         int value = guard;
      }

      // Reset comes first so the location captured next is not cleared by it.
      super.reset();
      this.targetMap = TileMap.mapId;
      this.targetZone = TileMap.profileId;
      this.targetX = Unit.getInstance().posX;
      this.targetY = Unit.getInstance().posY;
   }

   static {
      // initStrings must precede initTable, which unpacks the encodedTable it sets.
      initStrings();
      initTable();
   }

   private static void initStrings() {
      if (guard != guard) {
         int value = guard;
      }

      label = decodeString(new byte[]{});
      encodedTable = decodeString(new byte[]{});
   }
}
