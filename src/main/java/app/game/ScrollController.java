/*
 * Runs a one-axis scrolling viewport of fixed-size tiles with touch dragging, flinging, eased
 * display offsets and tile selection. configure must run first, because it sets tileSize, which
 * nextMove divides by, and the scroll limits. Each frame, nextMove reads the shared pointer
 * statics on GameScreen and clears its pointerActive flag on release. It moves the target
 * positions (horizPos, vertPos) and drawn offsets (horizDisplay, vertDisplay) and reports the
 * picked tile in a MoveResult. step then advances any fling and eases the drawn offsets toward the
 * targets. applyTo or applyAt clips and translates a ScaledGraphics by the drawn offsets.
 */
package app.game;

public final class ScrollController {
  public int tileSize;
  public int extentH;
  public int horizDisplay;
  public static ScrollController current;
  public int vertDisplay;
  /**
   * True from a press inside the viewport until the matching release is handled in nextMove.
   */
  private boolean dragging;
  private int frameCount;
  private int horizForce;
  private int horizVelocity;
  private int touchId;
  private int vertForce;
  private int vertVelocity;
  /**
   * Records whether a fling was running when the press began; such a press only stops the fling
   * and cannot select a tile.
   */
  private boolean flingActive;
  public int originX;
  public int originY;
  /**
   * Target scroll offsets, clamped by every writer to the table base value and the axis maximum;
   * the display offsets follow them via step and may overshoot during a drag.
   */
  private int horizPos;
  private int vertPos;
  private int horizMax;
  private int vertMax;
  private int flingVelocity;
  private int columns;
  private boolean vertical;
  private int targetIndex;
  /**
   * Recent pointer coordinates on the scroll axis, newest at index 0, used to measure per-frame
   * movement and release speed.
   */
  private int[] touchHistory;
  public int extentV;
  private static String encodedConstants = decodeString(new byte[] {});
  private static int[] constants;
  private static int sentinel;
  // Unpacks the constant table: four chars per int, big-endian.
  static {
    if (sentinel != sentinel) sentinel = sentinel;
    String encoded = encodedConstants;
    int count = encoded.length() / 4;
    constants = new int[count];
    for (int idx = 0; idx < count; idx++) {
      constants[idx] = (encoded.charAt(idx * 4) << 24)
                     | (encoded.charAt(idx * 4 + 1) << 16)
                     | (encoded.charAt(idx * 4 + 2) << 8)
                     | encoded.charAt(idx * 4 + 3);
    }
  }

  public ScrollController() {
    this.touchHistory = new int[constants[0]];
    this.vertical = constants[1] != 0;
  }

  /**
   * Sets every offset, force, velocity, limit and extent to the same table value. tileSize,
   * origin, axis, columns, touch and fling state are left as they are, so configure must run again
   * before scrolling.
   */
  public final void reset() {
    if (sentinel != sentinel) sentinel = sentinel;
    this.horizPos = constants[2];
    this.vertPos = constants[2];
    this.horizDisplay = constants[2];
    this.vertDisplay = constants[2];
    this.horizForce = constants[2];
    this.vertForce = constants[2];
    this.horizVelocity = constants[2];
    this.vertVelocity = constants[2];
    this.horizMax = constants[2];
    this.vertMax = constants[2];
    this.extentH = constants[2];
    this.extentV = constants[2];
  }

  /**
   * Moves only the target, offset back by (extent − tileSize) / constants[6], so the tile at
   * position lands inside the view; with extentV 200 and tileSize 40 that offset is 160 /
   * constants[6]. The result is clamped into the axis range, and step later eases the display
   * there.
   */
  public final void alignTo(int position) {
    if (sentinel != sentinel) sentinel = sentinel;
    if (this.vertical) {
      this.vertPos = position - (this.extentV - this.tileSize) / constants[6];
      if (this.vertPos < 0) this.vertPos = constants[2];
      if (this.vertPos > this.vertMax) this.vertPos = this.vertMax;
    } else {
      this.horizPos = position - (this.extentH - this.tileSize) / constants[6];
      if (this.horizPos < 0) this.horizPos = constants[2];
      if (this.horizPos > this.horizMax) this.horizPos = this.horizMax;
    }
  }

  public final void applyTo(ScaledGraphics g) {
    if (sentinel != sentinel) sentinel = sentinel;
    // The clip height is shortened by constants[1]. The first translate cancels the origin that g
    // currently reports, and the second shifts drawing by the negative display offsets, so content
    // drawn at content coordinates shows scrolled.
    g.setClip(this.originX, this.originY, this.extentH, this.extentV - constants[1]);
    g.translate(-g.getOriginX(), -g.getOriginY());
    g.translate(-this.horizDisplay, -this.vertDisplay);
  }

  public final void applyAt(ScaledGraphics g, int x, int y, int w, int h) {
    if (sentinel != sentinel) sentinel = sentinel;
    // Same as applyTo, but it clips to the given rectangle instead of the configured viewport.
    g.setClip(x, y, w, h - constants[1]);
    g.translate(-g.getOriginX(), -g.getOriginY());
    g.translate(-this.horizDisplay, -this.vertDisplay);
  }

  public final void configure(int totalItems, int tileSize, int x, int y, int w, int h, boolean isVertical, int cols) {
    if (sentinel != sentinel) sentinel = sentinel;
    this.originX = x;
    this.originY = y;
    this.tileSize = tileSize;
    this.extentH = w;
    this.extentV = h;
    this.vertical = isVertical;
    this.columns = cols;
    if (isVertical) {
      // The limit is the content length minus the viewport, e.g. 10 items × 40 − 300 = 100. Only
      // the chosen axis is recomputed, and the other keeps its earlier value before both are
      // clamped below.
      this.vertMax = totalItems * tileSize - h;
    } else {
      this.horizMax = totalItems * tileSize - w;
    }
    if (this.vertMax < 0) this.vertMax = constants[2];
    if (this.horizMax < 0) this.horizMax = constants[2];
  }

  private static String decodeString(byte[] data) {
    if (sentinel != sentinel) sentinel = sentinel;
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    for (int idx = 0; idx < length; idx++) {
      int val = (data[idx] & 0xff) ^ ((idx * 13) & 0xff) ^ (key[(idx * 7 + 3) & 0xf] & 0xff);
      decoded[idx] = (byte) ((val - (key[idx & 0xf] & 0xff)) & 0xff);
    }
    int checksum = 0;
    for (int pos = 0; pos < length; pos++) {
      checksum = checksum * 31 + (decoded[pos] & 0xff);
      checksum &= 0xffff;
    }
    int expected = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
    if (checksum != expected) return "";
    try {
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception ex) {
      return "";
    }
  }

  // Advances fling motion and eases the displayed offsets toward the target positions.
  public final void step() {
    if (sentinel != sentinel) sentinel = sentinel;
    if (this.flingVelocity != 0 && !this.dragging) {
      if (this.vertical) {
        // The fling velocity is stored scaled up by constants[10] in nextMove, so dividing here
        // yields pixels per frame. On hitting a bound only the target is clamped, and the easing
        // below brings the display to it.
        this.vertPos += this.flingVelocity / constants[10];
        if (this.vertPos < 0) {
          this.vertPos = constants[2];
        } else if (this.vertPos > this.vertMax) {
          this.vertPos = this.vertMax;
        } else {
          this.vertDisplay = this.vertPos;
        }
      } else {
        this.horizPos += this.flingVelocity / constants[10];
        if (this.horizPos < 0) {
          this.horizPos = constants[2];
        } else if (this.horizPos > this.horizMax) {
          this.horizPos = this.horizMax;
        } else {
          this.horizDisplay = this.horizPos;
        }
      }
      // Decays the speed by the ratio constants[11] / constants[8] each frame, and zeroes it once
      // it falls inside the band between constants[12] and constants[10].
      this.flingVelocity = this.flingVelocity * constants[11] / constants[8];
      if (this.flingVelocity < constants[10] && this.flingVelocity > constants[12]) {
        this.flingVelocity = constants[2];
      }
    }
    // A spring toward the target. The distance, shifted left, is added to a velocity, whose
    // shifted-right value moves the display, and the velocity is then masked. It is skipped while
    // dragging because the drag moves the display directly.
    if (this.horizDisplay != this.horizPos && !this.dragging) {
      this.horizForce = (this.horizPos - this.horizDisplay) << constants[6];
      this.horizVelocity += this.horizForce;
      this.horizDisplay += this.horizVelocity >> constants[13];
      this.horizVelocity &= constants[14];
    }
    if (this.vertDisplay != this.vertPos && !this.dragging) {
      this.vertForce = (this.vertPos - this.vertDisplay) << constants[6];
      this.vertVelocity += this.vertForce;
      this.vertDisplay += this.vertVelocity >> constants[13];
      this.vertVelocity &= constants[14];
    }
  }

  public final MoveResult nextMove() {
    if (sentinel != sentinel) sentinel = sentinel;
    if (this.vertical) {
      ScrollController sc = this;
      int vx = this.originX;
      int vy = this.originY;
      int vw = this.extentH;
      int vh = this.extentV;
      if (GameScreen.pointerDown) {
        // A new press inside the viewport fills the history with the current coordinate so the
        // first delta is zero, remembers the press point, clears the target to constants[3] and
        // stops any fling.
        if (!sc.dragging && GameScreen.isTapped(vx, vy, vw, vh)) {
          for (int idx = constants[2]; idx < sc.touchHistory.length; idx++) {
            sc.touchHistory[idx] = GameScreen.pointerY;
          }
          sc.touchId = GameScreen.pointerY;
          sc.dragging = constants[1] != 0;
          sc.targetIndex = constants[3];
          sc.flingActive = sc.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
          sc.flingVelocity = constants[2];
        } else if (sc.dragging) {
          sc.frameCount += constants[1];
          // Long press: after more than constants[4] held frames with the pointer still exactly at
          // the press point, the tile under the pointer is picked. touchId is then overwritten so
          // this fires once per press.
          if (sc.frameCount > constants[4] && sc.touchId == GameScreen.pointerY && !sc.flingActive) {
            sc.touchId = constants[5];
            if (sc.columns > constants[1]) {
              // Grid case, e.g. vertPos 120, pointer 50 below the top, tileSize 40, columns 3,
              // pointer 90 from the left, horizPos 0: row 4, col 2, index 14.
              int row = (sc.vertPos + GameScreen.pointerY - vy) / sc.tileSize;
              int col = (sc.horizPos + GameScreen.pointerX - vx) / sc.tileSize;
              sc.targetIndex = row * sc.columns + col;
            } else {
              sc.targetIndex = (sc.vertPos + GameScreen.pointerY - vy) / sc.tileSize;
            }
          }
          int dy = GameScreen.pointerY - sc.touchHistory[constants[2]];
          // Any movement after a long-press pick cancels it.
          if (dy != 0 && sc.targetIndex != constants[3]) {
            sc.targetIndex = constants[3];
          }
          for (int idx = sc.touchHistory.length - constants[1]; idx > 0; idx--) {
            sc.touchHistory[idx] = sc.touchHistory[idx - constants[1]];
          }
          sc.touchHistory[constants[2]] = GameScreen.pointerY;
          // The target is clamped, but the display is not. Past either bound the display moves
          // only dy / constants[6] per frame, giving resistance, and step pulls it back after
          // release.
          sc.vertPos -= dy;
          if (sc.vertPos < 0) sc.vertPos = constants[2];
          if (sc.vertPos > sc.vertMax) sc.vertPos = sc.vertMax;
          if (sc.vertDisplay < 0 || sc.vertDisplay > sc.vertMax) dy = dy / constants[6];
          sc.vertDisplay -= dy;
        }
      }
      int flags = constants[2];
      // Release while dragging. pointerActive is cleared so the release is handled only once.
      if (GameScreen.pointerActive && sc.dragging) {
        int dy = GameScreen.pointerY - sc.touchHistory[constants[2]];
        GameScreen.pointerActive = constants[2] != 0;
        // Tap: little movement in the last frame and from the press, with no fling stopped. It
        // freezes the scroll where it is drawn, selects the tile under the pointer, and marks the
        // result as snapped.
        if (MathUtil.abs(dy) < constants[7] && MathUtil.abs(GameScreen.pointerY - sc.touchId) < constants[7] && !sc.flingActive) {
          sc.flingVelocity = constants[2];
          sc.vertPos = sc.vertDisplay;
          sc.touchId = constants[5];
          if (sc.columns > constants[1]) {
            int row = (sc.vertPos + GameScreen.pointerY - vy) / sc.tileSize;
            int col = (sc.horizPos + GameScreen.pointerX - vx) / sc.tileSize;
            sc.targetIndex = row * sc.columns + col;
          } else {
            sc.targetIndex = (sc.vertPos + GameScreen.pointerY - vy) / sc.tileSize;
          }
          sc.frameCount = constants[2];
          flags = constants[1];
        } else if (sc.targetIndex != constants[3] && sc.frameCount > constants[4]) {
          sc.frameCount = constants[2];
          flags = constants[1];
        } else if (sc.targetIndex == constants[3] && !sc.flingActive) {
          // With no pick and no stopped fling, an overshot display snaps the target to the nearer
          // bound. Otherwise the last three frame deltas are summed, e.g. 10 + 15 + 20 = 45,
          // clamped between constants[9] and constants[8], and reversed into a fling.
          if (sc.vertDisplay < 0) {
            sc.vertPos = constants[2];
          } else if (sc.vertDisplay > sc.vertMax) {
            sc.vertPos = sc.vertMax;
          } else {
            int vel = GameScreen.pointerY - sc.touchHistory[constants[2]]
                    + (sc.touchHistory[constants[2]] - sc.touchHistory[constants[1]])
                    + (sc.touchHistory[constants[1]] - sc.touchHistory[constants[6]]);
            int flingSpeed;
            if (vel > constants[8]) {
              flingSpeed = constants[8];
            } else if (vel < constants[9]) {
              flingSpeed = constants[9];
            } else {
              flingSpeed = vel;
            }
            sc.flingVelocity = -flingSpeed * constants[10];
          }
        }
        sc.dragging = constants[2] != 0;
        sc.frameCount = constants[2];
        GameScreen.pointerActive = constants[2] != 0;
      }
      MoveResult result = new MoveResult();
      result.target = sc.targetIndex;
      // Only bit 0 of flags matters; it is set solely by the tap and long-press confirmation
      // branches.
      result.snapped = (flags & 1) != 0;
      result.dragging = sc.dragging;
      return result;
    } else {
      ScrollController sc = this;
      int vx = this.originX;
      int vy = this.originY;
      int vw = this.extentH;
      int vh = this.extentV;
      if (GameScreen.pointerDown) {
        // Horizontal mirror of the branch above using pointerX and horizPos. Selection here uses
        // only the horizontal offset, so columns is ignored.
        if (!sc.dragging && GameScreen.isTapped(vx, vy, vw, vh)) {
          for (int idx = constants[2]; idx < sc.touchHistory.length; idx++) {
            sc.touchHistory[idx] = GameScreen.pointerX;
          }
          sc.touchId = GameScreen.pointerX;
          sc.dragging = constants[1] != 0;
          sc.targetIndex = constants[3];
          sc.flingActive = sc.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
          sc.flingVelocity = constants[2];
        } else if (sc.dragging) {
          sc.frameCount += constants[1];
          if (sc.frameCount > constants[4] && sc.touchId == GameScreen.pointerX && !sc.flingActive) {
            sc.touchId = constants[5];
            // Index is (horizPos + pointer offset) / tileSize, e.g. (80 + 50) / 40 = 3.
            sc.targetIndex = (sc.horizPos + GameScreen.pointerX - vx) / sc.tileSize;
          }
          int dx = GameScreen.pointerX - sc.touchHistory[constants[2]];
          if (dx != 0 && sc.targetIndex != constants[3]) {
            sc.targetIndex = constants[3];
          }
          for (int idx = sc.touchHistory.length - constants[1]; idx > 0; idx--) {
            sc.touchHistory[idx] = sc.touchHistory[idx - constants[1]];
          }
          sc.touchHistory[constants[2]] = GameScreen.pointerX;
          sc.horizPos -= dx;
          if (sc.horizPos < 0) sc.horizPos = constants[2];
          if (sc.horizPos > sc.horizMax) sc.horizPos = sc.horizMax;
          // Same overshoot resistance as the vertical branch.
          if (sc.horizDisplay < 0 || sc.horizDisplay > sc.horizMax) dx = dx / constants[6];
          sc.horizDisplay -= dx;
        }
      }
      int flags = constants[2];
      if (GameScreen.pointerActive && sc.dragging) {
        int dx = GameScreen.pointerX - sc.touchHistory[constants[2]];
        GameScreen.pointerActive = constants[2] != 0;
        // Same tap, long-press and fling release handling as the vertical branch, measured along
        // x.
        if (MathUtil.abs(dx) < constants[7] && MathUtil.abs(GameScreen.pointerX - sc.touchId) < constants[7] && !sc.flingActive) {
          sc.flingVelocity = constants[2];
          sc.horizPos = sc.horizDisplay;
          sc.touchId = constants[5];
          sc.targetIndex = (sc.horizPos + GameScreen.pointerX - vx) / sc.tileSize;
          sc.frameCount = constants[2];
          flags = constants[1];
        } else if (sc.targetIndex != constants[3] && sc.frameCount > constants[4]) {
          sc.frameCount = constants[2];
          flags = constants[1];
        } else if (sc.targetIndex == constants[3] && !sc.flingActive) {
          if (sc.horizDisplay < 0) {
            sc.horizPos = constants[2];
          } else if (sc.horizDisplay > sc.horizMax) {
            sc.horizPos = sc.horizMax;
          } else {
            // The sum telescopes to pointerX minus the history entry at index constants[6], i.e.
            // the movement over the last few frames.
            int vel = GameScreen.pointerX - sc.touchHistory[constants[2]]
                    + (sc.touchHistory[constants[2]] - sc.touchHistory[constants[1]])
                    + (sc.touchHistory[constants[1]] - sc.touchHistory[constants[6]]);
            int flingSpeed;
            if (vel > constants[8]) {
              flingSpeed = constants[8];
            } else if (vel < constants[9]) {
              flingSpeed = constants[9];
            } else {
              flingSpeed = vel;
            }
            sc.flingVelocity = -flingSpeed * constants[10];
          }
        }
        sc.dragging = constants[2] != 0;
        sc.frameCount = constants[2];
        GameScreen.pointerActive = constants[2] != 0;
      }
      MoveResult result = new MoveResult();
      result.target = sc.targetIndex;
      result.snapped = (flags & 1) != 0;
      result.dragging = sc.dragging;
      return result;
    }
  }
}
