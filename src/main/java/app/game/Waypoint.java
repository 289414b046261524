/*
 * Runs a task tied to a channel index that travels to a target level and profile, then acts there
 * on each update. update first checks schedule settings from SettingsForm5 against RadioScanner
 * calendar fields and may log state and stop early. It then waits out ads, travels until on
 * target, may skip ahead, targets a unit or attaches an actor, and schedules a retry if tryEnter
 * fails. toString labels the task with the channel name, plus a suffix while auto attack is on.
 * setTarget resets the base and must be called before the task's targets mean anything.
 */
package app.game;

public class Waypoint extends TaskBase {
   /**
    * Used as a channel index; only values from 1 to channels.length-1 get a channel name in
    * toString.
    */
   public int index;
   private static int opaqueGuard;
   private static int[] numericConsts;
   private static String statusSuffix;
   private static String labelPrefix;
   private static String fallbackLabel;
   private static String packedKeyData;

   static {
      // Must precede initNumericTable, which unpacks packedKeyData.
      initStrings();
      initNumericTable();
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      statusSuffix = decodeString(new byte[]{});
      labelPrefix = decodeString(new byte[]{});
      fallbackLabel = decodeString(new byte[]{});
      packedKeyData = decodeString(new byte[]{});
   }

   // Unpacks four chars of the packed string into each int of the table.
   private static void initNumericTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String text = packedKeyData;
      // Each int takes four characters; leftover characters are dropped.
      int count = text.length() / 4;
      numericConsts = new int[count];
      for (int i = 0; i < count; ++i) {
         numericConsts[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }
   }

   @Override
   protected void update() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (hasNoUnit(Unit.getCurrent())) {
         // Without debugMode, a missing unit makes the update do nothing.
         if (Unit.debugMode) {
            finish(numericConsts[0] != 0);
            return;
         }
      } else {
         if (SettingsForm5.scheduleEnabled && !(GameController.currentScreen instanceof AiPlayer)) {
            // When both calendar fields match the configured values, the update only logs state
            // and returns.
            if (RadioScanner.getCalendarField(numericConsts[1]) == SettingsForm5.boardWidth
               && RadioScanner.getCalendarField(numericConsts[2]) == SettingsForm5.boardHeight) {
               GameController.logState(numericConsts[0] != 0);
               return;
            }

            // This match has the first field offset by numericConsts[0] and also needs the band
            // code. It sets the scanner flags before logging.
            if (!SettingsForm5.fastMode
               && RadioScanner.getCalendarField(numericConsts[1]) == SettingsForm5.boardWidth + numericConsts[0]
               && RadioScanner.getCalendarField(numericConsts[2]) == SettingsForm5.boardHeight
               && RadioScanner.getBandCode() == numericConsts[3]) {
               RadioScanner.ready = numericConsts[4] != 0;
               RadioScanner.connected = numericConsts[0] != 0;
               GameController.logState(numericConsts[0] != 0);
               return;
            }

            if (SettingsForm5.showGrid) {
               if (RadioScanner.paused) {
                  GameController.logState(numericConsts[0] != 0);
                  return;
               }

               // Sends the chat text of the entry of type numericConsts[5], then pauses briefly.
               if (RadioScanner.getCalendarField(numericConsts[1]) == SettingsForm5.lives
                  && RadioScanner.getCalendarField(numericConsts[2]) == SettingsForm5.level
                  && GameController.containsOfType(numericConsts[5])
                  && !RadioScanner.paused) {
                  PacketSender.getInstance().sendChatText(GameController.entryAt(numericConsts[5]).chatText);
                  DebugLog.sleepFor(200L);
               }
            }
         }

         // When the profile still equals numericConsts[6] and the unit is on the target level, the
         // current profile is adopted as the target.
         if (!isFinished() && this.targetLevel == TileMap.currentLevel && this.targetProfile == numericConsts[6]) {
            this.targetProfile = TileMap.profileId;
         }

         Ads.refreshAds();
         // While an ad is showing, nothing else runs; the next update tries again.
         if (Ads.isShowingAd()) {
            return;
         }

         // Uses the getters, so an override of them changes where the unit travels.
         if (this.getTargetLevel() != TileMap.currentLevel || this.getTargetProfile() != TileMap.profileId) {
            this.travelTo(this.getTargetLevel(), this.getTargetProfile(), this.getTargetX(), this.getTargetY());
            return;
         }

         // All five conditions must hold before the waypoint is skipped.
         if (Unit.fullscreen
            && !GameController.autoFarm
            && GameController.hasUnitAbove()
            && GameController.countFreeSlots() <= numericConsts[7]
            && !TileMap.isLocked(TileMap.currentLevel)) {
            skipToNext();
            return;
         }

         // findTargetUnit is called again to fetch the unit that is assigned.
         if (GameController.barracksFlag && this.findTargetUnit() != null) {
            Unit.getCurrent().target2 = this.findTargetUnit();
            this.setDelay(numericConsts[8]);
            return;
         }

         Actor2 actor;
         // An actor under the SettingsForm6 threshold is dropped and passed on as null.
         if ((actor = this.selectActor()) != null && SettingsForm6.isBelowThreshold(actor)) {
            actor = null;
         }

         // Times attachActor. When connected, the call is skipped and elapsed stays near zero.
         long startTime = System.currentTimeMillis();
         if (!Network2.isConnected()) {
            this.attachActor(this.index, this.computeOffset(Unit.debugView, Unit.enabled, Unit.flagAU), actor);
         }

         long elapsed = System.currentTimeMillis() - startTime;
         // Only level numericConsts[9] records the time, but onDelay always gets it.
         if (TileMap.currentLevel == numericConsts[9]) {
            DebugLog.markTime(elapsed);
         }

         DebugLog.onDelay(elapsed);
         // If the task cannot be entered, a retry is scheduled after the same delay as above.
         if (!tryEnter(this)) {
            this.scheduleRetry(numericConsts[8]);
         }
      }
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int value;
      for (int i = 0; i < length; ++i) {
         value = data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255;
         value -= key[i & 15] & 255;
         decoded[i] = (byte)(value & 255);
      }

      value = 0;

      for (int i = 0; i < length; ++i) {
         value = value * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (value != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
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
   public String toString() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // The suffix is added to both label forms.
      String suffix = GameController.autoAttackEnabled ? statusSuffix : "";
      return this.index > 0 && this.index < Actor2.channels.length
         ? labelPrefix + String.valueOf(Actor2.channels[this.index].name) + String.valueOf(suffix)
         : fallbackLabel.concat(String.valueOf(suffix));
   }

   /**
    * resetBase runs first so it does not wipe the target, index and slots set after it. levelSlots
    * comes from looking up the given level.
    */
   public void setTarget(int index, int level, int profile) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      super.resetBase();
      this.targetLevel = level;
      this.targetProfile = profile;
      this.index = index;
      this.levelSlots = TileMap.lookupSlots(level);
   }
}
