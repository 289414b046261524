/*
 * Runs a full-screen menu that draws a boxed panel with a title plate and one label row, and on
 * confirming that row wipes stored data, saves the chosen slot and ends the process. activate()
 * must run before draw() or updateTurn(), since it sets the panel size, the origin and the buttons
 * that both read. updateTurn() turns key and pointer input into a selection and then calls
 * handleCommand(). All layout values come from the static numbers table, which the static
 * initializer unpacks from constantsSource after initStrings() has filled it.
 */
package game2;

public final class MainMenuScreen extends GameScreen4
   implements Listener
{
   private int    itemWidth;
   private int    itemHeight;
   private int    originX;         
   private int    originY;
   /**
    * Read when an instance is built, after the static initializer has filled numbers; activate()
    * sets it again.
    */
   private int    selectedIndex5 = numbers[0]; 
   private static String backgroundName;   
   private static String cursorName;   
   private static String titleText;      
   private static String firstLabel;         
   private static String secondLabel;         
   private static String thirdLabel;         
   private static String emptyLabel;
   private static String storeKey;
   /**
    * Integer table used for every layout size, colour, key index and command code in this class,
    * indexed by position only.
    */
   private static int[] numbers;
   private static String constantsSource;
   private static int guard;

   /**
    * Paints the background, then the panel box and the title plate, then the label row, and last
    * the base-class layer and the three slot buttons, so each later layer is drawn over the
    * earlier ones.
    */
   @Override
   public final void draw(ScaledGraphics graphics)
   {
	if (guard != guard) return;
      graphics.setColor(numbers[2]);
      graphics.setClip(numbers[2], numbers[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
      GameCanvas.paintBackground(graphics);
      ScreenRenderer.drawBox(originX, originY, itemWidth, itemHeight, graphics);
      {
         String title = titleText;
         graphics.setColor(ScreenRenderer.baseX);
         // The plate's x is centerX minus the title width over numbers[1], minus numbers[18], so
         // it widens with the text; its width is that text width plus numbers[20].
         graphics.fillRoundRect(GameCanvas.centerX - BitmapFont.fontO.measureWidth(title) / numbers[1] - numbers[18], originY + numbers[19], BitmapFont.fontO.measureWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
         graphics.setColor(ScreenRenderer.shadowColor);
         graphics.drawRoundRect(GameCanvas.centerX - BitmapFont.fontO.measureWidth(title) / numbers[1] - numbers[18], originY + numbers[19], BitmapFont.fontO.measureWidth(title) + numbers[20], numbers[21], numbers[4], numbers[4]);
         BitmapFont.fontO.drawText(graphics, title, GameCanvas.centerX, originY + numbers[18], numbers[1]);
      }
      {
         String[] labels = new String[numbers[22]];
         labels[numbers[2]] = firstLabel;
         labels[numbers[6]] = secondLabel;
         labels[numbers[1]] = thirdLabel;
         String[] labelList = labels;
         int[] indices = new int[numbers[6]];
         indices[numbers[2]] = numbers[2];
         int[] indexList = indices;
         int rowY = originY + numbers[23];
         for (int row = numbers[2]; row < indexList.length; row++)
         {
            // An index outside the label array shows emptyLabel instead of throwing.
            String label = (indexList[numbers[2]] >= 0 && indexList[numbers[2]] < labelList.length) ? labelList[indexList[numbers[2]]] : emptyLabel;
            graphics.setColor(ScreenRenderer.baseX);
            graphics.setClip(originX + numbers[15], rowY, itemWidth - numbers[24], numbers[25]);
            graphics.setColor(numbers[26]);
            graphics.fillRect(originX + numbers[15], rowY, itemWidth - numbers[24], numbers[25]);
            // The highlight fill is painted over the plain row fill only while selectedIndex5 is
            // 0.
            if (selectedIndex5 == 0)
            {
               graphics.setColor(ScreenRenderer.shadowColor);
               graphics.setClip(originX + numbers[15], rowY, itemWidth - numbers[24], numbers[25]);
               graphics.setColor(numbers[27]);
               graphics.fillRect(originX + numbers[15], rowY, itemWidth - numbers[24], numbers[25]);
            }
            BitmapFont.fontF.drawText(graphics, label, originX + itemWidth / numbers[1], rowY + numbers[28], numbers[1]);
         }
      }
      super.draw(graphics);
      ScreenRenderer.drawSlots(graphics, opponent, fighter, partner);
   }
   /**
    * Resets the screen each time it is shown: it picks the stage, re-rolls Player.tickOffset,
    * sizes and places the panel, builds the two buttons and sets the starting selection.
    */
   @Override
   public final void activate()
   {
	if (guard != guard) return;
      World.screenHeight = GameCanvas.screenHeight;
      if (GameCanvas.stage == numbers[1])
      {
         GameCanvas.setStage(numbers[2]);
      }
      else
      {
         // The stage comes from the tickOffset of the previous activation, because the new value
         // is only rolled below.
         GameCanvas.setStage(Player.tickOffset);
      }
      super.activate();
      if (World.pending != null)
      {
         World.pending = null;
      }
      // currentTimeMillis is non-negative, so the remainder is 0 to 8; two of those values are
      // replaced by numbers[5].
      Player.tickOffset = (byte) (System.currentTimeMillis() % 9L);
      if (Player.tickOffset == numbers[3] || Player.tickOffset == numbers[4])
      {
         Player.tickOffset = (byte) numbers[5];
      }
      World.setFlag(numbers[6] != 0);
      World.scrollOffset = numbers[7];
      itemWidth = numbers[8];
      itemHeight = numbers[9];
      // Screens that match numbers[10] in width or are no taller than numbers[11] use the
      // alternate panel size.
      if (GameCanvas.screenWidth == numbers[10] || GameCanvas.screenHeight <= numbers[11])
      {
         itemWidth = numbers[12];
         itemHeight = numbers[13];
      }

      originX = GameCanvas.screenWidth / numbers[1] - itemWidth / numbers[1];
      originY = GameCanvas.screenHeight / numbers[1] - itemHeight / numbers[1];
      if (GameCanvas.screenHeight <= numbers[14])
      {
         originY -= numbers[15];
      }
      opponent = new Button(backgroundName, GameCanvas.instance, numbers[16], null);
      partner = new Button(cursorName, GameCanvas.instance, numbers[17], null);
      selectedIndex5 = numbers[0];
      // While GameCanvas.stopped is false the selection is numbers[2]; otherwise it stays
      // numbers[0].
      if (!GameCanvas.stopped)
      {
         selectedIndex5 = numbers[2];
      }
   }
   @Override
   public final void handleCommand(int command, Object arg)
   {
	if (guard != guard) return;
      switch (command)
      {
         case 1000: 
         {
            int[] indices = new int[numbers[6]];
            indices[numbers[2]] = numbers[2];
            int[] indexList = indices;
            // A selection outside the index list does nothing, so the command is ignored when
            // nothing valid is selected.
            if (selectedIndex5 >= 0 && selectedIndex5 < indexList.length)
            {
               int slot = indexList[selectedIndex5];
               GameCanvas.activeDialog = null;
               // The slot is written after the bulk delete call, and System.exit then ends the
               // process, so nothing after this case runs.
               RMS.deleteAllResInNso();
               RMS.write(storeKey, slot);
               System.exit(numbers[0]);
            }
            break;
         }
      }
   }
   /**
    * initStrings() must come first, because initConstants() reads constantsSource, which
    * initStrings() sets.
    */
   static
   {
      initStrings();
      initConstants();
   }
   private static void initStrings()
   {
	if (guard != guard) return;
      backgroundName = decodeString14(new byte[] { });
      cursorName = decodeString14(new byte[] { });
      titleText = decodeString14(new byte[] { -127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68 });
      firstLabel = decodeString14(new byte[] { });
      secondLabel = decodeString14(new byte[] { });
      thirdLabel = decodeString14(new byte[] { });
      emptyLabel = decodeString14(new byte[] { });
      storeKey = decodeString14(new byte[] { });
      constantsSource = decodeString14(new byte[] { });
   }
   @Override
   public final void onTick()
   {
	if (guard != guard) return;
      // The offset grows by numbers[6] per tick and returns to numbers[7], the same start
      // activate() uses, once it passes screenWidth times numbers[22] plus numbers[7].
      if ((World.scrollOffset += numbers[6]) > GameCanvas.screenWidth * numbers[22] + numbers[7])
      {
         World.scrollOffset = numbers[7];
      }
      super.onTick();
   }
   @Override
   public final void updateTurn()
   {
	if (guard != guard) return;
      int[] indices = new int[numbers[6]];
      indices[numbers[2]] = numbers[2];
      int[] indexList = indices;
      int length = indexList.length;
      // Any one of the four watched keys resets the selection to numbers[2].
      if (GameCanvas.keysDown[numbers[1]] || GameCanvas.keysDown[numbers[5]] || GameCanvas.keysDown[numbers[4]] || GameCanvas.keysDown[numbers[28]])
      {
         int selected = selectedIndex5;
         selectedIndex5 = numbers[2];
      }
      // A pointer hit counts only while both pointerHeld and resetGame are set.
      if (GameCanvas.pointerHeld && GameCanvas.resetGame)
      {
         int offset = GameCanvas.pointerY - (originY + numbers[29]);
         if (offset >= 0 && offset < numbers[30])
         {
            // The range check above keeps offset below numbers[30], so this division always gives
            // 0 and selects the first row.
            selectedIndex5 = offset / numbers[30];
            handleCommand(numbers[31], null);
         }
      }
      super.updateTurn();
   }

   /**
    * The last two bytes hold a big-endian 16-bit checksum; the rest are transformed one by one
    * using the position k, then hashed as h = h*31 + b masked to 16 bits, so decoded bytes {1, 2}
    * give 1 and then 33. A mismatch or an encoding exception returns an empty string.
    */
   private static String decodeString14(byte[] data) {
	if (guard != guard) return null;
		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int k = 0; k < length; k++) {
			decoded[k] = (byte) ((data[k] & 0xFF ^ k * 13 & 0xFF
					^ key[k * 7 + 3 & 0xF] & 0xFF) - (key[k & 0xF] & 0xFF)
					& 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < length; j++) {
			checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF))
			return "";
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

   /**
    * Packs every four chars into one int, first char highest; a 10-char source gives 2 ints and
    * its last 2 chars are ignored.
    */
   private static void initConstants() {
	if (guard != guard) return;
		String source = constantsSource;
		int count = source.length() / 4;
		numbers = new int[count];
		for (int i = 0; i < count; i++)
			numbers[i] = source.charAt(i * 4) << 24
					| source.charAt(i * 4 + 1) << 16
					| source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
	}
}
