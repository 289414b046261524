/*
 * Moves the unit between two spots set in SettingsForm8 and clears nearby units there. If health
 * is not critical, the task ends: it sends a code, logs, and either hands control to pendingTarget
 * or removes the head node. With low charge and not retreating, it travels to the depth/width
 * zone, walks to the stored spot and sends throttled selections of units in range. Otherwise it
 * recomputes retreating and goes to the depth/height zone to refresh. The static lastActionTime is
 * shared by all instances and throttles selections to one burst per 300 ms.
 */
package game20;

public class AutoMover extends BaseTask {
   /**
    * Starts at 0, so the first selection burst is never throttled.
    */
   private static long lastActionTime;
   /**
    * Set from keyInts[0] by the constructor and recomputed in the else branch of think. While it
    * is true, the low-charge branch is skipped.
    */
   private boolean retreating;

   /**
    * Consumed once when the task ends, then cleared so that it is not reused.
    */
   public static BaseTask pendingTarget = null;

   private static int guardInt;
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
         int keyByte3 = i * 0x0D & 0xFF;
         int encodedByte = encodedBytes[i] & 0xFF;
         int triplePass = (encodedByte ^ keyByte3 ^ keyByte1) - keyByte2;
         result[i] = (byte) (triplePass & 0xFF);
      }
      int hash = 0;
      for (int i = 0; i < len; i++) {
         hash = (hash * 31 + (result[i] & 0xFF)) & 0xFFFF;
      }

      int checksum = ((encodedBytes[len] & 0xFF) << 8) | (encodedBytes[len + 1] & 0xFF);

      if (hash != checksum) return "";
      try {
         return new String(result, 0, len, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static String encodedStrA;
   private static String encodedStrB;
   private static String encodedStrC;
   private static void initStrings() {
      if (guardInt != -339001748);
      encodedStrA = decodeString(new byte[] {});
      encodedStrB = decodeString(new byte[] {});
      encodedStrC = decodeString(new byte[] { -21, 120, (byte) 129, 106, 19, (byte) 175, 62, 85, 29, (byte) 234, (byte) 243, 82, (byte) 187, 72, (byte) 201, 24, 59, (byte) 168, 113, (byte) 188, 35, (byte) 255, 110, 35, 0, (byte) 155, (byte) 228, 79, 116, (byte) 217, 58, (byte) 223, 75, (byte) 216, 33, (byte) 144, (byte) 232, (byte) 184,  });
   }

   public AutoMover() {
      this.retreating = keyInts[0] != 0;
   }

   @Override
   public String toString() {
      if (guardInt != -339001748);
      return encodedStrB;
   }

   public void begin() {
      if (guardInt != -339001748);
      super.prepare();
      targetZone = SettingsForm8.height;
      targetMap = SettingsForm8.depth;
   }

   @Override
   protected void think() {
      if (guardInt != -339001748);
      long hp = Unit.getInstance().primaryTime > 0L ? Unit.getInstance().primaryTime : Unit.getInstance().fallbackTime;
      long healthPercent = (hp * 100L / World.stageTimes[Unit.getInstance().stageIndex]);
      // With primaryTime 30 and a stage time of 200, the percent is 3000/200 = 15, which is
      // critical; at 32 it is 16, so the task ends. A non-positive primaryTime makes the test hold
      // for any value except Long.MIN_VALUE.
      boolean critical = (Unit.getInstance().primaryTime > 0L) ? Math.abs(healthPercent) <= 15L : Math.abs(healthPercent) >= 0;
      if (!critical) {
         ServerRequests.getInstance().sendCode(keyInts[0]);
         GameController.log(encodedStrA);
         if (pendingTarget != null) {
            GameController.currentScreen = pendingTarget;
            // Handing over to pendingTarget also raises GameController.count by keyInts[1].
            GameController.count += keyInts[1];
            pendingTarget = null;
         } else {
            GameController.removeHeadNode();
         }
         return;
      }
      if (Unit.getInstance().chargeLevel <= keyInts[2] && !retreating) {
         if (BaseTask.isDisabled(Unit.getInstance())) {
            BaseTask.recover(keyInts[1] != 0);
            return;
         }
         if (Level2.mapId == SettingsForm8.depth && Level2.profileId == SettingsForm8.width) {
            if (Unit.getInstance().posX == SettingsForm8.speed && Unit.getInstance().posY == SettingsForm8.count) {
               if (System.currentTimeMillis() - lastActionTime >= 300L) {
                  GuardedVector targets = new GuardedVector();
                  // Scans from index keyInts[0] for live units within keyInts[3] on both axes. The
                  // size test is ≤, so the list can reach maxTargets+1.
                  for (int i = keyInts[0]; i < World.units.size(); i++) {
                     Unit target = (Unit) World.units.elementAt(i);
                     if (target.health > 0 && Math.abs(Unit.getInstance().posX - target.posX) <= keyInts[3] && 
                         Math.abs(Unit.getInstance().posY - target.posY) <= keyInts[3] && targets.size() <= Navigator.maxTargets) {
                        targets.addElement(target);
                        // This repeats the outer test, so every added unit sends a selection with
                        // the list gathered so far and refreshes lastActionTime.
                        if (target.health > 0 && Math.abs(Unit.getInstance().posX - target.posX) <= keyInts[3] && 
                            Math.abs(Unit.getInstance().posY - target.posY) <= keyInts[3]) {
                           ServerRequests.getInstance().sendSelection(new GuardedVector(), targets, keyInts[4]);
                           lastActionTime = System.currentTimeMillis();
                        }
                     }
                  }
               }
               SessionManager.sleepSafely(100L);
            } else {
               // Sends code keyInts[5], and if either stored coordinate equals keyInts[6], stores
               // the current position as the spot instead of scrolling toward it.
               ServerRequests.getInstance().sendCode(keyInts[5]);
               if (SettingsForm8.speed == keyInts[6] || SettingsForm8.count == keyInts[6]) {
                  SettingsForm8.speed = Unit.getInstance().posX;
                  SettingsForm8.count = Unit.getInstance().posY;
               } else Unit.tryScroll(SettingsForm8.speed, SettingsForm8.count);
               SessionManager.sleepSafely(500L);
            }
         } else moveTo(SettingsForm8.depth, SettingsForm8.width, keyInts[6], keyInts[6]);
      } else {
         // Above charge keyInts[7], the low bit of keyInts[1] decides; otherwise the low bit of
         // keyInts[0] decides.
         retreating = (Unit.getInstance().chargeLevel > keyInts[7]) ? ((keyInts[1] & 0x1) != 0) : ((keyInts[0] & 0x1) != 0);
         if (BaseTask.isDisabled(Unit.getInstance())) {
            BaseTask.recover(keyInts[1] != 0);
            return;
         }
         if (Level2.mapId == SettingsForm8.depth && Level2.profileId == SettingsForm8.height) {
            if (Unit.getInstance().posX == SettingsForm8.speed && Unit.getInstance().posY == SettingsForm8.count) {
               // At the stored spot in the height zone, the task only refreshes.
               GameController.periodicRefresh();
            } else {
               ServerRequests.getInstance().sendCode(keyInts[5]);
               if (SettingsForm8.speed == keyInts[6] || SettingsForm8.count == keyInts[6]) {
                  SettingsForm8.speed = Unit.getInstance().posX;
                  SettingsForm8.count = Unit.getInstance().posY;
               } else Unit.tryScroll(SettingsForm8.speed, SettingsForm8.count);
               SessionManager.sleepSafely(500L);
            }
         } else moveTo(SettingsForm8.depth, SettingsForm8.height, keyInts[6], keyInts[6]);
      }
   }

   // Packs every four chars of the decoded string into one int.
   private static void initKeyInts() {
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
      initStrings();
      initKeyInts();
      // Set after key packing, which needs no timing state.
      lastActionTime = 0L;
   }
}
