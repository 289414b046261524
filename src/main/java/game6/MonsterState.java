package game6;

public class MonsterState extends Task {
   public int index;
   private static String suffixMark;
   private static String prefix;
   private static String fallbackName;
   private static String encodedInitString;
   private static int[] constants;

   @Override
   protected void update() {
      if (isStuck(Unit.getInstance())) {
         if (Unit.fastMode2) {
            endTask(constants[0] != 0);
         }

      } else {
         if (Options.showHints && !(GameController.currentScreen2 instanceof ControlUnit)) {
            if (NearbyFinder.getCalendarField(constants[1]) == Options.cellWidth && NearbyFinder.getCalendarField(constants[2]) == Options.cellHeight) {
               GameController.reportState(constants[0] != 0);
               return;
            }

            if (!Options.pauseOnFocusLoss && NearbyFinder.getCalendarField(constants[1]) == Options.cellWidth + constants[0] && NearbyFinder.getCalendarField(constants[2]) == Options.cellHeight && NearbyFinder.getBand() == constants[3]) {
               NearbyFinder.ready = constants[4] != 0;
               NearbyFinder.enabled = constants[0] != 0;
               GameController.reportState(constants[0] != 0);
               return;
            }

            if (Options.autoSave) {
               if (NearbyFinder.active) {
                  GameController.reportState(constants[0] != 0);
                  return;
               }

               if (NearbyFinder.getCalendarField(constants[1]) == Options.rowCount && NearbyFinder.getCalendarField(constants[2]) == Options.columnCount && GameController.hasNpc(constants[5]) && !NearbyFinder.active) {
                  NetSender.getInstance().sendLeave(GameController.findEntryById(constants[5]).entryId);
                  SessionManager.sleepQuietly(200L);
               }
            }
         }

         if (!this.isIdle() && this.world == Game.mode && this.stage == constants[6]) {
            this.stage = Game.profileId;
         }

         BonusClock.tick();
         if (!BonusClock.isExpired()) {
            if (currentWorld() == Game.mode && currentStage() == Game.profileId) {
               if (Unit.debugMode && !GameController.allowAll && GameController.hasFullStock() && GameController.countFreeSlots() <= constants[7] && !Game.isLocked(Game.mode)) {
                  Task.stop();
               } else {
                  if (GameController.autoSpawn && this.findTarget() != null) {
                     Unit.getInstance().target2 = this.findTarget();
                     this.pauseFor(constants[8]);
                  } else {
                     Actor2 navTarget;
                     if ((navTarget = this.findActor()) != null && AlertConfig.isExcluded(navTarget)) {
                        navTarget = null;
                     }

                     long startMillis = System.currentTimeMillis();
                     if (!ScriptRunner.isActive()) {
                        perform(this.index, resolveTarget(Unit.debugDraw2, Unit.muted, Unit.shadowsOn), navTarget);
                     }

                     long elapsed = System.currentTimeMillis() - startMillis;
                     if (Game.mode == constants[9]) {
                        SessionManager.onTick(elapsed);
                     }

                     SessionManager.onDelay(elapsed);
                     if (!keepRunning(this)) {
                        this.resumeAfter(constants[8]);
                     }
                  }

               }
            } else {
               goTo(currentWorld(), currentStage(), currentX(), currentY());
            }
         }
      }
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

   @Override
   public String toString() {
      String suffix = GameController.autoUpgrade ? suffixMark : "";
      return this.index > 0 && this.index < Actor2.blockTypes.length ? new StringBuilder(prefix).append(Actor2.blockTypes[this.index].title).append(suffix).toString() : fallbackName.concat(String.valueOf(suffix));
   }

   public void setTarget(int index, int world, int stage) {
      super.baseReset();
      this.world = world;
      this.stage = stage;
      this.index = index;
      this.levelData = Game.loadLevel(world);
   }

   static {
      suffixMark = decodeString(new byte[0]);
      prefix = decodeString(new byte[0]);
      fallbackName = decodeString(new byte[0]);
      encodedInitString = decodeString(new byte[0]);

      // Every four chars of the decoded string form one int constant
      String encodedStr = encodedInitString;
      int arrayLen = encodedStr.length() / 4;
      constants = new int[arrayLen];

      for(int i = 0; i < arrayLen; ++i) {
         constants[i] = encodedStr.charAt(i * 4) << 24 | encodedStr.charAt(i * 4 + 1) << 16 | encodedStr.charAt(i * 4 + 2) << 8 | encodedStr.charAt(i * 4 + 3);
      }
   }
}
