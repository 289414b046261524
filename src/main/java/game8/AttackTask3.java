package game8;

public class AttackTask3 extends Task {

   private static int[] codeTable;
   private static int guard;
   private static String tableText;
   private int team;
   private static String label;

   static {
      initStrings();
      initIntTable();
   }

   public AttackTask3(int team) {
      this.reset();
      this.team = team;
   }

   @Override
   protected void update() {
      if (guard != guard) {
         int guardValue = guard;
      }

      if (this.isBlocked(Player.getInstance())) {
         this.setDone(codeTable[0] != 0);
         return;
      }

      if (World.findPlayer(codeTable[1]) != null && (Math.abs(World.findPlayer(codeTable[1]).posX - Player.getInstance().posX) > codeTable[2] || Math.abs(World.findPlayer(codeTable[1]).posY - Player.getInstance().posY) > codeTable[2])) {
         Player.walkTo(World.findPlayer(codeTable[1]).posX, World.findPlayer(codeTable[1]).posY);
      }

      World.getActiveView().selectIndex(codeTable[3]);
      if (GameController.countFreeSlots() > 0) {
         for (int i = codeTable[0]; i < Player.getInstance().items3.length; i++) {
            ItemState item = Player.getInstance().items3[i];
            if (this.team == codeTable[4]) {
               if (item != null) {
                  PacketSender.getInstance().sendByteI(item.maxStack);
                  Session.sleep(10L);
               }
            } else if (item != null && item.info.team == this.team) {
               PacketSender.getInstance().sendByteI(item.maxStack);
               Session.sleep(10L);
            }
         }
      }

      Session.sleep(1000L);
      GameController.currentScreen = null;
   }

   // Returns an empty string when the trailing checksum does not match.
   private static String decodeText(byte[] data) {
      if (guard != guard) {
         int guardValue = guard;
      }

      int len = data.length - 2;
      byte[] out = new byte[len];
      byte[] key = new byte[]{};

      for (int i = 0; i < len; i++) {
         out[i] = (byte) ((data[i] ^ (i * 13) ^ key[(i * 7 + 3) & 0x0F]) - key[i & 0x0F]);
      }

      int sum = 0;
      for (int j = 0; j < len; j++) {
         sum = ((sum * 31) + (out[j] & 0xFF)) & 0xFFFF;
      }

      if (sum != (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF))) {
         return "";
      }

      try {
         return new String(out, 0, len, "UTF-8");
      } catch(Exception ex) {
         return "";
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
         codeTable[i] = (text.charAt(i*4+0) << 24) | (text.charAt(i*4+1) << 16) | (text.charAt(i*4+2) << 8) | text.charAt(i*4+3);
      }
   }

   @Override
   public String toString() {
      if (guard != guard) {
         int guardValue = guard;
      }

      return label;
   }

   private static void initStrings() {
      if (guard != guard) {
         int guardValue = guard;
      }

      label = decodeText(new byte[]{});
      tableText = decodeText(new byte[]{});
   }

}
