/*
 * Shows a row of selectable slots, each drawn from parallel per-slot arrays (labels, hints,
 * values, types and four sprite id arrays) that other code fills before show is called. show logs
 * the current state, resets the tile map and opens SlotScreen when hasItems ends up true.
 * handleInput moves the selection by key or touch, and a touch held on the row arms a countdown
 * that onShow decrements until it calls selectItem. selectItem either reports the chosen label,
 * pauses the game and starts the idle watchdog, or opens SlotScreen when that slot has no label.
 * Every size, index and flag comes from the consts table, which the static initializer builds from
 * decoded strings.
 */
package game18;

public final class SelectMenu extends GameScreen implements ResultHandler {

      /**
       * Filled once by initConstants. The constructor, input handling and drawing all read their
       * sizes, indices and thresholds from here, so it must exist before the first instance is
       * built.
       */
      private static int[] consts;
      private static String selectLogState;
      private static String logDialogPart;
      private static String constantData;
      static {
            // initStrings must run first because it sets constantData, which initConstants reads;
            // in the other order initConstants would call length() on a null field.
            SelectMenu.initStrings();
            SelectMenu.initConstants();
            // Static, so it outlives any one instance. selectItem sets it to the chosen label and
            // show writes it into its log line.
            selectedLabel = "";
      }
      private int itemHeight5;
      private int centerY;
      /**
       * Index of the highlighted slot. Keys wrap it inside the row, touch clamps it, and a touch
       * held outside the row sets it to consts[23]. onShow only fires selectItem while it is not
       * negative.
       */
      public int selected;
      private int gap;
      private int startX;
      private int startY;
      private int itemWidth4;
      private MenuItem backButton;
      public boolean hasItems;
      public static String selectedLabel;
      /**
       * A null entry marks an empty slot. render and selectItem index these parallel arrays
       * directly, so each needs at least consts[7] entries, the row length that render loops over.
       */
      public String[] labels;
      public String[] hints;
      public int[] values;
      public byte[] types;
      public int[] iconIds;
      public int[] headIds;
      public int[] bodyIds;
      public int[] frameIds;
      private int centerOffset;
      /**
       * Countdown armed by a held touch on the row. onShow lowers it once per call and selects
       * when it reaches exactly zero.
       */
      private int delay;
      private static String selectLogStart;
      private static String selectLogLabel;
      private static String fallbackText;
      private static String showLogStart;
      private static String showLogFirstLabel;
      private static String showLogSelected;
      /**
       * Created lazily by getInstance and reused after that.
       */
      private static SelectMenu instance;
      private static int guardValue;

      /**
       * Layout is computed once from the canvas size at construction time, so later changes to the
       * screen size are not picked up by the shared instance.
       */
      public SelectMenu() {
            this.hasItems = SelectMenu.consts[0] != 0;
            this.centerOffset = GameCanvas.screenHeight / SelectMenu.consts[1] - SelectMenu.consts[1];
            this.centerY = GameCanvas.screenHeight / SelectMenu.consts[1] + SelectMenu.consts[1];
            this.itemWidth4 = SelectMenu.consts[2];
            this.itemHeight5 = SelectMenu.consts[3];
            if (GameCanvas.screenWidth < SelectMenu.consts[4]) {
                  this.itemWidth4 = SelectMenu.consts[5];
            }
            this.gap = SelectMenu.consts[6];
            // Subtraction binds tighter than the shift, so the expression is (screenWidth - count
            // * width) >> consts[0], minus consts[8]. For example, a width of 240 with 3 items of
            // 60 and a shift of 1 gives (240 - 180) >> 1 = 30 before the offset. The gap is not
            // part of this centering width.
            this.startX = (GameCanvas.screenWidth - SelectMenu.consts[7] * this.itemWidth4 >> SelectMenu.consts[0]) - SelectMenu.consts[8];
            this.startY = GameCanvas.centerY - (this.itemHeight5 >> SelectMenu.consts[0]) + SelectMenu.consts[9];
            // On touch screens wider than consts[10], larger items and a different gap replace the
            // key layout. startX is recomputed so the row stays centered, and startY drops the
            // extra consts[9] offset.
            if (GameCanvas.pointerEnabled && GameCanvas.screenWidth > SelectMenu.consts[10]) {
                  this.itemWidth4 = SelectMenu.consts[11];
                  this.gap = SelectMenu.consts[12];
                  this.itemHeight5 = SelectMenu.consts[13];
                  this.startX = (GameCanvas.screenWidth - SelectMenu.consts[7] * this.itemWidth4 >> SelectMenu.consts[0]) - SelectMenu.consts[14];
                  this.startY = GameCanvas.centerY - (this.itemHeight5 >> SelectMenu.consts[0]);
                  // Touch screens narrower than consts[15] get a smaller gap and a different left
                  // offset.
                  if (GameCanvas.screenWidth < SelectMenu.consts[15]) {
                        this.gap = SelectMenu.consts[16];
                        this.startX = (GameCanvas.screenWidth - SelectMenu.consts[7] * this.itemWidth4 >> SelectMenu.consts[0]) - SelectMenu.consts[16];
                  }
            }
            this.centerItem = null;
            this.backButton = new MenuItem(StringTable.backLabel, this, SelectMenu.consts[17], null);
            this.leftItem = new MenuItem("", this, SelectMenu.consts[17], null);
            this.rightItem = new MenuItem(StringTable.rightLabel, this, SelectMenu.consts[18], null);
            // Without a pointer, the center soft key is the back button and the left key gets an
            // empty label.
            this.centerItem = this.backButton;
            // With a pointer, the left and center soft keys are removed and only the right one
            // stays.
            if (GameCanvas.pointerEnabled) {
                  this.leftItem = null;
                  this.centerItem = null;
            }
            // On wide touch screens the right key is moved to a fixed spot measured from the
            // horizontal middle and the bottom edge.
            if (GameCanvas.pointerEnabled && GameCanvas.screenWidth >= SelectMenu.consts[15]) {
                  this.rightItem.posX = GameCanvas.screenWidth / SelectMenu.consts[1] + SelectMenu.consts[19];
                  this.rightItem.posY = GameCanvas.screenHeight - SelectMenu.consts[20];
            }
      }

      /**
       * Called when the countdown in onShow expires and for message 1000. It reads
       * labels[selected] without a range check, so selected must already be a valid index.
       */
      private void selectItem() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            // The log line checks selected against the labels length itself. It records the index,
            // the label (or fallbackText), AppSession.started and the active dialog's class name.
            AppSession.log(new StringBuilder(SelectMenu.selectLogStart).append(this.selected)
                        .append(SelectMenu.selectLogLabel)
                        .append(this.selected >= 0 && this.labels != null && this.selected < this.labels.length
                                    ? this.labels[this.selected]
                                    : SelectMenu.fallbackText)
                        .append(SelectMenu.selectLogState).append(AppSession.started)
                        .append(SelectMenu.logDialogPart)
                        .append(GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName()
                                    : SelectMenu.fallbackText)
                        .toString());
            // A labelled slot is committed: the label is kept in selectedLabel, sent through
            // PacketSender, an alert is shown, the paused flag is set from consts[0] and the idle
            // watchdog starts. The method returns there, so SlotScreen is not opened as well.
            if (this.labels[this.selected] != null) {
                  AppSession.stopped = SelectMenu.consts[21] != 0;
                  SelectMenu.selectedLabel = this.labels[this.selected];
                  PacketSender.getInstance().sendLogMessage(this.labels[this.selected]);
                  GameCanvas.showAlert(StringTable.startLabel);
                  GameCanvas.paused = SelectMenu.consts[0] != 0;
                  IdleWatchdog.startWatchdog();
                  return;
            }
            // Reached only when the selected slot has no label.
            SlotScreen.getInstance().show();
      }

      /**
       * Runs the base input handling first. While AppSession.started is true it only clears the
       * canvas flags and cells, so queued input cannot change the selection.
       */
      @Override
      public final void handleInput() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            super.handleInput();
            if (AppSession.started) {
                  GameCanvas.resetFlags();
                  GameCanvas.resetCells();
                  return;
            }
            // consumedFlags[consts[16]] steps forward by consts[0] and wraps to consts[21] once
            // the index reaches the row length consts[7]. consumedFlags[consts[22]] below steps
            // back and wraps to consts[1] when the index drops below zero.
            if (GameCanvas.consumedFlags[SelectMenu.consts[16]]) {
                  this.selected += SelectMenu.consts[0];
                  if (this.selected >= SelectMenu.consts[7]) {
                        this.selected = SelectMenu.consts[21];
                  }
            }
            if (GameCanvas.consumedFlags[SelectMenu.consts[22]]) {
                  this.selected -= SelectMenu.consts[0];
                  if (this.selected < 0) {
                        this.selected = SelectMenu.consts[1];
                  }
            }
            // The hit rectangle spans the row length times the item width plus gap, so the gap
            // after the last item also counts as inside.
            if (GameCanvas.touching
                        && GameCanvas.isTouchIn(this.startX, this.startY,
                                    SelectMenu.consts[7] * (this.itemWidth4 + this.gap), this.itemHeight5)) {
                  // Converts the x position to a slot by dividing by the item pitch. For example,
                  // startX 10, width 40 and gap 5 put a touch at x 100 in slot (100 - 10) / 45 =
                  // 2. The result is then clamped between consts[21] and consts[1].
                  int n = ((GameCanvas.pointerX - this.startX) / (this.itemWidth4 + this.gap));
                  if (n > SelectMenu.consts[1]) {
                        n = SelectMenu.consts[1];
                  }
                  if (n < 0) {
                        n = SelectMenu.consts[21];
                  }
                  this.selected = n;
            }
            // A held touch inside the row arms the countdown with consts[8]. A held touch anywhere
            // else replaces the selection with consts[23].
            if (GameCanvas.touchHeld) {
                  if (GameCanvas.isTouchIn(this.startX, this.startY, SelectMenu.consts[7] * (this.itemWidth4 + this.gap),
                              this.itemHeight5)) {
                        this.delay = SelectMenu.consts[8];
                  } else {
                        this.selected = SelectMenu.consts[23];
                  }
            }
            // Flags and cells are cleared on every path, so each press is handled only once.
            GameCanvas.resetFlags();
            GameCanvas.resetCells();
      }

      /**
       * Moves Game.tickCounter forward and wraps it to consts[24] once it passes screenWidth *
       * consts[7] + consts[24]. It then gives PlaySessionHelper a chance to auto-advance before
       * running the selection countdown.
       */
      @Override
      public final void onShow() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            Game.tickCounter += SelectMenu.consts[0];
            if (Game.tickCounter > GameCanvas.screenWidth * SelectMenu.consts[7] + SelectMenu.consts[24]) {
                  Game.tickCounter = SelectMenu.consts[24];
            }
            PlaySessionHelper.tryAutoAdvance();
            // An active session zeroes the countdown, so a touch made just before the session
            // started does not select later.
            if (AppSession.started) {
                  this.delay = SelectMenu.consts[21];
                  return;
            }
            if (this.delay > 0) {
                  this.delay -= SelectMenu.consts[0];
                  // The test is for exactly zero, so a countdown that was never armed (already
                  // zero) never calls selectItem. A negative selection also cancels the call.
                  if (this.delay == 0
                              && this.selected >= 0) {
                        this.selectItem();
                  }
            }
      }

      // Unpacks the numeric constants, four chars per int.
      private static void initConstants() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            final String s = SelectMenu.constantData;
            // Characters past the last full group of four are ignored. Each group is combined high
            // to low with shifts of 24, 16, 8 and 0.
            final int n = s.length() / 4;
            SelectMenu.consts = new int[n];
            for (int i = 0; i < n; ++i) {
                  SelectMenu.consts[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                              | s.charAt(i * 4 + 3);
            }
      }

      /**
       * Decodes all log fragments, the fallback text and constantData. constantData is only used
       * by initConstants right after this.
       */
      private static void initStrings() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            SelectMenu.selectLogStart = decodeString(new byte[] {});
            SelectMenu.selectLogLabel = decodeString(new byte[] {});
            SelectMenu.fallbackText = decodeString(new byte[] {});
            SelectMenu.selectLogState = decodeString(new byte[] { -34, 0, 71, -56, -91, -83, 104, 49, -85, -106, -80, -68, -88, -52, 2, -88, 25 });
            SelectMenu.logDialogPart = decodeString(new byte[] {});
            SelectMenu.showLogStart = decodeString(new byte[] {});
            SelectMenu.showLogFirstLabel = decodeString(new byte[] {});
            SelectMenu.showLogSelected = decodeString(new byte[] {});
            SelectMenu.constantData = decodeString(new byte[] {});
      }

      /**
       * labels must be set before this call: the log checks it for null, but the loop after
       * super.show reads its length directly.
       */
      @Override
      public final void show() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            // Logs the started flag, the active dialog's class, the first label (or fallbackText
            // when labels is null or empty) and the last selected label in quotes.
            AppSession.log(new StringBuilder(SelectMenu.showLogStart).append(AppSession.started)
                        .append(SelectMenu.logDialogPart)
                        .append(GameCanvas.activeDialog != null ? GameCanvas.activeDialog.getClass().getName()
                                    : SelectMenu.fallbackText)
                        .append(SelectMenu.showLogFirstLabel)
                        .append(this.labels != null && this.labels.length > 0
                                    ? this.labels[SelectMenu.consts[21]]
                                    : SelectMenu.fallbackText)
                        .append(SelectMenu.showLogSelected).append(SelectMenu.selectedLabel)
                        .append("\"").toString());
            // The tile map is reset and System.gc is requested before the base show, freeing
            // memory before the menu's sprites are drawn.
            TileMap.reset();
            System.gc();
            super.show();
            // On the first non-null label, hasItems is set from consts[21] and the scan stops. If
            // no label is set, hasItems keeps the value it had before.
            for (int i = SelectMenu.consts[21]; i < this.labels.length; ++i) {
                  if (this.labels[i] != null) {
                        this.hasItems = SelectMenu.consts[21] != 0;
                        break;
                  }
            }
            if (this.hasItems) {
                  SlotScreen.getInstance().show();
            }
      }

      /**
       * Not synchronized; the first caller builds the instance with the screen size known at that
       * moment.
       */
      public static SelectMenu getInstance() {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            if (SelectMenu.instance == null) {
                  SelectMenu.instance = new SelectMenu();
            }
            return SelectMenu.instance;
      }

      /**
       * Draws the backdrop, then one box per slot, then each labelled slot's sprites and texts.
       * super.render comes last so the base screen's soft keys are drawn on top.
       */
      @Override
      public final void render(final ScaledGraphics g) {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            GameCanvas.renderBackdrop(g);
            // The selected slot gets a highlight box and the others a plain one. A shadow box is
            // then drawn over every slot.
            for (int i = SelectMenu.consts[21]; i < SelectMenu.consts[7]; ++i) {
                  if (this.selected == i) {
                        Renderer2.drawHighlightRect(this.startX + i * (this.itemWidth4 + this.gap), this.startY,
                                    this.itemWidth4, this.itemHeight5, g);
                  } else {
                        Renderer2.drawBox(this.startX + i * (this.itemWidth4 + this.gap), this.startY, this.itemWidth4,
                                    this.itemHeight5, g);
                  }
                  Renderer2.drawShadowBox(this.startX + i * (this.itemWidth4 + this.gap), this.startY, this.itemWidth4,
                              this.itemHeight5, g);
            }
            // Slots with a null label show only their box; the four sprite tables are looked up
            // only for labelled slots.
            for (int i = SelectMenu.consts[21]; i < SelectMenu.consts[7]; ++i) {
                  if (this.labels[i] != null) {
                        // Each slot uses four sprite tables picked from Game.sprites by its id
                        // arrays. Only the frame table can be replaced by a template; the other
                        // three are used as found.
                        RecordTable frameTable = Game.sprites[this.frameIds[i]];
                        final RecordTable iconTable = Game.sprites[this.iconIds[i]];
                        final RecordTable bodyTable = Game.sprites[this.bodyIds[i]];
                        final RecordTable headTable = Game.sprites[this.headIds[i]];
                        // Fall back to the slot template when the frames are missing or not loaded yet.
                        if (frameTable.records != null
                                    && frameTable.records.length >= SelectMenu.consts[25]) {
                              // One null record or one frame that requestFrameIfMissing reports as
                              // not ready is enough to use the slot template for this frame, so a
                              // slot never draws a partly loaded frame set.
                              for (int j = SelectMenu.consts[21]; j < frameTable.records.length; ++j) {
                                    if (frameTable.records[j] == null || !SpriteFrames.requestFrameIfMissing(frameTable.records[j].frameId)) {
                                          Unit.getInstance();
                                          frameTable = Unit.getSlotTemplate(this.types[i]);
                                          break;
                                    }
                              }
                        } else {
                              Unit.getInstance();
                              frameTable = Unit.getSlotTemplate(this.types[i]);
                        }
                        // Horizontal middle of slot i. It is the slot's left edge, startX plus i
                        // item pitches, plus half the item width.
                        final int itemCenterX = this.startX + i * (this.itemWidth4 + this.gap)
                                    + this.itemWidth4 / SelectMenu.consts[1];
                        // Without a pointer, sprites sit a little below the box's middle and the
                        // texts are shown only for the selected slot, centered on the screen above
                        // the row.
                        if (!GameCanvas.pointerEnabled) {
                              final int spriteY = this.startY + this.itemHeight5 / SelectMenu.consts[1] + SelectMenu.consts[26];
                              // Each part draws the record chosen by
                              // FRAME_TABLE[consts[21]][part][consts[21]]. Its x is the slot
                              // middle plus entry consts[0] plus the record's offsetX; its y is
                              // spriteY minus entry consts[1] plus offsetY. The parts are head
                              // (consts[7]), icon (consts[0]), body (consts[1]) and frame
                              // (consts[21]), and later draws cover earlier ones.
                              SpriteFrames.drawFrame(g,
                                          headTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[0]]
                                                      + headTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[1]]
                                                      + headTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              SpriteFrames.drawFrame(g,
                                          iconTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[0]]
                                                      + iconTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[1]]
                                                      + iconTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              SpriteFrames.drawFrame(g,
                                          bodyTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[0]]
                                                      + bodyTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[1]]
                                                      + bodyTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              SpriteFrames.drawFrame(g,
                                          frameTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[0]]
                                                      + frameTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[1]]
                                                      + frameTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              // The three lines are placed at fixed distances above startY: the
                              // first title with the label, the second title with the value, then
                              // the hint.
                              if (this.selected == i) {
                                    BitmapFont.fontSetO.drawText(g,
                                                StringTable.titles[SelectMenu.consts[21]] + ": " + this.labels[i],
                                                GameCanvas.centerX, this.startY - SelectMenu.consts[27],
                                                SelectMenu.consts[1]);
                                    BitmapFont.fontSetF.drawTextShadowed(g,
                                                StringTable.titles[SelectMenu.consts[0]] + ": " + this.values[i],
                                                GameCanvas.centerX, this.startY - SelectMenu.consts[28],
                                                SelectMenu.consts[1], BitmapFont.fontSetB);
                                    BitmapFont.fontSetF.drawTextShadowed(g, this.hints[i], GameCanvas.centerX,
                                                this.startY - SelectMenu.consts[26],
                                                SelectMenu.consts[1], BitmapFont.fontSetB);
                              }
                        } else {
                              // With a pointer, every labelled slot shows its own sprites, raised
                              // from the box middle by consts[8], and its texts below them.
                              final int spriteY = this.startY + this.itemHeight5 / SelectMenu.consts[1] - SelectMenu.consts[8];
                              SpriteFrames.drawFrame(g,
                                          headTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[0]]
                                                      + headTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[1]]
                                                      + headTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[7]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              SpriteFrames.drawFrame(g,
                                          iconTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[0]]
                                                      + iconTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[1]]
                                                      + iconTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[0]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              SpriteFrames.drawFrame(g,
                                          bodyTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[0]]
                                                      + bodyTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[1]]
                                                      + bodyTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[1]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              SpriteFrames.drawFrame(g,
                                          frameTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[21]]]
                                                      .frameId,
                                          itemCenterX + Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[0]]
                                                      + frameTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[21]]].offsetX,
                                          spriteY
                                                      - Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[1]]
                                                      + frameTable.records[Unit.FRAME_TABLE[SelectMenu.consts[21]][SelectMenu.consts[21]][SelectMenu.consts[21]]].offsetY,
                                          SelectMenu.consts[21], SelectMenu.consts[21]);
                              // The label and value lines are drawn centered on the slot rather
                              // than the screen.
                              BitmapFont.fontSetO.drawText(g, this.labels[i], itemCenterX,
                                          this.startY + this.itemHeight5 / SelectMenu.consts[1] + SelectMenu.consts[8],
                                          SelectMenu.consts[1]);
                              BitmapFont.fontSetF.drawText(g,
                                          StringTable.titles[SelectMenu.consts[0]] + ": " + this.values[i], itemCenterX,
                                          this.startY + this.itemHeight5 / SelectMenu.consts[1] + SelectMenu.consts[29],
                                          SelectMenu.consts[1]);
                              // The hint line is added only on screens wider than consts[10], the
                              // same width threshold that picks the larger touch layout.
                              if (GameCanvas.screenWidth > SelectMenu.consts[10]) {
                                    BitmapFont.fontSetF.drawText(g, this.hints[i], itemCenterX,
                                                this.startY + this.itemHeight5 / SelectMenu.consts[1] + SelectMenu.consts[30],
                                                SelectMenu.consts[1]);
                              }
                        }
                  }
            }
            super.render(g);
      }

      /**
       * Message 1000 runs selectItem without checking selected, so the selection must be a valid
       * index when it arrives. Message 1001 resets the cache and then the whole canvas. Any other
       * code is ignored.
       */
      @Override
      public final void onMessage(final int n, final Object o) {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            switch (n) {
                  case 1000: {
                        this.selectItem();
                        break;
                  }
                  case 1001: {
                        Cache.getInstance().reset();
                        GameCanvas.instance.resetAll();
                        break;
                  }
            }
      }

      // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
      private static String decodeString(byte[] data) {
            if (SelectMenu.guardValue != SelectMenu.guardValue) {
                  int guard = SelectMenu.guardValue;
            }
            // The last two bytes hold the checksum, so only the bytes before them are decoded.
            final int length = data.length - 2;
            final byte[] decoded = new byte[length];
            final byte[] key = new byte[] {};
            for (int i = 0; i < length; ++i) {
                  // Each byte is XORed with the low byte of i * 13 and with key[(i * 7 + 3) & 15].
                  // Then key[i & 15] is subtracted, and the result is kept to 8 bits.
                  decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF)
                              - (key[i & 0xF] & 0xFF) & 0xFF);
            }
            int checksum = 0;
            for (int j = 0; j < length; ++j) {
                  // The checksum is a multiply-by-31 hash of the decoded bytes, trimmed to 16 bits
                  // at each step.
                  checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
            }
            // The stored checksum is read high byte first from the two trailing bytes.
            if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
                  return "";
            }
            try {
                  // Decoded bytes are read as UTF-8, and any decoding exception also yields an
                  // empty string.
                  return new String(decoded, 0, length, "UTF-8");
            } catch (Exception ex) {
                  return "";
            }
      }
}
