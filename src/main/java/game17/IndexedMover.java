package game17;

public class IndexedMover extends Task2 {
   public int index;
   private static int[] intData;
   static {
      stringInit();
      intDataInit();
   }
   public void setIndex(int idx) {
      super.init();
      // setting savedX/savedY
      this.savedX = GameMap.sx;
      this.savedY = GameMap.sy;
      this.index = idx;
   }

   @Override
   public String toString() {
      String suffix = index == intData[0] ? match : other;
      return new StringBuilder(prefix).append(suffix).append(")").toString();
   }

   @Override
   protected void update() {
      if (isAvailable(Player.getMe())) {
         finish(intData[0] != 0);
         return;
      }
      if (Player.muted && (GameMap.sx != savedX || GameMap.sy != savedY)) {
         travelTo(savedX, savedY, intData[1], intData[1]);
         return;
      }

      applyIndex(index);
   }
   private static String match, other, prefix, push;
   private static String trimDecode(byte[] arr) {
      int n = arr.length - 2;
      byte[] out = new byte[n];
      byte[] key = new byte[16];
      for (int i = 0; i < n; i++) {
         int a = arr[i] & 0xFF;
         int b = (i * 13) & 0xFF;
         int c = key[(i * 7 + 3) & 15] & 0xFF;
         int d = key[i & 15] & 0xFF;
         out[i] = (byte)((a ^ b ^ c) - d & 0xFF);
      }
      int cs = 0;
      for (int i = 0; i < n; i++) cs = (cs * 31 + (out[i] & 0xFF)) & 0xFFFF;
      if (cs != (((arr[n] & 0xFF) << 8) | (arr[n+1] & 0xFF))) return "";
      try { return new String(out, 0, n, "UTF-8"); } catch(Exception e) { return ""; }
   }
   private static void stringInit() {
      prefix = trimDecode(new byte[] {});
      match = trimDecode(new byte[] {});
      other = trimDecode(new byte[] {
         (byte)0x72, (byte)0xEA, (byte)0xEB, (byte)0xD4, (byte)0x75, (byte)0x34, (byte)0x3D, (byte)0xD4, (byte)0x00, (byte)0x59, (byte)0x2C, (byte)0x60, (byte)0x29
      });
      push = trimDecode(new byte[] {});
   }

   private static void intDataInit() {
      String s = push;
      int len = s.length() / 4;
      intData = new int[len];
      for (int i = 0; i < len; i++) {
         intData[i] = (s.charAt(i*4)   << 24) | (s.charAt(i*4+1) << 16)
               | (s.charAt(i*4+2) << 8)  |  s.charAt(i*4+3);
      }
   }
}
