/*
 * Implements a homing projectile effect that either chases a Unit and damages it on arrival, or
 * flies to a MenuEntry and flags it as hit. The static initializer must run initEncodedConstants,
 * then loadConstants, before anything else, because every number the class uses is read from the
 * decoded constants array. spawn and spawnToward add instances to the shared EffectBase.effects
 * list. The game loop then calls step to steer, move, deliver the hit and remove the missile, and
 * calls render to draw it. The static fields tier, currentImage and trails are shared by all live
 * missiles, so the most recent spawn or step decides them for every instance.
 */
package game12;

import java.util.Vector;

public final class Missile2 extends EffectBase {
    private int posX;
    private int posY;
    /**
     * Field initializers run before each constructor body, so the setHeading calls in both
     * constructors compute velocity from this starting speed.
     */
    private short speed = (short) Missile2.constants[1];
    private boolean exploded = Missile2.constants[2] != 0;
    private boolean isEffect;
    private int phase;
    private int animFrame;
    private int kind;
    private MenuEntry target;
    private int age;
    /**
     * One trail list is shared by all missiles. Each step appends to it and each render draws all
     * of it.
     */
    private static Vector trails;
    private int state3;
    /**
     * Written by whichever homing missile stepped last and read by every missile's render, so all
     * sprites share one value.
     */
    private static int currentImage;
    private static int[] imageIds;
    private int slot;
    private int spawnTag;
    private Unit owner;
    private int heading;
    private int velX;
    private int velY;
    /**
     * Indexed by hitIndex in step to choose animFrame, in parallel with imageIds and boundsTable.
     */
    private static byte[] frameSet;
    private int hitIndex;
    /**
     * Set by every spawn call. It selects the trail sprite in step and the sprite region in render
     * for all instances at once.
     */
    private static int tier;
    /**
     * Read as consecutive pairs: sector i covers angles from boundsTable[i] to boundsTable[i +
     * constants[3]].
     */
    private static int[] boundsTable;
    private static String encodedConstants;
    private static int[] constants;
    private static int opaqueSeed;

    /**
     * Static initializer: decodes the constant table, then builds the shared
     * trail list and the direction lookup tables (frames, image transforms,
     * angle bounds).
     */
    static {
        // Order matters: loadConstants reads encodedConstants, and every line below indexes the
        // constants array.
        initEncodedConstants();
        loadConstants();
        Missile2.trails = new Vector();
        Missile2.currentImage = Missile2.constants[2];
        // Each slot gets one of three values (constants[2], constants[3] or constants[10]),
        // repeating in a fixed cycle across the direction sectors.
        final byte[] frames = new byte[Missile2.constants[47]];
        frames[Missile2.constants[2]] = (byte) Missile2.constants[2];
        frames[Missile2.constants[3]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[10]] = (byte) Missile2.constants[10];
        frames[Missile2.constants[5]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[14]] = (byte) Missile2.constants[2];
        frames[Missile2.constants[12]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[48]] = (byte) Missile2.constants[10];
        frames[Missile2.constants[23]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[30]] = (byte) Missile2.constants[2];
        frames[Missile2.constants[49]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[0]] = (byte) Missile2.constants[10];
        frames[Missile2.constants[50]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[32]] = (byte) Missile2.constants[2];
        frames[Missile2.constants[51]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[22]] = (byte) Missile2.constants[10];
        frames[Missile2.constants[18]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[15]] = (byte) Missile2.constants[2];
        frames[Missile2.constants[35]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[52]] = (byte) Missile2.constants[10];
        frames[Missile2.constants[53]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[28]] = (byte) Missile2.constants[2];
        frames[Missile2.constants[54]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[55]] = (byte) Missile2.constants[10];
        frames[Missile2.constants[45]] = (byte) Missile2.constants[3];
        frames[Missile2.constants[56]] = (byte) Missile2.constants[2];
        Missile2.frameSet = frames;

        // Has constants[15] entries. The clamp in step keeps hitIndex below constants[15] so this
        // lookup stays inside the array.
        final int[] images = new int[Missile2.constants[15]];
        images[Missile2.constants[2]] = Missile2.constants[2];
        images[Missile2.constants[3]] = Missile2.constants[2];
        images[Missile2.constants[10]] = Missile2.constants[2];
        images[Missile2.constants[5]] = Missile2.constants[23];
        images[Missile2.constants[14]] = Missile2.constants[48];
        images[Missile2.constants[12]] = Missile2.constants[48];
        images[Missile2.constants[48]] = Missile2.constants[48];
        images[Missile2.constants[23]] = Missile2.constants[10];
        images[Missile2.constants[30]] = Missile2.constants[10];
        images[Missile2.constants[49]] = Missile2.constants[5];
        images[Missile2.constants[0]] = Missile2.constants[5];
        images[Missile2.constants[50]] = Missile2.constants[14];
        images[Missile2.constants[32]] = Missile2.constants[12];
        images[Missile2.constants[51]] = Missile2.constants[12];
        images[Missile2.constants[22]] = Missile2.constants[12];
        images[Missile2.constants[18]] = Missile2.constants[3];
        Missile2.imageIds = images;

        final int[] bounds = new int[Missile2.constants[52]];
        bounds[Missile2.constants[2]] = Missile2.constants[2];
        bounds[Missile2.constants[3]] = Missile2.constants[18];
        bounds[Missile2.constants[10]] = Missile2.constants[57];
        bounds[Missile2.constants[5]] = Missile2.constants[58];
        bounds[Missile2.constants[14]] = Missile2.constants[59];
        bounds[Missile2.constants[12]] = Missile2.constants[60];
        bounds[Missile2.constants[48]] = Missile2.constants[61];
        bounds[Missile2.constants[23]] = Missile2.constants[62];
        bounds[Missile2.constants[30]] = Missile2.constants[63];
        bounds[Missile2.constants[49]] = Missile2.constants[64];
        bounds[Missile2.constants[0]] = Missile2.constants[65];
        bounds[Missile2.constants[50]] = Missile2.constants[66];
        bounds[Missile2.constants[32]] = Missile2.constants[67];
        bounds[Missile2.constants[51]] = Missile2.constants[68];
        bounds[Missile2.constants[22]] = Missile2.constants[69];
        bounds[Missile2.constants[18]] = Missile2.constants[70];
        bounds[Missile2.constants[15]] = Missile2.constants[71];
        bounds[Missile2.constants[35]] = Missile2.constants[72];
        Missile2.boundsTable = bounds;
    }

    /**
     * Private constructor: 8 args (x, y, isEffect, tier, kind, slot, spawnTag,
     * owner). Missile that homes on the given unit. Takes a phase-based heading
     * when isEffect, or a simple left/right direction otherwise.
     */
    private Missile2(final int x, final int y, final boolean isEffect, final short tier, final int kind, final int slot, final int spawnTag, final Unit owner) {
        // phase is a fresh instance field set here on every construction, so the effect heading
        // below is always constants[3] * constants[4]. The increment and wrap only change this
        // instance's copy.
        phase = Missile2.constants[3];
        animFrame = Missile2.constants[2];
        state3 = Missile2.constants[2];
        posX = x;
        posY = y;
        this.isEffect = isEffect;
        this.kind = kind;
        this.slot = slot;
        this.spawnTag = spawnTag;
        this.owner = owner;
        // Effect missiles start on a phase-derived heading. Plain missiles start on one of two
        // headings, chosen by whether they spawn right of the owner.
        if (isEffect) {
            setHeading(phase * Missile2.constants[4]);
            phase += Missile2.constants[3];
            if (phase > Missile2.constants[5]) {
                phase = Missile2.constants[3];
            }
        } else if (x > owner.posX) {
            setHeading(Missile2.constants[6]);
        } else {
            setHeading(Missile2.constants[7]);
        }
    }

    /**
     * Private constructor: 3 args (x, y, MenuEntry target). Missile that flies
     * toward the given target.
     */
    private Missile2(final int x, final int y, final MenuEntry target) {
        phase = Missile2.constants[3];
        animFrame = Missile2.constants[2];
        // This value makes step take its target branch when it equals constants[3] and is
        // non-zero. owner stays null, so the owner steering block is skipped.
        state3 = Missile2.constants[3];
        posX = x;
        posY = y;
        this.target = target;
        // target must be non-null. The side test here only sets an initial heading, which is
        // replaced a few lines below.
        if (x > target.cellX) {
            this.setHeading(Missile2.constants[6]);
        } else {
            this.setHeading(Missile2.constants[7]);
        }
        speed = (short) Missile2.constants[1];
        // Overwrites the heading chosen by the side test, and velX and velY are recomputed to
        // match. No later code recomputes velocity for a target missile, because the only
        // recompute in step sits inside the owner block.
        heading = Missile2.constants[8];
        velX = speed * Trig.cos(heading) >> Missile2.constants[0];
        velY = speed * Trig.sin(heading) >> Missile2.constants[0];
    }

    /**
     * Static factory: sets the shared tier and adds a new Missile2 (8 args private
     * ctor) to the effects list.
     */
    public static void spawn(final int posX, final int posY, final boolean isEffect, final short tier, final int kind, final int slot, final int spawnTag, final Unit owner) {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        // Overwrites the band shared by every live missile, so existing trails and sprites switch
        // to this spawn's tier.
        Missile2.tier = tier;
        EffectBase.effects.addElement(new Missile2(posX, posY, isEffect, tier, kind, slot, spawnTag, owner));
    }

    /**
     * Decodes encodedConstants (4 chars per int) into the final constants array.
     */
    private static void loadConstants() {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        final String encodedConstants = Missile2.encodedConstants;
        // Four chars make one int, and any one to three leftover chars are ignored. For example,
        // chars 0,0,1,2 decode to (1 << 8) | 2 = 258.
        final int count = encodedConstants.length() / 4;
        Missile2.constants = new int[count];
        for (int i = 0; i < count; ++i) {
            // Chars are shifted into byte lanes and ORed. A char above 0xFF would spill its high
            // bits into the lane above.
            Missile2.constants[i] = encodedConstants.charAt(i * 4) << 24 | encodedConstants.charAt(i * 4 + 1) << 16 | encodedConstants.charAt(i * 4 + 2) << 8 | encodedConstants.charAt(i * 4 + 3);
        }
    }

    /**
     * Decodes the packed constant string into encodedConstants.
     */
    private static void initEncodedConstants() {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        Missile2.encodedConstants = decodeString(new byte[]{});
    }

    /**
     * Creates a new Missile2 (3-arg private ctor) aimed at a MenuEntry and adds it
     * to effects.
     */
    public static void spawnToward(final int x, final int y, final MenuEntry target) {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        EffectBase.effects.addElement(new Missile2(x, y, target));
    }

    /**
     * Decodes an XOR-masked string from byte array data.
     * Last 2 bytes are the checksum. Returns "" on failure.
     */
    private static String decodeString(final byte[] data) {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        // The last two bytes hold the checksum, and only the bytes before them are decoded.
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = new byte[0];
        for (int i = 0; i < length; ++i) {
            // Each output byte is the input XORed with (i * 13) & 0xFF and with one key byte, then
            // reduced by another key byte, all modulo 256.
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Rolling hash kept to 16 bits. For example, decoded bytes 1,2 give 0 * 31 + 1 = 1,
            // then 1 * 31 + 2 = 33.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // Compared big-endian against the trailing pair, so a checksum of 33 must be stored as
        // 0x00, 0x21. On a mismatch the method returns "" and decodes nothing.
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Per-frame update: spawns a trail sprite, steers toward the owner unit or the
     * target, delivers the hit when close or timed out, and advances the trails.
     */
    @Override
    public final void step() {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        // Four tier bands choose the trail sprite type. A tier of 0 or below matches no band, so
        // no trail is added.
        if (Missile2.tier > Missile2.constants[9]) {
            final AnimatedSprite e = new AnimatedSprite(posX, posY, Missile2.constants[10]);
            Missile2.trails.addElement(e);
        } else if (Missile2.tier > Missile2.constants[11] && Missile2.tier <= Missile2.constants[9]) {
            final AnimatedSprite e2 = new AnimatedSprite(posX, posY, Missile2.constants[12]);
            Missile2.trails.addElement(e2);
        } else if (Missile2.tier > Missile2.constants[13] && Missile2.tier <= Missile2.constants[11]) {
            final AnimatedSprite e3 = new AnimatedSprite(posX, posY, Missile2.constants[14]);
            Missile2.trails.addElement(e3);
        } else if (Missile2.tier > 0 && Missile2.tier <= Missile2.constants[13]) {
            final AnimatedSprite e4 = new AnimatedSprite(posX, posY, Missile2.constants[5]);
            Missile2.trails.addElement(e4);
        }
        // Only missiles built with an owner steer here. Target missiles have a null owner and skip
        // this block.
        if (owner != null) {
            final int dx = owner.posX - posX;
            // Aims above the owner's base point, offset by owner.height shifted right by
            // constants[3].
            final int dy = owner.posY - (owner.height >> Missile2.constants[3]) - posY;
            age += Missile2.constants[3];
            // Steering and movement stop once the missile is inside a constants[15] box around the
            // aim point, or once age passes constants[16].
            if ((Trig.abs(dx) >= Missile2.constants[15] || Trig.abs(dy) >= Missile2.constants[15]) && age <= Missile2.constants[16]) {
                final int angle = Trig.atan2(dx, dy);
                // The missile turns only when the desired angle is already close (under
                // constants[4]) or the squared distance exceeds constants[17]. It snaps when
                // within constants[18], otherwise it rotates constants[18] per step in the
                // direction given by the sign and range test on the difference.
                if (Math.abs(angle - heading) < Missile2.constants[4] || dx * dx + dy * dy > Missile2.constants[17]) {
                    if (Math.abs(angle - heading) < Missile2.constants[18]) {
                        heading = angle;
                    } else if ((angle - heading < 0 || angle - heading >= Missile2.constants[8]) && angle - heading >= Missile2.constants[19]) {
                        heading = Trig.normalizeAngle(heading - Missile2.constants[18]);
                    } else {
                        heading = Trig.normalizeAngle(heading + Missile2.constants[18]);
                    }
                }
                // Speed grows by constants[21] each step until it is no longer below
                // constants[20].
                if (speed < Missile2.constants[20]) {
                    speed += Missile2.constants[21];
                }
                velX = speed * Trig.cos(heading) >> Missile2.constants[0];
                velY = speed * Trig.sin(heading) >> Missile2.constants[0];
                // The move is the remaining gap plus velocity, scaled down by the same shift used
                // for velocity. The missile therefore covers part of the distance each step and
                // slows its approach near the target.
                final int stepX = dx + velX >> Missile2.constants[0];
                posX += stepX;
                final int stepY = dy + velY >> Missile2.constants[0];
                posY += stepY;
                // Derived from the actual displacement rather than from heading, so the sprite
                // faces the way it really moved.
                final int moveAngle = Trig.atan2(stepX, -stepY);
                // pick the direction sector whose angle bounds contain the movement angle
                int index = Missile2.constants[2];
                for (int i = 0; i < Missile2.boundsTable.length - Missile2.constants[3]; ++i) {
                    if (moveAngle >= Missile2.boundsTable[i] && moveAngle <= Missile2.boundsTable[i + Missile2.constants[3]]) {
                        // Sectors at or past constants[15] fall back to constants[2], which keeps
                        // the index inside imageIds. If no sector contains moveAngle, index keeps
                        // its constants[2] start.
                        index = ((i >= Missile2.constants[15]) ? Missile2.constants[2] : i);
                        break;
                    }
                }
                hitIndex = index;
                animFrame = Missile2.frameSet[hitIndex];
                // Updates the static image for every missile, not just this one.
                Missile2.currentImage = Missile2.imageIds[hitIndex];
            }
        }
        int dx = Missile2.constants[2];
        int dy = Missile2.constants[2];
        // state3 selects the branch: the target branch when it is non-zero and equals
        // constants[3], the owner branch when it is zero. If it is non-zero but not constants[3],
        // dx and dy stay at constants[2].
        if (state3 != 0) {
            if (state3 == Missile2.constants[3]) {
                dx = target.cellX - posX;
                dy = target.cellY - Missile2.constants[0] - posY;
                // age is the timeout counter. Reaching the target or exceeding constants[16] ends
                // the flight.
                age += Missile2.constants[3];
                if ((Trig.abs(dx) < Missile2.constants[15] && Trig.abs(dy) < Missile2.constants[15]) || age > Missile2.constants[16]) {
                    // Flags the target and removes this missile. The early return skips the
                    // steering and trail updates for this step.
                    target.hit = Missile2.constants[3] != 0;
                    EffectBase.effects.removeElement(this);
                    return;
                }
            }
        } else {
            // Dereferences owner, so this branch needs the owner constructor. For an owner
            // missile, age is also increased in the steering block above, so it grows twice per
            // step.
            dx = owner.posX - posX;
            dy = owner.posY - Missile2.constants[0] - posY;
            age += Missile2.constants[3];
            // While the owner is in either of these two states, the missile also closes a
            // 1/constants[10] share of the remaining gap each step.
            if (owner.state == Missile2.constants[12] || owner.state == Missile2.constants[22]) {
                posX += (owner.posX - posX) / Missile2.constants[10];
                posY += (owner.posY - posY) / Missile2.constants[10];
            }
            if ((Trig.abs(dx) < Missile2.constants[15] && Trig.abs(dy) < Missile2.constants[15]) || age > Missile2.constants[16]) {
                // Passes the spawn-time slot, tag, effect flag and kind to the owner, then removes
                // the missile so the hit is delivered once.
                owner.applyDamage(slot, spawnTag, isEffect, kind);
                EffectBase.effects.removeElement(this);
                return;
            }
        }
        // Same turning rule as above, applied to this branch's dx and dy. velX and velY are not
        // recomputed here, so the new heading only affects motion after a later recompute.
        final int angle = Trig.atan2(dx, dy);
        if (Math.abs(angle - heading) < Missile2.constants[4] || dx * dx + dy * dy > Missile2.constants[17]) {
            if (Math.abs(angle - heading) < Missile2.constants[18]) {
                heading = angle;
            } else if ((angle - heading < 0 || angle - heading >= Missile2.constants[8]) && angle - heading >= Missile2.constants[19]) {
                heading = Trig.normalizeAngle(heading - Missile2.constants[18]);
            } else {
                heading = Trig.normalizeAngle(heading + Missile2.constants[18]);
            }
        }
        // A second move in the same step. An owner missile therefore moves twice per step when the
        // steering block ran.
        final int stepX = dx + velX >> Missile2.constants[0];
        posX += stepX;
        final int stepY = dy + velY >> Missile2.constants[0];
        posY += stepY;
        // Every live missile runs this loop, so each shared trail sprite is updated once per
        // missile per frame. Sprites whose frame passes constants[5] are removed.
        for (int i = Missile2.constants[2]; i < Missile2.trails.size(); ++i) {
            final AnimatedSprite animatedSprite;
            (animatedSprite = (AnimatedSprite) Missile2.trails.elementAt(i)).update();
            if (animatedSprite.frame > Missile2.constants[5]) {
                Missile2.trails.removeElementAt(i);
            }
        }
    }

    /**
     * Sets the heading angle and recalculates velX/velY from speed and cos/sin.
     */
    private void setHeading(final int heading) {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        this.heading = heading;
        // Fixed-point: speed times the Trig value is shifted right by constants[0] to get per-step
        // velocity.
        velX = speed * Trig.cos(heading) >> Missile2.constants[0];
        velY = speed * Trig.sin(heading) >> Missile2.constants[0];
    }

    /**
     * Draws the missile/effect animation and trail sprites.
     */
    @Override
    public final void render(final Canvas2D canvas2D) {
        if (opaqueSeed != opaqueSeed) {
            final int unused = opaqueSeed;
        }
        if (isEffect) {
            // Effect sprites ignore heading and cycle by the global GameScreen.animFrame, so every
            // effect of the same kind animates in step with the others.
            final int tick = GameScreen.animFrame % Missile2.constants[23];
            // Each kind draws its own frame sequence chosen by where the global frame counter
            // falls in its cycle. A kind matching none of these draws nothing.
            if (kind == Missile2.constants[24]) {
                if (tick < Missile2.constants[14]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[25], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[26], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                }
            } else if (kind == Missile2.constants[27]) {
                final int cycle = GameScreen.animFrame % Missile2.constants[28];
                if (cycle < Missile2.constants[14]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[29], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[30]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[31], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[32]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[29], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[15]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[33], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                }
            } else if (kind == Missile2.constants[34]) {
                final int cycle = GameScreen.animFrame % Missile2.constants[35];
                if (cycle < Missile2.constants[14]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[36], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[30]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[37], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[32]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[38], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[15]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[39], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                }
            } else if (kind == Missile2.constants[40]) {
                final int cycle = GameScreen.animFrame % Missile2.constants[28];
                if (cycle < Missile2.constants[14]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[41], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[30]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[31], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[32]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[42], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[15]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[33], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                }
            } else if (kind == Missile2.constants[43] || kind == Missile2.constants[44]) {
                final int cycle = GameScreen.animFrame % Missile2.constants[28];
                if (cycle < Missile2.constants[14]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[41], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[30]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[31], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[32]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[42], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                } else if (cycle < Missile2.constants[15]) {
                    SpriteTable.drawFrame(canvas2D, Missile2.constants[33], posX, posY, Missile2.constants[2], Missile2.constants[5]);
                }
            }
            // Effect missiles return here and never draw the shared trails.
            return;
        }
        // Uses the same tier bands as step. The top band steps through frames by animFrame *
        // constants[45], while the lower bands draw a fixed square region. A tier of 0 or below
        // draws no missile sprite.
        if (Missile2.tier > Missile2.constants[9]) {
            canvas2D.drawRegion(World.missileSheet, Missile2.constants[2], animFrame * Missile2.constants[45], Missile2.constants[46], Missile2.constants[45], Missile2.currentImage, posX, posY, Missile2.constants[2]);
        } else if (Missile2.tier > Missile2.constants[11] && Missile2.tier <= Missile2.constants[9]) {
            canvas2D.drawRegion(World.missileSheet, Missile2.constants[2], Missile2.constants[2], Missile2.constants[22], Missile2.constants[22], Missile2.currentImage, posX, posY, Missile2.constants[2]);
        } else if (Missile2.tier > Missile2.constants[13] && Missile2.tier <= Missile2.constants[11]) {
            canvas2D.drawRegion(World.missileSheet, Missile2.constants[2], Missile2.constants[2], Missile2.constants[30], Missile2.constants[30], Missile2.currentImage, posX, posY, Missile2.constants[2]);
        } else if (Missile2.tier > 0 && Missile2.tier <= Missile2.constants[13]) {
            canvas2D.drawRegion(World.missileSheet, Missile2.constants[2], Missile2.constants[2], Missile2.constants[30], Missile2.constants[30], Missile2.currentImage, posX, posY, Missile2.constants[2]);
        }
        // Draws every shared trail sprite. Null entries are skipped.
        for (int i = Missile2.constants[2]; i < Missile2.trails.size(); ++i) {
            final AnimatedSprite animatedSprite;
            if ((animatedSprite = (AnimatedSprite) Missile2.trails.elementAt(i)) != null) {
                animatedSprite.draw(canvas2D);
            }
        }
    }
}
