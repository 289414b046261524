/*
 * A menu screen that draws a titled box with a list of rows, handles pointer and key input, and on
 * confirmation stores the chosen value and ends the process. enter() must run before paint and
 * handleInput, because it sets the box size and origin, the buttons and the selection that they
 * read. handleInput turns a pointer press inside the row band into a selection and then calls
 * handle, where id 1000 maps the selection through an index array, clears the session and
 * resources, writes the choice under storeKey and calls System.exit. onShow advances the shared
 * World scroll offset each time and wraps it. All tuning values come from the static constants
 * table, which is built from a decoded string.
 */
package unnamed;

public final class MenuScreen2 extends PaintableScreen implements Handler2 {
   private static int opaqueSentinel;
   /**
    * The static initializer has filled constants before any instance is created, so reading it
    * here works. enter() resets this value again.
    */
   private int selectedIndex = constants[0];
   /**
    * itemWidth, itemHeight, originX and originY are set only in enter() and are read by paint and
    * handleInput.
    */
   private int itemWidth;
   private int itemHeight;
   private int originX;
   private int originY;
   private static String leftButtonLabel;
   private static String rightButtonLabel;
   private static String secondLabel;
   private static String firstLabel;
   private static String thirdLabel;
   private static String fallbackLabel;
   private static String titleText;
   private static String constantsSource;
   private static int[] constants;
   private static String storeKey;

   static {
      // initConstants packs constantsSource, which initStrings decodes, so this order is required.
      initStrings();
      initConstants();
   }

   @Override
   public final void paint(ScaledGraphics graphics) {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      graphics.setColor(constants[2]);
      // The clip is widened to the full Clock.width by Clock.height area before the background is
      // drawn, which undoes any row clip left over from a previous paint.
      graphics.setClip(constants[2], constants[2], Clock.width, Clock.height);
      Clock.drawBackground(graphics);
      UiDrawer.drawBox(this.originX, this.originY, this.itemWidth, this.itemHeight, graphics);
      String title = titleText;
      graphics.setColor(UiDrawer.panelX);
      // Title plate: x = Clock.rightX - textWidth / constants[1] - constants[18], y = originY +
      // constants[19], width = textWidth + constants[20], height = constants[21], corner arcs =
      // constants[4].
      graphics.fillRoundRect(
              Clock.rightX - Fonts.FontMetrics.measureText(title) / constants[1] - constants[18],
              this.originY + constants[19],
              Fonts.FontMetrics.measureText(title) + constants[20],
              constants[21],
              constants[4],
              constants[4]
      );
      graphics.setColor(UiDrawer.normalColor);
      // Same rectangle as the fill above, outlined in normalColor so the border sits on top of the
      // fill.
      graphics.drawRoundRect(
              Clock.rightX - Fonts.FontMetrics.measureText(title) / constants[1] - constants[18],
              this.originY + constants[19],
              Fonts.FontMetrics.measureText(title) + constants[20],
              constants[21],
              constants[4],
              constants[4]
      );
      Fonts.FontMetrics.drawText(graphics, title, Clock.rightX, this.originY + constants[18], constants[1]);
      // labels has constants[22] slots with three named entries, and indices has constants[6]
      // entries of which only slot constants[2] is set.
      String[] labels = new String[constants[22]];
      labels[constants[2]] = firstLabel;
      labels[constants[6]] = secondLabel;
      labels[constants[1]] = thirdLabel;
      String[] labelNames = labels;
      int[] indices = new int[constants[6]];
      indices[constants[2]] = constants[2];

      int[] labelIds = indices;
      int y = this.originY + constants[23];

      for (int i = constants[2]; i < labelIds.length; i++) {
         // An index outside labelNames falls back to fallbackLabel instead of throwing.
         String label = labelIds[constants[2]] >= 0 && labelIds[constants[2]] < labelNames.length
            ? labelNames[labelIds[constants[2]]]
            : fallbackLabel;
         graphics.setColor(UiDrawer.panelX);
         graphics.setClip(
                 this.originX + constants[15], y, this.itemWidth - constants[24], constants[25]
         );
         graphics.setColor(constants[26]);
         // Each row is clipped and then filled with constants[26] over the box width minus
         // constants[24], inset by constants[15].
         graphics.fillRect(
                 this.originX + constants[15], y, this.itemWidth - constants[24], constants[25]
         );
         // The highlight fill with constants[27] is drawn only when selectedIndex is 0.
         if (this.selectedIndex == 0) {
            graphics.setColor(UiDrawer.normalColor);
            graphics.setClip(
                    this.originX + constants[15], y, this.itemWidth - constants[24], constants[25]
            );
            graphics.setColor(constants[27]);
            graphics.fillRect(
                    this.originX + constants[15], y, this.itemWidth - constants[24], constants[25]
            );
         }

         // The label is centred at originX + itemWidth / constants[1], constants[28] below the row
         // top.
         Fonts.BitmapFont.drawText(
                 graphics, label, this.originX + this.itemWidth / constants[1], y + constants[28], constants[1]
         );
      }

      super.paint(graphics);
      // leftTarget, downTarget and rightTarget are inherited fields, and enter() sets only the
      // left and right ones.
      UiDrawer.drawItemIcons(graphics, this.leftTarget, this.downTarget, this.rightTarget);
   }

   // Decodes an obfuscated string; returns "" when the trailing 16-bit checksum does not match
   private static String decodeString(byte[] encoded) {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      int payloadLength = encoded.length - 2;
      byte[] payload = new byte[payloadLength];
      byte[] key = new byte[]{};

      for (int index = 0; index < payloadLength; index++) {
         payload[index] = (byte)(
                 (encoded[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                         - (key[index & 15] & 255)
                 & 255
         );
      }

      int hash = 0;

      for (int j = 0; j < payloadLength; j++) {
         hash = hash * 31 + (payload[j] & 255) & 65535;
      }

      // The 16-bit rolling hash of the decoded bytes must equal the trailing two bytes, otherwise
      // "" is returned.
      if (hash != ((encoded[payloadLength] & 255) << 8 | encoded[payloadLength + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(payload, 0, payloadLength, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   // Every four chars of the source string form one int constant
   private static void initConstants() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      String source = constantsSource;
      int count = source.length() / 4;
      constants = new int[count];

      for (int idx = 0; idx < count; idx++) {
         // Packs four chars into one int with shifts of 24, 16, 8 and 0.
         constants[idx] = source.charAt(idx * 4) << 24
                 | source.charAt(idx * 4 + 1) << 16
                 | source.charAt(idx * 4 + 2) << 8
                 | source.charAt(idx * 4 + 3);
      }
   }

   @Override
   public final void enter() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      World.viewHeight = Clock.height;
      // A screen mode equal to constants[1] switches to mode constants[2]. Any other mode is set
      // from the current Config2.seed before that seed is replaced below.
      if (Clock.screenMode == constants[1]) {
         Clock.setMode(constants[2]);
      } else {
         Clock.setMode(Config2.seed);
      }

      super.enter();
      if (World.overlay != null) {
         World.overlay = null;
      }

      // Current time modulo 9 gives a seed from 0 to 8, for example 1234 ms gives 1. Seeds equal
      // to constants[3] or constants[4] are replaced by constants[5].
      Config2.seed = (byte)(System.currentTimeMillis() % 9L);
      if (Config2.seed == constants[3] || Config2.seed == constants[4]) {
         Config2.seed = (byte)constants[5];
      }

      World.setScrolling(constants[6] != 0);
      World.scrollOffset = constants[7];
      this.itemWidth = constants[8];
      this.itemHeight = constants[9];

      // A screen width equal to constants[10] or a height of at most constants[11] switches to the
      // smaller box size.
      if (Clock.width == constants[10] || Clock.height <= constants[11]) {
         this.itemWidth = constants[12];
         this.itemHeight = constants[13];
      }

      // The box is centred by dividing the screen size and the box size separately by
      // constants[1], and each quotient is truncated on its own.
      this.originX = Clock.width / constants[1] - this.itemWidth / constants[1];
      this.originY = Clock.height / constants[1] - this.itemHeight / constants[1];
      // Short screens, with a height of at most constants[14], raise the box by constants[15].
      if (Clock.height <= constants[14]) {
         this.originY -= constants[15];
      }

      this.leftTarget = new Button(leftButtonLabel, Clock.assets, constants[16], null);
      this.rightTarget = new Button(rightButtonLabel, Clock.assets, constants[17], null);
      this.selectedIndex = constants[0];
      if (!Clock.ready) {
         // When Clock.ready is false, the selection reset to constants[0] is overridden with
         // constants[2].
         this.selectedIndex = constants[2];
      }
   }

   @Override
   public final void handle(int id, Object data) {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      switch (id) {
         case 1000:
            int[] indices = new int[constants[6]];
            indices[constants[2]] = constants[2];

            int[] mappedIndices = indices;
            // An out-of-range selection makes this event do nothing. Otherwise the mapped value is
            // written under storeKey after the session is dropped and stored resources are
            // deleted, and then the process exits with status constants[0].
            if (this.selectedIndex >= 0 && this.selectedIndex < mappedIndices.length) {
               int choice = mappedIndices[this.selectedIndex];
               Clock.session = null;
               RMS.deleteAllResInNso();
               RMS.writeStore(storeKey, choice);
               System.exit(constants[0]);
            }
         default:
      }
   }

   private static void initStrings() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      leftButtonLabel = decodeString(new byte[]{});
      rightButtonLabel = decodeString(new byte[]{});
      titleText = decodeString(
              new byte[]{
                      -127, -30, 108, -42, -14, -53, -57, 82, -62, 1, 98, -109, 11, 112, 0, 103, -40, -17, 47, 85, -68
              }
      );
      firstLabel = decodeString(new byte[]{});
      secondLabel = decodeString(new byte[]{});
      thirdLabel = decodeString(new byte[]{});
      fallbackLabel = decodeString(new byte[]{});
      storeKey = decodeString(new byte[]{});
      constantsSource = decodeString(new byte[]{});
   }

   @Override
   public final void onShow() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      // Each show advances the scroll by constants[6]. Once it exceeds Clock.width * constants[22]
      // + constants[7], it wraps back to constants[7].
      World.scrollOffset = World.scrollOffset + constants[6];
      if (World.scrollOffset > Clock.width * constants[22] + constants[7]) {
         World.scrollOffset = constants[7];
      }

      super.onShow();
   }

   @Override
   public final void handleInput() {
      if (opaqueSentinel != opaqueSentinel) {
         int sentinel = opaqueSentinel;
      }

      int[] indices = new int[constants[6]];
      indices[constants[2]] = constants[2];

      int optionCount = indices.length;
      // Any of these four Clock flags resets the selection to constants[2].
      if (Clock.flags[constants[1]]
              || Clock.flags[constants[5]]
              || Clock.flags[constants[4]]
              || Clock.flags[constants[28]]) {
         int savedIndex = this.selectedIndex;
         this.selectedIndex = constants[2];
      }

      if (Clock.pointerDown && Clock.pointerValid) {
         int pos = Clock.pointerY - (this.originY + constants[29]);
         // Because pos is at least 0 and below constants[30], pos / constants[30] is always 0, so
         // a press in this band selects the first row and then dispatches event constants[31].
         if (pos >= 0 && pos < constants[30]) {
            this.selectedIndex = pos / constants[30];
            this.handle(constants[31], null);
         }
      }

      // The superclass input handling runs after this screen's own selection and dispatch.
      super.handleInput();
   }
}
