/*
 * Runs a staged task for the unit from Unit.getInstance, one decision per advanceState call: stop
 * once the unit's stage reaches a threshold, hold while the unit is busy, finish when its path is
 * missing or nearly done, or otherwise act on the current stage and path step. The static
 * initializer decodes the strings first, because initConstants unpacks one of them into the
 * constants table that every other method indexes. handleState picks an action from unit.stage and
 * unit.path.step. Most actions set a tile through World, send a three-byte packet and arm
 * WaitGate. Others call the inherited transition, setTarget and moveTo, depending on whether
 * GameState.stateCode already equals the state a step expects.
 */
package game14;

public class StateHandler extends BaseTask {
   private static int opaqueGuard;
   /**
    * Compared with the first entry of each animation frame of a tile type to find the frame index
    * to set in stages 0 and 8.
    */
   private static String targetFrameName;
   private static String stopMessage;
   private static String displayName;
   /**
    * Source text for constants: every four chars become one int.
    */
   private static String packedConstants;
   /**
    * Shared parameter table read by index in every decision method; its length is
    * packedConstants.length() / 4.
    */
   private static int[] constants;

   static {
      // Must follow initStrings, since initConstants reads packedConstants, which is still null
      // until initStrings assigns it.
      initStrings();
      initConstants();
   }

   public StateHandler() {
      // Runs BaseTask's own setup for each new instance.
      super.init();
   }

   @Override
   public String toString() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Shows the decoded display name rather than any per-instance data.
      return displayName;
   }

   private static void initStrings() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // A checksum mismatch makes decryptString return "", so any of these fields can end up empty
      // rather than null.
      targetFrameName = decryptString(new byte[]{});
      stopMessage = decryptString(new byte[]{});
      displayName = decryptString(new byte[]{});
      packedConstants = decryptString(new byte[]{});
   }

   @Override
   protected void advanceState() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // The order of checks matters: the stop test wins over busy, and busy wins over any path
      // handling.
      Unit unit = Unit.getInstance();
      if(this.shouldStop(unit)) {
         GameLoop.log(stopMessage);
         // Logging the stop message and then clearing GameLoop.currentState ends this task instead
         // of advancing it.
         GameLoop.currentState = null;
      } else {
         // Slot and row are read once per call and passed on to handleState, so one call uses one
         // consistent pair.
         byte slot = World.getSlot();
         byte row = World.getRow();
         if(isBusy(unit)) {
            // While the unit is busy, this call only applies a flag taken from the table and does
            // no stage work.
            applyFlag(constants[2] != 0);
         } else if(unit.path == null) {
            // If the game is not yet in the slot's state, it transitions there first; otherwise it
            // resets the row's tile, sends a packet, arms the wait and records savedProfile.
            if(GameState.stateCode != slot) {
               this.transition(slot, constants[17], constants[3], constants[3]);
            } else {
               World.setTile(row, constants[2], constants[2]);
               ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
               WaitGate.armWaitD();
               savedProfile = constants[3];
            }

         } else {
            // This treats a path as finished near its end, not only at its end: a path of 10 steps
            // and an offset of 1 give a threshold of 9, so steps 9 and later take this branch.
            if(unit.path.step >= unit.path.steps.length - constants[1]) {
               if(GameState.stateCode != slot) {
                  this.transition(slot, constants[17], constants[3], constants[3]);
               } else {
                  World.setTile(row, constants[2], constants[2]);
                  ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
                  WaitGate.armWaitD();
                  savedProfile = constants[3];
               }
            } else {
               // Only a live path that is not near its end reaches the per-stage logic.
               this.handleState(unit, slot, row);
            }

         }
      }
   }

   private static void initConstants() {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      String packed = packedConstants;
      // Integer division drops any trailing one to three chars, so 10 chars yield two constants.
      int count = packed.length() / 4;
      constants = new int[count];

      // Each constant is packed into four chars, most significant first.
      for(int index = 0; index < count; ++index) {
         // The chars 0, 0, 1, 2 combine to (1 << 8) | 2 = 258.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
      }

   }

   public boolean shouldStop(Unit unit) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // The result comes from the table itself: at or past the stage threshold it is constants[1]
      // != 0, below it constants[2] != 0.
      return unit.stage >= constants[0]?constants[1] != 0:constants[2] != 0;
   }

   public void handleState(Unit unit, int slot, byte row) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      // Stages outside 0 to 8 fall through with no action, and a step that matches no branch also
      // does nothing.
      switch(unit.stage) {
      case 0:
         // Stage 0 scans the row's tile type from index constants[2] for the first frame whose
         // first entry equals targetFrameName; if none matches, it returns without setting a tile
         // or arming a wait.
         TileInfo tileInfo = Tile2.tileTypes[row];

         for(int frameIndex = constants[2]; frameIndex < tileInfo.animFrames.length; ++frameIndex) {
            if(tileInfo.animFrames[frameIndex][constants[2]].equals(targetFrameName)) {
               World.setTile(row, frameIndex, constants[2]);
               WaitGate.armWaitD();
               return;
            }
         }

         return;
      case 1:
         // Stage 1 advances through steps that each send one packet with a different middle byte,
         // and only step 0 also resets the tile first.
         if(unit.path.step == 0) {
            World.setTile(row, constants[2], constants[2]);
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[1]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[4]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[5]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[6]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
            WaitGate.armWaitD();
            return;
         }
         break;
      case 2:
         Pet pet;
         int slotIndex;
         // Step 0 sends maxHunger for the first slot whose pet has typeCode constants[7], and the
         // break stops after that match; the wait is armed even when no slot matches.
         if(unit.path.step == 0) {
            for(slotIndex = constants[2]; slotIndex < unit.slots.length; ++slotIndex) {
               if((pet = unit.slots[slotIndex]) != null && pet.status.typeCode == constants[7]) {
                  ServerPacketSender.getInstance().sendByteWithRefresh(pet.maxHunger);
                  break;
               }
            }

            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[1]) {
            // The move happens only once the game is in the expected state; otherwise this call
            // only transitions there.
            if(GameState.stateCode == constants[8]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[2], constants[1]);
            } else {
               this.transition(constants[8], constants[3], constants[3], constants[3]);
            }
            break;
         }
         break;
      case 3:
         if(unit.path.step == 0) {
            // The two-second sleep blocks the calling thread before the fixed tile constants[6] is
            // set.
            DebugLog.sleepFor(2000L);
            World.setTile(constants[6], constants[2], constants[2]);
            ServerPacketSender.getInstance().sendThreeIntsA(constants[0], constants[2], constants[5]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[1]) {
            // This is the same first-match pet search as stage 2, keyed on typeCode constants[9].
            for(slotIndex = constants[2]; slotIndex < unit.slots.length; ++slotIndex) {
               if((pet = unit.slots[slotIndex]) != null && pet.status.typeCode == constants[9]) {
                  ServerPacketSender.getInstance().sendByteWithRefresh(pet.maxHunger);
                  break;
               }
            }

            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[4]) {
            if(GameState.stateCode == constants[9]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[1], constants[1]);
            } else {
               this.transition(constants[9], constants[3], constants[3], constants[3]);
            }
            break;
         }

         if(unit.path.step == constants[5]) {
            if(GameState.stateCode == constants[9]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[4], constants[1]);
            } else {
               this.transition(constants[9], constants[3], constants[3], constants[3]);
            }
         }
         break;
      case 4:
         // Stage 4 moves through states constants[10] then constants[9], and each step first
         // transitions if the game is elsewhere.
         if(unit.path.step == 0) {
            if(GameState.stateCode == constants[10]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[3], constants[1]);
            } else {
               this.transition(constants[10], constants[3], constants[3], constants[3]);
            }
            break;
         }

         if(unit.path.step == constants[1]) {
            if(GameState.stateCode == constants[10]) {
               this.setTarget(constants[11]);
               this.moveTo(constants[5], constants[1]);
            } else {
               this.transition(constants[10], constants[3], constants[3], constants[3]);
            }
            break;
         }

         if(unit.path.step == constants[4]) {
            if(GameState.stateCode == constants[9]) {
               this.setTarget(constants[12]);
               this.moveTo(constants[6], constants[1]);
            } else {
               this.transition(constants[9], constants[3], constants[3], constants[3]);
            }
         }
         break;
      case 5:
         // Stage 5 stays in state constants[13] for both steps and changes only the target and the
         // move arguments.
         if(unit.path.step == 0) {
            if(GameState.stateCode == constants[13]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[5], constants[1]);
            } else {
               this.transition(constants[13], constants[3], constants[3], constants[3]);
            }
            break;
         }

         if(unit.path.step == constants[1]) {
            if(GameState.stateCode == constants[13]) {
               this.setTarget(constants[14]);
               this.moveTo(constants[15], constants[1]);
            } else {
               this.transition(constants[13], constants[3], constants[3], constants[3]);
            }
         }
         break;
      case 6:
         if(unit.path.step == 0) {
            if(GameState.stateCode == constants[16]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[3], constants[1]);
            } else {
               this.transition(constants[16], constants[3], constants[3], constants[3]);
            }
            break;
         }

         if(unit.path.step == constants[1]) {
            // Steps 1 to 3 of stage 6 each transition to a different state and pause 500 ms, and
            // they arm no wait.
            this.transition(constants[4], constants[17], constants[3], constants[3]);
            DebugLog.sleepFor(500L);
            break;
         }

         if(unit.path.step == constants[4]) {
            this.transition(constants[18], constants[17], constants[3], constants[3]);
            DebugLog.sleepFor(500L);
            break;
         }

         if(unit.path.step == constants[5]) {
            this.transition(constants[16], constants[17], constants[3], constants[3]);
            DebugLog.sleepFor(500L);
         }
         break;
      case 7:
         if(unit.path.step == 0) {
            if(GameState.stateCode == constants[18]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[3], constants[1]);
            } else {
               this.transition(constants[18], constants[3], constants[3], constants[3]);
            }
            break;
         }

         if(unit.path.step == constants[1]) {
            // Step 1 transitions to the slot and, in the same call, resets the tile and sends the
            // first packet of stage 7's long sequence.
            this.transition(slot, constants[17], constants[3], constants[3]);
            World.setTile(row, constants[2], constants[2]);
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[4]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[5]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[6]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[19]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[20]) {
            World.setTile(row, constants[2], constants[2]);
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[21]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[22]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         // The step compared here is constants[0], the same entry shouldStop uses as its stage
         // threshold.
         if(unit.path.step == constants[0]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[23]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[24]) {
            World.setTile(row, constants[2], constants[2]);
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[2], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[25]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[26]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[27]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[4], constants[3]);
            WaitGate.armWaitD();
            return;
         }

         if(unit.path.step == constants[28]) {
            ServerPacketSender.getInstance().sendThreeBytes(row, constants[1], constants[3]);
            WaitGate.armWaitD();
         }
         break;
      case 8:
         if(unit.path.step == 0) {
            if(GameState.stateCode == constants[16]) {
               this.setTarget(constants[3]);
               this.moveTo(constants[3], constants[1]);
            } else {
               this.transition(constants[16], constants[3], constants[3], constants[3]);
            }
            break;
         }

         // Every step of stage 8 other than 0 returns to the slot, clears the row's tile and then
         // repeats stage 0's frame search, pausing one second after a match.
         this.transition(slot, constants[17], constants[3], constants[3]);
         World.resetTile(row);
         TileInfo targetTileInfo = Tile2.tileTypes[row];

         for(int frameIndex = constants[2]; frameIndex < targetTileInfo.animFrames.length; ++frameIndex) {
            if(targetTileInfo.animFrames[frameIndex][constants[2]].equals(targetFrameName)) {
               World.setTile(row, frameIndex, constants[2]);
               WaitGate.armWaitD();
               DebugLog.sleepFor(1000L);
               return;
            }
         }
      }

   }

   // Decodes an obfuscated string; returns "" if the trailing two-byte checksum does not match.
   private static String decryptString(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      byte trailerLength = 2;
      int length = data.length - trailerLength;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      for(i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and the key byte at (i*7+3)&15, and then
         // the key byte at i&15 is subtracted mod 256; for i = 2 these are key[1] and key[2].
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      // i is reused as the running checksum
      i = 0;

      for(int j = 0; j < length; ++j) {
         // A 16-bit rolling hash, h = h*31 + b mod 65536; the bytes 1 and 2 give 1 and then 33.
         i = i * 31 + (decoded[j] & 255) & '\uffff';
      }

      // The last two input bytes hold the expected checksum, high byte first.
      int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != expected) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }
}
