/*
 * Drives a scrollable list or grid viewport from pointer input and draws it offset by the current
 * scroll. The view has a target offset per axis, which drags, flings, scrollTo and overscroll
 * recovery write. It also has a display offset per axis, which drags move directly and
 * updateMotion springs toward the target each tick. handleTouch reads the shared GameScreen
 * pointer state and returns a ScrollStep describing any tap or hold selection. A caller would
 * configure the view, then call handleTouch and updateMotion each frame before applyTransform,
 * because drawing uses only the display offsets.
 */
package game13;

public final class ScrollView {

   public int viewLeft;
   public int viewTop;
   public int viewRight;
   public int viewBottom;
   public int itemSize;
   public static ScrollView instance = null;
   private boolean vertical;
   private int columns;
   private boolean dragging;
   /**
    * Target vertical offset in pixels. Drag and fling code clamp it to constants[2]..maxOffset.
    */
   private int scrollOffset;
   /**
    * Vertical offset used for drawing. While dragging past an end it may fall outside the target
    * range, and updateMotion pulls it back.
    */
   public int displayOffset;
   /**
    * Largest allowed vertical target offset, set by configure.
    */
   private int maxOffset;
   private int springForce;
   /**
    * Accumulated spring velocity. It is masked each tick, so only the kept bits carry into the
    * next tick.
    */
   private int velocity;
   /**
    * Pointer coordinate at press time, used to detect a motionless hold and a tap.
    */
   private int pressPos;
   /**
    * Fling speed scaled by constants[10]. Each updateMotion tick moves the target by flingVelocity
    * / constants[10].
    */
   private int flingVelocity;
   private int holdTicks;
   /**
    * Item picked by a hold or tap. constants[3] marks that no selection is pending.
    */
   private int targetIndex;
   /**
    * Set when a press stopped a running fling. It suppresses tap, hold and fling handling for that
    * gesture.
    */
   private boolean wasTapped;
   /**
    * Each Alt field mirrors its vertical counterpart for the horizontal axis.
    */
   private int scrollOffsetAlt;
   public int displayOffsetAlt;
   private int maxOffsetAlt;
   private int springForceAlt;
   private int velocityAlt;
   /**
    * Recent pointer samples with the newest at index 0. Release reads slots constants[1] and
    * constants[6], so its length constants[0] must exceed both.
    */
   private int[] touchHistory = new int[constants[0]];
   private static String stringData;
   private static int[] constants;
   // Always equal to itself; guards branches that are never taken
   private static int opaqueFlag;

   static {
      // Decodes the string before unpacking it, because initConstants reads stringData. Both
      // finish before any constructor or field initializer reads constants.
      initStringData();
      initConstants();
   }

   public ScrollView() {
      this.vertical = constants[1] != 0;
   }

   // Unpacks the decoded string into ints, four chars per value
   private static void initConstants() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      String data = stringData;
      int count = data.length() / 4;
      constants = new int[count];
      for (int index = 0; index < count; index++) {
         // Four chars form one int with the first char highest; the remainder is dropped.
         constants[index] = data.charAt(index * 4) << 24 | data.charAt(index * 4 + 1) << 16 | data.charAt(index * 4 + 2) << 8
               | data.charAt(index * 4 + 3);
      }
   }

   private static void initStringData() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      stringData = decodeString(new byte[]{});
   }

   // Decodes the payload and checks its trailing 16-bit checksum; returns "" on mismatch
   private static String decodeString(byte[] data) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = {};
      for (int index = 0; index < length; index++) {
         decoded[index] = (byte) ((data[index] & 0xff ^ index * 13 & 0xff ^ key[index * 7 + 3 & 0xf] & 0xff) - (key[index & 0xf] & 0xff)
               & 0xff);
      }
      int checksum = 0;
      for (int index = 0; index < length; index++) {
         checksum = checksum * 31 + (decoded[index] & 0xff) & 0xffff;
      }
      if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
         return "";
      }
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Sets the viewport and item geometry and computes the scroll limit for the chosen axis only.
    * The other axis keeps its previous limit, which is only raised to constants[2] if negative.
    * itemSize must be non-zero, because handleTouch divides by it.
    */
   public final void configure(int itemCount, int itemSize, int left, int top, int right, int bottom, boolean vertical, int columns) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      this.viewLeft = left;
      this.viewTop = top;
      this.itemSize = itemSize;
      this.viewRight = right;
      this.viewBottom = bottom;
      this.vertical = vertical;
      this.columns = columns;
      if (vertical) {
         // The limit is the content length minus the viewport's far edge, for example 20 items of
         // 40 px with bottom 480 give 800 - 480 = 320.
         this.maxOffset = itemCount * itemSize - bottom;
      } else {
         this.maxOffsetAlt = itemCount * itemSize - right;
      }

      // Content shorter than the view gives a negative limit, which is replaced with constants[2].
      if (this.maxOffset < 0) {
         this.maxOffset = constants[2];
      }

      if (this.maxOffsetAlt < 0) {
         this.maxOffsetAlt = constants[2];
      }

   }

   /**
    * Same as applyTransform but with an explicit clip rectangle instead of the configured
    * viewport.
    */
   public final void applyTransformAt(ScaledGraphics graphics, int x, int y, int width, int height) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      graphics.setClip(x, y, width, height - constants[1]);
      // Undoes any existing translation first, so the scroll offset is applied from the origin
      // rather than stacked on earlier translations.
      graphics.translate(-graphics.getTranslatedX(), -graphics.getTranslatedY());
      graphics.translate(-this.displayOffsetAlt, -this.displayOffset);
   }

   public final void applyTransform(ScaledGraphics graphics) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      // Clips to the viewport, with the height reduced by constants[1].
      graphics.setClip(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom - constants[1]);
      graphics.translate(-graphics.getTranslatedX(), -graphics.getTranslatedY());
      graphics.translate(-this.displayOffsetAlt, -this.displayOffset);
   }

   /**
    * Clears offsets, motion and limits and shrinks the far edges. viewLeft, viewTop, itemSize,
    * axis and columns are kept, so configure must run again before scrolling resumes.
    */
   public final void reset() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      this.scrollOffsetAlt = constants[2];
      this.scrollOffset = constants[2];
      this.displayOffsetAlt = constants[2];
      this.displayOffset = constants[2];
      this.springForceAlt = constants[2];
      this.springForce = constants[2];
      this.velocityAlt = constants[2];
      this.velocity = constants[2];
      this.maxOffsetAlt = constants[2];
      this.maxOffset = constants[2];
      this.viewRight = constants[2];
      this.viewBottom = constants[2];
   }

   /**
    * Moves the target offset on the active axis so that position is not at the viewport edge but
    * inset by (viewSize - itemSize) / constants[6]. The result is clamped to the axis range. Only
    * the target changes, so updateMotion animates the display toward it.
    */
   public final void scrollTo(int position) {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      if (this.vertical) {
         this.scrollOffset = position - (this.viewBottom - this.itemSize) / constants[6];
         if (this.scrollOffset < 0) {
            this.scrollOffset = constants[2];
         }

         if (this.scrollOffset > this.maxOffset) {
            this.scrollOffset = this.maxOffset;
         }
      } else {
         this.scrollOffsetAlt = position - (this.viewRight - this.itemSize) / constants[6];
         if (this.scrollOffsetAlt < 0) {
            this.scrollOffsetAlt = constants[2];
         }

         if (this.scrollOffsetAlt > this.maxOffsetAlt) {
            this.scrollOffsetAlt = this.maxOffsetAlt;
         }

      }
   }

   /**
    * Advances one tick of fling and spring motion. All motion is skipped while a drag is active,
    * because handleTouch then moves the display offsets directly.
    */
   public final void updateMotion() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      if (this.flingVelocity != 0 && !this.dragging) {
         if (this.vertical) {
            // Because handleTouch sets flingVelocity to -speed * constants[10], the first tick
            // moves by exactly -speed, for example -45 px for speed 45.
            this.scrollOffset += this.flingVelocity / constants[10];
            if (this.scrollOffset < 0) {
               this.scrollOffset = constants[2];
            } else if (this.scrollOffset > this.maxOffset) {
               // When clamped, the display offset is not copied, so the spring below eases it to
               // the bound instead.
               this.scrollOffset = this.maxOffset;
            } else {
               this.displayOffset = this.scrollOffset;
            }
         } else {
            this.scrollOffsetAlt += this.flingVelocity / constants[10];
            if (this.scrollOffsetAlt < 0) {
               this.scrollOffsetAlt = constants[2];
            } else if (this.scrollOffsetAlt > this.maxOffsetAlt) {
               this.scrollOffsetAlt = this.maxOffsetAlt;
            } else {
               this.displayOffsetAlt = this.scrollOffsetAlt;
            }
         }

         // Decays the fling by the ratio constants[11] / constants[8] each tick.
         this.flingVelocity = this.flingVelocity * constants[11] / constants[8];
         // A velocity that falls inside the band between constants[12] and constants[10] is
         // zeroed, which ends the fling.
         if (this.flingVelocity < constants[10] && this.flingVelocity > constants[12]) {
            this.flingVelocity = constants[2];
         }
      }

      if (this.displayOffsetAlt != this.scrollOffsetAlt && !this.dragging) {
         // Spring force is the remaining gap shifted left by constants[6]. The display then moves
         // by velocity >> constants[13], so small gaps still produce motion through the
         // accumulated velocity.
         this.springForceAlt = this.scrollOffsetAlt - this.displayOffsetAlt << constants[6];
         this.velocityAlt += this.springForceAlt;
         this.displayOffsetAlt += this.velocityAlt >> constants[13];
         // Masking keeps only part of the velocity for the next tick, which damps the spring.
         this.velocityAlt &= constants[14];
      }

      if (this.displayOffset != this.scrollOffset && !this.dragging) {
         this.springForce = this.scrollOffset - this.displayOffset << constants[6];
         this.velocity += this.springForce;
         this.displayOffset += this.velocity >> constants[13];
         this.velocity &= constants[14];
      }

   }

   /**
    * Processes one frame of pointer state along the active axis and returns a fresh ScrollStep. A
    * press inside the viewport starts a drag. Each later frame while pressed moves the offsets and
    * checks for a motionless hold. A release resolves the gesture into a tap, a hold selection, an
    * overscroll return or a fling.
    */
   public final ScrollStep handleTouch() {
      if (opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }
      // Holds the selection flag in an int. Only its low bit reaches the returned step.
      int snapped = constants[2];
      if (!this.vertical) {
         int left = this.viewLeft;
         int top = this.viewTop;
         int right = this.viewRight;
         int bottom = this.viewBottom;
         if (GameScreen.pointerDown) {
            // A new press fills the whole history with the press point, so the first delta and
            // fling sums measure from there rather than from an older gesture.
            if (!this.dragging && GameScreen.inTouchArea(left, top, right, bottom)) {
               for (int index = constants[2]; index < this.touchHistory.length; ++index) {
                  this.touchHistory[index] = GameScreen.pointerX;
               }

               this.pressPos = GameScreen.pointerX;
               this.dragging = constants[1] != 0;
               this.targetIndex = constants[3];
               // The flag takes the low bit of constants[1] if a fling was running and of
               // constants[2] otherwise. The fling then stops.
               this.wasTapped = this.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
               this.flingVelocity = constants[2];
            } else if (this.dragging) {
               ++this.holdTicks;
               // A hold longer than constants[4] ticks with the pointer exactly at the press point
               // picks the item under it. pressPos is then replaced by constants[5], so later
               // checks no longer compare against the press point.
               if (this.holdTicks > constants[4] && this.pressPos == GameScreen.pointerX && !this.wasTapped) {
                  this.pressPos = constants[5];
                  // Converts the pointer to content coordinates, for example (120 + 250 - 50) / 40
                  // = 8.
                  this.targetIndex = (this.scrollOffsetAlt + GameScreen.pointerX - left) / this.itemSize;
               }

               int delta;
               // Any movement since the last sample cancels a pending hold selection.
               if ((delta = GameScreen.pointerX - this.touchHistory[constants[2]]) != 0 && this.targetIndex != constants[3]) {
                  this.targetIndex = constants[3];
               }

               // Shifts samples one slot older and drops the oldest before storing the new one at
               // index 0.
               int index = this.touchHistory.length - constants[1];

               while (index > 0) {
                  this.touchHistory[index] = this.touchHistory[index - constants[1]];
                  --index;
               }

               this.touchHistory[constants[2]] = GameScreen.pointerX;
               this.scrollOffsetAlt -= delta;
               if (this.scrollOffsetAlt < 0) {
                  this.scrollOffsetAlt = constants[2];
               }

               if (this.scrollOffsetAlt > this.maxOffsetAlt) {
                  this.scrollOffsetAlt = this.maxOffsetAlt;
               }

               // Past either end, the display moves by only delta / constants[6] for a resisting
               // drag. The target itself stays clamped.
               if (this.displayOffsetAlt < 0 || this.displayOffsetAlt > this.maxOffsetAlt) {
                  delta /= constants[6];
               }

               this.displayOffsetAlt -= delta;
            }
         }

         // Release handling runs only for a gesture this view started.
         if (GameScreen.pointerHeld && this.dragging) {
            int moved = GameScreen.pointerX - this.touchHistory[constants[2]];
            // Clears the shared flag so later readers do not see this release again.
            GameScreen.pointerHeld = constants[2] != 0;
            // A tap needs both the last-frame movement and the total movement from the press to be
            // under constants[7]. The target is synced to the display so the view stops where it
            // is shown.
            if (MathUtil.abs(moved) < constants[7] && MathUtil.abs(GameScreen.pointerX - this.pressPos) < constants[7] && !this.wasTapped) {
               this.flingVelocity = constants[2];
               this.scrollOffsetAlt = this.displayOffsetAlt;
               this.pressPos = constants[5];
               this.targetIndex = (this.scrollOffsetAlt + GameScreen.pointerX - left) / this.itemSize;
               this.holdTicks = constants[2];
               snapped = constants[1];
            } else if (this.targetIndex != constants[3] && this.holdTicks > constants[4]) {
               this.holdTicks = constants[2];
               snapped = constants[1];
            } else if (this.targetIndex == constants[3] && !this.wasTapped) {
               if (this.displayOffsetAlt < 0) {
                  this.scrollOffsetAlt = constants[2];
               } else if (this.displayOffsetAlt > this.maxOffsetAlt) {
                  this.scrollOffsetAlt = this.maxOffsetAlt;
               } else {
                  int latest = GameScreen.pointerX - this.touchHistory[constants[2]];
                  int previous = this.touchHistory[constants[2]] - this.touchHistory[constants[1]];
                  int older = this.touchHistory[constants[1]] - this.touchHistory[constants[6]];
                  // Sums the last three sample deltas. For example, moves of 10, 15 and 20 px give
                  // speed 45, which is then clamped to constants[9]..constants[8].
                  int speed = latest + previous + older;
                  if (speed > constants[8]) {
                     speed = constants[8];
                  } else if (speed < constants[9]) {
                     speed = constants[9];
                  }

                  // Negated because moving the pointer toward the start of the content lowers the
                  // offset.
                  this.flingVelocity = -speed * constants[10];
               }
            }

            // Ends the gesture. The next press starts over with a refilled history.
            this.dragging = constants[2] != 0;
            this.holdTicks = constants[2];
            GameScreen.pointerHeld = constants[2] != 0;
         }

         ScrollStep step;
         (step = new ScrollStep()).index = this.targetIndex;
         step.snapped = (snapped & 1) != 0;
         step.dragging = this.dragging;
         return step;
      } else {
         // Runs the same gesture handling on the Y axis. With more than constants[1] columns, a
         // picked index is row * columns + column, and the column uses the horizontal offset and
         // pointerX.
         int left = this.viewLeft;
         int top = this.viewTop;
         int right = this.viewRight;
         int bottom = this.viewBottom;
         if (GameScreen.pointerDown) {
            if (!this.dragging && GameScreen.inTouchArea(left, top, right, bottom)) {
               for (int index = constants[2]; index < this.touchHistory.length; ++index) {
                  this.touchHistory[index] = GameScreen.pointerY;
               }

               this.pressPos = GameScreen.pointerY;
               this.dragging = constants[1] != 0;
               this.targetIndex = constants[3];
               this.wasTapped = this.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
               this.flingVelocity = constants[2];
            } else if (this.dragging) {
               ++this.holdTicks;
               if (this.holdTicks > constants[4] && this.pressPos == GameScreen.pointerY && !this.wasTapped) {
                  this.pressPos = constants[5];
                  if (this.columns > constants[1]) {
                     int row = (this.scrollOffset + GameScreen.pointerY - top) / this.itemSize;
                     int column = (this.scrollOffsetAlt + GameScreen.pointerX - left) / this.itemSize;
                     // For example, row 8 and column 2 in a 3-column grid give 8 * 3 + 2 = 26.
                     this.targetIndex = row * this.columns + column;
                  } else {
                     this.targetIndex = (this.scrollOffset + GameScreen.pointerY - top) / this.itemSize;
                  }
               }

               int delta;
               if ((delta = GameScreen.pointerY - this.touchHistory[constants[2]]) != 0 && this.targetIndex != constants[3]) {
                  this.targetIndex = constants[3];
               }

               int index = this.touchHistory.length - constants[1];

               while (index > 0) {
                  this.touchHistory[index] = this.touchHistory[index - constants[1]];
                  --index;
               }

               this.touchHistory[constants[2]] = GameScreen.pointerY;
               // Only the vertical target and display move here. The horizontal offsets stay as
               // they are.
               this.scrollOffset -= delta;
               if (this.scrollOffset < 0) {
                  this.scrollOffset = constants[2];
               }

               if (this.scrollOffset > this.maxOffset) {
                  this.scrollOffset = this.maxOffset;
               }

               if (this.displayOffset < 0 || this.displayOffset > this.maxOffset) {
                  delta /= constants[6];
               }

               this.displayOffset -= delta;
            }
         }

         if (GameScreen.pointerHeld && this.dragging) {
            int moved = GameScreen.pointerY - this.touchHistory[constants[2]];
            GameScreen.pointerHeld = constants[2] != 0;
            // The tap test and the index rule match the press-time hold branch above.
            if (MathUtil.abs(moved) < constants[7] && MathUtil.abs(GameScreen.pointerY - this.pressPos) < constants[7] && !this.wasTapped) {
               this.flingVelocity = constants[2];
               this.scrollOffset = this.displayOffset;
               this.pressPos = constants[5];
               if (this.columns > constants[1]) {
                  int row = (this.scrollOffset + GameScreen.pointerY - top) / this.itemSize;
                  int column = (this.scrollOffsetAlt + GameScreen.pointerX - left) / this.itemSize;
                  this.targetIndex = row * this.columns + column;
               } else {
                  this.targetIndex = (this.scrollOffset + GameScreen.pointerY - top) / this.itemSize;
               }

               this.holdTicks = constants[2];
               snapped = constants[1];
            } else if (this.targetIndex != constants[3] && this.holdTicks > constants[4]) {
               this.holdTicks = constants[2];
               snapped = constants[1];
            } else if (this.targetIndex == constants[3] && !this.wasTapped) {
               // An overscrolled display returns to the nearest vertical bound. Otherwise a fling
               // starts from the last three sample deltas.
               if (this.displayOffset < 0) {
                  this.scrollOffset = constants[2];
               } else if (this.displayOffset > this.maxOffset) {
                  this.scrollOffset = this.maxOffset;
               } else {
                  int latest = GameScreen.pointerY - this.touchHistory[constants[2]];
                  int previous = this.touchHistory[constants[2]] - this.touchHistory[constants[1]];
                  int older = this.touchHistory[constants[1]] - this.touchHistory[constants[6]];
                  int speed = latest + previous + older;
                  if (speed > constants[8]) {
                     speed = constants[8];
                  } else if (speed < constants[9]) {
                     speed = constants[9];
                  }

                  this.flingVelocity = -speed * constants[10];
               }
            }

            this.dragging = constants[2] != 0;
            this.holdTicks = constants[2];
            GameScreen.pointerHeld = constants[2] != 0;
         }

         ScrollStep step;
         (step = new ScrollStep()).index = this.targetIndex;
         step.snapped = (snapped & 1) != 0;
         step.dragging = this.dragging;
         return step;
      }
   }

}
