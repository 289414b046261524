/*
 * Shows an exit panel over the game screen. show sizes and centres the panel and builds the menu
 * items, paint draws the scene, a titled box and option rows, handleInput turns keys and taps into
 * a selection, and handleEvent deletes stored resources, writes the chosen option and exits the
 * process. Strings are decoded and constants unpacked in a static block before any instance
 * exists. onShow scrolls the world backdrop a step on each call.
 */
package game12;

public final class ExitScreen extends MenuScreen2 implements Callback {
   private static int opaqueSeed;
   private static String titleText;
   private int panelWidth;
   private int panelX;
   private static String line1;
   private int panelHeight;
   /**
    * This initializer works because the static block has filled numbers before any instance is
    * built.
    */
   private int selectedIndex = numbers[0];
   private static String line2;
   private static String rightItemText;
   private static String line3;
   private static String rmsName;
   private static int[] numbers;
   private static String upItemText;
   private int panelY;
   private static String fallbackText;
   private static String constantsSource;

   static {
      // initStrings must run first because initConstants unpacks constantsSource, which
      // initStrings sets.
      initStrings();
      initConstants();
   }

   @Override
   public final void paint(Canvas2D canvas) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      canvas.setColor(numbers[2]);
      // The clip is reset to the full screen so GameScreen.render can draw the whole scene behind
      // the panel.
      canvas.setClip(numbers[2], numbers[2], GameScreen.screenWidth, GameScreen.screenHeight);
      GameScreen.render(canvas);
      Painter2.drawPanel(this.panelX, this.panelY, this.panelWidth, this.panelHeight, canvas);
      String title = titleText;
      canvas.setColor(Painter2.shadowColor);
      // The title box is centred on halfWidth: its x is halfWidth minus the text width divided by
      // numbers[1], minus numbers[18], and its width is the text width plus numbers[20]; the same
      // rectangle is filled in the shadow colour and then outlined in the frame colour.
      canvas.fillRoundRect(GameScreen.halfWidth - BitmapFont.symbolFont.measureWidth(title) / numbers[1] - numbers[18], this.panelY + numbers[19], BitmapFont.symbolFont.measureWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
      canvas.setColor(Painter2.frameColor);
      canvas.drawRoundRect(GameScreen.halfWidth - BitmapFont.symbolFont.measureWidth(title) / numbers[1] - numbers[18], this.panelY + numbers[19], BitmapFont.symbolFont.measureWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
      BitmapFont.symbolFont.drawText(canvas, title, GameScreen.halfWidth, this.panelY + numbers[18], numbers[1]);
      String[] lines = new String[numbers[22]];
      lines[numbers[2]] = line1;
      lines[numbers[6]] = line2;
      lines[numbers[1]] = line3;
      // options has numbers[6] entries with only the slot at numbers[2] set; handleEvent and
      // handleInput rebuild it the same way, so the three must agree.
      int[] options = new int[numbers[6]];
      options[numbers[2]] = numbers[2];
      int rowY = this.panelY + numbers[23];

      for(int row = numbers[2]; row < options.length; ++row) {
         // Text comes from lines when the option index is within bounds, else from fallbackText.
         String text = options[numbers[2]] >= 0 && options[numbers[2]] < lines.length ? lines[options[numbers[2]]] : fallbackText;
         canvas.setColor(Painter2.shadowColor);
         canvas.setClip(this.panelX + numbers[15], rowY, this.panelWidth - numbers[24], numbers[25]);
         canvas.setColor(numbers[26]);
         canvas.fillRect(this.panelX + numbers[15], rowY, this.panelWidth - numbers[24], numbers[25]);
         // The highlight fill is drawn over the row background only when selectedIndex is 0.
         if (this.selectedIndex == 0) {
            canvas.setColor(Painter2.frameColor);
            canvas.setClip(this.panelX + numbers[15], rowY, this.panelWidth - numbers[24], numbers[25]);
            canvas.setColor(numbers[27]);
            canvas.fillRect(this.panelX + numbers[15], rowY, this.panelWidth - numbers[24], numbers[25]);
         }

         BitmapFont.titleFont.drawText(canvas, text, this.panelX + this.panelWidth / numbers[1], rowY + numbers[28], numbers[1]);
      }

      // super.paint runs after the rows so its output lands on top, followed by the icons for the
      // three menu items.
      super.paint(canvas);
      Painter2.drawSlotIcons(canvas, this.upItem, this.leftItem, this.rightItem);
   }

   // Decrypts an obfuscated string; yields "" when the trailing checksum does not match.
   private static String decodeString86(byte[] data) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int index = 0; index < length; ++index) {
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // The last two input bytes hold the expected checksum, high byte first; decoded bytes 1 and
      // 2 hash to 1*31+2 = 33.
      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         // A decoding exception also yields "", so callers cannot tell it apart from a checksum
         // mismatch.
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initConstants() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String s = constantsSource;
      int count = s.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Four chars pack into one int from the high byte down, so chars 0,0,1,2 give 258; a tail
         // shorter than four chars is dropped.
         numbers[index] = (s.charAt(index * 4) << 24) | (s.charAt(index * 4 + 1) << 16) | (s.charAt(index * 4 + 2) << 8) | s.charAt(index * 4 + 3);
      }
   }

   @Override
   public final void show() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      World.viewHeight = GameScreen.screenHeight;
      // Scene numbers[1] gets level numbers[2]; otherwise the current tileSeed is used, before
      // that seed is rerolled below.
      if (GameScreen.sceneId == numbers[1]) {
         GameScreen.setLevel(numbers[2]);
      } else {
         GameScreen.setLevel(TileMap.tileSeed);
      }

      super.show();
      if (World.overlay != null) {
         World.overlay = null;
      }

      // tileSeed becomes the current time modulo 9, so 0 to 8; values equal to numbers[3] or
      // numbers[4] are replaced with numbers[5].
      if ((TileMap.tileSeed = (byte)((int)(System.currentTimeMillis() % 9L))) == numbers[3] || TileMap.tileSeed == numbers[4]) {
         TileMap.tileSeed = (byte)numbers[5];
      }

      World.setVisible(numbers[6] != 0);
      World.scrollOffset = numbers[7];
      this.panelWidth = numbers[8];
      this.panelHeight = numbers[9];
      // Screens matching the width or short-height test get the alternate panel size numbers[12]
      // by numbers[13].
      if (GameScreen.screenWidth == numbers[10] || GameScreen.screenHeight <= numbers[11]) {
         this.panelWidth = numbers[12];
         this.panelHeight = numbers[13];
      }

      // Each axis takes the screen size over numbers[1] minus the panel size over numbers[1];
      // short screens then move the panel up by numbers[15].
      this.panelX = GameScreen.screenWidth / numbers[1] - this.panelWidth / numbers[1];
      this.panelY = GameScreen.screenHeight / numbers[1] - this.panelHeight / numbers[1];
      if (GameScreen.screenHeight <= numbers[14]) {
         this.panelY -= numbers[15];
      }

      this.upItem = new MenuItem(upItemText, GameScreen.instance, numbers[16], null);
      this.rightItem = new MenuItem(rightItemText, GameScreen.instance, numbers[17], null);
      // Selection resets on each show; devices without touch start at numbers[2] instead of
      // numbers[0].
      this.selectedIndex = numbers[0];
      if (!GameScreen.hasTouch) {
         this.selectedIndex = numbers[2];
      }
   }

   @Override
   public final void handleEvent(int eventId, Object extra) {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      switch(eventId) {
      case 1000: {
         int[] options = new int[numbers[6]];
         options[numbers[2]] = numbers[2];
         // Event 1000 acts only when selectedIndex indexes options; RMS.write runs before
         // System.exit so the choice is stored before the process ends with status numbers[0].
         if (this.selectedIndex >= 0 && this.selectedIndex < options.length) {
            int option = options[this.selectedIndex];
            GameScreen.activeDialog = null;
            RMS.deleteAllResInNso();
            RMS.write(rmsName, option);
            System.exit(numbers[0]);
         }
         break;
      }
      default:
         break;
      }
   }

   private static void initStrings() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      upItemText = decodeString86(new byte[]{});
      rightItemText = decodeString86(new byte[]{});
      byte[] titleBytes = new byte[]{-127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68};
      titleText = decodeString86(titleBytes);
      line1 = decodeString86(new byte[]{});
      line2 = decodeString86(new byte[]{});
      line3 = decodeString86(new byte[]{});
      fallbackText = decodeString86(new byte[]{});
      rmsName = decodeString86(new byte[]{});
      // constantsSource is decoded last here and is read by initConstants.
      constantsSource = decodeString86(new byte[]{});
   }

   @Override
   public final void onShow() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // scrollOffset grows by numbers[6] per call and wraps to numbers[7] once it passes
      // screenWidth times numbers[22] plus numbers[7].
      if ((World.scrollOffset += numbers[6]) > GameScreen.screenWidth * numbers[22] + numbers[7]) {
         World.scrollOffset = numbers[7];
      }

      super.onShow();
   }

   @Override
   public final void handleInput() {
      if (opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      int[] options = new int[numbers[6]];
      options[numbers[2]] = numbers[2];
      int optionCount = options.length;
      // Any of four visibleCache entries resets the selection to numbers[2].
      if (GameScreen.visibleCache[numbers[1]] || GameScreen.visibleCache[numbers[5]] || GameScreen.visibleCache[numbers[4]] || GameScreen.visibleCache[numbers[28]]) {
         int previousIndex = this.selectedIndex;
         this.selectedIndex = numbers[2];
      }

      int offset;
      // A tap counts only when loadTiles and clickedFlag are set and pointerY lies in the band of
      // height numbers[30] starting at panelY plus numbers[29]; an offset in that range divided by
      // a positive numbers[30] gives 0, and the selection is then sent as event numbers[31].
      if (GameScreen.loadTiles && GameScreen.clickedFlag && (offset = GameScreen.pointerY - (this.panelY + numbers[29])) >= 0 && offset < numbers[30]) {
         this.selectedIndex = offset / numbers[30];
         this.handleEvent(numbers[31], null);
      }

      // super.handleInput runs last, after any selection change.
      super.handleInput();
   }
}
