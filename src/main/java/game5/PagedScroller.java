/*
 * Scrolls a clipped viewport of equal-sized cells along one axis, picked by the vertical flag, and
 * turns pointer input into drags, flings, taps and long presses. configure sets the viewport and
 * the scroll limit. update reads the MainCanvas pointer fields, moves the scroll target and drawn
 * offset while dragging, and returns a ScrollState. stepPhysics applies fling momentum and eases
 * the drawn offset toward the target while nothing is held. paint or paintRegion clips and
 * translates the graphics by that offset. Every tuning constant is read from numberTable, which
 * the static initializer fills before any instance exists.
 */
package game5;

public final class PagedScroller {
   /**
    * Decoded text that initNumbers unpacks into numberTable; it is filled once by the static
    * initializer.
    */
   private static String stringTable;
   /**
    * Tuning constants looked up by position throughout this class; each entry is packed from four
    * characters of stringTable.
    */
   private static int[] numberTable;
   private static int guardValue;
   public int left;
   public int top;
   public int width;
   public int height;
   public int cellSize;
   /**
    * Drawn scroll position used by paint; during a drag it follows the pointer directly and may
    * leave the 0..max range, while scrollX/scrollY stay clamped.
    */
   public int offsetX;
   public int offsetY;
   /**
    * Scroll limit per axis, set by configure as content length minus viewport length and replaced
    * with table entry 2 when negative.
    */
   private int maxScrollX;
   private int maxScrollY;
   /**
    * Target scroll position set by drags, taps and flings; stepPhysics eases offsetX/offsetY
    * toward it.
    */
   private int scrollX;
   private int scrollY;
   /**
    * Cell chosen by a tap or long press, or table entry 3 when none; update reports it as
    * ScrollState.page.
    */
   private int pageIndex;
   /**
    * Pointer coordinate where the press began; overwritten with entry 5 once a tap or long press
    * selects a cell.
    */
   private int touchAnchor;
   /**
    * Advanced by entry 1 on each update while held; passing entry 4 with the pointer still at the
    * anchor counts as a long press.
    */
   private int holdTicks;
   /**
    * Momentum left after release, scaled up by entry 10; stepPhysics divides by the same entry to
    * get each tick's step.
    */
   private int flingVelocity;
   /**
    * Per-axis spring term and accumulator; the accumulator carries over between ticks so small
    * differences still build up.
    */
   private int springX;
   private int springY;
   private int springVelX;
   private int springVelY;
   /**
    * Above entry 1, a vertical hit maps to row * columns + col; otherwise it maps to a single cell
    * index along the axis.
    */
   private int columns;
   private boolean vertical;
   private boolean pressed;
   /**
    * Taken from entry 1 when a press begins during a fling and from entry 2 otherwise; the tap,
    * long-press and fling-on-release branches act only while it is false.
    */
   private boolean consumed;
   /**
    * Recent pointer coordinates along the scroll axis; on each drag update the others shift one
    * slot toward the end and the newest is written at the slot given by entry 2.
    */
   private int[] touchHistory;
   public static PagedScroller instance;

   static {
      // initNumbers reads stringTable, so initStrings has to run first.
      initStrings();
      initNumbers();
   }

   public PagedScroller() {
      // Sized from numberTable, which the static initializer has already filled when any
      // constructor runs.
      this.touchHistory = new int[numberTable[0]];
      this.vertical = numberTable[1] != 0;
   }

   /**
    * Resets targets, drawn offsets, spring state, limits and viewport size to entry 2. Position,
    * cell size, columns, fling and touch state are left as they are, so configure is needed before
    * the scroller is used again.
    */
   public final void resetState() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      this.scrollX = numberTable[2];
      this.scrollY = numberTable[2];
      this.offsetX = numberTable[2];
      this.offsetY = numberTable[2];
      this.springX = numberTable[2];
      this.springY = numberTable[2];
      this.springVelX = numberTable[2];
      this.springVelY = numberTable[2];
      this.maxScrollX = numberTable[2];
      this.maxScrollY = numberTable[2];
      this.width = numberTable[2];
      this.height = numberTable[2];
   }

   /**
    * Places the target at targetPos minus (viewport length - cellSize) / entry 6 and clamps it to
    * 0..max. Only the target moves, so stepPhysics eases the drawn offset there over later ticks.
    */
   public final void followTarget(int targetPos) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      if (this.vertical) {
         this.scrollY = targetPos - (this.height - this.cellSize) / numberTable[6];
         if (this.scrollY < 0) {
            this.scrollY = numberTable[2];
         }

         if (this.scrollY > this.maxScrollY) {
            this.scrollY = this.maxScrollY;
         }
      } else {
         this.scrollX = targetPos - (this.width - this.cellSize) / numberTable[6];
         if (this.scrollX < 0) {
            this.scrollX = numberTable[2];
         }

         if (this.scrollX > this.maxScrollX) {
            this.scrollX = this.maxScrollX;
         }
      }
   }

   /**
    * Clips to the viewport with its height shortened by entry 1, then translates by the negative
    * offset so content drawn in content coordinates appears scrolled. The clip and translation
    * stay set on g for the caller's drawing.
    */
   public final void paint(ScaledGraphics g) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      g.setClip(this.left, this.top, this.width, this.height - numberTable[1]);
      // Translating by the negated getTranslateX/Y values cancels earlier translation, so the
      // offset is applied absolutely and does not stack.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-this.offsetX, -this.offsetY);
   }

   /**
    * Decodes the embedded bytes once into stringTable.
    */
   private static void initStrings() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      String encrypted = decodeString(new byte[]{});
      stringTable = encrypted;
   }

   /**
    * Packs each group of four characters big-endian, e.g. codes 0, 0, 1, 2 give 1 << 8 | 2 = 258.
    * Integer division drops leftover characters, so a 10-character string yields 2 ints.
    */
   private static void initNumbers() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      // every four chars of the decoded string pack one int
      String encrypted = stringTable;
      int count = encrypted.length() / 4;
      numberTable = new int[count];

      for (int index = 0; index < count; index++) {
         numberTable[index] = encrypted.charAt(index * 4) << 24
            | encrypted.charAt(index * 4 + 1) << 16
            | encrypted.charAt(index * 4 + 2) << 8
            | encrypted.charAt(index * 4 + 3);
      }
   }

   /**
    * Each payload byte is XORed with the low byte of index * 13 and with key[(index * 7 + 3) &
    * 15], then has key[index & 15] subtracted, all modulo 256. The key lookups wrap every 16
    * bytes. A checksum mismatch or a UTF-8 failure returns an empty string instead of throwing.
    */
   private static String decodeString(byte[] encrypted) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      // The last two bytes are not deciphered; they hold the expected checksum.
      int len = encrypted.length - 2;
      byte[] temp = new byte[len];
      byte[] key = new byte[]{};

      for (int index = 0; index < len; index++) {
         int i = encrypted[index] & 255;
         int k = key[index & 15] & 255;
         int indexMix = index * 13 & 255;
         int keyMix = key[index * 7 + 3 & 15] & 255;
         temp[index] = (byte)((i ^ indexMix ^ keyMix) - k & 255);
      }

      int hash = 0;

      // Rolling hash = hash * 31 + byte, kept to 16 bits; e.g. bytes 1 then 2 give 1, then 31 + 2
      // = 33.
      for (int index = 0; index < len; index++) {
         int b = temp[index] & 255;
         hash = (hash * 31 + b & 65535) & 0xFFFF;
      }

      // last two bytes carry the checksum of the decoded text
      int expectedHash = (encrypted[len] & 255) << 8 | encrypted[len + 1] & 255;
      if (hash != expectedHash) {
         return "";
      }
      try {
         String result = new String(temp, 0, len, "UTF-8");
         return result;
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Like paint but clips to the caller's rectangle; the offset still comes from this scroller.
    */
   public final void paintRegion(ScaledGraphics g, int rx, int ry, int rw, int rh) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      g.setClip(rx, ry, rw, rh - numberTable[1]);
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(-this.offsetX, -this.offsetY);
   }

   /**
    * Sets geometry and axis and computes the limit for that axis only. E.g. 10 cells of 20 in a
    * 150-high vertical view give maxScrollY = 200 - 150 = 50. The other axis keeps its earlier
    * limit, apart from the negative check below.
    */
   public final void configure(int totalSize, int cellSize, int left, int top, int width, int height, boolean vertical, int columns) {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      this.left = left;
      this.top = top;
      this.cellSize = cellSize;
      this.width = width;
      this.height = height;
      this.vertical = vertical;
      this.columns = columns;
      if (vertical) {
         this.maxScrollY = totalSize * cellSize - height;
      } else {
         this.maxScrollX = totalSize * cellSize - width;
      }

      // Content shorter than the viewport gives a negative limit, which is replaced with entry 2.
      if (this.maxScrollY < 0) {
         this.maxScrollY = numberTable[2];
      }

      if (this.maxScrollX < 0) {
         this.maxScrollX = numberTable[2];
      }
   }

   /**
    * Does nothing while the pointer is held. A fling moves the target by flingVelocity / entry 10
    * and copies it to the drawn offset only inside the limits; at a limit it clamps the target and
    * leaves the offset to the spring. Velocity then decays by entry 11 / entry 8 and is dropped
    * once it falls between entries 12 and 10.
    */
   public final void stepPhysics() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      if (this.flingVelocity != 0 && !this.pressed) {
         if (this.vertical) {
            this.scrollY = this.scrollY + this.flingVelocity / numberTable[10];
            if (this.scrollY < 0) {
               this.scrollY = numberTable[2];
            } else if (this.scrollY > this.maxScrollY) {
               this.scrollY = this.maxScrollY;
            } else {
               this.offsetY = this.scrollY;
            }
         } else {
            this.scrollX = this.scrollX + this.flingVelocity / numberTable[10];
            if (this.scrollX < 0) {
               this.scrollX = numberTable[2];
            } else if (this.scrollX > this.maxScrollX) {
               this.scrollX = this.maxScrollX;
            } else {
               this.offsetX = this.scrollX;
            }
         }

         this.flingVelocity = this.flingVelocity * numberTable[11] / numberTable[8];
         if (this.flingVelocity < numberTable[10] && this.flingVelocity > numberTable[12]) {
            this.flingVelocity = numberTable[2];
         }
      }

      // ease the drawn offset toward the scroll target in fixed point
      if (this.offsetX != this.scrollX && !this.pressed) {
         // The difference, shifted up by entry 6, is added to the accumulator; the accumulator
         // shifted down by entry 13 moves the offset, and masking with entry 14 trims it for the
         // next tick.
         this.springX = this.scrollX - this.offsetX << numberTable[6];
         this.springVelX += this.springX;
         this.offsetX = this.offsetX + (this.springVelX >> numberTable[13]);
         this.springVelX = this.springVelX & numberTable[14];
      }

      if (this.offsetY != this.scrollY && !this.pressed) {
         this.springY = this.scrollY - this.offsetY << numberTable[6];
         this.springVelY += this.springY;
         this.offsetY = this.offsetY + (this.springVelY >> numberTable[13]);
         this.springVelY = this.springVelY & numberTable[14];
      }
   }

   /**
    * Returns a fresh ScrollState on each call. A press inside the viewport starts tracking, and
    * later updates while held drag the target and offset and may detect a long press. On release,
    * pointerActive is cleared so the release is handled once, and the gesture ends as a tap,
    * snap-back, fling or confirmed long press. Both branches run the same logic on Y or X.
    */
   public final ScrollState update() {
      if (guardValue != guardValue) {
         int unused = guardValue;
      }

      if (this.vertical) {
         PagedScroller s = this;
         int l = this.left;
         int t = this.top;
         int cW = this.width;
         int cH = this.height;
         if (MainCanvas.pointerDown) {
            // Filling the whole history with the start coordinate keeps the first drag delta and
            // release velocity at zero until the pointer moves.
            if (!this.pressed && MainCanvas.isPointerInRectD(l, t, cW, cH)) {
               for (int i = numberTable[2]; i < s.touchHistory.length; i++) {
                  s.touchHistory[i] = MainCanvas.pointerY;
               }

               s.touchAnchor = MainCanvas.pointerY;
               s.pressed = numberTable[1] != 0;
               s.pageIndex = numberTable[3];
               // The fling stops on any new press inside the viewport; only the consumed value
               // depends on whether it was running.
               if (s.flingVelocity != 0) {
                  s.consumed = (numberTable[1] & 1) != 0;
               } else {
                  s.consumed = (numberTable[2] & 1) != 0;
               }

               s.flingVelocity = numberTable[2];
            } else if (this.pressed) {
               this.holdTicks = this.holdTicks + numberTable[1];
               // Long press means the hold count is past entry 4, the pointer is still at its
               // start coordinate, and the press was not consumed.
               if (this.holdTicks > numberTable[4] && this.touchAnchor == MainCanvas.pointerY && !this.consumed) {
                  this.touchAnchor = numberTable[5];
                  if (this.columns > numberTable[1]) {
                     // Hit test in content coordinates: scrollY 40, pointerY 130, top 50, cellSize
                     // 20 give row (40 + 130 - 50) / 20 = 6; with col 2 and 3 columns the index is
                     // 6 * 3 + 2 = 20.
                     int row = (this.scrollY + MainCanvas.pointerY - t) / this.cellSize;
                     int col = (this.scrollX + MainCanvas.pointerX - l) / this.cellSize;
                     this.pageIndex = row * this.columns + col;
                  } else {
                     this.pageIndex = (this.scrollY + MainCanvas.pointerY - t) / this.cellSize;
                  }
               }

               // Any movement since the last sample clears a selected cell, so dragging after a
               // long press drops it.
               int diff = MainCanvas.pointerY - this.touchHistory[numberTable[2]];
               if (diff != 0 && this.pageIndex != numberTable[3]) {
                  this.pageIndex = numberTable[3];
               }

               // Shifts the history one slot toward the end, dropping the oldest sample, before
               // the newest is stored.
               int slot = this.touchHistory.length - numberTable[1];

               while (slot > 0) {
                  s.touchHistory[slot] = s.touchHistory[slot - numberTable[1]];
                  slot--;
               }

               s.touchHistory[numberTable[2]] = MainCanvas.pointerY;
               // Pointer movement reduces the target by the same amount, so content follows the
               // pointer; the target is then clamped to 0..max.
               s.scrollY -= diff;
               if (s.scrollY < 0) {
                  s.scrollY = numberTable[2];
               }

               if (s.scrollY > s.maxScrollY) {
                  s.scrollY = s.maxScrollY;
               }

               // Past either limit the drawn offset moves only diff / entry 6, while the clamped
               // target waits for the spring after release.
               if (s.offsetY < 0 || s.offsetY > s.maxScrollY) {
                  diff /= numberTable[6];
               }

               s.offsetY -= diff;
            }
         }

         int moved = numberTable[2];
         // pointerActive is cleared here and again below, so each release is processed once.
         if (MainCanvas.pointerActive && s.pressed) {
            int delta = MainCanvas.pointerY - s.touchHistory[numberTable[2]];
            MainCanvas.pointerActive = numberTable[2] != 0;
            // Tap: movement since the last sample and since the anchor are both under entry 7, and
            // the press is not consumed. The target freezes at the drawn offset, the cell under
            // the pointer is selected, and moved takes entry 1, which feeds ScrollState.animating.
            if (TrigTables.abs(delta) < numberTable[7]
               && TrigTables.abs(MainCanvas.pointerY - s.touchAnchor) < numberTable[7]
               && !s.consumed) {
               s.flingVelocity = numberTable[2];
               s.scrollY = s.offsetY;
               s.touchAnchor = numberTable[5];
               if (s.columns > numberTable[1]) {
                  int row = (s.scrollY + MainCanvas.pointerY - t) / s.cellSize;
                  int col = (s.scrollX + MainCanvas.pointerX - l) / s.cellSize;
                  s.pageIndex = row * s.columns + col;
               } else {
                  s.pageIndex = (s.scrollY + MainCanvas.pointerY - t) / s.cellSize;
               }

               s.holdTicks = numberTable[2];
               moved = numberTable[1];
            } else if (s.pageIndex == numberTable[3] || !(s.holdTicks > numberTable[4])) {
               if (s.pageIndex == numberTable[3] && !s.consumed) {
                  if (s.offsetY < 0) {
                     s.scrollY = numberTable[2];
                  } else if (s.offsetY > s.maxScrollY) {
                     s.scrollY = s.maxScrollY;
                  } else {
                     // The three differences telescope to pointerY minus the history slot at entry
                     // 6; e.g. 100 there and pointer 130 give 30, before clamping between entries
                     // 9 and 8.
                     int velocity = MainCanvas.pointerY - s.touchHistory[numberTable[2]];
                     velocity += s.touchHistory[numberTable[2]] - s.touchHistory[numberTable[1]];
                     velocity += s.touchHistory[numberTable[1]] - s.touchHistory[numberTable[6]];
                     if (velocity > numberTable[8]) {
                        velocity = numberTable[8];
                     } else if (velocity < numberTable[9]) {
                        velocity = numberTable[9];
                     }

                     // Negated to match the target's direction during the drag, and scaled by
                     // entry 10 to undo stepPhysics' division.
                     s.flingVelocity = -velocity * numberTable[10];
                  }
               }
            } else {
               // A long press selected a cell while held and no movement cleared it, so moved
               // confirms it.
               s.holdTicks = numberTable[2];
               moved = numberTable[1];
            }

            // The press ends whatever the outcome, and the hold count restarts for the next
            // gesture.
            s.pressed = numberTable[2] != 0;
            s.holdTicks = numberTable[2];
            MainCanvas.pointerActive = numberTable[2] != 0;
         }

         // page keeps its value across calls until a new press or drag movement clears it.
         ScrollState state = new ScrollState();
         state.page = s.pageIndex;
         state.animating = (moved & 1) != 0;
         state.dragging = s.pressed;
         return state;
      } else {
         // Horizontal mirror of the branch above, using pointerX, scrollX and maxScrollX; hits map
         // to a single cell index and columns is not used.
         PagedScroller s = this;
         int l = this.left;
         int t = this.top;
         int cW = this.width;
         int cH = this.height;
         if (MainCanvas.pointerDown) {
            if (!this.pressed && MainCanvas.isPointerInRectD(l, t, cW, cH)) {
               for (int i = numberTable[2]; i < s.touchHistory.length; i++) {
                  s.touchHistory[i] = MainCanvas.pointerX;
               }

               s.touchAnchor = MainCanvas.pointerX;
               s.pressed = numberTable[1] != 0;
               s.pageIndex = numberTable[3];
               if (s.flingVelocity != 0) {
                  s.consumed = (numberTable[1] & 1) != 0;
               } else {
                  s.consumed = (numberTable[2] & 1) != 0;
               }

               s.flingVelocity = numberTable[2];
            } else if (this.pressed) {
               this.holdTicks = this.holdTicks + numberTable[1];
               if (this.holdTicks > numberTable[4] && this.touchAnchor == MainCanvas.pointerX && !this.consumed) {
                  this.touchAnchor = numberTable[5];
                  // E.g. scrollX 60, pointerX 95, left 15, cellSize 20 give (60 + 95 - 15) / 20 =
                  // 7.
                  this.pageIndex = (this.scrollX + MainCanvas.pointerX - l) / this.cellSize;
               }

               int diff = MainCanvas.pointerX - this.touchHistory[numberTable[2]];
               if (diff != 0 && this.pageIndex != numberTable[3]) {
                  this.pageIndex = numberTable[3];
               }

               int slot = this.touchHistory.length - numberTable[1];

               while (slot > 0) {
                  s.touchHistory[slot] = s.touchHistory[slot - numberTable[1]];
                  slot--;
               }

               s.touchHistory[numberTable[2]] = MainCanvas.pointerX;
               s.scrollX -= diff;
               if (s.scrollX < 0) {
                  s.scrollX = numberTable[2];
               }

               if (s.scrollX > s.maxScrollX) {
                  s.scrollX = s.maxScrollX;
               }

               if (s.offsetX < 0 || s.offsetX > s.maxScrollX) {
                  diff /= numberTable[6];
               }

               s.offsetX -= diff;
            }
         }

         int moved = numberTable[2];
         if (MainCanvas.pointerActive && s.pressed) {
            int delta = MainCanvas.pointerX - s.touchHistory[numberTable[2]];
            MainCanvas.pointerActive = numberTable[2] != 0;
            if (TrigTables.abs(delta) < numberTable[7]
               && TrigTables.abs(MainCanvas.pointerX - s.touchAnchor) < numberTable[7]
               && !s.consumed) {
               s.flingVelocity = numberTable[2];
               s.scrollX = s.offsetX;
               s.touchAnchor = numberTable[5];
               s.pageIndex = (s.scrollX + MainCanvas.pointerX - l) / s.cellSize;
               s.holdTicks = numberTable[2];
               moved = numberTable[1];
            } else if (s.pageIndex == numberTable[3] || !(s.holdTicks > numberTable[4])) {
               if (s.pageIndex == numberTable[3] && !s.consumed) {
                  if (s.offsetX < 0) {
                     s.scrollX = numberTable[2];
                  } else if (s.offsetX > s.maxScrollX) {
                     s.scrollX = s.maxScrollX;
                  } else {
                     // Telescopes to pointerX minus the history slot at entry 6, as in the
                     // vertical branch.
                     int velocity = MainCanvas.pointerX - s.touchHistory[numberTable[2]];
                     velocity += s.touchHistory[numberTable[2]] - s.touchHistory[numberTable[1]];
                     velocity += s.touchHistory[numberTable[1]] - s.touchHistory[numberTable[6]];
                     if (velocity > numberTable[8]) {
                        velocity = numberTable[8];
                     } else if (velocity < numberTable[9]) {
                        velocity = numberTable[9];
                     }

                     s.flingVelocity = -velocity * numberTable[10];
                  }
               }
            } else {
               s.holdTicks = numberTable[2];
               moved = numberTable[1];
            }

            s.pressed = numberTable[2] != 0;
            s.holdTicks = numberTable[2];
            MainCanvas.pointerActive = numberTable[2] != 0;
         }

         ScrollState state = new ScrollState();
         state.page = s.pageIndex;
         state.animating = (moved & 1) != 0;
         state.dragging = s.pressed;
         return state;
      }
   }
}
