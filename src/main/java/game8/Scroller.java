/*
 * Simulates single-axis scrolling of a list or grid inside a view rectangle. configure stores the
 * layout and derives the largest offset. handleTouch reads GameState pointer fields, drags the
 * target offset, reports taps and holds, and sets a fling velocity on release. step runs once per
 * frame, applies and decays that velocity, and eases the current offset towards the target.
 * drawView and drawViewAt then clip and translate a ScaledCanvas by the current offset. Tuning
 * numbers come from a constants table filled by the static initializer, and itemSize must be
 * nonzero before handleTouch computes an index, since it is a divisor.
 */
package game8;

/** Snap-scroll simulation and position smoothing for scrollable content. */
public final class Scroller {
    public static Scroller shared;

    // ---- Scroll Position State ----

    private int velocity;
    /**
     * Offset the view is heading for; drag, fling and updateTarget clamp it to the scroll range,
     * and step pulls the current offset after it.
     */
    private int targetX;
    private int targetY;
    /**
     * Offset actually used for drawing; during a drag it follows the finger directly and can leave
     * the scroll range, giving an overscroll that step later eases back.
     */
    public int currentX;
    public int currentY;
    /**
     * Largest offset on each axis, set by configure and never left negative there.
     */
    private int maxX;
    private int maxY;

    /**
     * Fixed-point easing state per axis: the force is the scaled gap to the target, the velocity
     * accumulates it, its shifted-down part moves the current offset, and the masked remainder
     * carries into the next frame.
     */
    private int springForceX, springForceY;
    private int springVelX, springVelY;

    // ---- Touch/drag state ----

    private int[] touchHistory = new int[constants[0]];

    /**
     * Chosen at touch-down from one of two constants depending on whether a fling was still
     * moving; while set, a release neither reports a selection nor starts a fling.
     */
    private boolean locked;
    private boolean vertical;
    private boolean dragging;

    public int itemSize;
    public int viewWidth;
    public int viewHeight;
    public int viewX;
    public int viewY;
    private int columns;

    /**
     * Pointer coordinate at touch-down, compared with the current one for hold and tap detection;
     * replaced by constants[5] once a hold or tap registers.
     */
    private int lastTouch;

    /**
     * Selected item index; constants[3] marks no selection and is restored at touch-down and as
     * soon as the pointer moves.
     */
    private int snapIndex;
    /**
     * Counts dragging calls since the drag began; more than constants[4] with the pointer exactly
     * on lastTouch counts as a hold.
     */
    private int idleFrames;

    /** Per-frame step: applies velocity, eases the position towards the target. */
    public final void step() {
        // While a drag is active it owns the target, so fling motion waits until release.
        if (velocity != 0 && !dragging) {
            if (vertical) {
                // Dividing undoes the constants[10] factor from the release fling: a clamped swipe
                // sum of 12 gives velocity -12*constants[10], so the first frame moves the target
                // by exactly -12.
                targetY += velocity / constants[10];
                // At a bound only the target is clamped and the easing below brings current there;
                // inside the range, current jumps straight to target.
                if (targetY < 0) {
                    targetY = constants[2];
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    currentY = targetY;
                }
            } else {
                targetX += velocity / constants[10];
                if (targetX < 0) {
                    targetX = constants[2];
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    currentX = targetX;
                }
            }
            // Friction scales velocity by constants[11]/constants[8] each frame; a value strictly
            // between constants[12] and constants[10] is zeroed, so the fling stops instead of
            // trickling on.
            velocity = velocity * constants[11] / constants[8];
            if (velocity < constants[10] && velocity > constants[12]) {
                velocity = constants[2];
            }
        }

        // Ease the current position towards the target using fixed-point accumulators
        if (currentX != targetX && !dragging) {
            // The gap shifted up by constants[6] bits feeds springVelX; shifting down by
            // constants[13] bits gives the whole step added to currentX, and masking with
            // constants[14] keeps the leftover bits for the next frame.
            springForceX = (targetX - currentX) << constants[6];
            springVelX += springForceX;
            currentX += springVelX >> constants[13];
            springVelX &= constants[14];
        }
        // Same easing on the vertical axis, with its own accumulator.
        if (currentY != targetY && !dragging) {
            springForceY = (targetY - currentY) << constants[6];
            springVelY += springForceY;
            currentY += springVelY >> constants[13];
            springVelY &= constants[14];
        }
    }

    public final void drawView(ScaledCanvas g) {
        // The clip height is shortened by constants[1]. The canvas's existing offset is cancelled
        // before the scroll offset is applied, so content drawn at content coordinates appears
        // scrolled.
        g.setClip(viewX, viewY, viewWidth, viewHeight - constants[1]);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-currentX, -currentY);
    }

    /** Processes touch input for drag-scrolling and snap-settle. */
    public final ScrollResult handleTouch() {
        // Only the low bit of touched reaches result.moved; it is set only when a tap or hold
        // fires on this call's release.
        int touched;
        // The vertical path reads pointerY and, for grids with more than constants[1] columns,
        // derives a cell index from both axes; the horizontal block below mirrors it on pointerX.
        if (vertical) {
            Scroller s = this;
            int xx = viewX;
            int xy = viewY;
            int xw = viewWidth;
            int xh = viewHeight;
            if (GameState.pointerDown) {
                // A drag starts only on a fresh press inside the view. Filling the whole history
                // with the press coordinate makes the first delta and any fling sum start from
                // zero.
                if (!s.dragging && GameState.isPointerIn(xx, xy, xw, xh)) {
                    for (int i = constants[2]; i < s.touchHistory.length; i++)
                        s.touchHistory[i] = GameState.pointerY;
                    s.lastTouch = GameState.pointerY;
                    s.dragging = constants[1] != 0;
                    s.snapIndex = constants[3];
                    s.locked = (s.velocity != 0
                            ? ((constants[1] & 1) != 0)
                            : ((constants[2] & 1) != 0));
                    s.velocity = constants[2];
                } else {
                    if (s.dragging) {
                        s.idleFrames += constants[1];
                        // A hold needs more than constants[4] dragging calls with the pointer
                        // exactly on the press coordinate. The index maps the pointer into content
                        // space: targetY 100, pointerY 250, viewY 50 and itemSize 40 give
                        // (100+250-50)/40 = 7. With three columns and column (0+90-10)/40 = 2, the
                        // grid index is 7*3+2 = 23.
                        if (s.idleFrames > constants[4]
                                && s.lastTouch == GameState.pointerY
                                && !s.locked) {
                            s.lastTouch = constants[5];
                            if (s.columns > constants[1]) {
                                s.snapIndex = (((s.targetY + GameState.pointerY) - xy)
                                        / s.itemSize)
                                        * s.columns
                                        + (((s.targetX + GameState.pointerX) - xx)
                                        / s.itemSize);
                            } else {
                                s.snapIndex = ((s.targetY + GameState.pointerY) - xy)
                                        / s.itemSize;
                            }
                        }
                        // dy is the movement since the previous call; any movement withdraws a
                        // pending hold selection.
                        int dy = GameState.pointerY - s.touchHistory[constants[2]];
                        if (dy != 0 && s.snapIndex != constants[3])
                            s.snapIndex = constants[3];
                        // Ages the history one slot before the newest coordinate is stored at
                        // index 0.
                        for (int i = s.touchHistory.length - constants[1]; i > 0; i--)
                            s.touchHistory[i] = s.touchHistory[i - constants[1]];
                        s.touchHistory[constants[2]] = GameState.pointerY;
                        // Moving the finger down lowers the target, so the content follows the
                        // finger; only the target is clamped here.
                        s.targetY -= dy;
                        if (s.targetY < 0) {
                            s.targetY = constants[2];
                        }
                        if (s.targetY > s.maxY) {
                            s.targetY = s.maxY;
                        }
                        // Once current is already past a bound, movement is divided by
                        // constants[6], so the overscroll resists the finger and step later undoes
                        // it.
                        if (s.currentY < 0
                                || s.currentY > s.maxY) {
                            dy /= constants[6];
                        }
                        s.currentY -= dy;
                    }
                }
            }
            touched = constants[2];
            // A release is handled once per drag: pointerReleased is consumed here and again at
            // the end of the branch.
            if (!GameState.pointerReleased || !s.dragging) {
                // no active drag-release —— result flags remain false
            } else {
                int diff = GameState.pointerY - s.touchHistory[constants[2]];
                GameState.pointerReleased = constants[2] != 0;
                // A tap needs the last delta and the total distance from the press both under
                // constants[7], and an unlocked drag. The target freezes at current so no easing
                // runs, and the index comes from the release point as in the hold case.
                if (TrigTables.abs(diff) < constants[7]
                        && TrigTables.abs(GameState.pointerY - s.lastTouch) < constants[7]
                        && !s.locked) {
                    touched = constants[1];
                    s.velocity = constants[2];
                    s.targetY = s.currentY;
                    s.lastTouch = constants[5];
                    if (s.columns > constants[1]) {
                        s.snapIndex = (((s.targetY + GameState.pointerY) - xy)
                                / s.itemSize)
                                * s.columns
                                + (((s.targetX + GameState.pointerX) - xx)
                                / s.itemSize);
                    } else {
                        s.snapIndex = ((s.targetY + GameState.pointerY) - xy)
                                / s.itemSize;
                    }
                    s.idleFrames = constants[2];
                } else if (s.snapIndex != constants[3]
                        && s.idleFrames > constants[4]) {
                    touched = constants[1];
                    s.idleFrames = constants[2];
                } else if (s.snapIndex != constants[3] || s.locked) {
                    // stays held / no inertia triggered
                } else {
                    // If current overshot, the target goes to the bound it passed and step eases
                    // back. Otherwise the three deltas telescope to pointer minus
                    // history[constants[6]], for example 300 - 260 = 40. That value is clamped to
                    // constants[9]..constants[8], negated and scaled by constants[10], so step
                    // moves the target against the swipe.
                    if (s.currentY < 0) {
                        s.targetY = constants[2];
                    } else if (s.currentY > s.maxY) {
                        s.targetY = s.maxY;
                    } else {
                        int acc = (GameState.pointerY - s.touchHistory[constants[2]])
                                + (s.touchHistory[constants[2]] - s.touchHistory[constants[1]])
                                + (s.touchHistory[constants[1]] - s.touchHistory[constants[6]]);
                        int absAcc;
                        if (acc > constants[8]) {
                            absAcc = constants[8];
                        } else if (acc < constants[9]) {
                            absAcc = constants[9];
                        } else {
                            absAcc = acc;
                        }
                        s.velocity = -absAcc * constants[10];
                    }
                }
                // Every handled release ends the drag and clears the frame count, whichever branch
                // ran.
                s.dragging = constants[2] != 0;
                s.idleFrames = constants[2];
                GameState.pointerReleased = constants[2] != 0;
            }
            // snapIndex lives in the Scroller, so the same index is reported on later calls until
            // the next press or movement resets it.
            ScrollResult result = new ScrollResult();
            result.snapIndex = s.snapIndex;
            result.moved = (touched & 1) != 0;
            result.dragging = s.dragging;
            return result;
        }

        // Horizontal scroll path
        {
            // Runs the same steps on pointerX and targetX. The index is one-dimensional, so
            // columns is not used.
            Scroller s = this;
            int xx = viewX;
            int xy = viewY;
            int xw = viewWidth;
            int xh = viewHeight;
            if (GameState.pointerDown) {
                if (!s.dragging && GameState.isPointerIn(xx, xy, xw, xh)) {
                    for (int i = constants[2]; i < s.touchHistory.length; i++)
                        s.touchHistory[i] = GameState.pointerX;
                    s.lastTouch = GameState.pointerX;
                    s.dragging = constants[1] != 0;
                    s.snapIndex = constants[3];
                    s.locked = (s.velocity != 0
                            ? ((constants[1] & 1) != 0)
                            : ((constants[2] & 1) != 0));
                    s.velocity = constants[2];
                } else {
                    if (s.dragging) {
                        s.idleFrames += constants[1];
                        if (s.idleFrames > constants[4]
                                && s.lastTouch == GameState.pointerX
                                && !s.locked) {
                            s.lastTouch = constants[5];
                            s.snapIndex = (((s.targetX + GameState.pointerX) - xx)
                                    / s.itemSize);
                        }
                        // Movement on the x axis since the previous call; it cancels a pending
                        // hold and drags targetX.
                        int dy = GameState.pointerX - s.touchHistory[constants[2]];
                        if (dy != 0 && s.snapIndex != constants[3])
                            s.snapIndex = constants[3];
                        for (int i = s.touchHistory.length - constants[1]; i > 0; i--)
                            s.touchHistory[i] = s.touchHistory[i - constants[1]];
                        s.touchHistory[constants[2]] = GameState.pointerX;
                        s.targetX -= dy;
                        if (s.targetX < 0) {
                            s.targetX = constants[2];
                        }
                        if (s.targetX > s.maxX) {
                            s.targetX = s.maxX;
                        }
                        if (s.currentX < 0
                                || s.currentX > s.maxX) {
                            dy /= constants[6];
                        }
                        s.currentX -= dy;
                    }
                }
            }
            int touched2 = constants[2];
            if (GameState.pointerReleased && s.dragging) {
                int diff = GameState.pointerX - s.touchHistory[constants[2]];
                GameState.pointerReleased = constants[2] != 0;
                if (TrigTables.abs(diff) < constants[7]
                        && TrigTables.abs(GameState.pointerX - s.lastTouch) < constants[7]
                        && !s.locked) {
                    touched2 = constants[1];
                    s.velocity = constants[2];
                    s.targetX = s.currentX;
                    s.lastTouch = constants[5];
                    // The tap index comes from the release point along x: targetX 80, pointerX
                    // 130, viewX 10 and itemSize 50 give (80+130-10)/50 = 4.
                    s.snapIndex = (((s.targetX + GameState.pointerX) - xx)
                            / s.itemSize);
                    s.idleFrames = constants[2];
                } else if (s.snapIndex != constants[3]
                        && s.idleFrames > constants[4]) {
                    touched2 = constants[1];
                    s.idleFrames = constants[2];
                } else if (s.snapIndex != constants[3] || s.locked) {
                } else {
                    if (s.currentX < 0) {
                        s.targetX = constants[2];
                    } else if (s.currentX > s.maxX) {
                        s.targetX = s.maxX;
                    } else {
                        // Same telescoped swipe sum as the vertical fling, taken on x.
                        int acc = (GameState.pointerX - s.touchHistory[constants[2]])
                                + (s.touchHistory[constants[2]] - s.touchHistory[constants[1]])
                                + (s.touchHistory[constants[1]] - s.touchHistory[constants[6]]);
                        int absAcc;
                        if (acc > constants[8]) {
                            absAcc = constants[8];
                        } else if (acc < constants[9]) {
                            absAcc = constants[9];
                        } else {
                            absAcc = acc;
                        }
                        s.velocity = -absAcc * constants[10];
                    }
                }
                s.dragging = constants[2] != 0;
                s.idleFrames = constants[2];
                GameState.pointerReleased = constants[2] != 0;
            }
            ScrollResult result = new ScrollResult();
            result.snapIndex = s.snapIndex;
            result.moved = (touched2 & 1) != 0;
            result.dragging = s.dragging;
            return result;
        }
    }

    /** Sets the view rectangle and item layout and computes the scroll limits. */
    public final void configure(int itemCount, int itemSize,
            int viewX, int viewY,
            int viewWidth, int viewHeight,
            boolean vertical, int columns) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.itemSize = itemSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;

        // Only the chosen axis gets a new limit, itemCount*itemSize minus the view length. Ten
        // items of 40 in a 150-high view give maxY 250, while 3 items give -30, which is raised to
        // constants[2]. The other axis keeps its previous limit.
        if (vertical) {
            maxY = itemCount * itemSize - viewHeight;
        } else {
            maxX = itemCount * itemSize - viewWidth;
        }

        if (maxY < 0) {
            maxY = constants[2];
        }
        if (maxX < 0) {
            maxX = constants[2];
        }
    }

    /** Resets positions, easing state, scroll limits and view size. */
    public final void reset() {
        // Sets offsets, easing accumulators, limits and view size to constants[2]. Velocity, drag
        // state, snapIndex, itemSize and the other layout fields keep their values.
        int originX;
        currentY = originX = constants[2];
        currentX = originX;
        targetY = originX;
        targetX = originX;
        springForceX = constants[2];
        springForceY = constants[2];
        springVelX = constants[2];
        springVelY = constants[2];
        maxX = constants[2];
        maxY = constants[2];
        viewWidth = constants[2];
        viewHeight = constants[2];
    }

    public final void drawViewAt(ScaledCanvas g, int x, int y, int w,
            int h) {
        // Same clipping and translation as drawView, on a caller-given rectangle instead of the
        // stored view fields.
        g.setClip(x, y, w, h - constants[1]);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-currentX, -currentY);
    }

    public Scroller() {
        // The default axis comes from constants[1]; configure overrides it.
        vertical = constants[1] != 0;
    }

    /** Moves the scroll target relative to the given offset, clamped to the scroll range. */
    public final void updateTarget(int index) {
        if (vertical) {
            // The target is the given offset minus (view length minus itemSize) divided by
            // constants[6], clamped to the range. Only the target changes, so step eases the view
            // there.
            targetY = index - ((viewHeight - itemSize) / constants[6]);
            if (targetY < 0) {
                targetY = constants[2];
            }
            if (targetY > maxY) {
                targetY = maxY;
                return;
            }
        } else {
            targetX = index - ((viewWidth - itemSize) / constants[6]);
            if (targetX < 0) {
                targetX = constants[2];
            }
            if (targetX > maxX) {
                targetX = maxX;
            }
        }
    }

    private static String encodedConstants;
    private static int[] constants;
    private static int guard;

    static {
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (guard != guard)
            guard = guard;
        String s = encodedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // Four characters make one int, with the first character in the top byte.
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard)
            guard = guard;
        encodedConstants = decode(new byte[] { });
    }

    private static String decode(byte[] d) {
        if (guard != guard)
            guard = guard;
        // The final two bytes of the input are a big-endian checksum, not payload.
        int len = d.length - 2;
        byte[] result = new byte[len];
        byte[] k = new byte[] { };
        // Each byte is XORed with (i*13)&0xFF and with one key byte, then has another key byte
        // subtracted; both key indices are masked to the range 0..15.
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((d[i] & 0xFF) ^ ((i * 13) & 0xFF)
                    ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        }
        int checksum = 0;
        // A hash with multiplier 31, kept to 16 bits, must match the stored checksum; otherwise,
        // or if UTF-8 conversion throws, the result is the empty string.
        for (int i = 0; i < len; i++)
            checksum = (checksum * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int expected = ((d[len] & 0xFF) << 8) | (d[len + 1] & 0xFF);
        if (checksum != expected)
            return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
