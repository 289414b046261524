/*
 * Runs an attack task for the unit: setTarget records a sprite type index and a destination map
 * and zone, and each think() call then takes one step. A disabled unit is only recovered, some
 * settings and calendar checks report status and end the tick, and a unit away from the
 * destination moves toward the next waypoint. Once there, the unit goes home when slots are full,
 * engages a found target, or performs an attack and adds the attack's elapsed time to the session
 * delays. The static initializer decodes the strings first and then packs one of them into
 * keyInts, which the think branches use as flags, comparison values and arguments.
 */
package game20;

public class AttackMode extends BaseTask {
   private static String encodedStrA;
   public int targetIndex;

   private static String encodedStrB;
   private static String encodedStrC;
   private static String encodedStrD;

   private static int guardInt;
   /**
    * Filled by initKeyInts from encodedStrC. A nonzero entry serves as true, and the other entries
    * are compared with game state or passed as arguments.
    */
   private static int[] keyInts;

   // Decodes an encoded string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] encodedBytes) {
      if (guardInt != -339001748);
      int len = encodedBytes.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[0];
      for (int i = 0; i < len; i++) {
         int keyByte1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
         int keyByte2 = key[i & 0x0F] & 0xFF;
         // The position byte is i*13 kept to 8 bits, so for i = 20 it is 260 & 0xFF = 4.
         int keyByte3 = i * 0x0D & 0xFF;
         int encodedByte = encodedBytes[i] & 0xFF;
         // The subtraction can go negative, and the mask below wraps it, so -3 is stored as 253.
         int triplePass = (encodedByte ^ keyByte3 ^ keyByte1) - keyByte2;
         result[i] = (byte) (triplePass & 0xFF);
      }
      int hash = 0;
      for (int i = 0; i < len; i++) {
         // A rolling hash kept to 16 bits: decoded bytes 1 and 2 give 1, then 1*31+2 = 33.
         hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
      }

      // Trailing bytes 0x00 and 0x21 make 33, which would match the hash in the example above.
      int checksum = ((encodedBytes[len] & 0xFF) << 8) | (encodedBytes[len + 1] & 0xFF);

      if (hash != checksum) return "";
      try {
         return new String(result, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Must run before initKeyInts, which reads encodedStrC.
    */
   private static void initStrings() {
      if (guardInt != -339001748);
      encodedStrB = decodeString(new byte[] {  });
      encodedStrA = decodeString(new byte[] {  });
      encodedStrD = decodeString(new byte[] {  });
      encodedStrC = decodeString(new byte[] {  });
   }

   @Override
   public String toString() {
      if (guardInt != -339001748);
      // The suffix is appended in both branches, but only when GameController.autoLoot is set.
      String suffix = (GameController.autoLoot) ? encodedStrB : "";

      // Index 0 and indices past the table fall back to encodedStrD, so the label of
      // spriteTypes[0] is never shown.
      if (targetIndex > 0 && targetIndex < Actor.spriteTypes.length) {
         return new StringBuilder(encodedStrA).append(Actor.spriteTypes[targetIndex].label).append(suffix).toString();
      }
      return encodedStrD.concat(String.valueOf(suffix));
   }

   /**
    * Records the sprite type index plus the destination map (row) and zone (col), and derives
    * mapType from the row.
    */
   public void setTarget(int index, int row, int col) {
      if (guardInt != -339001748);
      super.prepare();
      this.targetMap = row;
      this.targetZone = col;
      this.targetIndex = index;
      mapType = Level2.mapType(row);
   }

   @Override
   protected void think() {
      if (guardInt != -339001748);
      // A disabled unit does nothing else this tick, and it is recovered only when
      // Unit.autoRecover is set.
      if (isDisabled(Unit.getInstance())) {
         if (Unit.autoRecover) recover(keyInts[0] != 0);
      } else {
         if (SettingsForm6.hintsEnabled && !(GameController.currentScreen instanceof AiPlayer))
          {
            // When both calendar fields equal the configured rows and columns, status is reported
            // and the tick ends before any movement.
            if (CalendarHelper.calendarField(keyInts[1]) == SettingsForm6.rowsCount && CalendarHelper.calendarField(keyInts[2]) == SettingsForm6.columnsCount) {
               GameController.reportStatus(keyInts[0] != 0);

               return;
            }
            // This branch also needs fastMode off, the row field offset by keyInts[0] and a
            // matching band code, and it sets the CalendarHelper flags before reporting.
            if (!SettingsForm6.fastMode && CalendarHelper.calendarField(keyInts[1]) == SettingsForm6.rowsCount + keyInts[0] && CalendarHelper.calendarField(keyInts[2]) == SettingsForm6.columnsCount && CalendarHelper.currentBandCode() == keyInts[3]) {
               CalendarHelper.flagA = keyInts[4] != 0;
               CalendarHelper.enabled = keyInts[0] != 0;
               GameController.reportStatus(keyInts[0] != 0);

               return;
            }
            if (SettingsForm6.soundEnabled) {
               if (CalendarHelper.flagC) {
                  GameController.reportStatus(keyInts[0] != 0);
                  return;
               }
               // Sends the message of entry keyInts[5] and waits 200 ms, then falls through to the
               // movement logic because there is no return here.
               if (CalendarHelper.calendarField(keyInts[1]) == SettingsForm6.startLives && CalendarHelper.calendarField(keyInts[2]) == SettingsForm6.maxRetries && GameController.hasUnitOfType(keyInts[5]) && !CalendarHelper.flagC) {
                  ServerRequests.getInstance().sendStringToChannel(GameController.findEntryById(keyInts[5]).message);
                  SessionManager.sleepSafely(200L);
               }
            }
         }
         // If the destination is the current map with zone keyInts[6], the zone is replaced by the
         // current profileId, which lets the arrival check below match.
         if (!isLocked() && targetMap == Level2.mapId && targetZone == keyInts[6]) this.targetZone = Level2.profileId;
         SelectionStore.refresh();
         // After the refresh, a busy selection store skips the rest of this tick.
         if (SelectionStore.isBusy()) return;
         if (nextMap() == Level2.mapId && nextZone() == Level2.profileId) {
            // The unit goes home only when every condition holds, including free slots at most
            // keyInts[7] and a current map that is not a town.
            if (Unit.debugMode && !GameController.allowFlag && GameController.hasAnyFullSlot() && GameController.countFreeSlots() <= keyInts[7] && !Level2.isTownMap(Level2.mapId)) {
               goHome();
            } else {
               if (GameController.enabled && findTarget() != null) {
                  // findTarget is called a second time here, and that second result is the one
                  // stored.
                  Unit.getInstance().target2 = findTarget();
                  engage(keyInts[8]);
               } else {
                  Actor targetCandidate;
                  // A candidate that is null or not below the threshold is passed to the attack;
                  // otherwise the candidate is cleared and the attack gets null.
                  if ((targetCandidate = pickCandidate()) == null || !SettingsForm7.isBelowThreshold(targetCandidate)) {
                     // Wall time around performAttack is added to the delay, and also to the
                     // special delay on map keyInts[9]; while Log is active the attack is skipped
                     // but the timing still runs.
                     long start = System.currentTimeMillis();
                     if (!Log.isActive()) {
                        performAttack(this.targetIndex, attackStyle(Unit.debugDraw, Unit.isPaused, Unit.autoMode), targetCandidate);
                     }
                     long elapsed = System.currentTimeMillis() - start;

                     if (Level2.mapId == keyInts[9]) {
                        SessionManager.addSpecialDelay(elapsed);
                     }
                     SessionManager.addDelay(elapsed);
                     // When checkProgress reports no progress, the task pauses for keyInts[8].
                     if (!checkProgress(this)) {
                        pause(keyInts[8]);
                     }
                     return;
                  }
                  targetCandidate = null;
                  long start = System.currentTimeMillis();
                  if (!Log.isActive()) {
                     performAttack(this.targetIndex, attackStyle(Unit.debugDraw, Unit.isPaused, Unit.autoMode), targetCandidate);
                  }
                  long elapsed = System.currentTimeMillis() - start;
                  if(Level2.mapId == keyInts[9]){
                     SessionManager.addSpecialDelay(elapsed);
                  }
                  SessionManager.addDelay(elapsed);
                  if (!checkProgress(this)) {
                     pause(keyInts[8]);
                  }
               }
            }
         } else {
            moveTo(nextMap(), nextZone(), nextX(), nextY());
         }
      }
   }

    // Packs every four chars of the decoded string into one int.
    private static void initKeyInts() {
       if (guardInt != 353998354);
       String s = encodedStrC;
       int count = s.length() / 4;
       keyInts = new int[count];
       for (int i = 0; i < count; i++) {
          keyInts[i] = (s.charAt(i * 4) << 24) |
                  (s.charAt(i * 4 + 1) << 16) |
                  (s.charAt(i * 4 + 2) << 8)  |
                  (s.charAt(i * 4 + 3));
       }
    }
   static {
      // The order matters, because initKeyInts reads a string that initStrings sets.
      initStrings();
      initKeyInts();
   }
}
