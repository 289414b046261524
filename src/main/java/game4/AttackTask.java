package game4;

public class AttackTask extends BotTask {
   private static String encodedStrG;
   private static String encodedStrH;
   private static String encodedStrI;
   private static String encodedStrJ;
   private static int[] encodedNumsC;
   private static int opaqueZeroC;
   public int attackIndex;

   static {
      initStrings();
      initNumbers();
   }

   private static void initStrings() {
      encodedStrI = decode(new byte[]{});
      encodedStrH = decode(new byte[]{});
      encodedStrG = decode(new byte[]{});
      encodedStrJ = decode(new byte[]{});
   }

   // Unpacks four characters of the encoded string into each int.
   private static void initNumbers() {
      String src = encodedStrJ;
      int count = src.length() / 4;
      encodedNumsC = new int[count];

      for (int i = 0; i < count; i++) {
         encodedNumsC[i] = src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3);
      }
   }

   @Override
   protected void update() {
      if (hasThreat(Unit.getInstance())) {
         if (Unit.flagInputOne) {
            escape(encodedNumsC[0] != 0);
         }
      } else {
         if (SettingsForm5.boostActive && !(GameController.currentScreen instanceof AiPlayer)) {
            if (LocationHelper.getCalendarField(encodedNumsC[1]) == SettingsForm5.expectedCol
               && LocationHelper.getCalendarField(encodedNumsC[2]) == SettingsForm5.expectedRow) {
               GameController.reportState(encodedNumsC[0] != 0);
               return;
            }

            if (!SettingsForm5.skipCheck
               && LocationHelper.getCalendarField(encodedNumsC[1]) == SettingsForm5.expectedCol + encodedNumsC[0]
               && LocationHelper.getCalendarField(encodedNumsC[2]) == SettingsForm5.expectedRow
               && LocationHelper.getCode() == encodedNumsC[3]) {
               LocationHelper.enabledFlag = encodedNumsC[4] != 0;
               LocationHelper.nearbyFlag = encodedNumsC[0] != 0;
               GameController.reportState(encodedNumsC[0] != 0);
               return;
            }

            if (SettingsForm5.autoClaim) {
               if (LocationHelper.restrictedFlag) {
                  GameController.reportState(encodedNumsC[0] != 0);
                  return;
               }

               if (LocationHelper.getCalendarField(encodedNumsC[1]) == SettingsForm5.altCol
                  && LocationHelper.getCalendarField(encodedNumsC[2]) == SettingsForm5.altRow
                  && GameController.hasObjectOfType(encodedNumsC[5])
                  && !LocationHelper.restrictedFlag) {
                  NetworkClient.getInstance().sendStringMessageC(GameController.findById(encodedNumsC[5]).displayName);
                  SessionManager.sleepQuietly(200L);
               }
            }
         }

         if (!this.isBusy() && this.targetCell == Config.currentCell && targetIndex == encodedNumsC[6]) {
            this.targetIndex = Config.profileId;
         }

         Bank.refresh();
         if (!Bank.isEmpty()) {
            Creature target = null;
            if (this.getCurrentCell() != Config.currentCell || this.getCurrentProfile() != Config.profileId) {
               moveTo(this.getCurrentCell(), this.getCurrentProfile(), this.getTargetCell(), this.getTargetIndex());
               return;
            }

            if (Unit.debugDraw
               && !GameController.active
               && GameController.hasStrongSlot()
               && GameController.countFreeSlots() <= encodedNumsC[7]
               && !Config.isCellBlocked(Config.currentCell)) {
               cancelTask();
            } else if (GameController.enableAutoAction && findTargetUnit() != null) {
               Unit.getInstance().target = findTargetUnit();
               this.holdFor(encodedNumsC[8]);
            } else {
               target = this.findTarget();
               if (target != null && OptionsForm2.isBelowThreshold(target)) {
                  target = null;
               }

               long t = System.currentTimeMillis();
               if (!Inventory.isFull()) {
                  attack(this.attackIndex, computeMask(Unit.alwaysShow, Unit.debugEnabled, Unit.alphaUpdated), target);
               }

               t = System.currentTimeMillis() - t;
               if (Config.currentCell == encodedNumsC[9]) {
                  SessionManager.recordElapsed(t);
               }

               SessionManager.onTick(t);
               if (!tryAttack(this)) {
                  this.idle(encodedNumsC[8]);
               }
            }
         }
      }
   }

   @Override
   public String toString() {
      String suffix = GameController.debugOn ? encodedStrI : "";
      return this.attackIndex > 0 && this.attackIndex < Creature.channels.length
         ? encodedStrH + Creature.channels[this.attackIndex].name + suffix
         : encodedStrG + suffix;
   }

   public void setAttackTarget(int attackId, int cell, int idx) {
      super.clearState();
      this.targetCell = cell;
      this.targetIndex = idx;
      this.attackIndex = attackId;
      this.cellMap = Config.cellMapFor(cell);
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
