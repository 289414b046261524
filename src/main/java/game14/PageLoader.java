/*
 * Runs a repeating quest cycle for the player: take a quest on the quest map, travel to the target
 * map, hunt the required creature, then go back to hand in. Each step() call reads the current
 * quest frame and the current map and does one action. Static state comes from a string table
 * decoded at class load, an int table unpacked from one of those strings, and a static task count
 * that server messages update. The returning flag, set by requestReturn, refresh, reset and step,
 * makes his() route the player home before anything else happens.
 */
package game14;

public final class PageLoader extends BaseTask {
   /**
    * Shared int table that every numbered index in this class reads; it must be filled before any
    * instance is built, because homeMap reads it in its initializer.
    */
   private static int[] numbers;
   /**
    * Lookup strings for onServerMessage: an exact match key, plus a prefix and suffix that enclose
    * a count.
    */
   private static String[] messageKeys;
   private static String resetMessage;
   private static String countPrefix;
   private static String countSuffix;
   private static String limitMessage;
   private static String acceptPrefix;
   private static String logSuffix;
   private static String emptyMessage;
   private static String finishPrefix;
   private static String lowMessage;
   private static String travelPrefix;
   private static String progressPrefix;
   private static String progressSeparator;
   private static String notifyPrefix;
   private static String namePrefix;
   private static String numberData;
   /**
    * Static, so all instances share it; server messages, reset and the limit check in step all use
    * this one count.
    */
   private static int taskCount;
   private FrameInfo target;
   /**
    * When set, his() takes over each step until the player is back on the quest map.
    */
   private boolean returning;
   /**
    * One-shot flag: step logs progress once while it is set, then clears it.
    */
   public static boolean announce;
   private int homeMap = numbers[0];

   static {
      // Order matters: numberData is filled by initStrings, and initMessageKeys indexes arrays
      // with values from numbers.
      initStrings();
      initNumbers();
      initMessageKeys();
   }

   // Decodes an embedded string; yields an empty string when the trailing checksum does not match.
   private static String decrypt(byte[] data) {
      // The last two bytes hold a big-endian 16-bit checksum and are not part of the text.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)(data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255);
         decoded[index] = (byte)(decoded[index] - (key[index & 15] & 255));
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash times 31, kept to 16 bits; decoded bytes {1, 2} give 1 and then 1*31+2 =
         // 33, so the trailer must be 0x00, 0x21.
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private void selectFirstUnit() {
      // Keeps the current selection unless it is missing or its state equals numbers[4] or
      // numbers[8]; otherwise it takes the first non-null party member, records it in both
      // BaseTask and the player, and tells the server. If no member qualifies, nothing changes.
      if (BaseTask.selectedUnit != null && BaseTask.selectedUnit.info.state != numbers[4] && BaseTask.selectedUnit.info.state != numbers[8]) {
         return;
      }

      Unit player = Unit.getPlayer();

      for(int index = numbers[1]; index < player.members.size(); ++index) {
         Unit3 unit = (Unit3)player.members.elementAt(index);
         if (unit != null) {
            BaseTask.selectedUnit = unit;
            player.selected = unit;
            ServerPacketSender sender = ServerPacketSender.getInstance();
            sender.selectUnit(unit.info.id);
            return;
         }
      }
   }

   private void restartAt() {
      this.resetFields();
      this.moveTo(this.homeMap, numbers[6], numbers[7], numbers[7]);
   }

   /**
    * Handles the trip home; a true result means this step is used up. On the quest map it clears
    * returning and lets step go on. On the home map it restarts from homeMap. Elsewhere it asks
    * for a return home and waits 500 ms, so later steps call it again until the map changes.
    */
   private boolean his() {
      if (!this.returning) {
         return numbers[1] != 0;
      } else if (GameState.isQuestMap(GameState.currentMap)) {
         this.returning = numbers[1] != 0;
         return numbers[1] != 0;
      } else if (GameState.isHomeMap(GameState.currentMap)) {
         this.restartAt();
         return numbers[3] != 0;
      } else {
         BaseTask.returnHome();
         DebugLog.sleep(500L);
         return numbers[3] != 0;
      }
   }

   // Unpacks the int constants, four chars per value.
   private static void initNumbers() {
      String data = numberData;
      int count = data.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Big-endian packing: the chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
         numbers[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8 | data.charAt(index * 4 + 3);
      }

   }

   private static void initStrings() {
      resetMessage = decrypt(new byte[]{});
      countPrefix = decrypt(new byte[]{-39, -52, 113, -52, -21, 62, 119, 83, 120, -124, 120, 0, -68, 36, 38, 82, 127, 68, -25, 52, 7, 60, 91, 116, 96, -19, 61, 10, -65, 58, 72, -44, -102, -103, -13, -94, 14, -42, 106, -21, 23, -28, -47, 16});
      countSuffix = decrypt(new byte[]{});
      limitMessage = decrypt(new byte[]{});
      acceptPrefix = decrypt(new byte[]{});
      logSuffix = decrypt(new byte[]{});
      emptyMessage = decrypt(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, -78, -50, -69, -8, 52, 43, -115, -67});
      finishPrefix = decrypt(new byte[]{});
      lowMessage = decrypt(new byte[]{69, 49, 84, -80, -6, 62, 127, 0, 63, -38, 103, 71, 18, 3, -24, 19, 0, 9, 95, -110, -104, 110, -8, 50, -92, -76, -80, -48, 75, -8, 22, -59, -35, 19, 3, 94, 17, -98, -11, -116, -80, -38, -99, -61});
      travelPrefix = decrypt(new byte[]{});
      progressPrefix = decrypt(new byte[]{});
      progressSeparator = decrypt(new byte[]{});
      notifyPrefix = decrypt(new byte[]{});
      namePrefix = decrypt(new byte[]{});
      numberData = decrypt(new byte[]{});
   }

   public final void requestReturn() {
      // resetFields points the movement target back at homeMap, so the next step's his() drives
      // the trip home.
      this.returning = numbers[3] != 0;
      this.resetFields();
   }

   private void syncToPage() {
      if (this.target != null) {
         // The frame's height field is compared with the current map throughout, so it serves as
         // the target map id.
         this.targetMap = this.target.height;
         this.targetZone = numbers[6];
         this.targetSpecial = GameState.isSpecialMap(this.target.height);
      }

   }

   @Override
   public final void step() {
      // Stops the whole loop once the shared count goes past numbers[9], before any other work.
      if (taskCount > numbers[9]) {
         GameLoop.log(limitMessage);
         GameLoop.stop();
      } else {
         if (this.isUnavailable(Unit.getPlayer())) {
            BaseTask.setActive(numbers[1] != 0);
         } else {
            // The quest frame is read again on every step, so a quest taken or finished since the
            // last step is seen here.
            this.target = Unit.getFrame(numbers[1]);
            if (!this.his()) {
               // A finished quest away from the quest map means it must be handed in first, so
               // this only sets returning for the next step.
               if (this.target != null && this.target.progress >= this.target.goal && !GameState.isQuestMap(GameState.currentMap)) {
                  this.returning = numbers[3] != 0;
               } else {
                  StringBuilder builder;
                  String message;
                  if (GameState.isQuestMap(GameState.currentMap)) {
                     if (this.target == null) {
                        builder = new StringBuilder(acceptPrefix);
                        builder.append(taskCount + numbers[3]);
                        builder.append(logSuffix);
                        message = builder.toString();
                        GameLoop.log(message);
                        // Takes a new quest, arms the wait gate that onServerMessage releases on
                        // its exact-match key, then reads the frame again.
                        World.selectMenu(numbers[10], numbers[3], numbers[1]);
                        WaitGate.armWaitA();
                        this.target = Unit.getFrame(numbers[1]);
                     } else if (this.target.progress >= this.target.goal) {
                        // With no remaining count it logs and returns without handing in, so the
                        // next step tries again.
                        if (GameLoop.getRemaining() <= 0) {
                           GameLoop.log(emptyMessage);
                           return;
                        }

                        builder = new StringBuilder(finishPrefix);
                        builder.append(taskCount);
                        builder.append(logSuffix);
                        message = builder.toString();
                        GameLoop.log(message);
                        World.selectMenu(numbers[10], numbers[3], numbers[4]);
                        DebugLog.sleep(1000L);
                        // Checked after the hand-in and a 1 s pause, so the loop stops only after
                        // the current quest is turned in.
                        if (GameLoop.getRemaining() < numbers[11]) {
                           GameLoop.log(lowMessage);
                           GameLoop.stop();
                           return;
                        }

                        this.target = null;
                        this.returning = numbers[3] != 0;
                        this.resetFields();
                     } else {
                        builder = new StringBuilder(travelPrefix);
                        builder.append(taskCount);
                        builder.append(logSuffix);
                        message = builder.toString();
                        GameLoop.log(message);
                        World.selectMenu(numbers[10], numbers[3], numbers[2]);
                        this.syncToPage();
                        GameState.startTeleport();

                        // Waits up to numbers[12] tries of 100 ms each for the teleport to land;
                        // if it has not landed, moveTo below walks instead.
                        for(int attempt = numbers[1]; this.target != null && attempt < numbers[12] && GameState.currentMap != this.target.height; ++attempt) {
                           DebugLog.sleep(100L);
                        }

                        if (this.target != null && GameState.currentMap != this.target.height) {
                           this.moveTo(this.target.height, numbers[6], numbers[7], numbers[7]);
                        }
                     }
                  } else if (this.target != null && GameState.currentMap == this.target.height) {
                     if (this.target.progress >= this.target.goal) {
                        this.returning = numbers[3] != 0;
                        this.resetFields();
                     } else {
                        this.selectFirstUnit();
                        // target.count is used as the creature template index both here and in the
                        // announce message below.
                        this.hunt(this.target.count, numbers[2]);
                        if (announce) {
                           builder = new StringBuilder(progressPrefix);
                           builder.append(taskCount);
                           builder.append(progressSeparator);
                           builder.append(this.target.progress);
                           builder.append("/");
                           builder.append(this.target.goal);
                           builder.append(" ");
                           builder.append(Creature.templates[this.target.count].name);
                           message = builder.toString();
                           GameLoop.log(message);
                           Logger2.show(notifyPrefix.concat(String.valueOf(message)), numbers[13], Unit.getPlayer());
                           announce = numbers[1] != 0;
                        }
                     }
                  } else if (this.target != null) {
                     this.syncToPage();
                     this.moveTo(this.target.height, numbers[6], numbers[7], numbers[7]);
                  } else {
                     this.returning = numbers[3] != 0;
                     this.restartAt();
                  }

               }
            }
         }
      }
   }

   private static void initMessageKeys() {
      announce = numbers[1] != 0;
      String[] keys = new String[numbers[2]];
      keys[numbers[1]] = resetMessage;
      keys[numbers[3]] = countPrefix;
      keys[numbers[4]] = countSuffix;
      messageKeys = keys;
   }

   private void resetFields() {
      // Returns movement to homeMap with zone numbers[6] and the special flag set from numbers[1].
      this.homeMap = numbers[0];
      this.targetMap = this.homeMap;
      this.targetZone = numbers[6];
      this.targetSpecial = numbers[1] != 0;
   }

   public final void reset() {
      taskCount = numbers[1];
      // taskCount is cleared before the base state, and returning is set, so a reset task first
      // heads home.
      super.clearState();
      this.homeMap = numbers[0];
      this.target = Unit.getFrame(numbers[1]);
      this.returning = numbers[3] != 0;
      this.resetFields();
   }

   @Override
   public final void refresh() {
      this.target = Unit.getFrame(numbers[1]);
      // Keeps the current route only when the player is on neither the home nor the quest map and
      // the quest is still in progress; any other case sends the player home.
      if (!GameState.isHomeMap(GameState.currentMap) && !GameState.isQuestMap(GameState.currentMap) && this.target != null && this.target.progress < this.target.goal) {
         this.syncToPage();
      } else {
         this.returning = numbers[3] != 0;
         this.resetFields();
      }

   }

   public static void onServerMessage(String message) {
      // An exact match sets the count to numbers[5] and wakes the thread waiting after a quest is
      // taken.
      if (message.equals(messageKeys[numbers[1]])) {
         taskCount = numbers[5];
         WaitGate.notifyWaitersA();
      } else {
         int found = message.indexOf(messageKeys[numbers[3]]);
         // The suffix is searched for only after the prefix. If the prefix is absent, found is -1,
         // and the found >= 0 check below rejects the message whatever end is.
         int end = message.indexOf(messageKeys[numbers[4]], found + messageKeys[numbers[3]].length());
         if (found >= 0 && end >= 0) {
            int start = found + messageKeys[numbers[3]].length();
            // Given a prefix at index 4 with length 3 and a suffix at index 9, the text from 7 to
            // 9 is trimmed and parsed; text that is not a number leaves taskCount unchanged.
            String number = message.substring(start, end).trim();

            try {
               taskCount = Integer.parseInt(number);
            } catch (NumberFormatException e) {
            }

         }
      }
   }

   @Override
   public final String toString() {
      // Builds the task label from namePrefix and the shared count, and uses the same suffix as
      // the step log lines.
      StringBuilder builder = new StringBuilder(namePrefix);
      builder.append(taskCount);
      builder.append(logSuffix);
      return builder.toString();
   }
}
