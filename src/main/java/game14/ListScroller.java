/*
 * Drives a scrollable list or grid along one axis, chosen by vertical. setup sets the area and the
 * scroll limit. handleInput turns pointer presses, drags and releases into a target offset, a
 * fling velocity or a selected index. update moves the drawn offset toward that target on each
 * tick, and applyViewport clips and translates a Painter so items drawn in content coordinates
 * appear scrolled. Numeric settings come from a static table filled when the class loads, before
 * any instance field or method reads it.
 */
package game14;

public final class ListScroller {

   // numeric constants, unpacked from encodedConstants when the class loads
   private static int[] constants;
   private static String encodedConstants;
   public static ListScroller instance = null;
   private static int opaque;
   public int x;
   public int y;
   public int width;
   public int height;
   public int itemSize;
   public int scrollX;
   public int scrollY;
   private int columns;
   private boolean vertical;
   /**
    * The target fields hold where the view is heading; scrollX and scrollY hold what is drawn, and
    * update eases them toward the targets.
    */
   private int targetScrollX;
   private int targetScrollY;
   /**
    * Largest allowed target per axis, computed in setup as content length minus visible length and
    * clamped up to constants[2] when negative.
    */
   private int maxScrollX;
   private int maxScrollY;
   private int stepX;
   private int stepY;
   /**
    * Fixed-point remainders carried between update calls, so motion too small to move a whole
    * pixel in one call still adds up over later calls.
    */
   private int fractionX;
   private int fractionY;
   private boolean dragging;
   /**
    * Set when a press begins, from whether scrollVelocity was nonzero; when it is true, hold
    * selection, tap selection and a new fling on release are all skipped.
    */
   private boolean wasFlinging;
   private int selectedIndex;
   /**
    * Pointer coordinate at the start of the press; it is replaced with constants[5] once a hold
    * selection fires.
    */
   private int pressPosition;
   /**
    * Counts handleInput calls while a drag is active; it is compared with constants[4] for hold
    * selection.
    */
   private int holdTicks;
   // recent pointer positions along the scroll axis, newest first
   private int[] history = new int[constants[0]];
   private int scrollVelocity;

   static {
      // loadConstantString must run first, because unpackConstants reads the encodedConstants
      // string that it sets.
      loadConstantString();
      unpackConstants();
   }

   public ListScroller() {
      // Default orientation only; setup replaces it.
      this.vertical = constants[1] != 0;
   }

   public final void reset() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // Offsets, steps, fractions, limits and size all go back to one constant. Velocity, drag
      // state, selection and history are left as they are, so update still applies any remaining
      // scrollVelocity after a reset.
      this.targetScrollX = constants[2];
      this.targetScrollY = constants[2];
      this.scrollX = constants[2];
      this.scrollY = constants[2];
      this.stepX = constants[2];
      this.stepY = constants[2];
      this.fractionX = constants[2];
      this.fractionY = constants[2];
      this.maxScrollX = constants[2];
      this.maxScrollY = constants[2];
      this.width = constants[2];
      this.height = constants[2];
   }

   /**
    * Sets only the target; update then moves the drawn offset there. The target is clamped into
    * the range from constants[2] to the axis limit.
    */
   public final void scrollTo(int position) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      if(this.vertical) {
         // Subtracts (height - itemSize) / constants[6] from position. For example, with height
         // 200 and itemSize 40, the value subtracted is 160 / constants[6].
         this.targetScrollY = position - (this.height - this.itemSize) / constants[6];
         if(this.targetScrollY < 0) {
            this.targetScrollY = constants[2];
         }

         if(this.targetScrollY > this.maxScrollY) {
            this.targetScrollY = this.maxScrollY;
            return;
         }
      } else {
         this.targetScrollX = position - (this.width - this.itemSize) / constants[6];
         if(this.targetScrollX < 0) {
            this.targetScrollX = constants[2];
         }

         if(this.targetScrollX > this.maxScrollX) {
            this.targetScrollX = this.maxScrollX;
         }
      }

   }

   public final void applyViewport(Painter painter) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // The clip height is reduced by constants[1].
      painter.setClip(this.x, this.y, this.width, this.height - constants[1]);
      // Cancels the offset the painter reports, then applies the negative scroll, so content
      // coordinates map to the scrolled view.
      painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
      painter.translate(-this.scrollX, -this.scrollY);
   }

   private static void loadConstantString() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      byte[] data = new byte[0];
      // Fills encodedConstants from the byte array through decode.
      encodedConstants = decode(data);
   }

   private static void unpackConstants() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      String text = encodedConstants;
      // Four chars make one int, so any trailing group shorter than four chars is dropped.
      int count = text.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         // The first char of a group goes to the top byte: chars a, b, c, d give a<<24 | b<<16 |
         // c<<8 | d.
         constants[i] = text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3);
      }

   }

   /**
    * Same as the one-argument form, but the caller supplies the clip rectangle; the scroll offset
    * still comes from this instance.
    */
   public final void applyViewport(Painter painter, int left, int top, int areaWidth, int areaHeight) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      painter.setClip(left, top, areaWidth, areaHeight - constants[1]);
      painter.translate(-painter.getOffsetX(), -painter.getOffsetY());
      painter.translate(-this.scrollX, -this.scrollY);
   }

   public final void setup(int count, int itemSize, int x, int y, int width, int height, boolean vertical, int columns) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      this.x = x;
      this.y = y;
      this.itemSize = itemSize;
      this.width = width;
      this.height = height;
      this.vertical = vertical;
      this.columns = columns;
      // Only the active axis gets a new limit, and columns does not enter it. For example, count
      // 10, itemSize 40 and height 150 give maxScrollY 250, while count 3 gives -30, which the
      // check below clamps.
      if(vertical) {
         this.maxScrollY = count * itemSize - height;
      } else {
         this.maxScrollX = count * itemSize - width;
      }

      // Both limits are checked here, including the axis this call did not recompute.
      if(this.maxScrollY < 0) {
         this.maxScrollY = constants[2];
      }

      if(this.maxScrollX < 0) {
         this.maxScrollX = constants[2];
      }

   }

   public final void update() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // A fling is applied only while no drag is active, so a new press takes over from it.
      if(this.scrollVelocity != 0 && !this.dragging) {
         if(this.vertical) {
            // Velocity is stored scaled up by constants[10], as set at release, and is divided
            // back here.
            this.targetScrollY += this.scrollVelocity / constants[10];
            if(this.targetScrollY < 0) {
               this.targetScrollY = constants[2];
            } else if(this.targetScrollY > this.maxScrollY) {
               this.targetScrollY = this.maxScrollY;
            } else {
               // The drawn offset jumps to the target only while the target is in range. At an
               // edge only the target is clamped, and the easing below moves the drawn offset
               // there.
               this.scrollY = this.targetScrollY;
            }
         } else {
            this.targetScrollX += this.scrollVelocity / constants[10];
            if(this.targetScrollX < 0) {
               this.targetScrollX = constants[2];
            } else if(this.targetScrollX > this.maxScrollX) {
               this.targetScrollX = this.maxScrollX;
            } else {
               this.scrollX = this.targetScrollX;
            }
         }

         // Velocity decays by the ratio constants[11] / constants[8] on each call, and is cleared
         // once it falls strictly between constants[12] and constants[10].
         this.scrollVelocity = this.scrollVelocity * constants[11] / constants[8];
         if(this.scrollVelocity < constants[10] && this.scrollVelocity > constants[12]) {
            this.scrollVelocity = constants[2];
         }
      }

      // ease towards the target using fixed-point steps
      if(this.scrollX != this.targetScrollX && !this.dragging) {
         // The gap is shifted left by constants[6] and added to the fraction. The part above
         // constants[13] bits moves the offset, and the constants[14] mask keeps the remainder for
         // the next call.
         this.stepX = this.targetScrollX - this.scrollX << constants[6];
         this.fractionX += this.stepX;
         this.scrollX += this.fractionX >> constants[13];
         this.fractionX &= constants[14];
      }

      if(this.scrollY != this.targetScrollY && !this.dragging) {
         this.stepY = this.targetScrollY - this.scrollY << constants[6];
         this.fractionY += this.stepY;
         this.scrollY += this.fractionY >> constants[13];
         this.fractionY &= constants[14];
      }

   }

   private static String decode(byte[] data) {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // The last two bytes of data hold a checksum, so only the bytes before them are transformed.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3)&15, then
         // the key byte at i&15 is subtracted, modulo 256.
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         // Rolling hash over the output: h = (h*31 + byte) mod 65536.
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      // The stored checksum is read high byte first. A mismatch returns an empty string instead of
      // the decoded text.
      if(checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      }

      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   public final SelectionResult handleInput() {
      if(opaque != opaque) {
         int unused = opaque;
      }

      // The vertical branch follows pointerY; the horizontal branch below mirrors it with
      // pointerX.
      if(this.vertical) {
         int left = this.x;
         int top = this.y;
         int areaWidth = this.width;
         int areaHeight = this.height;
         if(GameView.pointerDown) {
            // A new drag starts only for a press inside the area; a press that starts outside is
            // ignored.
            if(!this.dragging && GameView.isPointerIn(left, top, areaWidth, areaHeight)) {
               // Filling the whole history with the press coordinate makes the first delta and the
               // release speed start from no motion.
               for(int i = constants[2]; i < this.history.length; ++i) {
                  this.history[i] = GameView.pointerY;
               }

               this.pressPosition = GameView.pointerY;
               this.dragging = constants[1] != 0;
               this.selectedIndex = constants[3];
               this.wasFlinging = this.scrollVelocity != 0?(constants[1] & 1) != 0:(constants[2] & 1) != 0;
               this.scrollVelocity = constants[2];
            } else if(this.dragging) {
               this.holdTicks += constants[1];
               // holding still long enough selects the item under the pointer
               if(this.holdTicks > constants[4] && this.pressPosition == GameView.pointerY && !this.wasFlinging) {
                  // After the hold selection fires, pressPosition no longer holds the press
                  // coordinate, so the equality test usually stops matching and the selection is
                  // not recomputed on every tick.
                  this.pressPosition = constants[5];
                  if(this.columns > constants[1]) {
                     // Grid case: with itemSize 40, targetScrollY 100 and pointer 30 below top,
                     // row = 130 / 40 = 3. The column is found the same way, and the index is row
                     // * columns + column.
                     int row = (this.targetScrollY + GameView.pointerY - top) / this.itemSize;
                     int column = (this.targetScrollX + GameView.pointerX - left) / this.itemSize;
                     this.selectedIndex = row * this.columns + column;
                  } else {
                     this.selectedIndex = (this.targetScrollY + GameView.pointerY - top) / this.itemSize;
                  }
               }

               int delta;
               // Any movement since the last tick cancels a hold selection.
               if((delta = GameView.pointerY - this.history[constants[2]]) != 0 && this.selectedIndex != constants[3]) {
                  this.selectedIndex = constants[3];
               }

               // Shifts older samples toward the end so index constants[2] can take the newest.
               for(int i = this.history.length - constants[1]; i > 0; --i) {
                  this.history[i] = this.history[i - constants[1]];
               }

               this.history[constants[2]] = GameView.pointerY;
               // The target moves opposite to the pointer, so the content follows the finger, and
               // is then clamped.
               this.targetScrollY -= delta;
               if(this.targetScrollY < 0) {
                  this.targetScrollY = constants[2];
               }

               if(this.targetScrollY > this.maxScrollY) {
                  this.targetScrollY = this.maxScrollY;
               }

               // The drawn offset is not clamped. Once it is past an edge, further drag is divided
               // by constants[6], which gives resistance; release then pulls the target back to
               // the edge.
               if(this.scrollY < 0 || this.scrollY > this.maxScrollY) {
                  delta /= constants[6];
               }

               this.scrollY -= delta;
            }
         }

         int clicked = constants[2];
         if(GameView.pointerReleased && this.dragging) {
            int moved = GameView.pointerY - this.history[constants[2]];
            // Clears the shared release flag so this release is handled only once.
            GameView.pointerReleased = constants[2] != 0;
            // Tap: little motion in the last tick and since the press. Setting target to scroll
            // stops any easing before the item under the pointer is picked.
            if(TrigMath.abs(moved) < constants[7] && TrigMath.abs(GameView.pointerY - this.pressPosition) < constants[7] && !this.wasFlinging) {
               this.scrollVelocity = constants[2];
               this.targetScrollY = this.scrollY;
               this.pressPosition = constants[5];
               if(this.columns > constants[1]) {
                  int row = (this.targetScrollY + GameView.pointerY - top) / this.itemSize;
                  int column = (this.targetScrollX + GameView.pointerX - left) / this.itemSize;
                  this.selectedIndex = row * this.columns + column;
               } else {
                  this.selectedIndex = (this.targetScrollY + GameView.pointerY - top) / this.itemSize;
               }

               this.holdTicks = constants[2];
               clicked = constants[1];
            } else if(this.selectedIndex != constants[3] && this.holdTicks > constants[4]) {
               this.holdTicks = constants[2];
               clicked = constants[1];
            } else if(this.selectedIndex == constants[3] && !this.wasFlinging) {
               // Overscrolled: snap back to the edge instead of flinging.
               if(this.scrollY < 0) {
                  this.targetScrollY = constants[2];
               } else if(this.scrollY > this.maxScrollY) {
                  this.targetScrollY = this.maxScrollY;
               } else {
                  int speed;
                  int capped;
                  // The three differences telescope to pointerY - history[constants[6]]. For
                  // example, pointer 110 and history samples 104, 100 and 95 give 6 + 4 + 5 = 15,
                  // which is then capped between constants[9] and constants[8].
                  if((speed = GameView.pointerY - this.history[constants[2]] + (this.history[constants[2]] - this.history[constants[1]]) + (this.history[constants[1]] - this.history[constants[6]])) > constants[8]) {
                     capped = constants[8];
                  } else if(speed < constants[9]) {
                     capped = constants[9];
                  } else {
                     capped = speed;
                  }

                  // Negated to match target -= delta during drag, and scaled by constants[10],
                  // which update divides back out.
                  this.scrollVelocity = -capped * constants[10];
               }
            }

            // Ends the drag on every release, whichever branch ran.
            this.dragging = constants[2] != 0;
            this.holdTicks = constants[2];
            GameView.pointerReleased = constants[2] != 0;
         }

         // A new result is built on each call, so callers may keep earlier results.
         SelectionResult result = new SelectionResult();
         result.index = this.selectedIndex;
         result.clicked = (clicked & 1) != 0;
         result.dragging = this.dragging;
         return result;
      }

      int left = this.x;
      int top = this.y;
      int areaWidth = this.width;
      int areaHeight = this.height;
      if(GameView.pointerDown) {
         // Horizontal mirror of the press start, using pointerX.
         if(!this.dragging && GameView.isPointerIn(left, top, areaWidth, areaHeight)) {
            for(int i = constants[2]; i < this.history.length; ++i) {
               this.history[i] = GameView.pointerX;
            }

            this.pressPosition = GameView.pointerX;
            this.dragging = constants[1] != 0;
            this.selectedIndex = constants[3];
            this.wasFlinging = this.scrollVelocity != 0?(constants[1] & 1) != 0:(constants[2] & 1) != 0;
            this.scrollVelocity = constants[2];
         } else if(this.dragging) {
            this.holdTicks += constants[1];
            if(this.holdTicks > constants[4] && this.pressPosition == GameView.pointerX && !this.wasFlinging) {
               this.pressPosition = constants[5];
               // The horizontal branch always uses a single index and ignores columns.
               this.selectedIndex = (this.targetScrollX + GameView.pointerX - left) / this.itemSize;
            }

            int delta;
            if((delta = GameView.pointerX - this.history[constants[2]]) != 0 && this.selectedIndex != constants[3]) {
               this.selectedIndex = constants[3];
            }

            for(int i = this.history.length - constants[1]; i > 0; --i) {
               this.history[i] = this.history[i - constants[1]];
            }

            this.history[constants[2]] = GameView.pointerX;
            this.targetScrollX -= delta;
            if(this.targetScrollX < 0) {
               this.targetScrollX = constants[2];
            }

            if(this.targetScrollX > this.maxScrollX) {
               this.targetScrollX = this.maxScrollX;
            }

            if(this.scrollX < 0 || this.scrollX > this.maxScrollX) {
               delta /= constants[6];
            }

            this.scrollX -= delta;
         }
      }

      int clicked = constants[2];
      if(GameView.pointerReleased && this.dragging) {
         int moved = GameView.pointerX - this.history[constants[2]];
         GameView.pointerReleased = constants[2] != 0;
         if(TrigMath.abs(moved) < constants[7] && TrigMath.abs(GameView.pointerX - this.pressPosition) < constants[7] && !this.wasFlinging) {
            this.scrollVelocity = constants[2];
            this.targetScrollX = this.scrollX;
            this.pressPosition = constants[5];
            this.selectedIndex = (this.targetScrollX + GameView.pointerX - left) / this.itemSize;
            this.holdTicks = constants[2];
            clicked = constants[1];
         } else if(this.selectedIndex != constants[3] && this.holdTicks > constants[4]) {
            this.holdTicks = constants[2];
            clicked = constants[1];
         } else if(this.selectedIndex == constants[3] && !this.wasFlinging) {
            if(this.scrollX < 0) {
               this.targetScrollX = constants[2];
            } else if(this.scrollX > this.maxScrollX) {
               this.targetScrollX = this.maxScrollX;
            } else {
               int speed;
               int capped;
               // Same telescoping speed as the vertical fling, taken along X.
               if((speed = GameView.pointerX - this.history[constants[2]] + (this.history[constants[2]] - this.history[constants[1]]) + (this.history[constants[1]] - this.history[constants[6]])) > constants[8]) {
                  capped = constants[8];
               } else if(speed < constants[9]) {
                  capped = constants[9];
               } else {
                  capped = speed;
               }

               this.scrollVelocity = -capped * constants[10];
            }
         }

         this.dragging = constants[2] != 0;
         this.holdTicks = constants[2];
         GameView.pointerReleased = constants[2] != 0;
      }

      SelectionResult result = new SelectionResult();
      result.index = this.selectedIndex;
      result.clicked = (clicked & 1) != 0;
      result.dragging = this.dragging;
      return result;
   }
}
