/*
 * Runs a menu-step task. prepare records the current Collision cell as the anchor and the actor's
 * position as the saved spot. update then waits while locked, walks back to the anchor in auto
 * mode when the cell has changed, or otherwise takes a step with numericTable[1] and ends it.
 * prepare must run first, because update compares against the anchor it sets. pickTarget returns
 * the unit at the actor's position in both branches and applies the selection first only when
 * selection mode is on.
 */
package game11;

public class MenuScreen extends BaseTask {
   private static int[] numericTable;
   private static String encodedTable;
   private static String displayName;

   final public String toString() {
      return displayName;
   }

   /**
    * The cell list is indexed by Collision.cellX alone; an empty list skips applySelection but
    * still returns the unit from findAt.
    */
   final protected Unit pickTarget(Actor actor, int kind, int selection, Actor other, boolean apply) {
      if (GameLoop.selectionMode && GameLoop.cellLists[Collision.cellX].size() > 0) {
         this.applySelection(selection, apply);
         return BaseTask.findAt(actor.posX, actor.posY);
      } else {
         return BaseTask.findAt(actor.posX, actor.posY);
      }
   }

   public final void update() {
      if (this.isLocked(Actor.getInstance())) {
         if (Actor.autoMode) {
            this.setWaiting(numericTable[0] != 0);
         }

      } else if (Actor.autoMode && (this.anchorX != Collision.cellX || this.anchorY != Collision.cellY)) {
         this.moveToCell(this.anchorX, this.anchorY, this.savedX, this.savedY);
      } else {
         // Outside auto mode this step runs even when the cell differs from the anchor, because
         // only auto mode walks back.
         this.moveStep(numericTable[1], this.computeIndex(Actor.pathFlag, Actor.stepFlag, Actor.rangeFlag));
         this.endStep(numericTable[1]);
      }
   }

   public final void prepare() {
      super.clearState();
      this.anchorX = Collision.cellX;
      this.anchorY = Collision.cellY;
      this.savedX = Actor.getInstance().posX;
      this.savedY = Actor.getInstance().posY;
   }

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
    * Decodes a byte array with the same XOR, subtract and 16-bit hash check as the other screens,
    * and returns an empty string when the check fails.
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
      displayName = decodeString(new byte[]{});
      encodedTable = decodeString(new byte[]{});
   }

   static {
      // initIntTable reads encodedTable, so the strings must be decoded before the table is
      // unpacked.
      initStrings();
      initIntTable();
   }
}
