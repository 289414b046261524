/*
 * Moves and draws a homing projectile effect that lives in EffectBase.activeEffects. spawn builds
 * an instance bound either to a Unit, which gets showDamage on arrival, or to an ItemDef, which is
 * enabled on arrival; update then steers it each tick and draw renders it. Every tuning value,
 * table size and index comes from the static constants array, which the static block fills from
 * constantsBlob before it builds the direction tables, so instance field initializers can already
 * read it. tier, spriteFrame and the trail list effects are static, so all projectiles share them,
 * and each unit-bound spawn overwrites tier.
 */
package game20;

import java.util.Vector;

public final class Projectile extends EffectBase
{
    // sprite / target reference
    private ItemDef target;
    // unit that fired the projectile and receives the hit
    private Unit spawner;
    // position
    private int posX, posY;

    // velocity
    private int velX, velY;

    // movement speed
    private short speed = (short) constants[1];

    // movement mode: 0 = flies to the spawner unit, 1 = flies to the item target
    private int mode;

    // heading angle
    private int heading;

    // sprite row in the sprite sheet
    private int spriteId;

    // per-direction value passed to drawRegion
    private static int spriteFrame;

    // damage tier
    private static int tier;

    private boolean enabled = constants[2] != 0;

    // direction index into spriteTable / frameTable
    private int frameIdx;

    // sprite table: row index per heading direction
    private static byte[] spriteTable;

    // frame table: drawRegion value per heading direction
    private static int[] frameTable;

    // heading range boundaries, one range per direction
    private static int[] hitBounds;

    // trail effects spawned each update
    private static Vector effects = new Vector();

    // kind field (projectile type identifier)
    private int kind;
    /**
     * Chooses the rendering path: when true, draw shows FrameCache frames picked by kind and the
     * global frame counter, and the constructor takes its heading from phase; when false, draw
     * uses the sprite sheet region chosen by tier.
     */
    private boolean animated;

    // values passed back to the spawner on arrival
    private int groupId;
    private int variant;

    /**
     * Counter used only by the unit-bound constructor. It is set there just before use, so the
     * wrap-around check never carries a value from one instance to another.
     */
    private int phase;
    // ticks since launch
    private int age;

    /**
     * Packed source of the constants array, four chars per int, set by initBlob.
     */
    private static String constantsBlob;
    /**
     * Every numeric value in this class is read from this array by index, including array sizes
     * and table indices, so changing the blob changes sizes and behaviour together.
     */
    private static int[] constants;

    /**
     * Order matters here: initBlob must run before initConstants, and both must run before any
     * constants[...] read below or in an instance field initializer.
     */
    static
    {
        initBlob();
        initConstants();
        spriteFrame = constants[2];
        // Row table indexed by frameIdx. Each entry stores one of three values from constants, and
        // update copies it into spriteId.
        byte[] directionRows = new byte[constants[47]];
        directionRows[constants[2]] = (byte) constants[2];
        directionRows[constants[3]] = (byte) constants[3];
        directionRows[constants[10]] = (byte) constants[10];
        directionRows[constants[5]] = (byte) constants[3];
        directionRows[constants[14]] = (byte) constants[2];
        directionRows[constants[12]] = (byte) constants[3];
        directionRows[constants[48]] = (byte) constants[10];
        directionRows[constants[23]] = (byte) constants[3];
        directionRows[constants[30]] = (byte) constants[2];
        directionRows[constants[49]] = (byte) constants[3];
        directionRows[constants[0]] = (byte) constants[10];
        directionRows[constants[50]] = (byte) constants[3];
        directionRows[constants[32]] = (byte) constants[2];
        directionRows[constants[51]] = (byte) constants[3];
        directionRows[constants[22]] = (byte) constants[10];
        directionRows[constants[18]] = (byte) constants[3];
        directionRows[constants[15]] = (byte) constants[2];
        directionRows[constants[35]] = (byte) constants[3];
        directionRows[constants[52]] = (byte) constants[10];
        directionRows[constants[53]] = (byte) constants[3];
        directionRows[constants[28]] = (byte) constants[2];
        directionRows[constants[54]] = (byte) constants[3];
        directionRows[constants[55]] = (byte) constants[10];
        directionRows[constants[45]] = (byte) constants[3];
        directionRows[constants[56]] = (byte) constants[2];
        spriteTable = directionRows;
        // Sized constants[15]. update never gives frameIdx a value at or above constants[15], so
        // reads of this table stay in bounds.
        int[] directionFrames = new int[constants[15]];
        directionFrames[constants[2]] = constants[2];
        directionFrames[constants[3]] = constants[2];
        directionFrames[constants[10]] = constants[2];
        directionFrames[constants[5]] = constants[23];
        directionFrames[constants[14]] = constants[48];
        directionFrames[constants[12]] = constants[48];
        directionFrames[constants[48]] = constants[48];
        directionFrames[constants[23]] = constants[10];
        directionFrames[constants[30]] = constants[10];
        directionFrames[constants[49]] = constants[5];
        directionFrames[constants[0]] = constants[5];
        directionFrames[constants[50]] = constants[14];
        directionFrames[constants[32]] = constants[12];
        directionFrames[constants[51]] = constants[12];
        directionFrames[constants[22]] = constants[12];
        directionFrames[constants[18]] = constants[3];
        frameTable = directionFrames;
        // Sorted heading boundaries: update picks the first index i where hitBounds[i] <= dir <=
        // hitBounds[i+1], so consecutive pairs form the direction ranges.
        int[] bounds = new int[constants[52]];
        bounds[constants[2]] = constants[2];
        bounds[constants[3]] = constants[18];
        bounds[constants[10]] = constants[57];
        bounds[constants[5]] = constants[58];
        bounds[constants[14]] = constants[59];
        bounds[constants[12]] = constants[60];
        bounds[constants[48]] = constants[61];
        bounds[constants[23]] = constants[62];
        bounds[constants[30]] = constants[63];
        bounds[constants[49]] = constants[64];
        bounds[constants[0]] = constants[65];
        bounds[constants[50]] = constants[66];
        bounds[constants[32]] = constants[67];
        bounds[constants[51]] = constants[68];
        bounds[constants[22]] = constants[69];
        bounds[constants[18]] = constants[70];
        bounds[constants[15]] = constants[71];
        bounds[constants[35]] = constants[72];
        hitBounds = bounds;
    }

    /**
     * Projectile that flies to the spawner unit and reports the hit to it.
     */
    private Projectile(int posX, int posY, boolean animated, short tierValue, int kind, int groupId, int variant, Unit spawner)
    {
        // phase starts at constants[3], so an animated projectile's first heading is constants[3]
        // * constants[4].
        phase = constants[3];
        spriteId = constants[2];
        mode = constants[2];
        this.posX = posX;
        this.posY = posY;
        this.animated = animated;
        this.kind = kind;
        this.groupId = groupId;
        this.variant = variant;
        this.spawner = spawner;
        // Animated projectiles take a heading from phase. Otherwise the side test picks between
        // two fixed headings, constants[6] when starting right of the spawner and constants[7]
        // otherwise, and setHeading derives the velocity from it.
        if (animated)
        {
            setHeading(phase * constants[4]);
            phase += constants[3];
            if (phase > constants[5])
                phase = constants[3];
        }
        else if (posX > spawner.posX)
            setHeading(constants[6]);
        else
            setHeading(constants[7]);
    }

    /**
     * Creates a projectile that homes on spawner and registers it in the shared active-effect
     * list, where update and draw are called on it.
     */
    public static void spawn(int posX, int posY, boolean animated, short tierValue, int kind, int groupId, int variant, Unit spawner)
    {

        // tier is static, so this value applies to every live projectile's trail and sprite choice
        // until the next unit-bound spawn changes it.
        tier = tierValue;
        EffectBase.activeEffects.addElement(new Projectile(posX, posY, animated, tierValue, kind, groupId, variant, spawner));
    }

    /**
     * Projectile that flies to an item target and enables it on arrival.
     */
    private Projectile(int posX, int posY, ItemDef target)
    {
        // mode is set to constants[3] here and to constants[2] in the unit-bound constructor;
        // update selects the item branch with mode == constants[3].
        phase = constants[3];
        spriteId = constants[2];
        mode = constants[3];
        this.posX = posX;
        this.posY = posY;
        this.target = target;
        // The target's width and height are used as its destination coordinates, here and in
        // update.
        if (posX > target.width)
            setHeading(constants[6]);
        else
            setHeading(constants[7]);
        speed = (short) constants[1];
        // The heading is fixed to constants[8] whichever side the projectile starts on, and the
        // velocity is recomputed from it, replacing what setHeading produced.
        heading = constants[8];
        velX = speed * GameMath.sin(heading) >> constants[0];
        velY = speed * GameMath.cos(heading) >> constants[0];
    }

    /**
     * Creates an item-bound projectile. It does not touch tier, so its trail and sprite follow
     * whatever tier the last unit-bound spawn set.
     */
    public static void spawn(int posX, int posY, ItemDef target)
    {
        EffectBase.activeEffects.addElement(new Projectile(posX, posY, target));
    }

    /**
     * Unpacks constantsBlob as big-endian groups of four chars into ints; trailing chars beyond a
     * multiple of four are ignored because count rounds down.
     */
    private static void initConstants()
    {
        String blob = constantsBlob;
        int count = blob.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++)
        {
            // Each char contributes one byte position. For example, the chars 0x00, 0x00, 0x01,
            // 0x02 give (1 << 8) | 2 = 258. A char above 0xFF would overlap the neighbouring
            // position because the values are OR-ed, not masked.
            constants[i] = (blob.charAt(i * 4) << 24)
                           | (blob.charAt(i * 4 + 1) << 16)
                           | (blob.charAt(i * 4 + 2) << 8)
                           | blob.charAt(i * 4 + 3);
        }
    }

    private static void initBlob()
    {
        String decoded;
        decoded = decodeText(new byte[]{});
        constantsBlob = decoded;
    }

    /**
     * Undoes a byte cipher and checks the result. Each byte is XOR-ed with (i * 13) & 0xff and
     * with key byte (i * 7 + 3) & 0xf, then has key byte i & 0xf subtracted. The last two input
     * bytes hold the expected checksum, and any mismatch or UTF-8 failure yields an empty string.
     */
    private static String decodeText(byte[] encoded)
    {
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        for (int i = 0; i < length; i++)
        {
            byte enc = encoded[i];
            int keyByte = key[(i * 7 + 3) & 0xf];
            decoded[i] = (byte) (((enc & 0xff) ^ ((i * 13) & 0xff) ^ (keyByte & 0xff)) - (key[i & 0xf] & 0xff));
        }
        // Rolling hash kept to 16 bits. For decoded bytes 1 and 2 it goes 0 * 31 + 1 = 1, then 1 *
        // 31 + 2 = 33, so the trailer bytes must be 0x00 and 0x21.
        int checksum = 0;
        for (int i = 0; i < length; i++)
        {
            checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
        }
        int expected = ((encoded[length] & 0xff) << 8) | (encoded[length + 1] & 0xff);
        if (checksum != expected)
        {
            return "";
        }
        try
        {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Runs once per tick. It adds a trail sprite for the current tier, steers a unit-bound
     * projectile toward its spawner, checks arrival for the chosen mode, then advances and prunes
     * the shared trail sprites.
     */
    @Override
    public final void update()
    {
        // The tier bands are tested from highest to lowest, and each trail uses a different
        // Sprite2 constructor value; tier 0 or below adds no trail.
        if (tier > constants[9])
        {
            Sprite2 upd1 = new Sprite2(posX, posY, constants[10]);
            effects.addElement(upd1);
        }
        else if (tier > constants[11] && tier <= constants[9])
        {
            Sprite2 upd2 = new Sprite2(posX, posY, constants[12]);
            effects.addElement(upd2);
        }
        else if (tier > constants[13] && tier <= constants[11])
        {
            Sprite2 upd3 = new Sprite2(posX, posY, constants[14]);
            effects.addElement(upd3);
        }
        else if (tier > 0 && tier <= constants[13])
        {
            Sprite2 upd4 = new Sprite2(posX, posY, constants[5]);
            effects.addElement(upd4);
        }
        // Homing pass for unit-bound projectiles, skipped for item-bound ones because spawner is
        // null there.
        if (spawner != null)
        {
            int tdx = spawner.posX - posX;
            // The aim point sits above the spawner's position by health shifted right by
            // constants[3].
            int tdy = spawner.posY - (spawner.health >> constants[3]) - posY;
            age += constants[3];
            // Steering runs only while the projectile is at least constants[15] away on some axis
            // and not older than constants[16] ticks. age grows here and again in the mode branch
            // below.
            if ((GameMath.abs(tdx) >= constants[15] || GameMath.abs(tdy) >= constants[15]) && age <= constants[16])
            {
                int angle = GameMath.atan2Degrees(tdx, tdy);
                // The heading turns only when the target lies within constants[4] of the current
                // heading or when the squared distance exceeds constants[17]. A gap smaller than
                // constants[18] snaps the heading to the target angle; otherwise the heading
                // rotates by constants[18] toward it, normalized.
                if (Math.abs(angle - heading) < constants[4] || tdx * tdx + tdy * tdy > constants[17])
                {
                    if (Math.abs(angle - heading) < constants[18])
                    {
                        heading = angle;
                    }
                    else if ((angle - heading >= 0 && angle - heading < constants[8]) || angle - heading < constants[19])
                    {
                        heading = GameMath.normalizeAngle(heading + constants[18]);
                    }
                    else
                    {
                        heading = GameMath.normalizeAngle(heading - constants[18]);
                    }
                }
                // Speed rises by constants[21] per tick until it reaches constants[20], and the
                // velocity is then rebuilt from the new speed and heading.
                if (speed < constants[20])
                {
                    speed = (short) (speed + constants[21]);
                }
                velX = speed * GameMath.sin(heading) >> constants[0];
                velY = speed * GameMath.cos(heading) >> constants[0];
                // + binds tighter than >>, so the step is (gap + velocity) >> constants[0]. The
                // projectile closes a fixed fraction of the remaining gap plus its velocity each
                // tick.
                int dxPx = tdx + velX >> constants[0];
                posX += dxPx;
                int dyPx = tdy + velY >> constants[0];
                posY += dyPx;
                // The on-screen direction of this tick's step, with y negated, selects the sprite
                // direction.
                int dir = GameMath.atan2Degrees(dxPx, -dyPx);
                int i = constants[2];
                // Linear scan over hitBounds pairs. An index at or beyond constants[15], or no
                // matching pair, falls back to constants[2], which keeps frameIdx inside
                // frameTable.
                while (true)
                {
                    if (i < hitBounds.length - constants[3])
                    {
                        if (dir >= hitBounds[i] && dir <= hitBounds[i + constants[3]])
                        {
                            frameIdx = (i < constants[15]) ? i : constants[2];
                            break;
                        }
                        i++;
                    }
                    else
                    {
                        frameIdx = constants[2];
                        break;
                    }
                }
                // spriteFrame is static, so the direction computed by the last projectile updated
                // is the one every projectile draws with.
                spriteId = spriteTable[frameIdx];
                spriteFrame = frameTable[frameIdx];
            }
        }
        int targetDx = constants[2];
        int targetDy = constants[2];
        // Arrival checks for each mode. targetDx and targetDy stay at constants[2] when mode
        // matches neither branch.
        if (mode != 0)
        {
            if (mode == constants[3])
            {
                targetDx = target.width - posX;
                targetDy = target.height - constants[0] - posY;
                age += constants[3];
                // Arrival means being within constants[15] on both axes, or aging past
                // constants[16]. The item is enabled and the projectile leaves the active list;
                // return skips the rest of the tick, including trail advancing.
                if ((GameMath.abs(targetDx) < constants[15] && GameMath.abs(targetDy) < constants[15]) || age > constants[16])
                {
                    target.enabled = (constants[3] != 0);
                    EffectBase.activeEffects.removeElement(this);
                    return;
                }
            }
        }
        else
        {
            // The unit-bound arrival point is constants[0] above the spawner's position, not the
            // health-based point used for steering.
            targetDx = spawner.posX - posX;
            targetDy = spawner.posY - constants[0] - posY;
            age += constants[3];
            // In either of these two spawner states, the projectile also moves a share of its gap
            // toward the spawner, set by dividing by constants[10], before the arrival test.
            if (spawner.state == constants[12] || spawner.state == constants[22])
            {
                posX += (spawner.posX - posX) / constants[10];
                posY += (spawner.posY - posY) / constants[10];
            }
            if ((GameMath.abs(targetDx) < constants[15] && GameMath.abs(targetDy) < constants[15]) || age > constants[16])
            {
                // Passes the stored groupId, variant, animated and kind values to the spawner,
                // then removes the projectile.
                spawner.showDamage(groupId, variant, animated, kind);
                EffectBase.activeEffects.removeElement(this);
                return;
            }
        }
        // Same bounded turn as in the homing pass, applied toward the mode's arrival point for
        // both modes.
        int perpDx = GameMath.atan2Degrees(targetDx, targetDy);
        if (Math.abs(perpDx - heading) < constants[4] || targetDx * targetDx + targetDy * targetDy > constants[17])
        {
            if (Math.abs(perpDx - heading) < constants[18])
            {
                heading = perpDx;
            }
            else if ((perpDx - heading >= 0 && perpDx - heading < constants[8]) || perpDx - heading < constants[19])
            {
                heading = GameMath.normalizeAngle(heading + constants[18]);
            }
            else
            {
                heading = GameMath.normalizeAngle(heading - constants[18]);
            }
        }
        // Second move of the tick, using the velocity from the homing pass or the constructor, so
        // a unit-bound projectile can move twice per update.
        int dxPx = targetDx + velX >> constants[0];
        posX += dxPx;
        int dyPx = targetDy + velY >> constants[0];
        posY += dyPx;
        // Advances every shared trail sprite and drops those whose frame passed constants[5].
        // These trails belong to no single projectile, so each live projectile's update advances
        // them.
        for (int j = constants[2]; j < effects.size(); j++)
        {
            Sprite2 effect = (Sprite2) effects.elementAt(j);
            effect.advanceFrame();
            if (effect.frame > constants[5])
            {
                effects.removeElementAt(j);
            }
        }
    }

    /**
     * Sets the heading and derives both velocity components from the current speed, using the same
     * sin/cos shift as update.
     */
    private void setHeading(int deg)
    {
        heading = deg;
        velX = speed * GameMath.sin(heading) >> constants[0];
        velY = speed * GameMath.cos(heading) >> constants[0];
    }

    /**
     * Animated projectiles draw a FrameCache frame and return without drawing trails. Others draw
     * a projectileImage region chosen by tier and then the shared trails.
     */
    @Override
    public final void draw(ScaledGraphics g)
    {

        int dx;
        if (animated)
        {
            // dx is reused as an animation clock: the frame counter modulo a period that depends
            // on kind, with bands of that clock choosing the frame id.
            dx = GameCanvas.frameCounter % constants[23];
            if (kind == constants[24])
            {
                if (dx < constants[14])
                {
                    FrameCache.drawFrame(g, constants[25], posX, posY, constants[2], constants[5]);
                    return;
                }
                FrameCache.drawFrame(g, constants[26], posX, posY, constants[2], constants[5]);
                return;
            }
            else if (kind == constants[27])
            {
                dx = GameCanvas.frameCounter % constants[28];
                if (dx < constants[14])
                {
                    FrameCache.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[30])
                {
                    FrameCache.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[32])
                {
                    FrameCache.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[15])
                {
                    FrameCache.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
                    return;
                }
            }
            else if (kind == constants[34])
            {
                dx = GameCanvas.frameCounter % constants[35];
                if (dx < constants[14])
                {
                    FrameCache.drawFrame(g, constants[36], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[30])
                {
                    FrameCache.drawFrame(g, constants[37], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[32])
                {
                    FrameCache.drawFrame(g, constants[38], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[15])
                {
                    FrameCache.drawFrame(g, constants[39], posX, posY, constants[2], constants[5]);
                    return;
                }
            }
            else if (kind == constants[40])
            {
                dx = GameCanvas.frameCounter % constants[28];
                if (dx < constants[14])
                {
                    FrameCache.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[30])
                {
                    FrameCache.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[32])
                {
                    FrameCache.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[15])
                {
                    FrameCache.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
                    return;
                }
            }
            else if (kind == constants[43] || kind == constants[44])
            {
                dx = GameCanvas.frameCounter % constants[28];
                if (dx < constants[14])
                {
                    FrameCache.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[30])
                {
                    FrameCache.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[32])
                {
                    FrameCache.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);
                    return;
                }
                else if (dx < constants[15])
                {
                    FrameCache.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
                    return;
                }
            }
            // A kind that matches no branch, or a clock value past the last band, draws nothing
            // this frame.
            return;
        }
        else if (tier > constants[9])
        {
            // Only the highest tier draws by direction: the source y is spriteId times
            // constants[45], so the row follows the heading chosen in update.
            g.drawRegion(GameState.projectileImage, constants[2], spriteId * constants[45], constants[46], constants[45], spriteFrame, posX, posY, constants[2]);
        }
        else if (tier > constants[11] && tier <= constants[9])
        {
            // The lower tiers always draw from the sheet's top-left corner at a fixed size, so
            // spriteId does not affect them.
            g.drawRegion(GameState.projectileImage, constants[2], constants[2], constants[22], constants[22], spriteFrame, posX, posY, constants[2]);
        }
        else if (tier > constants[13] && tier <= constants[11])
        {
            g.drawRegion(GameState.projectileImage, constants[2], constants[2], constants[30], constants[30], spriteFrame, posX, posY, constants[2]);
        }
        else if (tier > 0 && tier <= constants[13])
        {
            g.drawRegion(GameState.projectileImage, constants[2], constants[2], constants[30], constants[30], spriteFrame, posX, posY, constants[2]);
        }
        // Elements are null-checked before drawing, and the whole shared trail list is drawn once
        // for each non-animated projectile.
        for (int i = constants[2]; i < effects.size(); i++)
        {
            Sprite2 effect;
            if ((effect = (Sprite2) effects.elementAt(i)) != null)
            {
                effect.draw(g);
            }
        }
    }

}
