/*
 * Runs a slot-choice panel: show() sizes and positions a box and two menu items from the current
 * screen, paint() draws a titled box with one bar per entry of StringTable2.slotOptions, and
 * checkKeys() moves the selection by key or pointer and then calls onResult. A 1000 action wipes
 * stored data and progress, picks a slot and returns to the menu screen. All numeric settings come
 * from lookupTable, which the static initializer builds once from a decoded string. The panel
 * geometry is set only in show(), so show() must run before paint() or checkKeys().
 */
package game17;

public final class GameScreen extends GameScreen3 implements Callback {

   /**
    * Top-left corner of the panel. Set in show() and read by paint() and checkKeys() for drawing
    * and hit testing.
    */
   private int boxX;
   private int boxY;
   private int boxWidth;
   private static int opaqueSeed;
   private static String saveKey;
   private int boxHeight;
   /**
    * Row drawn with the accent colour. It is reset in show() and changed in checkKeys(). This
    * initializer runs per instance, after the static block has filled lookupTable.
    */
   private int selectedRow = lookupTable[0];
   /**
    * Decoded text that initLookupTable() unpacks into integers.
    */
   private static String lookupSource;
   // numeric constants unpacked from lookupSource, four chars per value
   private static int[] lookupTable;

   static {
      // Order matters: initLookupTable() reads lookupSource, so the source must be decoded first.
      initLookupSource();
      initLookupTable();
   }

   @Override
   public final void show() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // The view height follows the current screen height.
      Session.viewHeight = Clock.screenHeight;
      if(Clock.variantMode == lookupTable[1]) {
         Clock.setVariant(lookupTable[2]);
      } else {
         Clock.setVariant(Collision.randomVariant);
      }

      super.show();
      if(Session.pendingData != null) {
         Session.pendingData = null;
      }

      // The variant is taken from the clock modulo 9, so it lies in 0..8 before two specific
      // results are replaced by a third value.
      if((Collision.randomVariant = (byte)((int)(System.currentTimeMillis() % 9L))) == lookupTable[3] || Collision.randomVariant == lookupTable[4]) {
         Collision.randomVariant = (byte)lookupTable[5];
      }

      // A nonzero table entry turns the session on.
      Session.setActive(lookupTable[6] != 0);
      Session.scrollOffset = lookupTable[7];
      this.boxWidth = lookupTable[8];
      this.boxHeight = lookupTable[9];
      // Either a matching width or a short enough screen switches to the alternate box size.
      if(Clock.screenWidth == lookupTable[10] || Clock.screenHeight <= lookupTable[11]) {
         this.boxWidth = lookupTable[12];
         this.boxHeight = lookupTable[13];
      }

      // Screen and box sizes are divided by the same table entry, and the two results are
      // subtracted to place the corner.
      this.boxX = Clock.screenWidth / lookupTable[1] - this.boxWidth / lookupTable[1];
      this.boxY = Clock.screenHeight / lookupTable[1] - this.boxHeight / lookupTable[1];
      if(Clock.screenHeight <= lookupTable[14]) {
         this.boxY -= lookupTable[15];
      }

      // On touch screens the left item has no label. It reports to this screen, while the right
      // item goes to Clock.backHandler.
      this.leftTarget = new MenuItem(Clock.touchScreen?"":StringTable2.okLabel, this, lookupTable[16], null);
      this.rightTarget = new MenuItem(StringTable2.backLabel, Clock.backHandler, lookupTable[17], null);
      this.selectedRow = lookupTable[0];
      // Without a touch screen the initial selection is a different row, so a key user starts with
      // a row highlighted.
      if(!Clock.touchScreen) {
         this.selectedRow = lookupTable[2];
      }

      // Only wide touch screens move the two items to points either side of the horizontal
      // midpoint, on a shared row near the bottom edge.
      if(Clock.touchScreen && Clock.screenWidth >= lookupTable[18]) {
         this.leftTarget.x = Clock.screenWidth / lookupTable[1] - lookupTable[19];
         this.rightTarget.x = Clock.screenWidth / lookupTable[1] + lookupTable[20];
         this.leftTarget.y = this.rightTarget.y = Clock.screenHeight - lookupTable[21];
      }

   }

   /**
    * Persists the index through RMS under saveKey, which is decoded in initLookupSource().
    */
   public static void saveIndex(int index) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      RMS.writeInt(saveKey, index);
   }

   @Override
   public final void onResult(int action, Object data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Only action 1000 is handled, and any other action is ignored. The step order is to drop
      // the saved state, clear storage, reset progress, pick the slot, then show the menu.
      switch(action) {
      case 1000:
         Clock.savedState = null;
         RMS.reset();
         Clock.resetProgress();
         MainMenuScreen.chooseSlot(lookupTable[2]);
         Clock.menuScreen.show();
         break;
      }

   }

   @Override
   public final void onEnter() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // The offset advances each frame. Once it passes screenWidth times a table factor plus the
      // start value, it wraps back to the same start value that show() sets.
      if((Session.scrollOffset = Session.scrollOffset + lookupTable[6]) > Clock.screenWidth * lookupTable[32] + lookupTable[7]) {
         Session.scrollOffset = lookupTable[7];
      }

      super.onEnter();
   }

   private static String decodeString(byte[] data) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // The final two bytes are the checksum, so the payload is everything before them.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int index = 0; index < length; ++index) {
         // Each byte is XORed with index*13 and one key byte, then a second key byte is
         // subtracted, all masked to 0..255.
         decoded[index] = (byte)((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int index = 0; index < length; ++index) {
         // Rolling 16-bit hash: for bytes 65 then 66 it goes 0*31+65=65, then 65*31+66=2081.
         checksum = checksum * 31 + (decoded[index] & 255) & 65535;
      }

      // the last two bytes carry the checksum of the decoded text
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

   @Override
   public final void paint(ScaledGraphics g) {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      g.setColor(lookupTable[2]);
      g.fillRect(lookupTable[2], lookupTable[2], Clock.screenWidth, Clock.screenHeight);
      Clock.paintBackground(g);
      ScreenPainter.drawBox(this.boxX, this.boxY, this.boxWidth, this.boxHeight, g);
      g.setColor(ScreenPainter.lightColor);
      // The title pill is as wide as the measured title plus padding and sits left of centre by
      // half that width plus an offset. The outline below repeats the same rectangle so the border
      // matches the fill.
      g.fillRoundRect(Clock.centerX - BitmapFont.fontSymbol.measureWidth(StringTable2.titleText) / lookupTable[1] - lookupTable[22], this.boxY + lookupTable[23], BitmapFont.fontSymbol.measureWidth(StringTable2.titleText) + lookupTable[24], lookupTable[25], lookupTable[4], lookupTable[4]);
      g.setColor(ScreenPainter.accentColor);
      g.drawRoundRect(Clock.centerX - BitmapFont.fontSymbol.measureWidth(StringTable2.titleText) / lookupTable[1] - lookupTable[22], this.boxY + lookupTable[23], BitmapFont.fontSymbol.measureWidth(StringTable2.titleText) + lookupTable[24], lookupTable[25], lookupTable[4], lookupTable[4]);
      BitmapFont.fontSymbol.drawText(g, StringTable2.titleText, Clock.centerX, this.boxY + lookupTable[22], lookupTable[1]);
      String[] options = StringTable2.slotOptions;
      int top = this.boxY + lookupTable[26];

      // Rows are stacked at a fixed pitch from top. The same pitch is used by checkKeys() to turn
      // a pointer y into a row.
      for(int row = lookupTable[2]; row < options.length; ++row) {
         g.setColor(ScreenPainter.lightColor);
         g.fillRect(this.boxX + lookupTable[15], top + row * lookupTable[19], this.boxWidth - lookupTable[27], lookupTable[28]);
         g.setColor(lookupTable[29]);
         g.drawRect(this.boxX + lookupTable[15], top + row * lookupTable[19], this.boxWidth - lookupTable[27], lookupTable[28]);
         // The selected row is drawn over its plain bar with the accent fill and its own outline
         // colour.
         if(row == this.selectedRow) {
            g.setColor(ScreenPainter.accentColor);
            g.fillRect(this.boxX + lookupTable[15], top + row * lookupTable[19], this.boxWidth - lookupTable[27], lookupTable[28]);
            g.setColor(lookupTable[30]);
            g.drawRect(this.boxX + lookupTable[15], top + row * lookupTable[19], this.boxWidth - lookupTable[27], lookupTable[28]);
         }

         // The label is anchored at a point found by dividing boxWidth by the same table entry
         // used for the title.
         BitmapFont.fontSmall.drawText(g, options[row], this.boxX + this.boxWidth / lookupTable[1], top + row * lookupTable[19] + lookupTable[31], lookupTable[1]);
      }

      super.paint(g);
      ScreenPainter.drawStatusIcons(g, this.centerTarget, this.leftTarget, this.rightTarget);
   }

   @Override
   public final void checkKeys() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      // Any of four key codes toggles the selection: row 0 becomes one table row, and every other
      // row becomes another.
      if(Clock.keyPressed[lookupTable[1]] || Clock.keyPressed[lookupTable[5]] || Clock.keyPressed[lookupTable[4]] || Clock.keyPressed[lookupTable[31]]) {
         this.selectedRow = this.selectedRow == 0?lookupTable[6]:lookupTable[2];
      }

      // Hit test on pointer release inside the list area.
      if(Clock.pointerReleased && Clock.pointerInside(this.boxX + lookupTable[15], this.boxY + lookupTable[33], this.boxWidth - lookupTable[15], lookupTable[34])) {
         if(Clock.pointerHeld) {
            // Integer division by the row pitch gives the row, so a press 1.5 pitches below the
            // list top selects row 1.
            this.selectedRow = (Clock.pointerY - (this.boxY + lookupTable[33])) / lookupTable[19];
         }

         // Passes the same action number given to the left menu item in show().
         this.onResult(lookupTable[16], null);
      }

      super.checkKeys();
      // Keys are cleared after the superclass has seen them, so one press is handled once.
      Clock.clearKeys();
   }

   private static void initLookupSource() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      saveKey = decodeString(new byte[]{});
      byte[] encoded = new byte[]{(byte)-63, (byte)116, (byte)-26, (byte)-39, (byte)115, (byte)-106, (byte)-89, (byte)-65, (byte)84, (byte)-105, (byte)-21, (byte)14, (byte)124, (byte)-21, (byte)54, (byte)-114, (byte)46, (byte)101, (byte)-39, (byte)-77, (byte)14, (byte)7, (byte)-54, (byte)-122, (byte)4, (byte)-89, (byte)59, (byte)-96, (byte)-116, (byte)59, (byte)6, (byte)-31, (byte)94, (byte)21, (byte)-119, (byte)98, (byte)-34, (byte)-9, (byte)58, (byte)26, (byte)-98, (byte)-9, (byte)75, (byte)-84, (byte)26, (byte)122, (byte)-42, (byte)46, (byte)-114, (byte)7, (byte)57, (byte)-42, (byte)-82, (byte)-89, (byte)87, (byte)28, (byte)-28, (byte)7, (byte)-101, (byte)-6, (byte)-20, (byte)91, (byte)-90, (byte)0, (byte)94, (byte)-11, (byte)105, (byte)38, (byte)51, (byte)93, (byte)90, (byte)60, (byte)-108, (byte)93, (byte)-85, (byte)76, (byte)59, (byte)-18, (byte)-114, (byte)78, (byte)-18, (byte)-57, (byte)-41, (byte)-61, (byte)78, (byte)71, (byte)-11, (byte)12, (byte)68, (byte)103, (byte)-5, (byte)65, (byte)76, (byte)-5, (byte)70, (byte)118, (byte)30, (byte)85, (byte)-55, (byte)92, (byte)30, (byte)55, (byte)-6, (byte)-112, (byte)116, (byte)-73, (byte)11, (byte)-107, (byte)-100, (byte)-53, (byte)22, (byte)-60, (byte)78, (byte)5, (byte)-7, (byte)-114, (byte)-18, (byte)-25, (byte)42, (byte)122, (byte)36, (byte)-57, (byte)91, (byte)-48, (byte)-84, (byte)27, (byte)-26, (byte)26, (byte)126, (byte)108, (byte)-32, (byte)47, (byte)-66, (byte)21, (byte)-62, (byte)58, (byte)124, (byte)85, (byte)-77, (byte)-116, (byte)-4, (byte)107, (byte)-82, (byte)14, (byte)-82, (byte)-27, (byte)86, (byte)54, (byte)-114, (byte)-121, (byte)25, (byte)12, (byte)-124, (byte)39, (byte)-59, (byte)72, (byte)-70};
      lookupSource = decodeString(encoded);
   }

   private static void initLookupTable() {
      if(opaqueSeed != opaqueSeed) {
         int seed = opaqueSeed;
      }

      String source = lookupSource;
      // Each value takes four chars, and any leftover chars past a multiple of four are ignored.
      int count = source.length() / 4;
      lookupTable = new int[count];

      for(int index = 0; index < count; ++index) {
         // Chars are packed big-endian, one per byte position: chars 0,0,1,44 give 256+44=300.
         lookupTable[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16 | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
      }

   }
}
