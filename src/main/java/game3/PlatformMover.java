/*
 * Scrolls a strip or grid of equal-sized tiles in response to pointer drags, taps, long holds and
 * flings. When horizontal is set, the A axis (posA, displayX) follows pointerY; otherwise the B
 * axis (posB, displayY) follows pointerX. Each frame, computeMove reads GameScreen pointer state,
 * moves the target offsets while the pointer is dragged, and on release either reports a tile
 * index or starts an impulse. step then applies that impulse and springs the display offsets
 * toward the targets. configure must run first to set tile size and bounds, and applyTo or
 * applyBoundsTo then clip and shift a ScaledGraphics by the display offsets.
 */
package game3;

public final class PlatformMover {
    private static String encodedStrings;
    private static int[] constants;
    public int originX;
    public int originY;
    public int tileSize;
    public int extentX;
    public int extentY;
    private int columns;
    public int displayX;
    public int displayY;
    private boolean horizontal;
    /**
     * Pointer coordinate at press time, used to spot a hold without movement; it is set to entry 5
     * once a tile is picked so the pick fires only once per press.
     */
    private int lastTouch;
    private int targetIndex;
    private int frameCounter;
    /**
     * Recent pointer samples along the active axis: the newest sample goes in slot entry 2 and
     * older ones shift toward the end, which gives the fling its velocity.
     */
    private int[] history;
    /**
     * True while a press that started inside the viewport is being tracked; step skips both
     * impulse and spring motion while it is set.
     */
    private boolean engaged;
    /**
     * Records whether the press landed while an impulse was still running, so that such a press
     * only stops the motion and never selects a tile.
     */
    private boolean fromImpulse;
    /**
     * Fling momentum: each step adds impulse/entry 10 to the target and then scales the impulse by
     * entry 11/entry 8.
     */
    private int impulse;
    /**
     * Target scroll offsets, clamped between entry 2 and their max; displayX and displayY ease
     * toward posA and posB respectively.
     */
    private int posA;
    private int posB;
    /**
     * Largest target offset: content length minus the visible extent, replaced by entry 2 when
     * that would be negative.
     */
    private int maxPosA;
    private int maxPosB;
    private int velocityA;
    private int springForceA;
    private int springVelocityA;
    private int springForceB;

    public static PlatformMover instance;
    private static int opaqueGuard;

    public PlatformMover() {
        this.history = new int[constants[0]];
        this.horizontal = (constants[1] != 0);
    }

    public final void reset() {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        // One chained assignment sets twelve fields to entry 2. It leaves origin, tileSize,
        // columns, impulse, engaged and history untouched.
        this.springForceA = (this.springVelocityA = (this.velocityA = (this.maxPosB = (this.maxPosA = (this.extentX = (this.extentY = (this.displayX = (this.displayY = (this.springForceB = (this.posA = (this.posB = constants[2])))))))))));
    }

    public final void scrollTo(int pos) {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        if (this.horizontal) {
            // Subtracts (extent − tileSize)/entry 6 so the tile at pos sits inside the view, not
            // at its edge. For example, with extentY 200 and tileSize 40, 160/entry 6 is
            // subtracted. Only the target moves; the display follows in step.
            this.posA = pos - (this.extentY - this.tileSize) / constants[6];
            if (this.posA < 0) {
                this.posA = constants[2];
            }
            if (this.posA > this.maxPosA) {
                this.posA = this.maxPosA;
            }
        }
        else {
            this.posB = pos - (this.extentX - this.tileSize) / constants[6];
            if (this.posB < 0) {
                this.posB = constants[2];
            }
            if (this.posB > this.maxPosB) {
                this.posB = this.maxPosB;
            }
        }
    }

    public final void applyTo(final ScaledGraphics gfx) {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        // The clip height is shortened by entry 1.
        gfx.setClip(this.originX, this.originY, this.extentX, this.extentY - constants[1]);
        // Cancels whatever translation gfx already has, so the next translate is absolute;
        // swapping these two calls would make the offset pile up.
        gfx.translate(-gfx.getOriginX(), -gfx.getOriginY());
        // The x shift uses displayY and the y shift uses displayX, matching the axis pairing used
        // in computeMove.
        gfx.translate(-this.displayY, -this.displayX);
    }

    private static void initEncodedStrings() {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        final String s = decodeString(new byte[] {});
        PlatformMover.encodedStrings = s;
    }

    // Each constant is packed into four consecutive chars of the decoded string.
    private static void initConstants() {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        final String s = PlatformMover.encodedStrings;
        PlatformMover.constants = new int[s.length() / 4];
        for (int i = 0; i < PlatformMover.constants.length; ++i) {
            final int[] constants = PlatformMover.constants;
            final int n = i;
            constants[n] = ((s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16) | s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    public final void applyBoundsTo(final ScaledGraphics gfx, final int x, final int y, final int w, final int h) {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        // Same as applyTo, except the clip rectangle is given by the caller instead of the stored
        // origin and extent.
        gfx.setClip(x, y, w, h - constants[1]);
        gfx.translate(-gfx.getOriginX(), -gfx.getOriginY());
        gfx.translate(-this.displayY, -this.displayX);
    }

    public final void configure(final int length, final int tileSz, final int ox, final int oy, final int ex, final int ey, final boolean horiz, final int cols) {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        this.originX = ox;
        this.originY = oy;
        this.tileSize = tileSz;
        this.extentX = ex;
        this.extentY = ey;
        this.horizontal = horiz;
        this.columns = cols;
        if (horiz) {
            // Example: length 10 and tileSz 16 give 160 of content; with ey 100 the largest offset
            // is 60. Only the mode's own axis max is recomputed, but both are floored below.
            this.maxPosA = length * tileSz - ey;
        }
        else {
            this.maxPosB = length * tileSz - ex;
        }
        if (this.maxPosA < 0) {
            this.maxPosA = constants[2];
        }
        if (this.maxPosB < 0) {
            this.maxPosB = constants[2];
        }
    }

    private static String decodeString(final byte[] enc) {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        final int n = enc.length - 2;
        final byte[] out = new byte[n];
        final byte[] ks = {};
        for (int i = 0; i < n; ++i) {
            final int p = i;
            out[p] = (byte)((int)enc[i] & 0xFF ^ i * 13 & 0xFF);
            final int q = p;
            out[q] ^= (byte)((int)ks[i * 7 + 3 & 0xF] & 0xFF);
            final int s = p;
            out[s] -= (byte)((int)ks[i & 0xF] & 0xFF);
        }
        int acc = 0;
        for (int j = 0; j < n; ++j) {
            acc = (acc * 31 + ((int)out[j] & 0xFF) & 0xFFFF);
        }
        final int cksum = ((int)enc[n] & 0xFF) << 8 | ((int)enc[n + 1] & 0xFF);
        if (acc != cksum) {
            return "";
        }
        try {
            return new String(out, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public final void step() {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        // Flings move content only after release; during a drag, computeMove moves the targets
        // directly.
        if (this.impulse != 0 && !this.engaged) {
            if (this.horizontal) {
                // While in range, the display jumps straight to the new target. At a bound the
                // target is clamped and the display is left to spring back.
                this.posA += this.impulse / constants[10];
                if (this.posA < 0) {
                    this.posA = constants[2];
                } else if (this.posA > this.maxPosA) {
                    this.posA = this.maxPosA;
                } else {
                    this.displayX = this.posA;
                }
            } else {
                this.posB += this.impulse / constants[10];
                if (this.posB < 0) {
                    this.posB = constants[2];
                } else if (this.posB > this.maxPosB) {
                    this.posB = this.maxPosB;
                } else {
                    this.displayY = this.posB;
                }
            }
            this.impulse = this.impulse * constants[11] / constants[8];
            // Values strictly between entry 12 and entry 10 are set to entry 2, which ends the
            // decay instead of leaving a tiny drift.
            if (this.impulse < constants[10] && this.impulse > constants[12]) {
                this.impulse = constants[2];
            }
        }
        if (this.displayY != this.posB && !this.engaged) {
            // Spring step: the gap is shifted left by entry 6 and added to the velocity, the
            // display moves by velocity >> entry 13, and the velocity is then masked with entry 14
            // before the next frame.
            this.springForceA = this.posB - this.displayY << constants[6];
            final PlatformMover platformMover = this;
            platformMover.springVelocityA += this.springForceA;
            this.displayY += this.springVelocityA >> constants[13];
            this.springVelocityA &= constants[14];
        }
        if (this.displayX != this.posA && !this.engaged) {
            this.springForceB = this.posA - this.displayX << constants[6];
            final PlatformMover platformMover2 = this;
            platformMover2.velocityA += this.springForceB;
            this.displayX += this.velocityA >> constants[13];
            this.velocityA &= constants[14];
        }
    }

    public final MoveResult computeMove() {
        if (PlatformMover.opaqueGuard != PlatformMover.opaqueGuard) {
            int guard = PlatformMover.opaqueGuard;
        }
        if (this.horizontal) {
            final PlatformMover self = this;
            final int ox = this.originX;
            final int oy = this.originY;
            final int ex = this.extentX;
            final int ey0 = this.extentY;
            if (GameScreen.pointerDown) {
                // A new press inside the viewport starts a drag. Filling history with the current
                // coordinate makes the first deltas and fling velocity zero.
                if (!self.engaged && GameScreen.isPointerInRect(ox, oy, ex, ey0)) {
                    for (int i = constants[2]; i < self.history.length; ++i) {
                        self.history[i] = GameScreen.pointerY;
                    }
                    self.lastTouch = GameScreen.pointerY;
                    self.engaged = (constants[1] != 0);
                    self.targetIndex = constants[3];
                    // Chooses between the low bits of entries 1 and 2 depending on whether an
                    // impulse was still running; the press then cancels that impulse.
                    self.fromImpulse = ((self.impulse != 0) ? ((constants[1] & 0x1) != 0x0) : ((constants[2] & 0x1) != 0x0));
                    self.impulse = constants[2];
                } else if (self.engaged) {
                    // Counts frames held, so a long hold can be told apart from a tap.
                    self.frameCounter += constants[1];
                    // A hold longer than entry 4 frames with the pointer back at its press
                    // coordinate selects the tile under the pointer.
                    if (self.frameCounter > constants[4] && self.lastTouch == GameScreen.pointerY && !self.fromImpulse) {
                        self.lastTouch = constants[5];
                        if (self.columns > constants[1]) {
                            // Grid index from content coordinates. Example: posA 50 plus a pointer
                            // offset of 30 with tileSize 20 gives row 4; posB 0 plus 45 gives col
                            // 2; with 3 columns the index is 14.
                            final int row = (self.posA + GameScreen.pointerY - oy) / self.tileSize;
                            final int col = (self.posB + GameScreen.pointerX - ox) / self.tileSize;
                            self.targetIndex = row * self.columns + col;
                        } else {
                            self.targetIndex = (self.posA + GameScreen.pointerY - oy) / self.tileSize;
                        }
                    }
                    int dy;
                    // Any movement since the last sample clears the selection back to entry 3, so
                    // a dragged press never selects.
                    if ((dy = GameScreen.pointerY - self.history[constants[2]]) != 0 && self.targetIndex != constants[3]) {
                        self.targetIndex = constants[3];
                    }
                    for (int j = self.history.length - constants[1]; j > 0; --j) {
                        final int[] history2 = self.history;
                        final int n = j;
                        history2[n] = history2[n - constants[1]];
                    }
                    self.history[constants[2]] = GameScreen.pointerY;
                    // The target moves opposite to the pointer delta and is clamped. The display
                    // is not clamped, so it can overshoot a bound.
                    self.posA -= dy;
                    if (self.posA < 0) {
                        self.posA = constants[2];
                    }
                    if (self.posA > self.maxPosA) {
                        self.posA = self.maxPosA;
                    }
                    // Past either bound, the delta is divided by entry 6 so the overscroll feels
                    // resistant; step springs it back after release.
                    if (self.displayX < 0 || self.displayX > self.maxPosA) {
                        dy /= constants[6];
                    }
                    self.displayX -= dy;
                }
            }
            int tapped = constants[2];
            // Release handling runs once per release because pointerActive is cleared here.
            if (GameScreen.pointerActive && self.engaged) {
                final int dy = GameScreen.pointerY - self.history[constants[2]];
                GameScreen.pointerActive = (constants[2] != 0);
                // Small movement since both the last sample and the press counts as a tap, unless
                // the press only stopped a fling.
                if (Trig.abs(dy) < constants[7] && Trig.abs(GameScreen.pointerY - self.lastTouch) < constants[7] && !self.fromImpulse) {
                    self.impulse = constants[2];
                    // The target is snapped to the shown position so the content stops exactly
                    // where the user saw it.
                    self.posA = self.displayX;
                    self.lastTouch = constants[5];
                    if (self.columns > constants[1]) {
                        final int row = (self.posA + GameScreen.pointerY - oy) / self.tileSize;
                        final int col = (self.posB + GameScreen.pointerX - ox) / self.tileSize;
                        self.targetIndex = row * self.columns + col;
                    } else {
                        self.targetIndex = (self.posA + GameScreen.pointerY - oy) / self.tileSize;
                    }
                    self.frameCounter = constants[2];
                    tapped = constants[1];
                } else if (self.targetIndex != constants[3] && self.frameCounter > constants[4]) {
                    self.frameCounter = constants[2];
                    tapped = constants[1];
                } else if (self.targetIndex == constants[3] && !self.fromImpulse) {
                    if (self.displayX < 0) {
                        self.posA = constants[2];
                    } else if (self.displayX > self.maxPosA) {
                        self.posA = self.maxPosA;
                    } else {
                        final int velY;
                        final int sign;
                        // The three deltas add up to the pointer minus history slot entry 6, a
                        // velocity over recent frames that is clamped to the range entry 9 to
                        // entry 8.
                        if ((velY = GameScreen.pointerY - self.history[constants[2]] + (self.history[constants[2]] - self.history[constants[1]]) + (self.history[constants[1]] - self.history[constants[6]])) > constants[8]) {
                            sign = constants[8];
                        }
                        else {
                            sign = (velY < constants[9]) ? constants[9] : velY;
                        }
                        // The sign is flipped because content moves opposite to the finger, and
                        // the result is scaled by entry 10, which step divides back out.
                        self.impulse = -sign * constants[10];
                    }
                }
                self.engaged = (constants[2] != 0);
                self.frameCounter = constants[2];
                GameScreen.pointerActive = (constants[2] != 0);
            }
            final MoveResult moveResult;
            (moveResult = new MoveResult()).targetIndex = self.targetIndex;
            // Only the low bit of tapped decides active, and it is set on a tap or on a held
            // selection.
            moveResult.active = ((tapped & 1) != 0);
            moveResult.airborne = self.engaged;
            return moveResult;
        }

        // This branch mirrors the one above on the other axis, using pointerX, posB and displayY,
        // and always computes a single-column index with no grid math.
        final PlatformMover self = this;
        final int ox = this.originX;
        final int oy = this.originY;
        final int ex = this.extentX;
        final int ey0 = this.extentY;
        if (GameScreen.pointerDown) {
            if (!self.engaged && GameScreen.isPointerInRect(ox, oy, ex, ey0)) {
                for (int i = constants[2]; i < self.history.length; ++i) {
                    self.history[i] = GameScreen.pointerX;
                }
                self.lastTouch = GameScreen.pointerX;
                self.engaged = (constants[1] != 0);
                self.targetIndex = constants[3];
                self.fromImpulse = ((self.impulse != 0) ? ((constants[1] & 0x1) != 0x0) : ((constants[2] & 0x1) != 0x0));
                self.impulse = constants[2];
            } else if (self.engaged) {
                self.frameCounter += constants[1];
                if (self.frameCounter > constants[4] && self.lastTouch == GameScreen.pointerX && !self.fromImpulse) {
                    self.lastTouch = constants[5];
                    // In this mode the index comes from the horizontal position alone: (posB +
                    // pointer offset) / tileSize.
                    self.targetIndex = (self.posB + GameScreen.pointerX - ox) / self.tileSize;
                }
                int dx;
                if ((dx = GameScreen.pointerX - self.history[constants[2]]) != 0 && self.targetIndex != constants[3]) {
                    self.targetIndex = constants[3];
                }
                for (int j = self.history.length - constants[1]; j > 0; --j) {
                    final int[] history3 = self.history;
                    final int n3 = j;
                    history3[n3] = history3[n3 - constants[1]];
                }
                self.history[constants[2]] = GameScreen.pointerX;
                self.posB -= dx;
                if (self.posB < 0) {
                    self.posB = constants[2];
                }
                if (self.posB > self.maxPosB) {
                    self.posB = self.maxPosB;
                }
                if (self.displayY < 0 || self.displayY > self.maxPosB) {
                    // Overscroll past either B bound is damped the same way, dividing the delta by
                    // entry 6.
                    dx /= constants[6];
                }
                self.displayY -= dx;
            }
        }
        int tapped = constants[2];
        if (GameScreen.pointerActive && self.engaged) {
            final int dx = GameScreen.pointerX - self.history[constants[2]];
            GameScreen.pointerActive = (constants[2] != 0);
            if (Trig.abs(dx) < constants[7] && Trig.abs(GameScreen.pointerX - self.lastTouch) < constants[7] && !self.fromImpulse) {
                self.impulse = constants[2];
                self.posB = self.displayY;
                self.lastTouch = constants[5];
                self.targetIndex = (self.posB + GameScreen.pointerX - ox) / self.tileSize;
                self.frameCounter = constants[2];
                tapped = constants[1];
            } else if (self.targetIndex != constants[3] && self.frameCounter > constants[4]) {
                self.frameCounter = constants[2];
                tapped = constants[1];
            } else if (self.targetIndex == constants[3] && !self.fromImpulse) {
                if (self.displayY < 0) {
                    self.posB = constants[2];
                } else if (self.displayY > self.maxPosB) {
                    self.posB = self.maxPosB;
                } else {
                    final int velX;
                    final int sign2;
                    // The same telescoping sum as the other branch: the pointer minus history slot
                    // entry 6, clamped to the range entry 9 to entry 8.
                    if ((velX = GameScreen.pointerX - self.history[constants[2]] + (self.history[constants[2]] - self.history[constants[1]]) + (self.history[constants[1]] - self.history[constants[6]])) > constants[8]) {
                        sign2 = constants[8];
                    }
                    else {
                        sign2 = (velX < constants[9]) ? constants[9] : velX;
                    }
                    self.impulse = -sign2 * constants[10];
                }
            }
            // Release ends the drag and resets the hold counter whichever outcome applied.
            self.engaged = (constants[2] != 0);
            self.frameCounter = constants[2];
            GameScreen.pointerActive = (constants[2] != 0);
        }
        final MoveResult moveResult;
        (moveResult = new MoveResult()).targetIndex = self.targetIndex;
        moveResult.active = ((tapped & 1) != 0);
        moveResult.airborne = self.engaged;
        return moveResult;
    }

    static {
        // The decoded string must exist before initConstants splits it into ints.
        initEncodedStrings();
        initConstants();
    }
}
