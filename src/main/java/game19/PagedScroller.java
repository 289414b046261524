package game19;

public final class PagedScroller {
    public int viewLeft;        // Left edge of content area
    public int viewTop;         // Top edge of content area
    public int viewWidth;       // Width of content area
    public int viewHeight;      // Visible height of content area (clip height)
    public int pageSize;        // Size of one item row (for drag mapping)

    public int scrollY;     // Current scroll offset, applied along x (used when !horizontal)
    public int scrollX;     // Current scroll offset, applied along y (used when horizontal)
    private int maxScrollY;  // Maximum scrollY value
    private int maxScrollX;  // Maximum scrollX value

    private int targetY;        // Spring target for scrollY
    private int targetX;        // Spring target for scrollX
    private int velocityY;      // Scroll spring accumulator for scrollY
    private int velocityX;      // Scroll spring accumulator for scrollX
    private int deltaY;         // Scroll delta for scrollY physics
    private int deltaX;         // Scroll delta for scrollX physics
    private boolean horizontal; // true: follows pointer y and scrollX; false: pointer x and scrollY
    private int columns;        // Number of grid columns for page calculation

    // Touch state
    private int[] touchHistory = new int[intTable[0]];  // Rolling touch position history
    private int anchorTouch;    // Touch position at touch-down
    private int flingVelocity;  // Inertial fling velocity
    private boolean pressed;    // Whether finger is currently down
    private boolean locked;     // Whether the current touch began during a fling
    private int holdTicks;      // Ticks since touch-down
    private int targetPage;     // Current target page (selected item index)

    public PagedScroller() {
        horizontal = intTable[1] != 0;
    }

    /**
     * Reset all scroll state.
     */
    public final void reset() {
        targetY = intTable[2];
        targetX = intTable[2];
        scrollY = intTable[2];
        scrollX = intTable[2];
        deltaY = intTable[2];
        deltaX = intTable[2];
        velocityY = intTable[2];
        velocityX = intTable[2];
        maxScrollY = intTable[2];
        maxScrollX = intTable[2];
        viewWidth = intTable[2];
        viewHeight = intTable[2];
    }

    /**
     * Set drag target for scroll spring.
     * @param targetValue Desired scroll position (Y or X depending on mode)
     */
    public final void dragTo(int targetValue) {
        if (horizontal) {
            targetX = targetValue - (viewHeight - pageSize) / intTable[6];
            if (targetX < 0) targetX = intTable[2];
            if (targetX > maxScrollX) targetX = maxScrollX;
        } else {
            targetY = targetValue - (viewWidth - pageSize) / intTable[6];
            if (targetY < 0) targetY = intTable[2];
            if (targetY > maxScrollY) targetY = maxScrollY;
        }
    }

    /**
     * Set the clip rect and translate for scrollable content.
     * After this call, content should be drawn in content-local coords.
     * @param g Game graphics
     */
    public final void draw(ScaledGraphics g) {
        g.setClip(viewLeft, viewTop, viewWidth, viewHeight - intTable[1]);
        g.translate(-g.originX(), -g.originY());
        g.translate(-scrollY, -scrollX);
    }

    /**
     * Set the clip rect and translate for scrollable content at a given position.
     * Used instead of draw() when the clip area differs from the view area.
     * @param g Game graphics
     * @param x Left edge of clip area
     * @param y Top edge of clip area
     * @param w Clip width
     * @param h Clip height
     */
    public final void drawAt(ScaledGraphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h - intTable[1]);
        g.translate(-g.originX(), -g.originY());
        g.translate(-scrollY, -scrollX);
    }

    /**
     * Set view area and scroll bounds.
     * @param itemCount Number of item rows
     * @param pgSize Size of one item row
     * @param left Left edge of content area
     * @param top Top edge of content area
     * @param width Width of content area
     * @param height Visible height of content area
     * @param isHoriz Scroll mode
     * @param cols Grid columns for page calculation (1 for single-column lists)
     */
    public final void configure(int itemCount, int pgSize, int left,
                                int top, int width, int height,
                                boolean isHoriz, int cols) {
        viewLeft = left;
        viewTop = top;
        pageSize = pgSize;
        viewWidth = width;
        viewHeight = height;
        horizontal = isHoriz;
        columns = cols;

        // Calculate scroll bounds
        if (isHoriz) {
            maxScrollX = itemCount * pgSize - height;
        } else {
            maxScrollY = itemCount * pgSize - width;
        }
        if (maxScrollX < 0) maxScrollX = intTable[2];
        if (maxScrollY < 0) maxScrollY = intTable[2];
    }

    /**
     * Animate inertial fling and scroll spring.
     */
    public final void animate() {
        // Inertial fling - continue scrolling after finger lifts
        if (flingVelocity != 0 && !pressed) {
            if (horizontal) {
                targetX += flingVelocity / intTable[10];
                if (targetX < 0)
                    targetX = intTable[2];
                else if (targetX > maxScrollX)
                    targetX = maxScrollX;
                else
                    scrollX = targetX;
            } else {
                targetY += flingVelocity / intTable[10];
                if (targetY < 0)
                    targetY = intTable[2];
                else if (targetY > maxScrollY)
                    targetY = maxScrollY;
                else
                    scrollY = targetY;
            }
            flingVelocity = flingVelocity * intTable[11] / intTable[8];
            if (flingVelocity < intTable[10] && flingVelocity > intTable[12])
                flingVelocity = intTable[2];
        }

        // Scroll spring physics
        if (scrollY != targetY && !pressed) {
            deltaY = (targetY - scrollY) << intTable[6];
            velocityY += deltaY;
            scrollY += velocityY >> intTable[13];
            velocityY &= intTable[14];
        }
        if (scrollX != targetX && !pressed) {
            deltaX = (targetX - scrollX) << intTable[6];
            velocityX += deltaX;
            scrollX += velocityX >> intTable[13];
            velocityX &= intTable[14];
        }
    }

    /**
     * Handle touch input for scrolling.
     * @return ScrollResult with current page, animating state, and dragging state
     */
    public final ScrollResult handleTouch() {
        if (horizontal) {
            // Follows pointer Y, drives scrollX
            int tbX = viewLeft, tbY = viewTop;
            int tbW = viewWidth, tbH = viewHeight;

            if (GameCanvas.pointerDown) {
                if (!pressed && GameCanvas.isTouchedRect(tbX, tbY, tbW, tbH)) {
                    // Initial touch - fill history with touch position
                    for (int hIdx = intTable[2]; hIdx < touchHistory.length; hIdx++) {
                        touchHistory[hIdx] = GameCanvas.pointerY;
                    }
                    anchorTouch = GameCanvas.pointerY;
                    pressed = intTable[1] != 0;
                    targetPage = intTable[3];
                    locked = (flingVelocity != 0) ? ((intTable[1] & 1) != 0) : ((intTable[2] & 1) != 0);
                    flingVelocity = intTable[2];
                } else if (pressed) {
                    holdTicks += intTable[1];

                    // Long hold selection - pick item under finger (grid vs list)
                    if (holdTicks > intTable[4] && anchorTouch == GameCanvas.pointerY && !locked) {
                        anchorTouch = intTable[5];
                        if (columns > intTable[1]) {
                            int gridRow = (targetX + GameCanvas.pointerY - tbY) / pageSize;
                            int gridCol = (targetY + GameCanvas.pointerX - tbX) / pageSize;
                            targetPage = gridRow * columns + gridCol;
                        } else {
                            targetPage = (targetX + GameCanvas.pointerY - tbY) / pageSize;
                        }
                    }

                    int deltaY = GameCanvas.pointerY - touchHistory[intTable[2]];
                    if (deltaY != 0 && targetPage != intTable[3]) {
                        targetPage = intTable[3];
                    }

                    // Shift touch history
                    for (int hIdx = touchHistory.length - intTable[1]; hIdx > 0; hIdx--) {
                        touchHistory[hIdx] = touchHistory[hIdx - intTable[1]];
                    }
                    touchHistory[intTable[2]] = GameCanvas.pointerY;

                    // Drag movement - no rubber-banding, just clamped scrolling
                    targetX -= deltaY;

                    if (targetX < 0) {
                        targetX = intTable[2];
                    }
                    if (targetX > maxScrollX) {
                        targetX = maxScrollX;
                    }

                    // Rubber-banding for visual feedback
                    int visualDelta = deltaY;
                    if (scrollX < 0 || scrollX > maxScrollX) {
                        visualDelta = deltaY / intTable[6];
                    }
                    scrollX -= visualDelta;
                }
            }

            int animating = intTable[2];
            int menuMove = 0;

            if (GameCanvas.pointerHeld && pressed) {
                menuMove = GameCanvas.pointerY - touchHistory[intTable[2]];
                GameCanvas.pointerHeld = intTable[2] != 0;

                if (TrigTables.absInt(menuMove) < intTable[7] && TrigTables.absInt(GameCanvas.pointerY - anchorTouch) < intTable[7] && !locked) {
                    // Quick tap - select the item under the finger
                    flingVelocity = intTable[2];
                    targetX = scrollX;
                    anchorTouch = intTable[5];

                    if (columns > intTable[1]) {
                        // Grid mode
                        int gridRow = (targetX + GameCanvas.pointerY - tbY) / pageSize;
                        int gridCol = (targetY + GameCanvas.pointerX - tbX) / pageSize;
                        targetPage = gridRow * columns + gridCol;
                    } else {
                        // Single-column: row index
                        targetPage = (targetX + GameCanvas.pointerY - tbY) / pageSize;
                    }

                    holdTicks = intTable[2];
                    animating = intTable[1];
                } else if (targetPage != intTable[3] && holdTicks > intTable[4]) {
                    // Long hold already picked an item - report it
                    holdTicks = intTable[2];
                    animating = intTable[1];
                } else if (targetPage == intTable[3] && !locked) {
                    // No item selected (background tap) - start fling scroll
                    if (scrollX < 0) {
                        targetX = intTable[2];
                    } else if (scrollX > maxScrollX) {
                        targetX = maxScrollX;
                    } else {
                        int deltaX = GameCanvas.pointerY - touchHistory[intTable[2]];
                        deltaX += touchHistory[intTable[2]] - touchHistory[intTable[1]];
                        deltaX += touchHistory[intTable[1]] - touchHistory[intTable[6]];
                        int clampedDelta;
                        if (deltaX > intTable[8]) {
                            clampedDelta = intTable[8];
                        } else if (deltaX >= intTable[9]) {
                            clampedDelta = deltaX;
                        } else {
                            clampedDelta = intTable[9];
                        }
                        flingVelocity = -clampedDelta * intTable[10];
                    }
                }
                pressed = intTable[2] != 0;
                holdTicks = intTable[2];
                GameCanvas.pointerHeld = intTable[2] != 0;
            }
            ScrollResult scrollResult;
            scrollResult = new ScrollResult();
            scrollResult.page = targetPage;
            scrollResult.animating = (animating & 1) != 0;
            scrollResult.dragging = pressed;
            return scrollResult;
        } else {
            // Follows pointer X, drives scrollY
            int tbX = viewLeft, tbY = viewTop;
            int tbW = viewWidth, tbH = viewHeight;

        if (GameCanvas.pointerDown) {
            if (!pressed && GameCanvas.isTouchedRect(tbX, tbY, tbW, tbH)) {
                // Initial touch - fill history with touch position
                for (int hIdx = intTable[2]; hIdx < touchHistory.length; hIdx++) {
                    touchHistory[hIdx] = GameCanvas.pointerX;
                }
                anchorTouch = GameCanvas.pointerX;
                pressed = intTable[1] != 0;
                targetPage = intTable[3];
                locked = (flingVelocity != 0) ? ((intTable[1] & 1) != 0) : ((intTable[2] & 1) != 0);
                flingVelocity = intTable[2];
            } else if (pressed) {
                holdTicks += intTable[1];

                // Long hold selection - pick item under finger
                if (holdTicks > intTable[4] && anchorTouch == GameCanvas.pointerX && !locked) {
                    anchorTouch = intTable[5];
                    targetPage = (targetY + GameCanvas.pointerX - tbX) / pageSize;
                }

                int deltaX = GameCanvas.pointerX - touchHistory[intTable[2]];
                if (deltaX != 0 && targetPage != intTable[3]) {
                    targetPage = intTable[3];
                }

                // Shift touch history
                for (int hIdx = touchHistory.length - intTable[1]; hIdx > 0; hIdx--) {
                    touchHistory[hIdx] = touchHistory[hIdx - intTable[1]];
                }
                touchHistory[intTable[2]] = GameCanvas.pointerX;

                // Drag movement - no rubber-banding, just clamped scrolling
                targetY -= deltaX;

                if (targetY < 0) {
                    targetY = intTable[2];
                }
                if (targetY > maxScrollY) {
                    targetY = maxScrollY;
                }

                // Rubber-banding for visual feedback
                int visualDelta = deltaX;
                if (scrollY < 0 || scrollY > maxScrollY) {
                    visualDelta = deltaX / intTable[6];
                }
                scrollY -= visualDelta;
            }
        }

        int animating = intTable[2];
        int menuMove = 0;

        if (GameCanvas.pointerHeld && pressed) {
            menuMove = GameCanvas.pointerX - touchHistory[intTable[2]];
            GameCanvas.pointerHeld = intTable[2] != 0;

            if (TrigTables.absInt(menuMove) < intTable[7] && TrigTables.absInt(GameCanvas.pointerX - anchorTouch) < intTable[7] && !locked) {
                // Quick tap - select the item under the finger
                flingVelocity = intTable[2];
                targetY = scrollY;
                anchorTouch = intTable[5];
                targetPage = (targetY + GameCanvas.pointerX - tbX) / pageSize;
                holdTicks = intTable[2];
                animating = intTable[1];
            } else if (targetPage != intTable[3] && holdTicks > intTable[4]) {
                // Long hold already picked an item - report it
                holdTicks = intTable[2];
                animating = intTable[1];
            } else if (targetPage == intTable[3] && !locked) {
                // No item selected (background tap) - start fling scroll
                if (scrollY < 0) {
                    targetY = intTable[2];
                } else if (scrollY > maxScrollY) {
                    targetY = maxScrollY;
                } else {
                    int deltaY = GameCanvas.pointerX - touchHistory[intTable[2]];
                    deltaY += touchHistory[intTable[2]] - touchHistory[intTable[1]];
                    deltaY += touchHistory[intTable[1]] - touchHistory[intTable[6]];
                    int clampedDelta;
                    if (deltaY > intTable[8]) {
                        clampedDelta = intTable[8];
                    } else if (deltaY >= intTable[9]) {
                        clampedDelta = deltaY;
                    } else {
                        clampedDelta = intTable[9];
                    }
                    flingVelocity = -clampedDelta * intTable[10];
                }
            }
            pressed = intTable[2] != 0;
            holdTicks = intTable[2];
            GameCanvas.pointerHeld = intTable[2] != 0;
        }
        ScrollResult scrollResult;
        scrollResult = new ScrollResult();
        scrollResult.page = targetPage;
        scrollResult.animating = (animating & 1) != 0;
        scrollResult.dragging = pressed;
        return scrollResult;
        }
    }

    private static String decodeString(byte[] d) {
        if (sentinel != sentinel) return "";
        int len = d.length - 2;
        byte[] p = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; ++i) {
            p[i] = (byte)(((d[i] & 0xFF ^ i * 13 & 0xFF ^ k[i * 7 + 3 & 0xF] & 0xFF) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < len; ++i) cs = cs * 31 + (p[i] & 0xFF) & 0xFFFF;
        if (cs != ((d[len] & 0xFF) << 8 | d[len + 1] & 0xFF)) return "";
        try { return new String(p, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStringTable() {
        if (sentinel != sentinel) return;
        stringTable = decodeString(new byte[]{});
    }

    private static int intTable[];
    private static int sentinel = 0;
    private static String stringTable;
    public static PagedScroller shared;

    static {
        initStringTable();
        initIntTable();
    }

    private static void initIntTable() {
        if (sentinel != sentinel) return;
        String s = stringTable;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
        }
    }
}
