/*
 * Runs a repeating bot task, driven by update() on each tick, that takes an assignment from an NPC
 * menu, travels to the map it names, fights there until the assignment's counter reaches its goal,
 * then returns to hand it in. The assignment comes from Creature.findItem and is held in marker,
 * returningHome steers the trip back, and attemptCount is a static counter that handleMessage
 * fills from incoming text. Targets are handed to BaseTask through targetMap, targetZone and
 * specialTarget, and moveTo does the travel. The static initializer must finish first, because the
 * homeMap field initializer reads the numbers table.
 */
package game21;

public final class SyncTask extends BaseTask {
   private static String completePrefix;
   private static String fullMessage;
   /**
    * Shared by all instances: it is reset by restart, overwritten by handleMessage, and shown in
    * log lines and toString.
    */
   private static int attemptCount;
   private static int opaque;
   private static String limitMessage;
   private static String suffix;
   private static String doneKey;
   private static String namePrefix;
   /**
    * When set, the next fight step on the assignment's map logs and shows a progress report, then
    * sets this flag again from the numbers table.
    */
   public static boolean reportPending;
   private static String countEndKey;
   private boolean returningHome;
   private static String progressPrefix;
   /**
    * Treated as an assignment: startY is progress, startX is the goal (printed as startY/startX),
    * endY is the map to fight on, and endX indexes Actor.blockArray.
    */
   private Marker2 marker;
   private static String numberData;
   private static String progressSeparator;
   private static String countStartKey;
   private static String noSpaceMessage;
   private static String reportPrefix;
   private static String acceptPrefix;
   private static int[] numbers;
   private static String[] messageKeys;
   /**
    * Reads the numbers table, so the static initializer must have run before any instance is
    * built.
    */
   private int homeMap = SyncTask.numbers[0];
   private static String travelPrefix;

   static {
      initStrings();
      initNumbers();
      initKeys();
   }

   private static void initStrings() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      doneKey = decode(new byte[] {});
      countStartKey = decode(new byte[] {(byte)-39, (byte)-52, (byte)113, (byte)-52, (byte)-21, (byte)62, (byte)119, (byte)83, (byte)120, (byte)-124, (byte)120, (byte)0, (byte)-68, (byte)36, (byte)38, (byte)82, (byte)127, (byte)68, (byte)-25, (byte)52, (byte)7, (byte)60, (byte)91, (byte)116, (byte)96, (byte)-19, (byte)61, (byte)10, (byte)-65, (byte)58, (byte)72, (byte)-44, (byte)-102, (byte)-103, (byte)-13, (byte)-94, (byte)14, (byte)-42, (byte)106, (byte)-21, (byte)23, (byte)-28, (byte)-47, (byte)16});
      countEndKey = decode(new byte[] {});
      limitMessage = decode(new byte[] {});
      acceptPrefix = decode(new byte[] {});
      suffix = decode(new byte[] {});
      fullMessage = decode(new byte[] {(byte)69, (byte)49, (byte)84, (byte)-80, (byte)-6, (byte)62, (byte)127, (byte)0, (byte)63, (byte)-38, (byte)103, (byte)71, (byte)-78, (byte)-50, (byte)-69, (byte)-8, (byte)52, (byte)43, (byte)-115, (byte)-67});
      completePrefix = decode(new byte[] {});
      noSpaceMessage = decode(new byte[] {(byte)69, (byte)49, (byte)84, (byte)-80, (byte)-6, (byte)62, (byte)127, (byte)0, (byte)63, (byte)-38, (byte)103, (byte)71, (byte)18, (byte)3, (byte)-24, (byte)19, (byte)0, (byte)9, (byte)95, (byte)-110, (byte)-104, (byte)110, (byte)-8, (byte)50, (byte)-92, (byte)-76, (byte)-80, (byte)-48, (byte)75, (byte)-8, (byte)22, (byte)-59, (byte)-35, (byte)19, (byte)3, (byte)94, (byte)17, (byte)-98, (byte)-11, (byte)-116, (byte)-80, (byte)-38, (byte)-99, (byte)-61});
      travelPrefix = decode(new byte[] {});
      progressPrefix = decode(new byte[] {});
      progressSeparator = decode(new byte[] {});
      reportPrefix = decode(new byte[] {});
      namePrefix = decode(new byte[] {});
      numberData = decode(new byte[] {});
   }

   /**
    * Points BaseTask's travel target back at homeMap.
    */
   private void resetState() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      this.homeMap = numbers[0];
      targetMap = this.homeMap;
      targetZone = numbers[6];
      specialTarget = numbers[1] != 0;
   }

   public final void start() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      this.returningHome = numbers[3] != 0;
      this.resetState();
   }

   // Returns true while the task is still busy heading back home.
   private boolean handleIdle() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // When the task is returning home, there are three outcomes: on an NPC map the return has
      // ended, on a field map advance issues the move home again, and anywhere else the task idles
      // for half a second.
      if(!this.returningHome) {
         return numbers[1] != 0;
      } else if(Config.isNpcMap(Config.currentMap)) {
         this.returningHome = numbers[1] != 0;
         return numbers[1] != 0;
      } else if(Config.isFieldMap(Config.currentMap)) {
         this.advance();
         return numbers[3] != 0;
      } else {
         BaseTask.idle();
         GameSessionManager.sleepMillis(500L);
         return numbers[3] != 0;
      }
   }

   @Override
   public final void update() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // The attempt limit is checked before anything else, so once it is passed the task logs the
      // limit message and removes itself from the controller.
      if(attemptCount > numbers[9]) {
         BotController.logMessage(limitMessage);
         BotController.popEntity();
         return;
      }

      if(shouldStop(Creature.getInstance())) {
         BaseTask.setRunning(numbers[1] != 0);
         return;
      }

      // The assignment is looked up again on every tick, so each branch below sees current
      // progress.
      this.marker = Creature.findItem(numbers[1]);
      if(this.handleIdle()) {
         return;
      }

      // A finished assignment away from an NPC map only switches on the return trip, and the next
      // tick's handleIdle then moves home.
      if(this.marker != null && this.marker.startY >= this.marker.startX && !Config.isNpcMap(Config.currentMap)) {
         this.returningHome = numbers[3] != 0;
         return;
      }

      if(Config.isNpcMap(Config.currentMap)) {
         if(this.marker == null) {
            BotController.logMessage(acceptPrefix + (attemptCount + numbers[3]) + suffix);
            // With no assignment, a menu choice asks for one, and the Pacer wait here is released
            // in handleMessage when the matching key arrives.
            World.selectMenu(numbers[10], numbers[3], numbers[1]);
            Pacer.waitAndSetV();
            this.marker = Creature.findItem(numbers[1]);
            return;
         }

         if(this.marker.startY >= this.marker.startX) {
            // Handing in needs at least one free slot. After the menu choice and a one-second
            // wait, fewer than numbers[11] free slots stops the task.
            if(BotController.countEmptySlots() <= 0) {
               BotController.logMessage(fullMessage);
               return;
            }

            BotController.logMessage(completePrefix + attemptCount + suffix);
            World.selectMenu(numbers[10], numbers[3], numbers[4]);
            GameSessionManager.sleepMillis(1000L);
            if(BotController.countEmptySlots() < numbers[11]) {
               BotController.logMessage(noSpaceMessage);
               BotController.popEntity();
               return;
            }

            // After a hand-in the old assignment is dropped and the task resets toward home, ready
            // to take the next one.
            this.marker = null;
            this.returningHome = numbers[3] != 0;
            this.resetState();
            return;
         }

         BotController.logMessage(travelPrefix + attemptCount + suffix);
         World.selectMenu(numbers[10], numbers[3], numbers[2]);
         this.updateTarget();
         Config.prepareTravel();

         // Each pass sleeps 100 ms, so numbers[12] passes wait up to numbers[12] × 100 ms for the
         // menu's travel to reach the assignment's map.
         for(int i = numbers[1]; this.marker != null && i < numbers[12] && Config.currentMap != this.marker.endY; ++i) {
            GameSessionManager.sleepMillis(100L);
         }

         // If the menu travel did not arrive in time, moveTo walks there instead.
         if(this.marker != null && Config.currentMap != this.marker.endY) {
            this.moveTo(this.marker.endY, numbers[6], numbers[7], numbers[7]);
         }

         return;
      }

      // On the assignment's map the task either heads home once the goal is met, or picks a unit
      // and engages the target type that endX names.
      if(this.marker != null && Config.currentMap == this.marker.endY) {
         if(this.marker.startY >= this.marker.startX) {
            this.returningHome = numbers[3] != 0;
            this.resetState();
            return;
         }

         this.findNextTarget();
         this.engage(this.marker.endX, numbers[2]);
         if(reportPending) {
            String report;
            BotController.logMessage(report = progressPrefix + attemptCount + progressSeparator + this.marker.startY + "/" + this.marker.startX + " " + Actor.blockArray[this.marker.endX].name);
            FileLog.showMessage(reportPrefix.concat(String.valueOf(report)), numbers[13], Creature.getInstance());
            reportPending = numbers[1] != 0;
         }

         return;
      }

      // The task has an assignment but is on another map, so it travels to endY.
      if(this.marker != null) {
         this.updateTarget();
         this.moveTo(this.marker.endY, numbers[6], numbers[7], numbers[7]);
         return;
      }

      // With no assignment and not on an NPC map, the task walks home to get one.
      this.returningHome = numbers[3] != 0;
      this.advance();
   }

   public static void handleMessage(String message) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // An exact match of the first key sets the counter to numbers[5] and wakes the wait in
      // update.
      if(message.equals(messageKeys[numbers[1]])) {
         attemptCount = numbers[5];
         Pacer.releaseWaitV();
         return;
      }

      int start, end;
      // Otherwise the count is the text between the start key and the first end key after it. For
      // example, start + " 7 " + end trims to "7", which sets attemptCount to 7. Text that is not
      // a number leaves the counter as it was.
      if((start = message.indexOf(messageKeys[numbers[3]])) >= 0 && (end = message.indexOf(messageKeys[numbers[4]], start + messageKeys[numbers[3]].length())) >= 0) {
         String count = message.substring(start + messageKeys[numbers[3]].length(), end).trim();

         try {
            attemptCount = Integer.parseInt(count);
            return;
         } catch (NumberFormatException e) {
            return;
         }
      }
   }

   private void updateTarget() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      if(this.marker != null) {
         targetMap = this.marker.endY;
         targetZone = numbers[6];
         // The zone is always numbers[6], and Config decides whether the map needs special
         // handling.
         specialTarget = Config.isSpecialMap(this.marker.endY);
      }
   }

   public final void restart() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // Resets the shared counter and the base task's state, then reads the assignment again and
      // points travel back home.
      attemptCount = numbers[1];
      super.reset();
      this.homeMap = numbers[0];
      this.marker = Creature.findItem(numbers[1]);
      this.returningHome = numbers[3] != 0;
      this.resetState();
   }

   @Override
   public final String toString() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      return namePrefix + attemptCount + suffix;
   }

   @Override
   public final void refresh() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      this.marker = Creature.findItem(numbers[1]);
      // The current assignment target is kept only when the task is on neither a field map nor an
      // NPC map and the assignment is not yet finished. Every other case restarts the return home.
      if(!Config.isFieldMap(Config.currentMap) && !Config.isNpcMap(Config.currentMap) && this.marker != null && this.marker.startY < this.marker.startX) {
         this.updateTarget();
         return;
      }

      this.returningHome = numbers[3] != 0;
      this.resetState();
   }

   private static void initKeys() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      reportPending = numbers[1] != 0;
      // The array is sized by numbers[2], and the slots at numbers[1], numbers[3] and numbers[4]
      // are the exact-match, count-start and count-end keys that handleMessage reads.
      String[] keys = new String[numbers[2]];
      keys[numbers[1]] = doneKey;
      keys[numbers[3]] = countStartKey;
      keys[numbers[4]] = countEndKey;
      messageKeys = keys;
   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decode(byte[] data) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; i++) {
         // Each byte is XORed with i × 13 and a key byte, then another key byte is subtracted, all
         // modulo 256.
         out[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;

      for(int i = 0; i < length; i++) {
         // A base-31 hash of the decoded bytes, truncated to 16 bits after each step.
         checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
      }

      // The stored checksum is read big-endian from the last two input bytes.
      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(out, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private void findNextTarget() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // A selected unit of any other kind is kept, so only a missing unit or one of the kinds
      // numbers[4] and numbers[8] triggers a new pick.
      if(BaseTask.selectedUnit != null && BaseTask.selectedUnit.info.kind != numbers[4] && BaseTask.selectedUnit.info.kind != numbers[8]) {
         return;
      }

      Creature creature = Creature.getInstance();

      // The first non-null entry in altFrameSet becomes both the selected unit and the active
      // stage, and its id is sent to the server.
      for(int i = numbers[1]; i < creature.altFrameSet.size(); ++i) {
         Unit unit;
         if((unit = (Unit)creature.altFrameSet.elementAt(i)) != null) {
            BaseTask.selectedUnit = unit;
            creature.activeStage = unit;
            PacketSender.getInstance().sendShortW(unit.info.id);
            return;
         }
      }
   }

   // Each group of four characters packs one int.
   private static void initNumbers() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      String data = numberData;
      // Any leftover characters are dropped, so a ten-character string gives two ints.
      int count = data.length() / 4;
      numbers = new int[count];

      for(int i = 0; i < count; ++i) {
         // Big-endian packing: the first character is shifted into the top byte.
         numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
      }
   }

   /**
    * Unlike resetState alone, this also issues the move home.
    */
   private void advance() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      this.resetState();
      this.moveTo(this.homeMap, numbers[6], numbers[7], numbers[7]);
   }
}
