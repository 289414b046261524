/*
 * Scrolls a strip or grid of equal-sized tiles by pointer drag along one axis, chosen by
 * horizontal. When horizontal is set, the code uses the pointer's Y with offsetH, maxOffsetH and
 * height; otherwise it uses pointer X with offsetV, maxOffsetV and width. configure must run first
 * to set the geometry and a nonzero tileSize. Each frame, update reads the shared GameCanvas
 * pointer statics, moves the target offset and the shown draw position, and returns a Selection.
 * animate then runs any fling and eases the draw position toward the target while the pointer is
 * up, and draw or drawAt clips and shifts the graphics by drawV and drawH.
 */
package game15;

// UI scrolling component for the game - handles pointer dragging with momentum.
public final class ViewScroller {
    private static String strings;
    private static int dummy;
    private static int[] numbers;

    static {
        // The order matters: initNumbers unpacks the string that initStrings stores.
        initStrings();
        initNumbers();
    }

    public int y;
    private boolean pressed;
    public int width;
    private int velocityV;
    public int drawV;
    private int offsetH;
    public static ViewScroller instance;
    private int deltaV;
    /**
     * Holds recent pointer samples on the active axis, newest at index 0. It is sized by
     * numbers[0], which the static block fills before any instance exists.
     */
    private int[] history = new int[ViewScroller.numbers[0]];
    private int velocityH;
    private int offsetV;
    private int maxOffsetH;
    public int x;
    private int deltaH;
    public int height;
    /**
     * Holds the pointer coordinate at press time. It is set to numbers[5] once a hold or tap
     * selection is made, so the hold check stops matching unless the pointer sits exactly on that
     * value.
     */
    private int touchAnchor;
    /**
     * Holds the release speed scaled by numbers[10]; animate divides it back down each frame and
     * decays it.
     */
    private int flingVelocity;
    /**
     * Counts frames the pointer has stayed down, adding numbers[1] per update; it is cleared on
     * release.
     */
    private int holdTicks;
    private boolean horizontal;
    /**
     * Holds the chosen tile index, or numbers[3] while nothing is chosen. Any pointer movement
     * during a drag resets it to numbers[3].
     */
    private int selected;
    public int drawH;
    /**
     * Taken from bit 0 of numbers[1] when a press lands during a running fling, and from bit 0 of
     * numbers[2] otherwise. While it is true, tap, hold and new-fling handling are all skipped.
     */
    private boolean flicked;
    private int maxOffsetV;
    private int columns;
    public int tileSize;

    public ViewScroller() {
        // The axis defaults from numbers[1] until configure sets it.
        horizontal = (ViewScroller.numbers[1] != 0);
    }

    /**
     * Sets positions, easing velocities, bounds and size to numbers[2]. x, y, tileSize, columns,
     * horizontal, history, pressed and flingVelocity keep their values.
     */
    public final void reset() {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        offsetV = ViewScroller.numbers[2];
        offsetH = ViewScroller.numbers[2];
        drawV = ViewScroller.numbers[2];
        drawH = ViewScroller.numbers[2];
        deltaV = ViewScroller.numbers[2];
        deltaH = ViewScroller.numbers[2];
        velocityV = ViewScroller.numbers[2];
        velocityH = ViewScroller.numbers[2];
        maxOffsetV = ViewScroller.numbers[2];
        maxOffsetH = ViewScroller.numbers[2];
        width = ViewScroller.numbers[2];
        height = ViewScroller.numbers[2];
    }

    /**
     * Moves only the target offset; the shown position catches up on later animate calls. The
     * argument is a content position on the active axis.
     */
    public final void scrollTo(final int drawH) {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        if (this.horizontal) {
            // Shifts the position back by (height - tileSize) / numbers[6], then clamps it: below
            // zero it becomes numbers[2], and above maxOffsetH it is capped.
            this.offsetH = drawH - (this.height - this.tileSize) / ViewScroller.numbers[6];
            if (this.offsetH < 0) {
                this.offsetH = ViewScroller.numbers[2];
            }
            if (this.offsetH > this.maxOffsetH) {
                this.offsetH = this.maxOffsetH;
                return;
            }
        }
        else {
            this.offsetV = drawH - (this.width - this.tileSize) / ViewScroller.numbers[6];
            if (this.offsetV < 0) {
                this.offsetV = ViewScroller.numbers[2];
            }
            if (this.offsetV > this.maxOffsetV) {
                this.offsetV = this.maxOffsetV;
            }
        }
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        // Both axes are shifted whatever horizontal is: x by drawV and y by drawH. The clip and
        // translation are left in place on return.
        scaledGraphics.setClip(this.x, this.y, this.width, this.height - ViewScroller.numbers[1]);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-this.drawV, -this.drawH);
    }

    private static void initStrings() {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        ViewScroller.strings = decodeString(new byte[] {});
    }

    // Unpacks four chars of the decoded string into each int constant.
    private static void initNumbers() {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        final String strings = ViewScroller.strings;
        ViewScroller.numbers = new int[strings.length() / 4];
        for (int i = 0; i < ViewScroller.numbers.length; ++i) {
            ViewScroller.numbers[i] = (strings.charAt(i * 4) << 24 | strings.charAt(i * 4 + 1) << 16 | strings.charAt(i * 4 + 2) << 8 | strings.charAt(i * 4 + 3));
        }
    }

    /**
     * Applies the same clip and shift as draw, but for a caller-given rectangle; the stored x, y,
     * width and height stay unchanged.
     */
    public final void drawAt(final ScaledGraphics scaledGraphics, final int x, final int y, final int width, final int height) {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        scaledGraphics.setClip(x, y, width, height - ViewScroller.numbers[1]);
        scaledGraphics.translate(-scaledGraphics.getOffsetX(), -scaledGraphics.getOffsetY());
        scaledGraphics.translate(-this.drawV, -this.drawH);
    }

    /**
     * Must run before update or animate, because update divides by tileSize. Only the chosen
     * axis's max offset is recomputed; the other keeps its old value but is still floored below.
     */
    public final void configure(final int count, final int tileSize, final int x, final int y, final int width, final int height, final boolean horizontal, final int columns) {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        this.x = x;
        this.y = y;
        this.tileSize = tileSize;
        this.width = width;
        this.height = height;
        this.horizontal = horizontal;
        this.columns = columns;
        if (horizontal) {
            // For example, count 10, tileSize 40 and height 300 give 10*40-300 = 100; count 5
            // gives -100, which the floor below replaces with numbers[2].
            this.maxOffsetH = count * tileSize - height;
        }
        else {
            this.maxOffsetV = count * tileSize - width;
        }
        if (this.maxOffsetH < 0) {
            this.maxOffsetH = ViewScroller.numbers[2];
        }
        if (this.maxOffsetV < 0) {
            this.maxOffsetV = ViewScroller.numbers[2];
        }
    }

    // Decodes the packed bytes; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(final byte[] encoded) {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        final int length = encoded.length - 2;
        final byte[] bytes = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            bytes[i] = (byte)(((encoded[i] & 0xFF) ^ ((i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF))) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = checksum * 31 + (bytes[j] & 0xFF) & 0xFFFF;
        }
        // The expected value is the two trailing bytes read big-endian, so a tail of 0x01, 0x02
        // expects 258.
        final int expected = (encoded[length] & 0xFF) << 8 | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(bytes, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Per-frame motion step that does nothing while the pointer is held. It first applies any
     * fling to the target offset, then eases drawV and drawH toward offsetV and offsetH.
     */
    public final void animate() {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        if (this.flingVelocity != 0 && !this.pressed) {
            if (this.horizontal) {
                // Release stored the speed as -clamped * numbers[10], so the first step moves the
                // offset by exactly -clamped.
                this.offsetH += this.flingVelocity / ViewScroller.numbers[10];
                if (this.offsetH < 0) {
                    this.offsetH = ViewScroller.numbers[2];
                }
                else if (this.offsetH > this.maxOffsetH) {
                    this.offsetH = this.maxOffsetH;
                }
                else {
                    // The shown position jumps with the offset only while in range; after a clamp,
                    // the easing below closes the gap.
                    this.drawH = this.offsetH;
                }
            }
            else {
                this.offsetV += this.flingVelocity / ViewScroller.numbers[10];
                if (this.offsetV < 0) {
                    this.offsetV = ViewScroller.numbers[2];
                }
                else if (this.offsetV > this.maxOffsetV) {
                    this.offsetV = this.maxOffsetV;
                }
                else {
                    this.drawV = this.offsetV;
                }
            }
            // Decays by numbers[11] / numbers[8] each frame; multiplying before dividing keeps
            // integer precision.
            this.flingVelocity = this.flingVelocity * ViewScroller.numbers[11] / ViewScroller.numbers[8];
            // Values strictly between numbers[12] and numbers[10] are cut to numbers[2], which
            // stops the fling.
            if (this.flingVelocity < ViewScroller.numbers[10] && this.flingVelocity > ViewScroller.numbers[12]) {
                this.flingVelocity = ViewScroller.numbers[2];
            }
        }
        if (this.drawV != this.offsetV && !this.pressed) {
            // The gap, shifted left by numbers[6], accumulates into velocityV, and velocityV
            // shifted right by numbers[13] moves drawV. Only the bits of velocityV selected by
            // numbers[14] carry to the next frame.
            this.deltaV = this.offsetV - this.drawV << ViewScroller.numbers[6];
            this.velocityV += this.deltaV;
            this.drawV += this.velocityV >> ViewScroller.numbers[13];
            this.velocityV &= ViewScroller.numbers[14];
        }
        if (this.drawH != this.offsetH && !this.pressed) {
            // The same easing runs on the other axis. Both axes run every frame, so an offset set
            // on either one by scrollTo or a fling still settles.
            this.deltaH = this.offsetH - this.drawH << ViewScroller.numbers[6];
            this.velocityH += this.deltaH;
            this.drawH += this.velocityH >> ViewScroller.numbers[13];
            this.velocityH &= ViewScroller.numbers[14];
        }
    }

    /**
     * Call once per input frame after configure. It has two mirrored halves: horizontal tracks
     * pointerY against offsetH and height, and can index a grid of columns; otherwise it tracks
     * pointerX against offsetV as a single row. It clears GameCanvas.isPressed when it consumes a
     * release.
     */
    public final Selection update() {
        if (ViewScroller.dummy != ViewScroller.dummy) {
            final int guard = ViewScroller.dummy;
        }
        if (this.horizontal) {
            final int x = this.x;
            final int y = this.y;
            final int width = this.width;
            final int height = this.height;
            if (GameCanvas.pointerDown) {
                // A press counts only if it starts inside the viewport. Filling the history with
                // the press position makes the first delta and swipe zero for a still pointer.
                if (!this.pressed && GameCanvas.isPointerInRect(x, y, width, height)) {
                    for (int i = ViewScroller.numbers[2]; i < this.history.length; ++i) {
                        this.history[i] = GameCanvas.pointerY;
                    }
                    this.touchAnchor = GameCanvas.pointerY;
                    this.pressed = (ViewScroller.numbers[1] != 0);
                    this.selected = ViewScroller.numbers[3];
                    this.flicked = ((this.flingVelocity != 0) ? ((ViewScroller.numbers[1] & 0x1) != 0x0) : ((ViewScroller.numbers[2] & 0x1) != 0x0));
                    // Touching the viewport stops any running fling.
                    this.flingVelocity = ViewScroller.numbers[2];
                }
                else if (this.pressed) {
                    this.holdTicks += ViewScroller.numbers[1];
                    // Long press: after more than numbers[4] held frames with the pointer exactly
                    // at its press coordinate, the tile under the pointer is chosen.
                    if (this.holdTicks > ViewScroller.numbers[4] && this.touchAnchor == GameCanvas.pointerY && !this.flicked) {
                        this.touchAnchor = ViewScroller.numbers[5];
                        if (this.columns > ViewScroller.numbers[1]) {
                            // The grid index is row * columns + column. For example, tileSize 50,
                            // columns 4, offsetH 120, pointerY - y 30, offsetV 0 and pointerX - x
                            // 75 give (150/50)*4 + 75/50 = 3*4 + 1 = 13.
                            this.selected = (this.offsetH + GameCanvas.pointerY - y) / this.tileSize * this.columns + (this.offsetV + GameCanvas.pointerX - x) / this.tileSize;
                        }
                        else {
                            this.selected = (this.offsetH + GameCanvas.pointerY - y) / this.tileSize;
                        }
                    }
                    int delta;
                    // delta is the move since the previous sample. Any movement cancels a pending
                    // selection, so dragging after a hold does not report it.
                    if ((delta = GameCanvas.pointerY - this.history[ViewScroller.numbers[2]]) != 0 && this.selected != ViewScroller.numbers[3]) {
                        this.selected = ViewScroller.numbers[3];
                    }
                    // Each sample shifts one step older and the oldest is dropped; then the
                    // current position goes in at index 0.
                    for (int j = this.history.length - ViewScroller.numbers[1]; j > 0; --j) {
                        this.history[j] = this.history[j - ViewScroller.numbers[1]];
                    }
                    this.history[ViewScroller.numbers[2]] = GameCanvas.pointerY;
                    // Dragging toward larger coordinates lowers the offset, and the target is kept
                    // inside the scroll range.
                    this.offsetH -= delta;
                    if (this.offsetH < 0) {
                        this.offsetH = ViewScroller.numbers[2];
                    }
                    if (this.offsetH > this.maxOffsetH) {
                        this.offsetH = this.maxOffsetH;
                    }
                    // The shown position follows the finger fully while in range, and by delta /
                    // numbers[6] outside it. This lets the view overscroll past an edge, and
                    // animate pulls it back after release.
                    delta /= ((this.drawH >= 0 && this.drawH <= this.maxOffsetH) ? 1 : ViewScroller.numbers[6]);
                    this.drawH -= delta;
                }
            }
            int tapResult = ViewScroller.numbers[2];
            // A release is consumed only when this scroller owns the press; a press that began
            // outside the viewport leaves GameCanvas.isPressed untouched.
            if (GameCanvas.isPressed && this.pressed) {
                final int releaseDelta = GameCanvas.pointerY - this.history[ViewScroller.numbers[2]];
                GameCanvas.isPressed = (ViewScroller.numbers[2] != 0);
                // Tap: the pointer moved less than numbers[7] since the last sample and since the
                // press point, and no fling was cut short. The view freezes where it is shown, and
                // the tile under the pointer is reported.
                if (MathUtil.abs(releaseDelta) < ViewScroller.numbers[7] && MathUtil.abs(GameCanvas.pointerY - this.touchAnchor) < ViewScroller.numbers[7] && !this.flicked) {
                    this.flingVelocity = ViewScroller.numbers[2];
                    this.offsetH = this.drawH;
                    this.touchAnchor = ViewScroller.numbers[5];
                    if (this.columns > ViewScroller.numbers[1]) {
                        this.selected = (this.offsetH + GameCanvas.pointerY - y) / this.tileSize * this.columns + (this.offsetV + GameCanvas.pointerX - x) / this.tileSize;
                    }
                    else {
                        this.selected = (this.offsetH + GameCanvas.pointerY - y) / this.tileSize;
                    }
                    tapResult = ViewScroller.numbers[1];
                    this.holdTicks = ViewScroller.numbers[2];
                }
                else if (this.selected != ViewScroller.numbers[3] && this.holdTicks > ViewScroller.numbers[4]) {
                    tapResult = ViewScroller.numbers[1];
                    this.holdTicks = ViewScroller.numbers[2];
                }
                else if (this.selected == ViewScroller.numbers[3] && !this.flicked) {
                    if (this.drawH < 0) {
                        this.offsetH = ViewScroller.numbers[2];
                    }
                    else if (this.drawH > this.maxOffsetH) {
                        this.offsetH = this.maxOffsetH;
                    }
                    else {
                        // The three differences telescope to pointer minus history[numbers[6]].
                        // For example, pointer 205 with samples 200, 190 and 180 at indices 0, 1
                        // and numbers[6] gives 5 + 10 + 10 = 25.
                        final int swipe = GameCanvas.pointerY - this.history[ViewScroller.numbers[2]] + (this.history[ViewScroller.numbers[2]] - this.history[ViewScroller.numbers[1]]) + (this.history[ViewScroller.numbers[1]] - this.history[ViewScroller.numbers[6]]);
                        int clamped;
                        // The swipe is bounded to the range numbers[9] through numbers[8] before
                        // it becomes a fling speed.
                        if (swipe > ViewScroller.numbers[8]) {
                            clamped = ViewScroller.numbers[8];
                        }
                        else if (swipe < ViewScroller.numbers[9]) {
                            clamped = ViewScroller.numbers[9];
                        }
                        else {
                            clamped = swipe;
                        }
                        // The value is negated because a positive pointer move lowers the offset;
                        // it is scaled by numbers[10], which animate divides back out.
                        this.flingVelocity = -clamped * ViewScroller.numbers[10];
                    }
                }
                // Ends the press and the hold count whichever branch ran.
                this.pressed = (ViewScroller.numbers[2] != 0);
                this.holdTicks = ViewScroller.numbers[2];
                GameCanvas.isPressed = (ViewScroller.numbers[2] != 0);
            }
            // A new object is built each call. tapped is true only on the frame a tap or held
            // selection is released. index keeps the last chosen tile until a new press or
            // movement resets it.
            final Selection selection = new Selection();
            selection.index = this.selected;
            selection.tapped = ((tapResult & 0x1) != 0x0);
            selection.pressed = this.pressed;
            return selection;
        }
        // Non-horizontal half: the same steps on pointerX, offsetV and width, always as a single
        // row with no columns lookup.
        final int x2 = this.x;
        final int y2 = this.y;
        final int width2 = this.width;
        final int height2 = this.height;
        if (GameCanvas.pointerDown) {
            if (!this.pressed && GameCanvas.isPointerInRect(x2, y2, width2, height2)) {
                for (int k = ViewScroller.numbers[2]; k < this.history.length; ++k) {
                    this.history[k] = GameCanvas.pointerX;
                }
                this.touchAnchor = GameCanvas.pointerX;
                this.pressed = (ViewScroller.numbers[1] != 0);
                this.selected = ViewScroller.numbers[3];
                this.flicked = ((this.flingVelocity != 0) ? ((ViewScroller.numbers[1] & 0x1) != 0x0) : ((ViewScroller.numbers[2] & 0x1) != 0x0));
                this.flingVelocity = ViewScroller.numbers[2];
            }
            else if (this.pressed) {
                this.holdTicks += ViewScroller.numbers[1];
                if (this.holdTicks > ViewScroller.numbers[4] && this.touchAnchor == GameCanvas.pointerX && !this.flicked) {
                    this.touchAnchor = ViewScroller.numbers[5];
                    // The column under the pointer is (offsetV + pointerX - x) / tileSize; for
                    // example, 30 + 90 over tileSize 40 gives 3.
                    this.selected = (this.offsetV + GameCanvas.pointerX - x2) / this.tileSize;
                }
                final int delta;
                if ((delta = GameCanvas.pointerX - this.history[ViewScroller.numbers[2]]) != 0 && this.selected != ViewScroller.numbers[3]) {
                    this.selected = ViewScroller.numbers[3];
                }
                for (int l = this.history.length - ViewScroller.numbers[1]; l > 0; --l) {
                    this.history[l] = this.history[l - ViewScroller.numbers[1]];
                }
                this.history[ViewScroller.numbers[2]] = GameCanvas.pointerX;
                this.offsetV -= delta;
                if (this.offsetV < 0) {
                    this.offsetV = ViewScroller.numbers[2];
                }
                if (this.offsetV > this.maxOffsetV) {
                    this.offsetV = this.maxOffsetV;
                }
                // Past either edge the shown position moves by only delta / numbers[6], while
                // offsetV stays clamped.
                final int step = delta / ((this.drawV >= 0 && this.drawV <= this.maxOffsetV) ? 1 : ViewScroller.numbers[6]);
                this.drawV -= step;
            }
        }
        int tapResult = ViewScroller.numbers[2];
        if (GameCanvas.isPressed && this.pressed) {
            final int releaseDelta = GameCanvas.pointerX - this.history[ViewScroller.numbers[2]];
            GameCanvas.isPressed = (ViewScroller.numbers[2] != 0);
            // The tap test matches the horizontal half but compares pointerX with the history and
            // touchAnchor.
            if (MathUtil.abs(releaseDelta) < ViewScroller.numbers[7] && MathUtil.abs(GameCanvas.pointerX - this.touchAnchor) < ViewScroller.numbers[7] && !this.flicked) {
                this.flingVelocity = ViewScroller.numbers[2];
                this.offsetV = this.drawV;
                this.touchAnchor = ViewScroller.numbers[5];
                this.selected = (this.offsetV + GameCanvas.pointerX - x2) / this.tileSize;
                tapResult = ViewScroller.numbers[1];
                this.holdTicks = ViewScroller.numbers[2];
            }
            else if (this.selected != ViewScroller.numbers[3] && this.holdTicks > ViewScroller.numbers[4]) {
                tapResult = ViewScroller.numbers[1];
                this.holdTicks = ViewScroller.numbers[2];
            }
            else if (this.selected == ViewScroller.numbers[3] && !this.flicked) {
                if (this.drawV < 0) {
                    this.offsetV = ViewScroller.numbers[2];
                }
                else if (this.drawV > this.maxOffsetV) {
                    this.offsetV = this.maxOffsetV;
                }
                else {
                    final int swipe = GameCanvas.pointerX - this.history[ViewScroller.numbers[2]] + (this.history[ViewScroller.numbers[2]] - this.history[ViewScroller.numbers[1]]) + (this.history[ViewScroller.numbers[1]] - this.history[ViewScroller.numbers[6]]);
                    int clamped;
                    if (swipe > ViewScroller.numbers[8]) {
                        clamped = ViewScroller.numbers[8];
                    }
                    else if (swipe < ViewScroller.numbers[9]) {
                        clamped = ViewScroller.numbers[9];
                    }
                    else {
                        clamped = swipe;
                    }
                    this.flingVelocity = -clamped * ViewScroller.numbers[10];
                }
            }
            this.pressed = (ViewScroller.numbers[2] != 0);
            this.holdTicks = ViewScroller.numbers[2];
            GameCanvas.isPressed = (ViewScroller.numbers[2] != 0);
        }
        final Selection selection2 = new Selection();
        selection2.index = this.selected;
        selection2.tapped = ((tapResult & 0x1) != 0x0);
        selection2.pressed = this.pressed;
        return selection2;
    }
}
