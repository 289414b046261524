/*
 * Shows a horizontal row of square buttons near the bottom of the screen and lets the player pick
 * one with keys or touch. setItems takes a SyncVector of Button objects and lays out the row. Each
 * frame, handleInput reads keys and pointer state, updateScroll animates scrolling, flings and the
 * delayed firing of the chosen button, and paint draws icons and labels shifted by the scroll
 * offset. The scroll position, target, limit and fling decay are static, so every instance shares
 * them. handleCommand removes a save entry and rebuilds the shown list in place.
 */
package game5;

import javax.microedition.lcdui.Image;

/**
 * Registers as an ActionListener so buttons it creates itself can route their action ids back into
 * handleCommand.
 */
public final class ListMenu implements ActionListener {
   private static String focusIconName;
   /**
    * Built again on each handleInput call from the selected button's save entry; the confirm key
    * uses the value left by the previous call.
    */
   private Button pendingAction;
   /**
    * Scroll position the view eases toward; updateScroll moves scrollOffset after it.
    */
   private static int scrollTarget;
   private boolean dragging;
   private static int guard;
   private int originX;
   public int selectedIndex;
   /**
    * Recent pointer x values, newest at the front; releasing reads older entries to measure a
    * swipe.
    */
   private int[] touchHistory;
   private int scrollStep;
   private int rowY;
   /**
    * Pointer x at the moment of pressing; it is overwritten with constants[15] once the press has
    * been turned into a selection.
    */
   private int pressState;
   private int bottomY;
   private int flingVelocity;
   /**
    * Horizontal scroll applied in paint; a drag can push it past 0..maxScroll, and the easing
    * toward scrollTarget pulls it back.
    */
   private static int scrollOffset;
   /**
    * The vector handed to setItems is kept by reference, so handleCommand clears and refills that
    * same vector.
    */
   private SyncVector items;
   private int holdTicks;
   private static int maxScroll;
   /**
    * Frames left before the selected button fires; zero means nothing is waiting.
    */
   private int scrollDelay;
   /**
    * Fractional part of the fixed-point scroll easing, carried from frame to frame so small steps
    * are not lost.
    */
   private int scrollRemainder;
   private static int flingDecay;
   /**
    * Set when a press lands while a fling is still moving, so that press stops the fling without
    * counting as a tap.
    */
   private boolean suppressTap;
   /**
    * Width of the touch hit area, capped to the screen width minus constants[6].
    */
   private int contentWidth;
   private static String normalIconName;
   private int itemWidth;
   private int rowHeight;
   /**
    * Only exists on devices without touch.
    */
   private Button backItem;
   /**
    * Reads the constants table in its initializer, which works because the static block runs
    * before any instance field is set.
    */
   private Button cancelItem = new Button(StringTable.promptLabel, constants[0]);
   /**
    * Decoded once at class load; almost every index, offset and flag value in the class comes from
    * this table.
    */
   private static int[] constants;
   private static Image normalIcon;
   private static String packedConstants;
   boolean busy;
   public byte cooldown;
   private static Image focusIcon;
   public boolean active;
   public boolean soundPending;

   static {
      // initStrings must run first, because initConstants unpacks the string it produces.
      initStrings();
      initConstants();
      normalIcon = MainCanvas.loadImage(normalIconName);
      focusIcon = MainCanvas.loadImage(focusIconName);
   }

   public ListMenu() {
      this.backItem = MainCanvas.touchEnabled
         ? null
         : new Button(
            StringTable.emptyLabel,
            constants[0],
            MainCanvas.screenWidth - constants[1],
            MainCanvas.screenHeight - GameScreen4.hitHeight + constants[2]
         );
      this.pendingAction = null;
      // The release code reads entries at constants[0], constants[2] and constants[6], so this
      // length must be larger than each of those.
      this.touchHistory = new int[constants[3]];
   }

   public final void paint(ScaledGraphics graphics) {
      int guardValue = guard;

      // Any exception while drawing is caught and dropped, and the translation reset at the end of
      // the try is then skipped.
      try {
         // Clears any translation left by earlier drawing, then shifts content left by
         // scrollOffset so content x maps to screen x.
         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         graphics.translate(-scrollOffset, constants[0]);
         if (MainCanvas.touchEnabled) {
            for (int index = constants[0]; index < this.items.size(); index++) {
               if (index == this.selectedIndex) {
                  graphics.drawImage(focusIcon, this.originX + index * this.itemWidth + constants[2], this.rowY + constants[2], constants[0]);
               } else {
                  graphics.drawImage(normalIcon, this.originX + index * this.itemWidth + constants[2], this.rowY + constants[2], constants[0]);
               }

               String[] lines;
               // A button without wrapped labels is drawn as one line made from its plain text.
               if ((lines = ((Button)this.items.elementAt(index)).labels) == null) {
                  String[] single;
                  (single = new String[constants[2]])[constants[0]] = ((Button)this.items.elementAt(index)).text;
                  lines = single;
               }

               // Centres the block of text lines vertically inside the row, using constants[20] as
               // the line height.
               int textY = this.rowY + (this.rowHeight - lines.length * constants[20]) / constants[6] + constants[2];

               for (int line = constants[0]; line < lines.length; line++) {
                  if (GameState.active) {
                     if (MenuController.getInstance().hasTag(lines[line])) {
                        // A line tagged in MenuController blinks: on frames past constants[11]
                        // within each constants[17]-frame cycle it switches to the digit font.
                        if (MainCanvas.frameCounter % constants[17] > constants[11]) {
                           BitmapFont.digitFont
                              .drawString(
                                 graphics,
                                 lines[line],
                                 this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                                 textY + line * constants[20],
                                 constants[6]
                              );
                        } else {
                           BitmapFont.menuFont
                              .drawString(
                                 graphics,
                                 lines[line],
                                 this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                                 textY + line * constants[20],
                                 constants[6]
                              );
                        }
                     } else {
                        BitmapFont.menuFont
                           .drawString(
                              graphics,
                              lines[line],
                              this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                              textY + line * constants[20],
                              constants[6]
                           );
                     }
                  } else {
                     BitmapFont.menuFont
                        .drawString(
                           graphics,
                           lines[line],
                           this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                           textY + line * constants[20],
                           constants[6]
                        );
                  }
               }
            }
         } else {
            // Same drawing as the touch branch, with icons and text raised by constants[21].
            for (int index = constants[0]; index < this.items.size(); index++) {
               if (index == this.selectedIndex) {
                  graphics.drawImage(
                     focusIcon,
                     this.originX + index * this.itemWidth + constants[2],
                     this.rowY + constants[2] - constants[21],
                     constants[0]
                  );
               } else {
                  graphics.drawImage(
                     normalIcon,
                     this.originX + index * this.itemWidth + constants[2],
                     this.rowY + constants[2] - constants[21],
                     constants[0]
                  );
               }

               String[] lines;
               if ((lines = ((Button)this.items.elementAt(index)).labels) == null) {
                  String[] single;
                  (single = new String[constants[2]])[constants[0]] = ((Button)this.items.elementAt(index)).text;
                  lines = single;
               }

               int textY = this.rowY + (this.rowHeight - lines.length * constants[20]) / constants[6] + constants[2] - constants[21];

               for (int line = constants[0]; line < lines.length; line++) {
                  if (GameState.active) {
                     if (MenuController.getInstance().hasTag(lines[line])) {
                        if (MainCanvas.frameCounter % constants[17] > constants[11]) {
                           BitmapFont.digitFont
                              .drawString(
                                 graphics,
                                 lines[line],
                                 this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                                 textY + line * constants[20],
                                 constants[6]
                              );
                        } else {
                           BitmapFont.menuFont
                              .drawString(
                                 graphics,
                                 lines[line],
                                 this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                                 textY + line * constants[20],
                                 constants[6]
                              );
                        }
                     } else {
                        BitmapFont.menuFont
                           .drawString(
                              graphics,
                              lines[line],
                              this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                              textY + line * constants[20],
                              constants[6]
                           );
                     }
                  } else {
                     BitmapFont.menuFont
                        .drawString(
                           graphics,
                           lines[line],
                           this.originX + index * this.itemWidth + this.itemWidth / constants[6] - constants[6],
                           textY + line * constants[20],
                           constants[6]
                        );
                  }
               }
            }
         }

         graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      } catch (Exception ignored) {
      }
   }

   /**
    * Turns an encoded byte array into text. Each output byte combines one input byte, its position
    * and two entries of the inline table. The last two input bytes must equal a 16-bit hash of the
    * output (multiply by 31, add the byte), or the result is the empty string. The input needs at
    * least those two trailing bytes, because the output array is two bytes shorter than the input.
    */
   private static String decodeString(byte[] encoded) {
      int guardValue = guard;
      byte[] decoded;
      byte[] current = decoded = new byte[encoded.length - 2];
      int position = 0;

      while (true) {
         byte[] result = current;
         if (position >= decoded.length) {
            int checksum = 0;

            int offset;
            // When this loop ends, offset equals the output length, so it points at the two
            // trailing check bytes.
            for (offset = 0; offset < result.length; offset++) {
               checksum = checksum * 31 + (result[offset] & 255) & '\uffff';
            }

            // the last two bytes hold a checksum of the decoded text
            if (checksum == ((encoded[offset] & 255) << 8 | encoded[offset + 1] & 0xFF)) {
               try {
                  return new String(result, 0, result.length, "UTF-8");
               } catch (Exception e) {
                  return "";
               }
            } else {
               return "";
            }
         }

         byte[] target = decoded;
         int keyIndex = position;
         decoded[position] = (byte)(((encoded[position] & 255 ^ position * 13 & 255 ^ (new byte[]{98, -73, 35, 9, -25, 51, -36, -12, -47, -66, 85, 26, 111, 0, -15, 17}[keyIndex * 7 + 3 & 15] & 255)) - (new byte[]{98, -73, 35, 9, -25, 51, -36, -12, -47, -66, 85, 26, 111, 0, -15, 17}[keyIndex & 15] & 255)) & 255);
         position = ++position;
         current = target;
      }
   }

   /**
    * Runs once per frame. It applies the fling, eases scrollOffset toward scrollTarget, slides the
    * row up toward bottomY, shifts flingDecay down, and counts down scrollDelay. When scrollDelay
    * reaches zero it fires the selected button.
    */
   public final void updateScroll() {
      int guardValue = guard;
      if (this.flingVelocity != 0 && !this.dragging) {
         // The fling moves the target. The offset is copied only while the target is inside
         // 0..maxScroll; after clamping, the easing below carries it to the edge.
         if ((scrollTarget += this.flingVelocity / constants[19]) < 0) {
            scrollTarget = constants[0];
         } else if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
         } else {
            scrollOffset = scrollTarget;
         }

         // Multiplies the speed by constants[22]/constants[17] each frame and drops it to zero
         // once it falls inside the small band between constants[23] and constants[19].
         this.flingVelocity = this.flingVelocity * constants[22] / constants[17];
         if (this.flingVelocity < constants[19] && this.flingVelocity > constants[23]) {
            this.flingVelocity = constants[0];
         }
      }

      if (scrollOffset != scrollTarget && !this.dragging) {
         // Fixed-point easing: the gap is scaled up, added to the carried remainder, and only the
         // whole part (shift by constants[9]) moves the offset; the mask keeps the rest for the
         // next frame.
         this.scrollStep = scrollTarget - scrollOffset << constants[6];
         this.scrollRemainder = this.scrollRemainder + this.scrollStep;
         scrollOffset = scrollOffset + (this.scrollRemainder >> constants[9]);
         this.scrollRemainder &= constants[24];
      }

      // Slides the row upward by a share of the remaining distance, with at least constants[2] per
      // frame so it cannot stall.
      if (this.rowY > this.bottomY) {
         int step;
         if ((step = this.rowY - this.bottomY >> constants[2]) <= 0) {
            step = constants[2];
         }

         this.rowY -= step;
      }

      if (flingDecay != 0 && (flingDecay >>= constants[2]) < 0) {
         flingDecay = constants[0];
      }

      if (this.scrollDelay > 0) {
         this.scrollDelay = this.scrollDelay - constants[2];
         // Game state stays off for every frame of the countdown.
         GameState.active = constants[0] != 0;
         if (this.scrollDelay == 0) {
            this.active = constants[0] != 0;
            Button selected;
            // Deactivates the menu before firing, and fires only if a real index is selected.
            if (this.selectedIndex >= 0 && (selected = (Button)this.items.elementAt(this.selectedIndex)) != null) {
               selected.fireAction();
            }
         }
      }
   }

   /**
    * Only on touch devices with a non-empty list does the selection go back to constants[0];
    * otherwise nothing changes.
    */
   public final void resetSelection() {
      int guardValue = guard;
      if (MainCanvas.touchEnabled) {
         SyncVector list;
         if ((list = this.items) != null) {
            if (list.size() > 0) {
               this.selectedIndex = constants[0];
            }
         }
      }
   }

   // Unpacks four chars of the decoded string into each constant.
   private static void initConstants() {
      int guardValue = guard;
      String packed = packedConstants;
      int count = packed.length() / 4;
      constants = new int[count];
      int next = 0;

      while (true) {
         int index = next;
         if (next >= count) {
            return;
         }

         // Builds each int big-endian from four chars; any char above 255 would spill into the
         // neighbouring byte. Characters left over after a full group of four are ignored.
         constants[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8 | packed.charAt(index * 4 + 3);
         next = index + 1;
      }
   }

   @Override
   public final void handleCommand(int event, Object data) {
      int guardValue = guard;
      if (event == constants[14]) {
         SaveEntry entry = (SaveEntry)data;
         this.items.removeAllElements();
         MenuController.getInstance().removeTag(entry.title);
         MenuController.getInstance().items.removeElement(entry);

         int index;
         for (index = constants[0]; index < MenuController.getInstance().items.size(); index++) {
            SaveEntry other = (SaveEntry)MenuController.getInstance().items.elementAt(index);
            // Each remaining entry becomes a button carrying its position in the controller's list
            // as an Integer.
            this.items.addElement(new Button(other.title, null, constants[25], Integer.valueOf(index)));
         }

         this.items.addElement(new Button(StringTable.backLabel, null, constants[26], null));

         for (index = constants[0]; index < this.items.size(); index++) {
            Button button = (Button)this.items.elementAt(index);
            // Text wider than the cell minus constants[5] padding is split into lines that paint
            // stacks vertically.
            if (BitmapFont.menuFont.getStringWidth(button.text) > this.itemWidth - constants[5]) {
               button.labels = BitmapFont.menuFont.wrapLines(button.text, this.itemWidth - constants[5]);
            }
         }

         // This limit can go negative here; the zero clamp on scrollTarget below keeps the target
         // from going below zero.
         maxScroll = this.items.size() * this.itemWidth - MainCanvas.screenWidth;
         // Aims to place the selected cell near the screen centre. For example, with itemWidth 40,
         // index 3 and a 240-wide screen halved, the target is 120+40-120 = 40, then it is clamped
         // to 0..maxScroll.
         if ((scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - MainCanvas.screenWidth / constants[6]) > maxScroll) {
            scrollTarget = maxScroll;
         }

         if (scrollTarget < 0) {
            scrollTarget = constants[0];
         }

         // At the first or last item the offset jumps straight to the target instead of easing.
         if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
            scrollOffset = scrollTarget;
         }
      }
   }

   /**
    * Fills the two icon names and the packed constant string; the static block needs all three
    * before it loads images and unpacks constants.
    */
   private static void initStrings() {
      int guardValue = guard;
      normalIconName = decodeString(new byte[]{});
      focusIconName = decodeString(new byte[]{});
      byte[] packed = new byte[]{107,
         -17,
         -114,
         -1,
         -62,
         -82,
         -110,
         -121,
         -93,
         -24,
         105,
         -10,
         7,
         88,
         116,
         -72,
         -69,
         63,
         126,
         99,
         -14,
         -2,
         -62,
         48,
         -13,
         -40,
         -71,
         33,
         -9,
         -120,
         68,
         -65,
         -116,
         -114,
         -21,
         -34,
         111,
         -49,
         113,
         -81,
         -61,
         -120,
         -55,
         83,
         -89,
         -72,
         -108,
         27,
         27,
         -97,
         30,
         72,
         82,
         94,
         98,
         44,
         19,
         120,
         25,
         -70,
         -105,
         -24,
         -31,
         -120,
         67,
         98,
         15,
         122,
         -61,
         -85,
         22,
         112,
         99,
         40,
         41,
         -125,
         71,
         24,
         52,
         119,
         60,
         62,
         123,
         46,
         -1,
         127,
         -63,
         38,
         -77,
         24,
         121,
         -125,
         55,
         72,
         4,
         -93,
         -117,
         15,
         110,
         -10,
         -30,
         -50,
         -14,
         33,
         -58,
         11,
         -60,
         -44,
         -70,
         -57,
         22,
         97,
         -37,
         95,
         94,
         30,
         18,
         30,
         -12,
         91,
         112,
         -72,
         -39,
         21,
         -118,
         0,
         25,
         -43};
      packedConstants = decodeString(packed);
   }

   /**
    * Loads a new button list and resets the layout and scroll state. It always clears the busy and
    * soundPending flags, the current focus and any notice. With an empty list it stops there, and
    * the previous items, layout and active state stay as they were.
    */
   public final void setItems(SyncVector list) {
      int guardValue = guard;
      this.busy = constants[0] != 0;
      this.soundPending = constants[0] != 0;
      Focus.current = null;
      Notice.hide();
      if (list.size() != 0) {
         this.items = list;
         // Cells are square: width and height come from the same constant.
         this.itemWidth = constants[4];
         this.rowHeight = constants[4];

         for (int index = constants[0]; index < list.size(); index++) {
            Button button = (Button)list.elementAt(index);
            if (BitmapFont.menuFont.getStringWidth(button.text) > this.itemWidth - constants[5]) {
               button.labels = BitmapFont.menuFont.wrapLines(button.text, this.itemWidth - constants[5]);
            }
         }

         // Centres the row when it fits on screen; a wider row starts at constants[2] and is
         // scrolled instead.
         this.originX = (MainCanvas.screenWidth - list.size() * this.itemWidth) / constants[6];
         if (this.originX <= 0) {
            this.originX = constants[2];
         }

         // Touch devices lift the row by a further constants[3].
         this.bottomY = MainCanvas.screenHeight - this.rowHeight - (ScreenPainter.edgeOffset + constants[2]);
         if (MainCanvas.touchEnabled) {
            this.bottomY -= constants[3];
         }

         // The row starts at its final height, so updateScroll's slide does nothing until rowY is
         // raised elsewhere.
         this.rowY = this.bottomY;
         this.active = constants[2] != 0;
         this.selectedIndex = constants[0];
         // A row narrower than the screen gets a limit of zero, so it cannot scroll.
         if ((maxScroll = this.items.size() * this.itemWidth - MainCanvas.screenWidth) < 0) {
            maxScroll = constants[0];
         }

         scrollTarget = constants[0];
         scrollOffset = constants[0];
         flingDecay = constants[7];
         // This width is used as the pointer hit area in handleInput, not for drawing.
         this.contentWidth = list.size() * this.itemWidth - constants[2];
         if (this.contentWidth > MainCanvas.screenWidth - constants[6]) {
            this.contentWidth = MainCanvas.screenWidth - constants[6];
         }

         if (MainCanvas.touchEnabled) {
            // On touch devices the menu opens on constants[8], the value handleInput treats as no
            // item picked.
            this.selectedIndex = constants[8];
         }
      }
   }

   /**
    * Runs once per frame while the menu is active. Released keys move the selection with
    * wrap-around, confirm, cancel or close. Pointer presses start a drag, held drags scroll or
    * pick a cell, and a release becomes a tap, a long-press pick, a bounce back or a fling. At the
    * end it clears the frame's input, except on the early return for a tap outside the row.
    */
   public final void handleInput() {
      int guardValue = guard;
      if (this.active) {
         if (this.cooldown > 0) {
            this.cooldown = (byte)(this.cooldown - constants[2]);
         }

         boolean moved = constants[0] != 0;
         // Stepping back from the first item wraps to the last; the forward branch further down
         // wraps the other way.
         if (MainCanvas.keyReleased[constants[6]] || MainCanvas.keyReleased[constants[9]]) {
            moved = constants[2] != 0;
            this.selectedIndex = this.selectedIndex - constants[2];
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.items.size() - constants[2];
            }
         } else if (!MainCanvas.keyReleased[constants[5]] && !MainCanvas.keyReleased[constants[10]]) {
            // Confirm runs the pending save-entry action if there is one, dispatching to GameState
            // or to this menu depending on its listener. Otherwise it starts a short countdown,
            // and updateScroll fires the selected button when it ends.
            if (MainCanvas.keyReleased[constants[11]]) {
               if (this.pendingAction != null) {
                  if (this.pendingAction.actionId > 0) {
                     if (this.pendingAction.listener == GameState.getInstance()) {
                        GameState.getInstance().handleCommand(this.pendingAction.actionId, this.pendingAction.data);
                     } else {
                        this.handleCommand(this.pendingAction.actionId, this.pendingAction.data);
                     }
                  }
               } else {
                  this.scrollDelay = constants[6];
               }
            } else if (MainCanvas.keyReleased[constants[12]]) {
               // Cancel runs cancelItem's action when its id is positive; otherwise it falls back
               // to the same delayed fire as confirm.
               if (this.cancelItem.actionId > 0) {
                  this.handleCommand(this.cancelItem.actionId, this.cancelItem.data);
               } else {
                  this.scrollDelay = constants[6];
               }
            } else if (!this.busy && (MainCanvas.keyReleased[constants[13]] || GameScreen4.isButtonTouched(this.backItem))) {
               this.active = constants[0] != 0;
               Notice.hide();
               if (this.soundPending) {
                  PacketSender.getInstance()
                     .sendTripleBytes(
                        (byte)constants[2], Unit.getInstance().inventory.info.id, constants[8], constants[0]
                     );
                  this.soundPending = constants[0] != 0;
               }
            }
         } else {
            moved = constants[2] != 0;
            this.selectedIndex = this.selectedIndex + constants[2];
            if (this.selectedIndex > this.items.size() - constants[2]) {
               this.selectedIndex = constants[0];
            }
         }

         this.pendingAction = null;
         if (GameState.active && !MainCanvas.touchEnabled && this.selectedIndex != constants[8]) {
            Button selectedButton = (Button)this.items.elementAt(this.selectedIndex);
            SaveEntry entry;
            if ((entry = MenuController.getInstance().findItem(selectedButton.text)) != null) {
               // Only entries whose priority equals constants[6] get a select action, which routes
               // back to this menu's handleCommand with the entry as data.
               if (entry.priority == constants[6]) {
                  this.pendingAction = new Button(StringTable.selectLabel, this, constants[14], entry);
               }
            }
         }

         if (moved) {
            // Keeps the newly selected cell in view; see the same calculation in handleCommand.
            if ((scrollTarget = this.selectedIndex * this.itemWidth + this.itemWidth - MainCanvas.screenWidth / constants[6])
               > maxScroll) {
               scrollTarget = maxScroll;
            }

            if (scrollTarget < 0) {
               scrollTarget = constants[0];
            }

            if (this.selectedIndex == this.items.size() - constants[2] || this.selectedIndex == 0) {
               scrollOffset = scrollTarget;
            }
         }

         // A pointer release outside the row while idle closes the menu and returns at once,
         // skipping the input clearing at the end.
         if (this.cooldown <= 0
            && !this.busy
            && MainCanvas.pointerActive
            && !MainCanvas.isPointerInRectD(this.originX, this.bottomY, this.contentWidth, this.rowHeight)
            && !this.dragging) {
            this.holdTicks = this.pressState = constants[0];
            this.dragging = constants[0] != 0;
            this.active = constants[0] != 0;
            MainCanvas.pointerActive = constants[0] != 0;
            return;
         }

         if (MainCanvas.pointerDown) {
            // A new press inside the row fills the whole history with the press x, so the first
            // drag delta and swipe sums start from zero.
            if (!this.dragging && MainCanvas.isPointerInRectD(this.originX, this.bottomY, this.contentWidth, this.rowHeight)) {
               int next = constants[0];

               while (true) {
                  int slot = next;
                  if (next >= this.touchHistory.length) {
                     this.pressState = MainCanvas.pointerX;
                     this.dragging = constants[2] != 0;
                     // Pressing while a fling runs stops the fling and marks this press as not a
                     // tap.
                     this.suppressTap = this.flingVelocity != 0 ? (constants[2] & 1) != 0 : (constants[0] & 1) != 0;
                     this.flingVelocity = constants[0];
                     break;
                  }

                  this.touchHistory[slot] = MainCanvas.pointerX;
                  next = slot + 1;
               }
            } else if (this.dragging) {
               this.holdTicks = this.holdTicks + constants[2];
               // Holding still past constants[11] frames picks the cell under the pointer, and
               // pressState is changed so the pick happens only once.
               if (this.holdTicks > constants[11]) {
                  if (this.pressState == MainCanvas.pointerX && !this.suppressTap) {
                     this.pressState = constants[15];
                     // Converts screen x to content x before dividing by the cell width. For
                     // example, with scrollTarget 100, pointer 70, originX 10 and width 40,
                     // (100+70-10)/40 gives index 4.
                     this.selectedIndex = (scrollTarget + MainCanvas.pointerX - this.originX) / this.itemWidth;
                  }
               }

               int delta;
               // Any movement since the last frame cancels the selection, so a drag never fires a
               // button.
               if ((delta = MainCanvas.pointerX - this.touchHistory[constants[0]]) != 0 && this.selectedIndex != constants[8]) {
                  this.selectedIndex = constants[8];
               }

               // Shifts the history one slot older before storing the current x at the front.
               for (int slot = this.touchHistory.length - constants[2]; slot > 0; slot--) {
                  int[] history = this.touchHistory;
                  history[slot] = history[slot - constants[2]];
               }

               this.touchHistory[constants[0]] = MainCanvas.pointerX;
               if ((scrollTarget -= delta) < 0) {
                  scrollTarget = constants[0];
               }

               if (scrollTarget > maxScroll) {
                  scrollTarget = maxScroll;
               }

               // While the offset is past an edge, the drag moves it at 1/constants[6] speed to
               // give a rubber-band feel; the target stays clamped.
               if (scrollOffset < 0 || scrollOffset > maxScroll) {
                  delta /= constants[6];
               }

               scrollOffset -= delta;
            }
         }

         // Handles pointer release after a drag started in the row.
         if (MainCanvas.pointerActive && this.dragging) {
            int delta = MainCanvas.pointerX - this.touchHistory[constants[0]];
            MainCanvas.pointerActive = constants[0] != 0;
            // A release close to both the last frame's x and the press x counts as a tap. It stops
            // scrolling where it is, selects the cell under the pointer and fires it after
            // constants[17] frames.
            if (TrigTables.abs(delta) < constants[16]
               && TrigTables.abs(MainCanvas.pointerX - this.pressState) < constants[16]
               && !this.suppressTap) {
               this.flingVelocity = constants[0];
               scrollTarget = scrollOffset;
               this.pressState = constants[15];
               this.selectedIndex = (scrollTarget + MainCanvas.pointerX - this.originX) / this.itemWidth;
               this.holdTicks = constants[0];
               this.scrollDelay = constants[17];
            } else if (this.selectedIndex != constants[8] && this.holdTicks > constants[11]) {
               this.holdTicks = constants[0];
               this.scrollDelay = constants[2];
            } else if (this.selectedIndex == constants[8] && !this.suppressTap) {
               if (scrollOffset < 0) {
                  scrollTarget = constants[0];
               } else if (scrollOffset > maxScroll) {
                  scrollTarget = maxScroll;
               } else {
                  int swipe;
                  // The three terms telescope to pointerX minus touchHistory[constants[6]], the
                  // movement over the last few frames. Only a swipe beyond constants[17] or below
                  // constants[18] gives a fixed speed; anything between gives constants[0].
                  int speed = (swipe = MainCanvas.pointerX - this.touchHistory[constants[0]] + (this.touchHistory[constants[0]] - this.touchHistory[constants[2]]) + (this.touchHistory[constants[2]] - this.touchHistory[constants[6]]))
                        > constants[17]
                     ? constants[17]
                     : (swipe < constants[18] ? constants[18] : constants[0]);
                  // Negated so the fling moves the view in the same direction as dragging did.
                  this.flingVelocity = -speed * constants[19];
               }
            }

            this.dragging = constants[0] != 0;
            this.holdTicks = constants[0];
            MainCanvas.pointerActive = constants[0] != 0;
         }

         // Consumes this frame's input so the same release or key is not handled again on the next
         // call.
         MainCanvas.resetInputFlags();
         MainCanvas.clearHeldKeys();
      }
   }
}
