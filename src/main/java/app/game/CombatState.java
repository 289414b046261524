package app.game;

public final class CombatState extends TaskBase {
   public int queuedItem;
   public boolean ready;
   private long stateStart;
   private static String description;
   private boolean collected;
   private static String encodedConfig;
   private static boolean phaseOne;
   private static boolean phaseTwo;
   private long lastAttackTime = 0L;
   private static int[] config;
   private static int opaqueFlag;

   static {
      initStrings();
      initConfig();
      phaseOne = config[0] != 0;
      phaseTwo = config[0] != 0;
   }

   // Packs every four characters of the decoded config into one int.
   private static void initConfig() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      String text = encodedConfig;
      int count = text.length() / 4;
      config = new int[count];

      for(int i = 0; i < count; ++i) {
         config[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] descriptionData = new byte[0];
      description = decodeString(descriptionData);
      byte[] configData = new byte[0];
      encodedConfig = decodeString(configData);
   }

   @Override
   protected final void update() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      if(this.isRunning()) {
         if(TileMap.zone != config[2]) {
            this.setActive(config[3] != 0);
            return;
         }

         if(SettingsForm3.flagValue) {
            boolean isReady = this.ready;
            return;
         }
      } else if(!phaseOne && !phaseTwo) {
         if(TileMap.zone == config[4]) {
            phaseOne = config[3] != 0;
            phaseTwo = config[0] != 0;
            this.stateStart = System.currentTimeMillis();
            return;
         }

         if(TileMap.zone != SettingsForm3.widthValue || TileMap.profileId != SettingsForm3.heightValue) {
            if(TileMap.zone != config[2] && TileMap.zone != config[5] && TileMap.zone != config[6]) {
               this.travel(SettingsForm3.widthValue, SettingsForm3.heightValue, config[1], config[1]);
            } else {
               DebugLog.sleepFor(1000L);
               this.restart();
            }

            return;
         }

         if(!this.collected) {
            Game.queueLoad(config[7], config[3], config[0]);
            if(ThreadGate.waitForSignalH()) {
               this.collected = config[3] != 0;
               DebugLog.sleepFor(1000L);
            }
         }

         if(this.queuedItem > 0) {
            PacketSender.getInstance().sendAmountInt(this.queuedItem);
            this.queuedItem = config[1];
            return;
         }
      } else if(phaseOne && !phaseTwo) {
         if(TileMap.zone == config[2]) {
            phaseOne = config[3] != 0;
            phaseTwo = config[3] != 0;
            return;
         }

         if(TileMap.zone == config[4]) {
            Unit anchor;
            if((anchor = Game.findUnit(config[0])) == null || Unit.getCurrent().posX != anchor.posX || Unit.getCurrent().posY != anchor.posY) {
               if(anchor != null) {
                  Unit.leader(anchor.posX, anchor.posY);
               }

               DebugLog.sleepFor(1000L);
               this.lastAttackTime = System.currentTimeMillis();
               return;
            }

            if(System.currentTimeMillis() - this.lastAttackTime >= 2000L) {
               PacketSender.getInstance().sendShortTextB((short)config[8], String.valueOf(SettingsForm3.intervalValue));
               GameScreen.clearTriggers();
               DebugLog.sleepFor(3000L);
               this.lastAttackTime = System.currentTimeMillis();
            }

            return;
         }

         if(System.currentTimeMillis() - this.stateStart > 30000L) {
            phaseOne = config[0] != 0;
            phaseTwo = config[0] != 0;
            return;
         }
      } else if(phaseOne && phaseTwo) {
         if(TileMap.zone != config[2]) {
            phaseOne = config[0] != 0;
            phaseTwo = config[0] != 0;
            DebugLog.sleepFor(1000L);
            return;
         }
      }

   }

   @Override
   public final void reset() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      super.reset();
      phaseOne = config[0] != 0;
      phaseTwo = config[0] != 0;
      this.queuedItem = config[1];
      this.ready = config[0] != 0;
      this.collected = config[0] != 0;
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] keyBytes = new byte[16];
      keyBytes[0] = 17;
      keyBytes[1] = 47;
      keyBytes[3] = 81;
      keyBytes[4] = -47;
      keyBytes[5] = -86;
      keyBytes[6] = -30;
      keyBytes[7] = -36;
      keyBytes[8] = 119;
      keyBytes[9] = 88;
      keyBytes[10] = 77;
      keyBytes[11] = -10;
      keyBytes[12] = -32;
      keyBytes[13] = 92;
      keyBytes[14] = -12;
      keyBytes[15] = -95;
      byte[] key = keyBytes;

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & key.length - 1] & 255) - (key[i & key.length - 1] & 255) & 255);
      }

      int checksum;
      for(int i = checksum = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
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
   public final String toString() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return description;
   }

}
