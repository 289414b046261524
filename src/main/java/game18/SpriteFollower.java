/*
 * Moves a sprite position toward whatever its Unit follows, the nearestItem if set and otherwise
 * the target, and draws a frame chosen from the direction to that point. update recomputes
 * targetX/targetY on each call and eases posX/posY toward it with per-axis fixed-point
 * accumulators; draw reads those same fields. reset runs when nothing is followed, when moveDelay
 * counts down to zero, or once the position enters a box around the aim point, and it clears the
 * Unit's sprite link and the motion state. Every constant is an entry of one int table unpacked in
 * the static block.
 */
package game18;

public final class SpriteFollower
{
    /**
     * Source string that initIntTable unpacks into _intTable.
     */
    private static String _encodedTable;
    /**
     * Every constant below is an entry of this table; update divides by entry 1, so entry 1 must
     * be nonzero.
     */
    private static int[] _intTable;
    /**
     * Maps a frame index to the holder.values slot that draw renders; built in the static block.
     */
    private static byte[] DIRECTION_TABLE;
    /**
     * Angle bounds; draw treats entries i and i + entry 9 as one closed range.
     */
    private static int[] FRAME_TABLE;
    /**
     * Per-frame argument passed to SpriteFrames.drawFrame along with the chosen image.
     */
    private static int[] STEP_TABLE;
    private TableHolder holder;
    /**
     * Aim point, recomputed on every update from the followed item or target.
     */
    private int targetX;
    private int targetY;
    /**
     * Last gap shifted left by entry 5, added to the matching accumulator.
     */
    private int deltaX;
    private int deltaY;
    /**
     * Current drawn position; moved toward the aim point and set back to entry 0 by reset.
     */
    public int posX;
    public int posY;
    private Unit unit;
    private static int guardValue;
    /**
     * Countdown reduced by entry 9 per update while positive; reaching exactly zero triggers
     * reset.
     */
    public int moveDelay;
    /**
     * Fixed-point carry: the masked remainder left after whole steps are shifted out, reused on
     * the next update.
     */
    private int velocityAccumX;
    private int velocityAccumY;

    /**
     * moveDelay starts at entry 0; class initialization has already built the table before any
     * constructor runs.
     */
    public SpriteFollower(final Unit unit, final TableHolder holder)
    {
        super();
        this.moveDelay = SpriteFollower._intTable[0];
        this.holder = null;
        this.unit = unit;
        this.holder = holder;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(final byte[] data)
    {
        if (SpriteFollower.guardValue != SpriteFollower.guardValue) {
            int guard = SpriteFollower.guardValue;
        }
        // The last two bytes are the checksum, so only the bytes before them are transformed.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] sharedKey = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((int)(((data[i] & 0xFF) ^ i * 13 & 0xFF ^ (sharedKey[i * 7 + 3 & 0xF] & 0xFF)) - (sharedKey[i & 0xF] & 0xFF) & 0xFF));
        }
        int pos;
        int checksum = pos = 0;
        while (pos < length) {
            checksum = (checksum * 31 + (decoded[pos] & 0xFF) & 0xFFFF);
            ++pos;
        }
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    public final void draw(final ScaledGraphics graphics)
    {
        if (SpriteFollower.guardValue != SpriteFollower.guardValue) {
            int guard = SpriteFollower.guardValue;
        }
        // dy is negated before the angle call, so the angle is measured with the vertical axis
        // flipped.
        final int angle = Trig.angle(this.targetX - this.posX, -(this.targetY - this.posY));
        int i = SpriteFollower._intTable[0];
        // Frame used when no range contains the angle.
        int frame = SpriteFollower._intTable[0];
        // Find the angle range the direction falls into
        while (i < SpriteFollower.FRAME_TABLE.length - SpriteFollower._intTable[9]) {
            // Ranges are tested in table order and the first one containing the angle wins; bounds
            // are inclusive, so an angle on a shared bound takes the earlier range.
            if (angle >= SpriteFollower.FRAME_TABLE[i] && angle <= SpriteFollower.FRAME_TABLE[i + SpriteFollower._intTable[9]]) {
                // Indices at or past entry 10, the STEP_TABLE length, fold back to entry 0, so
                // frame stays below that length.
                frame = ((i >= SpriteFollower._intTable[10]) ? SpriteFollower._intTable[0] : i);
                break;
            }
            ++i;
        }
        try {
            // Any exception from the table lookups or the draw is caught and dropped, so a failure
            // skips this draw instead of propagating.
            SpriteFrames.drawFrame(graphics, this.holder.values[SpriteFollower.DIRECTION_TABLE[frame]], this.posX, this.posY, SpriteFollower.STEP_TABLE[frame], SpriteFollower._intTable[3]);
        }
        catch (Exception ex) {}
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initIntTable() {
        if (SpriteFollower.guardValue != SpriteFollower.guardValue) {
            int guard = SpriteFollower.guardValue;
        }
        final String encodedString = SpriteFollower._encodedTable;
        // Chars past the last full group of four are ignored.
        final int length = encodedString.length() / 4;
        SpriteFollower._intTable = new int[length];
        int offset = 0;
        for (int i = 0; i < length; ++i, offset += 4) {
            // Each char fills one byte lane, highest first.
            SpriteFollower._intTable[i] = ((encodedString.charAt(offset) << 24) | (encodedString.charAt(offset + 1) << 16) | (encodedString.charAt(offset + 2) << 8) | encodedString.charAt(offset + 3));
        }
    }

    private static void initEncodedTable()
    {
        if (SpriteFollower.guardValue != SpriteFollower.guardValue) {
            int guard = SpriteFollower.guardValue;
        }
        // Must run before initIntTable, which reads the string set here.
        SpriteFollower._encodedTable = decodeString(new byte[] {});
    }

    public final void update()
    {
        if (SpriteFollower.guardValue != SpriteFollower.guardValue) {
            int guard = SpriteFollower.guardValue;
        }
        // Runs only while something is followed; otherwise control falls to the reset at the end.
        if (this.unit.nearestItem != null || this.unit.target != null) {
            // The item takes precedence; the target is used only when no item is set.
            if (this.unit.nearestItem != null) {
                this.targetX = this.unit.nearestItem.x;
                // The aim sits above the item's y by velocityY divided by entry 1; integer
                // division truncates toward zero.
                this.targetY = this.unit.nearestItem.y - this.unit.nearestItem.velocityY / SpriteFollower._intTable[1];
            }
            else if (this.unit.target != null) {
                this.targetX = this.unit.target.posX;
                // For a target the vertical offset comes from attackTimeout instead.
                this.targetY = this.unit.target.posY - this.unit.target.attackTimeout / SpriteFollower._intTable[1];
            }
            final int dx = this.targetX - this.posX;
            final int dy = this.targetY - this.posY;
            // Shift is entry 1 by default, entry 3 if dx+dy is below entry 2, else entry 5 if
            // below entry 4; the sum is signed, so offsets of opposite sign partly cancel.
            int shift = SpriteFollower._intTable[1];
            if (dx + dy < SpriteFollower._intTable[2]) {
                shift = SpriteFollower._intTable[3];
            }
            else if (dx + dy < SpriteFollower._intTable[4]) {
                shift = SpriteFollower._intTable[5];
            }
            // Snap when close, otherwise ease toward the target in fixed-point steps
            if (this.posX != this.targetX) {
                // Small positive gaps (below entry 6) and small negative ones (above entry 7) snap
                // straight to the aim point.
                if (dx > 0 && dx < SpriteFollower._intTable[6]) {
                    this.posX = this.targetX;
                }
                else if (dx < 0 && dx > SpriteFollower._intTable[7]) {
                    this.posX = this.targetX;
                }
                else {
                    // The gap is scaled up by entry 5 bits; for example, a gap of 10 shifted by 2
                    // adds 40 to the accumulator.
                    this.deltaX = this.targetX - this.posX << SpriteFollower._intTable[5];
                    this.velocityAccumX += this.deltaX;
                    // The arithmetic shift moves by whole steps: an accumulator of 40 with a shift
                    // of 4 moves 2; negative values round toward minus infinity.
                    this.posX += this.velocityAccumX >> shift;
                    // Masking keeps only the bits entry 8 selects, carrying them into the next
                    // update.
                    this.velocityAccumX &= SpriteFollower._intTable[8];
                }
            }
            // Y mirrors the X logic with the same shift and thresholds; dy was taken before X
            // moved, and moving X does not change it.
            if (this.posY != this.targetY) {
                if (dy > 0 && dy < SpriteFollower._intTable[6]) {
                    this.posY = this.targetY;
                }
                else if (dy < 0 && dy > SpriteFollower._intTable[7]) {
                    this.posY = this.targetY;
                }
                else {
                    this.deltaY = this.targetY - this.posY << SpriteFollower._intTable[5];
                    this.velocityAccumY += this.deltaY;
                    this.posY += this.velocityAccumY >> shift;
                    this.velocityAccumY &= SpriteFollower._intTable[8];
                }
            }
            // Box bounds start at entry 0 and are replaced by one of the branches below.
            int minX = SpriteFollower._intTable[0];
            int minY = SpriteFollower._intTable[0];
            int maxX = SpriteFollower._intTable[0];
            int maxY = SpriteFollower._intTable[0];
            if (this.unit.nearestItem != null) {
                // Item box: half-extents of velocityX/entry 1 horizontally and velocityY/entry 1
                // vertically around the aim point.
                minX = this.targetX - this.unit.nearestItem.velocityX / SpriteFollower._intTable[1];
                maxX = this.targetX + this.unit.nearestItem.velocityX / SpriteFollower._intTable[1];
                minY = this.targetY - this.unit.nearestItem.velocityY / SpriteFollower._intTable[1];
                maxY = this.targetY + this.unit.nearestItem.velocityY / SpriteFollower._intTable[1];
            }
            else if (this.unit.target != null) {
                // Target box: width/entry 1 horizontally and attackTimeout/entry 1 vertically.
                minX = this.targetX - this.unit.target.width / SpriteFollower._intTable[1];
                maxX = this.targetX + this.unit.target.width / SpriteFollower._intTable[1];
                minY = this.targetY - this.unit.target.attackTimeout / SpriteFollower._intTable[1];
                maxY = this.targetY + this.unit.target.attackTimeout / SpriteFollower._intTable[1];
            }
            // A decrement that jumps past zero leaves moveDelay negative; it then stops counting,
            // and only the box test below can end the chase.
            if (this.moveDelay > 0) {
                this.moveDelay -= SpriteFollower._intTable[9];
            }
            // Ends when the countdown is exactly zero or the position lies inside the inclusive
            // box.
            if (this.moveDelay == 0 || (this.posX >= minX && this.posX <= maxX && this.posY >= minY && this.posY <= maxY)) {
                this.reset();
            }
            return;
        }
        // Nothing to follow: reset at once.
        this.reset();
    }

    /**
     * Clears the Unit's sprite field, sets all eight motion fields to entry 0 in one chained
     * assignment, runs autoTarget on the Unit, and for player units also swaps pending state.
     */
    private void reset()
    {
        if (SpriteFollower.guardValue != SpriteFollower.guardValue) {
            int guard = SpriteFollower.guardValue;
        }
        ((Unit)this.unit).sprite = null;
        this.posY = (this.posX = (this.targetY = (this.targetX = (this.deltaY = (this.deltaX = (this.velocityAccumY = (this.velocityAccumX = SpriteFollower._intTable[0])))))));
        this.unit.autoTarget();
        if (this.unit.isPlayer) {
            this.unit.swapPendingState();
        }
    }

    static {
        // Order matters: the string first, then the int table, then the three lookup tables built
        // from its entries.
        initEncodedTable();
        initIntTable();
        // DIRECTION_TABLE has entry-11 slots; the values assigned cycle through entries 0, 9, 5, 9
        // in listing order.
        final byte[] directions = new byte[SpriteFollower._intTable[11]];
        directions[SpriteFollower._intTable[0]] = (byte)SpriteFollower._intTable[0];
        directions[SpriteFollower._intTable[9]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[5]] = (byte)SpriteFollower._intTable[5];
        directions[SpriteFollower._intTable[3]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[1]] = (byte)SpriteFollower._intTable[0];
        directions[SpriteFollower._intTable[6]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[12]] = (byte)SpriteFollower._intTable[5];
        directions[SpriteFollower._intTable[13]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[14]] = (byte)SpriteFollower._intTable[0];
        directions[SpriteFollower._intTable[15]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[16]] = (byte)SpriteFollower._intTable[5];
        directions[SpriteFollower._intTable[17]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[18]] = (byte)SpriteFollower._intTable[0];
        directions[SpriteFollower._intTable[19]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[20]] = (byte)SpriteFollower._intTable[5];
        directions[SpriteFollower._intTable[8]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[10]] = (byte)SpriteFollower._intTable[0];
        directions[SpriteFollower._intTable[21]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[22]] = (byte)SpriteFollower._intTable[5];
        directions[SpriteFollower._intTable[23]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[24]] = (byte)SpriteFollower._intTable[0];
        directions[SpriteFollower._intTable[25]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[26]] = (byte)SpriteFollower._intTable[5];
        directions[SpriteFollower._intTable[27]] = (byte)SpriteFollower._intTable[9];
        directions[SpriteFollower._intTable[28]] = (byte)SpriteFollower._intTable[0];
        SpriteFollower.DIRECTION_TABLE = directions;
        // FRAME_TABLE has entry-22 slots, filled with entries 0, 8 and 29 through 44 in listing
        // order; draw reads them as consecutive range bounds.
        final int[] frame_TABLE = new int[SpriteFollower._intTable[22]];
        frame_TABLE[SpriteFollower._intTable[0]] = SpriteFollower._intTable[0];
        frame_TABLE[SpriteFollower._intTable[9]] = SpriteFollower._intTable[8];
        frame_TABLE[SpriteFollower._intTable[5]] = SpriteFollower._intTable[29];
        frame_TABLE[SpriteFollower._intTable[3]] = SpriteFollower._intTable[30];
        frame_TABLE[SpriteFollower._intTable[1]] = SpriteFollower._intTable[31];
        frame_TABLE[SpriteFollower._intTable[6]] = SpriteFollower._intTable[32];
        frame_TABLE[SpriteFollower._intTable[12]] = SpriteFollower._intTable[33];
        frame_TABLE[SpriteFollower._intTable[13]] = SpriteFollower._intTable[34];
        frame_TABLE[SpriteFollower._intTable[14]] = SpriteFollower._intTable[35];
        frame_TABLE[SpriteFollower._intTable[15]] = SpriteFollower._intTable[36];
        frame_TABLE[SpriteFollower._intTable[16]] = SpriteFollower._intTable[37];
        frame_TABLE[SpriteFollower._intTable[17]] = SpriteFollower._intTable[38];
        frame_TABLE[SpriteFollower._intTable[18]] = SpriteFollower._intTable[39];
        frame_TABLE[SpriteFollower._intTable[19]] = SpriteFollower._intTable[40];
        frame_TABLE[SpriteFollower._intTable[20]] = SpriteFollower._intTable[41];
        frame_TABLE[SpriteFollower._intTable[8]] = SpriteFollower._intTable[42];
        frame_TABLE[SpriteFollower._intTable[10]] = SpriteFollower._intTable[43];
        frame_TABLE[SpriteFollower._intTable[21]] = SpriteFollower._intTable[44];
        SpriteFollower.FRAME_TABLE = frame_TABLE;
        // STEP_TABLE has entry-10 slots, matching the fold in draw that keeps frame below entry
        // 10.
        final int[] step_TABLE = new int[SpriteFollower._intTable[10]];
        step_TABLE[SpriteFollower._intTable[0]] = SpriteFollower._intTable[0];
        step_TABLE[SpriteFollower._intTable[9]] = SpriteFollower._intTable[0];
        step_TABLE[SpriteFollower._intTable[5]] = SpriteFollower._intTable[0];
        step_TABLE[SpriteFollower._intTable[3]] = SpriteFollower._intTable[13];
        step_TABLE[SpriteFollower._intTable[1]] = SpriteFollower._intTable[12];
        step_TABLE[SpriteFollower._intTable[6]] = SpriteFollower._intTable[12];
        step_TABLE[SpriteFollower._intTable[12]] = SpriteFollower._intTable[12];
        step_TABLE[SpriteFollower._intTable[13]] = SpriteFollower._intTable[5];
        step_TABLE[SpriteFollower._intTable[14]] = SpriteFollower._intTable[5];
        step_TABLE[SpriteFollower._intTable[15]] = SpriteFollower._intTable[3];
        step_TABLE[SpriteFollower._intTable[16]] = SpriteFollower._intTable[3];
        step_TABLE[SpriteFollower._intTable[17]] = SpriteFollower._intTable[1];
        step_TABLE[SpriteFollower._intTable[18]] = SpriteFollower._intTable[6];
        step_TABLE[SpriteFollower._intTable[19]] = SpriteFollower._intTable[6];
        step_TABLE[SpriteFollower._intTable[20]] = SpriteFollower._intTable[6];
        step_TABLE[SpriteFollower._intTable[8]] = SpriteFollower._intTable[9];
        SpriteFollower.STEP_TABLE = step_TABLE;
    }
}
