/*
 * Scrolls a clipped row, column or grid of equal-sized cells along one axis, driven each frame by
 * the pointer fields in GameScreen. configure sets the viewport and the scroll limits. update
 * follows a drag, detects taps and long holds to pick a cell index, and on release may start a
 * fling. step then moves the fling and eases the shown offset (posX/posY) toward the clamped
 * destination (targetX/targetY) with a spring. render and renderAt clip and translate a
 * ScaledGraphics so that content drawn afterwards appears scrolled. As in ScrollResult, every
 * tuning value comes from a constants table decoded at class load.
 */
package game4;

public final class Scroller
{
    public static Scroller instance;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public int cellSize;
    public int posX;
    public int posY;
    private int targetX;
    private int targetY;
    /**
     * Fling speed, stored scaled up by constants[10] and divided back down in step. While it is
     * nonzero, a new press sets locked.
     */
    private int velocity;
    private int maxY;
    /**
     * maxX and maxY are the largest allowed targets, computed in configure. Only the axis in use
     * is recomputed there.
     */
    private int maxX;
    private boolean vertical;
    /**
     * Recent pointer coordinates on the scroll axis, newest at index constants[2], shifted along
     * once per dragging frame. The fling reads the oldest entries.
     */
    private int[] touchHistory;
    private boolean touching;
    /**
     * The cell chosen by a tap or hold. constants[3] acts as the "no selection" marker that the
     * code compares against.
     */
    private int snapIndex;
    /**
     * Frames the current press has lasted; compared with constants[4] to detect a long hold.
     */
    private int holdFrames;
    /**
     * Pointer coordinate at the press. Once a hold has selected a cell it is replaced by
     * constants[5], so the later tap test measures against that value instead.
     */
    private int lastTouch;
    /**
     * Set when a press lands during a fling. That press then only stops the fling: tap, hold and a
     * new fling are all skipped for it.
     */
    private boolean locked;
    private int columns;
    /**
     * Spring state used by step to pull the shown position toward the target.
     */
    private int springForceX;
    private int springForceY;
    private int springVelX;
    private int springVelY;
    private static String encodedText;
    private static int[] constants;
    private static int dummy;

    /**
     * The history length comes from constants[0]. Scroll limits and viewport are unset until
     * configure runs.
     */
    public Scroller()
    {
        this.touchHistory = new int[constants[0]];
        this.vertical = constants[1] != 0;
    }

    /**
     * Puts positions, targets, spring state, limits and size back to constants[2]. Velocity, touch
     * state, snapIndex, origin and cellSize are left as they are.
     */
    public void reset()
    {
        this.targetX = constants[2];
        this.targetY = constants[2];
        this.posX = constants[2];
        this.posY = constants[2];
        this.springForceX = constants[2];
        this.springForceY = constants[2];
        this.springVelX = constants[2];
        this.springVelY = constants[2];
        this.maxX = constants[2];
        this.maxY = constants[2];
        this.width = constants[2];
        this.height = constants[2];
    }

    /**
     * Moves only the target, offset by (viewport extent minus cellSize) / constants[6] and then
     * clamped to the scroll range; step eases the shown position there afterwards. Example with
     * configure(10, 40, ..., height 200, vertical): maxY = 200, so a position that works out above
     * 200 is stored as 200.
     */
    public void setScrollPosition(final int position)
    {
        if (this.vertical)
        {
            this.targetY = position - (this.height - this.cellSize) / constants[6];
            if (this.targetY < 0)
            {
                this.targetY = constants[2];
            }
            if (this.targetY > this.maxY)
            {
                this.targetY = this.maxY;
            }
        }
        else
        {
            this.targetX = position - (this.width - this.cellSize) / constants[6];
            if (this.targetX < 0)
            {
                this.targetX = constants[2];
            }
            if (this.targetX > this.maxX)
            {
                this.targetX = this.maxX;
            }
        }
    }

    /**
     * The first translate cancels the offset the graphics currently reports. The second shifts by
     * the scroll position, so content drawn at its own coordinates shows scrolled inside the clip.
     */
    public void render(final ScaledGraphics g)
    {
        g.setClip(this.originX, this.originY, this.width, this.height - constants[1]);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-this.posX, -this.posY);
    }

    /**
     * Same as render, but clips to the rectangle given instead of the configured viewport.
     */
    public void renderAt(final ScaledGraphics g, final int x, final int y, final int w, final int h)
    {
        g.setClip(x, y, w, h - constants[1]);
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.translate(-this.posX, -this.posY);
    }

    /**
     * The limit is the content length n * cellSize minus the viewport. Example: n 10, cellSize 40,
     * height 200 gives maxY 200, while n 3 gives -80, which is then replaced by constants[2] so no
     * scrolling is possible.
     */
    public void configure(final int n, final int cellSize, final int x, final int y, final int width, final int height, final boolean vertical, final int columns)
    {
        this.originX = x;
        this.originY = y;
        this.cellSize = cellSize;
        this.width = width;
        this.height = height;
        this.vertical = vertical;
        this.columns = columns;
        if (this.vertical)
        {
            this.maxY = n * cellSize - height;
        }
        else
        {
            this.maxX = n * cellSize - width;
        }
        if (this.maxY < 0)
        {
            this.maxY = constants[2];
        }
        if (this.maxX < 0)
        {
            this.maxX = constants[2];
        }
    }

    /**
     * Call once per frame after update. Both phases are skipped while touching, because a drag
     * sets the position directly.
     */
    public void step()
    {
        if (this.velocity != 0 && !this.touching)
        {
            // The target moves by the fling speed. The shown position copies it only while it is
            // in range. At a limit, the target clamps and the spring carries the position the rest
            // of the way.
            if (this.vertical)
            {
                this.targetY += this.velocity / constants[10];
                if (this.targetY < 0)
                {
                    this.targetY = constants[2];
                }
                else if (this.targetY > this.maxY)
                {
                    this.targetY = this.maxY;
                }
                else
                {
                    this.posY = this.targetY;
                }
            }
            else
            {
                this.targetX += this.velocity / constants[10];
                if (this.targetX < 0)
                {
                    this.targetX = constants[2];
                }
                else if (this.targetX > this.maxX)
                {
                    this.targetX = this.maxX;
                }
                else
                {
                    this.posX = this.targetX;
                }
            }
            // Decay by the ratio constants[11] / constants[8]. Once the speed falls strictly
            // between constants[12] and constants[10], it is dropped to constants[2] to end the
            // fling.
            this.velocity = this.velocity * constants[11] / constants[8];
            if (this.velocity < constants[10] && this.velocity > constants[12])
            {
                this.velocity = constants[2];
            }
        }
        if (this.posX != this.targetX && !this.touching)
        {
            // The force grows with the gap, shifted left by constants[6]. The velocity accumulates
            // it, and the position moves by that velocity shifted right by constants[13]. Masking
            // with constants[14] keeps only those bits of the spring velocity for the next frame.
            this.springForceX = this.targetX - this.posX << constants[6];
            this.springVelX += this.springForceX;
            this.posX += this.springVelX >> constants[13];
            this.springVelX &= constants[14];
        }
        if (this.posY != this.targetY && !this.touching)
        {
            this.springForceY = this.targetY - this.posY << constants[6];
            this.springVelY += this.springForceY;
            this.posY += this.springVelY >> constants[13];
            this.springVelY &= constants[14];
        }
    }

    /**
     * Handles one frame of pointer input and returns a fresh ScrollResult. The vertical branch
     * returns early; the horizontal branch below repeats it with pointerX, and there the snap
     * index always treats the content as a single row.
     */
    public ScrollResult update()
    {
        final int originX = this.originX;
        final int originY = this.originY;
        final int width = this.width;
        final int height = this.height;
        int delta = constants[2];
        if (this.vertical)
        {
            if (game4.GameScreen.pointerDown)
            {
                // A new press counts only inside the viewport. Filling the whole history with the
                // press coordinate makes the first drag delta and the fling sum start from the
                // press point.
                if (!this.touching && game4.GameScreen.pointerInRectD(originX, originY, width, height))
                {
                    for (int i = constants[2]; i < this.touchHistory.length; ++i)
                    {
                        this.touchHistory[i] = game4.GameScreen.pointerY;
                    }
                    this.lastTouch = game4.GameScreen.pointerY;
                    this.touching = (constants[1] != 0);
                    this.snapIndex = constants[3];
                    // A press during a fling is marked locked, and the fling is stopped at once.
                    this.locked = (this.velocity != 0) ? (constants[1] & 0x1) != 0x0 : (constants[2] & 0x1) != 0x0;
                    this.velocity = constants[2];
                }
                else if (this.touching)
                {
                    this.holdFrames += constants[1];
                    // Long hold: more than constants[4] frames with the pointer exactly at its
                    // press coordinate.
                    if (this.holdFrames > constants[4] && this.lastTouch == game4.GameScreen.pointerY && !this.locked)
                    {
                        this.lastTouch = constants[5];
                        if (this.columns > constants[1])
                        {
                            // The content coordinate is target + pointer - origin. Example:
                            // targetY 120, pointerY 150, originY 30, cellSize 40 gives row (120 +
                            // 150 - 30) / 40 = 6; with 3 columns and column 1, the index is 6 * 3
                            // + 1 = 19.
                            final int row = (this.targetY + game4.GameScreen.pointerY - originY) / this.cellSize;
                            final int column = (this.targetX + game4.GameScreen.pointerX - originX) / this.cellSize;
                            this.snapIndex = row * this.columns + column;
                        }
                        else
                        {
                            this.snapIndex = (this.targetY + game4.GameScreen.pointerY - originY) / this.cellSize;
                        }
                    }
                    // Any movement since the last frame cancels a pending hold selection.
                    if ((delta = game4.GameScreen.pointerY - this.touchHistory[constants[2]]) != 0 && this.snapIndex != constants[3])
                    {
                        this.snapIndex = constants[3];
                    }
                    for (int index = this.touchHistory.length - constants[1]; index > 0; --index)
                    {
                        this.touchHistory[index] = this.touchHistory[index - constants[1]];
                    }
                    this.touchHistory[constants[2]] = game4.GameScreen.pointerY;
                    // The target moves opposite to the pointer and stays clamped. The shown
                    // position follows the full delta, but only delta / constants[6] when it is
                    // already past a limit, which gives drag resistance in the overscroll that the
                    // spring undoes after release.
                    this.targetY -= delta;
                    if (this.targetY < 0)
                    {
                        this.targetY = constants[2];
                    }
                    if (this.targetY > this.maxY)
                    {
                        this.targetY = this.maxY;
                    }
                    if (this.posY < 0 || this.posY > this.maxY)
                    {
                        delta /= constants[6];
                    }
                    this.posY -= delta;
                }
            }
            int moved = constants[2];
            // pointerHeld is used as a one-shot release flag. It is cleared here, so each release
            // is handled once.
            if (game4.GameScreen.pointerHeld && this.touching)
            {
                final int releaseDelta = game4.GameScreen.pointerY - this.touchHistory[constants[2]];
                game4.GameScreen.pointerHeld = (constants[2] != 0);
                // Tap: movement in the last frame and since the press are both under constants[7],
                // and the press is not locked. The scroll then freezes at the shown position and
                // the cell under the pointer is reported.
                if (game4.Utils.abs(releaseDelta) < constants[7] && game4.Utils.abs(game4.GameScreen.pointerY - this.lastTouch) < constants[7] && !this.locked)
                {
                    this.velocity = constants[2];
                    this.targetY = this.posY;
                    this.lastTouch = constants[5];
                    if (this.columns > constants[1])
                    {
                        final int row = (this.targetY + game4.GameScreen.pointerY - originY) / this.cellSize;
                        final int column = (this.targetX + game4.GameScreen.pointerX - originX) / this.cellSize;
                        this.snapIndex = row * this.columns + column;
                    }
                    else
                    {
                        this.snapIndex = (this.targetY + game4.GameScreen.pointerY - originY) / this.cellSize;
                    }
                    this.holdFrames = constants[2];
                    moved = constants[1];
                }
                else if (this.snapIndex != constants[3] && this.holdFrames > constants[4])
                {
                    this.holdFrames = constants[2];
                    moved = constants[1];
                }
                else if (this.snapIndex == constants[3] && !this.locked)
                {
                    // Released in the overscroll: the target snaps to the nearest limit and step
                    // springs back to it, with no fling.
                    if (this.posY < 0)
                    {
                        this.targetY = constants[2];
                    }
                    else if (this.posY > this.maxY)
                    {
                        this.targetY = this.maxY;
                    }
                    else
                    {
                        // Movement over the last three frames decides the fling speed
                        final int recentDelta = game4.GameScreen.pointerY - this.touchHistory[constants[2]] + (this.touchHistory[constants[2]] - this.touchHistory[constants[1]]) + (this.touchHistory[constants[1]] - this.touchHistory[constants[6]]);
                        int flingStep;
                        if (recentDelta > constants[8])
                        {
                            flingStep = constants[8];
                        }
                        else if (recentDelta < constants[9])
                        {
                            flingStep = constants[9];
                        }
                        else
                        {
                            flingStep = recentDelta;
                        }
                        this.velocity = -flingStep * constants[10];
                    }
                }
                // Ends the touch whatever the outcome, so the next press starts fresh.
                this.touching = (constants[2] != 0);
                this.holdFrames = constants[2];
                game4.GameScreen.pointerHeld = (constants[2] != 0);
            }
            // dragging stays true on every frame between the press and its release.
            final ScrollResult scrollResult = new ScrollResult();
            scrollResult.index = this.snapIndex;
            scrollResult.moved = (moved & 1) != 0;
            scrollResult.dragging = this.touching;
            return scrollResult;
        }
        if (game4.GameScreen.pointerDown)
        {
            if (!this.touching && game4.GameScreen.pointerInRectD(originX, originY, width, height))
            {
                for (int j = constants[2]; j < this.touchHistory.length; ++j)
                {
                    this.touchHistory[j] = game4.GameScreen.pointerX;
                }
                this.lastTouch = game4.GameScreen.pointerX;
                this.touching = (constants[1] != 0);
                this.snapIndex = constants[3];
                this.locked = (this.velocity != 0) ? (constants[1] & 0x1) != 0x0 : (constants[2] & 0x1) != 0x0;
                this.velocity = constants[2];
            }
            else if (this.touching)
            {
                this.holdFrames += constants[1];
                // The hold test here matches the vertical one, but the index uses only the x
                // coordinate.
                if (this.holdFrames > constants[4] && this.lastTouch == game4.GameScreen.pointerX && !this.locked)
                {
                    this.lastTouch = constants[5];
                    this.snapIndex = (this.targetX + game4.GameScreen.pointerX - originX) / this.cellSize;
                }
                if ((delta = game4.GameScreen.pointerX - this.touchHistory[constants[2]]) != 0 && this.snapIndex != constants[3])
                {
                    this.snapIndex = constants[3];
                }
                for (int k = this.touchHistory.length - constants[1]; k > 0; --k)
                {
                    this.touchHistory[k] = this.touchHistory[k - constants[1]];
                }
                this.touchHistory[constants[2]] = game4.GameScreen.pointerX;
                this.targetX -= delta;
                if (this.targetX < 0)
                {
                    this.targetX = constants[2];
                }
                if (this.targetX > this.maxX)
                {
                    this.targetX = this.maxX;
                }
                // Same overscroll resistance as the vertical drag.
                if (this.posX < 0 || this.posX > this.maxX)
                {
                    delta /= constants[6];
                }
                this.posX -= delta;
            }
        }
        int moved = constants[2];
        if (game4.GameScreen.pointerHeld && this.touching)
        {
            final int releaseDelta = game4.GameScreen.pointerX - this.touchHistory[constants[2]];
            game4.GameScreen.pointerHeld = (constants[2] != 0);
            if (game4.Utils.abs(releaseDelta) < constants[7] && game4.Utils.abs(game4.GameScreen.pointerX - this.lastTouch) < constants[7] && !this.locked)
            {
                this.velocity = constants[2];
                this.targetX = this.posX;
                this.lastTouch = constants[5];
                // The column index comes from the horizontal content coordinate alone; columns is
                // not used on this axis.
                this.snapIndex = (this.targetX + game4.GameScreen.pointerX - originX) / this.cellSize;
                this.holdFrames = constants[2];
                moved = constants[1];
            }
            else if (this.snapIndex != constants[3] && this.holdFrames > constants[4])
            {
                this.holdFrames = constants[2];
                moved = constants[1];
            }
            else if (this.snapIndex == constants[3] && !this.locked)
            {
                if (this.posX < 0)
                {
                    this.targetX = constants[2];
                }
                else if (this.posX > this.maxX)
                {
                    this.targetX = this.maxX;
                }
                else
                {
                    // Movement over the last three frames decides the fling speed
                    final int recentDelta = game4.GameScreen.pointerX - this.touchHistory[constants[2]] + (this.touchHistory[constants[2]] - this.touchHistory[constants[1]]) + (this.touchHistory[constants[1]] - this.touchHistory[constants[6]]);
                    int flingStep;
                    if (recentDelta > constants[8])
                    {
                        flingStep = constants[8];
                    }
                    else if (recentDelta < constants[9])
                    {
                        flingStep = constants[9];
                    }
                    else
                    {
                        flingStep = recentDelta;
                    }
                    this.velocity = -flingStep * constants[10];
                }
            }
            this.touching = (constants[2] != 0);
            this.holdFrames = constants[2];
            game4.GameScreen.pointerHeld = (constants[2] != 0);
        }
        // moved is reported true only when the tap or hold branch ran on this frame.
        final ScrollResult scrollResult = new ScrollResult();
        scrollResult.index = this.snapIndex;
        scrollResult.moved = (moved & 1) != 0;
        scrollResult.dragging = this.touching;
        return scrollResult;
    }

    /**
     * Runs first in the static initializer, so encodedText is ready for initConstants.
     */
    private static void initEncodedText()
    {
        if (dummy != dummy)
        {
            int dummyVal;
            dummyVal = dummy;
        }
        final byte[] data = new byte[0];
        encodedText = decodeText(data);
    }

    /**
     * Every four chars pack one int, high char first, as in ScrollResult. Any extra trailing chars
     * are ignored.
     */
    private static void initConstants()
    {
        if (dummy != dummy)
        {
            final int dummy = Scroller.dummy;
        }
        final String encodedText = Scroller.encodedText;
        constants = new int[encodedText.length() / 4];
        // Every four chars pack one int, high byte first
        for (int i = 0; i < Scroller.constants.length; ++i)
        {
            Scroller.constants[i] = (encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3));
        }
    }

    /**
     * Same decoding and 16-bit checksum test as ScrollResult.decodeText. A mismatch or an encoding
     * failure yields the empty string.
     */
    private static String decodeText(final byte[] data)
    {
        if (dummy != dummy)
        {
            final int value = dummy;
        }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i)
        {
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j)
        {
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF);
        }
        // The last two bytes hold the checksum of the decoded text
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * The order matters: the text must exist before the constants are built from it.
     */
    static
    {
        initEncodedText();
        initConstants();
    }
}
