/*
 * Turns pointer input from GameCanvas into one-axis scrolling over a list or grid of equal-sized
 * cells inside a viewport rectangle. Call configure first: it sets the viewport, the cell size and
 * the scroll limits that update, animate and scrollTo clamp against. Each update call reads the
 * shared GameCanvas pointer fields and returns a ScrollResult: it tracks a drag, picks a cell on a
 * tap or long press, and starts a fling on release. animate then moves the offsets toward their
 * targets, and applyTransform or applyTransformRect clips and translates the graphics so content
 * drawn in content coordinates appears scrolled. The horizontal flag picks the axis: when set,
 * pointerY drives pos, and otherwise pointerX drives altPos.
 */
package game11;

public final class ScrollController {
    public static ScrollController instance;
    /**
     * Current offset along the pointerX axis, used when horizontal is false; applyTransform shifts
     * drawing by its negative.
     */
    public int altPos;
    /**
     * Current offset along the pointerY axis, used when horizontal is set; it may go past 0 or
     * maxPos while dragging, and release pulls it back.
     */
    public int pos;
    public int top;
    /**
     * right and bottom are used as viewport extents, not edges: configure subtracts them from the
     * total content length, and they are passed as the third and fourth arguments of setClip and
     * isTouchInRect.
     */
    public int right;
    public int bottom;
    /**
     * Pixel length of one cell; touch coordinates are divided by it to get a row or column index.
     */
    public int cellSize;
    public int left;
    /**
     * Recent pointer coordinates along the scroll axis, newest in slot numbers[2]; each move
     * shifts the older values one slot up, and the release code reads three slots to measure the
     * fling.
     */
    private int[] samples = new int[numbers[0]];
    /**
     * Chosen cell index; numbers[3] marks "no selection", and any pointer movement during a drag
     * resets it to that.
     */
    private int selectedIndex;
    /**
     * Momentum set on release and used by animate, which shrinks it on each call; a new press
     * clears it.
     */
    private int flingVelocity;
    /**
     * Pointer coordinate recorded when the press began; holds and taps compare the current pointer
     * with it, and it is replaced by numbers[5] once a cell is chosen.
     */
    private int lastTouchId;
    /**
     * Upper limits for altPos and pos from configure; lower limits are 0.
     */
    private int maxAltPos;
    private int maxPos;
    private int columns;
    /**
     * Set on a press inside the viewport and cleared on release; while set, animate does not ease,
     * and update moves the positions directly.
     */
    private boolean dragging;
    /**
     * Takes a value from the table on each press, chosen by whether a fling was still moving;
     * while it is set, that drag cannot select a cell or start a new fling.
     */
    private boolean snapped;
    private boolean horizontal;
    /**
     * Number of update calls since the drag began; above numbers[4] with the pointer still on its
     * start coordinate, it counts as a long press.
     */
    private int holdCounter;
    /**
     * Velocity accumulators for easing; animate masks them after each step, so only part of the
     * sum carries over to the next call.
     */
    private int altVelocity;
    private int velocity;
    private int altStep;
    private int step;
    /**
     * Positions that animate eases toward; drags and flings clamp them to the scroll range.
     */
    private int altTargetPos;
    private int targetPos;
    private static String text;
    private static int[] numbers;
    private static int guard;

    static {
        initText();
        initNumbers();
    }

    public ScrollController() {
        // The default axis comes from the decoded table; configure replaces it.
        horizontal = numbers[1] != 0;
    }

    /**
     * Sets positions, targets, easing state, the limits and the right/bottom extents from
     * numbers[2]; left, top, cellSize, columns, the drag state and samples keep their values, so
     * configure is needed before the controller is used again.
     */
    public final void reset() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        altTargetPos = numbers[2];
        targetPos = numbers[2];
        altPos = numbers[2];
        pos = numbers[2];
        altStep = numbers[2];
        step = numbers[2];
        altVelocity = numbers[2];
        velocity = numbers[2];
        maxAltPos = numbers[2];
        maxPos = numbers[2];
        right = numbers[2];
        bottom = numbers[2];
    }

    /**
     * Sets only the target, so animate then moves there gradually. The requested offset n is
     * reduced by (bottom - cellSize) / numbers[6], which places that position away from the
     * viewport's leading edge; for example bottom 200 and cellSize 40 subtract 160 / numbers[6].
     * The result is clamped to the range from configure.
     */
    public final void scrollTo(final int n) {
        final int n2 = guard;
        if (n2 != n2) {
            final int n3 = n2 + 1;
        }
        if (horizontal) {
            targetPos = n - (bottom - cellSize) / numbers[6];
            if (targetPos < 0) {
                targetPos = numbers[2];
            }
            if (targetPos > maxPos) {
                targetPos = maxPos;
            }
        } else {
            altTargetPos = n - (right - cellSize) / numbers[6];
            if (altTargetPos < 0) {
                altTargetPos = numbers[2];
            }
            if (altTargetPos > maxAltPos) {
                altTargetPos = maxAltPos;
            }
        }
    }

    /**
     * The translation is first undone to the origin, so the scroll offset is applied from scratch
     * whatever translation earlier drawing left behind.
     */
    public final void applyTransform(final ScaledGraphics scaledGraphics) {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        scaledGraphics.setClip(left, top, right, bottom - numbers[1]);
        scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
        // Negative offsets move content up or left as the scroll value grows.
        scaledGraphics.translate(-altPos, -pos);
    }

    private static void initText() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        text = decodeText(new byte[0]);
    }

    // Unpacks the decoded text into ints, four chars per value.
    private static void initNumbers() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        final String text = ScrollController.text;
        // Integer division drops any trailing chars beyond a multiple of four.
        numbers = new int[text.length() / 4];
        for (int i = 0; i < numbers.length; ++i) {
            // The four chars are packed big-endian: the first char fills the top byte and the
            // fourth fills the lowest.
            numbers[i] = (text.charAt(i * 4) << 24 | text.charAt(i * 4 + 1) << 16 | text.charAt(i * 4 + 2) << 8 | text.charAt(i * 4 + 3));
        }
    }

    /**
     * Same as applyTransform, but clips to a rectangle the caller gives instead of the viewport.
     */
    public final void applyTransformRect(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3, final int n4) {
        final int n5 = guard;
        if (n5 != n5) {
            final int n6 = n5 + 1;
        }
        scaledGraphics.setClip(n, n2, n3, n4 - numbers[1]);
        scaledGraphics.translate(-scaledGraphics.getTranslateX(), -scaledGraphics.getTranslateY());
        scaledGraphics.translate(-altPos, -pos);
    }

    /**
     * n is the item count. The scroll limit is the content length n * cellSize minus the viewport
     * extent along the active axis; only that axis's limit is recomputed. For example 10 items of
     * 40 px in a 300 px viewport give 100, while 5 items give -100, which is replaced by
     * numbers[2] because the content fits.
     */
    public final void configure(final int n, final int cellSize, final int left, final int top, final int right, final int bottom, final boolean horizontal, final int columns) {
        final int n2 = guard;
        if (n2 != n2) {
            final int n3 = n2 + 1;
        }
        this.left = left;
        this.top = top;
        this.cellSize = cellSize;
        this.right = right;
        this.bottom = bottom;
        this.horizontal = horizontal;
        this.columns = columns;
        if (horizontal) {
            maxPos = n * cellSize - bottom;
        } else {
            maxAltPos = n * cellSize - right;
        }
        if (maxPos < 0) {
            maxPos = numbers[2];
        }
        if (maxAltPos < 0) {
            maxAltPos = numbers[2];
        }
    }

    // Decodes the data; the last two bytes hold a checksum, and a mismatch yields an empty string.
    private static String decodeText(final byte[] array) {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        final int n3 = array.length - 2;
        final byte[] array2 = new byte[n3];
        final byte[] array3 = {};
        // Each output byte is the input XORed with (i * 13) and one key byte, minus a second key
        // byte, all modulo 256.
        for (int i = 0; i < n3; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int j = 0;
        int n5 = 0;
        while (j < n3) {
            // Rolling hash times 31, kept to 16 bits; it is compared with the two trailing bytes
            // read big-endian.
            n5 = n5 * 31 + (array2[j] & 0xFF) & 0xFFFF;
            ++j;
        }
        if (n5 != ((array[n3] & 0xFF) << 8 | (array[n3 + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n3, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Call once per frame after update. While not dragging, a fling advances the target by
     * flingVelocity / numbers[10] and copies it straight into the position. At either bound the
     * target is clamped and the position is left to ease back. The fling then shrinks by
     * numbers[11] / numbers[8], and it stops once inside the band between numbers[12] and
     * numbers[10].
     */
    public final void animate() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        if (flingVelocity != 0 && !dragging) {
            if (horizontal) {
                targetPos += flingVelocity / numbers[10];
                if (targetPos < 0) {
                    targetPos = numbers[2];
                } else if (targetPos > maxPos) {
                    targetPos = maxPos;
                }
                else {
                    pos = targetPos;
                }
            }
            else {
                altTargetPos += flingVelocity / numbers[10];
                if (altTargetPos < 0) {
                    altTargetPos = numbers[2];
                }
                else if (altTargetPos > maxAltPos) {
                    altTargetPos = maxAltPos;
                }
                else {
                    altPos = altTargetPos;
                }
            }
            flingVelocity = flingVelocity * numbers[11] / numbers[8];
            if (flingVelocity < numbers[10] && flingVelocity > numbers[12]) {
                flingVelocity = numbers[2];
            }
        }
        // Easing: the gap to the target, shifted left by numbers[6], adds to the velocity, and the
        // position advances by the velocity shifted right by numbers[13]. Easing is skipped while
        // dragging because update moves positions directly then.
        if (altPos != altTargetPos && !dragging) {
            altStep = altTargetPos - altPos << numbers[6];
            altVelocity += altStep;
            altPos += altVelocity >> numbers[13];
            altVelocity &= numbers[14];
        }
        if (pos != targetPos && !dragging) {
            step = targetPos - pos << numbers[6];
            velocity += step;
            pos += velocity >> numbers[13];
            velocity &= numbers[14];
        }
    }

    /**
     * Returns a fresh ScrollResult on each call. On a press inside the viewport a drag starts;
     * each later call with the pointer down moves the content by the pointer delta; release ends
     * the drag as a tap, a fling, a return to the bounds or a long-press click. The two branches
     * are the same except for the axis, and only the horizontal branch maps a touch onto grid
     * columns.
     */
    public final ScrollResult update() {
        final int n = guard;
        if (n != n) {
            final int n2 = n + 1;
        }
        final ScrollController scrollController = this;
        int pointerHeld = numbers[2];
        if (horizontal) {
            final int left = scrollController.left;
            final int top = scrollController.top;
            final int right = scrollController.right;
            final int bottom = scrollController.bottom;
            if (GameCanvas.pointerDown) {
                if (!scrollController.dragging && GameCanvas.isTouchInRect(left, top, right, bottom)) {
                    // Filling every sample with the start coordinate makes the first delta and the
                    // fling sum start at zero.
                    for (int i = numbers[2]; i < scrollController.samples.length; ++i) {
                        scrollController.samples[i] = GameCanvas.pointerY;
                    }
                    scrollController.lastTouchId = GameCanvas.pointerY;
                    scrollController.dragging = (numbers[1] != 0);
                    scrollController.selectedIndex = numbers[3];
                    boolean snapped;
                    if (scrollController.flingVelocity != 0) {
                        snapped = ((numbers[1] & 0x1) != 0x0);
                    }
                    else {
                        snapped = ((numbers[2] & 0x1) != 0x0);
                    }
                    scrollController.snapped = snapped;
                    scrollController.flingVelocity = numbers[2];
                }
                else if (scrollController.dragging) {
                    final ScrollController scrollController2 = scrollController;
                    scrollController2.holdCounter += numbers[1];
                    if (scrollController.holdCounter > numbers[4] && scrollController.lastTouchId == GameCanvas.pointerY && !scrollController.snapped) {
                        scrollController.lastTouchId = numbers[5];
                        // Grid case: row = (targetPos + pointerY - top) / cellSize and column =
                        // (altTargetPos + pointerX - left) / cellSize. For example, cellSize 40,
                        // targetPos 100 and pointerY - top 70 give row 4; with 3 columns and
                        // pointerX - left 50, the column is 1 and the index is 13.
                        if (scrollController.columns > numbers[1]) {
                            final int n3 = (scrollController.targetPos + GameCanvas.pointerY - top) / scrollController.cellSize;
                            final int n4 = (scrollController.altTargetPos + GameCanvas.pointerX - left) / scrollController.cellSize;
                            scrollController.selectedIndex = n3 * scrollController.columns + n4;
                        }
                        else {
                            scrollController.selectedIndex = (scrollController.targetPos + GameCanvas.pointerY - top) / scrollController.cellSize;
                        }
                    }
                    int n5;
                    // Delta from the newest sample; any movement cancels a selection made by a
                    // long press.
                    if ((n5 = GameCanvas.pointerY - scrollController.samples[numbers[2]]) != 0 && scrollController.selectedIndex != numbers[3]) {
                        scrollController.selectedIndex = numbers[3];
                    }
                    for (int j = scrollController.samples.length - numbers[1]; j > 0; --j) {
                        final int[] samples = scrollController.samples;
                        samples[j] = samples[j - numbers[1]];
                    }
                    scrollController.samples[numbers[2]] = GameCanvas.pointerY;
                    // The target is clamped, but the position is not, so the content can be pulled
                    // past the ends.
                    scrollController.targetPos -= n5;
                    if (scrollController.targetPos < 0) {
                        scrollController.targetPos = numbers[2];
                    }
                    if (scrollController.targetPos > scrollController.maxPos) {
                        scrollController.targetPos = scrollController.maxPos;
                    }
                    // Beyond the bounds the drag delta is divided by numbers[6], which slows
                    // overscroll.
                    if (scrollController.pos < 0 || scrollController.pos > scrollController.maxPos) {
                        n5 /= numbers[6];
                    }
                    scrollController.pos -= n5;
                }
            }
            if (GameCanvas.pointerHeld && scrollController.dragging) {
                int k = GameCanvas.pointerY - scrollController.samples[numbers[2]];
                // The release flag is consumed here so the same release is not handled twice.
                GameCanvas.pointerHeld = (numbers[2] != 0);
                // A tap: the pointer barely moved since the last sample and since the press. The
                // content stops where it is, and the cell under the pointer is chosen and reported
                // as clicked.
                if (TrigTable.abs(k) < numbers[7] && TrigTable.abs(GameCanvas.pointerY - scrollController.lastTouchId) < numbers[7] && !scrollController.snapped) {
                    scrollController.flingVelocity = numbers[2];
                    scrollController.targetPos = scrollController.pos;
                    scrollController.lastTouchId = numbers[5];
                    if (scrollController.columns > numbers[1]) {
                        final int n6 = (scrollController.targetPos + GameCanvas.pointerY - scrollController.top) / scrollController.cellSize;
                        final int n7 = (scrollController.altTargetPos + GameCanvas.pointerX - scrollController.left) / scrollController.cellSize;
                        scrollController.selectedIndex = n6 * scrollController.columns + n7;
                    }
                    else {
                        scrollController.selectedIndex = (scrollController.targetPos + GameCanvas.pointerY - scrollController.top) / scrollController.cellSize;
                    }
                    scrollController.holdCounter = numbers[2];
                    pointerHeld = numbers[1];
                }
                else if (scrollController.selectedIndex == numbers[3] || scrollController.holdCounter <= numbers[4]) {
                    if (scrollController.selectedIndex == numbers[3] && !scrollController.snapped) {
                        if (scrollController.pos < 0) {
                            scrollController.targetPos = numbers[2];
                        }
                        else if (scrollController.pos > scrollController.maxPos) {
                            scrollController.targetPos = scrollController.maxPos;
                        }
                        else {
                            // The three differences cancel down to pointerY - samples[numbers[6]],
                            // the movement over the recent samples. It is clamped to the range
                            // numbers[9]..numbers[8], and the sign is flipped so the fling
                            // continues the drag.
                            if ((k = GameCanvas.pointerY - scrollController.samples[numbers[2]] + (scrollController.samples[numbers[2]] - scrollController.samples[numbers[1]]) + (scrollController.samples[numbers[1]] - scrollController.samples[numbers[6]])) > numbers[8]) {
                                k = numbers[8];
                            }
                            else if (k < numbers[9]) {
                                k = numbers[9];
                            }
                            scrollController.flingVelocity = -k * numbers[10];
                        }
                    }
                }
                else {
                    scrollController.holdCounter = numbers[2];
                    pointerHeld = numbers[1];
                }
                // Each release ends the drag and restarts the hold count.
                scrollController.dragging = (numbers[2] != 0);
                scrollController.holdCounter = numbers[2];
                GameCanvas.pointerHeld = (numbers[2] != 0);
            }
            final ScrollResult scrollResult = new ScrollResult();
            scrollResult.index = scrollController.selectedIndex;
            final ScrollResult scrollResult2 = scrollResult;
            boolean clicked = false;
            // clicked is the low bit of the local flag, which starts at numbers[2] and becomes
            // numbers[1] on a tap or long-press release.
            if ((pointerHeld & 0x1) != 0x0) {
                clicked = true;
            }
            scrollResult2.clicked = clicked;
            scrollResult.dragging = scrollController.dragging;
            return scrollResult;
        }
        // The same steps along the pointerX axis using the alt fields; the selection is
        // one-dimensional and ignores columns.
        final int left2 = scrollController.left;
        final int top2 = scrollController.top;
        final int right2 = scrollController.right;
        final int bottom2 = scrollController.bottom;
        if (GameCanvas.pointerDown) {
            if (!scrollController.dragging && GameCanvas.isTouchInRect(left2, top2, right2, bottom2)) {
                for (int l = numbers[2]; l < scrollController.samples.length; ++l) {
                    scrollController.samples[l] = GameCanvas.pointerX;
                }
                scrollController.lastTouchId = GameCanvas.pointerX;
                scrollController.dragging = (numbers[1] != 0);
                scrollController.selectedIndex = numbers[3];
                boolean snapped2;
                if (scrollController.flingVelocity != 0) {
                    snapped2 = ((numbers[1] & 0x1) != 0x0);
                }
                else {
                    snapped2 = ((numbers[2] & 0x1) != 0x0);
                }
                scrollController.snapped = snapped2;
                scrollController.flingVelocity = numbers[2];
            }
            else if (scrollController.dragging) {
                final ScrollController scrollController3 = scrollController;
                scrollController3.holdCounter += numbers[1];
                if (scrollController.holdCounter > numbers[4] && scrollController.lastTouchId == GameCanvas.pointerX && !scrollController.snapped) {
                    scrollController.lastTouchId = numbers[5];
                    scrollController.selectedIndex = (scrollController.altTargetPos + GameCanvas.pointerX - left2) / scrollController.cellSize;
                }
                int n8;
                // Movement cancels a long-press selection, as on the other axis.
                if ((n8 = GameCanvas.pointerX - scrollController.samples[numbers[2]]) != 0 && scrollController.selectedIndex != numbers[3]) {
                    scrollController.selectedIndex = numbers[3];
                }
                for (int n9 = scrollController.samples.length - numbers[1]; n9 > 0; --n9) {
                    final int[] samples2 = scrollController.samples;
                    samples2[n9] = samples2[n9 - numbers[1]];
                }
                scrollController.samples[numbers[2]] = GameCanvas.pointerX;
                scrollController.altTargetPos -= n8;
                if (scrollController.altTargetPos < 0) {
                    scrollController.altTargetPos = numbers[2];
                }
                if (scrollController.altTargetPos > scrollController.maxAltPos) {
                    scrollController.altTargetPos = scrollController.maxAltPos;
                }
                // Overscroll resistance, as on the other axis.
                if (scrollController.altPos < 0 || scrollController.altPos > scrollController.maxAltPos) {
                    n8 /= numbers[6];
                }
                scrollController.altPos -= n8;
            }
        }
        if (GameCanvas.pointerHeld && scrollController.dragging) {
            int n10 = GameCanvas.pointerX - scrollController.samples[numbers[2]];
            GameCanvas.pointerHeld = (numbers[2] != 0);
            // Tap check, as on the other axis: small movement, no block, so the content stops and
            // the cell under the pointer is chosen.
            if (TrigTable.abs(n10) < numbers[7] && TrigTable.abs(GameCanvas.pointerX - scrollController.lastTouchId) < numbers[7] && !scrollController.snapped) {
                scrollController.flingVelocity = numbers[2];
                scrollController.altTargetPos = scrollController.altPos;
                scrollController.lastTouchId = numbers[5];
                scrollController.selectedIndex = (scrollController.altTargetPos + GameCanvas.pointerX - scrollController.left) / scrollController.cellSize;
                scrollController.holdCounter = numbers[2];
                pointerHeld = numbers[1];
            }
            else if (scrollController.selectedIndex == numbers[3] || scrollController.holdCounter <= numbers[4]) {
                if (scrollController.selectedIndex == numbers[3] && !scrollController.snapped) {
                    if (scrollController.altPos < 0) {
                        scrollController.altTargetPos = numbers[2];
                    }
                    else if (scrollController.altPos > scrollController.maxAltPos) {
                        scrollController.altTargetPos = scrollController.maxAltPos;
                    }
                    else {
                        // These terms also cancel down to pointerX - samples[numbers[6]], clamped
                        // and negated into the fling.
                        if ((n10 = GameCanvas.pointerX - scrollController.samples[numbers[2]] + (scrollController.samples[numbers[2]] - scrollController.samples[numbers[1]]) + (scrollController.samples[numbers[1]] - scrollController.samples[numbers[6]])) > numbers[8]) {
                            n10 = numbers[8];
                        }
                        else if (n10 < numbers[9]) {
                            n10 = numbers[9];
                        }
                        scrollController.flingVelocity = -n10 * numbers[10];
                    }
                }
            }
            else {
                scrollController.holdCounter = numbers[2];
                pointerHeld = numbers[1];
            }
            scrollController.dragging = (numbers[2] != 0);
            scrollController.holdCounter = numbers[2];
            GameCanvas.pointerHeld = (numbers[2] != 0);
        }
        final ScrollResult scrollResult3 = new ScrollResult();
        scrollResult3.index = scrollController.selectedIndex;
        final ScrollResult scrollResult4 = scrollResult3;
        boolean clicked2 = false;
        if ((pointerHeld & 0x1) != 0x0) {
            clicked2 = true;
        }
        scrollResult4.clicked = clicked2;
        scrollResult3.dragging = scrollController.dragging;
        return scrollResult3;
    }
}
