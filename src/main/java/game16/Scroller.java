/*
 * Scrolls a row of equally sized cells along one axis from pointer input, reporting which cell was
 * picked. configure sets the view rectangle and the scroll limit. step is polled with MainCanvas
 * pointer state to drag, pick or fling, while updateMotion runs fling decay and a spring that
 * eases the live position toward the target. applyBounds and applyClipRect then clip and offset a
 * ScaledGraphics by that live position. In horizontal mode targetX/posX follow pointerY and
 * viewHeight, otherwise targetY/posY follow pointerX and viewWidth; all tuning values come from a
 * constant table unpacked at class load.
 */
package game16;

public final class Scroller {
  public static Scroller instance;
  public int cellSize;
  private int maxX;
  private int maxY;
  private int columns;
  public int viewWidth;
  public int viewHeight;
  private boolean dragLocked;
  private int targetCell;
  private int pressTicks;
  public int posX;
  public int posY;
  private int targetX;
  private int targetY;
  private boolean pressed;
  private int springX;
  private int springY;
  private int velocityX;
  private int velocityY;
  private int anchorPos;
  private boolean horizontal;
  /**
   * Recent pointer coordinates along the scroll axis, newest at index 0, shifted one slot per
   * pressed step and read by the release logic to size a fling.
   */
  private int[] touchHistory = new int[constants[0]];
  public int viewLeft;
  public int viewTop;
  private int velocity;
  private static String encodedConstants;
  private static int[] constants;

  public Scroller() {
    horizontal = constants[1] != 0;
  }

  public final void reset() {
    // Leaves pressed, velocity, targetCell, columns and the touch history as they are, so a press
    // or fling in progress is not cancelled.
    targetX = targetY = constants[2];
    posX = posY = constants[2];
    velocityX = velocityY = constants[2];
    springX = springY = constants[2];
    viewWidth = viewHeight = constants[2];
    maxX = maxY = constants[2];
  }

  /**
   * Only the target moves here; updateMotion's spring then carries the live position toward it.
   * The offset subtracts the spare view length divided by constants[6] from actionIndex, then
   * clamps into the range up to maxX or maxY.
   */
  public final void clampTarget(int actionIndex) {
    if (horizontal) {
      targetX = actionIndex - (viewHeight - cellSize) / constants[6];
      if (targetX < 0) {
        targetX = constants[2];
      }
      if (targetX > maxX) {
        targetX = maxX;
      }
    } else {
      targetY = actionIndex - (viewWidth - cellSize) / constants[6];
      if (targetY < 0) {
        targetY = constants[2];
      }
      if (targetY > maxY) {
        targetY = maxY;
      }
    }
  }

  /**
   * The scroll limit is content length minus view length, e.g. 10 cells of 20 in a 120 view give
   * 80. Only the active axis is recomputed, and a limit below zero (content shorter than the view)
   * is replaced.
   */
  public final void configure(int cellCount, int cellSizeVal, int viewLeftVal, int viewTopVal,
      int viewWidthVal, int viewHeightVal, boolean horizontalMode, int columnsVal) {
    viewLeft = viewLeftVal;
    viewTop = viewTopVal;
    cellSize = cellSizeVal;
    viewWidth = viewWidthVal;
    viewHeight = viewHeightVal;
    horizontal = horizontalMode;
    columns = columnsVal;
    if (horizontal) {
      maxX = cellCount * cellSizeVal - viewHeightVal;
    } else {
      maxY = cellCount * cellSizeVal - viewWidthVal;
    }
    if (maxX < 0) {
      maxX = constants[2];
    }
    if (maxY < 0) {
      maxY = constants[2];
    }
  }

  /**
   * Fling runs before the spring. While the target is in range, pos jumps straight to it; at an
   * end the target is clamped and pos is left to the spring.
   */
  public final void updateMotion() {
    if (velocity != 0 && !pressed) {
      if (horizontal) {
        targetX += velocity / constants[10];
        if (targetX < 0) {
          targetX = constants[2];
        } else if (targetX > maxX) {
          targetX = maxX;
        } else {
          posX = targetX;
        }
      } else {
        targetY += velocity / constants[10];
        if (targetY < 0) {
          targetY = constants[2];
        } else if (targetY > maxY) {
          targetY = maxY;
        } else {
          posY = targetY;
        }
      }
      // Decay scales velocity by constants[11]/constants[8] each call and resets it once it falls
      // strictly between constants[12] and constants[10].
      velocity = (velocity * constants[11]) / constants[8];
      if (velocity < constants[10] && velocity > constants[12]) {
        velocity = constants[2];
      }
    }
    if (posY != targetY && !pressed) {
      // Spring step: the remaining distance shifted left by constants[6] accumulates into
      // velocityY, pos advances by velocityY shifted right by constants[13], and the mask
      // constants[14] keeps only part of the accumulator for the next call.
      springY = (targetY - posY) << constants[6];
      velocityY += springY;
      posY += velocityY >> constants[13];
      velocityY &= constants[14];
    }
    if (posX != targetX && !pressed) {
      springX = (targetX - posX) << constants[6];
      velocityX += springX;
      posX += velocityX >> constants[13];
      velocityX &= constants[14];
    }
  }

  public final void applyBounds(ScaledGraphics g) {
    // Translation is reset to the origin before the negated position is applied, so the result
    // does not depend on earlier offsets. posY shifts x and posX shifts y.
    g.setClip(viewLeft, viewTop, viewWidth, viewHeight - constants[1]);
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(-posY, -posX);
  }

  public final void applyClipRect(ScaledGraphics g, int clipX, int clipY, int clipW, int clipH) {
    // Same as applyBounds, but with a caller-supplied clip rectangle.
    g.setClip(clipX, clipY, clipW, clipH - constants[1]);
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    g.translate(-posY, -posX);
  }

  // Unpacks four chars per int from the decoded constant string.
  private static void initConstants() {
    String data = encodedConstants;
    constants = new int[data.length() / 4];
    for (int i = 0; i < constants.length; i++) {
      // Same unpacking as in ScrollResult: four chars per int, high char first.
      constants[i] = ((data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16)
          | (data.charAt(i * 4 + 2) << 8) | (data.charAt(i * 4 + 3)));
    }
  }

  private static void initEncodedConstants() {
    encodedConstants = decodeString(new byte[] {});
  }

  // Decodes the payload; the last two bytes hold a checksum, a mismatch yields "".
  private static String decodeString(byte[] encoded) {
    int length = encoded.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = new byte[] {};
    for (int i = 0; i < length; i++) {
      decoded[i] = (byte) (((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF))
          - (key[i & 0xF] & 0xFF) & 0xFF);
    }
    int hash = 0;
    for (int i = 0; i < length; i++) {
      hash = hash * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    // A checksum mismatch or a failed UTF-8 decode yields an empty string rather than an
    // exception.
    if (hash != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) {
      return "";
    }
    try {
      return new String(decoded, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  static {
    // The string must be decoded before initConstants reads it.
    initEncodedConstants();
    initConstants();
  }

  public final ScrollResult step() {
    if (horizontal) {
      final int left = viewLeft;
      final int top = viewTop;
      final int width = viewWidth;
      final int height = viewHeight;
      int snapped = constants[2];
      if (MainCanvas.pointerPressed) {
        // A press starts only inside the view. The history is filled with the current coordinate
        // so the first delta is zero. Pressing during a fling stops it and sets dragLocked, which
        // blocks picking and new flings for this press.
        if (!pressed && MainCanvas.isPointerInArea(left, top, width, height)) {
          for (int i = constants[2]; i < touchHistory.length; i++) {
            touchHistory[i] = MainCanvas.pointerY;
          }
          anchorPos = MainCanvas.pointerY;
          pressed = constants[1] != 0;
          targetCell = constants[3];
          dragLocked = velocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
          velocity = constants[2];
        } else if (pressed) {
          pressTicks += constants[1];
          // Long press: after more than constants[4] steps with the pointer still at the anchor,
          // the cell under the pointer is picked. Setting anchorPos to constants[5] stops the test
          // from passing again unless the pointer sits at that value.
          if (pressTicks > constants[4] && anchorPos == MainCanvas.pointerY && !dragLocked) {
            anchorPos = constants[5];
            if (columns > constants[1]) {
              // Grid pick: the row comes from the scroll-axis coordinate and the column from the
              // other axis, e.g. columns 3, hC 4, vC 1 give cell 13.
              int hC = (targetX + MainCanvas.pointerY - top) / cellSize;
              int vC = (targetY + MainCanvas.pointerX - left) / cellSize;
              targetCell = hC * columns + vC;
            } else {
              targetCell = (targetX + MainCanvas.pointerY - top) / cellSize;
            }
          }
          // Any movement since the last step cancels a pending pick.
          int delta = MainCanvas.pointerY - touchHistory[constants[2]];
          if (delta != 0 && targetCell != constants[3]) {
            targetCell = constants[3];
          }
          for (int i = touchHistory.length - constants[1]; i > 0; i--) {
            touchHistory[i] = touchHistory[i - constants[1]];
          }
          touchHistory[constants[2]] = MainCanvas.pointerY;
          // The target follows the finger inversely and is clamped. pos takes the same delta, cut
          // by constants[6] once pos is already past an end, so overscroll moves the content more
          // slowly.
          targetX -= delta;
          if (targetX < 0) {
            targetX = constants[2];
          }
          if (targetX > maxX) {
            targetX = maxX;
          }
          if (posX < 0 || posX > maxX) {
            delta /= constants[6];
          }
          posX -= delta;
        }
      }
      // On release, pointerDown is consumed. A short, unlocked move counts as a tap and picks the
      // cell at the release point, with target set to pos so the spring stays idle. A long press
      // confirms its earlier pick; otherwise the content springs back from an end or flings.
      if (MainCanvas.pointerDown && pressed) {
        int lastMove = MainCanvas.pointerY - touchHistory[constants[2]];
        MainCanvas.pointerDown = constants[2] != 0;
        if (TrigTables.abs(lastMove) < constants[7]
            && TrigTables.abs(MainCanvas.pointerY - anchorPos) < constants[7] && !dragLocked) {
          velocity = constants[2];
          targetX = posX;
          anchorPos = constants[5];
          if (columns > constants[1]) {
            int hC = (targetX + MainCanvas.pointerY - top) / cellSize;
            int vC = (targetY + MainCanvas.pointerX - left) / cellSize;
            targetCell = hC * columns + vC;
          } else {
            targetCell = (targetX + MainCanvas.pointerY - top) / cellSize;
          }
          pressTicks = constants[2];
          snapped = constants[1];
        } else if (targetCell != constants[3] && pressTicks > constants[4]) {
          pressTicks = constants[2];
          snapped = constants[1];
        } else if (targetCell == constants[3] && !dragLocked) {
          if (posX < 0) {
            targetX = constants[2];
          } else if (posX > maxX) {
            targetX = maxX;
          } else {
            // The three differences telescope to pointerY minus touchHistory[constants[6]], e.g.
            // pointer 50 with history 44, 40, 30 gives 6+4+10 = 20.
            int swipe = (MainCanvas.pointerY - touchHistory[constants[2]])
                + (touchHistory[constants[2]] - touchHistory[constants[1]])
                + (touchHistory[constants[1]] - touchHistory[constants[6]]);
            if (swipe > constants[8]) {
              swipe = constants[8];
            } else if (swipe < constants[9]) {
              swipe = constants[9];
            }
            // The clamped swipe is negated so a finger move toward smaller coordinates raises the
            // target in updateMotion.
            velocity = -swipe * constants[10];
          }
        }
        pressed = constants[2] != 0;
        pressTicks = constants[2];
        MainCanvas.pointerDown = constants[2] != 0;
      }
      // targetCell persists between calls, so cell reports the last pick until a new press resets
      // it.
      ScrollResult ret = new ScrollResult();
      ret.cell = targetCell;
      ret.snapped = (snapped & 1) != 0;
      ret.pressed = pressed;
      return ret;
    }
    // The vertical branch mirrors the horizontal one, using pointerX, viewWidth and targetY/posY.
    final int left = viewLeft;
    final int top = viewTop;
    final int width = viewWidth;
    final int height = viewHeight;
    int snapped = constants[2];
    if (MainCanvas.pointerPressed) {
      if (!pressed && MainCanvas.isPointerInArea(left, top, width, height)) {
        for (int i = constants[2]; i < touchHistory.length; i++) {
          touchHistory[i] = MainCanvas.pointerX;
        }
        anchorPos = MainCanvas.pointerX;
        pressed = constants[1] != 0;
        targetCell = constants[3];
        dragLocked = velocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
        velocity = constants[2];
      } else if (pressed) {
        pressTicks += constants[1];
        if (pressTicks > constants[4] && anchorPos == MainCanvas.pointerX && !dragLocked) {
          anchorPos = constants[5];
          // Here the cell is a plain index along the axis, with no column split.
          targetCell = (targetY + MainCanvas.pointerX - left) / cellSize;
        }
        int delta = MainCanvas.pointerX - touchHistory[constants[2]];
        if (delta != 0 && targetCell != constants[3]) {
          targetCell = constants[3];
        }
        for (int i = touchHistory.length - constants[1]; i > 0; i--) {
          touchHistory[i] = touchHistory[i - constants[1]];
        }
        touchHistory[constants[2]] = MainCanvas.pointerX;
        targetY -= delta;
        if (targetY < 0) {
          targetY = constants[2];
        }
        if (targetY > maxY) {
          targetY = maxY;
        }
        if (posY < 0 || posY > maxY) {
          delta /= constants[6];
        }
        posY -= delta;
      }
    }
    if (MainCanvas.pointerDown && pressed) {
      int lastMove = MainCanvas.pointerX - touchHistory[constants[2]];
      MainCanvas.pointerDown = constants[2] != 0;
      if (TrigTables.abs(lastMove) < constants[7]
          && TrigTables.abs(MainCanvas.pointerX - anchorPos) < constants[7] && !dragLocked) {
        velocity = constants[2];
        targetY = posY;
        anchorPos = constants[5];
        targetCell = (targetY + MainCanvas.pointerX - left) / cellSize;
        pressTicks = constants[2];
        snapped = constants[1];
      } else if (targetCell != constants[3] && pressTicks > constants[4]) {
        pressTicks = constants[2];
        snapped = constants[1];
      } else if (targetCell == constants[3] && !dragLocked) {
        if (posY < 0) {
          targetY = constants[2];
        } else if (posY > maxY) {
          targetY = maxY;
        } else {
          // Same telescoped swipe as above: pointerX minus touchHistory[constants[6]].
          int swipe = (MainCanvas.pointerX - touchHistory[constants[2]])
              + (touchHistory[constants[2]] - touchHistory[constants[1]])
              + (touchHistory[constants[1]] - touchHistory[constants[6]]);
          if (swipe > constants[8]) {
            swipe = constants[8];
          } else if (swipe < constants[9]) {
            swipe = constants[9];
          }
          velocity = -swipe * constants[10];
        }
      }
      pressed = constants[2] != 0;
      pressTicks = constants[2];
      MainCanvas.pointerDown = constants[2] != 0;
    }
    // snapped is set only on a tap or a long-press release, so callers can tell a confirmed pick
    // from a pending one.
    ScrollResult ret = new ScrollResult();
    ret.cell = targetCell;
    ret.snapped = (snapped & 1) != 0;
    ret.pressed = pressed;
    return ret;
  }
}
