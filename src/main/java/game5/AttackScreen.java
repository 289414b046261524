package game5;

public final class AttackScreen extends BaseTask {
   private long lastScan;
   private static String encodedConfig;
   private static String description;
   private long idleSince;
   private long lastPush;
   private static int[] config;
   private long lastAttack = 0L;
   private long stateStart;
   private static boolean phaseA;
   private static boolean phaseB;
   private static int opaqueFlag;

   static {
      initStrings();
      initConfig();
      phaseA = config[0] != 0;
      phaseB = config[0] != 0;
   }

   private static void initStrings() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      byte[] descriptionData = new byte[0];
      description = decodeString(descriptionData);
      byte[] configData = new byte[]{(byte)13, (byte)-121, (byte)-3, (byte)-57, (byte)-116, (byte)-10, (byte)-96, (byte)-28, (byte)19, (byte)-62, (byte)88, (byte)24, (byte)-128, (byte)95, (byte)25, (byte)-71, (byte)-35, (byte)87, (byte)13, (byte)21, (byte)-68, (byte)-90, (byte)-16, (byte)33, (byte)-64, (byte)-14, (byte)-120, (byte)-55, (byte)50, (byte)20, (byte)-28, (byte)-72, (byte)-18, (byte)-28, (byte)24, (byte)102, (byte)-81, (byte)-107, (byte)0, (byte)-77, (byte)115, (byte)-99, (byte)-8, (byte)-71, (byte)32, (byte)-99, (byte)47, (byte)-27};
      encodedConfig = decodeString(configData);
   }

   @Override
   public final void reset() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      super.reset();
      phaseA = config[0] != 0;
      phaseB = config[0] != 0;
   }

   @Override
   protected final void update() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      if(this.isRunning()) {
         if(TileMap.mapId != config[1]) {
            handleDeath(config[2] != 0);
            return;
         }
      } else if(phaseA || phaseB) {
         if(phaseA && !phaseB) {
            if(TileMap.mapId == config[1]) {
               phaseA = config[2] != 0;
               phaseB = config[2] != 0;
               this.idleSince = System.currentTimeMillis();
               return;
            }

            if(TileMap.mapId == config[3]) {
               Unit anchor;
               if((anchor = GameState.findEntity(config[0])) == null || Unit.getInstance().posX != anchor.posX || Unit.getInstance().posY != anchor.posY) {
                  if(anchor != null) {
                     Unit.scrollTo(anchor.posX, anchor.posY);
                  }

                  SessionManager.sleepMillis(1000L);
                  this.lastAttack = System.currentTimeMillis();
                  return;
               }

               if(System.currentTimeMillis() - this.lastAttack >= 3000L) {
                  PacketSender.getInstance().sendShortAndString((short)config[8], String.valueOf(SettingsForm3.speed));
                  MainCanvas.clearHeldKeys();
                  SessionManager.sleepMillis(3000L);
                  this.lastAttack = System.currentTimeMillis();
               }

               return;
            }

            if(System.currentTimeMillis() - this.stateStart > 30000L) {
               phaseA = config[0] != 0;
               phaseB = config[0] != 0;
               return;
            }
         } else if(phaseA && phaseB) {
            if(TileMap.mapId != config[1]) {
               phaseA = config[0] != 0;
               phaseB = config[0] != 0;
               this.idleSince = System.currentTimeMillis();
               SessionManager.sleepMillis(2000L);
               return;
            }

            if(System.currentTimeMillis() - this.idleSince >= 59000L) {
               Unit target = null;

               for(int i = config[0]; i < GameState.units.size(); ++i) {
                  if(SettingsForm3.isListed((target = (Unit)GameState.units.elementAt(i)).name)) {
                     break;
                  }

                  target = null;
               }

               if(target == null) {
                  if(System.currentTimeMillis() - this.idleSince > 300000L) {
                     phaseA = config[0] != 0;
                     phaseB = config[0] != 0;
                     this.idleSince = System.currentTimeMillis();
                     SessionManager.sleepMillis(2000L);
                  }

                  return;
               }

               if(BaseTask.selected != null && target.currentHits > 0) {
                  Unit2 current = BaseTask.selected;
                  Unit self = Unit.getInstance();
                  if(current.map.kind == config[4]) {
                     PacketSender.getInstance().sendSetNameShort(current.map.templateId);
                     PacketSender.getInstance().sendSetMode();
                  } else {
                     if((current.map.kind == config[2] || current.map.kind == config[8]) && (TrigTables.abs(self.posX - target.posX) > current.baseY + config[9] || TrigTables.abs(self.posY - target.posY) > current.baseX + config[9]) && System.currentTimeMillis() - this.lastPush > 1500L) {
                        this.approach(target, 50L);
                        this.lastPush = System.currentTimeMillis();
                     }

                     BaseTask.swapSprites.removeAllElements();
                     BaseTask.swapUnits.removeAllElements();
                     BaseTask.swapUnits.addElement(target);
                     PacketSender.getInstance().sendSetNameShort(current.map.templateId);
                     PacketSender.getInstance().sendSwapLists(BaseTask.swapSprites, BaseTask.swapUnits, config[4]);
                  }

                  if(System.currentTimeMillis() - current.startTime >= current.durationMs + 50L) {
                     current.startTime = System.currentTimeMillis();
                     current.blinkOn = config[2] != 0;
                     if(!GameLoop.autoFire) {
                        self.update(GameState.animTable[current.map.templateId], config[0]);
                     }
                  }

                  this.lastTick = System.currentTimeMillis();
               }
            }
         }
      } else {
         if(TileMap.mapId == config[3]) {
            phaseA = config[2] != 0;
            phaseB = config[0] != 0;
            this.stateStart = System.currentTimeMillis();
            return;
         }

         if(TileMap.mapId != SettingsForm3.columnCount || TileMap.profileId != SettingsForm3.rowCount) {
            if(TileMap.mapId != config[1] && TileMap.mapId != config[5] && TileMap.mapId != config[6]) {
               this.moveTo(SettingsForm3.columnCount, SettingsForm3.rowCount, config[7], config[7]);
            } else {
               SessionManager.sleepMillis(1000L);
               this.restart();
            }

            return;
         }

         Unit anchor;
         if((anchor = GameState.findEntity(config[0])) != null && Unit.getInstance().posX == anchor.posX && Unit.getInstance().posY == anchor.posY) {
            for(int i = config[0]; i < GameState.units.size(); ++i) {
               Unit candidate = (Unit)GameState.units.elementAt(i);
               if(SettingsForm3.isListed(candidate.name) && System.currentTimeMillis() - this.lastScan >= 5000L) {
                  PacketSender.getInstance().sendShortAndString((short)config[4], candidate.name);
                  MainCanvas.clearHeldKeys();
                  this.lastScan = System.currentTimeMillis();
                  break;
               }
            }
         } else {
            if(anchor != null) {
               Unit.scrollTo(anchor.posX, anchor.posY);
            }

            SessionManager.sleepMillis(1000L);
         }
      }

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

   @Override
   public final String toString() {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      return description;
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if(opaqueFlag != opaqueFlag) {
         int flag = opaqueFlag;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[0];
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
}
