/*
 * Keeps a scroll offset along one axis at a time, Y (the primary fields) when vertical and X (the
 * secondary fields) otherwise, each as a target and a drawn position that eases toward it.
 * configure sets the view geometry and the largest offset. stepTouch reads the GameCanvas pointer
 * statics to drag, pick the cell under a tap or a long hold, or start a fling on release, and
 * returns the result as a ScrollStep. animate moves the fling and the easing, and applyTo and
 * applyRegion clip the graphics and shift it by the drawn offsets. All tuning numbers come from a
 * decoded static int table.
 */
package game20;

public final class Scroller
{
    /**
     * Chooses which axis touch input drives; applyTo still translates by both offsets.
     */
    private boolean vertical;
    private int maxSecondary;
    /**
     * Horizontal offset that drag and fling aim for; it is bounded after each change, unlike
     * secondaryPos, which may overshoot while dragging.
     */
    private int secondaryTarget;
    public int secondaryPos;
    /**
     * Fixed-point easing speed; animate masks it after each step.
     */
    private int secondaryVelocity;
    private int secondaryAccel;
    private int maxPrimary;
    private int primaryTarget;
    public int primaryPos;
    private int primaryVelocity;
    private int primaryAccel;
    public int viewWidth;

    public int viewHeight;
    /**
     * True from a press that started inside the view until its release is handled; fling and
     * easing are skipped while it is set.
     */
    private boolean pressed;
    /**
     * Set at press time from whether a fling was still running; while set, the tap pick, hold pick
     * and release fling are all skipped.
     */
    private boolean locked;
    /**
     * Picked cell index; constantTable[3] marks no pick, set at press and restored whenever the
     * pointer moves.
     */
    private int pageIndex;
    /**
     * Fling speed scaled up by constantTable[10]; animate divides it back down to move the target
     * each frame.
     */
    private int flingVelocity;
    /**
     * Frames the current press has lasted; a pick by holding needs more than constantTable[4].
     */
    private int holdFrames;
    /**
     * More than constantTable[1] makes vertical picks use row * columns + col.
     */
    private int columns;

    public int cellSize;
    /**
     * Recent pointer samples on the active axis, newest at index 0, shifted once per held frame.
     */
    private int[] touchHistory;
    /**
     * Pointer coordinate at press; a hold pick needs the pointer still there, and after any pick
     * it is replaced by a table value.
     */
    private int touchStart;

    public int originX;
    public int originY;

    public static Scroller shared;

    public Scroller()
    {
        // The history length and the default axis come from the decoded table, which the static
        // block has already filled.
        touchHistory = new int[constantTable[0]];
        vertical = constantTable[1] != 0;
    }

    /**
     * Sets every offset, target, speed, limit and view size to the table's reset value; origin,
     * cellSize, columns and touch state are left as they are.
     */
    public void reset()
    {
        secondaryTarget = constantTable[2];
        primaryTarget = constantTable[2];
        secondaryPos = constantTable[2];
        primaryPos = constantTable[2];
        secondaryAccel = constantTable[2];
        primaryAccel = constantTable[2];
        secondaryVelocity = constantTable[2];
        primaryVelocity = constantTable[2];
        maxSecondary = constantTable[2];
        maxPrimary = constantTable[2];
        viewWidth = constantTable[2];
        viewHeight = constantTable[2];
    }

    /**
     * Moves a fling, then eases the drawn offsets; both steps are skipped while a press is held.
     */
    public void animate()
    {
        if (flingVelocity != 0 && !pressed)
        {
            if (vertical)
            {
                // The target advances by the speed divided by the same constant that release
                // multiplied it by, truncating toward zero. The drawn offset jumps with it only
                // while in range; past an end, the target is bounded and easing brings the offset
                // back.
                primaryTarget += flingVelocity / constantTable[10];

                if (primaryTarget < 0)
                {
                    primaryTarget = constantTable[2];
                }
                else if (primaryTarget > maxPrimary)
                {
                    primaryTarget = maxPrimary;
                }
                else
                {
                    primaryPos = primaryTarget;
                }
            }
            else
            {
                secondaryTarget += flingVelocity / constantTable[10];

                if (secondaryTarget < 0)
                {
                    secondaryTarget = constantTable[2];
                }
                else if (secondaryTarget > maxSecondary)
                {
                    secondaryTarget = maxSecondary;
                }
                else
                {
                    secondaryPos = secondaryTarget;
                }
            }

            // Scales the speed by constantTable[11] / constantTable[8], multiplying first so small
            // speeds keep precision, then replaces it once it lies strictly between
            // constantTable[12] and constantTable[10].
            flingVelocity = (flingVelocity * constantTable[11]) / constantTable[8];

            if (flingVelocity < constantTable[10]
                    && flingVelocity > constantTable[12])
            {
                flingVelocity = constantTable[2];
            }
        }

        // ease the drawn position towards the target in fixed point
        if (secondaryPos != secondaryTarget && !pressed)
        {
            // Acceleration is the remaining distance shifted left by constantTable[6]. The offset
            // moves by the speed shifted right by constantTable[13], an arithmetic shift, so
            // negative speeds round toward minus infinity. The speed is then masked with
            // constantTable[14] before the next frame.
            secondaryAccel = (secondaryTarget - secondaryPos) << constantTable[6];
            secondaryVelocity += secondaryAccel;
            secondaryPos += (secondaryVelocity >> constantTable[13]);
            secondaryVelocity &= constantTable[14];
        }

        if (primaryPos != primaryTarget && !pressed)
        {
            // Same easing for the Y offset; both axes ease each frame even though touch drives
            // only one.
            primaryAccel = (primaryTarget - primaryPos) << constantTable[6];
            primaryVelocity += primaryAccel;
            primaryPos += (primaryVelocity >> constantTable[13]);
            primaryVelocity &= constantTable[14];
        }
    }

    /**
     * The parameter is used on whichever axis is active. The target is set so that coordinate sits
     * (view size minus cellSize) / constantTable[6] in from the view start, then bounded, and
     * animate moves the drawn offset there.
     */
    public void dragTo(int primary)
    {
        if (vertical)
        {
            primaryTarget = primary - (viewHeight - cellSize) / constantTable[6];

            if (primaryTarget < 0)
            {
                primaryTarget = constantTable[2];
            }

            if (primaryTarget > maxPrimary)
            {
                primaryTarget = maxPrimary;
            }
        }
        else
        {
            secondaryTarget = primary - (viewWidth - cellSize) / constantTable[6];

            if (secondaryTarget < 0)
            {
                secondaryTarget = constantTable[2];
            }

            if (secondaryTarget > maxSecondary)
            {
                secondaryTarget = maxSecondary;
            }
        }
    }

    /**
     * Runs one frame of touch handling on the active axis and reports the pick state. A press
     * starts only inside the view rectangle, and while it is held the content follows the pointer.
     * On release the code picks, confirms a hold pick, snaps back from overscroll, or starts a
     * fling.
     */
    public ScrollStep stepTouch()
    {
        // The view rectangle is read into locals once; the pick maths subtracts its origin from
        // the pointer.
        int pressedStart = originX;
        int pressedTrailing = originY;
        int pressedWidth = viewWidth;
        int pressedHeight = viewHeight;

        if (vertical)
        {
            if (GameCanvas.pointerDown)
            {
                if (!pressed && GameCanvas.pointerInsideDown(pressedStart,
                        pressedTrailing, pressedWidth, pressedHeight))
                {
                    // Filling the whole history with the press point makes the first delta and any
                    // early release fling start from zero movement.
                    for (int ti = constantTable[2]; ti < touchHistory.length; ti++)
                    {
                        touchHistory[ti] = GameCanvas.lastPointerY;
                    }

                    touchStart = GameCanvas.lastPointerY;
                    pressed = constantTable[1] != 0;
                    pageIndex = constantTable[3];
                    // locked records whether a fling was running; the fling speed is then reset so
                    // the drag takes over.
                    locked = flingVelocity != 0
                            ? (constantTable[1] & 1) != 0
                            : (constantTable[2] & 1) != 0;
                    flingVelocity = constantTable[2];
                }
                else if (pressed)
                {
                    holdFrames += constantTable[1];

                    // A hold pick needs more than constantTable[4] frames with the pointer still
                    // exactly at the press coordinate.
                    if (holdFrames > constantTable[4]
                            && touchStart == GameCanvas.lastPointerY && !locked)
                    {
                        touchStart = constantTable[5];
                        if (columns > constantTable[1])
                        {
                            // Row and column are (scroll offset + pointer - view origin) /
                            // cellSize. With primaryTarget 100, pointer Y 250, originY 50 and
                            // cellSize 40, the row is 300 / 40 = 7. With secondaryTarget 0,
                            // pointer X 90 and originX 10, the column is 80 / 40 = 2, so 3 columns
                            // give index 23.
                            int row = (primaryTarget + GameCanvas.lastPointerY - pressedTrailing)
                                    / cellSize;
                            int col = (secondaryTarget + GameCanvas.lastPointerX - pressedStart)
                                    / cellSize;

                            pageIndex = row * columns + col;
                        }
                        else
                        {
                            pageIndex = (primaryTarget
                                    + GameCanvas.lastPointerY
                                    - pressedTrailing) / cellSize;
                        }
                    }

                    // The delta is measured against the previous frame's sample, so it must be
                    // taken before the history shifts.
                    int primaryDelta = GameCanvas.lastPointerY
                            - touchHistory[constantTable[2]];

                    // Any movement after a hold pick cancels it.
                    if (primaryDelta != 0 && pageIndex != constantTable[3])
                    {
                        pageIndex = constantTable[3];
                    }

                    // Copies from the end down, so each sample moves constantTable[1] slots older
                    // before its own slot is overwritten.
                    for (int i = touchHistory.length - constantTable[1]; i > 0; i--)
                    {
                        touchHistory[i] = touchHistory[i - constantTable[1]];
                    }

                    touchHistory[constantTable[2]] = GameCanvas.lastPointerY;
                    // Pointer movement lowers the target by the same amount, so content moves with
                    // the finger; the target is bounded, but the drawn offset below is not.
                    primaryTarget -= primaryDelta;

                    if (primaryTarget < 0)
                    {
                        primaryTarget = constantTable[2];
                    }

                    if (primaryTarget > maxPrimary)
                    {
                        primaryTarget = maxPrimary;
                    }

                    // drag with resistance past the ends
                    if (primaryPos < 0 || primaryPos > maxPrimary)
                    {
                        primaryDelta /= constantTable[6];
                    }

                    // The drawn offset is not bounded here; after release, animate eases it back
                    // toward the bounded target.
                    primaryPos -= primaryDelta;
                }
            }

            // Becomes constantTable[1] when a pick is confirmed on release; only its lowest bit
            // reaches the ScrollStep.
            int settled = constantTable[2];

            // Release is seen as pointerActive still set while a press is held; the flag is
            // cleared so the release is handled once.
            if (GameCanvas.pointerActive && pressed)
            {
                int primaryDelta2 = GameCanvas.lastPointerY
                        - touchHistory[constantTable[2]];

                GameCanvas.pointerActive = constantTable[2] != 0;

                // A tap is a pointer that barely moved since the last sample and since the press.
                // The list stays where it is drawn, and the cell under the pointer is picked at
                // once without waiting for a hold.
                if (GameMath.abs(primaryDelta2) < constantTable[7]
                        && GameMath.abs(GameCanvas.lastPointerY - touchStart) < constantTable[7]
                        && !locked)
                {
                    flingVelocity = constantTable[2];
                    primaryTarget = primaryPos;
                    touchStart = constantTable[5];
                    if (columns > constantTable[1])
                    {
                        int row = (primaryTarget + GameCanvas.lastPointerY - pressedTrailing)
                                / cellSize;
                        int col = (secondaryTarget + GameCanvas.lastPointerX - pressedStart)
                                / cellSize;

                        pageIndex = row * columns + col;
                    }
                    else
                    {
                        pageIndex = (primaryTarget + GameCanvas.lastPointerY - pressedTrailing)
                                / cellSize;
                    }

                    holdFrames = constantTable[2];
                    settled = constantTable[1];
                }
                else if (pageIndex != constantTable[3]
                        && holdFrames > constantTable[4])
                {
                    holdFrames = constantTable[2];
                    settled = constantTable[1];
                }
                else if (pageIndex == constantTable[3] && !locked)
                {
                    // Released past an end, the target moves to that end and animate eases the
                    // offset back.
                    if (primaryPos < 0)
                    {
                        primaryTarget = constantTable[2];
                    }
                    else if (primaryPos > maxPrimary)
                    {
                        primaryTarget = maxPrimary;
                    }
                    else
                    {
                        int flingDirection;
                        // The three differences telescope to the pointer minus
                        // touchHistory[constantTable[6]], the movement over the last few samples.
                        // The result is bounded to constantTable[9]..constantTable[8], then
                        // negated, because drags move the target against the pointer.
                        int totalDelta = (GameCanvas.lastPointerY
                                - touchHistory[constantTable[2]])
                                + (touchHistory[constantTable[2]] - touchHistory[constantTable[1]])
                                + (touchHistory[constantTable[1]] - touchHistory[constantTable[6]]);

                        if (totalDelta > constantTable[8])
                        {
                            flingDirection = constantTable[8];
                        }
                        else if (totalDelta < constantTable[9])
                        {
                            flingDirection = constantTable[9];
                        }
                        else
                        {
                            flingDirection = totalDelta;
                        }

                        // Multiplying by constantTable[10] here and dividing by it in animate
                        // keeps the fling in scaled units while animate rescales it each frame.
                        flingVelocity = -flingDirection * constantTable[10];
                    }
                }

                // The press ends whichever branch ran, so the next press starts afresh.
                pressed = constantTable[2] != 0;
                holdFrames = constantTable[2];
                GameCanvas.pointerActive = constantTable[2] != 0;
            }

            // A new ScrollStep is made on each call, and its table defaults are overwritten with
            // the current state.
            ScrollStep step = new ScrollStep();

            step.targetIndex = pageIndex;
            step.settled = (settled & 1) != 0;
            step.pressed = pressed;
            return step;
        }

        // Horizontal handling mirrors the vertical branch on X with the secondary fields, but
        // picks use only the column and ignore columns.
        if (GameCanvas.pointerDown)
        {
            if (!pressed && GameCanvas.pointerInsideDown(pressedStart,
                    pressedTrailing, pressedWidth, pressedHeight))
            {
                for (int ti = constantTable[2]; ti < touchHistory.length; ti++)
                {
                    touchHistory[ti] = GameCanvas.lastPointerX;
                }

                touchStart = GameCanvas.lastPointerX;
                pressed = constantTable[1] != 0;
                pageIndex = constantTable[3];
                locked = flingVelocity != 0
                        ? (constantTable[1] & 1) != 0
                        : (constantTable[2] & 1) != 0;
                flingVelocity = constantTable[2];
            }
            else if (pressed)
            {
                holdFrames += constantTable[1];

                if (holdFrames > constantTable[4]
                        && touchStart == GameCanvas.lastPointerX && !locked)
                {
                    touchStart = constantTable[5];
                    // With secondaryTarget 120, pointer X 70, originX 10 and cellSize 40, the
                    // index is 180 / 40 = 4.
                    pageIndex = (secondaryTarget + GameCanvas.lastPointerX - pressedStart)
                            / cellSize;
                }

                int secondaryDelta = GameCanvas.lastPointerX
                        - touchHistory[constantTable[2]];

                if (secondaryDelta != 0 && pageIndex != constantTable[3])
                {
                    pageIndex = constantTable[3];
                }

                for (int i = touchHistory.length - constantTable[1]; i > 0; i--)
                {
                    touchHistory[i] = touchHistory[i - constantTable[1]];
                }

                touchHistory[constantTable[2]] = GameCanvas.lastPointerX;
                secondaryTarget -= secondaryDelta;

                if (secondaryTarget < 0)
                {
                    secondaryTarget = constantTable[2];
                }

                if (secondaryTarget > maxSecondary)
                {
                    secondaryTarget = maxSecondary;
                }

                if (secondaryPos < 0 || secondaryPos > maxSecondary)
                {
                    secondaryDelta /= constantTable[6];
                }

                secondaryPos -= secondaryDelta;
            }
        }

        int settled = constantTable[2];

        if (GameCanvas.pointerActive && pressed)
        {
            int secondaryDelta2 = GameCanvas.lastPointerX
                    - touchHistory[constantTable[2]];

            GameCanvas.pointerActive = constantTable[2] != 0;

            if (GameMath.abs(secondaryDelta2) < constantTable[7]
                    && GameMath.abs(GameCanvas.lastPointerX - touchStart) < constantTable[7]
                    && !locked)
            {
                flingVelocity = constantTable[2];
                // Setting the target to the drawn offset keeps easing from moving the list after a
                // tap.
                secondaryTarget = secondaryPos;
                touchStart = constantTable[5];
                pageIndex = (secondaryTarget + GameCanvas.lastPointerX - pressedStart)
                        / cellSize;
                holdFrames = constantTable[2];
                settled = constantTable[1];
            }
            else if (pageIndex != constantTable[3]
                    && holdFrames > constantTable[4])
            {
                holdFrames = constantTable[2];
                settled = constantTable[1];
            }
            else if (pageIndex == constantTable[3] && !locked)
            {
                if (secondaryPos < 0)
                {
                    secondaryTarget = constantTable[2];
                }
                else if (secondaryPos > maxSecondary)
                {
                    secondaryTarget = maxSecondary;
                }
                else
                {
                    int flingDirection2;
                    // The same telescoped sum as the vertical fling, on X.
                    int totalDelta2 = (GameCanvas.lastPointerX
                            - touchHistory[constantTable[2]])
                            + (touchHistory[constantTable[2]] - touchHistory[constantTable[1]])
                            + (touchHistory[constantTable[1]] - touchHistory[constantTable[6]]);

                    if (totalDelta2 > constantTable[8])
                    {
                        flingDirection2 = constantTable[8];
                    }
                    else if (totalDelta2 < constantTable[9])
                    {
                        flingDirection2 = constantTable[9];
                    }
                    else
                    {
                        flingDirection2 = totalDelta2;
                    }

                    flingVelocity = -flingDirection2 * constantTable[10];
                }
            }

            pressed = constantTable[2] != 0;
            holdFrames = constantTable[2];
            GameCanvas.pointerActive = constantTable[2] != 0;
        }

        ScrollStep step = new ScrollStep();

        step.targetIndex = pageIndex;
        step.settled = (settled & 1) != 0;
        step.pressed = pressed;
        return step;
    }

    /**
     * Clips to the view with its height reduced by constantTable[1]. It then undoes the offset the
     * graphics reports before shifting by the scroll offsets, so repeated calls do not add up
     * translations.
     */
    public void applyTo(ScaledGraphics graphics)
    {
        graphics.setClip(originX, originY, viewWidth, viewHeight - constantTable[1]);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-secondaryPos, -primaryPos);
    }

    /**
     * Same as applyTo, but clips to the given rectangle instead of the view.
     */
    public void applyRegion(ScaledGraphics graphics, int x, int y, int width,
            int height)
    {
        graphics.setClip(x, y, width, height - constantTable[1]);
        graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
        graphics.translate(-secondaryPos, -primaryPos);
    }

    /**
     * Stores the view geometry and recomputes the limit for the chosen axis only; the other axis
     * keeps its previous limit. For example, 10 cells of 40 in a 300-high vertical view give
     * maxPrimary 100, while 5 cells give -100, which is replaced by the table's reset value.
     */
    public void configure(int count, int size, int originX, int originY,
            int viewWidth, int viewHeight, boolean vertical, int columns)
    {
        this.originX = originX;
        this.originY = originY;
        this.cellSize = size;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.vertical = vertical;
        this.columns = columns;

        if (vertical)
        {
            maxPrimary = count * size - viewHeight;
        }
        else
        {
            maxSecondary = count * size - viewWidth;
        }

        if (maxPrimary < 0)
        {
            maxPrimary = constantTable[2];
        }

        if (maxSecondary < 0)
        {
            maxSecondary = constantTable[2];
        }
    }

    private static int[] constantTable;
    private static String encodedStrings;
    private static int opaqueFlag;
    static
    {
        // Strings are decoded before initConstants reads them.
        initEncodedStrings();
        initConstants();
    }

    private static void initEncodedStrings()
    {
        if (opaqueFlag != opaqueFlag)
        {
            opaqueFlag ^= 1;
        }
        encodedStrings = decodeString(new byte[]
        {  });
    }

    // unpacks four chars per int from the decoded string
    private static void initConstants()
    {
        if (opaqueFlag != opaqueFlag)
        {
            opaqueFlag ^= 1;
        }
        String serializedInts = encodedStrings;
        // Trailing chars short of a full group of four are ignored.
        int constantCount = serializedInts.length() / 4;
        constantTable = new int[constantCount];
        for (int ci = 0; ci < constantCount; ci++)
        {
            int base = ci * 4;
            constantTable[ci] = (serializedInts.charAt(base) << 24)
                    | (serializedInts.charAt(base + 1) << 16)
                    | (serializedInts.charAt(base + 2) << 8)
                    | serializedInts.charAt(base + 3);
        }
    }

    // the last two bytes hold a checksum of the decoded data
    private static String decodeString(byte[] encoded)
    {
        if (opaqueFlag != opaqueFlag)
        {
            opaqueFlag ^= 1;
        }

        int len = encoded.length - 2;
        byte[] data = new byte[len];

        byte[] key = new byte[]
        {  };
        // Each byte is XORed with key[(7i+3) mod 16] and with 13i mod 256, then has key[i mod 16]
        // subtracted mod 256.
        for (int ki = 0; ki < len; ki++)
        {
            int kc = (key[(ki * 7 + 3) & 15] & 0xFF) ^ ((ki * 13) & 0xFF)
                    ^ (encoded[ki] & 0xFF);
            data[ki] = (byte)(((kc - (key[ki & 15] & 0xFF)) & 0xFF));
        }

        int checksum = 0;
        // A rolling hash, times 31 mod 65536, over the decoded bytes must equal the last two input
        // bytes read big-endian, or an empty string is returned. A failed UTF-8 conversion also
        // yields an empty string.
        for (int ci = 0; ci < len; ci++)
        {
            checksum = (checksum * 31 + (data[ci] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF)))
        {
            return "";
        }

        try
        {
            return new String(data, 0, len, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

}
