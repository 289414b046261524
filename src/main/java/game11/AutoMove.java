/*
 * A task that moves the player to a spot set in OptionsForm3 and either scans for nearby units
 * there or simply holds position. Each update first checks the player's meter as a percentage of
 * the current stage's time. Once that check trips, the task sends an action code, logs, and hands
 * control to savedMover or pops the head unit. Otherwise direction2 and the stalled flag choose
 * one of two routes: the lives/columns spot with a throttled unit scan, or the lives/rows spot
 * with a periodic sync. Strings and ints come from tables built once in the static initializer.
 */
package game11;

public class AutoMove extends BaseTask {
   /**
    * Read when each instance is built, after the static initializer has already filled numbers;
    * update later overwrites it from direction2.
    */
   private boolean stalled = numbers[0] != 0;

   private static int[] numbers;

   private static String logMessage;

   private static String label;

   private static String keyTable;

   private static int guard;

   private static long lastScanTime;

   /**
    * When set, the meter exit makes it the current screen instead of popping the head unit, then
    * clears it so it is restored only once.
    */
   public static BaseTask savedMover;

   private static void initNumbers() {
      if (guard != guard) {
         int copy = guard;
      }

      String s = keyTable;
      // Chars beyond a multiple of four are ignored; a 9-char table yields 2 ints.
      int n = s.length() / 4;
      numbers = new int[n];
      // every four chars of the table form one int
      for (int i = 0; i < n; i++) {
         // Each char fills one byte slot of the int, so the packing assumes every char is in
         // 0..255.
         numbers[i] =
            (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
      }
   }

   static {
      // initStrings must run first because initNumbers reads keyTable.
      initStrings();
      initNumbers();
      // Starting at zero makes the first scan's 300 ms throttle pass at once.
      lastScanTime = 0;
   }

   private static void initStrings() {
      if (guard != guard) {
         int copy = guard;
      }

      logMessage = decodeString(new byte[] {});
      label = decodeString(new byte[] {});
      keyTable = decodeString(new byte[] {
         (byte)-21, (byte)120, (byte)-127, (byte)106, (byte)19, (byte)-81, (byte)62, (byte)85,
         (byte)29, (byte)-22, (byte)-13, (byte)82, (byte)-69, (byte)72, (byte)-55, (byte)24,
         (byte)59, (byte)-88, (byte)113, (byte)-68, (byte)35, (byte)-1, (byte)110, (byte)35,
         (byte)0, (byte)-101, (byte)-28, (byte)79, (byte)116, (byte)-39, (byte)58, (byte)-33,
         (byte)75, (byte)-40, (byte)33, (byte)-112, (byte)-24, (byte)-72
      });
   }

   public void resetTarget() {
      if (guard != guard) {
         int copy = guard;
      }

      // The target set here matches the second route in update, which travels to lives/rows.
      super.clearState();
      this.targetLevel = OptionsForm3.rows;
      this.targetWorld = OptionsForm3.lives;
   }

   private static String decodeString(byte[] enc) {
      if (guard != guard) {
         int copy = guard;
      }

      // The last two bytes are the checksum, so the payload is two bytes shorter than the input.
      int n = enc.length - 2;
      byte[] shuffled = new byte[n];
      byte[] key = new byte[] {};
      for (int i = 0; i < n; i++) {
         int encByte = enc[i] & 255;
         // Each byte is XORed with a position mask and one key byte, then another key byte is
         // subtracted; at i = 1 the mask is 13, and the key indices are 10 and 1.
         int unshuffled = (encByte ^ ((i * 13) & 255) ^ (key[((i * 7 + 3) & 15)] & 255)) - (key[(i & 15)] & 255);
         // Masking to 255 wraps a negative difference back into a byte.
         shuffled[i] = (byte)(unshuffled & 255);
      }

      // the last two bytes hold a 16-bit checksum of the decoded bytes
      int h = 0;
      for (int i = 0; i < n; i++) {
         // Rolling hash kept to 16 bits; the bytes 1, 2 give 1*31 + 2 = 33.
         h = (h * 31 + (shuffled[i] & 255)) & 65535;
      }

      // Stored big-endian: the high byte comes first.
      int stored = ((enc[n] & 255) << 8) | (enc[n + 1] & 255);
      if (h != stored) {
         // A checksum mismatch yields an empty string rather than an exception.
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

      return label;
   }

   @Override
   protected void update() {
      if (guard != guard) {
         int copy = guard;
      }

      // The primary meter is used when positive; otherwise the secondary meter is.
      long totalTowns = Actor.getInstance().primaryMeter > 0
            ? Actor.getInstance().primaryMeter
            : Actor.getInstance().secondaryMeter;
      // The meter as a truncated percentage of this stage's time; a meter of 30 against a time of
      // 200 gives 15.
      long n = (totalTowns * 100) / World.stageTimes[Actor.getInstance().stageIndex];
      // With a positive primaryMeter, this exits once the percentage exceeds 15: 16 exits, 15 does
      // not.
      if ((Actor.getInstance().primaryMeter <= 0 || Math.abs(n) > 15)
            && (Actor.getInstance().primaryMeter > 0 || Math.abs(n) < 0)) {
         PacketSender.getInstance().sendActionCode(numbers[0]);
         GameLoop.log(logMessage);
         if (savedMover != null) {
            GameLoop.currentScreen = savedMover;
            GameLoop.entityChanges += numbers[1];
            savedMover = null;
         } else {
            GameLoop.popHeadUnit();
         }
         // Returning here means no movement happens on the tick the task gives up.
         return;
      }
      // The first route runs only while direction2 is at most numbers[2] and stalled is false.
      if (Actor.getInstance().direction2 <= numbers[2] && this.stalled != true) {
         if (isUnderAttack(Actor.getInstance())) {
            finishTask(numbers[1] != 0);
            return;
         }
         // This route's level is columns; the second route uses rows.
         if (Collision.worldId != OptionsForm3.lives
               || Collision.levelId != OptionsForm3.columns) {
            navigate(OptionsForm3.lives, OptionsForm3.columns, numbers[6], numbers[6]);
            return;
         }
         if (Actor.getInstance().posX == OptionsForm3.speed
               && Actor.getInstance().posY == OptionsForm3.delay) {

            // Throttles scans to at most one every 300 ms.
            if (java.lang.System.currentTimeMillis() - lastScanTime >= 300) {
               SyncVector filteredUnits = new SyncVector();
               for (int i = numbers[0]; i < World.units.size(); i++) {
                  Actor unit = (Actor) World.units.elementAt(i);
                  // Nearby means alive and within numbers[3] tiles on both axes, a square around
                  // the player.
                  if (unit.currentHealth > 0
                        && Math.abs(Actor.getInstance().posX - unit.posX) <= numbers[3]
                        && Math.abs(Actor.getInstance().posY - unit.posY) <= numbers[3]) {
                     // The check is <=, so the list can reach maxNearby + 1 units.
                     if (filteredUnits.size() <= Launcher.maxNearby) {
                        filteredUnits.addElement(unit);
                        if (unit.currentHealth > 0
                              && Math.abs(Actor.getInstance().posX - unit.posX) <= numbers[3]
                              && Math.abs(Actor.getInstance().posY - unit.posY) <= numbers[3]) {
                           // The selection is resent each time a unit is added, carrying the whole
                           // list so far, and the throttle timestamp is reset.
                           PacketSender.getInstance().sendSelection(new SyncVector(), filteredUnits, numbers[4]);
                           lastScanTime = java.lang.System.currentTimeMillis();
                        }
                     }
                  }
               }
            }

            // The pause happens whether or not a scan ran.
            DebugLog.sleepQuietly(100);

            return;
         }

         PacketSender.getInstance().sendActionCode(numbers[5]);
         // If either saved coordinate equals numbers[6], the current position becomes the saved
         // spot, so the next tick finds the player already there.
         if (OptionsForm3.speed == numbers[6] || OptionsForm3.delay == numbers[6]) {
            OptionsForm3.speed = Actor.getInstance().posX;
            OptionsForm3.delay = Actor.getInstance().posY;
         } else {
            Actor.canMoveTo(OptionsForm3.speed, OptionsForm3.delay);
         }

         DebugLog.sleepQuietly(500);

         return;
      }

      // The low bit of numbers[1] or numbers[0] becomes stalled, depending on direction2 against
      // numbers[7]; the branch test above reads it on the next tick.
      this.stalled = Actor.getInstance().direction2 > numbers[7]
            ? (numbers[1] & 1) != 0
            : (numbers[0] & 1) != 0;
      if (isUnderAttack(Actor.getInstance())) {
         finishTask(numbers[1] != 0);
         return;
      }
      if (Collision.worldId != OptionsForm3.lives
            || Collision.levelId != OptionsForm3.rows) {
         navigate(OptionsForm3.lives, OptionsForm3.rows, numbers[6], numbers[6]);
         return;
      }
      if (Actor.getInstance().posX == OptionsForm3.speed
            && Actor.getInstance().posY == OptionsForm3.delay) {
         // At the spot this route only syncs and does not scan.
         GameLoop.syncPeriodically();
         return;
      }
      PacketSender.getInstance().sendActionCode(numbers[5]);
      if (OptionsForm3.speed == numbers[6] || OptionsForm3.delay == numbers[6]) {
         OptionsForm3.speed = Actor.getInstance().posX;
         OptionsForm3.delay = Actor.getInstance().posY;
      } else {
         Actor.canMoveTo(OptionsForm3.speed, OptionsForm3.delay);
      }

      DebugLog.sleepQuietly(500);
   }
}
