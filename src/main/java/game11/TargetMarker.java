/*
 * A task bound to an index into ByteTableHolder.frames and a target world and level. Each tick it
 * yields to attacks, applies a scheduled stop or item use at configured clock times, waits on
 * pending selections, and otherwise travels to its target. Once in place it may halt, chase a
 * found target, or apply one timed move step, and it leaves the mode when tryAdvance fails.
 * setPosition resets base state and sets the index, target and tileRow.
 */
package game11;

public class TargetMarker extends BaseTask {
   public int index;

   private static String statusSuffix;

   private static String fallbackLabel;

   private static String labelPrefix;

   private static int guard;

   private static int[] numbers;

   private static String numberTable;

   private static void initStrings() {
      if (guard != guard) {
         int copy = guard;
      }

      statusSuffix = decodeString(new byte[] {});
      labelPrefix = decodeString(new byte[] {});
      fallbackLabel = decodeString(new byte[] {});
      numberTable = decodeString(new byte[] {});
   }

   private static void initNumbers() {
      if (guard != guard) {
         int copy = guard;
      }

      String s = numberTable;
      int n = s.length() / 4;
      numbers = new int[n];
      // every four chars of the table form one int
      for (int i = 0; i < n; i++) {
         numbers[i] =
            (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
      }
   }

   static {
      initStrings();
      initNumbers();
   }

   private static String decodeString(byte[] enc) {
      if (guard != guard) {
         int copy = guard;
      }

      int n = enc.length - 2;
      byte[] shuffled = new byte[n];
      byte[] key = new byte[] {};
      for (int i = 0; i < n; i++) {
         int encByte = enc[i] & 255;
         int unshuffled = (encByte ^ ((i * 13) & 255) ^ (key[((i * 7 + 3) & 15)] & 255)) - (key[(i & 15)] & 255);
         shuffled[i] = (byte)(unshuffled & 255);
      }

      // the last two bytes hold a 16-bit checksum of the decoded bytes
      int h = 0;
      for (int i = 0; i < n; i++) {
         h = (h * 31 + (shuffled[i] & 255)) & 65535;
      }

      int stored = ((enc[n] & 255) << 8) | (enc[n + 1] & 255);
      if (h != stored) {
         return "";
      }
      try {
         return new String(shuffled, 0, n, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   @Override
   public String toString() {
      if (guard != guard) {
         int copy = guard;
      }

      // The status suffix appears only in auto mode.
      String suffix = GameLoop.autoMode ? statusSuffix : "";
      // Index 0 or out of range uses the fallback label; with 5 frames, index 5 falls back.
      if (this.index > 0 && this.index < ByteTableHolder.frames.length) {
         return labelPrefix.concat(String.valueOf(String.valueOf(ByteTableHolder.frames[this.index].title))).concat(String.valueOf(suffix));
      }
      return fallbackLabel.concat(String.valueOf(suffix));
   }

   public void setPosition(int index, int worldId, int levelId) {
      if (guard != guard) {
         int copy = guard;
      }

      super.clearState();
      this.targetWorld = worldId;
      this.targetLevel = levelId;
      this.index = index;
      // tileRow is derived from the world id by Collision.toIndex.
      this.tileRow = Collision.toIndex(worldId);
   }

   @Override
   protected void update() {
      if (guard != guard) {
         int copy = guard;
      }

      if (isUnderAttack(Actor.getInstance())) {
         if (Actor.quitOnAttack == true) {
            finishTask(numbers[0] != 0);
         }
         return;
      }

      // Scheduled checks run only when enabled and while the current screen is not an ExtPlugin.
      if (SettingsForm5.timedStopEnabled && !(GameLoop.currentScreen instanceof ExtPlugin)) {
         // The hour and minute are read through calendar field ids from the table; a match reports
         // state and ends the tick.
         if (RadioBands.getCalendarField(numbers[1]) == SettingsForm5.stopHour && RadioBands.getCalendarField(numbers[2]) == SettingsForm5.stopMinute) {
            GameLoop.reportState(numbers[0] != 0);
            return;
         }
         // A second stop one table step past stopHour at the same minute applies only when late
         // stop is allowed and the band index equals numbers[3]; it also sets the band flags.
         if (!SettingsForm5.lateStopDisabled && RadioBands.getCalendarField(numbers[1]) == SettingsForm5.stopHour + numbers[0] && RadioBands.getCalendarField(numbers[2]) == SettingsForm5.stopMinute && RadioBands.currentBandIndex() == numbers[3]) {
            RadioBands.locked = numbers[4] != 0;
            RadioBands.active = numbers[0] != 0;
            GameLoop.reportState(numbers[0] != 0);
            return;
         }
         if (SettingsForm5.timedItemEnabled) {
            // Once RadioBands is ready, each tick reports state instead of using the item.
            if (RadioBands.ready) {
               GameLoop.reportState(numbers[0] != 0);
               return;
            } else if (RadioBands.getCalendarField(numbers[1]) == SettingsForm5.itemHour && RadioBands.getCalendarField(numbers[2]) == SettingsForm5.itemMinute && GameLoop.hasUnitOfType(numbers[5]) && !RadioBands.ready) {
               // At the item time, a unit of type numbers[5] is used through its slot, followed by
               // a short pause; the tick then continues.
               PacketSender.getInstance().sendSlotUse(GameLoop.findEntity(numbers[5]).slotId);
               DebugLog.sleepQuietly(200);
            }
         }
      }
      // Away from home, in the target world with targetLevel still equal to numbers[6], the
      // current level is adopted.
      if (!atHome() && this.targetWorld == Collision.worldId && this.targetLevel == numbers[6]) {
         this.targetLevel = Collision.levelId;
      }
      SelectionStore.load();
      // A pending selection blocks all movement this tick.
      if (SelectionStore.hasPending()) {
         return;
      }
      if (getTargetWorld() != Collision.worldId || getTargetLevel() != Collision.levelId) {
         navigate(getTargetWorld(), getTargetLevel(), targetCol(), targetRow());
      } else {
         if (Actor.debugMode2 && !GameLoop.haltSuppressed && GameLoop.hasReadyItem() && GameLoop.countFreeSlots() <= numbers[7] && !Collision.isLocked(Collision.worldId)) {
            BaseTask.halt();
            return;
         }
         if (GameLoop.chaseTargets && findTarget() != null) {
            // findTarget runs twice, and the second result becomes the actor's target.
            Actor.getInstance().target = findTarget();
            startAttack(numbers[8]);
            return;
         }
         ByteTableHolder candidate;
         if ((candidate = findCandidate()) != null && SettingsForm6.matchesThreshold(candidate)) {
            // A candidate that matches the threshold is dropped, so applyMove receives null.
            candidate = null;
         }
         long time = System.currentTimeMillis();
         if (!Logger3.isPaused()) {
            applyMove(this.index, packPosition(Actor.firstOption, Actor.secondOption, Actor.thirdOption), candidate);
         }
         // Elapsed time covers only applyMove, which is skipped while paused.
         long elapsed = System.currentTimeMillis() - time;
         // The timer tick is reported only in world numbers[9]; the delay is reported in every
         // world.
         if (Collision.worldId == numbers[9]) {
            DebugLog.onTimerTick(elapsed);
         }
         DebugLog.onDelay(elapsed);
         if (!tryAdvance(this)) {
            // When tryAdvance fails, the task leaves the mode with numbers[8].
            leaveMode(numbers[8]);
         }
      }
   }
}
