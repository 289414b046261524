package game17;

public class ChaseMover extends Task2 {
   private static int[] intData;
   private static long chaseLastDispatch;
   private static String listLabel;
   static {
	  stringInit();
	  intDataInit();
   }
   private static void stringInit() {
      listLabel = trimDecode(new byte[] {});
      push = trimDecode(new byte[] {});
   }
   private static String trimDecode(byte[] arr) {
      int n = arr.length - 2;
      byte[] out = new byte[n];
      byte[] key = {};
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
   @Override
   public String toString() {
      return listLabel;
   }
   @Override
   protected void update() {
      if (isAvailable(Player.getMe())) {
         finish(intData[0] != 0);
         return;
      }

      // 목표 지역 미도달이면 이동 후 종료
      if (GameMap.sx != savedX || GameMap.sy != savedY) {
    	  travelTo(savedX, savedY, intData[1], intData[1]);
         return;
      }

      // 목표 좌표 도달 시 대상 수집
      if (Player.getMe().posX == BotConfig.chaseX && Player.getMe().posY == BotConfig.chaseY) {
         collectChaseTargets();
         AutoPlay.periodicRefresh();
         return;
      }

      if (BotConfig.chaseX != intData[1] && BotConfig.chaseY != intData[1]) {
         Player.moveTo(BotConfig.chaseX, BotConfig.chaseY);
      } else {
         BotConfig.chaseX = Player.getMe().posX;
         BotConfig.chaseY = Player.getMe().posY;
      }
      GameUtil.sleepFor(500);
   }
   private void collectChaseTargets() {
      if (System.currentTimeMillis() - chaseLastDispatch < 300L) return;
      int maxN = (navigator != null) ? navigator.maxCount : intData[0];
      SyncVector partySeats = new SyncVector();
      Player self = Player.getMe();
      for (int i = intData[2]; i < AppMain.units.size() && partySeats.size() < maxN; i++) {
         Player pc;
         if ((pc = (Player) AppMain.units.elementAt(i)) == null) continue;
         if (pc.unitId == self.unitId) continue;
         if (pc.health2 <= 0)                continue; // 사망 플레이어 제외
         if (pc.state == intData[3]) continue;
         if (pc.state == intData[4]) continue;
         if (pc.state == intData[5]) continue;
         if (pc.facing2 != intData[6])                          continue;
         if (Math.abs(self.posX - pc.posX) > intData[7]) continue;
         if (Math.abs(self.posY - pc.posY) > intData[7]) continue;
         if (AutoPlay.containsPlayer(pc.label)) continue;
         if (HistoryScreen.containsItem(pc.label)) continue;
         partySeats.addElement(pc);
      }
      if (partySeats.size() > 0) {
         PacketSender.getInstance().sendSelection(new SyncVector(), partySeats, intData[8]);
         chaseLastDispatch = System.currentTimeMillis();
      }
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
   private static String push;
  
   public void captureTarget() {
      super.init();
      this.savedX = BotConfig.chaseSx;
      this.savedY = BotConfig.chaseSy;
      this.destX = BotConfig.chaseX;
      this.destY = BotConfig.chaseY;
   }
}
