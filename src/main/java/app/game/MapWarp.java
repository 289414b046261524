/*
 * Runs a task built around one map entry looked up by the id numericConsts[0]. enterTarget and
 * update take the target level from the entry's height and the advance target from its width. They
 * keep the current profile only when the unit is already on that level and the profile divides
 * evenly by numericConsts[1]. If there is no entry yet, update warps when the current level is
 * unlocked, or else travels toward it. Once the target is reached, the task ends when the entry's
 * column reaches its row; otherwise it advances and raises flags when a resource or health falls
 * below a share of its maximum.
 */
package app.game;

public final class MapWarp extends TaskBase {
   /**
    * Null until Unit.findItemById finds the entry. update retries the lookup each call while it
    * stays null.
    */
   private TileInfo mapEntry;
   private static int opaqueGuard;
   private static int[] numericConsts;
   private static String exitMarker;
   private static String packedKeyData;
   /**
    * The entry's width, passed to advanceTo as its target.
    */
   private int entryLevel;
   private static String displayName;

   static {
      // Strings are decoded first because the table is unpacked from packedKeyData.
      initStrings();
      initNumericTable();
   }

   @Override
   public final String toString() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      return displayName;
   }

   // Unpacks four chars of the packed string into each int of the table.
   private static void initNumericTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String text = packedKeyData;
      // Four characters make one int; a partial group at the end is ignored.
      int count = text.length() / 4;
      numericConsts = new int[count];
      for (int i = 0; i < count; ++i) {
         numericConsts[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      exitMarker = decodeString(new byte[]{});
      displayName = decodeString(new byte[]{});
      packedKeyData = decodeString(new byte[]{});
   }

   public final void enterTarget() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      super.resetBase();
      this.mapEntry = Unit.findItemById(numericConsts[0]);
      if (this.mapEntry != null) {
         this.entryLevel = this.mapEntry.width;
         this.targetLevel = this.mapEntry.height;
         // The current profile is kept only on the entry's level and only when it divides evenly
         // by numericConsts[1].
         if (TileMap.currentLevel == this.mapEntry.height && TileMap.profileId % numericConsts[1] == 0) {
            this.targetProfile = TileMap.profileId;
            return;
         }
      }

      // Also reached when no entry was found.
      this.targetProfile = numericConsts[1];
   }

   @Override
   public void onEnter() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // Refreshes the entry before the base class runs its own enter logic.
      this.mapEntry = Unit.findItemById(numericConsts[0]);
      super.onEnter();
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
         // A position-dependent XOR and subtraction; key indexes are masked to 0–15.
         value = data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255;
         value -= key[i & 15] & 255;
         decoded[i] = (byte)(value & 255);
      }

      value = 0;

      for (int i = 0; i < length; ++i) {
         // A 16-bit rolling hash, checked against the two trailing bytes.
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
   public final void update() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      if (this.mapEntry == null) {
         if (TileMap.isUnlocked(TileMap.currentLevel)) {
            Game.warpTo(numericConsts[2], numericConsts[3], numericConsts[4]);
            // Waits for the warp to settle before looking the entry up again.
            DebugLog.waitLogged(2000L);
            this.mapEntry = Unit.findItemById(numericConsts[0]);
            // Still missing: the next update retries the warp.
            if (this.mapEntry == null) {
               return;
            }
            this.entryLevel = this.mapEntry.width;
            this.targetLevel = this.mapEntry.height;
            if (TileMap.currentLevel == this.mapEntry.height && TileMap.profileId % numericConsts[1] == 0) {
               this.targetProfile = TileMap.profileId;
            }

            return;
         }

         // There is no return here, so this same call goes on to the targetLevel check.
         travelTo(numericConsts[0], numericConsts[5], numericConsts[6], numericConsts[6]);
      }

      // A negative target level ends the task by removing the head unit.
      if (this.targetLevel >= 0) {
         if (hasNoUnit(Unit.getCurrent())) {
            // Without debugMode, a missing unit leaves the task waiting.
            if (Unit.debugMode) {
               finish(numericConsts[0] != 0);
            }
         } else {
            if (TileMap.currentLevel != this.targetLevel || TileMap.profileId != this.targetProfile) {
               travelTo(this.targetLevel, this.targetProfile, this.targetX, this.targetY);
               return;
            }

            // The task ends once the entry's column has reached its row.
            if (this.mapEntry != null && this.mapEntry.column >= this.mapEntry.row) {
               GameController.log(exitMarker);
               GameController.removeHeadUnit();
               return;
            }

            super.advanceTo(this.entryLevel, numericConsts[7]);
            // The multiplication comes before the integer division, which keeps precision: 7*3/2
            // is 10, while 7*(3/2) would be 7.
            if (Unit.getCurrent().baseFrame2
               < Unit.getCurrent().bgIndex * Unit.coinBank / numericConsts[8]) {
               Unit.getCurrent().isFlagged(numericConsts[9]);
            }

            if (Unit.getCurrent().health
               < Unit.getCurrent().maxHealth * Unit.activeCount / numericConsts[8]) {
               // In seconds, matching the units that effect.slot and effect.ticks are compared in.
               int now = (int)(System.currentTimeMillis() / 1000L);

               for (int k = numericConsts[4]; k < Unit.getCurrent().effects2.size(); ++k) {
                  AnimFrame effect;
                  // Remaining time is ticks minus the seconds since slot. An effect of kind
                  // numericConsts[10] with at least numericConsts[3] seconds left skips the flag
                  // below.
                  if ((effect = (AnimFrame)Unit.getCurrent().effects2.elementAt(k)).frame.kind
                        == numericConsts[10]
                     && effect.ticks - (now - effect.slot) >= numericConsts[3]) {
                     return;
                  }
               }

               // Reached only when no such effect has enough time left.
               Unit.getCurrent().isFlagged(numericConsts[11]);
               return;
            }
         }

      } else {
         GameController.removeHeadUnit();
      }
   }
}
