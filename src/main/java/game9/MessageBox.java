/*
 * Shows a text panel anchored to the bottom of the screen. open wraps the text to the panel width,
 * sizes the panel from the line count and places up to three menu buttons in one row near the
 * bottom edge. render draws the panel, the wrapped lines and then the base screen, and update
 * counts the timer down and clears overlays when it expires. All layout numbers come from the
 * constants table, which the static block fills before any instance exists. open must run before
 * render, because render reads lines.
 */
package game9;

public final class MessageBox extends game9.BaseScreen {
   private String[] lines;
   public int timer;
   /**
    * Horizontal margin of the panel, applied on both sides: it is shifted left by constants[3]
    * wherever the panel or wrap width is computed.
    */
   private int column;
   public boolean scrollable;
   /**
    * Panel height in pixels, recomputed by open from the wrapped line count.
    */
   private int textHeight;
   private static int fieldXorKey;
   private static String encodedText;
   private static int[] constants;

   static {
      // Decoding must run first, because initConstants reads encodedText.
      initEncodedText();
      initConstants();
   }

   public MessageBox() {
      this.column = constants[0];
      // Screens at most constants[1] pixels wide use the constants[2] margin instead.
      if(game9.MainCanvas.screenWidth <= constants[1]) {
         this.column = constants[2];
      }
   }

   public final void open(String text, game9.MenuEntry secondary, game9.MenuEntry primary, game9.MenuEntry tertiary) {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      // The wrap width is the panel width minus a further constants[4] of inner padding, so
      // wrapped lines fit inside the drawn panel.
      this.lines = game9.FontMetrics.instance.wrapLines(text, game9.MainCanvas.screenWidth - ((this.column << constants[3]) + constants[4]));
      this.secondary = secondary;
      this.primary = primary;
      this.tertiary = tertiary;
      // With a primary button, the three buttons sit at fixed offsets around the screen centre.
      // Without one, secondary and tertiary use a different pair of offsets. Every button lands on
      // the same row, constants[7] pixels above the bottom.
      if(primary != null) {
         this.primary.posX = game9.MainCanvas.screenWidth / constants[5] - constants[6];
         this.primary.posY = game9.MainCanvas.screenHeight - constants[7];
         if(secondary != null) {
            this.secondary.posX = game9.MainCanvas.screenWidth / constants[5] - constants[8];
            this.secondary.posY = game9.MainCanvas.screenHeight - constants[7];
         }

         if(tertiary != null) {
            this.tertiary.posX = game9.MainCanvas.screenWidth / constants[5] + constants[9];
            this.tertiary.posY = game9.MainCanvas.screenHeight - constants[7];
         }
      } else {
         if(secondary != null) {
            this.secondary.posX = game9.MainCanvas.screenWidth / constants[5] - constants[10];
            this.secondary.posY = game9.MainCanvas.screenHeight - constants[7];
         }

         if(tertiary != null) {
            this.tertiary.posX = game9.MainCanvas.screenWidth / constants[5] + constants[2];
            this.tertiary.posY = game9.MainCanvas.screenHeight - constants[7];
         }
      }

      this.scrollable = constants[11] != 0;
      // Short texts keep the fixed height constants[10]. Once the line count reaches
      // constants[12], the height becomes lines times font height plus constants[13]; for example,
      // 5 lines at font height 12 give 60 + constants[13].
      this.textHeight = constants[10];
      if(this.lines.length >= constants[12]) {
         this.textHeight = this.lines.length * game9.FontMetrics.instance.getHeight() + constants[13];
      }
   }

   @Override
   public final void render(game9.ScaledGraphics graphics) {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      // The panel's bottom edge stays constants[14] pixels above the screen bottom, so taller text
      // moves the top upward.
      int top = game9.MainCanvas.screenHeight - this.textHeight - constants[14];
      game9.PanelRenderer.drawButton(this.column, top, game9.MainCanvas.screenWidth - (this.column << constants[3]), this.textHeight, graphics);
      // Panel height not used by text is divided by constants[5], the same divisor used for the
      // button centre, to place the first line.
      int y = top + (this.textHeight - this.lines.length * game9.FontMetrics.instance.getHeight()) / constants[5] - constants[5];
      if(this.scrollable) {
         // Scrollable panels move the text 8 pixels down to make room for the footer drawn above
         // it.
         y += 8;
         game9.MainCanvas.drawFooter(game9.MainCanvas.halfScreenWidth, y - constants[15], graphics, constants[11] != 0);
      }

      // Drawing starts at line constants[11]. Each later line goes one font height lower and is
      // centred on halfScreenWidth, with constants[5] as the last argument.
      int index = constants[11];

      while(index < this.lines.length) {
         game9.FontMetrics.instance.drawText(graphics, this.lines[index], game9.MainCanvas.halfScreenWidth, y, constants[5]);
         ++index;
         y += game9.FontMetrics.instance.getHeight();
      }

      // The base screen renders last, so whatever it draws lies over the panel.
      super.render(graphics);
   }

   public final void show() {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      // Opens with StringTable.titleKey as the text and no buttons, then sets this box as
      // MainCanvas.activeMenu.
      this.open(game9.StringTable.titleKey, (game9.MenuEntry)null, (game9.MenuEntry)null, (game9.MenuEntry)null);
      game9.MainCanvas.activeMenu = this;
   }

   @Override
   public final void update() {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      // A positive timer drops by constants[3] on each update. When it reaches exactly
      // constants[3], overlays are cleared and the timer is set to constants[11]. Zero or negative
      // timers are left as they are.
      if(this.timer > 0) {
         this.timer -= constants[3];
         if(this.timer == constants[3]) {
            game9.MainCanvas.clearOverlays();
            this.timer = constants[11];
         }
      }

      super.update();
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decode(byte[] data) {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      // The last two bytes of data hold a big-endian 16-bit checksum over the decoded bytes and
      // are not part of the text.
      int length = data.length - 2;
      byte[] plain = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         plain[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling hash: multiply by 31, add the byte and keep the low 16 bits. For decoded bytes
         // 1 and 2 it goes 1, then 31 + 2 = 33.
         checksum = checksum * 31 + (plain[index] & 255) & 0xffff;
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(plain, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks four characters of the decoded text into each constant.
   private static void initConstants() {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      String text = encodedText;
      // Characters after the last full group of four are dropped; for example, 10 characters give
      // 2 constants.
      int count = text.length() / 4;
      constants = new int[count];

      for(int index = 0; index < count; ++index) {
         // For example, characters with codes 0, 0, 1 and 2 pack to (1 << 8) | 2 = 258.
         constants[index] = text.charAt(index * 4) << 24 | text.charAt(index * 4 + 1) << 16 | text.charAt(index * 4 + 2) << 8 | text.charAt(index * 4 + 3);
      }
   }

   private static void initEncodedText() {
      if(fieldXorKey != fieldXorKey) {
         int ignored = fieldXorKey;
      }

      byte[] data = new byte[]{};
      encodedText = decode(data);
   }
}
