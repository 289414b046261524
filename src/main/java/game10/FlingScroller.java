/*
 * Turns pointer input into a scroll offset for a list or grid that pans along one axis, with drag,
 * fling, tap and long-press selection. configure sets the view rectangle, item size and scroll
 * limits. Each frame, resolveTouch reads the shared pointer state in GameState, moves the offsets
 * and returns a ScrollResult; advance then applies any fling and eases the drawn offset toward the
 * target. applyToViewport or applyToRegion finally clips and translates a ScaledGraphics by that
 * offset. Two offsets are kept per axis: target is where the content should settle, current is
 * what is drawn.
 */
package game10;

public final class FlingScroller {

    /**
     * A single instance slot that any class can reach; this class never assigns it.
     */
    public static FlingScroller shared;

    
    /**
     * Left edge of the visible rectangle. Together with viewY, viewWidth and viewHeight it is set
     * by configure, tested by resolveTouch to decide whether a press starts a drag, subtracted
     * when mapping the pointer to an item, and used by applyToViewport as the clip rectangle.
     */
    public int viewX;

    
    public int viewY;

    
    public int viewWidth;

    
    public int viewHeight;

    
    /**
     * Length of one item along the scroll axis, also the cell size in grid mode; it sets the
     * scroll limit and turns a content position into an item index by integer division.
     */
    public int itemSize;

    
    /**
     * Offset that is actually drawn. It follows the finger directly during a drag and eases toward
     * targetX in advance otherwise, so it can briefly lie outside 0..maxX.
     */
    public int currentX;

    
    public int currentY;

    
    /**
     * Chooses the scrolling axis; advance, moveTo and resolveTouch each act on that axis's
     * offsets.
     */
    private boolean vertical;

    
    /**
     * Offset the view settles on; drags, flings and moveTo clamp it to the scroll range.
     */
    private int targetX;
    private int targetY;
    /**
     * Easing velocities: advance adds the scaled distance to the target, moves current by the
     * velocity shifted right by constants[13], then masks the velocity with constants[14].
     */
    private int velocityX;
    private int velocityY;
    private int accelX;
    private int accelY;
    /**
     * Scroll limits, equal to content length minus view length; configure never leaves them
     * negative.
     */
    private int maxX;
    private int maxY;
    /**
     * Fling speed scaled by constants[10]. Each advance call moves the target by flingVelocity /
     * constants[10] and then shrinks the speed.
     */
    private int flingVelocity;
    private boolean dragging;
    /**
     * Grid column count; above constants[1], vertical selection computes a row and a column
     * instead of a single row.
     */
    private int columns;
    /**
     * Item picked by a tap or long press, or constants[3] when nothing is picked; returned as
     * ScrollResult.index.
     */
    private int selectedIndex;
    /**
     * Recent pointer positions along the scroll axis, newest at index constants[2]. Its length,
     * constants[0], must exceed the indices constants[1] and constants[6] that the fling sum
     * reads.
     */
    private int[] touchHistory;
    /**
     * Pointer position at press time. After a long press selects, it is set to constants[5] so the
     * equality test with the pointer stops matching and the selection is not recomputed on every
     * held frame.
     */
    private int touchDownPos;
    /**
     * Set when the press interrupted a running fling; such a touch neither selects an item nor
     * starts a new fling on release.
     */
    private boolean wasFling;
    /**
     * Number of resolveTouch calls during the current drag, compared with constants[4] to detect a
     * long press.
     */
    private int holdFrames;

    
    /**
     * Integer table built once from decodedString; every numeric tuning value and flag in this
     * class is read from it.
     */
    private static int[] constants;

    
    private static String decodedString;
    private static int opaqueInt;
    static {
        // initStrings must run first, because initConstants reads decodedString.
        initStrings();
        initConstants();
    }

    
    /**
     * Sizes the touch history from constants[0] and sets the initial axis from constants[1]. Other
     * fields keep their Java defaults until configure or reset runs.
     */
    public FlingScroller() {
        touchHistory = new int[constants[0]];
        vertical = constants[1] != 0;
    }

    
    /**
     * Sets offsets, velocities, limits and view size to the same value, constants[2]. The fling
     * speed, the drag state, viewX, viewY, itemSize and columns are left unchanged.
     */
    public final void reset() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        targetX = constants[2];
        targetY = constants[2];

        currentX = constants[2];
        currentY = constants[2];

        accelX = constants[2];
        accelY = constants[2];

        velocityX = constants[2];
        velocityY = constants[2];

        maxX = constants[2];
        maxY = constants[2];

        viewWidth = constants[2];
        viewHeight = constants[2];
    }

    
    /**
     * Meant to run once per frame after input. While no drag is active it moves the target by the
     * fling and decays it, then eases current toward target on both axes.
     */
    public final void advance() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        /* apply and decay the fling velocity */
        if (flingVelocity != 0 && !dragging) {
            // If the moved target stays in range, current jumps straight to it. If it overshoots,
            // only the target is clamped, and the easing below carries current to the edge.
            if (vertical) {
                /* vertical mode: apply fling offset */
                targetY += flingVelocity / constants[10];
                /* don't pass the maxY value */
                if (targetY < 0) {
                    targetY = constants[2];
                } else if (targetY > maxY) {
                    targetY = maxY;
                } else {
                    currentY = targetY;
                }
            } else {
                /* apply fling offset - horizontal */
                targetX += flingVelocity / constants[10];

                /* stay inside bounds */
                if (targetX < 0) {
                    targetX = constants[2];
                } else if (targetX > maxX) {
                    targetX = maxX;
                } else {
                    currentX = targetX;
                }
            }

            /* decay */
            flingVelocity = flingVelocity * constants[11] / constants[8];

            /* don't keep sliding forever */
            if (flingVelocity < constants[10] && flingVelocity > constants[12]) {
                flingVelocity = constants[2];
            }
        }

        /* ease the current offset toward the target */
        if (currentX != targetX && !dragging) {
            accelX = ((targetX - currentX) << constants[6]);
            velocityX += accelX;

            currentX += velocityX >> constants[13];
            velocityX &= constants[14];
        }

        /* ease the current offset toward the target */
        if (currentY != targetY && !dragging) {
            // Same easing step for the vertical axis.
            accelY = ((targetY - currentY) << constants[6]);
            velocityY += accelY;

            currentY += velocityY >> constants[13];
            velocityY &= constants[14];
        }
    }

    
    /**
     * Stores the view geometry and mode, then derives the limit for the chosen axis as content
     * length minus view length. For example, 20 items of 30 in a 200-pixel-high view give maxY =
     * 600 - 200 = 400. The other axis's limit is not recomputed, only clamped below.
     */
    public final void configure(int itemCount, int itemSize, int viewX,
                                int viewY, int viewWidth, int viewHeight,
                                boolean vertical, int columns) {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        this.viewX = viewX;
        this.viewY = viewY;
        this.itemSize = itemSize;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;

        
        if (vertical) {
            /* vertical mode */
            maxY = (itemCount * itemSize) - viewHeight;
        } else {
            /* horizontal mode */
            maxX = (itemCount * itemSize) - viewWidth;
        }

        
        // Content shorter than the view gives a negative limit, for example 5 * 30 - 200 = -50,
        // which is replaced by constants[2].
        if (maxY < 0) {
            maxY = constants[2];
        }
        if (maxX < 0) {
            maxX = constants[2];
        }
    }

    
    /**
     * Sets only the target, so advance animates the move. The target becomes position minus (view
     * length - itemSize) / constants[6], clamped to the scroll range.
     */
    public final void moveTo(int position) {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        if (vertical) {
            /* center the item in the view */
            targetY = position - ((viewHeight - itemSize) / constants[6]);

            /* bounds */
            if (targetY < 0) {
                targetY = constants[2];
            }
            if (targetY > maxY) {
                targetY = maxY;
                return;
            }
        } else {
            /* center the item in the view */
            targetX = position - ((viewWidth - itemSize) / constants[6]);

            /* x - bounds */
            if (targetX < 0) {
                targetX = constants[2];
            }
            if (targetX > maxX) {
                targetX = maxX;
            }
        }
    }

    
    /**
     * Call before drawing the scrolled content. It clips to the view rectangle (height reduced by
     * constants[1]), translates by the negated getOriginX/getOriginY, then by the negated current
     * offset, so content drawn at content coordinates appears shifted by the scroll.
     */
    public final void applyToViewport(ScaledGraphics g) {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        /* clip the region */
        g.setClip(viewX, viewY, viewWidth, viewHeight - constants[1]);

        /* Compensate the offsets */
        g.translate(-g.getOriginX(), -g.getOriginY());

        /* move to new offset */
        g.translate(-currentX, -currentY);
    }

    
    /**
     * Same translation as applyToViewport, but clipped to a rectangle the caller gives instead of
     * the view rectangle.
     */
    public final void applyToRegion(ScaledGraphics g, int x, int y, int width, int height) {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        /* clip the given region */
        g.setClip(x, y, width, height - constants[1]);

        /* Compensate the offsets */
        g.translate(-g.getOriginX(), -g.getOriginY());

        /* move to new offset */
        g.translate(-currentX, -currentY);
    }

    
    /**
     * Called once per frame. It reads GameState's pointer flags and coordinates, updates drag,
     * selection and fling state along the configured axis, clears pointerReleased when it handles
     * a release, and returns a new ScrollResult. The two branches mirror each other, except that
     * only the vertical one supports grid columns.
     */
    public final ScrollResult resolveTouch() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        if (vertical) {
            int i;
            int vx = viewX;
            int vy = viewY;
            int vw = viewWidth;
            int vh = viewHeight;
            int delta;

            /* pointer is down */
            if (GameState.pointerDown) {
                // A press starts a drag only inside the view rectangle; later frames with the
                // pointer still down take the dragging branch instead.
                if (!dragging && GameState.isPointerIn(vx, vy, vw, vh)) {
                    /* restart history */
                    for (i = constants[2]; i < touchHistory.length; i++) {
                        // Filling every slot with the press position makes the first delta and the
                        // fling sum start from this press rather than from an earlier touch.
                        touchHistory[i] = GameState.pointerY;
                    }

                    /* init hold and set the initial selection */
                    touchDownPos = GameState.pointerY;
                    dragging = constants[1] != 0;
                    selectedIndex = constants[3];

                    /* remember whether this touch stopped a running fling */
                    if (flingVelocity != 0) {
                        // A press that catches a running fling only stops it; this flag keeps the
                        // same touch from selecting or flinging on release.
                        wasFling = (constants[1] & 0x01) != 0;
                    } else {
                        wasFling = (constants[2] & 0x01) != 0;
                    }

                    /* clean velocities */
                    flingVelocity = constants[2];
                } else if (dragging) {
                    // After more than constants[4] held frames, with the pointer still exactly at
                    // its press position and the touch not one that stopped a fling, the item
                    // under the pointer is selected.
                    holdFrames += constants[1];

                    /* long press on the item under the pointer */
                    if (holdFrames > constants[4]
                            && touchDownPos == GameState.pointerY && !wasFling) {
                        touchDownPos = constants[5];

                        /* determine touch position */
                        if (columns > constants[1]) {
                            /* grid mode - several columns */
                            int row = (targetY + GameState.pointerY - vy) / itemSize;
                            int col = (targetX + GameState.pointerX - vx) / itemSize;

                            /* compute item ID */
                            selectedIndex = row * columns + col;
                        } else {
                            /* 1D mode */
                            selectedIndex = (targetY + GameState.pointerY - vy) / itemSize;
                        }
                    }

                    /* moving cancels the selection */
                    delta = GameState.pointerY - touchHistory[constants[2]];
                    // Any movement since the previous frame drops a pending selection, so a long
                    // press turns into a plain drag once the finger moves.
                    if (delta != 0 && selectedIndex != constants[3]) {
                        selectedIndex = constants[3];
                    }

                    /* bubble history */
                    for (i = touchHistory.length - constants[1]; i > 0; i--) {
                        // Shifts every entry one slot toward the end, dropping the oldest, so
                        // index constants[2] can take the newest position.
                        touchHistory[i] = touchHistory[i
                                - constants[1]];
                    }

                    /* set newest event */
                    touchHistory[constants[2]] = GameState.pointerY;

                    /* scroll by the drag, don't pass the maxY */
                    targetY -= delta;
                    // The target follows the finger but stays in range, while current below moves
                    // with the finger and can overshoot an edge; on release, the snap-back branch
                    // returns it.
                    if (targetY < 0) {
                        targetY = constants[2];
                    }
                    if (targetY > maxY) {
                        targetY = maxY;
                    }

                    /* dampen the drag while out of bounds */
                    if (currentY < 0 || currentY > maxY) {
                        // Outside the range, the finger's movement is divided by constants[6],
                        // which gives resistance at the edges.
                        delta /= constants[6];
                    }

                    currentY -= delta;
                }
            }

            int result = constants[2];

            /*
             * Handle touch release / click
             */
            if (GameState.pointerReleased && dragging) {
                // Movement in the last frame; together with the distance from the press point, it
                // tells a tap apart from a drag.
                i = GameState.pointerY - touchHistory[constants[2]];
                GameState.pointerReleased = constants[2] != 0;

                // Tap case: both distances are under constants[7] and the touch did not stop a
                // fling. The content stops where it is drawn, and the item is chosen with targetY
                // already set to currentY.
                if (FixedMath.absolute(i) < constants[7]
                        && FixedMath.absolute(GameState.pointerY
                                            - touchDownPos) < constants[7]
                        && !wasFling) {
                    /*
                     * Stop scrolling at this point
                     */
                    flingVelocity = constants[2];
                    targetY = currentY;

                    /* select the item under the pointer */
                    touchDownPos = constants[5];

                    /* grid mode - several columns */
                    if (columns > constants[1]) {
                        // Grid example: itemSize 40, targetY 100, pointerY 170 and viewY 30 give
                        // row (100 + 140) / 40 = 6; targetX 0, pointerX 95 and viewX 15 give col
                        // 80 / 40 = 2; with 3 columns the index is 6 * 3 + 2 = 20.
                        int row = (targetY + GameState.pointerY - vy) / itemSize;
                        int col = (targetX + GameState.pointerX - vx) / itemSize;
                        selectedIndex = row * columns + col;
                    } else {
                        /* 1D (one column) */
                        selectedIndex = (targetY + GameState.pointerY - vy) / itemSize;
                    }

                    /* reset hold time */
                    holdFrames = constants[2];

                    /* clicked */
                    result = constants[1];
                } else if (selectedIndex != constants[3]
                        && holdFrames > constants[4]) {
                    /* long-held item */
                    holdFrames = constants[2];

                    /* clicked */
                    result = constants[1];
                } else if (selectedIndex == constants[3]
                        && !wasFling) {
                    /*
                     * Calculate fling velocity, but don't pass the maxY
                     */
                    if (currentY < 0) {
                        // Released past an edge: no fling starts; the target is set to the nearest
                        // limit and advance eases current back.
                        targetY = constants[2];
                    } else if (currentY > maxY) {
                        targetY = maxY;
                    } else {
                        /*
                         * Sum of the recent movement
                         */
                        i = GameState.pointerY - touchHistory[constants[2]]
                                + (touchHistory[constants[2]] - touchHistory[constants[1]])
                                + (touchHistory[constants[1]] - touchHistory[constants[6]]);

                        /* valid range */
                        if (i > constants[8]) {
                            // The three differences above telescope to pointerY -
                            // touchHistory[constants[6]], the travel over the last few frames.
                            // After clamping to constants[9]..constants[8] it is scaled by
                            // -constants[10], so the first advance moves the target by -i,
                            // continuing the drag's direction.
                            i = constants[8];
                        } else if (i < constants[9]) {
                            i = constants[9];
                        }

                        /* and finally: calculate the velocity */
                        flingVelocity = -i * constants[10];
                    }
                }

                // Every handled release ends the drag and clears the hold count, whichever branch
                // ran.
                dragging = constants[2] != 0;

                holdFrames = constants[2];

                /* touch processed */
                GameState.pointerReleased = constants[2] != 0;
            }

            // flinging reports dragging, which is already false in a frame that handled a release.
            // clicked is set only by a tap or a long-hold release.
            ScrollResult outcome = new ScrollResult();
            outcome.index = selectedIndex;
            outcome.clicked = (result & 0x01) != 0;
            outcome.flinging = dragging;
            return outcome;
        } else {
            // Horizontal mode runs the same steps on pointerX, targetX and currentX. Selection
            // here is always one-dimensional, even when columns is above constants[1].
            int i;
            int vx = viewX;
            int vy = viewY;
            int vw = viewWidth;
            int vh = viewHeight;
            int delta;

            /* pointer is down */
            if (GameState.pointerDown) {
                if (!dragging && GameState.isPointerIn(vx, vy, vw, vh)) {
                    /* restart history */
                    for (i = constants[2]; i < touchHistory.length; i++) {
                        touchHistory[i] = GameState.pointerX;
                    }

                    /* init hold and set the initial selection */
                    touchDownPos = GameState.pointerX;
                    dragging = constants[1] != 0;
                    selectedIndex = constants[3];

                    /* remember whether this touch stopped a running fling */
                    if (flingVelocity != 0) {
                        wasFling = (constants[1] & 0x01) != 0;
                    } else {
                        wasFling = (constants[2] & 0x01) != 0;
                    }

                    /* clean velocities */
                    flingVelocity = constants[2];
                } else if (dragging) {
                    holdFrames += constants[1];

                    /* long press on the item under the pointer */
                    if (holdFrames > constants[4]
                            && touchDownPos == GameState.pointerX && !wasFling) {
                        touchDownPos = constants[5];

                        // Example: targetX 90, pointerX 70, viewX 10 and itemSize 50 give (90 +
                        // 60) / 50 = 3.
                        selectedIndex = (targetX + GameState.pointerX - vx) / itemSize;
                    }

                    /* X touch difference */
                    delta = GameState.pointerX - touchHistory[constants[2]];

                    if (delta != 0 && selectedIndex != constants[3]) {
                        selectedIndex = constants[3];
                    }

                    /* bubble history */
                    for (i = touchHistory.length - constants[1]; i > 0; i--) {
                        touchHistory[i] = touchHistory[i
                                - constants[1]];
                    }

                    /* set newest event */
                    touchHistory[constants[2]] = GameState.pointerX;

                    /* offset scrolling */
                    targetX -= delta;
                    if (targetX < 0) {
                        targetX = constants[2];
                    }
                    if (targetX > maxX) {
                        targetX = maxX;
                    }

                    /* dampen the drag while out of bounds */
                    if (currentX < 0 || currentX > maxX) {
                        delta /= constants[6];
                    }

                    currentX -= delta;
                }
            }

            int result = constants[2];

            /*
             * Handle touch release / click
             */
            if (GameState.pointerReleased && dragging) {
                i = GameState.pointerX - touchHistory[constants[2]];
                GameState.pointerReleased = constants[2] != 0;

                if (FixedMath.absolute(i) < constants[7]
                        && FixedMath.absolute(GameState.pointerX
                                            - touchDownPos) < constants[7]
                        && !wasFling) {
                    /*
                     * Stop scrolling at this point
                     */
                    flingVelocity = constants[2];
                    targetX = currentX;

                    /* select the item under the pointer */
                    touchDownPos = constants[5];
                    // Same tap selection as in vertical mode, along x only.
                    selectedIndex = (targetX + GameState.pointerX - vx) / itemSize;

                    /* reset hold time */
                    holdFrames = constants[2];

                    /* clicked */
                    result = constants[1];
                } else if (selectedIndex != constants[3]
                        && holdFrames > constants[4]) {
                    /* long-held item */
                    holdFrames = constants[2];

                    /* clicked */
                    result = constants[1];
                } else if (selectedIndex == constants[3]
                        && !wasFling) {
                    /*
                     * Calculate fling velocity, but don't pass the maxX
                     */
                    if (currentX < 0) {
                        // Released past an edge: snap back instead of flinging.
                        targetX = constants[2];
                    } else if (currentX > maxX) {
                        targetX = maxX;
                    } else {
                        /*
                         * Sum of the recent movement
                         */
                        i = GameState.pointerX - touchHistory[constants[2]]
                                + (touchHistory[constants[2]] - touchHistory[constants[1]])
                                + (touchHistory[constants[1]] - touchHistory[constants[6]]);

                        /* valid range */
                        if (i > constants[8]) {
                            // Same telescoped sum, clamp and scaling as in vertical mode.
                            i = constants[8];
                        } else if (i < constants[9]) {
                            i = constants[9];
                        }

                        /* and finally: calculate the velocity */
                        flingVelocity = -i * constants[10];
                    }
                }

                dragging = constants[2] != 0;

                holdFrames = constants[2];

                /* touch processed */
                GameState.pointerReleased = constants[2] != 0;
            }

            ScrollResult outcome = new ScrollResult();
            outcome.index = selectedIndex;
            outcome.clicked = (result & 0x01) != 0;
            outcome.flinging = dragging;
            return outcome;
        }
    }

    
    /**
     * Decodes the embedded bytes once into decodedString for initConstants.
     */
    private static void initStrings() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        decodedString = decodeString(new byte[] {
        });
    }

    
    private static void initConstants() {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        String s = decodedString;
        // Each four chars form one int, with the first char in the high byte; a trailing group
        // shorter than four is ignored. For example, chars 0, 0, 1, 2 give 0x00000102 = 258.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    
    /**
     * The last two input bytes hold a big-endian checksum and the rest is the payload. Each
     * payload byte is XORed with (i * 13) & 0xFF and with a key byte picked by (i * 7 + 3) & 0xF,
     * then a key byte picked by i & 0xF is subtracted modulo 256. The input needs at least two
     * bytes.
     */
    private static String decodeString(byte[] encoded) {
        if (opaqueInt != opaqueInt) {
            int t = opaqueInt;
        }
        int len = encoded.length - 2;
        byte[] buf = new byte[len];
        byte[] k = new byte[]{};

        /*
         * Decode: XOR with position-dependent key and subtract % 256.
         */
        for (int i = 0; i < len; i++) {
            int v = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            v ^= k[(i * 7 + 3) & 0xF] & 0xFF;
            buf[i] = (byte) ((v - (k[i & 0xF] & 0xFF)) & 0xFF);
        }

        /*
         * Verify the 16-bit checksum stored in the last two bytes.
         */
        int sum = 0;
        for (int i = 0; i < len; i++) {
            // Rolling 16-bit hash: multiply by 31, add the byte, keep the low 16 bits. Payload
            // bytes 1, 2 give 1, then 31 + 2 = 33. A mismatch makes the method return the empty
            // string.
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[len] & 0xFF) << 8)
                | (encoded[len + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }

        /*
         * Build string.
         */
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
