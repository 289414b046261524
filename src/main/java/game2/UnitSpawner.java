/*
 * Forms a group from the units waiting in the shared entity table and hands it to the owning task.
 * run collects entities whose status equals intConsts[1]; when there are at least intConsts[2], it
 * takes that many from the end, clears their slots, records the owner and group in World and sends
 * the selection through PacketSender. Too few candidates shows a message from StringTable, and any
 * exception shows failTag.
 */
package game2;

public final class UnitSpawner implements Runnable {
   private static int[] intConsts;
   /**
    * The task given at construction; it becomes World.selectedTask and has its stage reset after
    * sending.
    */
   private final Task owner;
   private static String failTag;
   private static String packedIntData;

   UnitSpawner(Task owner) {
      this.owner = owner;
   }

   static {
      initStrings();
      initIntConsts();
   }

   // Decodes an encoded string; the last two bytes hold a checksum of the decoded text
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(i = 0; i < length; ++i) {
         checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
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

   // Unpacks the constants, four chars per int
   private static void initIntConsts() {
      String packed = packedIntData;
      int count = packed.length() / 4;
      intConsts = new int[count];

      for(int i = 0; i < count; ++i) {
         intConsts[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      failTag = decodeString(new byte[]{});
      packedIntData = decodeString(new byte[]{});
   }

   public final void run() {
      try {
         SyncVector candidates = new SyncVector();
         Task[] entities = Unit.getInstance().entities;

         for(int i = intConsts[0]; i < entities.length; ++i) {
            // Null slots are skipped.
            if (entities[i] != null && entities[i].details.status == intConsts[1]) {
               candidates.addElement(entities[i]);
            }
         }

         if (candidates.size() >= intConsts[2]) {
            // The array has intConsts[3] slots but only intConsts[2] are filled; any further slots
            // stay null.
            Task[] picked = new Task[intConsts[3]];

            // Takes the required number of candidates from the end of the list
            for(int i = intConsts[0]; i < intConsts[2]; ++i) {
               // Taking from the end and removing that element keeps the remaining candidates in
               // order.
               Task task = (Task)candidates.elementAt(candidates.size() - intConsts[4]);
               picked[i] = task;
               // task.count is used as the entity's slot index; if it differs from its real
               // position, another slot is cleared or the exception path below is taken.
               entities[task.count] = null;
               candidates.removeElementAt(candidates.size() - intConsts[4]);
            }

            World.selectedTask = this.owner;
            World.selectedGroup = picked;
            PacketSender.getInstance().sendBulkSelect(this.owner, picked);
            this.owner.stage = intConsts[0];
            if (Unit.getInstance().target != null) {
               PacketSender.getInstance().sendNamedCount(Unit.getInstance().target.name, intConsts[0]);
            }

            // Blocks this thread for two seconds after sending; an interruption lands in the catch
            // below.
            Thread.sleep(2000L);
         } else {
            GameCanvas.showAlert(StringTable.notEnoughUnits);
         }
      } catch (Exception e) {
         // Slots already cleared before the failure stay cleared.
         GameCanvas.showAlert(failTag);
      }
   }
}
