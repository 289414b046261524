/*
 * Shows wrapped message text in a panel anchored to the bottom of the screen, with up to three
 * optional buttons laid out along its lower edge. setMessage must run before render, because it
 * builds the wrapped lines and the panel height that render reads. show calls setMessage with the
 * StringTable message and no buttons, then makes this the active panel. update counts a public
 * timer down and notifies GameState at one set value. Layout numbers come from a static int table
 * that is unpacked from a string when the class loads.
 */
package game8;

public final class MessagePanel extends BaseMenu {

   static {
      // initPacked must come first, because initConstants reads packedData and would find it still
      // null otherwise.
      initPacked();
      initConstants();
   }

   public MessagePanel() {
      // columns is the panel's left x. setMessage and render subtract a shifted copy of it from
      // the screen width to get the panel width, so changing it here narrows or widens the text
      // area too.
      if (GameState.screenWidth <= C[1])
         columns = C[2];
   }


   public final void setMessage(String message, final MenuItem rightButton, final MenuItem leftButton, final MenuItem centerButton) {
      // The wrap width depends on columns, which the constructor has already settled, so lines
      // always match the width that render later draws.
      lines = BitmapFont.fontSymbol.wrapLines(message, GameState.screenWidth - (columns << C[3]) - C[4]);

      rightItem = rightButton;
      leftItem = leftButton;
      centerItem = centerButton;

      // When a left button exists, the right and center buttons take different offsets from the
      // screen centre than they do without one. All buttons share one y near the bottom edge.
      if (leftItem != null) {
         leftItem.x = GameState.screenWidth / C[5] - C[6];
         leftItem.y = GameState.screenHeight - C[7];

         if (rightItem != null) {
            rightItem.x = GameState.screenWidth / C[5] - C[8];
            rightItem.y = GameState.screenHeight - C[7];
         }

         if (centerItem != null) {
            centerItem.x = GameState.screenWidth / C[5] + C[9];
            centerItem.y = GameState.screenHeight - C[7];
         }
      }
      else {
         if (rightItem != null) {
            rightItem.x = GameState.screenWidth / C[5] - C[10];
            rightItem.y = GameState.screenHeight - C[7];
         }

         if (centerItem != null) {
            centerItem.x = GameState.screenWidth / C[5] + C[2];
            centerItem.y = GameState.screenHeight - C[7];
         }
      }

      showHeader = C[11] != 0;
      // A short message keeps a fixed height. Once the line count reaches the table threshold, the
      // height becomes the line count times the glyph height, plus padding.
      contentHeight = C[10];
      if (lines.length >= C[12])
         contentHeight = lines.length * BitmapFont.fontSymbol.getGlyphHeight() + C[13];
   }


   @Override
   public final void render(final ScaledCanvas g) {
      final int y = GameState.screenHeight - contentHeight - C[14];
      PanelDrawer.drawButton(columns, y, GameState.screenWidth - (columns << C[3]), contentHeight, g);

      // Places the block of lines inside contentHeight, offset by the leftover height scaled by a
      // table divisor.
      int textY = y + (contentHeight - lines.length * BitmapFont.fontSymbol.getGlyphHeight()) / C[5] - C[5];
      if (showHeader) {
         // A header moves the text down 8 pixels and is drawn above the first line.
         textY += 8;
         GameState.drawHeader(GameState.originX, textY - C[15], g, C[11] != 0);
      }
      for (int i = C[11]; i < lines.length; i++) {
         BitmapFont.fontSymbol.drawString(g, lines[i], GameState.originX, textY, C[5]);
         textY += BitmapFont.fontSymbol.getGlyphHeight();
      }

      super.render(g);
   }


   public final void show() {
      final String text = StringTable.messageKey;
      // Passing null for every button clears any items left over from an earlier message.
      setMessage(text, null, null, null);

      GameState.activePanel = this;
   }


   @Override
   public final void update() {
      // The timer counts down only while it is positive. When it lands exactly on the step value,
      // onTimerExpired fires once and the timer is reset, so a value that skips past that step
      // never triggers it.
      if (timer > 0) {
         timer -= C[3];
         if (timer == C[3]) {
            GameState.onTimerExpired();
            timer = C[11];
         }
      }

      super.update();
   }


   /**
    * This initializer runs after class loading has filled C, so reading C[0] here is valid.
    */
   private int columns = C[0];
   private int contentHeight;
   public int timer;
   private String[] lines;

   public boolean showHeader;
   private static void initPacked() { packedData = decodeString67(new byte[]{}); }
   private static String decodeString67(byte[] enc){int n=enc.length-2;byte[] dec=new byte[n];
      byte[] key={};
      for(int i=0;i<n;i++){int b=enc[i]&0xFF;b=b^(i*13&0xFF);b=b^(key[(i*7+3)&0xF]&0xFF);b=(b-(key[i&0xF]&0xFF))&0xFF;dec[i]=(byte)b;}
      int s=0;for(int i=0;i<n;i++){s=s*31+(dec[i]&0xFF);s=s&0xFFFF;}
      int cs=((enc[n]&0xFF)<<8)|(enc[n+1]&0xFF);
      if(s!=cs)return "";
      try{return new String(dec,0,n,"UTF-8");}catch(Exception e){return "";}}

   private static void initConstants() {
      String packed = packedData;
      int count = packed.length() / 4;
      C = new int[count];
      for (int i = 0; i < count; i++) {
         C[i] = (packed.charAt(i * 4) << 24)
              | (packed.charAt(i * 4 + 1) << 16)
              | (packed.charAt(i * 4 + 2) << 8)
              | packed.charAt(i * 4 + 3);
      }
   }

   /**
    * packedData and C have no initializers, so the values that the earlier static block assigned
    * remain in place.
    */
   private static String packedData;

   private static int[] C;
}
