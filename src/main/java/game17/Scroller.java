/*
 * Tracks touch-driven scrolling of a list or grid along one axis, where A is the vertical axis and
 * B the horizontal, as applyTo translates by -displayB, -displayA. configure sets the viewport and
 * scroll limits. Each tick, update reads the GameState touch fields to handle drags, taps, long
 * presses and flings, and updateMomentum moves the target offset during a fling and eases the
 * drawn position toward it. Offsets are the targets, while display values are what is drawn and
 * may overshoot the limits during a drag. Numeric parameters come from the constants table built
 * in the static block.
 */
package game17;

public final class Scroller {
    public int originX, originY;
    public int extentX, extentY;
    public int itemSize;
    public int displayA, displayB;
    /**
     * Target scroll positions the display eases toward; drag, fling and scrollTo clamp them to the
     * axis limit.
     */
    private int offsetA, offsetB;
    /**
     * Gap between target and display, shifted left by constants[6] before being accumulated.
     */
    private int velocityA, velocityB;
    /**
     * Easing accumulators; the bits left after masking carry into the next tick.
     */
    private int momentumA, momentumB;
    /**
     * Recent touch coordinates with the newest at index 0; its length comes from constants[0] and
     * must exceed the indices constants[1] and constants[6] that the fling estimate reads.
     */
    private int touchHistory[] = new int[Scroller.constants[0]];
    /**
     * Coordinate at touch start, later compared to the current touch to tell a stationary long
     * press or tap from a drag.
     */
    private int lastTouch;
    /**
     * Fling speed, scaled by constants[10]; nonzero while a fling is running.
     */
    private int flingVelocity;
    private int maxA, maxB;
    /**
     * Selected item index, or constants[3] when no selection is pending.
     */
    private int snapIndex;
    /**
     * Ticks the current touch has been held, compared with constants[4] to detect a long press.
     */
    private int idleTicks;
    private boolean dragging;
    /**
     * Set when a touch begins during a fling, which blocks tap, long-press and new-fling handling
     * for that touch.
     */
    private boolean locked;
    private boolean vertical;
    /**
     * Items per row; a value above constants[1] makes the vertical update map a touch to a grid
     * cell.
     */
    private int columns;

    public static Scroller shared;

    private static int guard;
    private static int[] constants;
    private static String encoded;

    static {
        // initEncoded must run before initConstants, which reads encoded.
        initEncoded();
        initConstants();
    }

    public Scroller() {
        vertical = constants[1] != 0;
    }

    private static void initEncoded() {
        if (guard != guard) {
            int value = guard;
        }
        byte[] bt = new byte[]{};
        encoded = decode(bt);
    }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {
        if (guard != guard) {
            int value = guard;
        }
        final String s = encoded;
        final int l = s.length() / 4;
        constants = new int[l];
        for (int i = 0; i < l; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded bytes.
    private static String decode(final byte[] d) {
        if (guard != guard) {
            int value = guard;
        }
        final int len = d.length - 2;
        final byte[] raw = new byte[len];
        final byte[] key = new byte[]{};
        {
            for (int k = 0; k < len; k++) {
                // Same transform as ScrollResult.decode: XOR with (k*13)&0xFF and a key byte, then
                // subtract a key byte modulo 256, with key indices masked to 0..15.
                raw[k] = (byte)((d[k] & 0xFF ^ (k * 13 & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF) & 0xFF);
            }
        }
        int checksum = 0;
        {
            for (int k = 0; k < len; k++) {
                checksum = (checksum * 31 + (raw[k] & 0xFF)) & 0xFFFF;
            }
        }
        final int expected = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(raw, 0, len, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Sets offsets, displayed positions, velocities, momenta, limits and viewport extents to
     * constants[2]; drag state, fling velocity, selection, history, origin and columns keep their
     * values, so configure is needed again to restore limits and extents.
     */
    public final void reset() {
        if (guard != guard) {
            int value = guard;
        }
        offsetB = constants[2];
        offsetA = constants[2];
        displayB = constants[2];
        displayA = constants[2];
        velocityB = constants[2];
        velocityA = constants[2];
        momentumB = constants[2];
        momentumA = constants[2];
        maxB = constants[2];
        maxA = constants[2];
        extentX = constants[2];
        extentY = constants[2];
    }

    /**
     * Only the scrolling axis gets a new limit, computed as content length minus viewport length;
     * the other axis keeps its earlier limit unless that is negative. Example: 10 items of size 40
     * in a 300-high vertical viewport give maxA = 100, while 5 items give -100, which is replaced
     * by constants[2].
     */
    public final void configure(final int itemCount, final int itemSize, final int originX, final int originY, final int vpWidth, final int vpHeight, final boolean isVertical, final int cols) {
        if (guard != guard) {
            int value = guard;
        }
        this.originX = originX;
        this.originY = originY;
        this.itemSize = itemSize;
        extentX = vpWidth;
        extentY = vpHeight;
        vertical = isVertical;
        columns = cols;
        if (isVertical) {
            maxA = itemCount * itemSize - vpHeight;
        }
        else {
            maxB = itemCount * itemSize - vpWidth;
        }
        if (maxA < 0) {
            maxA = constants[2];
        }
        if (maxB < 0) {
            maxB = constants[2];
        }
    }

    /**
     * Sets only the target offset, so the display eases there over later updateMomentum calls.
     * Subtracting (extent - itemSize)/constants[6] shifts the item at pixelPos that far from the
     * viewport start, and the result is clamped to constants[2] below and the axis limit above.
     */
    public final void scrollTo(final int pixelPos) {
        if (guard != guard) {
            int value = guard;
        }
        if (vertical) {
            offsetA = pixelPos - (extentY - itemSize) / constants[6];
            if (offsetA < 0) {
                offsetA = constants[2];
            }
            if (offsetA > maxA) {
                offsetA = maxA;
            }
        }
        else {
            offsetB = pixelPos - (extentX - itemSize) / constants[6];
            if (offsetB < 0) {
                offsetB = constants[2];
            }
            if (offsetB > maxB) {
                offsetB = maxB;
            }
        }
    }

    public final void applyTo(final ScaledGraphics g) {
        if (guard != guard) {
            int value = guard;
        }
        // The clip covers the configured viewport with its height reduced by constants[1].
        g.setClip(originX, originY, extentX, extentY - constants[1]);
        // Moves back by the amounts getTranslatedX/Y report, then by minus the displayed offsets,
        // so drawing in content coordinates lands scrolled.
        g.translate(-g.getTranslatedX(), -g.getTranslatedY());
        g.translate(-displayB, -displayA);
    }

    /**
     * Like applyTo, but clips to the given rectangle; the scroll translation still comes from this
     * scroller's displayed offsets.
     */
    public final void applyToRect(final ScaledGraphics g, final int x, final int y, final int width, final int height) {
        if (guard != guard) {
            int value = guard;
        }
        g.setClip(x, y, width, height - constants[1]);
        g.translate(-g.getTranslatedX(), -g.getTranslatedY());
        g.translate(-displayB, -displayA);
    }

    public final void updateMomentum() {
        if (guard != guard) {
            int value = guard;
        }
        // A fling advances only while no drag is active. The display jumps with the offset only
        // while it stays in range; when the target is clamped at an edge, the easing below moves
        // the display instead.
        if (flingVelocity != 0 && !dragging) {
            if (vertical) {
                // Release sets flingVelocity to -speed*constants[10], so the first fling step
                // moves the offset by -speed pixels.
                offsetA = offsetA + flingVelocity / constants[10];
                if (offsetA < 0) {
                    offsetA = constants[2];
                }
                else if (offsetA > maxA) {
                    offsetA = maxA;
                }
                else {
                    displayA = offsetA;
                }
            }
            else {
                offsetB = offsetB + flingVelocity / constants[10];
                if (offsetB < 0) {
                    offsetB = constants[2];
                }
                else if (offsetB > maxB) {
                    offsetB = maxB;
                }
                else {
                    displayB = offsetB;
                }
            }
            // Decay: each tick the velocity is multiplied by constants[11]/constants[8], and once
            // it lies strictly between constants[12] and constants[10] it is replaced by
            // constants[2], which ends the fling.
            flingVelocity = flingVelocity * constants[11] / constants[8];
            if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
                flingVelocity = constants[2];
            }
        }
        // Eases the displayed position toward the target offset in fixed point.
        if (displayB != offsetB && !dragging) {
            // The gap is shifted left by constants[6] and added to momentum, and the display
            // advances by momentum shifted right by constants[13]. Masking with constants[14]
            // keeps the remainder for the next tick.
            velocityB = offsetB - displayB << constants[6];
            momentumB += velocityB;
            displayB += momentumB >> constants[13];
            momentumB &= constants[14];
        }
        if (displayA != offsetA && !dragging) {
            velocityA = offsetA - displayA << constants[6];
            momentumA += velocityA;
            displayA += momentumA >> constants[13];
            momentumA &= constants[14];
        }
    }

    /**
     * Dispatches on the configured axis and returns a new ScrollResult each call; moved is set
     * when a tap or long-press selection completes on release.
     */
    public final ScrollResult update() {
        if (guard != guard) {
            int value = guard;
        }
        if (vertical) {
            return updateVertical(originX, originY, extentX, extentY);
        }
        return updateHorizontal(originX, originY, extentX, extentY);
    }

    /**
     * One tick of vertical touch handling, tracking GameState.touchX as the scroll coordinate,
     * with touchY used only for the grid column. It has three phases: a touch starting inside the
     * viewport, a drag while held, and the release.
     */
    private ScrollResult updateVertical(final int sx, final int sy, final int sw, final int sh) {
        if (GameState.touching) {
            if (!dragging && GameState.contains(sx, sy, sw, sh)) {
                // Filling the history with the start coordinate makes the first deltas and the
                // fling estimate begin at zero movement.
                for (int i = constants[2]; i < touchHistory.length; i++) {
                    touchHistory[i] = GameState.touchX;
                }
                lastTouch = GameState.touchX;
                dragging = (constants[1] != 0);
                snapIndex = constants[3];
                // A touch that lands during a fling only stops it; locked then keeps this touch
                // from selecting or flinging.
                locked = ((flingVelocity != 0) ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0));
                flingVelocity = constants[2];
            }
            else if (dragging) {
                idleTicks += constants[1];
                // Long press: held beyond constants[4] ticks and still at the start coordinate, so
                // the item under the finger is selected.
                if (idleTicks > constants[4] && lastTouch == GameState.touchX && !locked) {
                    lastTouch = constants[5];
                    if (columns > constants[1]) {
                        // Content coordinate divided by itemSize gives row and column. Example:
                        // columns 3, itemSize 40, content y 90 and x 50 give row 2, col 1, index
                        // 7.
                        final int row = (offsetA + GameState.touchX - sy) / itemSize;
                        final int col = (offsetB + GameState.touchY - sx) / itemSize;
                        snapIndex = row * columns + col;
                    }
                    else {
                        snapIndex = (offsetA + GameState.touchX - sy) / itemSize;
                    }
                }
                // delta is the movement since the previous tick; any movement cancels a pending
                // long-press selection.
                final int delta = GameState.touchX - touchHistory[constants[2]];
                if (delta != 0 && snapIndex != constants[3]) {
                    snapIndex = constants[3];
                }
                // Shifts entries toward higher indices so index 0 can take the newest sample;
                // iterating downward copies each entry before it is overwritten.
                for (int i = touchHistory.length - constants[1]; i > 0; --i) {
                    touchHistory[i] = touchHistory[i - constants[1]];
                }
                touchHistory[constants[2]] = GameState.touchX;
                // The target is clamped, but once the display is already past an edge it moves by
                // only delta/constants[6], which gives resistance; easing later pulls the
                // overshooting display back to the clamped target.
                offsetA -= delta;
                if (offsetA < 0) {
                    offsetA = constants[2];
                }
                if (offsetA > maxA) {
                    offsetA = maxA;
                }
                int effectiveDelta = delta;
                if (displayA < 0 || displayA > maxA) {
                    effectiveDelta /= constants[6];
                }
                displayA -= effectiveDelta;
            }
        }
        int flags = constants[2];
        // Release handling runs once per drag, because dragging and touchEnded are cleared at its
        // end.
        if (GameState.touchEnded && dragging) {
            final int delta2 = GameState.touchX - touchHistory[constants[2]];
            GameState.touchEnded = (constants[2] != 0);
            // Tap: movement below constants[7] both in the last tick and since touch start selects
            // the item under the finger at the currently displayed position, and stops any fling.
            if (FixedTrig.abs(delta2) < constants[7] && FixedTrig.abs(GameState.touchX - lastTouch) < constants[7] && !locked) {
                flingVelocity = constants[2];
                offsetA = displayA;
                lastTouch = constants[5];
                if (columns > constants[1]) {
                    final int row2 = (offsetA + GameState.touchX - sy) / itemSize;
                    final int col2 = (offsetB + GameState.touchY - sx) / itemSize;
                    snapIndex = row2 * columns + col2;
                }
                else {
                    snapIndex = (offsetA + GameState.touchX - sy) / itemSize;
                }
                idleTicks = constants[2];
                flags = constants[1];
            }
            else if (snapIndex != constants[3] && idleTicks > constants[4]) {
                idleTicks = constants[2];
                flags = constants[1];
            }
            else if (snapIndex == constants[3] && !locked) {
                int speed;
                if (displayA < 0) {
                    offsetA = constants[2];
                }
                else if (displayA > maxA) {
                    offsetA = maxA;
                }
                else {
                    // The three differences telescope to touchX - touchHistory[constants[6]]; for
                    // example, touchX 100 and an older sample of 82 give 18, which is then clamped
                    // between constants[9] and constants[8].
                    int recentVel = GameState.touchX - touchHistory[constants[2]];
                    recentVel += touchHistory[constants[2]] - touchHistory[constants[1]];
                    recentVel += touchHistory[constants[1]] - touchHistory[constants[6]];
                    if (recentVel > constants[8]) {
                        speed = constants[8];
                    }
                    else if (recentVel < constants[9]) {
                        speed = constants[9];
                    }
                    else {
                        speed = recentVel;
                    }
                    // Negated because moving the finger toward larger coordinates lowers the
                    // offset, matching offsetA -= delta.
                    flingVelocity = -speed * constants[10];
                }
            }
            dragging = (constants[2] != 0);
            idleTicks = constants[2];
            GameState.touchEnded = (constants[2] != 0);
        }
        // This tick's state overwrites the constructor's defaults.
        final ScrollResult result = new ScrollResult();
        result.index = snapIndex;
        result.moved = ((flags & 1) != 0);
        result.dragging = dragging;
        return result;
    }

    /**
     * Mirror of updateVertical for the horizontal axis: it tracks GameState.touchY against offsetB
     * and sx, and maps touches to a single row with no grid.
     */
    private ScrollResult updateHorizontal(final int sx, final int sy, final int sw, final int sh) {
        if (GameState.touching) {
            if (!dragging && GameState.contains(sx, sy, sw, sh)) {
                for (int i = constants[2]; i < touchHistory.length; i++) {
                    touchHistory[i] = GameState.touchY;
                }
                lastTouch = GameState.touchY;
                dragging = (constants[1] != 0);
                snapIndex = constants[3];
                locked = ((flingVelocity != 0) ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0));
                flingVelocity = constants[2];
            }
            else if (dragging) {
                idleTicks += constants[1];
                if (idleTicks > constants[4] && lastTouch == GameState.touchY && !locked) {
                    lastTouch = constants[5];
                    snapIndex = (offsetB + GameState.touchY - sx) / itemSize;
                }
                final int delta = GameState.touchY - touchHistory[constants[2]];
                if (delta != 0 && snapIndex != constants[3]) {
                    snapIndex = constants[3];
                }
                for (int i = touchHistory.length - constants[1]; i > 0; --i) {
                    touchHistory[i] = touchHistory[i - constants[1]];
                }
                touchHistory[constants[2]] = GameState.touchY;
                offsetB -= delta;
                if (offsetB < 0) {
                    offsetB = constants[2];
                }
                if (offsetB > maxB) {
                    offsetB = maxB;
                }
                int effectiveDelta = delta;
                if (displayB < 0 || displayB > maxB) {
                    effectiveDelta /= constants[6];
                }
                displayB -= effectiveDelta;
            }
        }
        int flags = constants[2];
        if (GameState.touchEnded && dragging) {
            final int delta2 = GameState.touchY - touchHistory[constants[2]];
            GameState.touchEnded = (constants[2] != 0);
            if (FixedTrig.abs(delta2) < constants[7] && FixedTrig.abs(GameState.touchY - lastTouch) < constants[7] && !locked) {
                flingVelocity = constants[2];
                offsetB = displayB;
                lastTouch = constants[5];
                // Index of the tapped item along the row: content coordinate divided by itemSize.
                snapIndex = (offsetB + GameState.touchY - sx) / itemSize;
                idleTicks = constants[2];
                flags = constants[1];
            }
            else if (snapIndex != constants[3] && idleTicks > constants[4]) {
                idleTicks = constants[2];
                flags = constants[1];
            }
            else if (snapIndex == constants[3] && !locked) {
                int speed;
                if (displayB < 0) {
                    offsetB = constants[2];
                }
                else if (displayB > maxB) {
                    offsetB = maxB;
                }
                else {
                    int recentVel = GameState.touchY - touchHistory[constants[2]];
                    recentVel += touchHistory[constants[2]] - touchHistory[constants[1]];
                    recentVel += touchHistory[constants[1]] - touchHistory[constants[6]];
                    if (recentVel > constants[8]) {
                        speed = constants[8];
                    }
                    else if (recentVel < constants[9]) {
                        speed = constants[9];
                    }
                    else {
                        speed = recentVel;
                    }
                    flingVelocity = -speed * constants[10];
                }
            }
            dragging = (constants[2] != 0);
            idleTicks = constants[2];
            GameState.touchEnded = (constants[2] != 0);
        }
        final ScrollResult result = new ScrollResult();
        result.index = snapIndex;
        result.moved = ((flags & 1) != 0);
        result.dragging = dragging;
        return result;
    }
}
