package game4;

public class AutoBot extends BotTask {
   private static int[] encodedNumsA;
   private static String encodedStrA;
   private static String encodedStrB;
   private static String encodedStrC;
   private static int opaqueZeroA;
   public static BotTask savedTask;
   private static long lastSkillTime;
   private boolean retreating;

   public AutoBot() {
      this.retreating = encodedNumsA[0] != 0;
   }

   @Override
   protected void update() {
      long hpPct = (Unit.getInstance().aheadEdge > 0L ? Unit.getInstance().aheadEdge : Unit.getInstance().kind) * 100L / World.stageTimes[Unit.getInstance().baseEnergy];
      if (Unit.getInstance().aheadEdge <= 0L || Math.abs(hpPct) > 15L) {
         if (Unit.getInstance().aheadEdge > 0L || Math.abs(hpPct) < 0L) {
            NetworkClient.getInstance().sendByteMessageD(encodedNumsA[0]);
            GameController.logMessage(encodedStrC);
            if (savedTask != null) {
               GameController.currentScreen = savedTask;
               GameController.switchCount += encodedNumsA[1];
               savedTask = null;
            } else {
               GameController.popTask();
            }

            return;
         }
      }

      if (Unit.getInstance().fillFlag > encodedNumsA[2] || this.retreating) {
         this.retreating = Unit.getInstance().fillFlag > encodedNumsA[7]
            ? (encodedNumsA[1] & 1) != 0
            : (encodedNumsA[0] & 1) != 0;
         if (hasThreat(Unit.getInstance())) {
            escape(encodedNumsA[1] != 0);
         } else if (Config.currentCell == SettingsForm8.cellSize && Config.profileId == SettingsForm8.columnCount) {
            if (Unit.getInstance().posX == SettingsForm8.marginSize
               && Unit.getInstance().posY == SettingsForm8.lineSpacing) {
               GameController.maybeSync();
            } else {
               NetworkClient.getInstance().sendByteMessageD(encodedNumsA[5]);
               if (SettingsForm8.marginSize != encodedNumsA[6] && SettingsForm8.lineSpacing != encodedNumsA[6]) {
                  Unit.tryScrollTo(SettingsForm8.marginSize, SettingsForm8.lineSpacing);
               } else {
                  SettingsForm8.marginSize = Unit.getInstance().posX;
                  SettingsForm8.lineSpacing = Unit.getInstance().posY;
               }

               SessionManager.sleepQuietly(500L);
            }
         } else {
            moveTo(SettingsForm8.cellSize, SettingsForm8.columnCount, encodedNumsA[6], encodedNumsA[6]);
         }
      } else if (hasThreat(Unit.getInstance())) {
         escape(encodedNumsA[1] != 0);
      } else if (Config.currentCell == SettingsForm8.cellSize && Config.profileId == SettingsForm8.rowCount) {
         if (Unit.getInstance().posX != SettingsForm8.marginSize
            || Unit.getInstance().posY != SettingsForm8.lineSpacing) {
            NetworkClient.getInstance().sendByteMessageD(encodedNumsA[5]);
            if (SettingsForm8.marginSize != encodedNumsA[6] && SettingsForm8.lineSpacing != encodedNumsA[6]) {
               Unit.tryScrollTo(SettingsForm8.marginSize, SettingsForm8.lineSpacing);
            } else {
               SettingsForm8.marginSize = Unit.getInstance().posX;
               SettingsForm8.lineSpacing = Unit.getInstance().posY;
            }

            SessionManager.sleepQuietly(500L);
            return;
         }

         if (System.currentTimeMillis() - lastSkillTime >= 300L) {
            SynchronizedVector targets = new SynchronizedVector();

            for (int i = encodedNumsA[0]; i < World.units.size(); i++) {
               Unit client = (Unit)World.units.elementAt(i);
               if (client.health > 0
                  && Math.abs(Unit.getInstance().posX - client.posX) <= encodedNumsA[3]
                  && Math.abs(Unit.getInstance().posY - client.posY) <= encodedNumsA[3]
                  && targets.size() <= RemoteSync.maxCandidates) {
                  targets.addElement(client);
                  if (client.health > 0
                     && Math.abs(Unit.getInstance().posX - client.posX) <= encodedNumsA[3]
                     && Math.abs(Unit.getInstance().posY - client.posY) <= encodedNumsA[3]) {
                     NetworkClient.getInstance().sendSelection(new SynchronizedVector(), targets, encodedNumsA[4]);
                     lastSkillTime = System.currentTimeMillis();
                  }
               }
            }
         }

         SessionManager.sleepQuietly(100L);
      } else {
         moveTo(SettingsForm8.cellSize, SettingsForm8.rowCount, encodedNumsA[6], encodedNumsA[6]);
      }
   }

   public void resetTarget() {
      super.clearState();
      this.targetIndex = SettingsForm8.columnCount;
      this.targetCell = SettingsForm8.cellSize;
   }

   // Unpacks four characters of the encoded string into each int.
   private static void initNumbers() {
      String src = encodedStrA;
      int count = src.length() / 4;
      encodedNumsA = new int[count];

      for (int i = 0; i < count; i++) {
         encodedNumsA[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      encodedStrB = decode(new byte[]{});
      encodedStrC = decode(new byte[]{});
      byte[] data = new byte[38];
      data[0] = -21;
      data[1] = 120;
      data[2] = -127;
      data[3] = 106;
      data[4] = 19;
      data[5] = -81;
      data[6] = 62;
      data[7] = 85;
      data[8] = 29;
      data[9] = -22;
      data[10] = -13;
      data[11] = 82;
      data[12] = -69;
      data[13] = 72;
      data[14] = -55;
      data[15] = 24;
      data[16] = 59;
      data[17] = -88;
      data[18] = 113;
      data[19] = -68;
      data[20] = 35;
      data[21] = -1;
      data[22] = 110;
      data[23] = 35;
      data[24] = 0;
      data[25] = -101;
      data[26] = -28;
      data[27] = 79;
      data[28] = 116;
      data[29] = -39;
      data[30] = 58;
      data[31] = -33;
      data[32] = 75;
      data[33] = -40;
      data[34] = 33;
      data[35] = -112;
      data[36] = -24;
      data[37] = -72;
      encodedStrA = decode(data);
   }

   // Decodes the payload; the last two bytes hold a checksum, and a mismatch yields an empty string.
   private static String decode(byte[] data) {
      int datLen = data.length - 2;
      byte[] res = new byte[datLen];
      byte[] key = new byte[]{};

      for (int i = 0; i < datLen; i++) {
         res[i] = (byte)(((data[i] & 255) ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int hash = 0;

      for (int i = 0; i < datLen; i++) {
         hash = hash * 31 + (res[i] & 255) & 65535;
      }

      int storedHash = (data[datLen] & 255) << 8 | data[datLen + 1] & 255;
      if (hash != storedHash) {
         return "";
      } else {
         try {
            return new String(res, 0, datLen, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public String toString() {
      return encodedStrB;
   }

   static {
      initStrings();
      initNumbers();
      lastSkillTime = 0L;
   }
}
