/*
 * Shows a scrollable form of labeled text fields and submits what is typed into them. The
 * constructor lays out one TextInputField per label inside a centred panel. On each frame, reset
 * advances the World tick count, updates the fields and syncs the selection with the
 * ScrollController; checkKeys moves the selection by key or pointer and grants editing to the
 * selected field; handleInput feeds keys to the fields that are editing; render draws the panel,
 * labels and fields. When onEvent receives event 1, it sends seven field texts through
 * PacketSender and runs the World transition. The static block must decode the strings before it
 * packs constants from them.
 */
package game11;

public final class MenuScreen3 extends GameScreen implements EventListener {
   /**
    * Sized from a packed constant when the screen is built; the static block has already filled
    * constants before any instance exists.
    */
   private TextInputField[] items = new TextInputField[constants[0]];
   private int itemSpacing;
   private String[] itemNames;
   private static String encodedText1;
   private int panelWidth;
   private static String encodedText2;
   private String[] itemHints;
   private static String encodedText3;
   /**
    * Scroll state for the list; render reconfigures it on every frame and reset queries it on
    * every frame.
    */
   public ScrollController menu;
   private static int[] constants;
   private static String encodedText4;
   /**
    * Index of the selected row; it can equal itemNames.length, one past the last label, and then
    * checkKeys gives editing to no field.
    */
   private int selectedIndex;
   private int itemX;
   private int panelY;
   private int panelHeight;
   private static String encodedText8;
   public static MenuScreen3 instance;
   private int panelX;
   private static String encodedText5;
   private static String encodedText6;
   private static String encodedText7;
   private static int guard;
   private static String encodedText9;

   public MenuScreen3() {
      String[] names = new String[constants[1]];
      names[constants[2]] = encodedText7;
      names[constants[3]] = encodedText4;
      names[constants[4]] = encodedText3;
      names[constants[5]] = encodedText5;
      names[constants[6]] = encodedText6;
      names[constants[7]] = encodedText1;
      names[constants[8]] = encodedText2;
      names[constants[0]] = encodedText9;
      this.itemNames = names;
      String[] hints = new String[constants[1]];
      hints[constants[2]] = "";
      hints[constants[3]] = "";
      hints[constants[4]] = "";
      hints[constants[5]] = "";
      hints[constants[6]] = "";
      hints[constants[7]] = "";
      hints[constants[8]] = "";
      hints[constants[0]] = "";
      this.itemHints = hints;
      this.menu = new ScrollController();
      instance = this;
      // Panel geometry is computed once from the screen size during construction, so a later
      // change in size does not move it.
      this.panelX = GameCanvas.halfWidth - constants[9];
      this.panelY = constants[10];
      this.panelWidth = constants[11];
      this.panelHeight = GameCanvas.screenHeight - constants[12];
      this.itemSpacing = this.panelWidth - constants[12];
      // The field x position sits left of the screen centre by the field width divided by a packed
      // constant.
      this.itemX = GameCanvas.halfWidth - this.itemSpacing / constants[4];

      for(int i = constants[2]; i < this.items.length; ++i) {
         this.items[i] = new TextInputField();
         this.items[i].label = this.itemNames[i];
         this.items[i].posX = this.itemX;
         // Field rows use the same spacing as the labels in render and the cell size given to the
         // scroller, so field i lines up with label i.
         this.items[i].posY = (i + constants[3]) * constants[13];
         this.items[i].width = this.itemSpacing;
         this.items[i].height = GameScreen.baseX + constants[4];
         this.items[i].editing = constants[2] != 0;
         this.items[i].setInputMode(constants[5]);
         this.items[i].setText(this.itemHints[i]);
         // The first field replaces the shared editing default with its own constant, so it can
         // start out as the active field.
         if (i == 0) {
            this.items[i].editing = constants[3] != 0;
         }
      }

      this.centerItem = new Button(StringTable.formTitle, this, constants[3], null);
   }

   @Override
   public final void enter() {
      if (guard != guard) {
         int guardValue = guard;
      }

      super.enter();
      // Resetting the scroller on every entry returns the list to its starting position.
      this.menu.reset();
   }

   @Override
   public final void handleInput(int key) {
      if (guard != guard) {
         int guardValue = guard;
      }

      super.handleInput(key);

      // After the base screen has handled a key, the key goes to each field whose editing flag is
      // set.
      for(int j = constants[2]; j < this.items.length; ++j) {
         if (this.items[j].editing) {
            this.items[j].handleKey(key);
         }
      }

   }

   // Each group of four chars is packed into one int.
   private static void loadConstants() {
      if (guard != guard) {
         int guardValue = guard;
      }

      // Reads encodedText8, which initEncodedStrings decodes last, so initEncodedStrings must run
      // before this method.
      String text = encodedText8;
      int count = text.length() / 4;
      constants = new int[count];

      for(int j = 0; j < count; ++j) {
         constants[j] = text.charAt(j * 4) << 24 | text.charAt(j * 4 + 1) << 16 | text.charAt(j * 4 + 2) << 8 | text.charAt(j * 4 + 3);
      }

   }

   // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
   private static String decodeString(byte[] bytes) {
      if (guard != guard) {
         int guardValue = guard;
      }

      // The two trailing bytes are excluded from the text and kept for the checksum comparison
      // further down.
      int len = bytes.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = new byte[]{};

      for(int j = 0; j < len; ++j) {
         decoded[j] = (byte)(((bytes[j] & 255) ^ j * 13 & 255 ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
      }

      int hash = 0;

      // Runs the same 31-multiplier, 16-bit hash as in IdleWatchdog; the stored value is read
      // big-endian from the two trailing bytes.
      for(int k = 0; k < len; ++k) {
         hash = hash * 31 + (decoded[k] & 255) & '\uffff';
      }

      if (hash != ((bytes[len] & 255) << 8 | bytes[len + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncodedStrings() {
      if (guard != guard) {
         int guardValue = guard;
      }

      // Each label string and the constant text are decoded once when the class loads; the
      // constructor later places the labels into the names array.
      encodedText7 = decodeString(new byte[]{});
      byte[] encodedBytes4 = new byte[24];
      encodedBytes4[0] = 125;
      encodedBytes4[1] = 46;
      encodedBytes4[2] = 85;
      encodedBytes4[3] = -65;
      encodedBytes4[4] = -86;
      encodedBytes4[5] = -6;
      encodedBytes4[6] = 111;
      encodedBytes4[8] = -99;
      encodedBytes4[9] = -125;
      encodedBytes4[10] = 75;
      encodedBytes4[11] = 121;
      encodedBytes4[12] = 17;
      encodedBytes4[13] = 94;
      encodedBytes4[14] = 50;
      encodedBytes4[15] = 54;
      encodedBytes4[16] = -52;
      encodedBytes4[17] = 71;
      encodedBytes4[18] = -11;
      encodedBytes4[19] = 38;
      encodedBytes4[20] = -105;
      encodedBytes4[21] = -107;
      encodedBytes4[22] = -110;
      encodedBytes4[23] = -104;
      encodedText4 = decodeString(encodedBytes4);
      encodedText3 = decodeString(new byte[]{});
      encodedText5 = decodeString(new byte[]{});
      encodedText6 = decodeString(new byte[]{});
      encodedText1 = decodeString(new byte[]{});
      byte[] encodedBytes2 = new byte[67];
      encodedBytes2[0] = 6;
      encodedBytes2[1] = -88;
      encodedBytes2[2] = 77;
      encodedBytes2[3] = -114;
      encodedBytes2[4] = 117;
      encodedBytes2[5] = 97;
      encodedBytes2[6] = 8;
      encodedBytes2[7] = 1;
      encodedBytes2[8] = -125;
      encodedBytes2[9] = 109;
      encodedBytes2[10] = 116;
      encodedBytes2[11] = 64;
      encodedBytes2[12] = 28;
      encodedBytes2[13] = -92;
      encodedBytes2[14] = -106;
      encodedBytes2[15] = -62;
      encodedBytes2[16] = 88;
      encodedBytes2[17] = -95;
      encodedBytes2[18] = -37;
      encodedBytes2[19] = 38;
      encodedBytes2[20] = 73;
      encodedBytes2[21] = 93;
      encodedBytes2[22] = 111;
      encodedBytes2[23] = -87;
      encodedBytes2[24] = -45;
      encodedBytes2[25] = 93;
      encodedBytes2[26] = -72;
      encodedBytes2[27] = -89;
      encodedBytes2[28] = -20;
      encodedBytes2[29] = -101;
      encodedBytes2[30] = -90;
      encodedBytes2[32] = 78;
      encodedBytes2[33] = -96;
      encodedBytes2[34] = 8;
      encodedBytes2[35] = 3;
      encodedBytes2[36] = 93;
      encodedBytes2[37] = -61;
      encodedBytes2[38] = -117;
      encodedBytes2[39] = -24;
      encodedBytes2[40] = -2;
      encodedBytes2[41] = -13;
      encodedBytes2[42] = -10;
      encodedBytes2[43] = 87;
      encodedBytes2[44] = 7;
      encodedBytes2[45] = 87;
      encodedBytes2[46] = 120;
      encodedBytes2[47] = 49;
      encodedBytes2[48] = 87;
      encodedBytes2[49] = -40;
      encodedBytes2[50] = -35;
      encodedBytes2[51] = 26;
      encodedBytes2[52] = -27;
      encodedBytes2[53] = -11;
      encodedBytes2[54] = -107;
      encodedBytes2[55] = 25;
      encodedBytes2[56] = 84;
      encodedBytes2[57] = -15;
      encodedBytes2[58] = 50;
      encodedBytes2[59] = -58;
      encodedBytes2[60] = -49;
      encodedBytes2[61] = 91;
      encodedBytes2[62] = -77;
      encodedBytes2[63] = 104;
      encodedBytes2[64] = 29;
      encodedBytes2[65] = 13;
      encodedBytes2[66] = 49;
      encodedText2 = decodeString(encodedBytes2);
      encodedText9 = decodeString(new byte[]{});
      encodedText8 = decodeString(new byte[]{});
   }

   @Override
   public final void render(ScaledGraphics graphics) {
      if (guard != guard) {
         int guardValue = guard;
      }

      // Clears the whole screen before the shared background and the panel are painted.
      graphics.setColor(constants[2]);
      graphics.fillRect(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
      GameCanvas.paintBackground(graphics);
      MenuRenderer.drawSelectedBox(this.panelX, this.panelY, this.panelWidth, this.panelHeight, graphics);
      BitmapFont.fontFooter.drawString(graphics, StringTable.formTitle, GameCanvas.halfWidth, this.panelY + constants[10], constants[4]);
      // The scroller is reconfigured on every frame with the row count, the row height and a
      // viewport that starts below the title strip, so it follows any change in the label count.
      this.menu.configure(this.itemNames.length, constants[13], this.panelX, this.panelY + constants[15], this.panelWidth, this.panelHeight - constants[15], constants[3] != 0, constants[2]);
      this.menu.applyTransformRect(graphics, this.panelX, this.panelY + constants[15], this.panelWidth, this.panelHeight - constants[15]);

      // Labels are centred on the screen; the row at itemNames.length minus a constant uses the
      // narrow font and the rest use the large font, each raised by a constant above its field's
      // row.
      for(int i = constants[2]; i < this.itemNames.length; ++i) {
         if (i != this.itemNames.length - constants[3]) {
            BitmapFont.fontLarge.drawString(graphics, this.itemNames[i], GameCanvas.halfWidth, (i + constants[3]) * constants[13] - constants[16], constants[4]);
         } else {
            BitmapFont.fontNarrow.drawString(graphics, this.itemNames[i], GameCanvas.halfWidth, (i + constants[3]) * constants[13] - constants[16], constants[4]);
         }
      }

      for(int i = constants[2]; i < this.items.length; ++i) {
         this.items[i].paintContent(graphics);
      }

      // The base screen draws last, so it paints over the list.
      super.render(graphics);
   }

   @Override
   public final void onEvent(int event, Object data) {
      if (guard != guard) {
         int guardValue = guard;
      }

      switch(event) {
      case 1:
         // Reads the fields at seven constant indexes, so items must be long enough for all of
         // them; the send happens before the loaded flag changes and before the transition runs.
         PacketSender.getInstance().sendSevenStrings(this.items[constants[2]].getText(), this.items[constants[3]].getText(), this.items[constants[4]].getText(), this.items[constants[5]].getText(), this.items[constants[6]].getText(), this.items[constants[7]].getText(), this.items[constants[8]].getText());
         GameCanvas.loaded = constants[2] != 0;
         World.getTransition().execute();
      // Case 1 falls into an empty default, so every other event is ignored.
      default:
      }
   }

   @Override
   public final void checkKeys() {
      if (guard != guard) {
         int guardValue = guard;
      }

      // Up and down wrap the selection: going below zero jumps to itemNames.length, and going past
      // that returns to the start index; e.g. with 8 labels, stepping below 0 lands on 8.
      if (GameCanvas.keyDown[constants[4]]) {
         this.selectedIndex -= constants[3];
         if (this.selectedIndex < 0) {
            this.selectedIndex = this.itemNames.length;
         }

         this.menu.scrollTo(this.selectedIndex * this.menu.cellSize);
      } else if (GameCanvas.keyDown[constants[1]]) {
         this.selectedIndex += constants[3];
         if (this.selectedIndex > this.itemNames.length) {
            this.selectedIndex = constants[2];
         }

         this.menu.scrollTo(this.selectedIndex * this.menu.cellSize);
      }

      if (GameCanvas.keyDown[constants[4]] || GameCanvas.keyDown[constants[1]]) {
         GameCanvas.clearKeyStates();

         // Editing is cleared on every field and then granted only to the selected one; this step
         // is skipped when the selection sits past the last field.
         for(int i = constants[2]; i < this.items.length; ++i) {
            this.items[i].editing = constants[2] != 0;
         }

         if (this.selectedIndex < this.items.length) {
            this.items[this.selectedIndex].editing = constants[3] != 0;
         }

         this.menu.scrollTo(this.selectedIndex * this.menu.cellSize);
      }

      // While the pointer is held inside the panel, the last field whose rectangle contains it
      // takes the selection; editing flags are left unchanged.
      if (GameCanvas.isPointerInRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight) && GameCanvas.pointerHeld) {
         for(int i = constants[2]; i < this.items.length; ++i) {
            if (GameCanvas.isPointerInRect(this.items[i].posX, this.items[i].posY, this.items[i].width, this.items[i].height)) {
               this.selectedIndex = i;
            }
         }
      }

      super.checkKeys();
      // Key states are cleared after the base class has seen them, so the same press is not
      // handled twice.
      GameCanvas.clearKeyStates();
   }

   @Override
   public final void reset() {
      if (guard != guard) {
         int guardValue = guard;
      }

      super.reset();
      // Advances the shared World tick counter and wraps it back to a constant once it passes a
      // bound derived from the screen width.
      World.tickCount += constants[3];
      if (World.tickCount > GameCanvas.screenWidth * constants[5] + constants[9]) {
         World.tickCount = constants[9];
      }

      int i;
      // Each field updates on every frame before the scroller is read.
      for(i = constants[2]; i < this.items.length; ++i) {
         this.items[i].update();
      }

      new ScrollResult();
      ScrollResult result;
      // A drag or a click in the scroller moves the selection; the index is narrowed to a byte, so
      // e.g. 200 becomes -56.
      if ((result = this.menu.update()).dragging || result.clicked) {
         this.selectedIndex = (byte)result.index;
      }

      this.menu.animate();
      result.getClass();
      // When the selection equals this constant, editing is turned off on every field.
      if (this.selectedIndex == constants[14]) {
         for(i = constants[2]; i < this.items.length; ++i) {
            this.items[i].editing = constants[2] != 0;
         }
      }

   }

   static {
      // Strings come first because loadConstants parses encodedText8, which initEncodedStrings
      // sets.
      initEncodedStrings();
      loadConstants();
   }
}
