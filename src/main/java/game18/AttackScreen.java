package game18;

public final class AttackScreen extends BaseTask {
   private static String label;
   private static boolean active;
   private static boolean cooling;
   private long phaseStart;
   private long idleSince;
   private long lastPushTime;
   private long lastCallTime = 0L;
   private long lastNotifyTime;
   private static int[] keyTable;
   private static String keyString;
   private static int opaqueGuard;

   static {
      label = initStrings();
      keyTable = initKeyTable();
      active = keyTable[0] != 0;
      cooling = keyTable[0] != 0;
   }

   private static String initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      String text = decode(new byte[0]);
      keyString = decode(new byte[]{13, -121, -3, -57, -116, -10, -96, -28, 19, -62, 88, 24, -128, 95, 25, -71, -35, 87, 13, 21, -68, -90, -16, 33, -64, -14, -120, -55, 50, 20, -28, -72, -18, -28, 24, 102, -81, -107, 0, -77, 115, -99, -8, -71, 32, -99, 47, -27});
      return text;
   }

   public final void reset() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      super.reset();
      active = keyTable[0] != 0;
      cooling = keyTable[0] != 0;
   }

   protected final void tick() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      if(this.isBusy()) {
         if(TileMap.width != keyTable[1]) {
            this.complete(keyTable[2] != 0);
            return;
         }
      } else if(active || cooling) {
         if(active && !cooling) {
            if(TileMap.width == keyTable[1]) {
               active = keyTable[2] != 0;
               cooling = keyTable[2] != 0;
               this.idleSince = System.currentTimeMillis();
               return;
            }

            if(TileMap.width == keyTable[3]) {
               Unit npc;
               if((npc = Game.findUnit(keyTable[0])) == null || Unit.getInstance().posX != npc.posX || Unit.getInstance().posY != npc.posY) {
                  if(npc != null) {
                     Unit.moveTo(npc.posX, npc.posY);
                  }

                  AppSession.sleep(1000L);
                  this.lastCallTime = System.currentTimeMillis();
                  return;
               }

               if(System.currentTimeMillis() - this.lastCallTime >= 3000L) {
                  PacketSender.getInstance().sendShortTextB((short)keyTable[8], String.valueOf(SettingsForm3.scoreLimitValue));
                  GameCanvas.resetFlags();
                  AppSession.sleep(3000L);
                  this.lastCallTime = System.currentTimeMillis();
               }

               return;
            }

            if(System.currentTimeMillis() - this.phaseStart > 30000L) {
               active = keyTable[0] != 0;
               cooling = keyTable[0] != 0;
               return;
            }
         } else if(active && cooling) {
            if(TileMap.width != keyTable[1]) {
               active = keyTable[0] != 0;
               cooling = keyTable[0] != 0;
               this.idleSince = System.currentTimeMillis();
               AppSession.sleep(2000L);
               return;
            }

            if(System.currentTimeMillis() - this.idleSince >= 59000L) {
               Unit listed = null;

               for(int i = keyTable[0]; i < Game.units.size(); ++i) {
                  if(SettingsForm3.isListed((listed = (Unit)Game.units.elementAt(i)).label)) {
                     break;
                  }

                  listed = null;
               }

               if(listed != null) {
                  if(target != null && listed.currentHp > 0) {
                     Target attack = target;
                     Unit player = Unit.getInstance();
                     if(attack.type.category == keyTable[4]) {
                        PacketSender.getInstance().sendShortG(attack.type.id);
                        PacketSender.getInstance().sendMyStatus();
                     } else {
                        if((attack.type.category == keyTable[2] || attack.type.category == keyTable[8]) && (Trig.abs(player.posX - listed.posX) > attack.baseY + keyTable[9] || Trig.abs(player.posY - listed.posY) > attack.baseX + keyTable[9]) && System.currentTimeMillis() - this.lastPushTime > 1500L) {
                           scheduleAttack(listed, 50L);
                           this.lastPushTime = System.currentTimeMillis();
                        }

                        queue.removeAllElements();
                        selected.removeAllElements();
                        selected.addElement(listed);
                        PacketSender.getInstance().sendShortG(attack.type.id);
                        PacketSender.getInstance().sendSelection(queue, selected, keyTable[4]);
                     }

                     if(System.currentTimeMillis() - attack.startTime >= attack.duration + 50L) {
                        attack.startTime = System.currentTimeMillis();
                        attack.flashing = keyTable[2] != 0;
                        if(!GameLoop.effectsDisabled) {
                           player.attach(Game.templates[attack.type.id], keyTable[0]);
                        }
                     }

                     this.lastTick = System.currentTimeMillis();
                  }

                  return;
               }

               if(System.currentTimeMillis() - this.idleSince > 300000L) {
                  active = keyTable[0] != 0;
                  cooling = keyTable[0] != 0;
                  this.idleSince = System.currentTimeMillis();
                  AppSession.sleep(2000L);
                  return;
               }

               return;
            }
         }
      } else {
         if(TileMap.width == keyTable[3]) {
            active = keyTable[2] != 0;
            cooling = keyTable[0] != 0;
            this.phaseStart = System.currentTimeMillis();
            return;
         }

         if(TileMap.width == SettingsForm3.widthValue && TileMap.height == SettingsForm3.heightValue) {
            Unit npc;
            if((npc = Game.findUnit(keyTable[0])) == null || Unit.getInstance().posX != npc.posX || Unit.getInstance().posY != npc.posY) {
               if(npc != null) {
                  Unit.moveTo(npc.posX, npc.posY);
               }

               AppSession.sleep(1000L);
               return;
            }

            for(int i = keyTable[0]; i < Game.units.size(); ++i) {
               Unit candidate;
               if(SettingsForm3.isListed((candidate = (Unit)Game.units.elementAt(i)).label) && System.currentTimeMillis() - this.lastNotifyTime >= 5000L) {
                  PacketSender.getInstance().sendShortTextB((short)keyTable[4], candidate.label);
                  GameCanvas.resetFlags();
                  this.lastNotifyTime = System.currentTimeMillis();
                  return;
               }
            }

            return;
         }

         if(TileMap.width != keyTable[1] && TileMap.width != keyTable[5] && TileMap.width != keyTable[6]) {
            this.navigate(SettingsForm3.widthValue, SettingsForm3.heightValue, keyTable[7], keyTable[7]);
         } else {
            AppSession.sleep(1000L);
            this.retreat();
         }

         return;
      }

   }

   private static int[] initKeyTable() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      // Each int is packed from four consecutive chars, high byte first.
      String packed = keyString;
      int[] table = new int[packed.length() / 4];
      int index = 0;

      int pos;
      for(pos = 0; index < table.length; ++index) {
         table[index] = packed.charAt(pos++) << 24 | packed.charAt(pos++) << 16 | packed.charAt(pos++) << 8 | packed.charAt(pos++);
      }

      return table;
   }

   // Decodes an embedded string; returns "" when the trailing 16-bit checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[0];

      int i;
      int j;
      for(i = 0; i < length; ++i) {
         int mixByte = key[i * 7 + 3 & 15];
         int subByte = key[i & 15];
         plain[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ mixByte & 255) - (subByte & 255) & 255);
      }

      i = 0;

      for(j = 0; j < length; ++j) {
         i = (i * 31 + (plain[j] & 255)) & '\uffff';
      }

      j = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(i != j) {
         return "";
      } else {
         try {
            return new String(plain, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final String toString() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      return label;
   }
}
