package game6;

public final class TargetState extends Task {
   private TileInfo currentTarget;
   private int targetLevel;
   private static String emptyString;
   private static String nameString;
   private static String encodedInitString;
   private static int[] constants;

   @Override
   public final String toString() {
      return nameString;
   }

   public final void enter() {
      super.baseReset();
      this.currentTarget = Unit.findTemplate(constants[0]);
      if (this.currentTarget != null) {
         this.targetLevel = this.currentTarget.endX;
         this.world = this.currentTarget.endY;
         if (Game.mode == this.currentTarget.endY && Game.profileId % constants[1] == 0) {
            this.stage = Game.profileId;
            return;
         }
      }

      this.stage = constants[1];
   }

   @Override
   public void onLeave() {
      this.currentTarget = Unit.findTemplate(constants[0]);
      super.onLeave();
   }

   @Override
   public final void update() {
      if (this.currentTarget == null) {
         if (!Game.hasStage(Game.mode)) {
            goTo(constants[0], constants[5], constants[6], constants[6]);
         } else {
            GameWorld.placeAt(constants[2], constants[3], constants[4]);
            SessionManager.waitOnLock(2000L);
            this.currentTarget = Unit.findTemplate(constants[0]);
            this.targetLevel = this.currentTarget.endX;
            this.world = this.currentTarget.endY;
            if (Game.mode != this.currentTarget.endY || Game.profileId % constants[1] != 0) {
               return;
            }

            this.stage = Game.profileId;
            return;
         }
      }

      if (this.world >= 0) {
         if (isStuck(Unit.getInstance())) {
            if (Unit.fastMode2) {
               endTask(constants[0] != 0);
            }

         } else {
            if (Game.mode != this.world || Game.profileId != this.stage) {
               goTo(this.world, this.stage, this.targetX, this.targetY);
               return;
            }

            if (this.currentTarget == null || this.currentTarget.startX < this.currentTarget.startY) {
               applyLevel(this.targetLevel, constants[7]);
               if (Unit.getInstance().cooldown < Unit.getInstance().locY * Unit.comboCount / constants[8]) {
                  Unit.getInstance().tryConsumeType(constants[9]);
               }

               if (Unit.getInstance().health < Unit.getInstance().level2 * Unit.defaultLevel / constants[8]) {
                  int stopwatchTime = (int)(System.currentTimeMillis() / 1000L);
                  boolean debuffLimitReached = false;

                  for(int s = constants[4]; s < Unit.getInstance().effects.size(); ++s) {
                     Effect pa;
                     if ((pa = (Effect)Unit.getInstance().effects.elementAt(s)).sprite.typeId == constants[10] && pa.startTime - (stopwatchTime - pa.startTick) >= constants[3]) {
                        debuffLimitReached = true;
                        break;
                     }
                  }

                  if (!debuffLimitReached) {
                     Unit.getInstance().tryConsumeType(constants[11]);
                  }
               }
            } else {
               GameController.log(emptyString);
               GameController.removeHeadNode();
            }

         }
      } else {
         GameController.removeHeadNode();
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

   static {
      emptyString = decodeString(new byte[0]);
      nameString = decodeString(new byte[0]);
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
