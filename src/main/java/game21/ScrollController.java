/*
 * Turns pointer input from GameState into scrolling of a one-axis list or a vertical grid.
 * setLayout fixes the viewport and the largest scroll target, and update hands each call to a
 * per-axis handler. While pressed, that handler drags the target and the visible offset; on
 * release it picks a cell, springs back or starts a fling. stepAnimation then moves any fling and
 * eases the offset toward the target, and applyTransform or applyTransformAt clip and shift a
 * ScaledGraphics by that offset. All tuning numbers come from a static int pool unpacked in the
 * static initializer, which must finish before any instance is built.
 */
package game21;

/**
 * Touch-driven scrolling list or grid with fling and spring-back. {@link #update()} reports the selected cell,
 * whether a cell was picked on that call, and whether the pointer is still held.
 */
public final class ScrollController {
    /**
     * Produced by decode in the static initializer and read only by buildNumberPool.
     */
    private static String encodedPool;
    /**
     * Integer constants read by index throughout the class; its length is the decoded text length
     * divided by four.
     */
    private static int[] numberPool;
    private static int opaqueValue;

    /**
     * Visible scroll offset used by the transforms; during a drag it takes the raw pointer
     * movement, so unlike the target it can stray outside the range from 0 to the maximum.
     */
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public int x;
    public int y;
    public int cellSize;
    private boolean vertical;
    private int columns;
    /**
     * Recent pointer coordinates along the scroll axis, newest at index numberPool[2]; sized from
     * numberPool[0] in the constructor, and the release swipe reads three entries by pool index.
     */
    private int[] positionHistory;
    private boolean pressed;
    /**
     * Pointer coordinate at press, compared with the current one to tell a stationary hold or tap
     * from a drag; overwritten with numberPool[5] once a cell is chosen.
     */
    private int pressAnchor;
    /**
     * numberPool[3] marks no cell: it is set on press and whenever the pointer moves while held,
     * and the value is returned as ScrollUpdate.offset.
     */
    private int selectedIndex;
    private int targetX;
    private int targetY;
    /**
     * Largest allowed target on each axis, content length minus viewport; setLayout replaces a
     * negative result with numberPool[2].
     */
    private int maxTargetX;
    private int maxTargetY;
    private int deltaX;
    private int deltaY;
    /**
     * Fixed-point accumulators for the easing in stepAnimation; low bits carry over between calls
     * after masking.
     */
    private int velocityX;
    private int velocityY;
    /**
     * Fling speed along the active axis, scaled up by numberPool[10] on release and divided by it
     * again in each stepAnimation call.
     */
    private int flingVelocity;
    /**
     * Counts handler calls while the pointer is held; compared with numberPool[4] for a long
     * press.
     */
    private int holdTicks;
    /**
     * Chosen at press by whether a fling was running; when set, tap and long-press picks are
     * skipped and release leaves the target alone.
     */
    private boolean wasFlinging;
    public static ScrollController shared;

    static {
        loadEncodedPool();
        buildNumberPool();
    }

    /**
     * Relies on the static initializer having filled numberPool; the axis set here is replaced by
     * the next setLayout call.
     */
    public ScrollController() {
        positionHistory = new int[numberPool[0]];
        vertical = numberPool[1] != 0;
    }

    /**
     * Sets offset, target, easing state, limits and viewport size on both axes to numberPool[2];
     * x, y, cellSize, columns, flingVelocity and press state are not changed, so a pending fling
     * continues on the next stepAnimation call.
     */
    public final void resetPositions() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        offsetX = offsetY = numberPool[2];
        targetX = targetY = numberPool[2];
        deltaX = deltaY = numberPool[2];
        velocityX = velocityY = numberPool[2];
        maxTargetX = maxTargetY = numberPool[2];
        width = height = numberPool[2];
    }

    /**
     * Sets the scroll target so that the given position along the scroll axis sits in the middle of the viewport.
     */
    public final void centerOn(int position) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        // Only the target changes; the visible offset reaches it through the easing in
        // stepAnimation. The vertical branch's early return has the same effect as falling
        // through.
        if (vertical) {
            targetY = position - (height - cellSize) / numberPool[6];
            if (targetY < 0) {
                targetY = numberPool[2];
            }

            if (targetY > maxTargetY) {
                targetY = maxTargetY;
                return;
            }
        } else {
            targetX = position - (width - cellSize) / numberPool[6];
            if (targetX < 0) {
                targetX = numberPool[2];
            }

            if (targetX > maxTargetX) {
                targetX = maxTargetX;
            }
        }
    }

    /**
     * Clips to the viewport with its height reduced by numberPool[1], then translates by the
     * negated graphics origin and by the negated scroll offset.
     */
    public final void applyTransform(ScaledGraphics graphics) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        graphics.setScaledClip(x, y, width, height - numberPool[1]);
        graphics.translateScaled(-graphics.getOriginX(), -graphics.getOriginY());
        graphics.translateScaled(-offsetX, -offsetY);
    }

    /**
     * Same as applyTransform, but the clip rectangle comes from the caller while the offset still
     * comes from this controller.
     */
    public final void applyTransformAt(ScaledGraphics graphics, int clipX, int clipY, int clipWidth, int clipHeight) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        graphics.setScaledClip(clipX, clipY, clipWidth, clipHeight - numberPool[1]);
        graphics.translateScaled(-graphics.getOriginX(), -graphics.getOriginY());
        graphics.translateScaled(-offsetX, -offsetY);
    }

    /**
     * @param itemCount Number of cells along the scroll axis.
     * @param cellSize  Size of each cell along the scroll axis.
     * @param x         Viewport X.
     * @param y         Viewport Y.
     * @param width     Viewport width.
     * @param height    Viewport height.
     * @param vertical  If true, the list scrolls vertically; otherwise horizontally.
     * @param columns   Cells per row of a vertical grid (1 for a simple list).
     */
    public final void setLayout(int itemCount, int cellSize, int x, int y, int width, int height, boolean vertical, int columns) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        this.x = x;
        this.y = y;
        this.cellSize = cellSize;
        this.width = width;
        this.height = height;
        this.vertical = vertical;
        this.columns = columns;
        // Only the active axis's maximum is recomputed; the other keeps its old value, still
        // checked below. Example: 12 cells of 50 in a 400-high vertical view give maxTargetY = 600
        // - 400 = 200; 5 cells give -150, replaced by numberPool[2].
        if (vertical) {
            maxTargetY = itemCount * cellSize - height;
        } else {
            maxTargetX = itemCount * cellSize - width;
        }

        if (maxTargetY < 0) {
            maxTargetY = numberPool[2];
        }

        if (maxTargetX < 0) {
            maxTargetX = numberPool[2];
        }
    }

    /**
     * Does nothing while pressed. Otherwise a running fling first moves the target, then each axis
     * eases its offset toward its target.
     */
    public final void stepAnimation() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        if (flingVelocity != 0 && !pressed) {
            if (vertical) {
                // Inside the range the offset jumps straight to the new target; when the target is
                // clamped the offset is left behind, and the easing below carries it to the edge.
                targetY += flingVelocity / numberPool[10];
                if (targetY < 0) {
                    targetY = numberPool[2];
                } else if (targetY > maxTargetY) {
                    targetY = maxTargetY;
                } else {
                    offsetY = targetY;
                }
            } else {
                targetX += flingVelocity / numberPool[10];
                if (targetX < 0) {
                    targetX = numberPool[2];
                } else if (targetX > maxTargetX) {
                    targetX = maxTargetX;
                } else {
                    offsetX = targetX;
                }
            }

            // Multiplying before dividing keeps integer precision. Inside the band between
            // numberPool[12] and numberPool[10] the speed is replaced with numberPool[2].
            flingVelocity = flingVelocity * numberPool[11] / numberPool[8];
            if (flingVelocity < numberPool[10] && flingVelocity > numberPool[12]) {
                flingVelocity = numberPool[2];
            }
        }

        // Fixed-point easing of the visible offset toward the target.
        if (offsetX != targetX && !pressed) {
            // Subtraction binds tighter than the shift, so the whole distance is shifted by
            // numberPool[6]. Bits above numberPool[13] of the accumulator move the offset, and the
            // mask with numberPool[14] decides what carries into the next step.
            deltaX = targetX - offsetX << numberPool[6];
            velocityX += deltaX;
            offsetX += velocityX >> numberPool[13];
            velocityX &= numberPool[14];
        }

        if (offsetY != targetY && !pressed) {
            deltaY = targetY - offsetY << numberPool[6];
            velocityY += deltaY;
            offsetY += velocityY >> numberPool[13];
            velocityY &= numberPool[14];
        }

    }

    /**
     * Inspect touch input, apply drag/fling, and report the current cell index plus input flags.
     *
     * @return Selected index, {@code animating} (set when a cell was picked on this call), and {@code dragging}.
     */
    public final ScrollUpdate update() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        // Both handlers use the viewport rectangle as the press area and as the origin for cell
        // positions.
        return vertical ? this.updateVertical(x, y, width, height) : this.updateHorizontal(x, y, width, height);
    }

    /**
     * A new press inside the area seeds the history and anchor. A continuing press counts hold
     * ticks, may choose a cell by long press and drags by the movement since the last call.
     * Release then decides between tap, long-press pick, spring-back and fling.
     */
    private ScrollUpdate updateHorizontal(int areaX, int areaY, int areaWidth, int areaHeight) {
        if (GameState.touching) {
            if (!pressed && GameState.contains(areaX, areaY, areaWidth, areaHeight)) {
                // Filling the whole history with the press point makes the first delta and the
                // first swipe sum measure from the press, not from an earlier gesture.
                for (int i = numberPool[2]; i < positionHistory.length; ++i) {
                    positionHistory[i] = GameState.pointerX;
                }

                pressAnchor = GameState.pointerX;
                pressed = numberPool[1] != 0;
                selectedIndex = numberPool[3];
                wasFlinging = flingVelocity != 0 ? (numberPool[1] & 1) != 0 : (numberPool[2] & 1) != 0;
                flingVelocity = numberPool[2];
            } else if (pressed) {
                holdTicks += numberPool[1];
                // Long press: held past numberPool[4] calls with the pointer exactly at the
                // anchor. Example: targetX 120, pointer 95, areaX 15 and cellSize 50 give (120 +
                // 95 - 15) / 50 = 4.
                if (holdTicks > numberPool[4] && pressAnchor == GameState.pointerX && !wasFlinging) {
                    pressAnchor = numberPool[5];
                    selectedIndex = (targetX + GameState.pointerX - areaX) / cellSize;
                }

                int delta;
                // Any movement since the last call cancels a chosen cell, so a long press followed
                // by a drag selects nothing.
                if ((delta = GameState.pointerX - positionHistory[numberPool[2]]) != 0 && selectedIndex != numberPool[3]) {
                    selectedIndex = numberPool[3];
                }

                // Entries move up by numberPool[1] slots and the oldest is dropped before the
                // newest coordinate is stored at numberPool[2].
                for (int i = positionHistory.length - numberPool[1]; i > 0; --i) {
                    positionHistory[i] = positionHistory[i - numberPool[1]];
                }

                positionHistory[numberPool[2]] = GameState.pointerX;
                // The target is clamped to the scroll range, but the offset takes the delta
                // unclamped; once the offset is already past an edge, only the offset's share of
                // the delta is divided by numberPool[6].
                targetX -= delta;
                if (targetX < 0) {
                    targetX = numberPool[2];
                }

                if (targetX > maxTargetX) {
                    targetX = maxTargetX;
                }

                if (offsetX < 0 || offsetX > maxTargetX) {
                    delta /= numberPool[6];
                }

                offsetX -= delta;
            }
        }

        int picked = numberPool[2];
        // Runs only when a release arrives for a press this controller owns; pointerReleased,
        // pressed and holdTicks are all assigned from the pool here.
        if (GameState.pointerReleased && pressed) {
            int recentDelta = GameState.pointerX - positionHistory[numberPool[2]];
            GameState.pointerReleased = numberPool[2] != 0;
            // Tap: the pointer moved less than numberPool[7] since the last call and since the
            // press. Setting the target to the current offset stops the easing, and the cell under
            // the release point is picked.
            if (TrigTables.abs(recentDelta) < numberPool[7] && TrigTables.abs(GameState.pointerX - pressAnchor) < numberPool[7] && !wasFlinging) {
                flingVelocity = numberPool[2];
                targetX = offsetX;
                pressAnchor = numberPool[5];
                selectedIndex = (targetX + GameState.pointerX - areaX) / cellSize;
                holdTicks = numberPool[2];
                picked = numberPool[1];
            } else if (selectedIndex != numberPool[3] && holdTicks > numberPool[4]) {
                holdTicks = numberPool[2];
                picked = numberPool[1];
            } else if (selectedIndex == numberPool[3] && !wasFlinging) {
                if (offsetX < 0) {
                    targetX = numberPool[2];
                } else if (offsetX > maxTargetX) {
                    targetX = maxTargetX;
                } else {
                    // Distance covered over the last frames, clamped, becomes the fling velocity.
                    int swipe = GameState.pointerX - positionHistory[numberPool[2]] + (positionHistory[numberPool[2]] - positionHistory[numberPool[1]]) + (positionHistory[numberPool[1]] - positionHistory[numberPool[6]]);
                    // The three terms telescope to the pointer minus the history entry at
                    // numberPool[6], e.g. pointer 300 and entry 260 give 40; the result is then
                    // clamped between numberPool[9] and numberPool[8].
                    clamp:
                    {
                        if (swipe > numberPool[8]) {
                            swipe = numberPool[8];
                        } else {
                            if (swipe < numberPool[9]) {
                                swipe = numberPool[9];
                                break clamp;
                            }
                        }
                    }

                    // Negated because moving the pointer one way scrolls content the other way,
                    // matching targetX -= delta during the drag.
                    flingVelocity = -swipe * numberPool[10];
                }
            }

            pressed = numberPool[2] != 0;
            holdTicks = numberPool[2];
            GameState.pointerReleased = numberPool[2] != 0;
        }

        // A new object on each call; offset holds selectedIndex even when nothing was picked, so
        // animating, not offset, tells whether a pick happened.
        ScrollUpdate result = new ScrollUpdate();
        result.offset = selectedIndex;
        result.animating = (picked & 1) != 0;
        result.dragging = pressed;
        return result;
    }

    /**
     * Mirrors updateHorizontal on the Y axis, except that with more than numberPool[1] columns a
     * pick is a grid cell built from a row and a column.
     */
    private ScrollUpdate updateVertical(int areaX, int areaY, int areaWidth, int areaHeight) {
        if (GameState.touching) {
            if (!pressed && GameState.contains(areaX, areaY, areaWidth, areaHeight)) {
                for (int i = numberPool[2]; i < positionHistory.length; ++i) {
                    positionHistory[i] = GameState.pointerY;
                }

                pressAnchor = GameState.pointerY;
                pressed = numberPool[1] != 0;
                selectedIndex = numberPool[3];
                wasFlinging = flingVelocity != 0 ? (numberPool[1] & 1) != 0 : (numberPool[2] & 1) != 0;
                flingVelocity = numberPool[2];
            } else if (pressed) {
                holdTicks += numberPool[1];
                if (holdTicks > numberPool[4] && pressAnchor == GameState.pointerY && !wasFlinging) {
                    pressAnchor = numberPool[5];
                    if (columns > numberPool[1]) {
                        // Example: targetY 200, pointerY 130, areaY 30 and cellSize 50 give row 6;
                        // targetX 0, pointerX 110 and areaX 10 give column 2; with 4 columns the
                        // index is 6 * 4 + 2 = 26.
                        int row = (targetY + GameState.pointerY - areaY) / cellSize;
                        int column = (targetX + GameState.pointerX - areaX) / cellSize;
                        selectedIndex = row * columns + column;
                    } else {
                        selectedIndex = (targetY + GameState.pointerY - areaY) / cellSize;
                    }
                }

                int delta;
                if ((delta = GameState.pointerY - positionHistory[numberPool[2]]) != 0 && selectedIndex != numberPool[3]) {
                    selectedIndex = numberPool[3];
                }

                for (int i = positionHistory.length - numberPool[1]; i > 0; --i) {
                    positionHistory[i] = positionHistory[i - numberPool[1]];
                }

                positionHistory[numberPool[2]] = GameState.pointerY;
                targetY -= delta;
                if (targetY < 0) {
                    targetY = numberPool[2];
                }

                if (targetY > maxTargetY) {
                    targetY = maxTargetY;
                }

                if (offsetY < 0 || offsetY > maxTargetY) {
                    delta /= numberPool[6];
                }

                offsetY -= delta;
            }
        }

        int picked = numberPool[2];
        if (GameState.pointerReleased && pressed) {
            int recentDelta = GameState.pointerY - positionHistory[numberPool[2]];
            GameState.pointerReleased = numberPool[2] != 0;
            if (TrigTables.abs(recentDelta) < numberPool[7] && TrigTables.abs(GameState.pointerY - pressAnchor) < numberPool[7] && !wasFlinging) {
                flingVelocity = numberPool[2];
                targetY = offsetY;
                pressAnchor = numberPool[5];
                if (columns > numberPool[1]) {
                    int row = (targetY + GameState.pointerY - areaY) / cellSize;
                    int column = (targetX + GameState.pointerX - areaX) / cellSize;
                    selectedIndex = row * columns + column;
                } else {
                    selectedIndex = (targetY + GameState.pointerY - areaY) / cellSize;
                }

                holdTicks = numberPool[2];
                picked = numberPool[1];
            } else if (selectedIndex != numberPool[3] && holdTicks > numberPool[4]) {
                holdTicks = numberPool[2];
                picked = numberPool[1];
            } else if (selectedIndex == numberPool[3] && !wasFlinging) {
                if (offsetY < 0) {
                    targetY = numberPool[2];
                } else if (offsetY > maxTargetY) {
                    targetY = maxTargetY;
                } else {
                    // Distance covered over the last frames, clamped, becomes the fling velocity.
                    int swipe = GameState.pointerY - positionHistory[numberPool[2]] + (positionHistory[numberPool[2]] - positionHistory[numberPool[1]]) + (positionHistory[numberPool[1]] - positionHistory[numberPool[6]]);
                    clamp:
                    {
                        if (swipe > numberPool[8]) {
                            swipe = numberPool[8];
                        } else {
                            if (swipe < numberPool[9]) {
                                swipe = numberPool[9];
                                break clamp;
                            }
                        }
                    }

                    flingVelocity = -swipe * numberPool[10];
                }
            }

            pressed = numberPool[2] != 0;
            holdTicks = numberPool[2];
            GameState.pointerReleased = numberPool[2] != 0;
        }

        ScrollUpdate result = new ScrollUpdate();
        result.offset = selectedIndex;
        result.animating = (picked & 1) != 0;
        result.dragging = pressed;
        return result;
    }

    /**
     * Must run before buildNumberPool, which reads encodedPool; the static initializer keeps that
     * order.
     */
    private static void loadEncodedPool() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        encodedPool = decode(new byte[]{});
    }

    /** Unpacks the constant pool, four chars per int. */
    private static void buildNumberPool() {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        // Each group of four chars becomes one int with the first char highest, e.g. chars 0x01,
        // 0x02, 0x03 and 0x04 give 0x01020304; chars past the last full group of four are ignored.
        String s = encodedPool;
        int count = s.length() / 4;
        numberPool = new int[count];
        for (int i = 0; i < count; i++) {
            numberPool[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
                    | s.charAt(i * 4 + 3);
        }
    }

    /** Decodes the data; the last two bytes hold a checksum, and a mismatch yields an empty string. */
    private static String decode(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int ignored = opaqueValue;
        }
        // Each byte is XORed with its position times 13 and with one key byte, then a second key
        // byte is subtracted, all modulo 256.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        // A 16-bit rolling hash, checksum * 31 + byte kept to 16 bits, compared with the last two
        // data bytes read high byte first; decoded bytes 1 and 2 give 1, then 33.
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        // A charset failure returns the same result as a checksum mismatch.
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
