/*
 * A task that, while a stage timer allows, takes the player to a map, zone and spot stored in
 * SettingsForm8 and works there in one of two phases. In the first phase it waits on the spot and,
 * at most every 300 ms, sends swap-list packets built from nearby living units. In the second
 * phase it moves to another zone and sends periodic updates. When the timer window closes it logs
 * a message and hands control to pendingTarget, or pops the task queue. The static lastSpawnTime
 * and pendingTarget are shared by every instance.
 */
package game5;

public class AutoMover extends BaseTask {
   /**
    * Once set true, this skips the first phase on later ticks. It is assigned only in the
    * constructor and at the phase switch in update.
    */
   private boolean retreating;
   private static String encodedKeysA;
   private static long lastSpawnTime;
   public static BaseTask pendingTarget;
   private static String stopMessage;
   private static int[] keyTable;
   private static String nameText;

   /**
    * Aims the base task at the second-phase map and zone (gridHeight), not the first-phase zone
    * (gridWidth).
    */
   public void reset() {
      super.reset();
      super.targetZone = SettingsForm8.gridHeight;
      super.targetMap = SettingsForm8.maxPlayers;
   }

   @Override
   public String toString() {
      return nameText;
   }

   @Override
   protected void update() {
      // Uses primaryTime when it is positive, otherwise fallbackTime, as a percentage of the
      // stage's time. Example: primaryTime 300 against a stage time of 2000 gives 15, which is
      // still inside the window.
      long percent = (Unit.getInstance().primaryTime > 0L ? Unit.getInstance().primaryTime : Unit.getInstance().fallbackTime) * 100L / GameState.stageTimes[Unit.getInstance().stageIndex];
      // A positive primaryTime keeps the task running only while the percentage is at most 15 in
      // magnitude. With no primaryTime the second test is met for practically every value, so the
      // task keeps running.
      if (Unit.getInstance().primaryTime > 0L && Math.abs(percent) <= 15L || Unit.getInstance().primaryTime <= 0L && Math.abs(percent) >= 0L) {
         // First phase: applies while the column index is at or below keyTable[2] and the task has
         // not switched to retreating.
         if (Unit.getInstance().columnIndex <= keyTable[2] && !this.retreating) {
            if (isDead(Unit.getInstance())) {
               handleDeath(keyTable[1] != 0);
               return;
            } else if (TileMap.mapId == SettingsForm8.maxPlayers && TileMap.profileId == SettingsForm8.gridWidth) {
               if (Unit.getInstance().posX == SettingsForm8.speed && Unit.getInstance().posY == SettingsForm8.frameCount) {
                  // Throttles the packet scan to once per 300 ms. Because lastSpawnTime starts at
                  // zero, the first scan runs at once.
                  if (System.currentTimeMillis() - lastSpawnTime >= 300L) {
                     SyncVector nearby = new SyncVector();

                     for(int i = keyTable[0]; i < GameState.units.size(); ++i) {
                        Unit unit = (Unit)GameState.units.elementAt(i);
                        // Takes living units within keyTable[3] tiles on both axes. Since the size
                        // test is "<=", the list can reach maxGroup + 1 entries.
                        if (unit.currentHits > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= keyTable[3] && Math.abs(Unit.getInstance().posY - unit.posY) <= keyTable[3] && nearby.size() <= SearchScheduler.maxGroup) {
                           nearby.addElement(unit);
                           // This repeats the outer test, so one packet is sent for each added
                           // unit, each time carrying the list so far.
                           if (unit.currentHits > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= keyTable[3] && Math.abs(Unit.getInstance().posY - unit.posY) <= keyTable[3]) {
                              PacketSender.getInstance().sendSwapLists(new SyncVector(), nearby, keyTable[4]);
                              lastSpawnTime = System.currentTimeMillis();
                           }
                        }
                     }
                  }

                  // Sleeps 100 ms whether or not a packet went out.
                  SessionManager.sleepMillis(100L);
                  return;
               } else {
                  PacketSender.getInstance().sendRequestClick(keyTable[5]);
                  // Scrolls only when neither stored coordinate equals the keyTable[6] marker.
                  // Otherwise the current position becomes the stored spot for later ticks.
                  if (SettingsForm8.speed != keyTable[6] && SettingsForm8.frameCount != keyTable[6]) {
                     Unit.scrollTo(SettingsForm8.speed, SettingsForm8.frameCount);
                  } else {
                     SettingsForm8.speed = Unit.getInstance().posX;
                     SettingsForm8.frameCount = Unit.getInstance().posY;
                  }

                  SessionManager.sleepMillis(500L);
                  return;
               }
            } else {
               // On the wrong map or zone, travels there with keyTable[6] in place of explicit
               // coordinates.
               super.moveTo(SettingsForm8.maxPlayers, SettingsForm8.gridWidth, keyTable[6], keyTable[6]);
               return;
            }
         }

         // Decides from the column index and the low bits of two keyTable entries whether to
         // retreat, then runs the second phase this tick.
         this.retreating = Unit.getInstance().columnIndex > keyTable[7] ? (keyTable[1] & 1) != 0 : (keyTable[0] & 1) != 0;
         if (isDead(Unit.getInstance())) {
            handleDeath(keyTable[1] != 0);
            return;
         } else if (TileMap.mapId == SettingsForm8.maxPlayers && TileMap.profileId == SettingsForm8.gridHeight) {
            if (Unit.getInstance().posX == SettingsForm8.speed && Unit.getInstance().posY == SettingsForm8.frameCount) {
               GameLoop.sendPeriodicUpdate();
               return;
            } else {
               PacketSender.getInstance().sendRequestClick(keyTable[5]);
               if (SettingsForm8.speed != keyTable[6] && SettingsForm8.frameCount != keyTable[6]) {
                  Unit.scrollTo(SettingsForm8.speed, SettingsForm8.frameCount);
               } else {
                  SettingsForm8.speed = Unit.getInstance().posX;
                  SettingsForm8.frameCount = Unit.getInstance().posY;
               }

               SessionManager.sleepMillis(500L);
               return;
            }
         } else {
            super.moveTo(SettingsForm8.maxPlayers, SettingsForm8.gridHeight, keyTable[6], keyTable[6]);
            return;
         }
      }

      // The timer window has closed, so the task stops.
      PacketSender.getInstance().sendRequestClick(keyTable[0]);
      GameLoop.logMessage(stopMessage);
      // A waiting pendingTarget replaces this task only once, because it is cleared straight
      // after.
      if (pendingTarget != null) {
         GameLoop.currentTask = pendingTarget;
         GameLoop.pauseCounter += keyTable[1];
         pendingTarget = null;
         return;
      }

      GameLoop.popHead();
   }

   // Unpacks the encoded text into ints, four chars per value.
   private static void initKeyTable() {
      String encoded = encodedKeysA;
      int[] table = new int[encoded.length() / 4];

      for(int i = 0; i < table.length; ++i) {
         // Each char becomes one byte lane of the int. Example: chars 0,0,1,2 give 258. Any chars
         // left after the last full group of four are dropped.
         table[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

      keyTable = table;
   }

   // Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields empty text.
   private static String decryptString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] mask = {};

      int value;
      for(int i = 0; i < length; ++i) {
         value = data[i] & 255;
         int step = i * 13 & 255;
         int subtrahend = mask[i & 15] & 255;
         int xorByte = mask[i * 7 + 3 & 15] & 255;
         value = value ^ step ^ xorByte & 255;
         decoded[i] = (byte)(value - subtrahend & 255);
      }

      value = 0;

      for(int i = 0; i < length; ++i) {
         // A 31-multiplier hash kept to 16 bits, checked against the last two bytes read
         // big-endian. Example: decoded bytes 1,2 give 33, so the trailing bytes must be 0,33.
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

   static {
      // initStrings must run first, because initKeyTable reads encodedKeysA.
      initStrings();
      initKeyTable();
      lastSpawnTime = 0L;
   }

   private static void initStrings() {
      stopMessage = decryptString(new byte[0]);
      nameText = decryptString(new byte[0]);
      encodedKeysA = decryptString(new byte[]{-21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72});
   }

   public AutoMover() {
      // Relies on the static block having already filled keyTable.
      this.retreating = keyTable[0] != 0;
   }
}
