/*
 * A menu screen that draws the world behind a framed box holding a title and option rows, and
 * turns a selection into a stored choice followed by process exit. activate sizes and places the
 * box from the screen dimensions and builds the soft buttons, and tick scrolls the world offset.
 * handleInput maps slot keys and pointer presses to a selection and forwards it to handle, which
 * saves the chosen option id under storeKey. All layout values come from the constants table,
 * which the static block unpacks after the strings it depends on.
 */
package game10;

public final class MainScreen extends GameScreen3 implements Callback
{

   @Override
   public final void activate() {
      do { if(guard != 0) guard = guard; } while(false);
      // World height follows the screen height. When the current stage equals constants[1], the
      // stage becomes constants[2]; otherwise it takes the current Physics.seed, which is replaced
      // further down.
      World.worldHeight = GameState.screenHeight;
      if(GameState.stage == constants[1]) {
         GameState.setStage(constants[2]);
      } else {
         GameState.setStage(Physics.seed);
      }

      super.activate();
      if(World.overlay != null) {
         World.overlay = null;
      }

      // The new seed is the current time in milliseconds modulo 9, so 0 to 8; for example, 1003 ms
      // gives 4. If it equals constants[3] or constants[4], it is forced to constants[5].
      if((Physics.seed = (byte)(int)(System.currentTimeMillis() % 9L)) == constants[3] || Physics.seed == constants[4]) {
         Physics.seed = (byte)constants[5];
      }

      World.setLocked(constants[6] != 0);
      World.scrollOffset = constants[7];
      this.itemWidth = constants[8];
      this.itemHeight = constants[9];
      // A screen whose width equals constants[10] or whose height is at most constants[11] gets
      // the alternate item size from constants[12] and constants[13].
      if(GameState.screenWidth == constants[10] || GameState.screenHeight <= constants[11]) {
         this.itemWidth = constants[12];
         this.itemHeight = constants[13];
      }

      // The origin is the screen size divided by constants[1] minus the final item size divided by
      // constants[1]. Screens no taller than constants[14] also subtract constants[15] from
      // originY.
      this.originX = GameState.screenWidth / constants[1] - this.itemWidth / constants[1];
      this.originY = GameState.screenHeight / constants[1] - this.itemHeight / constants[1];
      if(GameState.screenHeight <= constants[14]) {
         this.originY -= constants[15];
      }

      this.leftTarget = new Button(leftButtonText, GameState.buttonStyle, constants[16], null);
      this.bottomTarget = new Button(bottomButtonText, GameState.buttonStyle, constants[17], null);
      this.selectedIndex = constants[0];
      if(!GameState.ready) {
         this.selectedIndex = constants[2];
      }

   }

   @Override
   public final void handle(int eventId, Object argument) {
      do { if(guard != 0) guard = guard; } while(false);
      switch(eventId) {
      case 1000:
         // The option id list has constants[6] entries with only slot constants[2] set, and
         // selectedIndex is bounds-checked against it before use.
         int[] optionIds = new int[constants[6]];
         optionIds[constants[2]] = constants[2];
         if(this.selectedIndex < 0 || this.selectedIndex >= optionIds.length) {
            break;
         }

         int optionId = optionIds[this.selectedIndex];
         // The pending task is cleared and stored resources deleted before the id is saved under
         // storeKey. The save has to come before System.exit, which does not return.
         GameState.pendingTask = null;
         RMS.deleteAllResInNso();
         RMS.saveInt(storeKey, optionId);
         System.exit(constants[0]);
         break;
      default:
         break;
      }
   }

   @Override
   public final void tick() {
      do { if(guard != 0) guard = guard; } while(false);
      // The offset advances by constants[6] per tick and wraps back to constants[7] once it passes
      // screenWidth * constants[22] + constants[7]; the base tick runs afterwards.
      if((World.scrollOffset += constants[6]) > GameState.screenWidth * constants[22] + constants[7]) {
         World.scrollOffset = constants[7];
      }

      super.tick();
   }

   @Override
   public final void render(ScaledGraphics g) {
      do { if(guard != guard) guard = guard; } while(false);
      g.setColor(constants[2]);
      g.setClip(constants[2], constants[2], GameState.screenWidth, GameState.screenHeight);
      GameState.drawWorld(g);
      MenuRenderer.drawFramedBox(this.originX, this.originY, this.itemWidth, this.itemHeight, g);
      String title = titleText;
      g.setColor(MenuRenderer.cornerSize);
      // The badge is filled, then outlined with the same geometry. Its left edge is centerX minus
      // the title width divided by constants[1], minus constants[18], and its width is the title
      // width plus constants[20].
      g.fillRoundRect(
	GameState.centerX - BitmapFont.FONT_DIGITS.stringWidth(title) / constants[1] - constants[18], 
            this.originY + constants[19], 
            BitmapFont.FONT_DIGITS.stringWidth(title) + constants[20], 
	constants[21], 
	constants[4], 
	constants[4]
	);
      g.setColor(MenuRenderer.colorHighlight);
      g.drawRoundRect(
	GameState.centerX - BitmapFont.FONT_DIGITS.stringWidth(title) / constants[1] - constants[18], 
            this.originY + constants[19], 
            BitmapFont.FONT_DIGITS.stringWidth(title) + constants[20], 
	constants[21], 
	constants[4], 
	constants[4]
	);
      BitmapFont.FONT_DIGITS.drawString(g, title, GameState.centerX, this.originY + constants[18], constants[1]);
      String[] options = new String[constants[22]];
      options[constants[2]] = optionText;
      options[constants[6]] = optionTextTwo;
      options[constants[1]] = optionTextThree;
      int[] optionIds = new int[constants[6]];
      optionIds[constants[2]] = constants[2];
      int rowX = constants[2];
      int rowWidth = constants[2];
      int rowY = this.originY + constants[23];
      int index = constants[2];

      // Each pass draws one row per optionIds entry. The text is options[optionIds[constants[2]]]
      // when that index is in range, else fallbackText. The row is filled with constants[26] and
      // overfilled with constants[27] when selectedIndex is 0.
      while(true) {
         if(index < optionIds.length) {
            String text = fallbackText;
            if(optionIds[constants[2]] >= 0 && optionIds[constants[2]] < options.length) {
               text = options[optionIds[constants[2]]];
            }

            rowX = this.originX + constants[15];
            rowWidth = this.itemWidth - constants[24];
            g.setColor(MenuRenderer.cornerSize);
            g.setClip(rowX, rowY, rowWidth, constants[25]);
            g.setColor(constants[26]);
            g.fillRect(rowX, rowY, rowWidth, constants[25]);
            if(this.selectedIndex == 0) {
               g.setColor(MenuRenderer.colorHighlight);
               g.setClip(rowX, rowY, rowWidth, constants[25]);
               g.setColor(constants[27]);
               g.fillRect(rowX, rowY, rowWidth, constants[25]);
            }

            BitmapFont.FONT_HEADER.drawString(g, text, this.originX + this.itemWidth / constants[1], rowY + constants[28], constants[1]);
            ++index;
            continue;
         }

         // The base screen content and the soft button slots are drawn after the rows, so they
         // appear on top.
         super.render(g);
         MenuRenderer.drawSlots(g, this.leftTarget, this.rightTarget, this.bottomTarget);
         return;
      }
   }

   // Decodes an obfuscated string; the last two bytes carry a 16-bit checksum of the result.
   private static String decodeString(byte[] data) {
      do { if(guard != 0) guard = guard; } while(false);
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
      }

      int checksum = 0;
      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
      }

      if(checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   // Unpacks the constant table: every four chars form one big-endian int.
   private static void initConstants() {
      do { if(guard != 0) guard = guard; } while(false);
      String encoded = encodedConstants;
      constants = new int[encoded.length() / 4];

      for(int i = 0; i < constants.length; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }

   private static void initStrings() {
      do { if(guard != guard) guard = guard; } while(false);
      leftButtonText = decodeString(new byte[]{});
      bottomButtonText = decodeString(new byte[]{});
      byte[] data = new byte[15];
      data[0] = -127;
      data[1] = -30;
      data[2] = 108;
      data[3] = -42;
      data[4] = -14;
      data[5] = -53;
      data[6] = -57;
      data[7] = 82;
      data[8] = -62;
      data[9] = 1;
      data[10] = 98;
      data[11] = -109;
      data[12] = 11;
      data[13] = 112;
      data[14] = 103;
      // The title input is built from a 15-byte head: its first 14 bytes are copied, a zero goes
      // in at index 14, the head's last byte moves to index 15, and five more bytes follow.
      // decodeString treats indices 19 and 20 as the checksum, which leaves 19 payload bytes.
      byte[] head = data;
      data = new byte[21];
      data[0] = head[0];
      data[1] = head[1];
      data[2] = head[2];
      data[3] = head[3];
      data[4] = head[4];
      data[5] = head[5];
      data[6] = head[6];
      data[7] = head[7];
      data[8] = head[8];
      data[9] = head[9];
      data[10] = head[10];
      data[11] = head[11];
      data[12] = head[12];
      data[13] = head[13];
      data[14] = 0;
      data[15] = head[14];
      data[16] = -40;
      data[17] = -17;
      data[18] = 47;
      data[19] = 85;
      data[20] = -68;
      titleText = decodeString(data);
      optionText = decodeString(new byte[]{});
      optionTextTwo = decodeString(new byte[]{});
      optionTextThree = decodeString(new byte[]{});
      fallbackText = decodeString(new byte[]{});
      storeKey = decodeString(new byte[]{});
      encodedConstants = decodeString(new byte[]{});
   }

   @Override
   public final void handleInput() {
      do { if(guard != 0) guard = guard; } while(false);
      int[] optionIds = new int[constants[6]];
      optionIds[constants[2]] = constants[2];
      int optionCount = optionIds.length;
      // Any of the four slot flags at constants[1], [5], [4] and [28] resets the selection to
      // constants[2].
      if(GameState.activeSlots[constants[1]] || GameState.activeSlots[constants[5]] || GameState.activeSlots[constants[4]] || GameState.activeSlots[constants[28]]) {
         int previousIndex = this.selectedIndex;
         this.selectedIndex = constants[2];
      }

      if(GameState.pointerPressed && GameState.pointerInside) {
         int offsetY;
         // Offsets are measured from originY plus constants[29], and only offsets from 0 up to but
         // not including constants[30] count. The quotient offsetY / constants[30] is therefore
         // always 0 before event constants[31] goes to handle.
         if((offsetY = GameState.pointerY - (this.originY + constants[29])) >= 0 && offsetY < constants[30]) {
            this.selectedIndex = offsetY / constants[30];
            this.handle(constants[31], null);
         }
      }

      super.handleInput();
   }

   /**
    * Reads constants at construction, after the static block has filled the table.
    */
   private int selectedIndex = constants[0];
   private int itemWidth;
   private int itemHeight;
   private int originX;
   private int originY;
   private static String leftButtonText;
   private static String bottomButtonText;
   private static String titleText;
   private static String optionText;
   private static String optionTextTwo;
   private static String optionTextThree;
   private static String fallbackText;
   private static String storeKey;
   private static int[] constants;
   private static String encodedConstants;
   private static int guard;

   static {
      // Strings are decoded first, because initConstants unpacks encodedConstants, which
      // initStrings sets.
      initStrings();
      initConstants();
   }
}
