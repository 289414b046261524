package game8;

public final class CombatState extends Task {

   private static int[] codeTable;
   private long lastSweepAt;
   private static int guard;
   private long phaseStartedAt;
   private static boolean locked;
   private static String label;
   private long lastCastAt = 0L;
   private static String tableText;
   private static boolean engaged;
   private long lastCheckAt;
   private long lastMoveAt;

   static {
      initStrings();
      initIntTable();
      engaged = codeTable[0] != 0;
      locked = codeTable[0] != 0;
   }

   private static void initStrings() {
      if (guard != guard) {
         int guardValue = guard;
      }

      label = decodeText(new byte[]{});
      byte[] bytes = new byte[48];
      bytes[0] = 13;
      bytes[1] = -121;
      bytes[2] = -3;
      bytes[3] = -57;
      bytes[4] = -116;
      bytes[5] = -10;
      bytes[6] = -96;
      bytes[7] = -28;
      bytes[8] = 19;
      bytes[9] = -62;
      bytes[10] = 88;
      bytes[11] = 24;
      bytes[12] = -128;
      bytes[13] = 95;
      bytes[14] = 25;
      bytes[15] = -71;
      bytes[16] = -35;
      bytes[17] = 87;
      bytes[18] = 13;
      bytes[19] = 21;
      bytes[20] = -68;
      bytes[21] = -90;
      bytes[22] = -16;
      bytes[23] = 33;
      bytes[24] = -64;
      bytes[25] = -14;
      bytes[26] = -120;
      bytes[27] = -55;
      bytes[28] = 50;
      bytes[29] = 20;
      bytes[30] = -28;
      bytes[31] = -72;
      bytes[32] = -18;
      bytes[33] = -28;
      bytes[34] = 24;
      bytes[35] = 102;
      bytes[36] = -81;
      bytes[37] = -107;
      bytes[39] = -77;
      bytes[40] = 115;
      bytes[41] = -99;
      bytes[42] = -8;
      bytes[43] = -71;
      bytes[44] = 32;
      bytes[45] = -99;
      bytes[46] = 47;
      bytes[47] = -27;
      tableText = decodeText(bytes);
   }

   @Override
   public final void reset() {
      if (guard != guard) {
         int guardValue = guard;
      }

      super.reset();
      engaged = codeTable[0] != 0;
      locked = codeTable[0] != 0;
   }

   @Override
   protected final void update() {
      if (guard != guard) {
         int guardValue = guard;
      }

      if (this.isHolding()) {
         if (World2.areaId != codeTable[1]) {
            this.setDone(codeTable[2] != 0);
            return;
         }
      } else {
         if (!engaged && !locked) {
            if (World2.areaId == codeTable[3]) {
               engaged = codeTable[2] != 0;
               locked = codeTable[0] != 0;
               this.phaseStartedAt = System.currentTimeMillis();
               return;
            }

            if (World2.areaId == SettingsForm2.widthValue && World2.profileId == SettingsForm2.heightValue) {
               Player partner;
               if ((partner = World.findPlayer(codeTable[0])) != null && Player.getInstance().posX == partner.posX && Player.getInstance().posY == partner.posY) {
                  for (int i = codeTable[0]; i < World.players.size(); i++) {
                     Player listed;
                     if (SettingsForm2.isListed((listed = (Player)World.players.elementAt(i)).name) && System.currentTimeMillis() - this.lastSweepAt >= 5000L) {
                        PacketSender.getInstance().sendShortStringB((short)codeTable[4], listed.name);
                        Clock.markAction();
                        this.lastSweepAt = System.currentTimeMillis();
                        return;
                     }
                  }

                  return;
               }

               if (partner != null) {
                  Player.walkTo(partner.posX, partner.posY);
               }

               Session.sleep(1000L);
               return;
            }

            if (World2.areaId == codeTable[1] || World2.areaId == codeTable[5] || World2.areaId == codeTable[6]) {
               Session.sleep(1000L);
               this.travelBack();
               return;
            }

            this.travelTo(SettingsForm2.widthValue, SettingsForm2.heightValue, codeTable[7], codeTable[7]);
            return;
         }

         if (engaged && !locked) {
            if (World2.areaId == codeTable[1]) {
               engaged = codeTable[2] != 0;
               locked = codeTable[2] != 0;
               this.lastCheckAt = System.currentTimeMillis();
               return;
            }

            if (World2.areaId == codeTable[3]) {
               Player partner;
               if ((partner = World.findPlayer(codeTable[0])) != null && Player.getInstance().posX == partner.posX && Player.getInstance().posY == partner.posY) {
                  if (System.currentTimeMillis() - this.lastCastAt >= 3000L) {
                     PacketSender.getInstance().sendShortStringB((short)codeTable[8], String.valueOf(SettingsForm2.intervalValue));
                     Clock.markAction();
                     Session.sleep(3000L);
                     this.lastCastAt = System.currentTimeMillis();
                  }

                  return;
               }

               if (partner != null) {
                  Player.walkTo(partner.posX, partner.posY);
               }

               Session.sleep(1000L);
               this.lastCastAt = System.currentTimeMillis();
               return;
            }

            if (System.currentTimeMillis() - this.phaseStartedAt > 30000L) {
               engaged = codeTable[0] != 0;
               locked = codeTable[0] != 0;
               return;
            }
         } else if (engaged && locked) {
            if (World2.areaId != codeTable[1]) {
               engaged = codeTable[0] != 0;
               locked = codeTable[0] != 0;
               this.lastCheckAt = System.currentTimeMillis();
               Session.sleep(2000L);
               return;
            }

            if (System.currentTimeMillis() - this.lastCheckAt >= 59000L) {
               Player listedPlayer = null;

               for (int i = codeTable[0]; i < World.players.size(); i++) {
                  Player candidate;
                  if (SettingsForm2.isListed((candidate = (Player)World.players.elementAt(i)).name)) {
                     listedPlayer = candidate;
                     break;
                  }
               }

               if (listedPlayer == null) {
                  if (System.currentTimeMillis() - this.lastCheckAt > 300000L) {
                     engaged = codeTable[0] != 0;
                     locked = codeTable[0] != 0;
                     this.lastCheckAt = System.currentTimeMillis();
                     Session.sleep(2000L);
                  }

                  return;
               }

               if (Task.selectedUnit != null && listedPlayer.currentHealth > 0) {
                  Unit target = Task.selectedUnit;
                  Player self = Player.getInstance();
                  if ((target.definition.charging) == (codeTable[4])) {
                     PacketSender.getInstance().sendShortG(target.definition.kind);
                     PacketSender.getInstance().sendStatus();
                  } else {
                     if ((target.definition.charging == codeTable[2] || target.definition.charging == codeTable[8]) && (TrigTables.abs(self.posX - listedPlayer.posX) > target.baseLevel + codeTable[9] || TrigTables.abs(self.posY - listedPlayer.posY) > target.defaultRank + codeTable[9]) && System.currentTimeMillis() - this.lastMoveAt > 1500L) {
                        this.approach(listedPlayer, 50L);
                        this.lastMoveAt = System.currentTimeMillis();
                     }

                     Task.otherTargets.removeAllElements();
                     Task.playerTargets.removeAllElements();
                     Task.playerTargets.addElement(listedPlayer);
                     PacketSender.getInstance().sendShortG(target.definition.kind);
                     PacketSender.getInstance().sendLists(Task.otherTargets, Task.playerTargets, codeTable[4]);
                  }

                  if (System.currentTimeMillis() - target.flashStart >= target.flashDuration + 50L) {
                     target.flashStart = System.currentTimeMillis();
                     target.flashing = codeTable[2] != 0;
                     if (!GameController.busy) {
                        self.attach(World.effectsByKind[target.definition.kind], codeTable[0]);
                     }
                  }

                  lastRunAt = System.currentTimeMillis();
               }

               return;
            }
         }
      }

   }

   // Returns an empty string when the trailing checksum does not match.
   private static String decodeText(byte[] data) {
      if (guard != guard) {
         int guardValue = guard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[] {};

      for (int i = 0; i < len; i++) {
         out[i] = (byte) ((data[i] ^ i * 13 ^ key[i * 7 + 3 & 15]) - key[i & 15]);
      }

      int sum = 0;

      for (int j = 0; j < len; j++) {
         sum = sum * 31 + (out[j] & 255) & '\uffff';
      }

      if (sum != ((data[len] & 255) << 8 | data[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if (guard != guard) {
         int guardValue = guard;
      }

      String text = tableText;
      int count = text.length() / 4;
      codeTable = new int[count];

      for (int i = 0; i < count; i++) {
         codeTable[i] = (text.charAt(i * 4 + 0) << 24) | (text.charAt(i * 4 + 1) << 16) | (text.charAt(i * 4 + 2) << 8)
               | text.charAt(i * 4 + 3);
      }
   }

   @Override
   public final String toString() {
      if (guard != guard) {
         int guardValue = guard;
      }

      return label;
   }
}
