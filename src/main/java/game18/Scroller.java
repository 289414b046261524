/*
 * Turns pointer input into a scroll offset over a row or grid of equal-sized cells, along the axis
 * chosen by horizontal. configure sets the geometry and scroll limits. Each frame, tick reads
 * GameCanvas pointer state to drag, to detect taps, long presses and flings, and to report a
 * selected cell in a ScrollResult. update applies fling momentum and eases posX/posY toward
 * targetX/targetY. draw or drawAt then clips and translates the graphics by the current position.
 * Every tunable value is read from a static int table decoded from an embedded payload.
 */
package game18;

public final class Scroller {
    public static Scroller shared;

    public int posX, posY;
    private int accelX, accelY;
    private int velX, velY;
    private int maxX, maxY;
    private int targetX, targetY;
    public int offsetX, offsetY;
    public int extentX, extentY;
    public int cellSize;
    private int columns;
    private boolean horizontal;
    private int flingVelocity;
    private int holdTicks;
    private boolean touching;
    /**
     * Recent pointer samples along the drag axis, with the newest at index constants[2]. On touch
     * start every slot is filled with the first sample, so the first deltas come out zero.
     */
    private int[] history = new int[constants[0]];
    /**
     * Set from the low bits of constants[1] and constants[2], depending on whether a fling was
     * still running when the touch began. While it is set, a tap or long press does not select a
     * cell on release.
     */
    private boolean fromFling;
    /**
     * Cell chosen by the current gesture. It is constants[3] while nothing is selected, and it is
     * returned as ScrollResult.position.
     */
    private int targetPage;
    /**
     * Pointer coordinate at touch start, used to tell a tap or long press from a drag. It is moved
     * to constants[5] once a selection is made, so the long-press check stops matching.
     */
    private int anchor;

    static {
        // Static initialisation follows the same order as in ScrollResult: decode the text first,
        // then unpack it into constants, which the field initialisers and the constructor read.
        initText();
        initConstants();
    }

    public Scroller() {
        this.horizontal = constants[1] != 0;
    }

    /**
     * Puts position, targets, velocities, limits and extents back to constants[2], but leaves
     * offsets, cellSize and the axis unchanged, so configure must run again before scrolling
     * resumes.
     */
    public void reset() {
        this.targetY = this.targetX = this.posY = this.posX =
        this.accelY = this.accelX = this.velY = this.velX = this.maxY =
        this.maxX = this.extentY = this.extentX = constants[2];
    }

    public void snapTo(int position) {
        if (this.horizontal) {
            // Subtracts (extent - cellSize)/constants[6] from the cell offset so the cell sits
            // inside the viewport rather than at its edge. The result is then clamped to the
            // scroll range.
            this.targetX = position - (this.extentX - this.cellSize) / constants[6];
            if (this.targetX < 0) this.targetX = constants[2];
            if (this.targetX > this.maxX) this.targetX = this.maxX;
        } else {
            this.targetY = position - (this.extentY - this.cellSize) / constants[6];
            if (this.targetY < 0) this.targetY = constants[2];
            if (this.targetY > this.maxY) this.targetY = this.maxY;
        }
    }

    public void draw(ScaledGraphics g) {
        // The clip uses extentY as its width and extentX minus constants[1] as its height, at
        // offsetX/offsetY.
        g.setClip(this.offsetX, this.offsetY, this.extentY, this.extentX - constants[1]);
        // Cancels any existing translation first, so the following translate is absolute and not
        // added to what earlier drawing left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.posY, -this.posX);
    }

    public void drawAt(ScaledGraphics g, int column, int row, int columnCount, int rowCount) {
        // Same clip-and-translate as draw, but the clip rectangle is given by the caller instead
        // of by the configured viewport.
        g.setClip(column, row, columnCount, rowCount - constants[1]);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.translate(-this.posY, -this.posX);
    }

    public void configure(int cellCount, int cellSize, int offsetX, int offsetY, int extentY, int extentX, boolean horizontal, int columns) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.cellSize = cellSize;
        this.extentY = extentY;
        this.extentX = extentX;
        this.horizontal = horizontal;
        this.columns = columns;
        if (horizontal) {
            // Scroll limit is the content length minus the visible extent: 10 cells of 40 in an
            // extent of 300 give maxX 100.
            this.maxX = cellCount * cellSize - extentX;
        } else {
            this.maxY = cellCount * cellSize - extentY;
        }
        // When the content fits, for example 5 cells of 40 in 300 giving -100, the limit becomes
        // constants[2] so no scrolling happens on that axis.
        if (this.maxX < 0) this.maxX = constants[2];
        if (this.maxY < 0) this.maxY = constants[2];
    }

    public void update() {
        // Momentum only runs while no finger is down; touch start sets flingVelocity to
        // constants[2] to stop it.
        if (this.flingVelocity != 0 && !this.touching) {
            if (this.horizontal) {
                // posX follows the fling only while targetX stays in range. At an edge, targetX is
                // clamped and posX is left for the easing below to settle.
                this.targetX += this.flingVelocity / constants[10];
                if (this.targetX < 0) this.targetX = constants[2];
                else if (this.targetX > this.maxX) this.targetX = this.maxX;
                else this.posX = this.targetX;
            } else {
                this.targetY += this.flingVelocity / constants[10];
                if (this.targetY < 0) this.targetY = constants[2];
                else if (this.targetY > this.maxY) this.targetY = this.maxY;
                else this.posY = this.targetY;
            }
            // Decays the speed by the ratio constants[11]/constants[8] each frame. Once it falls
            // strictly between constants[12] and constants[10], it is dropped to constants[2], so
            // integer rounding cannot keep it creeping forever.
            this.flingVelocity = this.flingVelocity * constants[11] / constants[8];
            if (this.flingVelocity < constants[10] && this.flingVelocity > constants[12]) {
                this.flingVelocity = constants[2];
            }
        }
        // Ease the drawn position toward the target using fixed-point accumulation
        if (this.posY != this.targetY && !this.touching) {
            int delta = this.targetY - this.posY;
            // The easing step grows with the remaining distance: delta shifted left by
            // constants[6] is added to velY, and the whole part of velY >> constants[13] moves
            // posY.
            this.accelY = delta << constants[6];
            this.velY += this.accelY;
            this.posY += this.velY >> constants[13];
            // Masking velY with constants[14] after the move leaves only what was not applied,
            // which carries into the next frame's step.
            this.velY &= constants[14];
        }
        if (this.posX != this.targetX && !this.touching) {
            int delta = this.targetX - this.posX;
            this.accelX = delta << constants[6];
            this.velX += this.accelX;
            this.posX += this.velX >> constants[13];
            this.velX &= constants[14];
        }
    }

    /**
     * Call once per frame after GameCanvas pointer state is updated, and call update afterwards to
     * animate. The returned result shows the selected cell; snapped is true only on the frame the
     * gesture ends in a tap or a long press.
     */
    public ScrollResult tick() {
        int snapped = constants[2];
        int x = this.offsetX;
        int y = this.offsetY;
        int px = this.extentY;
        int py = this.extentX;

        if (!this.horizontal) {
            if (GameCanvas.touching) {
                // Touch start counts only when it lands inside the viewport rectangle and no drag
                // is already running.
                if (!this.touching && GameCanvas.isTapIn(x, y, px, py)) {
                    int i = constants[2];
                    while (i < this.history.length) {
                        this.history[i] = GameCanvas.pointerX;
                        i++;
                    }
                    this.anchor = GameCanvas.pointerX;
                    this.touching = constants[1] != 0;
                    this.targetPage = constants[3];
                    this.fromFling = this.flingVelocity != 0 ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0);
                    this.flingVelocity = constants[2];
                } else if (this.touching) {
                    this.holdTicks += constants[1];
                    // Long press: the hold has passed constants[4] ticks and the pointer is still
                    // exactly at its start coordinate.
                    if (this.holdTicks > constants[4] && this.anchor == GameCanvas.pointerX && !this.fromFling) {
                        this.anchor = constants[5];
                        // Cell index from content offset plus pointer position within the
                        // viewport: targetY 120, pointerX 75 and x 15 give 180, which is cell 4
                        // for cellSize 40.
                        this.targetPage = (this.targetY + GameCanvas.pointerX - x) / this.cellSize;
                    }
                    int delta = GameCanvas.pointerX - this.history[constants[2]];
                    // Any movement cancels a pending long-press selection.
                    if (delta != 0 && this.targetPage != constants[3]) {
                        this.targetPage = constants[3];
                    }
                    // Shift the pointer history by one sample
                    int i = this.history.length - constants[1];
                    while (i > 0) {
                        this.history[i] = this.history[i - constants[1]];
                        i--;
                    }
                    this.history[constants[2]] = GameCanvas.pointerX;
                    this.targetY -= delta;
                    if (this.targetY < 0) this.targetY = constants[2];
                    if (this.targetY > this.maxY) this.targetY = this.maxY;
                    // Outside the scroll range, the drag is divided by constants[6], so the
                    // content lags the finger, while targetY stays clamped for the easing to pull
                    // it back.
                    if (this.posY < 0 || this.posY > this.maxY) delta /= constants[6];
                    this.posY -= delta;
                }
            }
            // GameCanvas.touchHeld is read here as a one-shot release signal. It is cleared at
            // once so the release is handled only once.
            if (GameCanvas.touchHeld && this.touching) {
                int delta = GameCanvas.pointerX - this.history[constants[2]];
                GameCanvas.touchHeld = constants[2] != 0;
                // Tap: both the last step and the total travel from anchor are under constants[7].
                // The scroll stops where it is and the cell under the pointer is selected.
                if (Trig.abs(delta) < constants[7]
                        && Trig.abs(GameCanvas.pointerX - this.anchor) < constants[7]
                        && !this.fromFling) {
                    this.flingVelocity = constants[2];
                    this.targetY = this.posY;
                    this.anchor = constants[5];
                    this.targetPage = (this.targetY + GameCanvas.pointerX - x) / this.cellSize;
                    this.holdTicks = constants[2];
                    snapped = constants[1];
                } else if (this.targetPage != constants[3] && this.holdTicks > constants[4]) {
                    this.holdTicks = constants[2];
                    snapped = constants[1];
                } else if (this.targetPage == constants[3] && !this.fromFling) {
                    // Released while overscrolled: snap back to the nearest bound instead of
                    // flinging.
                    if (this.posY < 0) {
                        this.targetY = constants[2];
                    } else if (this.posY > this.maxY) {
                        this.targetY = this.maxY;
                    } else {
                        // The three differences telescope to pointerX - history[constants[6]], the
                        // distance covered over the last few samples. It is clamped to
                        // [constants[9], constants[8]].
                        int velocity = GameCanvas.pointerX - this.history[constants[2]]
                                + (this.history[constants[2]] - this.history[constants[1]])
                                + (this.history[constants[1]] - this.history[constants[6]]);
                        int clamped;
                        if (velocity > constants[8]) {
                            clamped = constants[8];
                        } else if (velocity < constants[9]) {
                            clamped = constants[9];
                        } else {
                            clamped = velocity;
                        }
                        // Negated because dragging the pointer forward moves the content backward,
                        // matching targetY -= delta above.
                        this.flingVelocity = -clamped * constants[10];
                    }
                }
                this.touching = constants[2] != 0;
                this.holdTicks = constants[2];
                GameCanvas.touchHeld = constants[2] != 0;
            }
        } else {
            // Mirrors the branch above with pointerY driving targetX/posX.
            if (GameCanvas.touching) {
                if (!this.touching && GameCanvas.isTapIn(x, y, px, py)) {
                    int i = constants[2];
                    while (i < this.history.length) {
                        this.history[i] = GameCanvas.pointerY;
                        i++;
                    }
                    this.anchor = GameCanvas.pointerY;
                    this.touching = constants[1] != 0;
                    this.targetPage = constants[3];
                    this.fromFling = this.flingVelocity != 0 ? ((constants[1] & 1) != 0) : ((constants[2] & 1) != 0);
                    this.flingVelocity = constants[2];
                } else if (this.touching) {
                    this.holdTicks += constants[1];
                    if (this.holdTicks > constants[4] && this.anchor == GameCanvas.pointerY && !this.fromFling) {
                        this.anchor = constants[5];
                        // With more than constants[1] columns, the selection is a grid index: col
                        // 2 and row 3 with 4 columns give cell 11.
                        if (this.columns > constants[1]) {
                            int col = (this.targetX + GameCanvas.pointerY - y) / this.cellSize;
                            int row = (this.targetY + GameCanvas.pointerX - x) / this.cellSize;
                            this.targetPage = col * this.columns + row;
                        } else {
                            this.targetPage = (this.targetX + GameCanvas.pointerY - y) / this.cellSize;
                        }
                    }
                    int delta = GameCanvas.pointerY - this.history[constants[2]];
                    if (delta != 0 && this.targetPage != constants[3]) {
                        this.targetPage = constants[3];
                    }
                    // Shift the pointer history by one sample
                    int i = this.history.length - constants[1];
                    while (i > 0) {
                        this.history[i] = this.history[i - constants[1]];
                        i--;
                    }
                    this.history[constants[2]] = GameCanvas.pointerY;
                    this.targetX -= delta;
                    if (this.targetX < 0) this.targetX = constants[2];
                    if (this.targetX > this.maxX) this.targetX = this.maxX;
                    if (this.posX < 0 || this.posX > this.maxX) delta /= constants[6];
                    this.posX -= delta;
                }
            }
            if (GameCanvas.touchHeld && this.touching) {
                int delta = GameCanvas.pointerY - this.history[constants[2]];
                GameCanvas.touchHeld = constants[2] != 0;
                if (Trig.abs(delta) < constants[7]
                        && Trig.abs(GameCanvas.pointerY - this.anchor) < constants[7]
                        && !this.fromFling) {
                    this.flingVelocity = constants[2];
                    this.targetX = this.posX;
                    this.anchor = constants[5];
                    if (this.columns > constants[1]) {
                        int col = (this.targetX + GameCanvas.pointerY - y) / this.cellSize;
                        int row = (this.targetY + GameCanvas.pointerX - x) / this.cellSize;
                        this.targetPage = col * this.columns + row;
                    } else {
                        this.targetPage = (this.targetX + GameCanvas.pointerY - y) / this.cellSize;
                    }
                    this.holdTicks = constants[2];
                    snapped = constants[1];
                } else if (this.targetPage != constants[3] && this.holdTicks > constants[4]) {
                    this.holdTicks = constants[2];
                    snapped = constants[1];
                } else if (this.targetPage == constants[3] && !this.fromFling) {
                    if (this.posX < 0) {
                        this.targetX = constants[2];
                    } else if (this.posX > this.maxX) {
                        this.targetX = this.maxX;
                    } else {
                        int velocity = GameCanvas.pointerY - this.history[constants[2]]
                                + (this.history[constants[2]] - this.history[constants[1]])
                                + (this.history[constants[1]] - this.history[constants[6]]);
                        int clamped;
                        if (velocity > constants[8]) {
                            clamped = constants[8];
                        } else if (velocity < constants[9]) {
                            clamped = constants[9];
                        } else {
                            clamped = velocity;
                        }
                        this.flingVelocity = -clamped * constants[10];
                    }
                }
                this.touching = constants[2] != 0;
                this.holdTicks = constants[2];
                GameCanvas.touchHeld = constants[2] != 0;
            }
        }

        // A new result is built on every call, so callers may keep it without it changing later.
        ScrollResult result = new ScrollResult();
        result.position = this.targetPage;
        result.snapped = (snapped & 1) != 0;
        result.touching = this.touching;
        return result;
    }

    // Numeric values unpacked from constantsText, four chars per int
    private static int[] constants;
    private static String constantsText;
    private static int opaqueValue = 0;

    private static void initText() {
        if (opaqueValue != 0) opaqueValue = 0;

        byte[] enc = new byte[0];
        constantsText = decodeText(enc);
    }

    private static void initConstants() {
        if (opaqueValue != 0) opaqueValue = 0;

        // Unpacks constantsText the same way ScrollResult does: each group of four chars is
        // shifted into one int, and leftover chars are ignored.
        String s = constantsText;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload and checks its trailing 16-bit checksum; returns "" on mismatch
    private static String decodeText(byte[] data) {
        if (opaqueValue != 0) opaqueValue = 0;

        // Input layout is len payload bytes followed by a two-byte big-endian checksum of the
        // decoded bytes.
        final int len = data.length - 2;
        byte[] bytes = new byte[len];
        byte[] keys = new byte[0];
        int i = 0;

        // Reverses the encoding byte by byte: XOR with (i*13)&0xff and with key[(i*7+3)&15], then
        // subtract key[i&15], all within 8 bits.
        while (i < len) {
            int b1 = data[i] & 0xff;
            int b2 = (i * 13) & 0xff;
            int b3 = b1 ^ b2;
            int b4 = keys[(i * 7 + 3) & 0x0f] & 0xff;
            int b5 = b3 ^ b4;
            int b6 = keys[i & 0x0f] & 0xff;
            int b7 = b5 - b6;
            bytes[i] = (byte) (b7 & 0xff);
            i++;
        }

        int checksum = 0;
        int index = 0;
        // Rolling 16-bit hash: sum = sum*31 + byte, masked to 16 bits at each step. For the bytes
        // 1 and 2 it gives 1*31+2 = 33.
        while (index < len) {
            checksum = (((checksum * 31) & 0xffff) + (bytes[index] & 0xff)) & 0xffff;
            index++;
        }

        int expected = (int) ((data[len] << 8 & 0xff00) + (data[len + 1] & 0xff));
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(bytes, 0, len, "UTF-8");
        } catch (Exception ignored) {
            return "";
        }
    }
}
