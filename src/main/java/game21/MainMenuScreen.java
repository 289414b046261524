/*
 * Menu scene that shows a centered panel with a title badge and option rows, and can store a
 * choice under recordKey before exiting the process. show computes the panel size and origin and
 * creates two soft keys. updateSelection turns key presses and pointer touches into selectedIndex
 * and may call onEvent. paint draws from the width, height and origin that show set, so show must
 * run before paint. All texts and layout values come from the static initializer, which decodes
 * byte arrays and packs one decoded text into the numbers table.
 */
package game21;

public final class MainMenuScreen extends GameScene implements Listener {

   private static String sprite1Name;
   private static String sprite2Name;
   private static String titleText;
   private static String firstOption;
   private static String secondOption;
   private static String thirdOption;
   private static String fallbackText;
   private static String recordKey;
   /**
    * The field initializer runs per instance, after the static initializer has filled numbers.
    */
   private int selectedIndex = numbers[0];
   private int width;
   private int height;
   private int originX;
   private int originY;
   private static String encodedNumbers;
   private static int opaqueFlag15;
   private static int[] numbers;
 
   @Override
   public final void show() {
      World.scrollLimit = GameState.screenHeight;
      // When the current mode equals numbers[1], mode becomes numbers[2]; otherwise it becomes the
      // existing Config.seed, read before the seed is reassigned below.
      if(GameState.mode == numbers[1]) {
         GameState.setMode(numbers[2]);
      } else {
         GameState.setMode(Config.seed);
      }

      super.show();
      if(World.overlay != null) {
         World.overlay = null;
      }

      // The new seed is the current millisecond count mod 9, which is always 0 to 8. For example,
      // ...17 ms gives 8. If it matches numbers[3] or numbers[4], it is replaced by numbers[5].
      if((Config.seed = (byte)(int)(System.currentTimeMillis() % 9L)) == numbers[3] || Config.seed == numbers[4]) {
         Config.seed = (byte)numbers[5];
      }

      World.setDirty(numbers[6] != 0);
      World.scrollOffset = numbers[7];
      width = numbers[8];
      height = numbers[9];
      // The panel falls back to the alternate size when the screen width equals numbers[10] or the
      // height is at most numbers[11].
      if(GameState.screenWidth == numbers[10] || GameState.screenHeight <= numbers[11]) {
         width = numbers[12];
         height = numbers[13];
      }

      // Centers the panel: half the screen minus half the panel, each side integer-divided by
      // numbers[1] on its own, so rounding can shift the result by one unit.
      originX = GameState.screenWidth / numbers[1] - width / numbers[1];
      originY = GameState.screenHeight / numbers[1] - height / numbers[1];
      if(GameState.screenHeight <= numbers[14]) {
         originY -= numbers[15];
      }

      tertiaryTarget = new SoftKey(sprite1Name, GameState.assets, numbers[16], (Listener)null);
      secondaryTarget = new SoftKey(sprite2Name, GameState.assets, numbers[17], (Listener)null);
      // Touch devices start at numbers[0]; without touch, the selection starts at numbers[2].
      selectedIndex = numbers[0];
      if(!GameState.touchEnabled) {
         selectedIndex = numbers[2];
      }

   }

   @Override
   public final void onHide() {
      // Advances the shared scroll offset on each hide and wraps it back to numbers[7] once it
      // passes screenWidth*numbers[22]+numbers[7].
      World.scrollOffset += numbers[6];
      if(World.scrollOffset > GameState.screenWidth * numbers[22] + numbers[7]) {
         World.scrollOffset = numbers[7];
      }

      super.onHide();
   }

   @Override
   public final void onEvent(int eventId, Object data) {
      switch(eventId) {
      case 1000:
         // Holds numbers[6] entries, of which only slot numbers[2] is set. selectedIndex is
         // bounds-checked against this length before use, so an out-of-range index does nothing.
         int[] choices = new int[numbers[6]];
         choices[numbers[2]] = numbers[2];
         if(this.selectedIndex >= 0 && this.selectedIndex < choices.length) {
            int choice = choices[this.selectedIndex];
            // The active screen is dropped and records are deleted before the choice is stored,
            // and the process then exits with status numbers[0].
            GameState.activeScreen = null;
            RMS.deleteAllResInNso();
            RMS.store(recordKey, choice);
            System.exit(numbers[0]);
         }
         break;
      default:
      }
   }

   @Override
   public final void updateSelection() {
      int[] choices = new int[numbers[6]];
      choices[numbers[2]] = numbers[2];
      int choiceCount = choices.length;
      // Any of these four keys resets the selection to numbers[2].
      if(GameState.keysDown[numbers[1]] || GameState.keysDown[numbers[5]] || GameState.keysDown[numbers[4]] || GameState.keysDown[numbers[28]]) {
         int previousIndex = selectedIndex;
         this.selectedIndex = numbers[2];
      }

      if(GameState.pointerActive && GameState.pointerDown) {
         int offsetY = GameState.pointerY - (originY + numbers[29]);
         // offsetY lies in [0, numbers[30]), so the division below always yields 0.
         if(offsetY >= 0 && offsetY < numbers[30]) {
            this.selectedIndex = offsetY / numbers[30];
            onEvent(numbers[31], (Object)null);
         }
      }

      super.updateSelection();
   }

   @Override
   public final void paint(ScaledGraphics g) {
      g.setColor(numbers[2]);
      g.setScaledClip(numbers[2], numbers[2], GameState.screenWidth, GameState.screenHeight);
      GameState.draw(g);
      HudRenderer.drawPanelFrame(originX, originY, width, height, g);
      String title = titleText;
      g.setColor(HudRenderer.borderWidth);
      // The badge is centered on rightEdge by subtracting the title width divided by numbers[1]
      // plus numbers[18]. The same rectangle is filled here and outlined on the next call.
      g.fillScaledRoundRect(GameState.rightEdge - Font.outlineFont.getStringWidth(title) / numbers[1] - numbers[18], originY + numbers[19], Font.outlineFont.getStringWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
      g.setColor(HudRenderer.textColor);
      g.drawScaledRoundRect(GameState.rightEdge - Font.outlineFont.getStringWidth(title) / numbers[1] - numbers[18], originY + numbers[19], Font.outlineFont.getStringWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
      Font.outlineFont.drawText(g, title, GameState.rightEdge, originY + numbers[18], numbers[1]);
      // The array holds numbers[22] slots, and three of them are filled. A label index outside the
      // array uses fallbackText instead.
      String[] options = new String[numbers[22]];
      options[numbers[2]] = firstOption;
      options[numbers[6]] = secondOption;
      options[numbers[1]] = thirdOption;
      int[] optionIndices = new int[numbers[6]];
      optionIndices[numbers[2]] = numbers[2];
      int rowY = originY + numbers[23];

      for(int row = numbers[2]; row < optionIndices.length; ++row) {
         String label = optionIndices[numbers[2]] < 0 || optionIndices[numbers[2]] >= options.length?fallbackText:options[optionIndices[numbers[2]]];
         g.setColor(HudRenderer.borderWidth);
         g.setScaledClip(originX + numbers[15], rowY, width - numbers[24], numbers[25]);
         g.setColor(numbers[26]);
         g.fillScaledRect(originX + numbers[15], rowY, width - numbers[24], numbers[25]);
         // The highlight fill is drawn over the base row fill, so the selected row keeps the
         // highlight color.
         if(selectedIndex == 0) {
            g.setColor(HudRenderer.textColor);
            g.setScaledClip(originX + numbers[15], rowY, width - numbers[24], numbers[25]);
            g.setColor(numbers[27]);
            g.fillScaledRect(originX + numbers[15], rowY, width - numbers[24], numbers[25]);
         }

         Font.largeFont.drawText(g, label, originX + width / numbers[1], rowY + numbers[28], numbers[1]);
      }

      super.paint(g);
      // Soft keys are drawn last, after super.paint, so they sit on top of the panel.
      HudRenderer.drawItemSlots(g, tertiaryTarget, primaryTarget, secondaryTarget);
   }

   // Decodes an obfuscated string; yields empty text when the checksum does not match.
   private static String decodeString148(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // The byte transform and checksum are identical to the other decoders in this package, so
         // shared inputs decode the same way.
         decoded[index] = (byte)((data[index] & 255 ^ index * '\r' & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         checksum = checksum * 31 + (decoded[index] & 255) & '\uffff';
      }

      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Packs every four chars of the decoded text into one int.
   private static void initNumbers() {
      String source = encodedNumbers;
      int count = source.length() / 4;
      numbers = new int[count];

      for(int index = 0; index < count; ++index) {
         // Text length divided by 4 gives the int count. For example, 12 chars give 3 ints, with
         // the first char in the top bits.
         numbers[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
   static {
      sprite1Name = decodeString148(new byte[] {});
   
      sprite2Name = decodeString148(new byte[] {});
   
      byte[] titleData = new byte[21];
      titleData[0] = -127;
      titleData[1] = -30;
      titleData[2] = 108;
      titleData[3] = -42;
      titleData[4] = -14;
      titleData[5] = -53;
      titleData[6] = -57;
      titleData[7] = 82;
      titleData[8] = -62;
      titleData[9] = 1;
      titleData[10] = 98;
      titleData[11] = -109;
      titleData[12] = 11;
      titleData[13] = 112;
      titleData[15] = 103;
      titleData[16] = -40;
      titleData[17] = -17;
      titleData[18] = 47;
      titleData[19] = 85;
      titleData[20] = -68;
      titleText = decodeString148(titleData);
   
      firstOption = decodeString148(new byte[] {});
   
      secondOption = decodeString148(new byte[] {});
   
      thirdOption = decodeString148(new byte[] {});
      fallbackText = decodeString148(new byte[] {});
      recordKey = decodeString148(new byte[] {});
      // encodedNumbers must be assigned before initNumbers runs, because initNumbers reads it and
      // the instance field selectedIndex depends on the result.
      encodedNumbers = decodeString148(new byte[] {});
      initNumbers();
   }

}
