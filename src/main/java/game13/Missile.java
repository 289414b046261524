/*
 * A projectile that flies toward an actor or an option each tick, applies its effect on arrival
 * and removes itself from activeList. At class load a decoded string is unpacked into an int
 * table, and every tuning number below is read from that table. The static spawn methods build a
 * missile and append it to activeList. From there update steers and moves it, and paint draws it.
 * tier, frameIndex and the effects trail are static, so every live missile reads and writes the
 * same values. The most recent spawn or update therefore sets them for all missiles.
 */
package game13;

import java.util.Vector;

public final class Missile extends Effect2 {
    /**
     * Source text for constants. The first static block fills it, and initConstantTable then reads
     * it.
     */
    private static String packedConstants;
    private static int guard;
    // Packed integer table, unpacked from packedConstants at class load
    private static int[] constants;

    /**
     * Must run before initConstantTable, because that method reads packedConstants. The static
     * block calls the two methods in this order.
     */
    private static void initPackedStrings() {
        if (guard != guard) {
            int dummy = guard;
        }
        packedConstants = decodeString(new byte[]{});
    }

    /**
     * This runs in the first static block, which sits above the static block that indexes
     * constants. Java runs static initializers in textual order, so the table is filled before
     * anything reads it.
     */
    private static void initConstantTable() {
        if (guard != guard) {
            int dummy = guard;
        }
        // Every four chars form one big-endian int
        String s = packedConstants;
        // Trailing characters that do not make up a full group of four are dropped.
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++) {
            // The four chars are OR-ed together after shifts of 24, 16, 8 and 0 bits. For example,
            // chars 0, 0, 1, 2 give 258.
            constants[i] = (s.charAt(i * 4) << 24) |
                    (s.charAt(i * 4 + 1) << 16) |
                    (s.charAt(i * 4 + 2) << 8) |
                    s.charAt(i * 4 + 3);
        }
    }

    // Decodes the payload; the last two bytes hold a checksum, mismatch yields ""
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int dummy = guard;
        }
        // Everything before the two checksum bytes is payload, so the decoded text is two bytes
        // shorter than the input.
        int len = data.length - 2;
        byte[] dec = new byte[len];
        byte[] xkey = {};
        for (int i = 0; i < len; i++) {
            int e = data[i] & 0xFF;
            // Each payload byte is XOR-ed with (i*13)&0xFF and with the key byte at (i*7+3)&15.
            // The key byte at i&15 is then subtracted, keeping the low eight bits. Both key
            // positions are masked to 0..15, so the key is indexed in a cycle of 16.
            int xk = xkey[(i * 7 + 3) & 15] & 0xFF;
            dec[i] = (byte) ((e ^ ((i * 13) & 0xFF) ^ xk) - (xkey[i & 15] & 0xFF) & 0xFF);
        }
        int csum = 0;
        for (int j = 0; j < len; j++) {
            // The running hash is a polynomial in 31 over the decoded bytes, kept to 16 bits. For
            // example, decoded bytes 1, 2 give 1*31+2 = 33, which needs trailing bytes 0x00 and
            // 0x21.
            csum = (csum * 31 + (dec[j] & 0xFF)) & 0xFFFF;
        }
        // The stored checksum is read big-endian from the last two input bytes.
        if (csum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            // The decoded bytes are read as UTF-8, and any decoding exception also returns an
            // empty string.
            return new String(dec, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    static { initPackedStrings(); initConstantTable(); }
    /**
     * Trail animators shared by all missiles. update appends and advances them, and paint draws
     * them.
     */
    private static Vector effects = new Vector();
    /**
     * Consecutive pairs of entries bound the angle ranges that update matches against the
     * direction of travel to choose segment.
     */
    private static int[] segmentBounds;
    /**
     * Indexed by segment. It gives animFrame, which paint multiplies by constants[45] to choose
     * the source row in the sheet.
     */
    private static byte[] animTable;
    /**
     * Indexed by segment. It gives frameIndex, which paint passes to drawRegion. Its length of
     * constants[15] matches the clamp update applies to segment.
     */
    private static int[] frameMap;
    /**
     * scoreValue and strength are only passed on to owner.takeDamage when the missile arrives.
     */
    private int scoreValue;
    private int strength;
    private boolean fromPlayer;
    /**
     * The actor this missile homes on and damages, used by missiles built with the first
     * constructor.
     */
    private Actor owner;
    /**
     * The option this missile homes on, used by missiles built with the second constructor. Its
     * row is compared against x and its col against y.
     */
    private Option target;
    private int kind;
    /**
     * Field initializers run before each constructor body, so setHeading in the constructors
     * already sees this speed.
     */
    private short speed = (short) constants[1];
    private int heading;
    private int velocityX;
    private int velocityY;
    private int posX;
    private int posY;
    /**
     * Counts update ticks. Once it passes constants[16], the missile counts as arrived even if it
     * is still far away.
     */
    private int age;
    /**
     * Selects the update branch: mode 0 homes on owner, and mode constants[3] homes on target.
     */
    private int mode;
    private boolean enabled = constants[2] != 0;
    /**
     * Static and overwritten by every spawn call, so the tier of the last missile spawned sets the
     * trail and sprite band for all of them.
     */
    private static int tier;
    private static int frameIndex;
    /**
     * Reset in each constructor before it is read, so the heading a player missile starts with is
     * always spreadStep's reset value times constants[4].
     */
    private int spreadStep;
    private int segment;
    private int animFrame;
    static {
        // frameIndex is static, so this start value only lasts until the first homing update
        // writes frameMap[segment].
        frameIndex = constants[2];
        // animTable has constants[47] entries. Only the indices listed below are set, and the rest
        // stay 0.
        byte[] at = new byte[constants[47]];
        at[constants[2]] = (byte) constants[2];
        at[constants[3]] = (byte) constants[3];
        at[constants[10]] = (byte) constants[10];
        at[constants[5]] = (byte) constants[3];
        at[constants[14]] = (byte) constants[2];
        at[constants[12]] = (byte) constants[3];
        at[constants[48]] = (byte) constants[10];
        at[constants[23]] = (byte) constants[3];
        at[constants[30]] = (byte) constants[2];
        at[constants[49]] = (byte) constants[3];
        at[constants[0]] = (byte) constants[10];
        at[constants[50]] = (byte) constants[3];
        at[constants[32]] = (byte) constants[2];
        at[constants[51]] = (byte) constants[3];
        at[constants[22]] = (byte) constants[10];
        at[constants[18]] = (byte) constants[3];
        at[constants[15]] = (byte) constants[2];
        at[constants[35]] = (byte) constants[3];
        at[constants[52]] = (byte) constants[10];
        at[constants[53]] = (byte) constants[3];
        at[constants[28]] = (byte) constants[2];
        at[constants[54]] = (byte) constants[3];
        at[constants[55]] = (byte) constants[10];
        at[constants[45]] = (byte) constants[3];
        at[constants[56]] = (byte) constants[2];
        animTable = at;
        // frameMap is a smaller table, with one entry per segment below constants[15].
        int[] fm = new int[constants[15]];
        fm[constants[2]] = constants[2];
        fm[constants[3]] = constants[2];
        fm[constants[10]] = constants[2];
        fm[constants[5]] = constants[23];
        fm[constants[14]] = constants[48];
        fm[constants[12]] = constants[48];
        fm[constants[48]] = constants[48];
        fm[constants[23]] = constants[10];
        fm[constants[30]] = constants[10];
        fm[constants[49]] = constants[5];
        fm[constants[0]] = constants[5];
        fm[constants[50]] = constants[14];
        fm[constants[32]] = constants[12];
        fm[constants[51]] = constants[12];
        fm[constants[22]] = constants[12];
        fm[constants[18]] = constants[3];
        frameMap = fm;
        // segmentBounds has constants[52] entries, giving one fewer angle range than entries.
        int[] sb = new int[constants[52]];
        sb[constants[2]] = constants[2];
        sb[constants[3]] = constants[18];
        sb[constants[10]] = constants[57];
        sb[constants[5]] = constants[58];
        sb[constants[14]] = constants[59];
        sb[constants[12]] = constants[60];
        sb[constants[48]] = constants[61];
        sb[constants[23]] = constants[62];
        sb[constants[30]] = constants[63];
        sb[constants[49]] = constants[64];
        sb[constants[0]] = constants[65];
        sb[constants[50]] = constants[66];
        sb[constants[32]] = constants[67];
        sb[constants[51]] = constants[68];
        sb[constants[22]] = constants[69];
        sb[constants[18]] = constants[70];
        sb[constants[15]] = constants[71];
        sb[constants[35]] = constants[72];
        segmentBounds = sb;
    }



    /**
     * The tier parameter shadows the static field, so it is assigned through the class name.
     */
    public static void spawn(int x, int y, boolean isPlayer, short tier, int kind, int sv, int str, Actor owner) {
        if (guard != guard) {
            int dummy = guard;
        }
        Missile.tier = tier;
        activeList.addElement(new Missile(x, y, isPlayer, tier, kind, sv, str, owner));
    }

    /**
     * Creates a missile that flies toward an option instead of an actor. On arrival it changes
     * that option's enabled flag and deals no damage.
     */
    public static void spawnTargeted(int x, int y, Option target) {
        if (guard != guard) {
            int dummy = guard;
        }
        activeList.addElement(new Missile(x, y, target));
    }

    private Missile(int x, int y, boolean fromPlayer, short tier, int kind, int sv, int str, Actor owner) {
        // mode is set to constants[2], which update tests against 0 for the owner branch.
        spreadStep = constants[3]; animFrame = constants[2]; mode = constants[2];
        this.posX = x;
        this.posY = y;
        this.fromPlayer = fromPlayer;
        this.kind = kind;
        this.scoreValue = sv;
        this.strength = str;
        this.owner = owner;
        if (fromPlayer) {
            // spreadStep is advanced after the heading is set, and wraps past constants[5] back to
            // constants[3].
            setHeading(spreadStep * constants[4]);
            spreadStep += constants[3];
            if (spreadStep > constants[5]) {
                spreadStep = constants[3];
            }
        } else {
            // Enemy missiles start heading one of two fixed ways, depending on which side of the
            // owner they spawn on.
            if (x > owner.posX) {
                setHeading(constants[6]);
            } else {
                setHeading(constants[7]);
            }
        }
    }

    private Missile(int x, int y, Option target) {
        // mode is set to constants[3], which selects the target branch in update.
        spreadStep = constants[3]; animFrame = constants[2]; mode = constants[3];
        this.posX = x;
        this.posY = y;
        this.target = target;
        if (x > target.row) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        speed = (short) constants[1];
        // This replaces the heading that the side test chose and recomputes velocity, so the
        // missile starts at heading constants[8] whichever side it spawned on.
        heading = constants[8];
        velocityX = (speed * Trig.cos(heading)) >> constants[0];
        velocityY = (speed * Trig.sin(heading)) >> constants[0];
    }

    private void setHeading(int h) {
        if (guard != guard) {
            int dummy = guard;
        }
        heading = h;
        // The product of speed and the trig value is scaled down by an arithmetic shift. The shift
        // rounds toward negative infinity, so -5 >> 1 gives -3 where division would give -2.
        velocityX = (speed * Trig.cos(heading)) >> constants[0];
        velocityY = (speed * Trig.sin(heading)) >> constants[0];
    }

    @Override
    public final void update() {
        if (guard != guard) {
            int dummy = guard;
        }
        Animator a;
        // Each update appends one trail animator, whose animation is chosen by the band that the
        // shared tier falls in. A tier of 0 or below adds none.
        if (tier > constants[9]) {
            a = new Animator(posX, posY, constants[10]);
            effects.addElement(a);
        } else if (tier > constants[11] && tier <= constants[9]) {
            a = new Animator(posX, posY, constants[12]);
            effects.addElement(a);
        } else if (tier > constants[13] && tier <= constants[11]) {
            a = new Animator(posX, posY, constants[14]);
            effects.addElement(a);
        } else if (tier > 0 && tier <= constants[13]) {
            a = new Animator(posX, posY, constants[5]);
            effects.addElement(a);
        }
        int dx, dy, ang;
        int adx, ady;
        if (owner != null) {
            dx = owner.posX - posX;
            // The aim point is raised by half the owner's height above its base position.
            dy = (owner.posY - (owner.height >> constants[3])) - posY;
            age += constants[3];
            if ((Trig.abs(dx) >= constants[15] || Trig.abs(dy) >= constants[15])
                && age <= constants[16]) {
                // Steer toward the owner, turning by at most a fixed step per tick
                ang = Trig.angleOf(dx, dy);
                // The heading only changes while the target is within constants[4] of the heading
                // or farther away than the square root of constants[17]. Inside constants[18] it
                // snaps to the target angle, and otherwise it turns one constants[18] step per
                // tick.
                if (Math.abs(ang - heading) < constants[4]
                    || dx * dx + dy * dy > constants[17]) {
                    if (Math.abs(ang - heading) < constants[18]) {
                        heading = ang;
                    } else {
                        // Differences below constants[19] catch the wrap-around case, where
                        // turning up is shorter across the angle seam.
                        if ((ang - heading >= 0 && ang - heading < constants[8])
                            || ang - heading < constants[19]) {
                            heading = Trig.normalizeAngle(heading + constants[18]);
                        } else {
                            heading = Trig.normalizeAngle(heading - constants[18]);
                        }
                    }
                }
                // Speed grows by constants[21] per tick and stops growing once it reaches
                // constants[20].
                if (speed < constants[20]) {
                    speed += constants[21];
                }
                velocityX = (speed * Trig.cos(heading)) >> constants[0];
                velocityY = (speed * Trig.sin(heading)) >> constants[0];
                // The step closes part of the remaining gap as well as adding velocity. With a sum
                // of 96 and a shift of 3, the step is 12.
                adx = (dx + velocityX) >> constants[0];
                posX += adx;
                ady = (dy + velocityY) >> constants[0];
                posY += ady;
                // Pick the sprite segment matching the direction of travel
                ang = Trig.angleOf(adx, -ady);
                int seg = constants[2];
                // The first pair of bounds that contains the angle wins. If no pair contains it,
                // seg keeps its start value.
                for (int i = constants[2]; i < segmentBounds.length - constants[3]; i++) {
                    if (ang >= segmentBounds[i] && ang <= segmentBounds[i + constants[3]]) {
                        // Indices of constants[15] or more fall back to constants[2], keeping
                        // segment within frameMap.
                        seg = i < constants[15] ? i : constants[2]; break;
                    }
                }
                segment = seg;
                animFrame = animTable[segment];
                frameIndex = frameMap[segment];
            }
        }
        dx = constants[2];
        dy = constants[2];
        // dx and dy are recomputed here from the owner's base position. This branch uses
        // constants[0] as the vertical offset rather than half the height.
        if (mode == 0) {
            dx = owner.posX - posX;
            dy = owner.posY - constants[0] - posY;
            age += constants[3];
            // In either of these two owner states, the missile also jumps one constants[10]th of
            // the remaining gap toward the owner.
            if (owner.state == constants[12] || owner.state == constants[22]) {
                posX += (owner.posX - posX) / constants[10];
                posY += (owner.posY - posY) / constants[10];
            }
            // Arrival means both axes are within constants[15] or the age limit has passed. The
            // return skips the moves below and the trail advance for this tick.
            if ((Trig.abs(dx) < constants[15] && Trig.abs(dy) < constants[15])
                || age > constants[16]) {
                owner.takeDamage(scoreValue, strength, fromPlayer, kind);
                activeList.removeElement(this);
                return;
            }
        } else if (mode == constants[3]) {
            // Option missiles follow the same arrival rule, but on arrival they set target.enabled
            // instead of dealing damage.
            dx = target.row - posX;
            dy = (target.col - constants[0]) - posY;
            age += constants[3];
            if ((Trig.abs(dx) < constants[15] && Trig.abs(dy) < constants[15])
                || age > constants[16]) {
                target.enabled = constants[3] != 0;
                activeList.removeElement(this);
                return;
            }
        }
        ang = Trig.angleOf(dx, dy);
        // Turns made here only change heading. velocityX and velocityY keep the values from their
        // last recompute in the homing block or setHeading.
        if (Math.abs(ang - heading) < constants[4]
            || dx * dx + dy * dy > constants[17]) {
            if (Math.abs(ang - heading) < constants[18]) {
                heading = ang;
            } else {
                if ((ang - heading >= 0 && ang - heading < constants[8])
                    || ang - heading < constants[19]) {
                    heading = Trig.normalizeAngle(heading + constants[18]);
                } else {
                    heading = Trig.normalizeAngle(heading - constants[18]);
                }
            }
        }
        adx = (dx + velocityX) >> constants[0];
        posX += adx;
        ady = (dy + velocityY) >> constants[0];
        posY += ady;
        // Each trail animator advances one frame per call. An animator is dropped once its frame
        // passes constants[5].
        for (int i = constants[2]; i < effects.size(); i++) {
            a = (Animator) effects.elementAt(i);
            a.advance();
            if (a.frame > constants[5]) {
                effects.removeElementAt(i);
            }
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guard != guard) {
            int dummy = guard;
        }
        int t;
        if (fromPlayer) {
            t = GameState.tick;
            // The tick counter picks the frame, so every player missile of one kind shows the same
            // frame on a given tick. Each kind below takes its own modulus.
            t %= constants[23];
            if (kind == constants[24]) {
                if (t < constants[14]) {
                    SpriteCache.drawFrame(g, constants[25], posX, posY,
                            constants[2], constants[5]);
                } else {
                    SpriteCache.drawFrame(g, constants[26], posX, posY,
                            constants[2], constants[5]);
                }
            } else if (kind == constants[27]) {
                t = GameState.tick;
                t %= constants[28];
                if (t < constants[14]) {
                    SpriteCache.drawFrame(g, constants[29], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteCache.drawFrame(g, constants[31], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteCache.drawFrame(g, constants[29], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteCache.drawFrame(g, constants[33], posX, posY,
                            constants[2], constants[5]);
                }
            } else if (kind == constants[34]) {
                t = GameState.tick;
                t %= constants[35];
                if (t < constants[14]) {
                    SpriteCache.drawFrame(g, constants[36], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteCache.drawFrame(g, constants[37], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteCache.drawFrame(g, constants[38], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteCache.drawFrame(g, constants[39], posX, posY,
                            constants[2], constants[5]);
                }
            } else if (kind == constants[40]) {
                t = GameState.tick;
                t %= constants[28];
                if (t < constants[14]) {
                    SpriteCache.drawFrame(g, constants[41], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteCache.drawFrame(g, constants[31], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteCache.drawFrame(g, constants[42], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteCache.drawFrame(g, constants[33], posX, posY,
                            constants[2], constants[5]);
                }
            } else if (kind == constants[43] || kind == constants[44]) {
                t = GameState.tick;
                t %= constants[28];
                if (t < constants[14]) {
                    SpriteCache.drawFrame(g, constants[41], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[30]) {
                    SpriteCache.drawFrame(g, constants[31], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[32]) {
                    SpriteCache.drawFrame(g, constants[42], posX, posY,
                            constants[2], constants[5]);
                } else if (t < constants[15]) {
                    SpriteCache.drawFrame(g, constants[33], posX, posY,
                            constants[2], constants[5]);
                }
            }
            // Player missiles return here, so they draw neither from missileSheet nor the shared
            // trail.
            return;
        }
        Animator a;
        // Enemy missiles pick a sheet region by the shared tier band. Only the top band uses
        // animFrame to offset the source row. frameIndex is static, so it holds the value from the
        // most recent homing update.
        if (tier > constants[9]) {
            g.drawRegion(Images.missileSheet, constants[2],
                         animFrame * constants[45],
                         constants[46], constants[45],
                         frameIndex, posX, posY,
                         constants[2]);
        } else if (tier > constants[11] && tier <= constants[9]) {
            g.drawRegion(Images.missileSheet, constants[2], constants[2],
                         constants[22], constants[22],
                         frameIndex, posX, posY,
                         constants[2]);
        } else if (tier > constants[13] && tier <= constants[11]) {
            g.drawRegion(Images.missileSheet, constants[2], constants[2],
                         constants[30], constants[30],
                         frameIndex, posX, posY,
                         constants[2]);
        } else if (tier > 0 && tier <= constants[13]) {
            g.drawRegion(Images.missileSheet, constants[2], constants[2],
                         constants[30], constants[30],
                         frameIndex, posX, posY,
                         constants[2]);
        }
        // The whole shared trail is drawn by each enemy missile that paints, and null entries are
        // skipped.
        for (int i = constants[2]; i < effects.size(); i++) {
            a = (Animator) effects.elementAt(i);
            if (a != null) {
                a.draw(g);
            }
        }
    }
}
