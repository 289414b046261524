/*
 * Runs a task that holds the current unit on a stored map spot and repeatedly sends a selection of
 * the living units near it, until a time ratio says to stop. Each update divides endStamp (or
 * frameCounter while endStamp is not positive) by the stage time picked by beaconDelay. While the
 * task goes on, it first travels to the map and walks to the spot set in SettingsForm8; the
 * retreating branch uses heightValue as the map profile and the other branch uses widthValue. On
 * stopping, control passes to pendingState if one is set, or else the head unit is removed. The
 * static block must decode packedKeyData before the table is unpacked from it, and every instance
 * field reads that table.
 */
package app.game;

public class DefenseScreen extends TaskBase {
   /**
    * Runs after the static block has filled numericConsts, so each new instance starts from the
    * low test of its first entry.
    */
   private boolean retreating = numericConsts[0] != 0;
   /**
    * Static, so the 300 ms limit between selection sends holds across all instances of this task.
    */
   private static long lastSpawnTime;
   /**
    * When non-null on exit, it becomes GameController.currentScreen and is then cleared, so it is
    * used at most once.
    */
   public static TaskBase pendingState;
   private static String exitMarker;
   private static int[] numericConsts;
   private static int opaqueGuard;
   private static String packedKeyData;
   private static String displayName;
   static {
      // initStrings must come first, since initNumericTable reads packedKeyData.
      initStrings();
      initNumericTable();
      lastSpawnTime = 0L;
   }

   // Unpacks four chars of the packed string into each int of the table.
   private static void initNumericTable() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      String text = packedKeyData;
      // Trailing characters that do not fill a group of four are dropped: 10 characters give 2
      // ints.
      int count = text.length() / 4;
      numericConsts = new int[count];
      for (int i = 0; i < count; ++i) {
         // Chars are 16 bits wide and are not masked, so a char above 255 spills into the bits of
         // its neighbour.
         numericConsts[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      exitMarker = decodeString(new byte[]{});
      displayName = decodeString(new byte[]{});
      packedKeyData = decodeString(
         new byte[]{
            -21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35,
            0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72
         }
      );
   }

   /**
    * Resets the base state and then points the target at profile heightValue and level depthValue
    * from SettingsForm8. This is the same map the retreating branch of update travels to.
    */
   public void syncPosition() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      super.resetBase();
      this.targetProfile = SettingsForm8.heightValue;
      this.targetLevel = SettingsForm8.depthValue;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }

      // The last two bytes are the stored checksum and are not part of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      int value;
      for (int i = 0; i < length; ++i) {
         // Because & binds tighter than ^, the mask is (i*13)&255 and the key slot is (i*7+3)&15.
         // For i = 2 this XORs with 26 and key[1], then subtracts key[2].
         value = data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255;
         value -= key[i & 15] & 255;
         decoded[i] = (byte)(value & 255);
      }

      value = 0;

      for (int i = 0; i < length; ++i) {
         // A 31-multiplier rolling hash kept to 16 bits. For bytes 1 and 2: 1, then 31+2 = 33.
         value = value * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is read big-endian from the two trailing bytes.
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
      return displayName;
   }

   @Override
   protected void update() {
      if (opaqueGuard != opaqueGuard) {
         int guard = opaqueGuard;
      }
      // The value is a percentage of the stage time. With endStamp 30 and a stage time of 200, it
      // is 30*100/200 = 15.
      long ratio = (Unit.getCurrent().endStamp > 0L ? Unit.getCurrent().endStamp : Unit.getCurrent().frameCounter)
         * 100L
         / (long) Game.stageTimes[Unit.getCurrent().beaconDelay];
      // When endStamp is not positive, the second test holds for any ratio but Long.MIN_VALUE. The
      // task therefore stops only once endStamp is set and the ratio exceeds 15: 15 continues, 16
      // stops.
      if (Unit.getCurrent().endStamp > 0L && Math.abs(ratio) <= 15L || Unit.getCurrent().endStamp <= 0L && Math.abs(ratio) >= 0L) {
         if (Unit.getCurrent().direction > numericConsts[2] || this.retreating) {
            // The flag is recomputed each pass, using the low bit of one table entry chosen by
            // comparing direction with numericConsts[7].
            this.retreating = Unit.getCurrent().direction > numericConsts[7] ? (numericConsts[1] & 1) != 0 : (numericConsts[0] & 1) != 0;
            if (hasNoUnit(Unit.getCurrent())) {
               finish(numericConsts[1] != 0);
               return;
            }

            if (TileMap.currentLevel != SettingsForm8.depthValue || TileMap.profileId != SettingsForm8.heightValue) {
               travelTo(SettingsForm8.depthValue, SettingsForm8.heightValue, numericConsts[6], numericConsts[6]);
               return;
            }

            if (Unit.getCurrent().posX != SettingsForm8.speedValue || Unit.getCurrent().posY != SettingsForm8.lifeValue) {
               PacketSender.getInstance().sendKindByte(numericConsts[5]);
               // If either stored coordinate equals numericConsts[6], the unit's current position
               // is stored as the spot instead of moving.
               if (SettingsForm8.speedValue != numericConsts[6] && SettingsForm8.lifeValue != numericConsts[6]) {
                  Unit.orderMoveTo(SettingsForm8.speedValue, SettingsForm8.lifeValue);
               } else {
                  SettingsForm8.speedValue = Unit.getCurrent().posX;
                  SettingsForm8.lifeValue = Unit.getCurrent().posY;
               }

               // Returns after the pause, so the position is checked again on the next update.
               DebugLog.sleepFor(500L);
               return;
            }

            GameController.requestRefresh();
            return;
         }

         if (hasNoUnit(Unit.getCurrent())) {
            finish(numericConsts[1] != 0);
            return;
         }

         if (TileMap.currentLevel != SettingsForm8.depthValue || TileMap.profileId != SettingsForm8.widthValue) {
            travelTo(SettingsForm8.depthValue, SettingsForm8.widthValue, numericConsts[6], numericConsts[6]);
            return;
         }

         if (Unit.getCurrent().posX != SettingsForm8.speedValue || Unit.getCurrent().posY != SettingsForm8.lifeValue) {
            PacketSender.getInstance().sendKindByte(numericConsts[5]);
            if (SettingsForm8.speedValue != numericConsts[6] && SettingsForm8.lifeValue != numericConsts[6]) {
               Unit.orderMoveTo(SettingsForm8.speedValue, SettingsForm8.lifeValue);
            } else {
               SettingsForm8.speedValue = Unit.getCurrent().posX;
               SettingsForm8.lifeValue = Unit.getCurrent().posY;
            }

            DebugLog.sleepFor(500L);
            return;
         }

         // The selection is sent at most once per 300 ms.
         if (System.currentTimeMillis() - lastSpawnTime >= 300L) {
            SynchronizedVector nearby = new SynchronizedVector();

            for (int i = numericConsts[0]; i < Game.units.size(); ++i) {
               Unit unit;
               // Since nearby.size() <= maxNearby is checked before adding, up to maxNearby+1
               // units are gathered. With maxNearby 2, sizes 0, 1 and 2 pass.
               if ((unit = (Unit)Game.units.elementAt(i)).health > 0
                  && Math.abs(Unit.getCurrent().posX - unit.posX) <= numericConsts[3]
                  && Math.abs(Unit.getCurrent().posY - unit.posY) <= numericConsts[3]
                  && nearby.size() <= SyncSender.maxNearby) {
                  nearby.addElement(unit);
                  if (unit.health > 0
                     && Math.abs(Unit.getCurrent().posX - unit.posX) <= numericConsts[3]
                     && Math.abs(Unit.getCurrent().posY - unit.posY) <= numericConsts[3]) {
                     // Each matching unit triggers a send of the whole list gathered so far, so
                     // one pass can send several packets, each with one more unit.
                     PacketSender.getInstance().sendSelection(new SynchronizedVector(), nearby, numericConsts[4]);
                     lastSpawnTime = System.currentTimeMillis();
                  }
               }
            }
         }

         DebugLog.sleepFor(100L);
         return;
      }

      // Exit path, reached once the ratio test fails.
      PacketSender.getInstance().sendKindByte(numericConsts[0]);
      GameController.log(exitMarker);
      if (pendingState != null) {
         GameController.currentScreen = pendingState;
         GameController.actorCount = GameController.actorCount + numericConsts[1];
         pendingState = null;
      } else {
         GameController.removeHeadUnit();
      }
   }
}
