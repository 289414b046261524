/*
 * Runs a routine as a Task2 whose step is kept in its own state field rather than in shared
 * settings. Each tick moves to a location, runs a server handshake, or sends a byte per matching
 * active slot. Later steps run only while standing at the location, meaning Map.mapId equals
 * startX and Map.profileId equals endY; leaving it returns state to its starting value. The
 * handshake writes fields on Game.getPlayerInfo(), sends through ServerSender and polls with timed
 * sleeps, so one tick can block for many seconds. finished is volatile, making writes made during
 * tick visible to other threads that read it.
 */
package game9;

public class ServerScreen extends Task2 {
   private static String displayName;
   private static String countMessagePrefix;
   /**
    * Decoded text that initConstants packs into constants; it must be assigned before
    * initConstants runs.
    */
   private static String constantsEncoded;
   private static int[] constants;
   private final int startX;
   private final int endY;
   private int count;
   public volatile boolean finished;
   /**
    * Selects the step tick runs; a value other than 0, 1 or 2 makes tick do nothing beyond the
    * cancel check.
    */
   private int state;
   static {
      initStrings();
      initConstants();
   }
   public ServerScreen(int startX, int endY) {
      // state, count and finished get their starting values from the constants table before
      // super.setup() runs.
      this.state = constants[0];
      this.count = constants[0];
      this.finished = constants[0] != 0;
      super.setup();
      this.startX = startX;
      this.endY = endY;
      // The inherited base coordinates are set to the same location the steps check against.
      this.baseX = startX;
      this.baseY = endY;
   }
   // Never assigned; the self-comparisons against it are always false.
   static int guard;

   /**
    * Cancellation is checked before the state switch on every tick.
    */
   @Override
   protected void tick() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (this.isCancelled(Creature.getInstance())) {
         this.complete(constants[0] != 0);
      } else {
         switch(this.state) {
         case 0:
            this.moveToStart();
            break;
         case 1:
            this.waitForSync();
            break;
         case 2:
            this.gatherNearby();
         }

      }
   }

   private void waitForSync() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (Map.mapId == this.startX && Map.profileId == this.endY) {
         // With Game.running false the method returns without changing state, so the next tick
         // tries again.
         if (!Game.running) {
            return;
         }

         // Resets the sync index and replaces Game.units with a fresh array of constants[3] slots
         // before sending it, then sets syncRequest so the reply below can be awaited.
         Game.getPlayerInfo().syncIndex = constants[0];
         Game.units = new Task[constants[3]];
         ServerSender.getInstance().sendIdsUnits(constants[0], Game.units);
         Game.getPlayerInfo().syncRequest = constants[2];
         long startTime = System.currentTimeMillis();

         // Wait for the reply state, giving up after ten seconds.
         while(Game.getPlayerInfo().syncReply != constants[2]) {
            SessionManager.sleepQuietly(100L);
            if (!Game.running) {
               return;
            }

            // A timeout leaves state unchanged, so the next tick restarts the whole handshake from
            // the first send.
            if (System.currentTimeMillis() - startTime > 10000L) {
               return;
            }
         }

         startTime = System.currentTimeMillis();

         // Fixed two-second pause after the reply, still returning early if Game.running drops.
         while(System.currentTimeMillis() - startTime < 2000L) {
            SessionManager.sleepQuietly(100L);
            if (!Game.running) {
               return;
            }
         }

         // Second request; the loop after it waits up to 10 s for Game.running to turn false.
         ServerSender.getInstance().sendRequestR();
         Game.getPlayerInfo().syncRequest = constants[4];
         startTime = System.currentTimeMillis();

         while(Game.running) {
            SessionManager.sleepQuietly(100L);
            if (System.currentTimeMillis() - startTime > 10000L) {
               break;
            }
         }

         // A round counts only once Game.running has gone false; if it is still true after the 10
         // s wait, nothing is recorded and the next tick repeats the handshake.
         if (Game.running) {
            return;
         }

         // count grows by constants[2] per completed round and is logged followed by a closing
         // parenthesis; state and finished change only when GameSettings.musicEnabled is set.
         this.count += constants[2];
         GameController.log((new StringBuilder(countMessagePrefix)).append(this.count).append(")").toString());
         if (GameSettings.musicEnabled) {
            this.finished = constants[2] != 0;
            this.state = constants[4];
         }
      } else {
         this.state = constants[0];
      }

   }

   /**
    * Linear scan from index constants[0]: returns the boolean derived from constants[2] on the
    * first equal element, and the one from constants[0] when none matches, including for an empty
    * array.
    */
   private static boolean contains(int value, int[] values) {
      if (guard != guard) {
         int ignored = guard;
      }

      for(int i = constants[0]; i < values.length; ++i) {
         if (values[i] == value) {
            return constants[2] != 0;
         }
      }

      return constants[0] != 0;
   }

   /**
    * Fills countMessagePrefix, displayName and constantsEncoded; the static block runs it before
    * initConstants, which needs the last of these.
    */
   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      byte[] countPrefixBytes = new byte[27];
      countPrefixBytes[0] = 92;
      countPrefixBytes[1] = 18;
      countPrefixBytes[2] = 103;
      countPrefixBytes[3] = -13;
      countPrefixBytes[4] = -22;
      countPrefixBytes[5] = -120;
      countPrefixBytes[6] = -62;
      countPrefixBytes[7] = -3;
      countPrefixBytes[8] = -98;
      countPrefixBytes[9] = 86;
      countPrefixBytes[10] = 75;
      countPrefixBytes[11] = 126;
      countPrefixBytes[12] = -76;
      countPrefixBytes[13] = -25;
      countPrefixBytes[14] = -27;
      countPrefixBytes[15] = 67;
      countPrefixBytes[16] = 93;
      countPrefixBytes[17] = 82;
      countPrefixBytes[18] = 60;
      countPrefixBytes[19] = -38;
      countPrefixBytes[20] = -101;
      countPrefixBytes[21] = 20;
      countPrefixBytes[22] = -45;
      countPrefixBytes[24] = -96;
      countPrefixBytes[25] = 82;
      countPrefixBytes[26] = 16;
      countMessagePrefix = decodeString(countPrefixBytes);
      displayName = decodeString(new byte[]{});
      byte[] constantsBytes = new byte[38];
      constantsBytes[0] = 24;
      constantsBytes[1] = -94;
      constantsBytes[2] = 36;
      constantsBytes[3] = -106;
      constantsBytes[4] = 69;
      constantsBytes[5] = 57;
      constantsBytes[6] = -97;
      constantsBytes[7] = 3;
      constantsBytes[8] = -105;
      constantsBytes[9] = 64;
      constantsBytes[10] = -96;
      constantsBytes[11] = -35;
      constantsBytes[12] = -16;
      constantsBytes[13] = 116;
      constantsBytes[14] = -60;
      constantsBytes[15] = -119;
      constantsBytes[16] = -56;
      constantsBytes[17] = 114;
      constantsBytes[18] = -44;
      constantsBytes[19] = -70;
      constantsBytes[20] = -70;
      constantsBytes[21] = -86;
      constantsBytes[22] = 10;
      constantsBytes[23] = -84;
      constantsBytes[24] = -128;
      constantsBytes[25] = -77;
      constantsBytes[26] = 53;
      constantsBytes[27] = 75;
      constantsBytes[29] = -92;
      constantsBytes[30] = -12;
      constantsBytes[31] = -50;
      constantsBytes[32] = -72;
      constantsBytes[33] = 2;
      constantsBytes[34] = -124;
      constantsBytes[35] = 114;
      constantsBytes[36] = -62;
      constantsBytes[37] = 30;
      constantsEncoded = decodeString(constantsBytes);
   }

   // Decodes the bytes; the last two hold a checksum, and a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (guard != guard) {
         int ignored = guard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int i;
      // Each byte is XORed with (i * 13) mod 256 and the key byte at (i * 7 + 3) mod 16, then has
      // the key byte at i mod 16 subtracted, modulo 256.
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255 ^ key[(i * 7 + 3 & 15)] & 255)) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         // Rolling 16-bit hash h = (h * 31 + b) mod 65536; decoded bytes 2, 1 give 2 and then 62 +
         // 1 = 63, so the trailer would have to be 0x00, 0x3F.
         i = i * '\u001f' + (decoded[j] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian from the two trailing bytes; a mismatch or UTF-8
      // failure yields an empty string.
      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (i != j) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Returns the name decoded in the static initializer.
    */
   @Override
   public String toString() {
      if (guard != guard) {
         int ignored = guard;
      }

      return displayName;
   }

   private void moveToStart() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Stays in this step, calling the inherited moveTo with constants[1] for both trailing
      // arguments, until both coordinates match.
      if (Map.mapId == this.startX && Map.profileId == this.endY) {
         this.state = constants[2];
      } else {
         this.moveTo(this.startX, this.endY, constants[1], constants[1]);
      }

   }

   private void gatherNearby() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Away from the location, state returns to its starting value. On a map that is neither
      // active nor pending the work is skipped and state goes straight to constants[2].
      if (Map.mapId == this.startX && Map.profileId == this.endY) {
         if (!Map.isActive(Map.mapId) && !Map.isPending(Map.mapId)) {
            this.finished = constants[0] != 0;
            this.state = constants[2];
         } else {
            // If the unit with id constants[5] exists and is farther than constants[6] on either
            // axis, one move toward it is tried and the tick ends, so later ticks repeat until it
            // is close; a missing unit skips the approach.
            if (Game.findUnit(constants[5]) != null && (Math.abs(Game.findUnit(constants[5]).posX - Creature.getInstance().posX) > constants[6] || Math.abs(Game.findUnit(constants[5]).posY - Creature.getInstance().posY) > constants[6])) {
               Creature.tryMoveTo(Game.findUnit(constants[5]).posX, Game.findUnit(constants[5]).posY);
               return;
            }

            Game.getPlayerInfo().setPhase(constants[7]);
            int[] tokenIds = GameSettings.getTokenIds();
            // Slots are processed only when countFreeSlots2 reports more than zero.
            if (GameController.countFreeSlots2() > 0) {
               Task[] slots = Creature.getInstance().activeSlots;

               for(int i = constants[0]; i < slots.length; ++i) {
                  Task slot;
                  // An empty token list accepts every occupied slot; otherwise a slot's
                  // info.typeId must be in the list. For tokens {4, 9}, a slot of type 9 is sent
                  // and one of type 5 is skipped.
                  if ((slot = slots[i]) != null && (tokenIds.length == 0 || contains(slot.info.typeId, tokenIds))) {
                     // Each qualifying slot sends its level as one message, 10 ms apart.
                     ServerSender.getInstance().sendByteU(slot.level);
                     SessionManager.sleepQuietly(10L);
                  }
               }
            }

            // After a 1 s pause the step ends as in the inactive-map case, whether or not anything
            // was sent.
            SessionManager.sleepQuietly(1000L);
            this.finished = constants[0] != 0;
            this.state = constants[2];
         }
      } else {
         this.finished = constants[0] != 0;
         this.state = constants[0];
      }

   }

   // Unpacks four chars of the encoded string into each int.
   private static void initConstants() {
      if (guard != guard) {
         int ignored = guard;
      }

      String encoded = constantsEncoded;
      // Trailing characters that do not fill a group of four are ignored; codes 0, 0, 2, 5 pack to
      // (2 << 8) | 5 = 517.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
}
