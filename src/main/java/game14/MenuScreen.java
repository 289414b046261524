/*
 * Runs a menu screen drawn as a framed list over a scrolling game backdrop. A static initializer
 * first decodes a byte string and packs it into constantTable. That table then supplies every
 * size, offset, color, key index and item id the instance methods use, so it must be built before
 * any instance exists. activate lays out the box and soft-key items and picks backdrop levels, and
 * onShow advances the scroll before the superclass runs; paint draws backdrop, box, title and
 * rows, while checkActions moves selectedRow from keys or pointer and hands selections to
 * handleEvent, which reinitializes storage and session for id 1000.
 */
package game14;

public final class MenuScreen extends GameScreen3 implements EventHandler {
   private static int unusedFlag;
   static {
      // initKeys must run before initConstants, because initConstants builds constantTable from
      // the initKey string that initKeys fills in.
      initKeys();
      initConstants();
   }
   /**
    * These static fields are declared after the static block but have no initializer, so the
    * values that block assigns are kept; adding an initializer here would overwrite them.
    */
   private static String settingsKey;
   private int cellHeight;
   private static String initKey;
   private int cellWidth;
   private int originY;
   private int originX;
   /**
    * Evaluated when each instance is constructed, after the static block has filled constantTable;
    * activate assigns it again.
    */
   private int selectedRow = constantTable[0];
   private static int[] constantTable;

   @Override
   public final void activate() {
      if (unusedFlag != unusedFlag) { // always false
         int flag = unusedFlag;
      }

      World.viewHeight = GameView.screenHeight;

      // The level is chosen before super.activate; the else branch uses the backdrop picked on the
      // previous activation, because the new pick below happens only after setLevel.
      if (GameView.levelId == constantTable[1]) {
         GameView.setLevel(constantTable[2]);
      } else {
         GameView.setLevel(GameState.backdropLevel);
      }

      super.activate();

      if (World.selection != null) {
         World.selection = null;
      }

      // pseudo-random background level, two values are replaced
      GameState.backdropLevel = (byte) (System.currentTimeMillis() % 9L);
      // currentTimeMillis modulo 9 yields 0 through 8, so a clock ending in 23 gives 5. The two
      // listed values are mapped onto a third, and the result is only used by the next activate.
      if (GameState.backdropLevel == constantTable[3] || GameState.backdropLevel == constantTable[4]) {
         GameState.backdropLevel = (byte) constantTable[5];
      }

      World.setAnimating(constantTable[6] != 0);
      World.scrollX = constantTable[7];

      cellWidth = constantTable[8];
      cellHeight = constantTable[9];
      // A matching screen width or a short screen switches to the alternate box size.
      if (GameView.screenWidth == constantTable[10] || GameView.screenHeight <= constantTable[11]) {
         cellWidth = constantTable[12];
         cellHeight = constantTable[13];
      }
      // Screen size and cell size are each divided by the same entry and subtracted; if that entry
      // held 2, a 240-wide screen and 180-wide box would give originX = 120 - 90 = 30, centering
      // the box.
      originX = GameView.screenWidth / constantTable[1] - cellWidth / constantTable[1];
      originY = GameView.screenHeight / constantTable[1] - cellHeight / constantTable[1];

      // Short screens move the box further up.
      if (GameView.screenHeight <= constantTable[14]) {
         originY -= constantTable[15];
      }

      // On touch devices the right item gets an empty label. Its events, with id
      // constantTable[16], come back to this screen's handleEvent, while the up item's events go
      // to GameView.instance.
      rightItem = new UiElement(GameView.hasTouch ? "" : StringConstants.selectLabel, this, constantTable[16], null);
      upItem = new UiElement(StringConstants.backLabel, GameView.instance, constantTable[17], null);
      // Keyboard devices start on the row given by constantTable[2]; touch devices keep
      // constantTable[0].
      selectedRow = constantTable[0];
      if (!GameView.hasTouch) {
         selectedRow = constantTable[2];
      }

      // On wide touch screens both items share one y near the bottom, placed left and right of the
      // divided screen width.
      if (GameView.hasTouch && GameView.screenWidth >= constantTable[18]) {
         rightItem.x = GameView.screenWidth / constantTable[1] - constantTable[19];
         upItem.x = GameView.screenWidth / constantTable[1] + constantTable[20];
         rightItem.y = upItem.y = GameView.screenHeight - constantTable[21];
      }
   }

   public static void saveSetting(int value) {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      // Writes value to RMS under settingsKey, which the static block sets.
      RMS.putInt(settingsKey, value);
   }

   @Override
   public final void handleEvent(int id, Object data) {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      // Only id 1000 acts: it drops the pending dialog, reinitializes RMS and the session, selects
      // a slot, then calls activate on GameView.menuScreen. Every other id is ignored.
      switch (id) {
         case 1000:
            GameView.pendingDialog = null;
            RMS.init();
            GameView.initSession();
            SaveSlotScreen.chooseSlot(constantTable[2]);
            GameView.menuScreen.activate();
            break;
         default:
            break;
      }
   }

   @Override
   public final void onShow() {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      // Each call moves scrollX by a fixed step and wraps it back to its start value once it
      // passes a multiple of the screen width plus that start, before the superclass's onShow
      // runs.
      if ((World.scrollX += constantTable[6]) > GameView.screenWidth * constantTable[32] + constantTable[7]) {
         World.scrollX = constantTable[7];
      }

      super.onShow();
   }

   private static String decodeString(byte[] encoded) {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      int len = encoded.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for (int j = 0; j < len; j++) {
         // Each byte is XORed with (j * 13) & 0xFF and with one key byte, then has a second key
         // byte subtracted, modulo 256; both key indexes are masked to 0 through 15.
         decoded[j] = (byte) ((encoded[j] & 0xFF ^ (j * 13) & 0xFF ^ key[(j * 7 + 3) & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
      }

      int sum = 0;
      for (int k = 0; k < len; k++) {
         // 16-bit rolling checksum over the decoded bytes: for bytes 1 and 2 the sum is 1, then 1
         // * 31 + 2 = 33.
         sum = sum * 31 + (decoded[k] & 0xFF) & 0xFFFF;
      }

      // The last two encoded bytes hold the expected checksum, high byte first, so 33 matches
      // 0x00, 0x21. A mismatch or a decoding exception yields an empty string.
      if (sum != ((encoded[len] & 0xFF) << 8 | encoded[len + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(decoded, 0, len, "UTF-8");
      } catch (Exception ex) {
         return "";
      }
   }

   @Override
   public final void paint(Painter painter) {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      // Clears the whole screen, then GameView.paint draws the backdrop and the box goes over it.
      painter.setColor(constantTable[2]);
      painter.fillRect(constantTable[2], constantTable[2], GameView.screenWidth, GameView.screenHeight);

      GameView.paint(painter);

      UiPainter.drawBox(originX, originY, cellWidth, cellHeight, painter);
      painter.setColor(UiPainter.iconLeft);
      // The title sits on a rounded plate as wide as the title text plus padding and centered on
      // halfWidth; fill and outline use identical bounds.
      painter.fillRoundRect(GameView.halfWidth - BitmapFont.monoFont.stringWidth(StringConstants.menuTitle) / constantTable[1] - constantTable[22], originY + constantTable[23], BitmapFont.monoFont.stringWidth(StringConstants.menuTitle) + constantTable[24], constantTable[25], constantTable[4], constantTable[4]);
      painter.setColor(UiPainter.colorHighlight);
      painter.drawRoundRect(GameView.halfWidth - BitmapFont.monoFont.stringWidth(StringConstants.menuTitle) / constantTable[1] - constantTable[22], originY + constantTable[23], BitmapFont.monoFont.stringWidth(StringConstants.menuTitle) + constantTable[24], constantTable[25], constantTable[4], constantTable[4]);
      BitmapFont.monoFont.drawString(painter, StringConstants.menuTitle, GameView.halfWidth, originY + constantTable[22], constantTable[1]);

      String[] ss = StringConstants.menuItems;
      int top = originY + constantTable[26];

      // Rows are spaced constantTable[19] apart below top. Each gets a plain cell, the selected
      // one is repainted in the highlight color, and each label is centered in the box.
      for (int row = constantTable[2]; row < ss.length; row++) {

         painter.setColor(UiPainter.iconLeft);
         painter.fillRect(originX + constantTable[15], top + row * constantTable[19], cellWidth - constantTable[27], constantTable[28]);
         painter.setColor(constantTable[29]);
         painter.drawRect(originX + constantTable[15], top + row * constantTable[19], cellWidth - constantTable[27], constantTable[28]);
         if (row == selectedRow) {
            painter.setColor(UiPainter.colorHighlight);
            painter.fillRect(originX + constantTable[15], top + row * constantTable[19], cellWidth - constantTable[27], constantTable[28]);
            painter.setColor(constantTable[30]);
            painter.drawRect(originX + constantTable[15], top + row * constantTable[19], cellWidth - constantTable[27], constantTable[28]);
         }
         BitmapFont.largeFont.drawString(painter, ss[row], originX + cellWidth / constantTable[1], top + row * constantTable[19] + constantTable[31], constantTable[1]);
      }
      // Superclass content and then the soft-key slots are drawn last so they lie over the list.
      super.paint(painter);

      UiPainter.drawSlots(painter, leftItem, rightItem, upItem);
   }

   @Override
   public final void checkActions() {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      // Any of four keys toggles between two rows: row 0 goes to constantTable[6], any other row
      // to constantTable[2].
      if (GameView.keyPressed[constantTable[1]] || GameView.keyPressed[constantTable[5]] || GameView.keyPressed[constantTable[4]] || GameView.keyPressed[constantTable[31]]) {
         selectedRow = (selectedRow == 0 ? constantTable[6] : constantTable[2]);
      }

      // A drag inside the list area triggers a selection. On touch the row is the pointer's offset
      // from the list top divided by the row pitch, so an offset of 45 with a pitch of 20 gives
      // row 2.
      if (GameView.pointerDragged && GameView.isPointerInRectRaw(originX + constantTable[15], originY + constantTable[33], cellWidth - constantTable[15], constantTable[34])) {
         if (GameView.touchActive) {
            selectedRow = (GameView.pointerY - (originY + constantTable[33])) / constantTable[19];
         }
         handleEvent(constantTable[16], null);
      }
      super.checkActions();

      // Runs only after this screen and super.checkActions have both read the key state.
      GameView.resetKeyPressed();
   }

   private static void initKeys() {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      // Fills the two static strings; initKey is the source that initConstants turns into
      // constantTable.
      settingsKey = decodeString(new byte[]{});
      initKey = decodeString(new byte[]{-63, 116, -26, -39, 115, -106, -89, -65, 84, -105, -21, 14,
                                       124, -21, 54, -114, 46, 101, -39, -77, 14, 7, -54, -122, 4, -89, 59, -96, -116, 59, 6,
                                       -31, 94, 21, -119, 98, -34, -9, 58, 26, -98, -9, 75, -84, 26, 122, -42, 46, -114, 7, 57, -42,
                                       -82, -89, 87, 28, -28, 7, -101, -6, -20, 91, -90, 0, 94, -11, 105, 38, 51, 93, 90, 60, -108,
                                       93, -85, 76, 59, -18, -114, 78, -18, -57, -41, -61, 78, 71, -11, 12, 68, 103, -5, 65, 76, -5, 70, 118,
                                       30, 85, -55, 92, 30, 55, -6, -112, 116, -73, 11, -107, -100, -53, 22, -60, 78, 5, -7, -114, -18, -25,
                                       42, 122, 36, -57, 91, -48, -84, 27, -26, 26, 126, 108, -32, 47, -66, 21, -62, 58, 124, 85, -77,
                                       -116, -4, 107, -82, 14, -82, -27, 86, 54, -114, -121, 25, 12, -124, 39, -59, 72, -70});
   }

   // packs every four chars of the decoded string into one int
   private static void initConstants() {
      if (unusedFlag != unusedFlag) {
         int flag = unusedFlag;
      }

      String source = initKey;
      int count = source.length() / 4;
      constantTable = new int[count];
      for (int idx = 0; idx < count; idx++) {
         // Chars are shifted by 24, 16, 8 and 0 bits and OR-ed, so chars 0, 0, 1, 2 give 258. A
         // trailing group shorter than four chars is dropped.
         constantTable[idx] = source.charAt(idx * 4) << 24 | source.charAt(idx * 4 + 1) << 16 | source.charAt(idx * 4 + 2) << 8 | source.charAt(idx * 4 + 3);
      }
   }
}
