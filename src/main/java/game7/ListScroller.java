/*
 * Turns pointer input into scrolling and item selection for a rectangular list or grid, along the
 * axis chosen by the vertical flag. configure sets the viewport and the largest offset. update is
 * polled with the GameCanvasScreen pointer state and returns a ScrollResult. step moves the fling
 * and eases each drawn offset toward its target. applyBounds clips and shifts a ScaledGraphics so
 * items are drawn in list coordinates. Every tuning value, and the value used for resets and lower
 * clamps, is read by index from a static int table built when the class loads.
 */
package game7;

// Reusable list scroller (vertical or horizontal)
public final class ListScroller {

    // Scroll position
    public int scrollPos;       // current scroll offset
    /**
     * Horizontal offset. Horizontal mode scrolls with it, and applyBounds translates x by it.
     */
    public int scrollPosCross;  // cross-axis scroll offset
    /**
     * The offset that step eases scrollPos toward. dragTo, update and step keep it within the
     * bounds on the low side and at or below maxScroll.
     */
    private int targetScroll;
    private int targetScrollCross;
    /**
     * Recent pointer coordinates on the active axis. On press every slot is filled with the press
     * coordinate. Each dragged poll shifts the entries and writes the current coordinate to the
     * head slot, and release reads the first entries to size a fling.
     */
    private int scrollHistory[];

    // Touch state
    private int touchAnchor;
    /**
     * Set between a press inside the viewport and its release. While set, step leaves both offsets
     * alone.
     */
    private boolean dragging;
    /**
     * Set on press when a fling was still running, so catching a moving list never counts as a tap
     * or long press.
     */
    private boolean wasFlinging;
    /**
     * Counts dragged polls. It must exceed constants[4] before a long press selects.
     */
    private int holdFrames;

    // Velocity / spring
    private int velocity;
    /**
     * Spring velocities that step accumulates. Each is masked with constants[14] after every move.
     */
    private int velocityCross;
    private int springForce;
    private int springForceCross;

    // Bounds
    private int maxScroll;
    /**
     * Largest offset per axis, which is content length minus viewport extent, from configure.
     */
    private int maxScrollCross;
    /**
     * Viewport. right and bottom also serve as the extents in the maxScroll and dragTo arithmetic.
     */
    public int left, top, right, bottom;
    public int itemSize;

    // Selection
    private int selectedIndex;
    /**
     * Tuning table. Only its index positions are fixed in this file.
     */
    private static int[] constants;
    private static String decodedConstants;
    private static int sentinel;
    private boolean vertical;
    /**
     * Above constants[1], vertical selection is computed as a grid cell, row * columns + column.
     */
    private int columns;
    /**
     * Set on release. step adds flingVelocity / constants[10] to the target each tick and then
     * decays it.
     */
    private int flingVelocity;

    static {
        // Decode encrypted string data
        initDecodedConstants();
        // initConstants parses decodedConstants, so the decode has to run first.
        initConstants();
    }

    /**
     * The static table already exists here, because class initialisation completes before any
     * constructor runs.
     */
    public ListScroller() {
        scrollHistory = new int[constants[0]];
        vertical = (constants[1] != 0);
    }

    /**
     * Zeroes motion and bounds to the table's reset value. left, top, itemSize, columns, the touch
     * state, selectedIndex and flingVelocity are left as they were.
     */
    public void reset() {
        if (sentinel != 123456789) {}
        targetScrollCross = constants[2];
        targetScroll = constants[2];
        scrollPosCross = constants[2];
        scrollPos = constants[2];
        springForceCross = constants[2];
        springForce = constants[2];
        velocityCross = constants[2];
        velocity = constants[2];
        maxScrollCross = constants[2];
        maxScroll = constants[2];
        right = constants[2];
        bottom = constants[2];
    }

    /**
     * Sets only the active axis's target, to position minus (extent − itemSize) / constants[6],
     * clamped into range. The drawn offset then reaches it through step.
     */
    public void dragTo(int position) {
        if (sentinel != 123456789) {}
        if (vertical) {
            targetScroll = position - (bottom - itemSize) / constants[6];
            if (targetScroll < 0) {
                targetScroll = constants[2];
            }
            if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            }
        } else {
            targetScrollCross = position - (right - itemSize) / constants[6];
            if (targetScrollCross < 0) {
                targetScrollCross = constants[2];
            }
            if (targetScrollCross > maxScrollCross) {
                targetScrollCross = maxScrollCross;
            }
        }
    }

    /**
     * Clips to the viewport with the bottom edge trimmed by constants[1]. It first translates by
     * the negated offset reported by getOffsetX/getOffsetY, and only then by the negated scroll
     * offsets.
     */
    public void applyBounds(ScaledGraphics scaledGraphics) {
        if (sentinel != 123456789) {}
        scaledGraphics.setClip(left, top, right, bottom - constants[1]);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-scrollPosCross, -scrollPos);
    }

    private static void initDecodedConstants() {
        if (sentinel != 123456789) {}
        byte[] encData = {};
        decodedConstants = decodeString(encData);
    }

    public static ListScroller instance;

    /**
     * Packs each run of four chars big-endian into one int. For example, chars 0x00, 0x00, 0x01,
     * 0x2C give 300. Trailing chars past a multiple of four are dropped.
     */
    private static void initConstants() {
        if (sentinel != 123456789) {}
        String string = decodedConstants;
        constants = new int[string.length() / 4];
        for (int i = 0; i < constants.length; ++i) {
            constants[i] = (string.charAt(i * 4) << 24 | string.charAt(i * 4 + 1) << 16 | string.charAt(i * 4 + 2) << 8 | string.charAt(i * 4 + 3));
        }
    }

    /**
     * Same as applyBounds, but clips to the caller's rectangle instead of the stored viewport.
     */
    public void applyBoundsAt(ScaledGraphics scaledGraphics, int clipLeft, int clipTop, int clipRight, int clipBottom) {
        if (sentinel != 123456789) {}
        scaledGraphics.setClip(clipLeft, clipTop, clipRight, clipBottom - constants[1]);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-scrollPosCross, -scrollPos);
    }

    /**
     * Only the active axis's max is recomputed, and the other axis keeps its old value. With 10
     * items of size 40 and bottom 300, maxScroll is 400 − 300 = 100. Existing offsets are not
     * touched.
     */
    public void configure(int itemCount, int itemSize, int left, int top, int right, int bottom, boolean vertical, int columns) {
        if (sentinel != 123456789) {}
        this.left = left;
        this.top = top;
        this.itemSize = itemSize;
        this.right = right;
        this.bottom = bottom;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            maxScroll = itemCount * itemSize - bottom;
        } else {
            maxScrollCross = itemCount * itemSize - right;
        }
        // A negative max means the content is shorter than the viewport, so it is replaced by the
        // reset value.
        if (maxScroll < 0) {
            maxScroll = constants[2];
        }
        if (maxScrollCross < 0) {
            maxScrollCross = constants[2];
        }
    }

    /**
     * Each output byte is the encoded byte XOR the low byte of i*13 XOR key[(i*7+3)&15], minus
     * key[i&15], mod 256. The last two encoded bytes are a big-endian 16-bit checksum, formed by h
     * = h*31 + b mod 65536 over the output.
     */
    private static String decodeString(final byte[] encoded) {
        if (sentinel != 123456789) {}
        final byte[] decoded = new byte[encoded.length - 2];
        final byte[] key = {};
        for (int i = 0; i < decoded.length; ++i) {
            decoded[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < decoded.length; ++j) {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // A checksum mismatch or a charset failure yields "" instead of throwing.
        if (checksum != ((encoded[decoded.length] & 0xFF) << 8 | (encoded[decoded.length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, decoded.length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Does nothing while dragging. Inside the bounds, a fling moves the drawn offset directly. A
     * fling that would overshoot is clamped at the end, and the spring block below brings the
     * drawn offset there.
     */
    public void step() {
        if (sentinel != 123456789) {}
        // Apply fling momentum
        if (flingVelocity != 0 && !dragging) {
            if (vertical) {
                targetScroll += flingVelocity / constants[10];
                if (targetScroll < 0) {
                    targetScroll = constants[2];
                } else if (targetScroll > maxScroll) {
                    targetScroll = maxScroll;
                } else {
                    scrollPos = targetScroll;
                }
            } else {
                targetScrollCross += flingVelocity / constants[10];
                if (targetScrollCross < 0) {
                    targetScrollCross = constants[2];
                } else if (targetScrollCross > maxScrollCross) {
                    targetScrollCross = maxScrollCross;
                } else {
                    scrollPosCross = targetScrollCross;
                }
            }
            // Friction and snap-to-zero
            flingVelocity = flingVelocity * constants[11] / constants[8];
            if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
                flingVelocity = constants[2];
            }
        }
        // Spring-damping (cross axis)
        if (scrollPosCross != targetScrollCross && !dragging) {
            // The force is the distance to the target shifted left by constants[6]. Accumulated
            // velocity moves the position by velocity >> constants[13].
            springForceCross = targetScrollCross - scrollPosCross << constants[6];
            velocityCross += springForceCross;
            scrollPosCross += velocityCross >> constants[13];
            velocityCross &= constants[14];
        }
        // Spring-damping (vertical)
        if (scrollPos != targetScroll && !dragging) {
            springForce = targetScroll - scrollPos << constants[6];
            velocity += springForce;
            scrollPos += velocity >> constants[13];
            velocity &= constants[14];
        }
    }

    /**
     * The vertical and horizontal branches mirror each other, except the horizontal one has no
     * grid selection. needsRedraw in the result is true only on a poll whose release ended in a
     * tap or long-press click.
     */
    public ScrollResult update() {
        if (sentinel != 123456789) {}
        if (vertical) {
            final ListScroller listScroller = this;
            final int left = this.left;
            final int top = this.top;
            final int right = this.right;
            final int bottom = this.bottom;
            int clicked;
            // Touch down — start drag
            if (GameCanvasScreen.pointerDown) {
                // A drag starts only when idle and pressed inside the viewport. Seeding the whole
                // history with the press point makes the first delta measure from it.
                if (!dragging && GameCanvasScreen.isPointerInRect(left, top, right, bottom)) {
                    for (int i = constants[2]; i < listScroller.scrollHistory.length; ++i) {
                        listScroller.scrollHistory[i] = GameCanvasScreen.pointerY;
                    }
                    listScroller.touchAnchor = GameCanvasScreen.pointerY;
                    listScroller.dragging = (constants[1] != 0);
                    listScroller.selectedIndex = constants[3];
                    listScroller.wasFlinging = ((listScroller.flingVelocity != 0) ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0));
                    listScroller.flingVelocity = constants[2];
                } else if (dragging) {
                    holdFrames += constants[1];
                    // Long press on the same spot selects the item under the pointer
                    if (holdFrames > constants[4] && touchAnchor == GameCanvasScreen.pointerY && !wasFlinging) {
                        touchAnchor = constants[5];
                        if (columns > constants[1]) {
                            // Example: targetScroll 80, pointerY 130, top 50 and itemSize 40 give
                            // row (80+130−50)/40 = 4. With columns 3 and column 1, selectedIndex
                            // is 13.
                            final int row = (targetScroll + GameCanvasScreen.pointerY - top) / itemSize;
                            final int column = (targetScrollCross + GameCanvasScreen.pointerX - left) / itemSize;
                            selectedIndex = row * columns + column;
                        } else {
                            selectedIndex = (targetScroll + GameCanvasScreen.pointerY - top) / itemSize;
                        }
                    }
                    // Movement since the last poll. Any nonzero movement cancels a long-press
                    // selection.
                    int delta = GameCanvasScreen.pointerY - this.scrollHistory[constants[2]];
                    if (delta != 0 && selectedIndex != constants[3]) {
                        selectedIndex = constants[3];
                    }
                    for (int h = scrollHistory.length - constants[1]; h > 0; --h) {
                        scrollHistory[h] = scrollHistory[h - constants[1]];
                    }
                    scrollHistory[constants[2]] = GameCanvasScreen.pointerY;
                    // The target moves against the pointer and is clamped. The drawn offset,
                    // below, is not clamped, so overscroll shows until step springs it back.
                    targetScroll -= delta;
                    if (targetScroll < 0) {
                        targetScroll = constants[2];
                    }
                    if (targetScroll > maxScroll) {
                        targetScroll = maxScroll;
                    }
                    // Resist dragging past the ends
                    if (scrollPos < 0 || scrollPos > maxScroll) {
                        delta /= constants[6];
                    }
                    scrollPos -= delta; // instant follow (no momentum)
                }
            }
            clicked = constants[2];
            // Touch release — fling, click, or scroll-snap
            if (GameCanvasScreen.pointerHeld && dragging) {
                final int releaseDelta = (GameCanvasScreen.pointerY - scrollHistory[constants[2]]);
                GameCanvasScreen.pointerHeld = (constants[2] != 0);
                // Tap: both the last move and the total travel from the anchor are under
                // constants[7]. The target is frozen at the drawn offset and the item under the
                // pointer is chosen.
                if (TrigTable.abs(releaseDelta) < constants[7] && TrigTable.abs(GameCanvasScreen.pointerY - touchAnchor) < constants[7] && !wasFlinging) {
                    flingVelocity = constants[2];
                    targetScroll = scrollPos;
                    touchAnchor = constants[5];
                    if (columns > constants[1]) {
                        final int row = (targetScroll + GameCanvasScreen.pointerY - top) / itemSize;
                        final int column = (targetScrollCross + GameCanvasScreen.pointerX - left) / itemSize;
                        selectedIndex = row * columns + column;
                    } else {
                        selectedIndex = (targetScroll + GameCanvasScreen.pointerY - top) / itemSize;
                    }
                    holdFrames = constants[2];
                    clicked = constants[1];
                } else if (selectedIndex != constants[3] && holdFrames > constants[4]) {
                    holdFrames = constants[2];
                    clicked = constants[1];
                } else if (selectedIndex == constants[3] && !wasFlinging) {
                    if (scrollPos < 0) {
                        targetScroll = constants[2];
                    } else if (scrollPos > maxScroll) {
                        targetScroll = maxScroll;
                    } else {
                        final int recentMotion = releaseDelta + (scrollHistory[constants[2]] - scrollHistory[constants[1]]) + (scrollHistory[constants[1]] - scrollHistory[constants[6]]);
                        int clampedMotion;
                        if (recentMotion > constants[8]) {
                            clampedMotion = constants[8];
                        } else {
                            clampedMotion = ((recentMotion < constants[9]) ? constants[9] : recentMotion);
                        }
                        final int flingStep = -clampedMotion;
                        flingVelocity = flingStep * constants[10];
                    }
                }
                // Ends the drag whatever branch ran, so step can resume spring and fling motion.
                dragging = (constants[2] != 0);
                holdFrames = constants[2];
                GameCanvasScreen.pointerHeld = (constants[2] != 0);
            }
            final ScrollResult scrollResult = new ScrollResult();
            scrollResult.index = selectedIndex;
            scrollResult.needsRedraw = ((clicked & 1) != 0);
            scrollResult.dragging = dragging;
            return scrollResult;
        }
        // Horizontal mode reads pointerX and the cross-axis offset, target and max, and selects by
        // column only.
        final ListScroller listScroller = this;
        final int left = this.left;
        final int top = this.top;
        final int right = this.right;
        final int bottom = this.bottom;
        int clicked;
        // Touch down — start drag
        if (GameCanvasScreen.pointerDown) {
            if (!dragging && GameCanvasScreen.isPointerInRect(left, top, right, bottom)) {
                for (int i = constants[2]; i < listScroller.scrollHistory.length; ++i) {
                    listScroller.scrollHistory[i] = GameCanvasScreen.pointerX;
                }
                listScroller.touchAnchor = GameCanvasScreen.pointerX;
                listScroller.dragging = (constants[1] != 0);
                listScroller.selectedIndex = constants[3];
                listScroller.wasFlinging = ((listScroller.flingVelocity != 0) ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0));
                listScroller.flingVelocity = constants[2];
            } else if (dragging) {
                holdFrames += constants[1];
                // Long press on the same spot selects the item under the pointer
                if (holdFrames > constants[4] && touchAnchor == GameCanvasScreen.pointerX && !wasFlinging) {
                    touchAnchor = constants[5];
                    // Example: targetScrollCross 40, pointerX 90, left 10 and itemSize 30 give
                    // (40+90−10)/30 = 4.
                    selectedIndex = (targetScrollCross + GameCanvasScreen.pointerX - left) / itemSize;
                }
                int delta = GameCanvasScreen.pointerX - this.scrollHistory[constants[2]];
                if (delta != 0 && selectedIndex != constants[3]) {
                    selectedIndex = constants[3];
                }
                for (int h = scrollHistory.length - constants[1]; h > 0; --h) {
                    scrollHistory[h] = scrollHistory[h - constants[1]];
                }
                scrollHistory[constants[2]] = GameCanvasScreen.pointerX;
                targetScrollCross -= delta;
                if (targetScrollCross < 0) {
                    targetScrollCross = constants[2];
                }
                if (targetScrollCross > maxScrollCross) {
                    targetScrollCross = maxScrollCross;
                }
                // Resist dragging past the ends
                if (scrollPosCross < 0 || scrollPosCross > maxScrollCross) {
                    delta /= constants[6];
                }
                scrollPosCross -= delta; // instant follow (no momentum)
            }
        }
        clicked = constants[2];
        // Touch release — fling, click, or scroll-snap
        if (GameCanvasScreen.pointerHeld && dragging) {
            final int releaseDelta = (GameCanvasScreen.pointerX - scrollHistory[constants[2]]);
            GameCanvasScreen.pointerHeld = (constants[2] != 0);
            // The same tap test as the vertical branch, measured along x.
            if (TrigTable.abs(releaseDelta) < constants[7] && TrigTable.abs(GameCanvasScreen.pointerX - touchAnchor) < constants[7] && !wasFlinging) {
                flingVelocity = constants[2];
                targetScrollCross = scrollPosCross;
                touchAnchor = constants[5];
                selectedIndex = (targetScrollCross + GameCanvasScreen.pointerX - left) / itemSize;
                holdFrames = constants[2];
                clicked = constants[1];
            } else if (selectedIndex != constants[3] && holdFrames > constants[4]) {
                holdFrames = constants[2];
                clicked = constants[1];
            } else if (selectedIndex == constants[3] && !wasFlinging) {
                if (scrollPosCross < 0) {
                    targetScrollCross = constants[2];
                } else if (scrollPosCross > maxScrollCross) {
                    targetScrollCross = maxScrollCross;
                } else {
                    // Sums the release move and the two newest history steps on x to size the
                    // fling, clamped like the vertical case.
                    final int recentMotion = releaseDelta + (scrollHistory[constants[2]] - scrollHistory[constants[1]]) + (scrollHistory[constants[1]] - scrollHistory[constants[6]]);
                    int clampedMotion;
                    if (recentMotion > constants[8]) {
                        clampedMotion = constants[8];
                    } else {
                        clampedMotion = ((recentMotion < constants[9]) ? constants[9] : recentMotion);
                    }
                    final int flingStep = -clampedMotion;
                    flingVelocity = flingStep * constants[10];
                }
            }
            dragging = (constants[2] != 0);
            holdFrames = constants[2];
            GameCanvasScreen.pointerHeld = (constants[2] != 0);
        }
        final ScrollResult scrollResult = new ScrollResult();
        scrollResult.index = selectedIndex;
        scrollResult.needsRedraw = ((clicked & 1) != 0);
        scrollResult.dragging = dragging;
        return scrollResult;
    }
}
