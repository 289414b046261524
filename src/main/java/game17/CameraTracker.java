/*
 * Moves a tracked point (posX, posY) toward a target taken from the world's carriedItem, or else
 * from its target2, and draws one sprite frame chosen by the direction to that target. update()
 * picks the target, eases the position toward it with fixed-point accumulators, and calls reset()
 * when there is no target, or once the cooldown is zero or the point sits inside a box around the
 * target. draw() turns the remaining offset into an angle and looks up a frame through the static
 * thresholds, indexMap and offsets tables. The static initializer must build constantTable before
 * these tables, because every number in the class is read from it.
 */
package game17;

public final class CameraTracker
{
    public int posX;
    public int posY;
    /**
     * Holds the scaled horizontal step not yet applied to posX, so part of it carries into the
     * next update call.
     */
    private int accumX;
    private int accumY;
    private int deltaX;
    private int deltaY;
    private int targetX;
    private int targetY;
    private Unit world;
    private ConstantTable level = null;
    /**
     * Counted down in update(); while it is nonzero, the tracker is cleared only when its position
     * lies inside the target's box.
     */
    public int cooldown;
    private static int guardFlag;
    private static String lookupString;
    /**
     * Filled by initConstants from lookupString; every numeric constant below is read from it.
     */
    private static int[] constantTable;
    private static int[] thresholds;
    private static int[] offsets;
    private static byte[] indexMap;

    /**
     * Order matters: initConstants reads lookupString, and the three tables below index
     * constantTable, so swapping these calls would leave the tables built from a missing array.
     */
    static
    {
        initLookupStrings();
        initConstants();
        // indexMap maps a direction segment to an entry of level.values; its values repeat in a
        // four-step pattern of constantTable[0], [9], [5], [9].
        byte[] indexBytes = new byte[constantTable[11]];
        indexBytes[constantTable[0]] = (byte) constantTable[0];
        indexBytes[constantTable[9]] = (byte) constantTable[9];
        indexBytes[constantTable[5]] = (byte) constantTable[5];
        indexBytes[constantTable[3]] = (byte) constantTable[9];
        indexBytes[constantTable[1]] = (byte) constantTable[0];
        indexBytes[constantTable[6]] = (byte) constantTable[9];
        indexBytes[constantTable[12]] = (byte) constantTable[5];
        indexBytes[constantTable[13]] = (byte) constantTable[9];
        indexBytes[constantTable[14]] = (byte) constantTable[0];
        indexBytes[constantTable[15]] = (byte) constantTable[9];
        indexBytes[constantTable[16]] = (byte) constantTable[5];
        indexBytes[constantTable[17]] = (byte) constantTable[9];
        indexBytes[constantTable[18]] = (byte) constantTable[0];
        indexBytes[constantTable[19]] = (byte) constantTable[9];
        indexBytes[constantTable[20]] = (byte) constantTable[5];
        indexBytes[constantTable[8]] = (byte) constantTable[9];
        indexBytes[constantTable[10]] = (byte) constantTable[0];
        indexBytes[constantTable[21]] = (byte) constantTable[9];
        indexBytes[constantTable[22]] = (byte) constantTable[5];
        indexBytes[constantTable[23]] = (byte) constantTable[9];
        indexBytes[constantTable[24]] = (byte) constantTable[0];
        indexBytes[constantTable[25]] = (byte) constantTable[9];
        indexBytes[constantTable[26]] = (byte) constantTable[5];
        indexBytes[constantTable[27]] = (byte) constantTable[9];
        indexBytes[constantTable[28]] = (byte) constantTable[0];
        indexMap = indexBytes;
        // draw() reads thresholds in adjacent pairs as inclusive angle ranges, so segment i covers
        // angles from thresholds[i] to thresholds[i + constantTable[9]].
        int[] thresholdValues = new int[constantTable[22]];
        thresholdValues[constantTable[0]] = constantTable[0];
        thresholdValues[constantTable[9]] = constantTable[8];
        thresholdValues[constantTable[5]] = constantTable[29];
        thresholdValues[constantTable[3]] = constantTable[30];
        thresholdValues[constantTable[1]] = constantTable[31];
        thresholdValues[constantTable[6]] = constantTable[32];
        thresholdValues[constantTable[12]] = constantTable[33];
        thresholdValues[constantTable[13]] = constantTable[34];
        thresholdValues[constantTable[14]] = constantTable[35];
        thresholdValues[constantTable[15]] = constantTable[36];
        thresholdValues[constantTable[16]] = constantTable[37];
        thresholdValues[constantTable[17]] = constantTable[38];
        thresholdValues[constantTable[18]] = constantTable[39];
        thresholdValues[constantTable[19]] = constantTable[40];
        thresholdValues[constantTable[20]] = constantTable[41];
        thresholdValues[constantTable[8]] = constantTable[42];
        thresholdValues[constantTable[10]] = constantTable[43];
        thresholdValues[constantTable[21]] = constantTable[44];
        thresholds = thresholdValues;
        // offsets is indexed by the same segment as indexMap and is passed to
        // TileSprites.drawFrame with the chosen frame.
        int[] offsetValues = new int[constantTable[10]];
        offsetValues[constantTable[0]] = constantTable[0];
        offsetValues[constantTable[9]] = constantTable[0];
        offsetValues[constantTable[5]] = constantTable[0];
        offsetValues[constantTable[3]] = constantTable[13];
        offsetValues[constantTable[1]] = constantTable[12];
        offsetValues[constantTable[6]] = constantTable[12];
        offsetValues[constantTable[12]] = constantTable[12];
        offsetValues[constantTable[13]] = constantTable[5];
        offsetValues[constantTable[14]] = constantTable[5];
        offsetValues[constantTable[15]] = constantTable[3];
        offsetValues[constantTable[16]] = constantTable[3];
        offsetValues[constantTable[17]] = constantTable[1];
        offsetValues[constantTable[18]] = constantTable[6];
        offsetValues[constantTable[19]] = constantTable[6];
        offsetValues[constantTable[20]] = constantTable[6];
        offsetValues[constantTable[8]] = constantTable[9];
        offsets = offsetValues;
    }

    public CameraTracker(Unit world, ConstantTable level)
    {
        // The cooldown starts at constantTable[0]; level supplies the frames that draw() indexes.
        cooldown = CameraTracker.constantTable[0];
        this.world = world;
        this.level = level;
    }

    private static void initLookupStrings()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        lookupString = decodeStrings(new byte[] {});
    }

    private static void initConstants()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        final String text = lookupString;
        // Each int takes four characters, so trailing characters beyond a multiple of four are
        // ignored.
        final int count = text.length() / 4;
        constantTable = new int[count];
        for (int idx = 0; idx < count; idx++)
        {
            // Characters are packed big-endian: the chars 0, 0, 1, 2 give 1 << 8 | 2 = 258.
            constantTable[idx] = text
                    .charAt((idx * 4)) << 24
                    | text.charAt(((idx * 4) + 1)) << 16
                    | text.charAt(((idx * 4) + 2)) << 8
                    | text.charAt(((idx * 4) + 3));
        }
    }

    private static String decodeStrings(byte[] encoded)
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        // The last two bytes of the input hold a 16-bit checksum; only the bytes before them are
        // decoded.
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = ("".getBytes());
        for (int idx = 0; idx < len; idx++)
        {
            // Each byte is XORed with (idx * 13) & 0xFF and with the key byte at ((idx * 7) + 3) &
            // 15, then the key byte at idx & 15 is subtracted, keeping 8 bits.
            decoded[(idx)] = (byte) ((encoded[idx] & 0xFF ^ (idx * 13 & 0xFF) ^ key[((idx * 7) + 3) & 15] & 0xFF) - (key[(idx) & 15]
                    & 0xFF) & 0xFF);
        }
        // The checksum is a base-31 polynomial kept to 16 bits: decoded bytes 1, 2 give 1, then 1
        // * 31 + 2 = 33, which must match trailing bytes 0x00, 0x21.
        int hash = 0;
        for (int pos = 0; pos < len; pos++)
        {
            hash = (hash * 31 + (decoded[(pos)] & 0xFF)) & 0xFFFF;
        }
        if (hash != ((encoded[len] & 0xFF) << 8 | (encoded[(len + 1)] & 0xFF)))
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, len, "UTF-8");
        }
        catch (final Exception ignore)
        {
            return "";
        }
    }

    public final void update()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        // With neither source present there is nothing to follow, so the tracker clears itself and
        // stops.
        if (world.carriedItem == null && world.target2 == null)
        {
            reset();
            return;
        }
        if (world.carriedItem != null)
        {
            targetX = world.carriedItem.centerX;
            // The target is lifted above the source's centre by a fraction of a second field,
            // velocityY here and health for target2.
            targetY = world.carriedItem.centerY - world.carriedItem.velocityY / constantTable[1];
        }
        else if (world.target2 != null)
        {
            targetX = world.target2.posX;
            targetY = world.target2.posY - world.target2.health / constantTable[1];
        }
        int dx = targetX - posX;
        int dy = targetY - posY;
        int shift = constantTable[1];
        // The shift is chosen from the sum of signed differences, so a large move left or up also
        // falls into the first branch.
        if (dx + dy < constantTable[2])
        {
            shift = constantTable[3];
        }
        else if (dx + dy < constantTable[4])
        {
            shift = constantTable[5];
        }
        if (posX != targetX)
        {
            // A difference inside the window between constantTable[7] and constantTable[6] snaps
            // the position straight to the target instead of easing.
            if (dx > 0 && dx < constantTable[6])
            {
                posX = targetX;
            }
            else if (dx < 0 && dx > constantTable[7])
            {
                posX = targetX;
            }
            else
            {
                // The difference is scaled up, added to the accumulator and shifted back down;
                // with an accumulator of 40 and a shift of 3 the position moves by 5.
                deltaX = targetX - posX << constantTable[5];
                accumX += deltaX;
                posX += accumX >> shift;
                // Masking keeps only the bits of constantTable[8] in the accumulator, so that
                // leftover carries into the next step.
                accumX &= constantTable[8];
            }
        }
        if (posY != targetY)
        {
            if (dy > 0 && dy < constantTable[6])
            {
                posY = targetY;
            }
            else if (dy < 0 && dy > constantTable[7])
            {
                posY = targetY;
            }
            else
            {
                deltaY = targetY - posY << constantTable[5];
                accumY += deltaY;
                posY += accumY >> shift;
                accumY &= constantTable[8];
            }
        }
        int minX = constantTable[0];
        int minY = constantTable[0];
        int maxX = constantTable[0];
        int maxY = constantTable[0];
        // The box around the target uses the same source as the target itself; with no source all
        // four bounds stay at constantTable[0].
        if (world.carriedItem != null)
        {
            minX = targetX - world.carriedItem.velocityX / constantTable[1];
            maxX = targetX + world.carriedItem.velocityX / constantTable[1];
            minY = targetY - world.carriedItem.velocityY / constantTable[1];
            maxY = targetY + world.carriedItem.velocityY / constantTable[1];
        }
        else if (world.target2 != null)
        {
            minX = targetX - world.target2.boundsWidth / constantTable[1];
            maxX = targetX + world.target2.boundsWidth / constantTable[1];
            minY = targetY - world.target2.health / constantTable[1];
            maxY = targetY + world.target2.health / constantTable[1];
        }
        if (cooldown > 0)
        {
            cooldown -= constantTable[9];
        }
        // While the cooldown runs, a position outside the box keeps the tracker alive; a zero
        // cooldown or a position inside the box falls through to reset().
        if (cooldown != 0)
        {
            if (posX < minX || posX > maxX || posY < minY || posY > maxY)
            {
                return;
            }
        }
        reset();
    }

    private void reset()
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        world.sprite = null;
        // Every position, target, delta and accumulator is set to constantTable[0], so the next
        // update starts from a clean state.
        accumY = (accumX = (deltaY = (deltaX = (targetY = (targetX = (posY = (posX = constantTable[0])))))));
        // The world refreshes its targets after each reset, and only a local world also updates
        // its target timer.
        world.refreshTargets();
        if (world.isLocal)
        {
            world.updateTargetTimer();
        }
    }

    public final void draw(ScaledGraphics graphics)
    {
        if (guardFlag != guardFlag) { int flag = guardFlag; }
        // The vertical difference is negated before the angle is taken, so the angle is measured
        // with y pointing up.
        final int angle = FixedTrig.angleOf((targetX - posX), -((targetY - posY)));
        int seg = -1;
        // The first range whose inclusive bounds contain the angle wins; segments at or past
        // constantTable[10] count as no match.
        for (int idx = constantTable[0]; idx < thresholds.length - constantTable[9]; idx++)
        {
            if (angle >= thresholds[(idx)] && angle <= thresholds[((idx + constantTable[9]))])
            {
                seg = (idx >= constantTable[10] ? -1 : idx);
                break;
            }
        }
        // An angle outside every range falls back to segment constantTable[0].
        if (seg == -1)
        {
            seg = constantTable[0];
        }
        // Any exception thrown while looking up or drawing the frame ends the call without
        // drawing.
        try
        {
            TileSprites.drawFrame(graphics, level.values[indexMap[seg]], posX,
                    posY, offsets[seg], constantTable[3]);
        }
        catch (final Exception ignore)
        {
            return;
        }
    }
}
