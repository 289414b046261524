/*
 * Moves a tracked point (posX, posY) toward the world's activeBuild, or else its target2, and
 * draws a sprite there whose frame depends on the direction to the target. update eases the point
 * toward the target through sub-pixel accumulators and calls stopTracking when there is no target,
 * when the cooldown reaches zero, or when the point is inside the target's box. stopTracking
 * resets the state and hands control back to world through finishTurn and, if the world is active,
 * checkSwap. The static block fills the constant pool and then three lookup tables that draw
 * reads.
 */
package game16;

public final class CameraTracker
{
    /**
     * Supplies the targets on each update, and has owner, finishTurn and checkSwap used when
     * tracking stops.
     */
    private Unit world;
    /**
     * Sprite table read by draw; frameIndices picks which entry of its values is drawn.
     */
    private StringTable atlas = null;
    /**
     * Lowered by constants[9] on each update while positive. While it is nonzero, tracking
     * continues as long as the point lies outside the target's box. Reading constants here is
     * valid because class initialisation, including the static block, finishes before any instance
     * field initialiser runs.
     */
    public int cooldown = constants[0];
    public int posX;
    public int posY;
    /**
     * Fractional remainder carried between updates; after each step it is masked with
     * constants[8], so only the low bits survive.
     */
    private int subPixelX;
    private int subPixelY;
    private int stepX;
    private int stepY;
    /**
     * Point the position moves toward, refreshed on each update from the current target and
     * cleared by stopTracking.
     */
    private int targetX;
    private int targetY;
    private static int guardSeed;
    /**
     * Every numeric value used in this class is read from this pool, so nothing here works until
     * the static block has filled it.
     */
    private static int[] constants;
    private static String constantData;
    /**
     * Maps a frame slot chosen in draw to an index into atlas.values.
     */
    private static byte[] frameIndices;
    /**
     * Slot i covers the closed angle range from angleBounds[i] to angleBounds[i + constants[9]].
     */
    private static int[] angleBounds;
    /**
     * Transform passed to SpriteAtlas.drawFrame for each frame slot; it has constants[10] entries.
     */
    private static int[] frameTransforms;

    public CameraTracker(Unit world, StringTable atlas)
    {
        this.world = world;
        this.atlas = atlas;
    }

    // Decodes an obfuscated literal; the last two bytes hold a checksum, "" is returned on mismatch.
    private static String decode(byte[] data)
    {
        if (guardSeed != guardSeed)
        {
            guardSeed = guardSeed;
        }

        // The last two input bytes are the checksum and are not decoded; input shorter than two
        // bytes gives a negative size and throws NegativeArraySizeException.
        byte[] plain = new byte[data.length - 2];
        byte[] key = new byte[] {};
        int i;

        for (i = 0; i < plain.length; ++i)
        {
            // Each byte is XORed with (i*13)&255 and with the key byte at (i*7+3)&15, then the key
            // byte at i&15 is subtracted, wrapping to 0–255. Both key indices are masked to 0–15,
            // so only the first 16 key bytes are ever read.
            plain[i] = (byte)(((data[i] & 255 ^ i * 13 & 255) ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
        }

        i = 0;

        for (int j = 0; j < plain.length; ++j)
        {
            // Rolling hash h = (h*31 + byte) & 0xFFFF. For decoded bytes {1, 2}, h becomes 1 and
            // then 33.
            i = (i * 31 + (plain[j] & 255)) & '\uffff';
        }

        // The hash is compared with the two trailing bytes read big-endian, so a hash of 33 must
        // be stored as 0x00, 0x21.
        if (i != ((data[plain.length] & 255) << 8 | data[plain.length + 1] & 255))
        {
            return "";
        }
        else
        {
            try
            {
                return new String(plain, 0, plain.length, "UTF-8");
            }
            catch (Exception e)
            {
                // An encoding failure also returns "", so a caller cannot tell it apart from a
                // checksum mismatch.
                return "";
            }
        }
    }

    public final void draw(ScaledGraphics graphics)
    {
        if (guardSeed != guardSeed)
        {
            guardSeed = guardSeed;
        }

        // The angle runs from the current point to the target, and the vertical difference is
        // negated before it is passed.
        int angle = TrigTables.angleOf(this.targetX - this.posX, -(this.targetY - this.posY));
        int index = constants[0];

        while (true)
        {
            // The scan continues only while index + constants[9] is still a valid index into
            // angleBounds.
            if (index < angleBounds.length - constants[9])
            {
                // Slots whose range does not contain the angle are skipped, so when ranges overlap
                // the lowest matching slot wins.
                if (angle < angleBounds[index] || angle > angleBounds[index + constants[9]])
                {
                    ++index;
                    continue;
                }

                // The clamp keeps the slot below constants[10], the length of frameTransforms, and
                // otherwise falls back to slot constants[0].
                index = index >= constants[10] ? constants[0] : index;
            }
            else
            {
                // If no range matched, the same fallback slot is used.
                index = constants[0];
            }

            int frame = index;

            try
            {
                // Any exception from the atlas lookup or from drawing is caught and dropped, so
                // that call draws nothing and returns normally.
                SpriteAtlas.drawFrame(graphics, this.atlas.values[frameIndices[frame]], this.posX, this.posY, frameTransforms[frame], constants[3]);
            }
            catch (Exception e)
            {
            }

            // Once a slot is chosen, the loop ends here; it repeats only after the ++index above.
            return;
        }
    }

    // Unpacks four chars per value into the constant pool.
    private static void initConstants()
    {
        if (guardSeed != guardSeed)
        {
            guardSeed = guardSeed;
        }

        String data = constantData;
        // Integer division drops trailing chars that do not fill a group of four.
        int count = data.length() / 4;
        int[] values = new int[count];

        for (int i = 0; i < count; ++i)
        {
            // For example, chars 0, 0, 1, 2 give 258. A char above 255 would spill into the next
            // byte position.
            values[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }

        // This must run after initStrings, because it reads constantData.
        constants = values;
    }

    private static void initStrings()
    {
        if (guardSeed != guardSeed)
        {
            guardSeed = guardSeed;
        }

        constantData = decode(new byte[] {});
    }

    public final void update()
    {
        if (guardSeed != guardSeed)
        {
            guardSeed = guardSeed;
        }

        int left;
        int top;
        int right;
        int bottom;

        // With neither target set, control goes straight to stopTracking.
        if (this.world.activeBuild != null || this.world.target2 != null)
        {
            // When both targets are set, activeBuild takes priority over target2.
            if (this.world.activeBuild != null)
            {
                this.targetX = this.world.activeBuild.posX;
                this.targetY = this.world.activeBuild.posY - this.world.activeBuild.height / constants[1];
            }
            else if (this.world.target2 != null)
            {
                this.targetX = this.world.target2.posX;
                // For target2, batchSize plays the role that height plays for activeBuild.
                this.targetY = this.world.target2.posY - this.world.target2.batchSize / constants[1];
            }

            int deltaX = this.targetX - this.posX;
            int deltaY = this.targetY - this.posY;
            int shift = constants[1];

            // The step size is chosen from the signed sum deltaX + deltaY rather than from
            // distances, so a large move up and left gives a small or negative sum and takes the
            // first branch whenever that sum is below constants[2].
            if (deltaX + deltaY < constants[2])
            {
                shift = constants[3];
            }
            else if (deltaX + deltaY < constants[4])
            {
                shift = constants[5];
            }

            if (this.posX != this.targetX)
            {
                // When the gap lies strictly between 0 and constants[6], or between constants[7]
                // and 0, the point snaps onto the target instead of stepping.
                if (deltaX > 0 && deltaX < constants[6])
                {
                    this.posX = this.targetX;
                }
                else if (deltaX < 0 && deltaX > constants[7])
                {
                    this.posX = this.targetX;
                }
                else
                {
                    // The remaining gap is scaled up by constants[5] bits and accumulated, and the
                    // part above the shift bits is added to posX. The point therefore covers a
                    // fraction of the remaining distance on each update and slows as it closes in.
                    this.stepX = this.targetX - this.posX << constants[5];
                    this.subPixelX += this.stepX;
                    this.posX += this.subPixelX >> shift;
                    // The mask keeps the leftover fraction, so progress smaller than one unit
                    // carries over to the next update.
                    this.subPixelX &= constants[8];
                }
            }

            if (this.posY != this.targetY)
            {
                if (deltaY > 0 && deltaY < constants[6])
                {
                    this.posY = this.targetY;
                }
                else if (deltaY < 0 && deltaY > constants[7])
                {
                    this.posY = this.targetY;
                }
                else
                {
                    this.stepY = this.targetY - this.posY << constants[5];
                    this.subPixelY += this.stepY;
                    this.posY += this.subPixelY >> shift;
                    this.subPixelY &= constants[8];
                }
            }

            // Both branches below overwrite these bounds, because at least one target is non-null
            // here.
            left = constants[0];
            top = constants[0];
            right = constants[0];
            bottom = constants[0];

            if (this.world.activeBuild != null)
            {
                // The box is centred on the target point and reaches width / constants[1] to each
                // side.
                left = this.targetX - this.world.activeBuild.width / constants[1];
                right = this.targetX + this.world.activeBuild.width / constants[1];
                top = this.targetY - this.world.activeBuild.height / constants[1];
                bottom = this.targetY + this.world.activeBuild.height / constants[1];
            }
            else if (this.world.target2 != null)
            {
                // target2 uses startX for the horizontal half-extent and batchSize for the
                // vertical one.
                left = this.targetX - this.world.target2.startX / constants[1];
                right = this.targetX + this.world.target2.startX / constants[1];
                top = this.targetY - this.world.target2.batchSize / constants[1];
                bottom = this.targetY + this.world.target2.batchSize / constants[1];
            }

            if (this.cooldown > 0)
            {
                this.cooldown -= constants[9];
            }

            // Keep following while the cooldown runs and the view is still outside the target's bounds.
            if (this.cooldown != 0 && (this.posX < left || this.posX > right || this.posY < top || this.posY > bottom))
            {
                // Returning here keeps the position, accumulators and target for the next update.
                return;
            }
        }

        // Reached when there is no target, when the cooldown has reached zero, or when the point
        // is inside the target's box.
        this.stopTracking();
    }

    private void stopTracking()
    {
        if (guardSeed != guardSeed)
        {
            guardSeed = guardSeed;
        }

        // owner is cleared and every tracking field is reset before finishTurn runs.
        this.world.owner = null;
        this.subPixelX = constants[0];
        this.subPixelY = constants[0];
        this.targetX = constants[0];
        this.targetY = constants[0];
        this.stepX = constants[0];
        this.stepY = constants[0];
        this.posX = constants[0];
        this.posY = constants[0];
        this.world.finishTurn();

        // checkSwap runs only after finishTurn, and only when the world is active.
        if (this.world.active)
        {
            this.world.checkSwap();
        }
    }

    static
    {
        // The strings are decoded first, then unpacked into the pool, and only then are the tables
        // built from pool values.
        initStrings();
        initConstants();
        // Each of these slots receives one of three pool values, constants[0], constants[9] or
        // constants[5], and the slot is used to index atlas.values.
        byte[] frames = new byte[constants[11]];
        frames[constants[0]] = (byte)constants[0];
        frames[constants[9]] = (byte)constants[9];
        frames[constants[5]] = (byte)constants[5];
        frames[constants[3]] = (byte)constants[9];
        frames[constants[1]] = (byte)constants[0];
        frames[constants[6]] = (byte)constants[9];
        frames[constants[12]] = (byte)constants[5];
        frames[constants[13]] = (byte)constants[9];
        frames[constants[14]] = (byte)constants[0];
        frames[constants[15]] = (byte)constants[9];
        frames[constants[16]] = (byte)constants[5];
        frames[constants[17]] = (byte)constants[9];
        frames[constants[18]] = (byte)constants[0];
        frames[constants[19]] = (byte)constants[9];
        frames[constants[20]] = (byte)constants[5];
        frames[constants[8]] = (byte)constants[9];
        frames[constants[10]] = (byte)constants[0];
        frames[constants[21]] = (byte)constants[9];
        frames[constants[22]] = (byte)constants[5];
        frames[constants[23]] = (byte)constants[9];
        frames[constants[24]] = (byte)constants[0];
        frames[constants[25]] = (byte)constants[9];
        frames[constants[26]] = (byte)constants[5];
        frames[constants[27]] = (byte)constants[9];
        frames[constants[28]] = (byte)constants[0];
        frameIndices = frames;
        // The angle bounds are stored in slot order, and draw scans them in consecutive pairs.
        int[] table = new int[constants[22]];
        table[constants[0]] = constants[0];
        table[constants[9]] = constants[8];
        table[constants[5]] = constants[29];
        table[constants[3]] = constants[30];
        table[constants[1]] = constants[31];
        table[constants[6]] = constants[32];
        table[constants[12]] = constants[33];
        table[constants[13]] = constants[34];
        table[constants[14]] = constants[35];
        table[constants[15]] = constants[36];
        table[constants[16]] = constants[37];
        table[constants[17]] = constants[38];
        table[constants[18]] = constants[39];
        table[constants[19]] = constants[40];
        table[constants[20]] = constants[41];
        table[constants[8]] = constants[42];
        table[constants[10]] = constants[43];
        table[constants[21]] = constants[44];
        angleBounds = table;
        // Its length is constants[10], which matches the clamp applied to the frame slot in draw.
        table = new int[constants[10]];
        table[constants[0]] = constants[0];
        table[constants[9]] = constants[0];
        table[constants[5]] = constants[0];
        table[constants[3]] = constants[13];
        table[constants[1]] = constants[12];
        table[constants[6]] = constants[12];
        table[constants[12]] = constants[12];
        table[constants[13]] = constants[5];
        table[constants[14]] = constants[5];
        table[constants[15]] = constants[3];
        table[constants[16]] = constants[3];
        table[constants[17]] = constants[1];
        table[constants[18]] = constants[6];
        table[constants[19]] = constants[6];
        table[constants[20]] = constants[6];
        table[constants[8]] = constants[9];
        frameTransforms = table;
    }
}
