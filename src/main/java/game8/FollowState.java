package game8;

public final class FollowState extends Task {

   public int queuedItems;
   private static int guard;
   private boolean waiting;
   private static String label;
   private static String tableText;
   private static boolean locked;
   private long phaseStartedAt;
   private static boolean engaged;
   public boolean ready;
   private long lastActionAt = 0L;
   private static int[] codeTable;

   // Packs every four chars of the decoded text into one int.
   private static void initIntTable() {
      if (guard != guard) {
         int guardValue = guard;
      }

      String text = tableText;
      int count = text.length() / 4;
      codeTable = new int[count];
      for (int i = 0; i < count; i++) {
         codeTable[i] = (text.charAt(i*4+0) << 24) | (text.charAt(i*4+1) << 16) | (text.charAt(i*4+2) << 8) | text.charAt(i*4+3);
      }
   }

   @Override
   protected final void update() {
      if (guard != guard) {
         int guardValue = guard;
      }

      if (this.isHolding()) {
         if (World2.areaId != codeTable[2]) {
            this.setDone(codeTable[3] != 0);
            return;
         }

         if (!SettingsForm2.flagP) {
            return;
         }

         boolean wasReady;
         if (wasReady = this.ready) {
            ;
         }
      } else if (!engaged && !locked) {
         if (World2.areaId == codeTable[4]) {
            engaged = codeTable[3] != 0;
            locked = codeTable[0] != 0;
            this.phaseStartedAt = System.currentTimeMillis();
            return;
         }

         if (World2.areaId != SettingsForm2.widthValue || World2.profileId != SettingsForm2.heightValue) {
            if (World2.areaId != codeTable[2] && World2.areaId != codeTable[5] && World2.areaId != codeTable[6]) {
               this.travelTo(SettingsForm2.widthValue, SettingsForm2.heightValue, codeTable[1], codeTable[1]);
               return;
            }

            Session.sleep(1000L);
            this.travelBack();
            return;
         }

         if (!this.waiting) {
            World.requestAction(codeTable[7], codeTable[3], codeTable[0]);
            if (SignalGate.waitH5s()) {
               this.waiting = codeTable[3] != 0;
               Session.sleep(1000L);
            }
         }

         if (this.queuedItems > 0) {
            PacketSender.getInstance().sendIntC(this.queuedItems);
            this.queuedItems = codeTable[1];
            return;
         }
      } else if (engaged && !locked) {
         if (World2.areaId == codeTable[2]) {
            engaged = codeTable[3] != 0;
            locked = codeTable[3] != 0;
            return;
         }

         if (World2.areaId == codeTable[4]) {
            Player partner;
            if ((partner = World.findPlayer(codeTable[0])) != null && Player.getInstance().posX == partner.posX && Player.getInstance().posY == partner.posY) {
               if (System.currentTimeMillis() - this.lastActionAt >= 2000L) {
                  PacketSender.getInstance().sendShortStringB((short)codeTable[8], String.valueOf(SettingsForm2.intervalValue));
                  Clock.markAction();
                  Session.sleep(3000L);
                  this.lastActionAt = System.currentTimeMillis();
               }

               return;
            }

            if (partner != null) {
               Player.walkTo(partner.posX, partner.posY);
            }

            Session.sleep(1000L);
            this.lastActionAt = System.currentTimeMillis();
            return;
         }

         if (System.currentTimeMillis() - this.phaseStartedAt > 30000L) {
            engaged = codeTable[0] != 0;
            locked = codeTable[0] != 0;
            return;
         }
      } else if (engaged && locked && World2.areaId != codeTable[2]) {
         engaged = codeTable[0] != 0;
         locked = codeTable[0] != 0;
         Session.sleep(1000L);
      }

   }

   @Override
   public final void reset() {
      if (guard != guard) {
         int guardValue = guard;
      }

      super.reset();
      engaged = codeTable[0] != 0;
      locked = codeTable[0] != 0;
      this.queuedItems = codeTable[1];
      this.ready = codeTable[0] != 0;
      this.waiting = codeTable[0] != 0;
   }

   // Returns an empty string when the trailing checksum does not match.
   private static String decodeText(byte[] data) {
      if (guard != guard) {
         int guardValue = guard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[16];
      key[0] = 17;
      key[1] = 47;
      key[3] = 81;
      key[4] = -47;
      key[5] = -86;
      key[6] = -30;
      key[7] = -36;
      key[8] = 119;
      key[9] = 88;
      key[10] = 77;
      key[11] = -10;
      key[12] = -32;
      key[13] = 92;
      key[14] = -12;
      key[15] = -95;
      byte[] table = key;

      for (int i = 0; i < len; ++i) {
         out[i] = (byte) ((data[i] ^ (i * 13) ^ table[(i * 7 + 3) & 0x0F]) - table[i & 0x0F]);
      }

      int sum = 0;

      for (int j = 0; j < len; ++j) {
         sum = (sum * 31 + (out[j] & 255)) & '\uffff';
      }

      if (sum != (((data[len] & 255) << 8) | (data[len + 1] & 255))) {
         return "";
      } else {
         try {
            return new String(out, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Override
   public final String toString() {
      if (guard != guard) {
         int guardValue = guard;
      }

      return label;
   }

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
      tableText = decodeText(new byte[]{});
   }
}
