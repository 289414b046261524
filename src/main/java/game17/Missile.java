/*
 * Spawns and runs homing projectiles that fly toward either a unit or a label entry, turning
 * toward the goal a bounded step per update and acting on arrival. A unit missile calls
 * applyDamage on its owner when it arrives, and a label missile sets the target's flagged field;
 * both then remove themselves from EffectBase.activeEffects. Every tuning number is read by index
 * from the constants array, which the static initializer fills before any table or instance uses
 * it. The trail list, tier and rotation are static, so every live missile shares them: each update
 * adds to and advances the same trail list, and each render draws all of it.
 */
package game17;

import java.util.Vector;

/**
 * Homing projectile that flies toward either a unit or a label entry and
 * leaves a trail of animated sprites behind it.
 */
public final class Missile extends EffectBase {

    private static int opaqueGuard = 0;
    /** Phase that offsets the initial heading of animated missiles. */
    private int phase;
    /** Current sprite index for missile rendering. */
    private int spriteIndex;
    /** Sprite transform for the current angle sector. */
    private static int rotation;
    /** Angular segment index for directional sprite selection. */
    private int angleSector;
    /** Movement speed magnitude. */
    private short speed = (short) constants[1];
    /** Heading angle (current velocity direction). */
    private int heading;
    /** Horizontal displacement per engine update. */
    private int dx;
    /** Vertical displacement per engine update. */
    private int dy;
    /** World-space x position. */
    private int posX;
    /** World-space y position. */
    private int posY;
    /**
     * Copied from the constructor's type argument; selects the animation set in render and is the
     * last argument to applyDamage.
     */
    private int kind;
    /**
     * Filled from the timer parameter and passed as the first argument to applyDamage.
     */
    private int pointsValue;
    /**
     * Filled from the constructor's mode parameter (not from the mode field) and passed as the
     * second argument to applyDamage.
     */
    private int damage;
    /**
     * Set to constants[2] by the unit constructor and constants[3] by the label constructor;
     * update takes the owner branch when it is zero and the label branch when it equals
     * constants[3].
     */
    private int mode;
    /**
     * True for missiles built with hasTrail; these use the tick-driven frames in render and return
     * before drawing trails.
     */
    private boolean animated;
    private boolean unusedFlag = constants[2] != 0;
    private Unit owner;
    /**
     * Shared by all missiles, so every instance's update appends to it and advances every element
     * in it.
     */
    private static Vector trails;
    /**
     * Counts updates; once it passes constants[16] steering stops and the arrival check fires
     * whatever the distance.
     */
    private int lifetime;
    private LabelEntry target;
    /** Encoded constant pool, decoded at class init. */
    private static String encodedText;
    /**
     * Each entry is built from four characters of encodedText; everything below reads its sizes,
     * indexes and thresholds from here.
     */
    private static int[] constants;
    /**
     * Overwritten by every unit spawn, so all live missiles pick trail and body sprites from the
     * most recent spawn's data.
     */
    private static int tier;
    /**
     * Consecutive pairs bracket one angle sector; update scans them to map a travel angle to a
     * sector.
     */
    private static int[] angleBounds;
    private static byte[] spriteIndexTable;
    private static int[] rotationTable;

    static {
        // Order matters: initConstants reads encodedText, and every following line reads
        // constants.
        initEncoded();
        initConstants();
        trails = new Vector();
        rotation = constants[2];
        // Both lookup tables are indexed by angleSector, whose value is capped below constants[15]
        // in update.
        spriteIndexTable = new byte[constants[47]];

        // Sprite index per angle sector
        spriteIndexTable[constants[2]]  = (byte) constants[2];
        spriteIndexTable[constants[3]]  = (byte) constants[3];
        spriteIndexTable[constants[10]] = (byte) constants[10];
        spriteIndexTable[constants[5]]  = (byte) constants[3];
        spriteIndexTable[constants[14]] = (byte) constants[2];
        spriteIndexTable[constants[12]] = (byte) constants[3];
        spriteIndexTable[constants[48]] = (byte) constants[10];
        spriteIndexTable[constants[23]] = (byte) constants[3];
        spriteIndexTable[constants[30]] = (byte) constants[2];
        spriteIndexTable[constants[49]] = (byte) constants[3];
        spriteIndexTable[constants[0]]  = (byte) constants[10];
        spriteIndexTable[constants[50]] = (byte) constants[3];
        spriteIndexTable[constants[32]] = (byte) constants[2];
        spriteIndexTable[constants[51]] = (byte) constants[3];
        spriteIndexTable[constants[22]] = (byte) constants[10];
        spriteIndexTable[constants[18]] = (byte) constants[3];
        spriteIndexTable[constants[15]] = (byte) constants[2];
        spriteIndexTable[constants[35]] = (byte) constants[3];
        spriteIndexTable[constants[52]] = (byte) constants[10];
        spriteIndexTable[constants[53]] = (byte) constants[3];
        spriteIndexTable[constants[28]] = (byte) constants[2];
        spriteIndexTable[constants[54]] = (byte) constants[3];
        spriteIndexTable[constants[55]] = (byte) constants[10];
        spriteIndexTable[constants[45]] = (byte) constants[3];
        spriteIndexTable[constants[56]] = (byte) constants[2];

        // Sprite transform per angle sector
        rotationTable = new int[constants[15]];
        rotationTable[constants[2]]  = constants[2];
        rotationTable[constants[3]]  = constants[2];
        rotationTable[constants[10]] = constants[2];
        rotationTable[constants[5]]  = constants[23];
        rotationTable[constants[14]] = constants[48];
        rotationTable[constants[12]] = constants[48];
        rotationTable[constants[48]] = constants[48];
        rotationTable[constants[23]] = constants[10];
        rotationTable[constants[30]] = constants[10];
        rotationTable[constants[49]] = constants[5];
        rotationTable[constants[0]]  = constants[5];
        rotationTable[constants[50]] = constants[14];
        rotationTable[constants[32]] = constants[12];
        rotationTable[constants[51]] = constants[12];
        rotationTable[constants[22]] = constants[12];
        rotationTable[constants[18]] = constants[3];

        // ---- Angle sector boundaries ----
        angleBounds = new int[constants[52]];
        angleBounds[constants[2]]  = constants[2];
        angleBounds[constants[3]]  = constants[18];
        angleBounds[constants[10]] = constants[57];
        angleBounds[constants[5]]  = constants[58];
        angleBounds[constants[14]] = constants[59];
        angleBounds[constants[12]] = constants[60];
        angleBounds[constants[48]] = constants[61];
        angleBounds[constants[23]] = constants[62];
        angleBounds[constants[30]] = constants[63];
        angleBounds[constants[49]] = constants[64];
        angleBounds[constants[0]]  = constants[65];
        angleBounds[constants[50]] = constants[66];
        angleBounds[constants[32]] = constants[67];
        angleBounds[constants[51]] = constants[68];
        angleBounds[constants[22]] = constants[69];
        angleBounds[constants[18]] = constants[70];
        angleBounds[constants[15]] = constants[71];
        angleBounds[constants[35]] = constants[72];
    }

    /**
     * Unit-bound missile: an animated one starts at a heading of phase times constants[4]; a plain
     * one starts at constants[6] or constants[7] depending on which side of the owner it spawns.
     * Note that type goes to kind, timer to pointsValue and mode to damage.
     */
    private Missile(int x, int y, boolean hasTrail, short data, int type, int timer, int mode, Unit owner) {
        this.phase = constants[3];
        this.spriteIndex = constants[2];
        this.mode = constants[2];
        this.posX = x;
        this.posY = y;
        this.animated = hasTrail;
        this.kind = type;
        this.pointsValue = timer;
        this.damage = mode;
        this.owner = owner;
        if (hasTrail)
        {
            setHeading((int) this.phase * constants[4]);
            this.phase += constants[3];
            // Keeps phase in the range constants[3] to constants[5] by wrapping back to
            // constants[3].
            if (this.phase > constants[5]) {
                this.phase = constants[3];
            }
        } else {
            if (this.posX > owner.posX) {
                setHeading(constants[6]);
            } else {
                setHeading(constants[7]);
            }
        }
    }

    /**
     * Label-bound missile: after the side-based heading is set, speed is reset and heading is
     * fixed at constants[8], with dx and dy recomputed from that angle whichever side the target
     * is on.
     */
    private Missile(int x, int y, LabelEntry target) {
        this.phase = constants[3];
        this.spriteIndex = constants[2];
        this.mode = constants[3];
        this.posX = x;
        this.posY = y;
        this.target = target;
        if (this.posX > target.code) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        this.speed = (short) constants[1];
        this.heading = constants[8];
        this.dx = (this.speed * FixedTrig.cos(this.heading)) >> constants[0];
        this.dy = (this.speed * FixedTrig.sin(this.heading)) >> constants[0];
    }

    /**
     * Stores data in the static tier before queuing the missile, so the new value also changes
     * trails and sprites of missiles already flying.
     */
    public static void spawn(int posX, int posY, boolean type, short data, int mode, int timer_Duration, int timer_Interval, Unit owner) {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        tier = data;
        EffectBase.activeEffects.addElement(new Missile(posX, posY, type, data, mode, timer_Duration, timer_Interval, owner));
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        String text = encodedText;
        // Four characters make one int, the first in the highest byte; with 10 characters count is
        // 2 and the last two are ignored.
        int count = text.length() / 4;
        constants = new int[count];
        int i = 0;
        while (i < count) {
            // For the characters 0, 0, 1, 2 this gives (1 << 8) | 2 = 258.
            constants[i] =
                (text.charAt(i * 4) << 24) |
                (text.charAt(i * 4 + 1) << 16) |
                (text.charAt(i * 4 + 2) << 8) |
                (text.charAt(i * 4 + 3));
            i++;
        }
    }

    private static void initEncoded() {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        encodedText = decodeText(new byte[]{});
    }

    public static void spawn(int posX, int posY, LabelEntry target) {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        EffectBase.activeEffects.addElement(new Missile(posX, posY, target));
    }

    /**
     * Decodes each byte with the key and index, then checks a 16-bit hash of the result against
     * the two trailing bytes before building a UTF-8 string.
     */
    private static String decodeText(byte[] encryptedBytes) {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        int length = encryptedBytes.length - 2; // minus 2 checksum bytes
        byte[] decrypted = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            // XORs the byte with the low byte of i times 13 and with the key byte at (i*7+3) & 15,
            // subtracts the key byte at i & 15, and keeps the low eight bits; the masks keep key
            // indexes below 16.
            decrypted[i] = (byte) (((encryptedBytes[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF) & 0xFF);
            i++;
        }
        int hash = 0;
        int j = 0;
        while (j < length) {
            // Rolling hash kept to 16 bits; the bytes 1 and 2 give 1*31 + 2 = 33.
            hash = (hash * 31 + (decrypted[j] & 0xFF)) & 0xFFFF;
            j++;
        }
        // The last two input bytes hold the expected hash, high byte first.
        int expected = ((encryptedBytes[length] & 0xFF) << 8) | (encryptedBytes[length + 1] & 0xFF);
        // A checksum mismatch gives an empty string rather than an exception.
        if (hash != expected) return "";
        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        // Adds one trail sprite per update, its style picked by tier band: above constants[9],
        // then the bands ending at constants[9], constants[11] and constants[13]; a tier of zero
        // or less adds none.
        if (tier > constants[9]) {
            AnimatedSprite newTrail = new AnimatedSprite(posX, posY, constants[10]);
            trails.addElement(newTrail);
        } else if (tier > constants[11] && tier <= constants[9]) {

            AnimatedSprite newTrail = new AnimatedSprite(posX, posY, constants[12]);
            trails.addElement(newTrail);
        }else if (tier > constants[13]  && tier <= constants[11]) {

            AnimatedSprite newTrail = new AnimatedSprite(posX, posY, constants[14]);
            trails.addElement(newTrail);
        }
        else if (tier > 0 && tier <= constants[13]) {
            AnimatedSprite newTrail = new AnimatedSprite(posX, posY, constants[5]);
            trails.addElement(newTrail);
        }
        if (owner != null) {
            int deltaX = owner.posX - posX;
            // The aim point sits above the owner's position by owner.health shifted right by
            // constants[3].
            int deltaY = owner.posY - (owner.health >> constants[3]) - posY;
            lifetime += constants[3];
            // Steers only while the offset on either axis is at least constants[15] and lifetime
            // has not passed constants[16].
            if ((FixedTrig.abs(deltaX) >= constants[15] || FixedTrig.abs(deltaY) >= constants[15]) && lifetime <= constants[16]) {
                int targetAngle = FixedTrig.angleOf(deltaX, deltaY);
                // Turns only when the target is already within constants[4] of the heading or the
                // squared distance exceeds constants[17]. Within constants[18] it snaps to the
                // target angle; otherwise it turns by constants[18], adding when the difference
                // lies in [0, constants[8]) or is below constants[19] and subtracting otherwise,
                // and normalizeAngle wraps the result.
                if (Math.abs(targetAngle - heading) < constants[4] || deltaX * deltaX + deltaY * deltaY > constants[17]) {
                    if (Math.abs(targetAngle - heading) < constants[18]) {
                        heading = targetAngle;
                    } else if (targetAngle - heading >= 0 && targetAngle - heading < constants[8] ||
                            targetAngle - heading < constants[19]) {
                        heading = FixedTrig.normalizeAngle(heading + constants[18]);
                    } else {
                        heading = FixedTrig.normalizeAngle(heading - constants[18]);
                    }
                }
                // Speed rises by constants[21] per update until it reaches constants[20], and dx
                // and dy are then rebuilt from the new heading and speed.
                if (speed < constants[20]) {
                    speed += constants[21];
                }
                dx = (speed * FixedTrig.cos(heading)) >> constants[0];
                dy = (speed * FixedTrig.sin(heading)) >> constants[0];
                // The step is the shifted sum of the remaining offset and the velocity, so the
                // missile covers a share of the gap plus its own motion each update.
                int stepX = (deltaX + dx) >> constants[0];
                posX += stepX;
                int stepY = (deltaY + dy) >> constants[0];
                posY += stepY;
                // The step's y is negated before measuring its angle, and the first bracketing
                // pair of angleBounds names the sector; indexes at or above constants[15], or no
                // match, fall back to constants[2].
                int segment = FixedTrig.angleOf(stepX, -stepY);
                int sector = constants[2];
                for (int i = constants[2]; i < angleBounds.length - constants[3]; i++) {
                    if (segment >= angleBounds[i] && segment <= angleBounds[i + constants[3]]) {
                        sector = i >= constants[15] ? constants[2] : i;
                        break;
                    }
                }
                angleSector = sector;
                spriteIndex = spriteIndexTable[angleSector];
                // rotation is static, so the missile updated last sets the transform that every
                // plain missile uses in render.
                rotation = rotationTable[angleSector];
            }
        }
        // Offset to the current target
        int targetX = constants[2];
        int targetY = constants[2];
        if (mode != 0) {
            if (mode != constants[3]) {
            } else {
                targetX = target.code - posX;
                // Aims at the target's code and level, with level lowered by constants[0].
                targetY = target.level - constants[0] - posY;
                lifetime += constants[3];
                // On arrival within constants[15] on both axes, or on timeout, marks the target
                // and leaves at once, skipping movement and the trail pass for this update.
                if ((FixedTrig.abs(targetX) < constants[15] && FixedTrig.abs(targetY) < constants[15]) || lifetime > constants[16]) {
                    target.flagged = constants[3] != 0;
                    EffectBase.activeEffects.removeElement(this);
                    return;
                }
            }
        } else {
            // The owner branch reads owner without a null check, unlike the homing block above.
            targetX = owner.posX - posX;
            targetY = owner.posY - constants[0] - posY;
            lifetime += constants[3];
            // While the owner's state is constants[12] or constants[22], the missile also jumps by
            // a 1/constants[10] share of the gap each update.
            if (owner.state == constants[12] || owner.state == constants[22]) {
                posX += (owner.posX - posX) / constants[10];
                posY += (owner.posY - posY) / constants[10];
            }
            if ((FixedTrig.abs(targetX) < constants[15] && FixedTrig.abs(targetY) < constants[15]) || lifetime > constants[16]) {
                owner.applyDamage(pointsValue, damage, animated, kind);
                EffectBase.activeEffects.removeElement(this);
                return;
            }
        }
        // Same turning rule as in the homing block, but dx and dy are not rebuilt here, so this
        // move uses the velocity left from before the turn.
        int targetAngle = FixedTrig.angleOf(targetX, targetY);
        if (Math.abs(targetAngle - heading) < constants[4] || targetX * targetX + targetY * targetY > constants[17]) {
            if (Math.abs(targetAngle - heading) < constants[18]) {
                heading = targetAngle;
            } else if (targetAngle - heading >= 0 && targetAngle - heading < constants[8] ||
                    targetAngle - heading < constants[19]) {
                heading = FixedTrig.normalizeAngle(heading + constants[18]);
            } else {
                heading = FixedTrig.normalizeAngle(heading - constants[18]);
            }
        }

        targetX = (targetX + dx) >> constants[0];
        posX += targetX;
        targetY = (targetY + dy) >> constants[0];
        posY += targetY;

        // Every missile's update advances every shared trail, so with three missiles alive each
        // trail advances three times per frame; a trail is dropped once its frame passes
        // constants[5].
        for (int i = constants[2]; i < trails.size(); i++) {
            AnimatedSprite trail = (AnimatedSprite) trails.elementAt(i);
            trail.advance();
            if (trail.frame > constants[5]) {

                trails.removeElementAt(i);
            }
        }
    }

    /**
     * dx and dy scale with the current speed, so heading changes made before a speed change keep
     * the old velocity until this runs again.
     */
    private void setHeading(int heading) {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        this.heading = heading;
        this.dx = (this.speed * FixedTrig.cos(heading)) >> constants[0];
        this.dy = (this.speed * FixedTrig.sin(heading)) >> constants[0];
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueGuard != opaqueGuard) {
            int opaqueGuardLocal = opaqueGuard;
        }
        if (animated) {
            int k = (GameState.tick % constants[23]);
            // With a period of constants[23], the first frame shows while the tick remainder is
            // below constants[14] and the second for the rest.
            if (kind == constants[24]) {
                if (k < constants[14]) {
                    TileSprites.drawFrame(g, constants[25], posX, posY, constants[2], constants[5]);
                } else {
                    TileSprites.drawFrame(g, constants[26], posX, posY, constants[2], constants[5]);
                }
            } else if (kind == constants[27]) {
                // Four-step cycle: each frame shows while the remainder is below the next
                // threshold, constants[14], constants[30], constants[32] and constants[15];
                // remainders past the last threshold draw nothing.
                k = (GameState.tick % constants[28]);
                if (k < constants[14]) {
                    TileSprites.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);
                } else if (k < constants[30]) {
                    TileSprites.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
                } else if (k < constants[32]) {

                    TileSprites.drawFrame(g, constants[29], posX, posY, constants[2], constants[5]);

                } else if (k < constants[15]) {
                    TileSprites.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
                }
            } else if (kind == constants[34]) {
                k = (GameState.tick % constants[35]);
                if (k < constants[14]) {
                    TileSprites.drawFrame(g, constants[36], posX, posY, constants[2], constants[5]);
                } else if (k < constants[30]) {
                    TileSprites.drawFrame(g, constants[37], posX, posY, constants[2], constants[5]);
                } else if (k < constants[32]) {
                    TileSprites.drawFrame(g, constants[38], posX, posY, constants[2], constants[5]);

                } else if (k < constants[15]) {
                    TileSprites.drawFrame(g, constants[39], posX, posY, constants[2], constants[5]);
                }


            } else if (kind == constants[40]) {
                k = (GameState.tick % constants[28]);
                if (k < constants[14]) {
                    TileSprites.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
                } else if (k < constants[30]) {
                    TileSprites.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
                } else if (k < constants[32]) {
                    TileSprites.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);

                } else if (k < constants[15]) {
                    TileSprites.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
                }


            } else if (kind == constants[43] || kind == constants[44]) {
                k = (GameState.tick % constants[28]);
                if (k < constants[14]) {
                    TileSprites.drawFrame(g, constants[41], posX, posY, constants[2], constants[5]);
                } else if (k < constants[30]) {
                    TileSprites.drawFrame(g, constants[31], posX, posY, constants[2], constants[5]);
                } else if (k < constants[32]) {
                    TileSprites.drawFrame(g, constants[42], posX, posY, constants[2], constants[5]);

                } else if (k < constants[15]) {
                    TileSprites.drawFrame(g, constants[33], posX, posY, constants[2], constants[5]);
                }


            }
            // Animated missiles draw no trail
            return;
        } else {        // Non-animated sprite chosen by tier
            // Only the top tier band moves its source region by spriteIndex, in steps of
            // constants[45]; a tier of zero or less draws no body, though trails are still drawn.
            if (tier > constants[9]) {
                g.blitScaledRegion(World.tileImage, constants[2], spriteIndex * constants[45], constants[46], constants[45], rotation, this.posX, this.posY, constants[2]);
            } else if (tier > constants[11] && tier <= constants[9]) {
                g.blitScaledRegion(World.tileImage, constants[2], constants[2], constants[22], constants[22], rotation, this.posX, this.posY, constants[2]);
            } else if (tier > constants[13] && tier <= constants[11]) {
                g.blitScaledRegion(World.tileImage, constants[2], constants[2], constants[30], constants[30], rotation, this.posX, this.posY, constants[2]);
            } else if (tier > 0 && tier <= constants[13]) {
                g.blitScaledRegion(World.tileImage, constants[2], constants[2], constants[30], constants[30], rotation, this.posX, this.posY, constants[2]);

            }
        }

        // Trail sprites
        for (int i = constants[2]; i < trails.size(); i++) {
            AnimatedSprite body = (AnimatedSprite) trails.elementAt(i);
            if (body == null) {
                continue;
            }
            body.draw(g);
        }
    }
}
