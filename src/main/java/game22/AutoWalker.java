/*
 * Drives the character between two stored spots on one map, choosing between them by the unit's
 * frame mode and a sticky retreat flag, and hands control back once a timing ratio leaves its
 * window. Static setup decodes text and a packed pool of ints that supply the indices, command
 * codes and distances the loop uses. Each update call takes at most one step: a walk command, a
 * move, a nearby-unit selection or a handoff. syncPosition aims the task at the profile the
 * retreat branch walks to, and pendingTarget, when set, becomes the controller's next task at
 * handoff.
 */
package game22;

public class AutoWalker extends Task {
   private static String poolOne;
   private static long lastSkillTime;
   public static Task pendingTarget;
   /**
    * Read per instance after the static block has filled numbers, so construction depends on class
    * initialisation having finished.
    */
   private boolean retreating = AutoWalker.numbers[0] != 0;
   private static String idleText;
   private static int[] numbers;
   private static int opaqueZero;
   private static String titleText;

   // Unpacks four characters of the pool string into each int.
   private static void initNumbers() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      String raw = poolOne;
      // Characters past the last full group of four are dropped, since the length is divided down.
      AutoWalker.numbers = new int[raw.length() / 4];

      for (int i = 0; i < AutoWalker.numbers.length; i++) {
         // The four 16-bit chars are shifted by 24, 16, 8 and 0 and ORed, so chars 0, 0, 1, 2 give
         // 258.
         AutoWalker.numbers[i] = raw.charAt(i * 4) << 24 | raw.charAt(i * 4 + 1) << 16 | raw.charAt(i * 4 + 2) << 8 | raw.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      idleText = decodeText(new byte[]{});
      titleText = decodeText(new byte[]{});
      poolOne = decodeText(new byte[]{-21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72});
   }

   static {
      // Strings must decode before numbers, because initNumbers reads poolOne.
      initStrings();
      initNumbers();
      lastSkillTime = 0L;
   }

   public void syncPosition() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      super.prepare();
      // Points the task at the same map and profile that the retreat branch of update walks to.
      this.targetProfile = SettingsForm10.sizeH;
      this.targetMap = SettingsForm10.speed;
   }

   // Decodes an encoded string; the last two bytes hold a checksum, on mismatch "" is returned.
   private static String decodeText(byte[] data) {
      if (opaqueZero != opaqueZero) {
         ;
      }

      // The last two bytes are the checksum, so only the bytes before them are decoded.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for (int i = 0; i < length; i++) {
         // Each byte is XORed with i*13 and the key byte at (i*7+3)&15, then the key byte at i&15
         // is subtracted, all modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for (int i = 0; i < length; i++) {
         // Base-31 rolling hash kept to 16 bits: bytes 65 and 66 give 65, then 65*31+66 = 2081.
         checksum = checksum * 31 + (decoded[i] & 255) & 65535;
      }

      // The stored checksum is big-endian, high byte first.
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

      return titleText;
   }

   protected void update() {
      if (opaqueZero != opaqueZero) {
         ;
      }

      // Uses bonusValue when positive, otherwise rawValue, as a percentage of the current stage's
      // time; a bonus of 30 against a stage time of 300 gives 10.
      long pct = (Unit.getInstance().bonusValue > 0L ? Unit.getInstance().bonusValue : Unit.getInstance().rawValue) * 100L / Game.stageTimes[Unit.getInstance().stageIndex];
      // With a positive bonus the walk goes on only while the percentage stays within 15 either
      // way, so 10 passes and 20 falls through to the handoff branch; a non-positive bonus skips
      // that limit.
      if (Unit.getInstance().bonusValue > 0L && Math.abs(pct) <= 15L || Unit.getInstance().bonusValue <= 0L && Math.abs(pct) >= 0L) {
         // Retreat branch: entered when frameMode passes numbers[2], or kept while the flag is
         // still set from an earlier call.
         if (Unit.getInstance().frameMode > AutoWalker.numbers[2] || this.retreating) {
            // The flag is rebuilt each call from the low bit of one of two pool values, picked by
            // whether frameMode also passes numbers[7].
            this.retreating = Unit.getInstance().frameMode > AutoWalker.numbers[7] ? (AutoWalker.numbers[1] & 1) != 0 : (AutoWalker.numbers[0] & 1) != 0;
            if (checkTarget(Unit.getInstance())) {
               complete(AutoWalker.numbers[1] != 0);
            } else if (TileMap2.mapId == SettingsForm10.speed && TileMap2.profileId == SettingsForm10.sizeH) {
               // At the stored spot only a refresh happens; elsewhere a command is sent and the
               // unit walks back, then pauses 500 ms.
               if (Unit.getInstance().posX == SettingsForm10.count && Unit.getInstance().posY == SettingsForm10.level) {
                  GameController.tickRefresh();
               } else {
                  Connection.getInstance().sendByteCommand(AutoWalker.numbers[5]);
                  // When either stored coordinate equals numbers[6], the current position is saved
                  // as the spot instead of moving; goTo passes that same value as its coordinates.
                  if (SettingsForm10.count != AutoWalker.numbers[6] && SettingsForm10.level != AutoWalker.numbers[6]) {
                     Unit.moveTo(SettingsForm10.count, SettingsForm10.level);
                  } else {
                     SettingsForm10.count = Unit.getInstance().posX;
                     SettingsForm10.level = Unit.getInstance().posY;
                  }

                  GameCore.sleepMillis(500L);
               }
            } else {
               goTo(SettingsForm10.speed, SettingsForm10.sizeH, AutoWalker.numbers[6], AutoWalker.numbers[6]);
            }
         } else if (checkTarget(Unit.getInstance())) {
            complete(AutoWalker.numbers[1] != 0);
         } else if (TileMap2.mapId == SettingsForm10.speed && TileMap2.profileId == SettingsForm10.sizeW) {
            if (Unit.getInstance().posX == SettingsForm10.count && Unit.getInstance().posY == SettingsForm10.level) {
               // Selections are throttled to one burst per 300 ms through lastSkillTime.
               if (System.currentTimeMillis() - lastSkillTime >= 300L) {
                  SyncVector tx = new SyncVector();

                  // Scans from index numbers[0] for living units within numbers[3] tiles on both
                  // axes; a selection is sent after each addition, and additions stop once tx
                  // holds more than ErrorReporter.maxNearby units.
                  for (int i = AutoWalker.numbers[0]; i < Game.units.size(); i++) {
                     Unit actor2;
                     if ((actor2 = (Unit)Game.units.elementAt(i)).health2 > 0 && Math.abs(Unit.getInstance().posX - actor2.posX) <= AutoWalker.numbers[3] && Math.abs(Unit.getInstance().posY - actor2.posY) <= AutoWalker.numbers[3] && tx.size() <= ErrorReporter.maxNearby) {
                        tx.addElement(actor2);
                        if (actor2.health2 > 0 && Math.abs(Unit.getInstance().posX - actor2.posX) <= AutoWalker.numbers[3] && Math.abs(Unit.getInstance().posY - actor2.posY) <= AutoWalker.numbers[3]) {
                           Connection.getInstance().sendSelection(new SyncVector(), tx, AutoWalker.numbers[4]);
                           lastSkillTime = System.currentTimeMillis();
                        }
                     }
                  }
               }

               GameCore.sleepMillis(100L);
            } else {
               Connection.getInstance().sendByteCommand(AutoWalker.numbers[5]);
               if (SettingsForm10.count != AutoWalker.numbers[6] && SettingsForm10.level != AutoWalker.numbers[6]) {
                  Unit.moveTo(SettingsForm10.count, SettingsForm10.level);
               } else {
                  SettingsForm10.count = Unit.getInstance().posX;
                  SettingsForm10.level = Unit.getInstance().posY;
               }

               GameCore.sleepMillis(500L);
            }
         } else {
            goTo(SettingsForm10.speed, SettingsForm10.sizeW, AutoWalker.numbers[6], AutoWalker.numbers[6]);
         }
      } else {
         // Handoff: a queued pendingTarget replaces the controller's current task and is consumed;
         // otherwise the head task is popped.
         Connection.getInstance().sendByteCommand(AutoWalker.numbers[0]);
         GameController.logMessage(idleText);
         if (pendingTarget != null) {
            GameController.connection2 = pendingTarget;
            GameController.count += AutoWalker.numbers[1];
            pendingTarget = null;
         } else {
            GameController.popHead();
         }
      }
   }
}
