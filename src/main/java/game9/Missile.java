/*
 * Moves and draws a projectile effect that either homes in on a Creature and damages it on
 * arrival, or flies to a NamedTile and sets that tile's enabled flag on arrival. The static
 * factories add new instances to the inherited effects list; update then steers, advances and
 * removes an instance, and draw renders it. Every tuning number comes from the constants array,
 * which the static initializer fills before it builds the frameTable, segmentFrames and hitRanges
 * lookup tables. sizeClass, spriteFrame and the particle trail are static, so every live instance
 * shares the values set by the latest spawn or update.
 */
package game9;

import java.util.Vector;

/**
 * Homing projectile that flies toward its owner creature or a target tile,
 * leaving a trail of particles.
 */
public final class Missile extends EffectBase {

    /**
     * Position in the same coordinate space as Creature.posX/posY and NamedTile.tileX/tileY, since
     * update subtracts those from it directly.
     */
    private int x, y;
    /**
     * Starting speed. update raises it by constants[21] per step while it is below constants[20],
     * so it can end up past that limit by less than one increment.
     */
    private short speed = (short) constants[1];
    /**
     * Per-step displacement derived from speed and heading by setHeading or by update; changing
     * speed or heading has no effect on motion until this is recomputed.
     */
    private int velocityX, velocityY;
    /**
     * Angle in the units used by Trig.atan2 and Trig.normalizeAngle; steering changes it by
     * constants[18] per adjustment unless it is already within that of the target angle.
     */
    private int heading;
    private boolean enabled = constants[2] != 0;
    private Creature owner;
    private boolean isEffect;
    private int spriteKind;
    private int slot;
    private int damageBonus;
    private int age;
    /**
     * Static, so the segment lookup of whichever instance last ran the homing block sets the frame
     * argument that draw uses for all instances.
     */
    private static int spriteFrame;
    /**
     * Overwritten by every spawnMissile call; update and draw pick the particle type and body
     * region from this shared value, so the latest spawn decides them for all instances.
     */
    private static int sizeClass;
    /**
     * Index of the hitRanges interval that the last step's direction fell in; it indexes
     * frameTable and segmentFrames.
     */
    private int segment;
    /**
     * Row selector for the largest body band in draw, taken from frameTable by segment.
     */
    private int frameStep;
    private static int[] segmentFrames;
    private static byte[] frameTable;
    /**
     * Read as consecutive pairs: entries k and k+1 enclose the travel angles that map to segment
     * k.
     */
    private static int[] hitRanges;
    /**
     * Trail sprites shared by all instances; every update call adds one when sizeClass is positive
     * and advances the existing entries, so several live projectiles animate the trail faster.
     */
    private static Vector particles;
    /**
     * Set only by the tile constructor; update dereferences it when mode equals constants[3].
     */
    private NamedTile target;
    private int phase;
    // 0 homes in on the owner creature, 1 flies toward the target tile
    private int mode;

    /**
     * Creates a projectile that homes in on its owner creature.
     */
    private Missile(int x, int y, boolean isEffect, short sizeClass,
                    int spriteKind, int slot, int damageBonus,
                    Creature owner) {
        phase = constants[3];
        frameStep = constants[2];
        // mode comes from constants[2] here and from constants[3] in the tile constructor; update
        // treats 0 as owner homing and constants[3] as tile flight.
        mode = constants[2];
        this.x = x; this.y = y;
        this.isEffect = isEffect;
        this.spriteKind = spriteKind;
        this.slot = slot;
        this.damageBonus = damageBonus;
        this.owner = owner;
        // Effect projectiles start at the angle phase * constants[4]; the others start at
        // constants[6] or constants[7], depending on whether they spawn right of the owner.
        if (isEffect) {
            setHeading(phase * constants[4]);
            phase += constants[3];
            if (phase > constants[5]) {
                phase = constants[3];
            }
        } else if (x > owner.posX) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
    }

    /**
     * Creates a projectile that flies toward a target tile.
     */
    private Missile(int x, int y, NamedTile target) {
        phase = constants[3];
        frameStep = constants[2];
        mode = constants[3];
        this.x = x; this.y = y;
        this.target = target;
        if (x > target.tileX) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        // Speed is reset and heading is replaced by constants[8] after the side-based setHeading,
        // so the velocity computed here is the one the projectile starts with.
        this.speed = (short) constants[1];
        this.heading = constants[8];
        // Fixed point: the product of speed and the Trig value is shifted right by constants[0],
        // dividing by that power of two and rounding toward negative infinity; for example, a
        // product of 3000 shifted by 10 gives 2.
        this.velocityX = speed * Trig.cos(heading) >> constants[0];
        this.velocityY = speed * Trig.sin(heading) >> constants[0];
    }

    /** Spawns a projectile homing in on a creature ({@link Missile}). */
    public static void spawnMissile(int x, int y, boolean isEffect,
                                    short sizeClass, int spriteKind,
                                    int slot, int damageBonus,
                                    Creature owner) {
        // Stored statically before construction, so from the next update on it applies to every
        // live instance.
        Missile.sizeClass = sizeClass;
        // The instance is reachable only through the inherited effects list, and update removes it
        // from there on arrival or timeout.
        effects.addElement(new Missile(x, y, isEffect, sizeClass,
                spriteKind, slot, damageBonus, owner));
    }

    /** Spawns a projectile flying toward a tile ({@link Missile}). */
    public static void spawnTargeted(int x, int y, NamedTile target) {
        effects.addElement(new Missile(x, y, target));
    }


    // Configuration values decoded at class-load time from an obfuscated
    // string pool. See decodeString(byte[]).
    private static String constantPool;
    /**
     * Filled once from constantPool by initConstants, four characters per entry; every table and
     * threshold in the class reads from it.
     */
    private static int[] constants;

    static {
        // Order matters: constantPool must exist before initConstants parses it, and constants
        // must be filled before the table setup below indexes into it.
        initDecodedString();

        initConstants();

        particles = new Vector();
        spriteFrame = constants[2];

        // frameTable maps a segment to the frameStep that selects the source row in draw; its size
        // and every index and value come from constants.
        frameTable = new byte[constants[47]];
        frameTable[constants[2]] = (byte) constants[2];
        frameTable[constants[3]] = (byte) constants[3];
        frameTable[constants[10]] = (byte) constants[10];
        frameTable[constants[5]] = (byte) constants[3];
        frameTable[constants[14]] = (byte) constants[2];
        frameTable[constants[12]] = (byte) constants[3];
        frameTable[constants[48]] = (byte) constants[10];
        frameTable[constants[23]] = (byte) constants[3];
        frameTable[constants[30]] = (byte) constants[2];
        frameTable[constants[49]] = (byte) constants[3];
        frameTable[constants[0]] = (byte) constants[10];
        frameTable[constants[50]] = (byte) constants[3];
        frameTable[constants[32]] = (byte) constants[2];
        frameTable[constants[51]] = (byte) constants[3];
        frameTable[constants[22]] = (byte) constants[10];
        frameTable[constants[18]] = (byte) constants[3];
        frameTable[constants[15]] = (byte) constants[2];
        frameTable[constants[35]] = (byte) constants[3];
        frameTable[constants[52]] = (byte) constants[10];
        frameTable[constants[53]] = (byte) constants[3];
        frameTable[constants[28]] = (byte) constants[2];
        frameTable[constants[54]] = (byte) constants[3];
        frameTable[constants[55]] = (byte) constants[10];
        frameTable[constants[45]] = (byte) constants[3];
        frameTable[constants[56]] = (byte) constants[2];

        // segmentFrames maps a segment to the spriteFrame argument that draw passes to
        // drawScaledRegion.
        segmentFrames = new int[constants[15]];
        segmentFrames[constants[2]] =
                constants[2];
        segmentFrames[constants[3]] =
                constants[2];
        segmentFrames[constants[10]] =
                constants[2];
        segmentFrames[constants[5]] =
                constants[23];
        segmentFrames[constants[14]] =
                constants[48];
        segmentFrames[constants[12]] =
                constants[48];
        segmentFrames[constants[48]] =
                constants[48];
        segmentFrames[constants[23]] =
                constants[10];
        segmentFrames[constants[30]] =
                constants[10];
        segmentFrames[constants[49]] =
                constants[5];
        segmentFrames[constants[0]] =
                constants[5];
        segmentFrames[constants[50]] =
                constants[14];
        segmentFrames[constants[32]] =
                constants[12];
        segmentFrames[constants[51]] =
                constants[12];
        segmentFrames[constants[22]] =
                constants[12];
        segmentFrames[constants[18]] =
                constants[3];

        // update reads these entries in adjacent pairs to find which segment a direction of travel
        // falls in.
        hitRanges = new int[constants[52]];
        hitRanges[constants[2]] =
                constants[2];
        hitRanges[constants[3]] =
                constants[18];
        hitRanges[constants[10]] =
                constants[57];
        hitRanges[constants[5]] =
                constants[58];
        hitRanges[constants[14]] =
                constants[59];
        hitRanges[constants[12]] =
                constants[60];
        hitRanges[constants[48]] =
                constants[61];
        hitRanges[constants[23]] =
                constants[62];
        hitRanges[constants[30]] =
                constants[63];
        hitRanges[constants[49]] =
                constants[64];
        hitRanges[constants[0]] =
                constants[65];
        hitRanges[constants[50]] =
                constants[66];
        hitRanges[constants[32]] =
                constants[67];
        hitRanges[constants[51]] =
                constants[68];
        hitRanges[constants[22]] =
                constants[69];
        hitRanges[constants[18]] =
                constants[70];
        hitRanges[constants[15]] =
                constants[71];
        hitRanges[constants[35]] =
                constants[72];

    }

    private static void initDecodedString() {
        byte[] encoded = new byte[]{};
        constantPool = decodeString(encoded);
    }

    private static void initConstants() {
        String s = constantPool;
        // Each constant takes four characters, packed big-endian; characters beyond the last
        // multiple of four are ignored. Example: character codes 0, 0, 1, 44 give (1 << 8) | 44 =
        // 300.
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | (s.charAt(i * 4 + 3));
        }
    }

    private static String decodeString(byte[] encoded) {
        // Precondition: encoded holds at least the two trailing checksum bytes.
        int n = encoded.length - 2; // payload excludes 2-byte checksum
        byte[] data = new byte[n];

        byte[] key = new byte[]{};

        // Undoes three layers per byte: XOR with the low byte of i*13, XOR with the key byte at
        // (i*7+3) mod 16, then subtraction of the key byte at i mod 16, keeping the low 8 bits.
        // For i = 2 the position mask is 26 and the key indexes are 1 and 2.
        for (int i = 0; i < n; i++) {
            int v = encoded[i] & 0xFF;
            v ^= (i * 13) & 0xFF;
            v ^= key[(i * 7 + 3) & 0xF] & 0xFF;
            v -= key[i & 0xF] & 0xFF;
            data[i] = (byte) (v & 0xFF);
        }

        // A 16-bit rolling hash (multiply by 31, add the byte, keep the low 16 bits) of the
        // decoded bytes must equal the last two input bytes read high byte first; decoded bytes 1
        // and 2 give hashes 1, then 33.
        int hash = 0;
        for (int i = 0; i < n; i++) {
            hash = (hash * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int checksum = ((encoded[n] & 0xFF) << 8) | (encoded[n + 1] & 0xFF);
        if (hash != checksum) {
            return "";
        }

        try {
            // The catch covers the checked UnsupportedEncodingException that this String
            // constructor declares.
            return new String(data, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Advances motion, homing, collision checks, and particle effects.
     */
    @Override
    public final void update() {
        // The particle type depends on the band that the shared sizeClass falls in: above
        // constants[9], then (constants[11], constants[9]], (constants[13], constants[11]] and (0,
        // constants[13]]. A sizeClass of zero or less spawns no particle.
        if (sizeClass > constants[9]) {
            AnimatedSprite particle = new AnimatedSprite(x, y, constants[10]);
            particles.addElement(particle);
        } else if (sizeClass > constants[11] && sizeClass <= constants[9]) {
            AnimatedSprite particle = new AnimatedSprite(x, y, constants[12]);
            particles.addElement(particle);
        } else if (sizeClass > constants[13] && sizeClass <= constants[11]) {
            AnimatedSprite particle = new AnimatedSprite(x, y, constants[14]);
            particles.addElement(particle);
        } else if (sizeClass > 0 && sizeClass <= constants[13]) {
            AnimatedSprite particle = new AnimatedSprite(x, y, constants[5]);
            particles.addElement(particle);
        }
        // Runs for any instance that has an owner, before and in addition to the mode branch
        // below, so a homing projectile ages and moves twice per update.
        if (owner != null) {
            int dx = owner.posX - x;
            // The aim point is raised above owner.posY by owner.facing shifted right by
            // constants[3], whereas the mode branch below subtracts constants[0].
            int dy = owner.posY - (owner.facing >> constants[3]) - y;
            age += constants[3];
            // Steering continues only while the projectile is at least constants[15] away on some
            // axis and its age has not passed constants[16].
            if ((Trig.abs(dx) >= constants[15]
                    || Trig.abs(dy) >= constants[15])
                    && age <= constants[16]) {
                int angle = Trig.atan2(dx, dy);
                // Turns only when already roughly facing the target (difference under
                // constants[4]) or still far away (squared distance over constants[17]), so a
                // close projectile that points away keeps its heading.
                if (Math.abs(angle - heading) < constants[4]
                        || dx * dx + dy * dy
                        > constants[17]) {
                    // Snaps to the target angle when within one turn step; otherwise it turns by
                    // constants[18] toward the side chosen by the signed difference, and any
                    // difference below constants[19] also turns positive.
                    if (Math.abs(angle - heading)
                            < constants[18]) {
                        heading = angle;
                    } else if (angle - heading >= 0
                            && angle - heading
                            < constants[8]
                            || angle - heading
                            < constants[19]) {
                        heading = Trig.normalizeAngle(
                                heading + constants[18]);
                    } else {
                        heading = Trig.normalizeAngle(
                                heading - constants[18]);
                    }
                }
                if (speed < constants[20]) {
                    speed += constants[21];
                }
                velocityX = speed * Trig.cos(heading) >> constants[0];
                velocityY = speed * Trig.sin(heading) >> constants[0];
                // Precedence makes this (dx + velocityX) >> constants[0], so the step blends the
                // remaining gap with the velocity. With a shift of 2, dx 40 and velocityX 8 give a
                // step of 12.
                int stepX = dx + velocityX >> constants[0];
                x += stepX;
                int stepY = dy + velocityY >> constants[0];
                y += stepY;
                // Direction of the step just taken, with y negated, which the loop below
                // classifies against the hitRanges pairs.
                int travelAngle = Trig.atan2(stepX, -stepY);
                int seg = constants[2];
                // The first pair k, k+1 that encloses travelAngle wins; indexes at or above
                // constants[15] fold back to constants[2], and with no match seg stays at
                // constants[2].
                for (int k = constants[2];
                     k < hitRanges.length - constants[3];
                     k++) {
                    if (travelAngle >= hitRanges[k]
                            && travelAngle
                            <= hitRanges[k
                            + constants[3]]) {
                        seg = k >= constants[15]
                                ? constants[2] : k;
                        break;
                    }
                }
                segment = seg;
                // The fold at constants[15] keeps segment inside segmentFrames, which has exactly
                // that many entries.
                frameStep = frameTable[segment];
                spriteFrame = segmentFrames[segment];
            }
        }
        // These stay at constants[2] when mode matches neither branch, and the shared steering and
        // movement below then act on that value.
        int dx = constants[2];
        int dy = constants[2];
        if (mode != 0) {
            if (mode == constants[3]) {
                // Tile flight aims constants[0] above the tile. Arrival within constants[15] on
                // both axes, or an age past constants[16], sets the tile's enabled flag from
                // constants[3] and removes the instance.
                dx = target.tileX - x;
                dy = target.tileY - constants[0] - y;
                age += constants[3];
                if ((Trig.abs(dx) < constants[15]
                        && Trig.abs(dy) < constants[15])
                        || age > constants[16]) {
                    target.enabled = constants[3] != 0;
                    effects.removeElement(this);
                    // Returning right after removal keeps the removed instance from moving or
                    // touching the particles during this update.
                    return;
                }
            }
        } else {
            dx = owner.posX - x;
            dy = owner.posY - constants[0] - y;
            age += constants[3];
            // While the owner's state is constants[12] or constants[22], the projectile also jumps
            // 1/constants[10] of the remaining gap, with integer division rounding toward zero;
            // for example, a divisor of 2 and a gap of 9 move it 4.
            if (owner.state == constants[12]
                    || owner.state == constants[22]) {
                x += (owner.posX - x) / constants[10];
                y += (owner.posY - y) / constants[10];
            }
            if ((Trig.abs(dx) < constants[15]
                    && Trig.abs(dy) < constants[15])
                    || age > constants[16]) {
                // Damage uses the slot, bonus, effect flag and sprite kind captured at spawn; the
                // instance then leaves effects.
                owner.applyDamage(slot, damageBonus, isEffect, spriteKind);
                effects.removeElement(this);
                return;
            }
        }
        // Same steering rule as the owner block, now using dx and dy from the mode branch;
        // velocity is not recomputed here, so a new heading affects movement only after the next
        // recompute.
        int angle = Trig.atan2(dx, dy);
        if (Math.abs(angle - heading) < constants[4]
                || dx * dx + dy * dy > constants[17]) {
            if (Math.abs(angle - heading)
                    < constants[18]) {
                heading = angle;
            } else if (angle - heading >= 0
                    && angle - heading
                    < constants[8]
                    || angle - heading
                    < constants[19]) {
                heading = Trig.normalizeAngle(
                        heading + constants[18]);
            } else {
                heading = Trig.normalizeAngle(
                        heading - constants[18]);
            }
        }
        // Moves again with the same (gap + velocity) >> constants[0] blend.
        int stepX = dx + velocityX >> constants[0];
        x += stepX;
        int stepY = dy + velocityY >> constants[0];
        y += stepY;
        // Advances the shared trail and drops particles whose frame has passed constants[5].
        for (int k = constants[2]; k < particles.size(); k++) {
            AnimatedSprite particle =
                    (AnimatedSprite) particles.elementAt(k);
            particle.advanceFrame();
            if (particle.frame > constants[5]) {
                particles.removeElementAt(k);
            }
        }
    }

    /**
     * Sets heading and recomputes velocity from the current speed, so speed must already hold its
     * intended value.
     */
    private void setHeading(int heading) {
        this.heading = heading;
        this.velocityX = speed * Trig.cos(heading) >> constants[0];
        this.velocityY = speed * Trig.sin(heading) >> constants[0];
    }


    /**
     * Renders the missile projectile.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        // Effect projectiles cycle images by the global MainCanvas.frameCounter instead of the
        // segment tables.
        if (isEffect) {
            // Two-frame alternation for spriteKind constants[24]: the first image while t is below
            // constants[14], the second for the rest of the constants[23]-long cycle.
            int t = MainCanvas.frameCounter % constants[23];
            if (spriteKind == constants[24]) {
                if (t < constants[14]) {
                    SpriteBank.drawFrame(g,
                            constants[25], x, y,
                            constants[2],
                            constants[5]);
                } else {
                    SpriteBank.drawFrame(g,
                            constants[26], x, y,
                            constants[2],
                            constants[5]);
                }
            } else if (spriteKind == constants[27]) {
                // Four-step cycle over a period of constants[28], split at constants[14],
                // constants[30], constants[32] and constants[15]; a remainder at or above the last
                // bound draws nothing.
                int frameSlot = MainCanvas.frameCounter % constants[28];
                if (frameSlot < constants[14]) {
                    SpriteBank.drawFrame(g,
                            constants[29], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[30]) {
                    SpriteBank.drawFrame(g,
                            constants[31], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[32]) {
                    SpriteBank.drawFrame(g,
                            constants[29], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[15]) {
                    SpriteBank.drawFrame(g,
                            constants[33], x, y,
                            constants[2],
                            constants[5]);
                }
            } else if (spriteKind == constants[34]) {
                // Same pattern, with its own period constants[35] and its own images.
                int frameSlot = MainCanvas.frameCounter % constants[35];
                if (frameSlot < constants[14]) {
                    SpriteBank.drawFrame(g,
                            constants[36], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[30]) {
                    SpriteBank.drawFrame(g,
                            constants[37], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[32]) {
                    SpriteBank.drawFrame(g,
                            constants[38], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[15]) {
                    SpriteBank.drawFrame(g,
                            constants[39], x, y,
                            constants[2],
                            constants[5]);
                }
            } else if (spriteKind == constants[40]) {
                // This kind and the constants[43]/constants[44] kinds below draw the same four
                // images in the same order.
                int frameSlot = MainCanvas.frameCounter % constants[28];
                if (frameSlot < constants[14]) {
                    SpriteBank.drawFrame(g,
                            constants[41], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[30]) {
                    SpriteBank.drawFrame(g,
                            constants[31], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[32]) {
                    SpriteBank.drawFrame(g,
                            constants[42], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[15]) {
                    SpriteBank.drawFrame(g,
                            constants[33], x, y,
                            constants[2],
                            constants[5]);
                }
            } else if (spriteKind == constants[43]
                    || spriteKind == constants[44]) {
                int frameSlot = MainCanvas.frameCounter % constants[28];
                if (frameSlot < constants[14]) {
                    SpriteBank.drawFrame(g,
                            constants[41], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[30]) {
                    SpriteBank.drawFrame(g,
                            constants[31], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[32]) {
                    SpriteBank.drawFrame(g,
                            constants[42], x, y,
                            constants[2],
                            constants[5]);
                } else if (frameSlot < constants[15]) {
                    SpriteBank.drawFrame(g,
                            constants[33], x, y,
                            constants[2],
                            constants[5]);
                }
            }
            // A spriteKind outside these branches draws nothing, and returning here skips the body
            // and the particle trail for every effect projectile.
            return;
        }
        // Uses the same sizeClass bands as the particle spawn in update. Only the largest band
        // offsets its source row, by frameStep * constants[45], so the direction lookup changes
        // its image; the other bands draw a fixed region at source coordinates constants[2],
        // constants[2].
        if (sizeClass > constants[9]) {
            g.drawScaledRegion(Game.missileSheet, constants[2], frameStep * constants[45],
                    constants[46], constants[45],
                    spriteFrame, x, y, constants[2]);
        } else if (sizeClass > constants[11] && sizeClass <= constants[9]) {
            g.drawScaledRegion(Game.missileSheet, constants[2], constants[2], constants[22], constants[22],
                    spriteFrame, x, y, constants[2]);
        } else if (sizeClass > constants[13] && sizeClass <= constants[11]) {
            g.drawScaledRegion(Game.missileSheet, constants[2], constants[2], constants[30], constants[30],
                    spriteFrame, x, y, constants[2]);
        } else if (sizeClass > 0 && sizeClass <= constants[13]) {
            g.drawScaledRegion(Game.missileSheet, constants[2], constants[2], constants[30], constants[30],
                    spriteFrame, x, y, constants[2]);
        }
        // Draws the shared trail after the body, so with several live instances each one draws the
        // whole trail.
        for (int i = constants[2]; i < particles.size(); i++) {
            AnimatedSprite particle =
                    (AnimatedSprite) particles.elementAt(i);
            if (particle != null) {
                particle.draw(g);
            }
        }
    }
}
