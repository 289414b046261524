/*
 * Gathers around one marker entry found by id: it walks to the marker's map and a profile, then
 * scans the area and uses items when cooldown or health drop below fractions of their maxima. When
 * the marker is missing, update spawns at a fixed spot on maps that have a stage and looks it up
 * again, or walks toward a fixed map. The task ends through popHead once the marker's x reaches
 * its y, or when no target map is set. moveToTarget and reset both look the marker up, and
 * moveToTarget also chooses the profile.
 */
package game22;

public final class GatherTask extends Task {
   /**
    * Marker looked up by id numbers[0]; null until found, and update keeps retrying the lookup.
    */
   private MapMarker currentTarget;
   private static int opaqueZero;
   private static String poolTwo;
   /**
    * Taken from the marker's width and passed to scanAround as its first argument.
    */
   private int level;
   private static String titleText;
   private static int[] numbers;
   private static String busyText;

   public final String toString() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      return titleText;
   }

   static {
      initStrings();
      initNumbers();
   }

   // Unpacks four characters of the pool string into each int.
   private static void initNumbers() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      String raw = poolTwo;
      numbers = new int[raw.length() / 4];

      for (int i = 0; i < numbers.length; i++) {
         numbers[i] = raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      busyText = decodeText(new byte[]{});
      titleText = decodeText(new byte[]{});
      // poolTwo must decode here, before initNumbers reads it, which the static block order
      // guarantees.
      poolTwo = decodeText(new byte[]{});
   }

   public final void moveToTarget() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      super.prepare();
      this.currentTarget = Unit.findEntryById(numbers[0]);
      if (this.currentTarget != null) {
         this.level = this.currentTarget.width;
         this.targetMap = this.currentTarget.height;
         // On the marker's map the current profile is kept when it is a multiple of numbers[1];
         // otherwise, and when the marker is missing, the profile is numbers[1] itself.
         if (TileMap2.mapId == this.currentTarget.height && TileMap2.profileId % numbers[1] == 0) {
            this.targetProfile = TileMap2.profileId;
            return;
         }
      }

      this.targetProfile = numbers[1];
   }

   public void reset() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      // The marker is refreshed before the base reset runs.
      this.currentTarget = Unit.findEntryById(numbers[0]);
      super.reset();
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

   public final void update() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      if (this.currentTarget == null) {
         if (TileMap2.hasStage(TileMap2.mapId)) {
            Game.spawnAt(numbers[2], numbers[3], numbers[4]);
            // After spawning it pauses two seconds and looks the marker up again; still missing
            // ends the call, and a found one sets level, map and profile as moveToTarget does, but
            // without the fallback profile.
            GameCore.pauseFor(2000L);
            this.currentTarget = Unit.findEntryById(numbers[0]);
            if (this.currentTarget == null) {
               return;
            }
            this.level = this.currentTarget.width;
            this.targetMap = this.currentTarget.height;
            if (TileMap2.mapId == this.currentTarget.height && TileMap2.profileId % numbers[1] == 0) {
               this.targetProfile = TileMap2.profileId;
            }
            return;
         }

         // Without a stage it walks toward map numbers[0] and still runs the checks below in the
         // same call.
         goTo(numbers[0], numbers[5], numbers[6], numbers[6]);
      }

      if (this.targetMap >= 0) {
         if (Task.checkTarget(Unit.getInstance())) {
            if (Unit.autoFinish) {
               Task.complete(numbers[0] != 0);
            }
         } else if (TileMap2.mapId != this.targetMap || TileMap2.profileId != this.targetProfile) {
            goTo(this.targetMap, this.targetProfile, this.targetRow, this.targetColumn);
         } else if (this.currentTarget != null && this.currentTarget.x >= this.currentTarget.y) {
            GameController.logMessage(busyText);
            GameController.popHead();
         } else {
            scanAround(this.level, numbers[7]);
            // Thresholds multiply before dividing by numbers[8]; with health 1000, maxIndex 30 and
            // a divisor of 100 the limit would be 300.
            if (Unit.getInstance().cooldown2 < Unit.getInstance().health * Unit.maxIndex / numbers[8]) {
               Unit.getInstance().useItemOfType(numbers[9]);
            }

            if (Unit.getInstance().health2 < Unit.getInstance().maxHealth * Unit.instanceCount / numbers[8]) {
               int nx = (int)(System.currentTimeMillis() / 1000L);
               // Before the health item, storage entries from index numbers[4] are checked; one
               // with tile.y equal to numbers[10] whose tileIndex minus (current epoch seconds
               // minus its y) is still at least numbers[3] ends the call without using the item.
               for (int i = numbers[4]; i < Unit.getInstance().storage.size(); i++) {
                  TileRef actor;
                  if ((actor = (TileRef)Unit.getInstance().storage.elementAt(i)).tile.y == numbers[10] && actor.tileIndex - (nx - actor.y) >= numbers[3]) {
                     return;
                  }
               }

               Unit.getInstance().useItemOfType(numbers[11]);
            }
         }
      } else {
         // A negative targetMap ends the task.
         GameController.popHead();
      }
   }
}
