/*
 * Turns pointer input into a scroll position along one axis, with drag, fling, ease-back and
 * picking the cell under a held or tapped pointer. configure sets the viewport, the cell size and
 * the scroll limits. step reads the shared pointer fields and the loadTiles release flag on
 * GameScreen, moves the target offsets and returns a ScrollResult. advance carries a fling forward
 * and eases the shown offsets toward the targets. draw and drawAt set up a Canvas2D so content
 * drawn in content coordinates appears scrolled. A cellSize of zero makes the cell picking in step
 * divide by zero.
 */
package game12;

public final class ScrollPhysics {
    public static ScrollPhysics current;

    private static String packedData;

    /**
     * Filled by initConstants from packedData; every limit, index, tuning factor and flag default
     * in this class is read from this table.
     */
    private static int[] intConstants;

    static {
        initPackedData();
        initConstants();
    }

    public int left;
    public int top;
    public int width;
    public int height;
    public int cellSize;
    /**
     * Index of the picked cell, or intConstants[3] when no cell is picked; a press and any pointer
     * movement reset it to intConstants[3].
     */
    private int targetCell;
    /**
     * Picks the axis: true uses offset, targetOffset, maxOffset and pointerY; false uses the Alt
     * fields and pointerX.
     */
    private boolean vertical;
    private int columns;
    /**
     * Each axis keeps a target (where the content should rest) and a shown offset; advance eases
     * the shown one toward the target.
     */
    private int targetOffsetAlt;
    private int maxOffset;
    private int targetOffset;
    private int maxOffsetAlt;
    public int offset;
    public int offsetAlt;
    private int velocityAlt;
    private boolean dragging;
    private int touchAnchor;
    private int holdTicks;
    private int flingVelocity;
    /**
     * Set when a press interrupts a running fling; while it holds, a release picks no cell and
     * starts no fling.
     */
    private boolean pinned;
    private int velocity;
    private int forceAlt;
    private int force;
    /**
     * Recent pointer positions along the active axis; step shifts them and stores the newest at
     * history[intConstants[2]].
     */
    private int[] history = new int[(intConstants[0])];

    public ScrollPhysics() {
        this.vertical = (intConstants[1] != 0);
    }

    /**
     * Restores offsets, motion, limits and viewport size; left, top, cellSize, history, dragging
     * and flingVelocity keep their values.
     */
    public final void reset() {
        this.targetOffsetAlt = (intConstants[2]);
        this.targetOffset = (intConstants[2]);
        this.offsetAlt = (intConstants[2]);
        this.offset = (intConstants[2]);
        this.forceAlt = (intConstants[2]);
        this.force = (intConstants[2]);
        this.velocityAlt = (intConstants[2]);
        this.velocity = (intConstants[2]);
        this.maxOffsetAlt = (intConstants[2]);
        this.maxOffset = (intConstants[2]);
        this.width = (intConstants[2]);
        this.height = (intConstants[2]);
    }

    /**
     * Sets the target so position pos sits (viewport - cellSize) / intConstants[6] into the
     * viewport, then clamps it to the axis's scroll range; the shown offset follows in advance.
     */
    public final void dragTo(int pos) {
        if (vertical) {
            targetOffset = pos - (height - cellSize) / (intConstants[6]);
            if (targetOffset < 0) {
                targetOffset = (intConstants[2]);
            }
            if (targetOffset > maxOffset) {
                targetOffset = maxOffset;
                return;
            }
        } else {
            targetOffsetAlt = pos - (width - cellSize) / (intConstants[6]);
            if (targetOffsetAlt < 0) {
                targetOffsetAlt = (intConstants[2]);
            }
            if (targetOffsetAlt > maxOffsetAlt) {
                targetOffsetAlt = maxOffsetAlt;
            }
        }
    }

    /**
     * Clips to the scroll area, with its height reduced by intConstants[1].
     */
    public final void draw(Canvas2D g) {
        g.setClip(left, top, width, height - (intConstants[1]));
        // Cancels any translation the canvas already carries before applying the scroll, so the
        // two don't add up across calls.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-offsetAlt, -offset);
    }

    private static void initPackedData() {
        packedData = decodeStringData(new byte[] {});
    }

    /**
     * Packs each run of four chars into one int, first char highest; chars 0,0,1,2 give 258, and
     * leftover chars past a multiple of four are ignored.
     */
    private static void initConstants() {
        String packed = packedData;
        int count = packed.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int index = i * 4;
            intConstants[i] = packed.charAt(index) << 24 |
                packed.charAt(index + 1) << 16 |
                packed.charAt(index + 2) << 8 |
                packed.charAt(index + 3);
        }
    }

    /**
     * Same as draw but clips to the given rectangle instead of the stored area.
     */
    public final void drawAt(Canvas2D g, int left, int top, int width, int height) {
        g.setClip(left, top, width, height - (intConstants[1]));
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-offsetAlt, -offset);
    }

    /**
     * Scroll limit is content length minus viewport length: 10 cells of 24 in a 200-high area
     * gives maxOffset 240 - 200 = 40.
     */
    public final void configure(int totalCells, int cellHeight, int left, int top, int areaWidth, int areaHeight, boolean vertical, int columns) {
        this.left = left;
        this.top = top;
        this.cellSize = cellHeight;
        this.width = areaWidth;
        this.height = areaHeight;
        this.vertical = vertical;
        this.columns = columns;
        if (vertical) {
            maxOffset = (totalCells) * (cellHeight) - areaHeight;
        } else {
            maxOffsetAlt = (totalCells) * (cellHeight) - areaWidth;
        }
        // Only the active axis's limit is recomputed above; both limits are clamped here, so the
        // other keeps its old, clamped value.
        if (maxOffset < 0) {
            maxOffset = (intConstants[2]);
        }
        if (maxOffsetAlt < 0) {
            maxOffsetAlt = (intConstants[2]);
        }
    }

    /**
     * Unmasks each byte with a position term and two key bytes, then checks a 16-bit base-31
     * checksum against the last two data bytes; a mismatch or a failed UTF-8 decode yields an
     * empty string.
     */
    private static String decodeStringData(byte[] data) {
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((data[i] & 255 ^ (i * 13 & 255) ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255)) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (result[i] & 255)) & 65535;
        }
        int stored = (data[len] & 255) << 8 | (data[len + 1] & 255);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A fling moves the target by flingVelocity / intConstants[10] per call; the shown offset
     * jumps to the target only while it stays inside the range.
     */
    public final void advance() {
        if (flingVelocity != 0 && !dragging) {
            if (vertical) {
                targetOffset += flingVelocity / (intConstants[10]);
                if (targetOffset < 0) {
                    targetOffset = (intConstants[2]);
                } else if (targetOffset > maxOffset) {
                    targetOffset = maxOffset;
                } else {
                    offset = targetOffset;
                }
            } else {
                targetOffsetAlt += flingVelocity / (intConstants[10]);
                if (targetOffsetAlt < 0) {
                    targetOffsetAlt = (intConstants[2]);
                } else if (targetOffsetAlt > maxOffsetAlt) {
                    targetOffsetAlt = maxOffsetAlt;
                } else {
                    offsetAlt = targetOffsetAlt;
                }
            }
            // Decays the fling by intConstants[11] / intConstants[8] and stops it once it lies
            // between intConstants[12] and intConstants[10].
            flingVelocity = (flingVelocity * (intConstants[11]) / (intConstants[8]));
            if (flingVelocity < (intConstants[10]) && flingVelocity > (intConstants[12])) {
                flingVelocity = (intConstants[2]);
            }
        }

        // Ease the shown offsets toward their targets.
        if (offsetAlt != targetOffsetAlt && !dragging) {
            // The gap, shifted left by intConstants[6], feeds an accumulated velocity whose high
            // bits, shifted right by intConstants[13], move the offset; the mask on the next line
            // keeps only the bits of intConstants[14].
            forceAlt = (targetOffsetAlt - offsetAlt) << (intConstants[6]);
            velocityAlt += forceAlt;
            offsetAlt += velocityAlt >> (intConstants[13]);
            velocityAlt &= (intConstants[14]);
        }
        if (offset != targetOffset && !dragging) {
            force = (targetOffset - offset) << (intConstants[6]);
            velocity += force;
            offset += velocity >> (intConstants[13]);
            velocity &= (intConstants[14]);
        }
    }

    /**
     * The vertical and horizontal halves run the same steps on different fields; a grid cell index
     * is only built in the vertical half.
     */
    public final ScrollResult step()
    {
        if (vertical) {
            if (GameScreen.pointerDown) {
                // A new press counts only inside the area; filling history with the press position
                // makes the first deltas zero.
                if (!dragging && GameScreen.isPointerInRect(left, top, width, height)) {
                    for (int i = (intConstants[2]); i < history.length; i++) {
                        history[i] = GameScreen.pointerY;
                    }
                    touchAnchor = GameScreen.pointerY;
                    dragging = ((intConstants[1]) != 0);
                    targetCell = (intConstants[3]);
                    if (flingVelocity != 0) {
                        pinned = ((intConstants[1] & 1) != 0);
                    } else {
                        pinned = ((intConstants[2] & 1) != 0);
                    }
                    flingVelocity = (intConstants[2]);
                } else if (dragging) {
                    holdTicks += (intConstants[1]);
                    // A hold that hasn't moved from the press position picks the cell under the
                    // pointer, and touchAnchor is then replaced so the pick doesn't repeat.
                    if (holdTicks > (intConstants[4]) && touchAnchor == GameScreen.pointerY && !pinned) {
                        touchAnchor = (intConstants[5]);
                        // Grid cells are numbered row by row, `columns` per row.
                        if (columns > (intConstants[1])) {
                            // Row from content Y, column from content X: with targetOffset 40,
                            // pointerY 130, top 10 and cellSize 24 the row is 160 / 24 = 6, so
                            // with 3 columns and column 1 the cell is 19.
                            targetCell = (targetOffset + GameScreen.pointerY - top) / cellSize * columns + (targetOffsetAlt + GameScreen.pointerX - left) / cellSize;
                        } else {
                            targetCell = (targetOffset + GameScreen.pointerY - top) / cellSize;
                        }
                    }

                    int delta = GameScreen.pointerY - history[(intConstants[2])];
                    if (delta != 0 && targetCell != (intConstants[3])) {
                        targetCell = (intConstants[3]);
                    }
                    for (int i = history.length - (intConstants[1]); i > 0; i--) {
                        history[i] = history[i - (intConstants[1])];
                    }
                    history[(intConstants[2])] = GameScreen.pointerY;
                    // Content moves against the pointer, and the target is clamped; the shown
                    // offset isn't clamped, so it can overshoot, moving by only delta /
                    // intConstants[6] once past an edge.
                    targetOffset -= delta;
                    if (targetOffset < 0) {
                        targetOffset = (intConstants[2]);
                    }
                    if (targetOffset > maxOffset) {
                        targetOffset = maxOffset;
                    }
                    if (offset < 0 || offset > maxOffset) {
                        delta /= (intConstants[6]);
                    }
                    offset -= delta;
                }
            }

            int moved = (intConstants[2]);
            // loadTiles acts as the release signal and is cleared here so a release is handled
            // once.
            if (GameScreen.loadTiles && dragging) {
                int delta = GameScreen.pointerY - history[(intConstants[2])];
                GameScreen.loadTiles = ((intConstants[2]) != 0);
                // A tap, with little movement both since the last sample and since the press,
                // stops the content where it is and picks the cell under the pointer.
                if (Trig.abs(delta) < (intConstants[7]) && Trig.abs(GameScreen.pointerY - touchAnchor) < (intConstants[7]) && !pinned) {
                    flingVelocity = (intConstants[2]);
                    targetOffset = offset;
                    touchAnchor = (intConstants[5]);
                    if (columns > (intConstants[1])) {
                        targetCell = (targetOffset + GameScreen.pointerY - top) / cellSize * columns + (targetOffsetAlt + GameScreen.pointerX - left) / cellSize;
                    } else {
                        targetCell = (targetOffset + GameScreen.pointerY - top) / cellSize;
                    }
                    holdTicks = (intConstants[2]);
                    moved = (intConstants[1]);
                } else if (targetCell != (intConstants[3]) && holdTicks > (intConstants[4])) {
                    holdTicks = (intConstants[2]);
                    moved = (intConstants[1]);
                } else if (targetCell == (intConstants[3]) && !pinned) {
                    if (offset < 0) {
                        targetOffset = (intConstants[2]);
                    } else if (offset > maxOffset) {
                        targetOffset = maxOffset;
                    } else {
                        // The three differences telescope to pointerY - history[intConstants[6]],
                        // the motion over the recent samples.
                        int raw = GameScreen.pointerY - history[(intConstants[2])]
                                + (history[(intConstants[2])] - history[(intConstants[1])])
                                + (history[(intConstants[1])] - history[(intConstants[6])]);
                        int clamped = raw > (intConstants[8]) ? (intConstants[8]) :
                            raw < (intConstants[9]) ? (intConstants[9]) : raw;
                        // The sign is flipped to match the drag direction, and the scale cancels
                        // the division in advance, so the first fling step moves the target by
                        // -clamped.
                        flingVelocity = -clamped * (intConstants[10]);
                    }
                }
                dragging = ((intConstants[2]) != 0);
                holdTicks = (intConstants[2]);
                GameScreen.loadTiles = ((intConstants[2]) != 0);
            }

            // A new result is built on each call.
            ScrollResult result = new ScrollResult();
            result.cell = targetCell;
            result.moved = (moved & 1) != 0;
            result.dragging = dragging;
            return result;
        }

        if (GameScreen.pointerDown) {
            if (!dragging && GameScreen.isPointerInRect(left, top, width, height)) {
                for (int i = (intConstants[2]); i < history.length; i++) {
                    history[i] = GameScreen.pointerX;
                }
                touchAnchor = GameScreen.pointerX;
                dragging = ((intConstants[1]) != 0);
                targetCell = (intConstants[3]);
                if (flingVelocity != 0) {
                    pinned = ((intConstants[1] & 1) != 0);
                } else {
                    pinned = ((intConstants[2] & 1) != 0);
                }
                flingVelocity = (intConstants[2]);
            } else if (dragging) {
                holdTicks += (intConstants[1]);
                if (holdTicks > (intConstants[4]) && touchAnchor == GameScreen.pointerX && !pinned) {
                    touchAnchor = (intConstants[5]);
                    // Horizontal picking ignores columns and counts cells along X only.
                    targetCell = (targetOffsetAlt + GameScreen.pointerX - left) / cellSize;
                }

                int delta = GameScreen.pointerX - history[(intConstants[2])];
                if (delta != 0 && targetCell != (intConstants[3])) {
                    targetCell = (intConstants[3]);
                }
                for (int i = history.length - (intConstants[1]); i > 0; i--) {
                    history[i] = history[i - (intConstants[1])];
                }
                history[(intConstants[2])] = GameScreen.pointerX;
                targetOffsetAlt -= delta;
                if (targetOffsetAlt < 0) {
                    targetOffsetAlt = (intConstants[2]);
                }
                if (targetOffsetAlt > maxOffsetAlt) {
                    targetOffsetAlt = maxOffsetAlt;
                }
                if (offsetAlt < 0 || offsetAlt > maxOffsetAlt) {
                    delta /= (intConstants[6]);
                }
                offsetAlt -= delta;
            }
        }

        int moved = (intConstants[2]);
        if (GameScreen.loadTiles && dragging) {
            int delta = GameScreen.pointerX - history[(intConstants[2])];
            GameScreen.loadTiles = ((intConstants[2]) != 0);
            // Same release handling as the vertical half, using X positions.
            if (Trig.abs(delta) < (intConstants[7]) && Trig.abs(GameScreen.pointerX - touchAnchor) < (intConstants[7]) && !pinned) {
                flingVelocity = (intConstants[2]);
                targetOffsetAlt = offsetAlt;
                touchAnchor = (intConstants[5]);
                targetCell = (targetOffsetAlt + GameScreen.pointerX - left) / cellSize;
                holdTicks = (intConstants[2]);
                moved = (intConstants[1]);
            } else if (targetCell != (intConstants[3]) && holdTicks > (intConstants[4])) {
                holdTicks = (intConstants[2]);
                moved = (intConstants[1]);
            } else if (targetCell == (intConstants[3]) && !pinned) {
                if (offsetAlt < 0) {
                    targetOffsetAlt = (intConstants[2]);
                } else if (offsetAlt > maxOffsetAlt) {
                    targetOffsetAlt = maxOffsetAlt;
                } else {
                    int raw = GameScreen.pointerX - history[(intConstants[2])]
                            + (history[(intConstants[2])] - history[(intConstants[1])])
                            + (history[(intConstants[1])] - history[(intConstants[6])]);
                    int clamped = raw > (intConstants[8]) ? (intConstants[8]) :
                        raw < (intConstants[9]) ? (intConstants[9]) : raw;
                    flingVelocity = -clamped * (intConstants[10]);
                }
            }
            dragging = ((intConstants[2]) != 0);
            holdTicks = (intConstants[2]);
            GameScreen.loadTiles = ((intConstants[2]) != 0);
        }

        ScrollResult result = new ScrollResult();
        result.cell = targetCell;
        result.moved = (moved & 1) != 0;
        result.dragging = dragging;
        return result;
    }
}
