/*
 * Runs a multi-phase character routine as a Task2. Each tick reads the phase from the shared
 * GameSettings.pendingCount and calls one step method. That method either acts and returns, so the
 * next tick repeats it, or writes the next phase into pendingCount. The phases move to a start
 * location, enqueue an AttackTask2 per item id, approach a named creature, and enqueue a
 * TargetOrder per item id that GameController holds a record of. The last phase resets the shared
 * counters and restores the saved screen. GameSettings.frameCount is the shared cursor into
 * itemIds across ticks, and lastScreen and lastUpdate time the wait for the target; most
 * thresholds and phase values come from the constants table.
 */
package game9;

public class HelperUnit extends Task2 {
   private static String waitMessagePrefix;
   private static String waitMessageSuffix;
   private static String timeoutMessagePrefix;
   private static String timeoutMessageSuffix;
   private static String noTargetMessage;
   private static String finishedMessage;
   private static String idleMessage;
   private static String displayName;
   /**
    * Decoded text whose characters initConstants packs into constants; it must be assigned before
    * initConstants runs.
    */
   private static String constantsEncoded;
   private static int[] constants;
   /**
    * Name looked up through SessionManager.findByName in the approach phase; a null or blank name
    * makes that phase log noTargetMessage and hand off to the phase in constants[4].
    */
   private final String targetName;
   private final int startX;
   private final int startY;
   /**
    * Item ids walked one per tick by the attack and collect phases, indexed by the shared
    * GameSettings.frameCount rather than by a field.
    */
   private final int[] itemIds;
   static {
      // initStrings must run first: initConstants reads constantsEncoded, which initStrings
      // assigns, and with the order swapped the encoded string would still be null.
      initStrings();
      initConstants();
   }
   public HelperUnit(int startX, int startY, String targetName, int[] itemIds) {
      super.setup();
      this.startX = startX;
      this.startY = startY;
      this.targetName = targetName;
      // A null itemIds is replaced by a fresh array whose length comes from the constants table,
      // so later length checks never see null.
      this.itemIds = itemIds == null ? new int[constants[0]] : itemIds;
      // A negative pendingCount marks the shared GameSettings state as not yet set up, so the
      // phase, cursor, wait counter and timeout clock are reset only then; otherwise a new
      // instance continues from whatever phase is stored there.
      if (GameSettings.pendingCount < 0) {
         GameSettings.pendingCount = constants[0];
         GameSettings.frameCount = constants[0];
         GameSettings.lastUpdate = System.currentTimeMillis();
         GameSettings.lastScreen = constants[0];
         GameSettings.resetCounters();
      }

   }
   // Never assigned; the self-comparisons against it are always false.
   static int guard;

   private void approachTarget() {
      if (guard != guard) {
         int ignored = guard;
      }

      // While the wait counter is still zero each call restarts the timeout clock, so the
      // two-minute limit below counts from the start of this waiting stretch.
      if (GameSettings.lastScreen == 0) {
         GameSettings.lastUpdate = System.currentTimeMillis();
      }

      if (this.targetName != null && this.targetName.trim().length() != 0) {
         Creature target;
         if ((target = SessionManager.findByName(this.targetName)) == null) {
            // The counter advances on every failed lookup, and the wait message is logged only
            // when its remainder matches, limiting the log to one line per cycle of constants[5]
            // polls; for example, a cycle of 5 polls 2 s apart gives one line per 10 s.
            if ((GameSettings.lastScreen += constants[2]) % constants[5] == constants[2]) {
               GameController.log((new StringBuilder(waitMessagePrefix)).append(this.targetName).append(waitMessageSuffix).toString());
            }

            // 120000 ms is two minutes since lastUpdate; past that the routine gives up on the
            // target, logs the timeout and hands off to the phase in constants[4] without
            // sleeping.
            if (System.currentTimeMillis() - GameSettings.lastUpdate > 120000L) {
               GameController.log((new StringBuilder(timeoutMessagePrefix)).append(this.targetName).append(timeoutMessageSuffix).toString());
               GameSettings.pendingCount = constants[4];
               return;
            }

            // Pausing 2 s before returning keeps the next tick from polling again at once.
            SessionManager.sleepQuietly(2000L);
         } else {
            // The check is per axis: the target counts as near only when both the x and y
            // distances are within constants[6]. With a limit of 5, a target 3 away in x and 10 in
            // y still triggers a move.
            if (Math.abs(target.posX - Creature.getInstance().posX) > constants[6] || Math.abs(target.posY - Creature.getInstance().posY) > constants[6]) {
               // One move attempt per call, then a 300 ms pause and return, so the next tick
               // repeats the distance check from the new position.
               Creature.tryMoveTo(target.posX, target.posY);
               SessionManager.sleepQuietly(300L);
               return;
            }

            // Close enough: hand off to the next phase and rewind the shared item cursor so that
            // phase starts from the first id.
            GameSettings.pendingCount = constants[7];
            GameSettings.frameCount = constants[0];
         }

      } else {
         GameController.log(noTargetMessage);
         GameSettings.pendingCount = constants[4];
      }
   }

   // Unpacks four chars of the encoded string into each int.
   private static void initConstants() {
      if (guard != guard) {
         int ignored = guard;
      }

      String encoded = constantsEncoded;
      // Characters beyond the last full group of four are dropped; a group with codes 0, 0, 1, 2
      // packs to (1 << 8) | 2 = 258.
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   /**
    * Cancellation is checked before any phase runs; otherwise the phase comes from
    * GameSettings.pendingCount, not a field, so it is shared by every HelperUnit. Any value other
    * than 0 to 3 runs finish.
    */
   @Override
   protected void tick() {
      if (guard != guard) {
         int ignored = guard;
      }

      if (this.isCancelled(Creature.getInstance())) {
         this.complete(constants[0] != 0);
      } else {
         switch(GameSettings.pendingCount) {
         case 0:
            this.moveToStart();
            break;
         case 1:
            this.attackItems();
            break;
         case 2:
            this.approachTarget();
            break;
         case 3:
            this.collectItems();
            break;
         default:
            this.finish();
         }

      }
   }

   private void collectItems() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Once GameSettings.phase reaches constants[3], collecting stops and finish runs in the same
      // tick.
      if (GameSettings.phase >= constants[3]) {
         GameSettings.pendingCount = constants[4];
         this.finish();
      } else {
         // Ids without a GameController record are skipped. The cursor is advanced before the
         // check, so returning after a match makes the next tick resume at the following id. For
         // ids {7, 9} with only 9 recorded, one tick skips 7 and enqueues 9; the next tick finds
         // none left and hands off.
         while(GameSettings.frameCount < this.itemIds.length) {
            int itemId = this.itemIds[GameSettings.frameCount];
            int previousIndex = GameSettings.frameCount;
            GameSettings.frameCount += constants[2];
            if (GameController.hasRecordWithId(itemId)) {
               GameController.enqueue(new TargetOrder(this.targetName, itemId));
               return;
            }
         }

         GameSettings.pendingCount = constants[4];
      }
   }

   private void moveToStart() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Compares Map.mapId with startX and Map.profileId with startY. Otherwise the inherited
      // moveTo is called with constants[1] for both trailing arguments and the phase is kept, so
      // arrival is rechecked next tick.
      if (Map.mapId == this.startX && Map.profileId == this.startY) {
         GameSettings.pendingCount = constants[2];
         GameSettings.frameCount = constants[0];
      } else {
         this.moveTo(this.startX, this.startY, constants[1], constants[1]);
      }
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
      // Each byte is XORed with (i * 13) mod 256 and with a key byte chosen by (i * 7 + 3) mod 16,
      // then has the key byte at i mod 16 subtracted, all kept in 0 to 255.
      for(i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ (i * 13 & 255 ^ key[(i * 7 + 3 & 15)] & 255)) - (key[i & 15] & 255) & 255);
      }

      i = 0;

      int j;
      for(j = 0; j < length; ++j) {
         // Checksum is a 16-bit rolling hash h = (h * 31 + b) mod 65536; decoded bytes 1, 2 give 1
         // and then 31 + 2 = 33, so the trailer would have to be 0x00, 0x21.
         i = i * '\u001f' + (decoded[j] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian from the two trailing bytes.
      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if (i != j) {
         return "";
      } else {
         try {
            // Bytes are read as UTF-8; an encoding failure also yields an empty string.
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   /**
    * Returns the name decoded in the static initializer, so its text depends on that decode
    * passing its checksum.
    */
   @Override
   public String toString() {
      if (guard != guard) {
         int ignored = guard;
      }

      return displayName;
   }

   private void finish() {
      if (guard != guard) {
         int ignored = guard;
      }

      // Picks between the two log messages by whether GameSettings.phase reached constants[3],
      // then resets the shared phase, item cursor and wait counter.
      if (GameSettings.phase >= constants[3]) {
         GameController.log(finishedMessage);
      } else {
         GameController.log(idleMessage);
      }

      GameSettings.pendingCount = constants[1];
      GameSettings.frameCount = constants[0];
      GameSettings.lastScreen = constants[0];
      GameSettings.resetCounters();
      // The screen saved in GameSettings.currentScreen is handed back to GameController and the
      // saved slot is cleared, so a second finish restores nothing; changeCount is bumped
      // afterwards.
      Task2 previous = GameSettings.currentScreen;
      GameSettings.currentScreen = null;
      if (previous != null) {
         GameController.currentScreen = previous;
      } else {
         GameController.currentScreen = null;
      }

      GameController.changeCount += constants[2];
   }

   /**
    * Enqueues one AttackTask2 per tick using and advancing the shared cursor, so the list is
    * spread over as many ticks as there are ids.
    */
   private void attackItems() {
      if (guard != guard) {
         int ignored = guard;
      }

      // No ids, or a map that is neither active nor pending, skips straight to the phase in
      // constants[3] without touching the cursor.
      if (this.itemIds.length == 0) {
         GameSettings.pendingCount = constants[3];
      } else if (!Map.isActive(Map.mapId) && !Map.isPending(Map.mapId)) {
         GameSettings.pendingCount = constants[3];
      } else if (GameSettings.frameCount < this.itemIds.length) {
         int itemId = this.itemIds[GameSettings.frameCount];
         int previousIndex = GameSettings.frameCount;
         GameSettings.frameCount += constants[2];
         GameController.enqueue(new AttackTask2(itemId));
      } else {
         // After the last id the cursor is rewound, so whichever phase reads it next starts at the
         // first id.
         GameSettings.pendingCount = constants[3];
         GameSettings.frameCount = constants[0];
      }
   }

   /**
    * Decodes every message and the display name, ending with constantsEncoded, which initConstants
    * unpacks next.
    */
   private static void initStrings() {
      if (guard != guard) {
         int ignored = guard;
      }

      noTargetMessage = decodeString(new byte[]{});
      waitMessagePrefix = decodeString(new byte[]{});
      waitMessageSuffix = decodeString(new byte[]{});
      byte[] timeoutPrefixBytes = new byte[39];
      timeoutPrefixBytes[0] = 127;
      timeoutPrefixBytes[1] = 87;
      timeoutPrefixBytes[2] = 35;
      timeoutPrefixBytes[3] = -92;
      timeoutPrefixBytes[4] = -47;
      timeoutPrefixBytes[5] = 54;
      timeoutPrefixBytes[6] = 117;
      timeoutPrefixBytes[7] = 19;
      timeoutPrefixBytes[8] = 43;
      timeoutPrefixBytes[9] = 20;
      timeoutPrefixBytes[10] = -6;
      timeoutPrefixBytes[11] = 23;
      timeoutPrefixBytes[12] = -31;
      timeoutPrefixBytes[13] = 17;
      timeoutPrefixBytes[14] = 75;
      timeoutPrefixBytes[15] = -85;
      timeoutPrefixBytes[16] = -50;
      timeoutPrefixBytes[17] = -126;
      timeoutPrefixBytes[18] = -25;
      timeoutPrefixBytes[20] = 123;
      timeoutPrefixBytes[21] = 105;
      timeoutPrefixBytes[22] = -106;
      timeoutPrefixBytes[23] = 109;
      timeoutPrefixBytes[24] = 77;
      timeoutPrefixBytes[25] = -117;
      timeoutPrefixBytes[26] = 117;
      timeoutPrefixBytes[27] = 62;
      timeoutPrefixBytes[28] = -75;
      timeoutPrefixBytes[29] = 64;
      timeoutPrefixBytes[30] = 39;
      timeoutPrefixBytes[31] = -95;
      timeoutPrefixBytes[32] = 127;
      timeoutPrefixBytes[33] = 60;
      timeoutPrefixBytes[34] = 116;
      timeoutPrefixBytes[35] = 78;
      timeoutPrefixBytes[36] = 49;
      timeoutPrefixBytes[37] = 53;
      timeoutPrefixBytes[38] = 51;
      timeoutMessagePrefix = decodeString(timeoutPrefixBytes);
      timeoutMessageSuffix = decodeString(new byte[]{});
      finishedMessage = decodeString(new byte[]{});
      idleMessage = decodeString(new byte[]{});
      byte[] displayNameBytes = new byte[16];
      displayNameBytes[0] = 127;
      displayNameBytes[1] = 87;
      displayNameBytes[2] = 35;
      displayNameBytes[3] = -92;
      displayNameBytes[4] = -47;
      displayNameBytes[5] = 54;
      displayNameBytes[6] = 117;
      displayNameBytes[7] = 19;
      displayNameBytes[8] = 85;
      displayNameBytes[9] = -72;
      displayNameBytes[10] = -38;
      displayNameBytes[11] = 99;
      displayNameBytes[12] = -103;
      displayNameBytes[13] = 31;
      displayNameBytes[14] = 120;
      displayName = decodeString(displayNameBytes);
      constantsEncoded = decodeString(new byte[]{});
   }
}
