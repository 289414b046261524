/*
 * Scrolls a list or grid region inside a clip rectangle, driven by the shared pointer state in
 * GameState. configure sets the rectangle, cell size, axis and column count and derives the offset
 * limit; handleTouch, called each frame, follows drags through a short history of pointer
 * positions, turns a still hold or a near-stationary tap into a cell index, and starts a fling on
 * release. animate then decays the fling and springs the visible offset toward its target, and
 * draw or drawAt clip and translate the graphics by the current offsets. When horizontal is set,
 * all of this uses pointer Y with offset, targetOffset and maxOffset measured against bottom;
 * otherwise it uses pointer X with the alt fields measured against right.
 */
package game6;

public final class Scroller {
    private int velocity;
    private int targetOffset;
    public int offset;
    private int springForce;
    private int flingVelocity;
    private int pressPosition;
    /**
     * Slot 0 holds the newest pointer coordinate and older frames sit at higher indices; the
     * length comes from table entry 0.
     */
    private int[] touchHistory = new int[constants[0]];
    private int selectedIndex;
    private int holdTicks;
    private boolean dragging;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int cellSize;
    /**
     * Set when a press lands while a fling is still running, so that press only halts the fling
     * and never selects a cell or starts a new fling.
     */
    private boolean noSnap;
    private boolean horizontal;
    private int columns;
    private int maxOffset;
    private int altVelocity;
    private int altTargetOffset;
    public int altOffset;
    private int altSpringForce;
    private int altMaxOffset;
    public static Scroller instance;
    private static int[] constants;
    private static String encodedConstants;
    private static int opaqueValue;

    /**
     * Zeroes nothing else: left, top, cellSize, columns, the fling, the touch history and the drag
     * state keep their values, while every offset, target, spring term, limit and the right and
     * bottom extents take table entry 2.
     */
    public final void reset() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        this.altTargetOffset = constants[2];
        this.targetOffset = constants[2];
        this.altOffset = constants[2];
        this.offset = constants[2];
        this.altSpringForce = constants[2];
        this.springForce = constants[2];
        this.altVelocity = constants[2];
        this.velocity = constants[2];
        this.altMaxOffset = constants[2];
        this.maxOffset = constants[2];
        this.right = constants[2];
        this.bottom = constants[2];
    }

    // Moves the target offset so that the given position sits in the middle of the view.
    public final void centerOn(int position) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (this.horizontal) {
            // Subtracts a fraction of the free space around one cell (view extent minus cell size,
            // divided by table entry 6) from the position, then clamps the result into the scroll
            // range; the visible offset follows later through the spring in animate.
            this.targetOffset = position - (this.bottom - this.cellSize) / constants[6];
            if (this.targetOffset < 0) {
                this.targetOffset = constants[2];
            }
            if (this.targetOffset > this.maxOffset) {
                this.targetOffset = this.maxOffset;
            }
        } else {
            this.altTargetOffset = position - (this.right - this.cellSize) / constants[6];
            if (this.altTargetOffset < 0) {
                this.altTargetOffset = constants[2];
            }
            if (this.altTargetOffset > this.altMaxOffset) {
                this.altTargetOffset = this.altMaxOffset;
            }
        }
    }

    /**
     * Same as draw but with a caller-given clip; the origin is first reset and then shifted by
     * both negative offsets, so content drawn at its own coordinates appears scrolled.
     */
    public final void drawAt(ScaledGraphics g, int clipX, int clipY, int clipW, int clipH) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        g.setClip(clipX, clipY, clipW, clipH - constants[1]);
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-this.altOffset, -this.offset);
    }

    public Scroller() {
        // Only sets the axis flag; nothing can scroll until configure supplies the rectangle, cell
        // size and limits.
        this.horizontal = constants[1] != 0;
    }

    public final void animate() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        if (this.flingVelocity != 0 && !this.dragging) {
            if (this.horizontal) {
                // The fling was stored scaled up by table entry 10 on release, so this division
                // turns it back into a per-frame step.
                this.targetOffset += this.flingVelocity / constants[10];

                if (this.targetOffset < 0) {
                    this.targetOffset = constants[2];
                } else if (this.targetOffset > this.maxOffset) {
                    this.targetOffset = this.maxOffset;
                } else {
                    // Inside the range the visible offset jumps straight to the target; at an edge
                    // the target is clamped and the spring below settles the offset instead.
                    this.offset = this.targetOffset;
                }
            } else {
                this.altTargetOffset += this.flingVelocity / constants[10];

                if (this.altTargetOffset < 0) {
                    this.altTargetOffset = constants[2];
                } else if (this.altTargetOffset > this.altMaxOffset) {
                    this.altTargetOffset = this.altMaxOffset;
                } else {
                    this.altOffset = this.altTargetOffset;
                }
            }

            // fling slows down every frame and stops once it falls inside the dead zone
            this.flingVelocity = this.flingVelocity * constants[11] / constants[8];
            if (this.flingVelocity < constants[10] && this.flingVelocity > constants[12]) {
                this.flingVelocity = constants[2];
            }
        }

        // fixed-point spring pulling the visible offset towards the target
        if (this.altOffset != this.altTargetOffset && !this.dragging) {
            // Force is the remaining distance shifted left by entry 6; velocity accumulates it,
            // the offset advances by velocity shifted right by entry 13, and the mask with entry
            // 14 keeps only part of the velocity for the next frame. Nothing here runs mid-drag,
            // because handleTouch moves the offsets directly then.
            this.altSpringForce = this.altTargetOffset - this.altOffset << constants[6];
            this.altVelocity += this.altSpringForce;
            this.altOffset += this.altVelocity >> constants[13];
            this.altVelocity &= constants[14];
        }

        if (this.offset != this.targetOffset && !this.dragging) {
            this.springForce = this.targetOffset - this.offset << constants[6];
            this.velocity += this.springForce;
            this.offset += this.velocity >> constants[13];
            this.velocity &= constants[14];
        }
    }

    /**
     * Must run once per frame after GameState has updated the pointer, because it consumes the
     * release flag and compares the pointer with the previous frame's position.
     */
    public final ScrollResult handleTouch() {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int releaseTouchY = constants[2];

        if (this.horizontal) {
            Scroller self = this;
            int clipLeft = this.left;
            int clipTop = this.top;
            int clipRight = this.right;
            int clipBottom = this.bottom;

            if (GameState.pointerDown) {
                if (!this.dragging && GameState.isPointerIn(clipLeft, clipTop, clipRight, clipBottom)) {
                    // Filling the whole history with the press coordinate makes the first frame's
                    // movement zero and keeps stale positions out of the fling estimate.
                    for (var i = constants[2]; i < self.touchHistory.length; ++i) {
                        self.touchHistory[i] = GameState.pointerY;
                    }

                    self.pressPosition = GameState.pointerY;
                    self.dragging = constants[1] != 0;
                    self.selectedIndex = constants[3];
                    // Whether this press interrupted a running fling decides which table entry's
                    // low bit becomes the flag, and the fling is stopped either way.
                    self.noSnap = self.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
                    self.flingVelocity = constants[2];
                } else if (this.dragging) {
                    this.holdTicks += constants[1];

                    if (this.holdTicks > constants[4] && this.pressPosition == GameState.pointerY && !this.noSnap) {
                        // Overwriting the press position means the hold test stops matching on
                        // later frames, so one hold selects once.
                        this.pressPosition = constants[5];

                        if (this.columns > constants[1]) {
                            // Grid case: the row comes from the scrolled vertical content position
                            // and the column from the horizontal one. With cellSize 40,
                            // targetOffset 100 and the pointer 60 below top, the row is 160 / 40 =
                            // 4; with altTargetOffset 0 and the pointer 90 right of left, the
                            // column is 2; with 3 columns the index is 4 * 3 + 2 = 14.
                            int row = (this.targetOffset + GameState.pointerY - clipTop) / this.cellSize;
                            int col = (this.altTargetOffset + GameState.pointerX - clipLeft) / this.cellSize;
                            this.selectedIndex = row * this.columns + col;
                        } else {
                            this.selectedIndex = (this.targetOffset + GameState.pointerY - clipTop) / this.cellSize;
                        }
                    }

                    // Despite its name this is the pointer movement since the previous frame; any
                    // movement cancels a selection made by holding.
                    var timestamp = GameState.pointerY - this.touchHistory[constants[2]];
                    if (timestamp != 0 && this.selectedIndex != constants[3]) {
                        this.selectedIndex = constants[3];
                    }

                    for (var i = this.touchHistory.length - constants[1]; i > 0; --i) {
                        self.touchHistory[i] = self.touchHistory[i - constants[1]];
                    }

                    self.touchHistory[constants[2]] = GameState.pointerY;
                    // The target follows the finger but stays clamped, while the visible offset
                    // below may overshoot the limits; on release the spring in animate pulls it
                    // back.
                    self.targetOffset -= timestamp;

                    if (self.targetOffset < 0) {
                        self.targetOffset = constants[2];
                    }

                    if (self.targetOffset > self.maxOffset) {
                        self.targetOffset = self.maxOffset;
                    }

                    // dragging past the edges moves at reduced speed
                    if (self.offset < 0 || self.offset > self.maxOffset) {
                        timestamp /= constants[6];
                    }

                    self.offset -= timestamp;
                }
            }
        } else {
            Scroller self = this;
            int clipLeft = this.left;
            int clipTop = this.top;
            int clipRight = this.right;
            int clipBottom = this.bottom;

            if (GameState.pointerDown) {
                if (!this.dragging && GameState.isPointerIn(clipLeft, clipTop, clipRight, clipBottom)) {
                    for (var i = constants[2]; i < self.touchHistory.length; ++i) {
                        self.touchHistory[i] = GameState.pointerX;
                    }

                    self.pressPosition = GameState.pointerX;
                    self.dragging = constants[1] != 0;
                    self.selectedIndex = constants[3];
                    self.noSnap = self.flingVelocity != 0 ? (constants[1] & 1) != 0 : (constants[2] & 1) != 0;
                    self.flingVelocity = constants[2];
                } else if (this.dragging) {
                    this.holdTicks += constants[1];

                    if (this.holdTicks > constants[4] && this.pressPosition == GameState.pointerX && !this.noSnap) {
                        this.pressPosition = constants[5];
                        this.selectedIndex = (this.altTargetOffset + GameState.pointerX - clipLeft) / this.cellSize;
                    }

                    var timestamp = GameState.pointerX - this.touchHistory[constants[2]];
                    if (timestamp != 0 && this.selectedIndex != constants[3]) {
                        this.selectedIndex = constants[3];
                    }

                    for (var i = this.touchHistory.length - constants[1]; i > 0; --i) {
                        self.touchHistory[i] = self.touchHistory[i - constants[1]];
                    }

                    self.touchHistory[constants[2]] = GameState.pointerX;
                    self.altTargetOffset -= timestamp;

                    if (self.altTargetOffset < 0) {
                        self.altTargetOffset = constants[2];
                    }

                    if (self.altTargetOffset > self.altMaxOffset) {
                        self.altTargetOffset = self.altMaxOffset;
                    }

                    if (self.altOffset < 0 || self.altOffset > self.altMaxOffset) {
                        timestamp /= constants[6];
                    }

                    self.altOffset -= timestamp;
                }
            }
        }

        if (GameState.pointerReleased && this.dragging) {
            int delta;
            int pressDelta;

            if (this.horizontal) {
                // The last frame's movement and the total movement since the press together decide
                // between a tap and a fling.
                delta = GameState.pointerY - this.touchHistory[constants[2]];
                pressDelta = GameState.pointerY - this.pressPosition;
            } else {
                delta = GameState.pointerX - this.touchHistory[constants[2]];
                pressDelta = GameState.pointerX - this.pressPosition;
            }

            GameState.pointerReleased = constants[2] != 0;

            // a release close to the press point counts as a tap on a cell
            if (MathUtil.abs(delta) < constants[7] && MathUtil.abs(pressDelta) < constants[7] && !this.noSnap) {
                // Pinning the target to the current offset stops the view where it is before the
                // tapped cell is computed from it.
                this.flingVelocity = constants[2];
                if (this.horizontal) {
                    this.targetOffset = this.offset;
                    this.pressPosition = constants[5];

                    if (this.columns > constants[1]) {
                        int row = (this.targetOffset + GameState.pointerY - this.top) / this.cellSize;
                        int col = (this.altTargetOffset + GameState.pointerX - this.left) / this.cellSize;
                        this.selectedIndex = row * this.columns + col;
                    } else {
                        this.selectedIndex = (this.targetOffset + GameState.pointerY - this.top) / this.cellSize;
                    }
                } else {
                    this.altTargetOffset = this.altOffset;
                    this.pressPosition = constants[5];
                    this.selectedIndex = (this.altTargetOffset + GameState.pointerX - this.left) / this.cellSize;
                }

                this.holdTicks = constants[2];
                // The low bit of this value becomes the clicked flag of the result.
                releaseTouchY = constants[1];
            } else if (this.selectedIndex == constants[3] || this.holdTicks <= constants[4]) {
                if (this.selectedIndex == constants[3] && !this.noSnap) {
                    int velocity;
                    int sign;
                    if (this.horizontal) {
                        if (this.offset < 0) {
                            this.targetOffset = constants[2];
                        } else if (this.offset > this.maxOffset) {
                            this.targetOffset = this.maxOffset;
                        } else {
                            // The three differences telescope to the pointer minus the history
                            // entry at index entry 6, so this is the distance covered over that
                            // many recent frames.
                            velocity = GameState.pointerY - this.touchHistory[constants[2]] + (this.touchHistory[constants[2]] - this.touchHistory[constants[1]]) + (this.touchHistory[constants[1]] - this.touchHistory[constants[6]]);
                            // The distance is clamped between entries 9 and 8, then negated
                            // because a finger moving down or right scrolls the content the other
                            // way.
                            if (velocity > constants[8]) {
                                sign = constants[8];
                            } else if (velocity < constants[9]) {
                                sign = constants[9];
                            } else {
                                sign = velocity;
                            }

                            this.flingVelocity = -sign * constants[10];
                        }
                    } else if (this.altOffset < 0) {
                        this.altTargetOffset = constants[2];
                    } else if (this.altOffset > this.altMaxOffset) {
                        this.altTargetOffset = this.altMaxOffset;
                    } else {
                        velocity = GameState.pointerX - this.touchHistory[constants[2]] + (this.touchHistory[constants[2]] - this.touchHistory[constants[1]]) + (this.touchHistory[constants[1]] - this.touchHistory[constants[6]]);
                        if (velocity > constants[8]) {
                            sign = constants[8];
                        } else if (velocity < constants[9]) {
                            sign = constants[9];
                        } else {
                            sign = velocity;
                        }

                        this.flingVelocity = -sign * constants[10];
                    }
                }
            } else {
                // A cell was selected by a long enough hold, so releasing reports it as a click.
                this.holdTicks = constants[2];
                releaseTouchY = constants[1];
            }

            // Drag and hold counters are cleared here so the next press starts fresh through the
            // press branch.
            this.dragging = constants[2] != 0;
            this.holdTicks = constants[2];
            GameState.pointerReleased = constants[2] != 0;
        }

        // A new result object is built on every call, whether or not the pointer was used this
        // frame.
        ScrollResult result = new ScrollResult();
        result.selectedIndex = this.selectedIndex;
        result.clicked = (releaseTouchY & 1) != 0;
        result.dragging = this.dragging;
        return result;
    }

    public final void draw(ScaledGraphics g) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        // The right and bottom fields go into the width and height slots of the clip, so they act
        // as view extents rather than edge coordinates.
        g.setClip(this.left, this.top, this.right, this.bottom - constants[1]);
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.translate(-this.altOffset, -this.offset);
    }

    public final void configure(int totalCount, int cellSize, int left, int top, int right, int bottom, boolean horizontal, int columns) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        this.left = left;
        this.top = top;
        this.cellSize = cellSize;
        this.right = right;
        this.bottom = bottom;
        this.horizontal = horizontal;
        this.columns = columns;

        if (horizontal) {
            // Only the chosen axis's limit is recomputed; the other keeps its earlier value. For
            // example, 20 cells of 40 in a view extent of 480 give 800 - 480 = 320, while 10 cells
            // give -80, which the check below replaces with table entry 2.
            this.maxOffset = totalCount * cellSize - bottom;
        } else {
            this.altMaxOffset = totalCount * cellSize - right;
        }

        if (this.maxOffset < 0) {
            this.maxOffset = constants[2];
        }

        if (this.altMaxOffset < 0) {
            this.altMaxOffset = constants[2];
        }
    }

    /**
     * Same scheme as in ScrollResult: bytes are unmixed by position and key, and a failed trailing
     * checksum or bad UTF-8 gives the empty string.
     */
    private static String decode(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int unused = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
                    & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
        }
        // the last two bytes hold a 16-bit checksum of the decoded text
        if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        encodedConstants = decode(new byte[]{});
        String data = encodedConstants;
        // Characters beyond the last complete group of four are ignored.
        int count = data.length() / 4;
        constants = new int[count];

        // every four chars pack one int, most significant first
        for (int i = 0; i < count; ++i) {
            constants[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }
}
