/*
 * Runs one fight step per update for a chosen animation slot on a target map and profile. Before
 * fighting it checks scheduled conditions that can end the task through
 * GameController.refreshState, walks when the current map or profile differs, and may retry the
 * level or switch to following a target. The fight step picks a target, applies the slot's action
 * unless a lock is held, and reports the time spent to GameCore. Static setup decodes strings
 * first, because the int pool comes from one of them, and setTarget supplies slot, map and
 * profile.
 */
package game22;

public class CombatTask extends Task {
   private static String prefixText;
   /**
    * Index into Actor.animations; toString treats 0 and out-of-range values as having no name.
    */
   public int slot;
   private static String separatorText;
   private static String poolThree;
   private static String fallbackText;
   private static int opaqueZero;
   private static int[] numbers;

   private static void initStrings() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      separatorText = decodeText(new byte[]{});
      prefixText = decodeText(new byte[]{});
      fallbackText = decodeText(new byte[]{});
      poolThree = decodeText(new byte[]{});
   }

   // Unpacks four characters of the pool string into each int.
   private static void initNumbers() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      String raw = poolThree;
      // Reads poolThree, so initStrings must have run first, as the static block ensures;
      // characters beyond a multiple of four are ignored.
      numbers = new int[raw.length() / 4];

      for (int i = 0; i < numbers.length; i++) {
         numbers[i] = raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3);
      }
   }

   static {
      initStrings();
      initNumbers();
   }

   protected void update() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      if (checkTarget(Unit.getInstance())) {
         // A reached target finishes the task only when Unit.autoFinish is set; otherwise the call
         // does nothing.
         if (Unit.autoFinish) {
            complete(numbers[0] != 0);
         }
      } else {
         if (SettingsForm7.optionOne && !(GameController.connection2 instanceof Item2)) {
            // The two calendar fields are compared with the configured pair, and a match stops the
            // task.
            if (RegionChecker.getCalendarField(numbers[1]) == SettingsForm7.width && RegionChecker.getCalendarField(numbers[2]) == SettingsForm7.height) {
               GameController.refreshState(numbers[0] != 0);
               return;
            }

            // A second stop condition, skipped when optionFour is set: the first field equals
            // width plus numbers[0] and the region category matches; it also sets both
            // RegionChecker flags before stopping.
            if (!SettingsForm7.optionFour && RegionChecker.getCalendarField(numbers[1]) == SettingsForm7.width + numbers[0] && RegionChecker.getCalendarField(numbers[2]) == SettingsForm7.height && RegionChecker.getRegionCategory() == numbers[3]) {
               RegionChecker.ready = numbers[4] != 0;
               RegionChecker.enabled = numbers[0] != 0;
               GameController.refreshState(numbers[0] != 0);
               return;
            }

            if (SettingsForm7.optionTwo) {
               if (RegionChecker.active) {
                  GameController.refreshState(numbers[0] != 0);
                  return;
               }

               // Sends the entity's command string only while RegionChecker is inactive, pauses
               // 200 ms, then carries on with the fight step in the same call.
               if (RegionChecker.getCalendarField(numbers[1]) == SettingsForm7.mineCount && RegionChecker.getCalendarField(numbers[2]) == SettingsForm7.delay && GameController.hasEntityOf(numbers[5]) && !RegionChecker.active) {
                  Connection.getInstance().sendStringCommand(GameController.findEntryById(numbers[5]).code);
                  GameCore.sleepMillis(200L);
               }
            }
         }

         // While not active and already on the target map with targetProfile equal to numbers[6],
         // the current profile is adopted, so the walk check below does not move the unit.
         if (!this.isActive() && this.targetMap == TileMap2.mapId && this.targetProfile == numbers[6]) {
            this.targetProfile = TileMap2.profileId;
         }

         OptionStore.refreshOptions();
         // Pending option changes end this call before any movement or action.
         if (OptionStore.hasChanges()) {
            return;
         }

         if (this.getStage() != TileMap2.mapId || this.getProfile() != TileMap2.profileId) {
            // Walking takes the whole call; fighting resumes on a later update once map and
            // profile match.
            goTo(this.getStage(), this.getProfile(), this.getRow(), this.getColumn());
            return;
         }

         // Retries the level when labels are shown, the controller is idle, a slot is available,
         // free slots are at most numbers[7], and the current map is not solved.
         if (Unit.showAllLabels && !GameController.active2 && GameController.hasAvailableSlot() && GameController.countFreeSlots() <= numbers[7] && !TileMap2.isSolved(TileMap2.mapId)) {
            Task.retryLevel();
            return;
         }

         if (GameController.followTarget && this.getTarget() != null) {
            Unit.getInstance().leader = this.getTarget();
            enterState(numbers[8]);
            return;
         }

         Actor actor2;
         // A target that fails SettingsForm8's threshold check is dropped, so applyAction receives
         // null.
         if ((actor2 = findTarget()) != null && SettingsForm8.isBelowThreshold(actor2)) {
            actor2 = null;
         }

         long startTime = System.currentTimeMillis();
         if (!LockCheck.check()) {
            applyAction(this.slot, resolveTarget(Unit.targetFilter, Unit.targetPriority, Unit.targetRange), actor2);
         }

         // The elapsed time covers only applyAction; it goes to onTimeStamp on map numbers[9] and
         // to onTick on every map.
         long elapsed = System.currentTimeMillis() - startTime;
         if (TileMap2.mapId == numbers[9]) {
            GameCore.onTimeStamp(elapsed);
         }

         GameCore.onTick(elapsed);
         // When advance reports false, the next step is delayed by numbers[8].
         if (!advance(this)) {
            delayBy(numbers[8]);
         }
      }
   }

   // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
   private static String decodeText(byte[] data) {
      if (opaqueZero != opaqueZero) {
         ;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         // XOR with i*13 and key[(i*7+3)&15], then subtract key[i&15], modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      // Compared with the two trailing bytes read big-endian.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception ex) {
            return "";
         }
      }
   }

   public String toString() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      String suffix = GameController.autoExpand ? separatorText : "";
      // Slot 0 or a slot past the animation table gives fallbackText; the separator suffix is
      // added in both cases, but only when autoExpand is set.
      return this.slot > 0 && this.slot < Actor.animations.length ? (new StringBuilder(prefixText)).append(Actor.animations[this.slot].name).append(suffix).toString() : fallbackText.concat(String.valueOf(suffix));
   }

   public void setTarget(int slot, int target, int point) {
      if (opaqueZero != opaqueZero) {
         ;
      }

      super.prepare();
      this.targetMap = target;
      this.targetProfile = point;
      this.slot = slot;
      // Also caches the target map's width from TileMap2.
      this.mapWidth = TileMap2.widthOf(target);
   }
}
