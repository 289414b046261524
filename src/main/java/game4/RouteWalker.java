package game4;

public final class RouteWalker extends BotTask {
   private LayoutItem targetBuilding;
   private int targetLevel;
   private static String encodedStrD;
   private static String encodedStrE;
   private static String encodedStrF;
   private static int[] encodedNumsB;
   private static int opaqueZeroB;

   @Override
   public final String toString() {
      return encodedStrE;
   }

   public final void moveToTarget() {
      super.clearState();
      this.targetBuilding = Unit.findEntryById(encodedNumsB[0]);
      if (this.targetBuilding != null) {
         this.targetLevel = this.targetBuilding.endX;
         this.targetCell = this.targetBuilding.width;
         if (Config.currentCell == this.targetBuilding.width && Config.profileId % encodedNumsB[1] == 0) {
            this.targetIndex = Config.profileId;
         } else {
            this.targetIndex = encodedNumsB[1];
         }
      } else {
         this.targetIndex = encodedNumsB[1];
      }
   }

   @Override
   public void onStart() {
      this.targetBuilding = Unit.findEntryById(encodedNumsB[0]);
      super.onStart();
   }

   @Override
   public final void update() {
      int nearest;
      int i;
      SpriteSlot effect;
      if (this.targetBuilding == null) {
         if (Config.isCellUnlocked(Config.currentCell)) {
            World.placeAt(encodedNumsB[2], encodedNumsB[3], encodedNumsB[4]);
            SessionManager.waitFor(2000L);
            this.targetBuilding = Unit.findEntryById(encodedNumsB[0]);
            if (this.targetBuilding == null) {
               return;
            }
            this.targetLevel = this.targetBuilding.endX;
            this.targetCell = this.targetBuilding.width;
            if (Config.currentCell != this.targetBuilding.width || Config.profileId % encodedNumsB[1] != 0) {
               return;
            }

            this.targetIndex = Config.profileId;
            return;
         } else {
            moveTo(encodedNumsB[0], encodedNumsB[5], encodedNumsB[6], encodedNumsB[6]);
         }
      }

      if (this.targetCell < 0) {
         GameController.popTask();
      } else if (hasThreat(Unit.getInstance())) {
         if (Unit.flagInputOne) {
            escape(encodedNumsB[0] != 0);
         }
      } else if (Config.currentCell == this.targetCell && Config.profileId == this.targetIndex) {
         if (this.targetBuilding != null && this.targetBuilding.startX >= this.targetBuilding.endY) {
            GameController.logMessage(encodedStrF);
            GameController.popTask();
         } else {
            tryBuild(this.targetLevel, encodedNumsB[7]);
            if (Unit.getInstance().baseFrame < Unit.getInstance().bgTick * Unit.cooldownBase / encodedNumsB[8]) {
               Unit.getInstance().useItemOfType(encodedNumsB[9]);
            }

            if (Unit.getInstance().health < Unit.getInstance().maxHealth2 * Unit.cacheAge / encodedNumsB[8]) {
               nearest = (int)(System.currentTimeMillis() / 1000L);

               for (i = encodedNumsB[4]; i < Unit.getInstance().activeEffects.size(); i++) {
                  effect = (SpriteSlot)Unit.getInstance().activeEffects.elementAt(i);
                  if (effect.sprite.typeCode == encodedNumsB[10]
                     && effect.delay - (nearest - effect.frameIndex) >= encodedNumsB[3]) {
                     return;
                  }
               }

               Unit.getInstance().useItemOfType(encodedNumsB[11]);
            }
         }
      } else {
         moveTo(this.targetCell, this.targetIndex, this.currentX, this.currentY);
      }
   }

   static {
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      encodedStrF = decode(new byte[]{});
      encodedStrE = decode(new byte[]{});
      encodedStrD = decode(new byte[]{});
   }

   // Unpacks four characters of the encoded string into each int.
   private static void initNumbers() {
      String src = encodedStrD;
      int count = src.length() / 4;
      encodedNumsB = new int[count];

      for (int i = 0; i < count; i++) {
         encodedNumsB[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
      }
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
}
