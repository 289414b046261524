package game18;

public final class Session extends BaseTask {
   public int actionCount;
   public boolean locked;
   private boolean scanned;
   private static String stateName;
   private static boolean active;
   private static boolean paused;
   private static String keyString;
   private static int[] keyTable;
   private static int opaqueGuard;
   private long phaseStart;
   private long lastAlertTime = 0L;

   static {
      stateName = initStrings();
      keyTable = initKeyTable();
      active = keyTable[0] != 0;
      paused = keyTable[0] != 0;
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

   private static String initStrings() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      String text = decode(new byte[0]);
      keyString = decode(new byte[0]);
      return text;
   }

   protected final void tick() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      if(this.isBusy()) {
         if(TileMap.width != keyTable[2]) {
            this.complete(keyTable[3] != 0);
            return;
         }

         if(SettingsForm3.soundOn) {
            boolean wasLocked = this.locked;
            return;
         }
      } else if(!active && !paused) {
         if(TileMap.width == keyTable[4]) {
            active = keyTable[3] != 0;
            paused = keyTable[0] != 0;
            this.phaseStart = System.currentTimeMillis();
            return;
         }

         if(TileMap.width == SettingsForm3.widthValue && TileMap.height == SettingsForm3.heightValue) {
            if(!this.scanned) {
               Game.issueCommand(keyTable[7], keyTable[3], keyTable[0]);
               if(SyncGate.awaitC()) {
                  this.scanned = keyTable[3] != 0;
                  AppSession.sleep(1000L);
               }
            }

            if(this.actionCount > 0) {
               PacketSender.getInstance().sendIntC(this.actionCount);
               this.actionCount = keyTable[1];
            }

            return;
         }

         if(TileMap.width != keyTable[2] && TileMap.width != keyTable[5] && TileMap.width != keyTable[6]) {
            this.navigate(SettingsForm3.widthValue, SettingsForm3.heightValue, keyTable[1], keyTable[1]);
         } else {
            AppSession.sleep(1000L);
            this.retreat();
         }

         return;
      } else if(active && !paused) {
         if(TileMap.width == keyTable[2]) {
            active = keyTable[3] != 0;
            paused = keyTable[3] != 0;
            return;
         }

         if(TileMap.width == keyTable[4]) {
            Unit npc;
            if((npc = Game.findUnit(keyTable[0])) == null || Unit.getInstance().posX != npc.posX || Unit.getInstance().posY != npc.posY) {
               if(npc != null) {
                  Unit.moveTo(npc.posX, npc.posY);
               }

               AppSession.sleep(1000L);
               this.lastAlertTime = System.currentTimeMillis();
               return;
            }

            if(System.currentTimeMillis() - this.lastAlertTime >= 2000L) {
               PacketSender.getInstance().sendShortTextB((short)keyTable[8], String.valueOf(SettingsForm3.scoreLimitValue));
               GameCanvas.resetFlags();
               AppSession.sleep(3000L);
               this.lastAlertTime = System.currentTimeMillis();
            }

            return;
         }

         if(System.currentTimeMillis() - this.phaseStart > 30000L) {
            active = keyTable[0] != 0;
            paused = keyTable[0] != 0;
            return;
         }
      } else if(active && paused && TileMap.width != keyTable[2]) {
         active = keyTable[0] != 0;
         paused = keyTable[0] != 0;
         AppSession.sleep(1000L);
         return;
      }

   }

   public final void reset() {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      super.reset();
      active = keyTable[0] != 0;
      paused = keyTable[0] != 0;
      this.actionCount = keyTable[1];
      this.locked = keyTable[0] != 0;
      this.scanned = keyTable[0] != 0;
   }

   // Decodes an embedded string; returns "" when the trailing 16-bit checksum does not match.
   private static String decode(byte[] data) {
      if(opaqueGuard != opaqueGuard) {
         opaqueGuard = opaqueGuard;
      }

      int length = data.length - 2;
      byte[] plain = new byte[length];
      // placeholder key
      byte[] keyBytes = new byte[16];
      byte[] key = keyBytes;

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

      return stateName;
   }
}
