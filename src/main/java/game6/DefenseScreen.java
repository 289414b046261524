package game6;

public class DefenseScreen extends Task {
   public static Task worker0;
   private static long lastActionTime;
   private static int[] constants;
   private static String emptyString;
   private static String nameString;
   private static String encodedInitString;
   private boolean thresholdReached = constants[0] != 0;

   public void reset() {
      super.baseReset();
      this.stage = AutoConfig.stageTime;
      this.world = AutoConfig.mapSize;
   }

   @Override
   public String toString() {
      return nameString;
   }

   @Override
   protected void update() {
      long progress = (Unit.getInstance().remaining > 0L ? Unit.getInstance().remaining : Unit.getInstance().lastMoveTime) * 100L / GameWorld.stageTimes[Unit.getInstance().stageIndex];
      if (Unit.getInstance().remaining > 0L && Math.abs(progress) <= 15L || Unit.getInstance().remaining <= 0L && Math.abs(progress) >= 0L) {
         if (Unit.getInstance().animationGroup <= constants[2] && !this.thresholdReached) {
            if (isStuck(Unit.getInstance())) {
               endTask(constants[1] != 0);
               return;
            }

            if (Game.mode == AutoConfig.mapSize && Game.profileId == AutoConfig.generationId) {
               if (Unit.getInstance().posX == AutoConfig.savedX && Unit.getInstance().posY == AutoConfig.savedY) {
                  if (System.currentTimeMillis() - lastActionTime >= 300L) {
                     SyncVector actors = new SyncVector();

                     for(int i = constants[0]; i < GameWorld.contentWidth.size(); ++i) {
                        Unit m;
                        if ((m = (Unit)GameWorld.contentWidth.elementAt(i)).health > 0 && Math.abs(Unit.getInstance().posX - m.posX) <= constants[3] && Math.abs(Unit.getInstance().posY - m.posY) <= constants[3] && actors.size() <= Limits.maxGroupSize) {
                           actors.addElement(m);
                           if (m.health > 0 && Math.abs(Unit.getInstance().posX - m.posX) <= constants[3] && Math.abs(Unit.getInstance().posY - m.posY) <= constants[3]) {
                              NetSender.getInstance().sendGroup(new SyncVector(), actors, constants[4]);
                              lastActionTime = System.currentTimeMillis();
                           }
                        }
                     }
                  }

                  SessionManager.sleepQuietly(100L);
                  return;
               }

               NetSender.getInstance().sendCommand(constants[5]);
               if (AutoConfig.savedX != constants[6] && AutoConfig.savedY != constants[6]) {
                  Unit.moveTo(AutoConfig.savedX, AutoConfig.savedY);
               } else {
                  // No spot saved yet: remember the current position
                  AutoConfig.savedX = Unit.getInstance().posX;
                  AutoConfig.savedY = Unit.getInstance().posY;
               }

               SessionManager.sleepQuietly(500L);
               return;
            }

            goTo(AutoConfig.mapSize, AutoConfig.generationId, constants[6], constants[6]);
            return;
         }

         this.thresholdReached = Unit.getInstance().animationGroup > constants[7] ? (constants[1] & 1) != 0 : (constants[0] & 1) != 0;
         if (isStuck(Unit.getInstance())) {
            endTask(constants[1] != 0);
            return;
         }

         if (Game.mode == AutoConfig.mapSize && Game.profileId == AutoConfig.stageTime) {
            if (Unit.getInstance().posX == AutoConfig.savedX && Unit.getInstance().posY == AutoConfig.savedY) {
               GameController.refreshPeriodically();
               return;
            }

            NetSender.getInstance().sendCommand(constants[5]);
            if (AutoConfig.savedX != constants[6] && AutoConfig.savedY != constants[6]) {
               Unit.moveTo(AutoConfig.savedX, AutoConfig.savedY);
            } else {
               AutoConfig.savedX = Unit.getInstance().posX;
               AutoConfig.savedY = Unit.getInstance().posY;
            }

            SessionManager.sleepQuietly(500L);
            return;
         }

         goTo(AutoConfig.mapSize, AutoConfig.stageTime, constants[6], constants[6]);
         return;
      }

      NetSender.getInstance().sendCommand(constants[0]);
      GameController.log(emptyString);
      if (worker0 != null) {
         // Hand control back to the task that was interrupted
         GameController.currentScreen2 = worker0;
         GameController.resumeCount += constants[1];
         worker0 = null;
         return;
      }

      GameController.removeHeadNode();
   }

   // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString(byte[] encoded) {
      int rawLen = encoded.length - 2;
      byte[] raw = new byte[rawLen];
      byte[] key = new byte[0];

      for(int i = 0; i < rawLen; ++i) {
         int k1 = i * 13 & 255;
         int k2 = key[i * 7 + 3 & 15] & 255;
         int b = (encoded[i] & 255) ^ k1;
         b ^= k2;
         b -= key[i & 15] & 255;
         raw[i] = (byte)(b & 255);
      }

      int expectedHash = ((encoded[rawLen] & 255) << 8) + (encoded[rawLen + 1] & 255);
      int h = 0;

      for(int i = 0; i < rawLen; ++i) {
         h = h * 31 + (raw[i] & 255) & '\uffff';
      }

      if (h != expectedHash) {
         return "";
      } else {
         try {
            return new String(raw, 0, rawLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      emptyString = decodeString(new byte[0]);
      nameString = decodeString(new byte[0]);
      encodedInitString = decodeString(new byte[]{-21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72, -55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112, -24, -72});

      // Every four chars of the decoded string form one int constant
      String encodedStr = encodedInitString;
      int arrayLen = encodedStr.length() / 4;
      constants = new int[arrayLen];

      for(int i = 0; i < arrayLen; ++i) {
         constants[i] = encodedStr.charAt(i * 4) << 24 | encodedStr.charAt(i * 4 + 1) << 16 | encodedStr.charAt(i * 4 + 2) << 8 | encodedStr.charAt(i * 4 + 3);
      }

      lastActionTime = 0L;
   }
}
