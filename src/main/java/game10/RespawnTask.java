/*
 * Runs a respawn-and-restore loop for a fixed tile, keeping its step, attempt count and active
 * flag in the instance rather than in shared configuration. tick dispatches on state: walk to the
 * tile, drive a dialog exchange through PacketSender while polling World and the session with
 * timeouts, then act on matching inventory slots near a looked-up NPC. Leaving the tile at any
 * step sends the routine back to walking. The public volatile active flag is written by the later
 * steps and can be read from another thread. All constants and messages come from the static
 * initializer, which must complete before the constructor runs.
 */
package game10;

public class RespawnTask extends BaseTask {
   private static String msgRespawned;
   private final int tileX;
   private final int tileY;
   private static String taskLabel;
   private static String numericSource;
   private int state;
   private int attempts;
   public volatile boolean active;
   private static int opaqueFlag;
   private static int[] numericConstants;

   public RespawnTask(int tileX, int tileY) {
      // These fields are set from numericConstants before initTask runs; destX and destY are set
      // afterwards to the same tile the task walks to.
      this.state = numericConstants[0];
      this.attempts = numericConstants[0];
      this.active = numericConstants[0] != 0;
      super.initTask();
      this.tileX = tileX;
      this.tileY = tileY;
      this.destX = tileX;
      this.destY = tileY;
   }

   @Override
   protected void tick() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(!shouldAbort(Unit.getInstance())) {
         // There is no default case, so any state other than 0, 1 or 2 makes tick do nothing.
         switch(this.state) {
         case 0:
            this.startMove();
            break;
         case 1:
            this.teleportAndWait();
            break;
         case 2:
            this.fight();
         }

      } else {
         this.abort(numericConstants[0] != 0);
      }
   }

   private void startMove() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // The position test matches GatherTask's: Config7.currentX and Config7.profileId are
      // compared with the tile, and each tick walks until both match.
      if(Config7.currentX != this.tileX || Config7.profileId != this.tileY) {
         this.walkTo(this.tileX, this.tileY, numericConstants[1], numericConstants[1]);
      } else {
         this.state = numericConstants[2];
      }

   }

   private void teleportAndWait() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      if(Config7.currentX == this.tileX && Config7.profileId == this.tileY) {
         // Without an open dialog nothing is sent; the step simply retries on the next tick.
         if(!World.dialogOpen) {
            return;
         }

         // The exchange runs in order: reset the selection, send an item list sized by
         // numericConstants[3], mark the request, wait for the matching response, wait a
         // two-second settle period, then send the follow-up request.
         World.getSession().selection = numericConstants[0];
         World.pendingItems = new Unit2[numericConstants[3]];
         PacketSender.getInstance().sendItemList(numericConstants[0], World.pendingItems);
         World.getSession().requestState = numericConstants[2];
         long start = System.currentTimeMillis();

         // wait up to 10s for the response state
         while(World.getSession().responseState != numericConstants[2]) {
            SessionManager.pause(100L);
            if(!World.dialogOpen) {
               return;
            }

            if(System.currentTimeMillis() - start > 10000L) {
               return;
            }
         }

         start = System.currentTimeMillis();

         while(System.currentTimeMillis() - start < 2000L) {
            SessionManager.pause(100L);
            if(!World.dialogOpen) {
               return;
            }
         }

         PacketSender.getInstance().sendRequestO();
         World.getSession().requestState = numericConstants[4];
         start = System.currentTimeMillis();

         // wait up to 10s for the dialog to close
         while(World.dialogOpen) {
            SessionManager.pause(100L);
            if(System.currentTimeMillis() - start > 10000L) {
               break;
            }
         }

         if(World.dialogOpen) {
            return;
         }

         // The attempt count is logged after the message, followed by a closing parenthesis.
         this.attempts += numericConstants[2];
         GameLoop.log((new StringBuilder(msgRespawned)).append(this.attempts).append(")").toString());
         // Only with Config2.vibrationOn does the routine mark itself active and leave this step;
         // otherwise state stays the same and the exchange repeats on the next tick.
         if(Config2.vibrationOn) {
            this.active = numericConstants[2] != 0;
            this.state = numericConstants[4];
         }
      } else {
         // Off the tile, the routine falls back to the walking step.
         this.state = numericConstants[0];
      }
   }

   private void fight() {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      if(Config7.currentX == this.tileX && Config7.profileId == this.tileY) {
         // Outside safe and town areas the slot actions are skipped, active is cleared and the
         // routine returns to the dialog step.
         if(!Config7.isSafeArea(Config7.currentX) && !Config7.isTownArea(Config7.currentX)) {
            this.active = numericConstants[0] != 0;
            this.state = numericConstants[2];
         } else {
            // findNpc is called afresh for each use instead of being stored; an NPC farther than
            // numericConstants[6] on either axis is scrolled to, and the step retries next tick.
            if(World.findNpc(numericConstants[5]) != null && (Math.abs(World.findNpc(numericConstants[5]).posX - Unit.getInstance().posX) > numericConstants[6] || Math.abs(World.findNpc(numericConstants[5]).posY - Unit.getInstance().posY) > numericConstants[6])) {
               Unit.scrollTo(World.findNpc(numericConstants[5]).posX, World.findNpc(numericConstants[5]).posY);
               return;
            }

            World.getSession().setMode(numericConstants[7]);
            int[] savedIds = Config2.parseSavedIds();
            // Slots are processed only when countFreeSlots2 reports at least one. An empty
            // saved-id list matches every non-null slot; otherwise a slot's typeId must be in the
            // list.
            if(GameLoop.countFreeSlots2() > 0) {
               Unit2[] slots = Unit.getInstance().slots;
               int slotCount = slots.length;

               for(int i = numericConstants[0]; i < slotCount; ++i) {
                  Unit2 slot;
                  if((slot = slots[i]) != null && (savedIds.length == 0 || containsId(slot.stats.typeId, savedIds))) {
                     // Each matching slot sends its speed value, with a 10 ms pause between sends.
                     PacketSender.getInstance().sendByteAction9(slot.speed);
                     SessionManager.pause(10L);
                  }
               }
            }

            // After a one-second pause the routine clears active and goes back to the dialog step,
            // which keeps the loop cycling.
            SessionManager.pause(1000L);
            this.active = numericConstants[0] != 0;
            this.state = numericConstants[2];
         }
      } else {
         this.active = numericConstants[0] != 0;
         this.state = numericConstants[0];
      }
   }

   private static boolean containsId(int id, int[] ids) {
      if(opaqueFlag != opaqueFlag) {
         int unused = opaqueFlag;
      }

      // A linear scan that stops at the first match; an empty array gives the no-match result.
      for(int i = numericConstants[0]; i < ids.length; ++i) {
         if(ids[i] == id) {
            return numericConstants[2] != 0;
         }
      }

      return numericConstants[0] != 0;
   }

   @Override
   public String toString() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      return taskLabel;
   }

   // Decodes an encoded string; the last two bytes hold a checksum, mismatch yields "".
   private static String decodeString(byte[] encoded) {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // This decoder is the same as GatherTask's: the last two bytes hold a big-endian 16-bit
      // base-31 checksum, and any mismatch or UTF-8 failure returns an empty string.
      int length = encoded.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((encoded[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      int value;
      for(value = 0; value < length; ++value) {
         checksum = checksum * 31 + (decoded[value] & 255) & '\uffff';
      }

      value = (encoded[length] & 255) << 8 | encoded[length + 1] & 255;
      if(checksum != value) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      // Array slots that are never assigned stay 0; the same is true of numericBytes below.
      byte[] respawnedBytes = new byte[27];
      respawnedBytes[0] = 92;
      respawnedBytes[1] = 18;
      respawnedBytes[2] = 103;
      respawnedBytes[3] = -13;
      respawnedBytes[4] = -22;
      respawnedBytes[5] = -120;
      respawnedBytes[6] = -62;
      respawnedBytes[7] = -3;
      respawnedBytes[8] = -98;
      respawnedBytes[9] = 86;
      respawnedBytes[10] = 75;
      respawnedBytes[11] = 126;
      respawnedBytes[12] = -76;
      respawnedBytes[13] = -25;
      respawnedBytes[14] = -27;
      respawnedBytes[15] = 67;
      respawnedBytes[16] = 93;
      respawnedBytes[17] = 82;
      respawnedBytes[18] = 60;
      respawnedBytes[19] = -38;
      respawnedBytes[20] = -101;
      respawnedBytes[21] = 20;
      respawnedBytes[22] = -45;
      respawnedBytes[24] = -96;
      respawnedBytes[25] = 82;
      respawnedBytes[26] = 16;
      msgRespawned = decodeString(respawnedBytes);
      taskLabel = decodeString(new byte[]{});
      byte[] numericBytes = new byte[38];
      numericBytes[0] = 24;
      numericBytes[1] = -94;
      numericBytes[2] = 36;
      numericBytes[3] = -106;
      numericBytes[4] = 69;
      numericBytes[5] = 57;
      numericBytes[6] = -97;
      numericBytes[7] = 3;
      numericBytes[8] = -105;
      numericBytes[9] = 64;
      numericBytes[10] = -96;
      numericBytes[11] = -35;
      numericBytes[12] = -16;
      numericBytes[13] = 116;
      numericBytes[14] = -60;
      numericBytes[15] = -119;
      numericBytes[16] = -56;
      numericBytes[17] = 114;
      numericBytes[18] = -44;
      numericBytes[19] = -70;
      numericBytes[20] = -70;
      numericBytes[21] = -86;
      numericBytes[22] = 10;
      numericBytes[23] = -84;
      numericBytes[24] = -128;
      numericBytes[25] = -77;
      numericBytes[26] = 53;
      numericBytes[27] = 75;
      numericBytes[29] = -92;
      numericBytes[30] = -12;
      numericBytes[31] = -50;
      numericBytes[32] = -72;
      numericBytes[33] = 2;
      numericBytes[34] = -124;
      numericBytes[35] = 114;
      numericBytes[36] = -62;
      numericBytes[37] = 30;
      numericSource = decodeString(numericBytes);
   }

   // Unpacks four chars of the source string into each int.
   private static void initNumerics() {
      if(opaqueFlag != opaqueFlag) {
         ;
      }

      String source = numericSource;
      // Characters left over after the last full group of four are ignored, as in GatherTask.
      int count = source.length() / 4;
      numericConstants = new int[count];

      for(int i = 0; i < count; ++i) {
         numericConstants[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
      }

   }

   static {
      // The numeric constants depend on numericSource, so string decoding has to come first.
      initStrings();
      initNumerics();
   }
}
