/*
 * Flies homing projectiles as Layer objects in Layer.active and removes each one when it reaches
 * its goal or grows too old. The static initializer builds shared state: it decodes a packed
 * string into the CONST int table, then fills SCALES, FRAMES and ANGLE_BOUNDS from CONST. This
 * order matters because every later step reads CONST. One constructor aims a missile at an Actor
 * launcher, whose update ends in applyDamage; the other aims at an ItemRecord, whose update sets
 * the record's active flag. Each update turns the heading by bounded steps, advances position in
 * fixed point by shifts of CONST[0], and steps a static trail-particle list shared by all
 * missiles. render draws either a kind-keyed cycling effect or a level-sized sprite region with
 * the trails.
 */
package game15;

import java.util.Vector;

public final class Missile extends Layer {
    private static final int OPAQUE_ZERO = 0;
    /**
     * Every constant the class uses is read from this table, so it must be filled before any
     * static table or instance field is built.
     */
    private static int[] CONST;
    private static byte[] SCALES;
    private static int[] FRAMES;
    private static int[] ANGLE_BOUNDS;
    private static String encodedTable;
    /**
     * AnimatedSprite particles shared by all missiles; any missile's update adds to it and
     * advances every particle in it.
     */
    private static Vector trails;
    /**
     * Static, so each spawn overwrites it and every live missile then picks its trail and sprite
     * size from the most recent spawn's level.
     */
    private static int level;
    /**
     * Static sprite frame set by the direction lookup in update; the last missile to steer sets it
     * for all missiles drawn afterwards.
     */
    private static int frame;

    static {
        initEncodedTable();
        decodeConstants();
        trails = new Vector();
        frame = CONST[2];
        scales();
        frames();
        anglePopulate();
    }

    private int x, y;
    private ItemRecord target;
    private Actor launcher;
    private int launchSlot;
    private int launchLane;
    private boolean effect;
    private int kind;
    /**
     * Fixed-point speed; update raises it by CONST[21] per step while it is below CONST[20].
     */
    private short speed = (short) CONST[1];
    private int heading;
    private int velX;
    private int velY;
    private int mode;
    private int scale;
    private int phase;
    private boolean active5 = CONST[2] != OPAQUE_ZERO;
    /**
     * Index into SCALES and FRAMES picked from the travel direction.
     */
    private int segment;
    private int age;

    /**
     * Launcher-aimed missile: sets mode to CONST[2], the value update compares against OPAQUE_ZERO
     * to choose the launcher path; launcher must be non-null since its posX is read here.
     */
    private Missile(int x, int y, boolean effect, short level,
                    int kind, int launchSlot, int launchLane, Actor launcher) {
        phase = CONST[3];
        scale = CONST[2];
        mode = CONST[2];
        this.x = x;
        this.y = y;
        this.effect = effect;
        this.kind = kind;
        this.launchSlot = launchSlot;
        this.launchLane = launchLane;
        this.launcher = launcher;

        // Effect missiles take their start heading from phase times CONST[4]; phase is reset to
        // CONST[3] just above, so the heading comes from that start value.
        if (effect) {
            setHeading(phase * CONST[4]);
            phase = phase + CONST[3];
            if (phase > CONST[5]) {
                phase = CONST[3];
            }
        } else {
            // Non-effect missiles start heading one of two fixed angles depending on which side of
            // the launcher they spawn.
            if (x > launcher.posX) {
                setHeading(CONST[6]);
            } else {
                setHeading(CONST[7]);
            }
        }
    }

    public static void spawn(int x, int y, boolean effect, short level,
                             int kind, int launchSlot, int launchLane, Actor launcher) {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;

        // Writes the shared static level before construction, which changes trails and sprite size
        // for every missile already in flight.
        Missile.level = level;
        Layer.active.addElement(new Missile(x, y, effect, level, kind,
                launchSlot, launchLane, launcher));
    }

    /**
     * Item-aimed missile: mode is CONST[3] and launcher stays null, so update skips the launcher
     * homing block and takes the target branch.
     */
    private Missile(int x, int y, ItemRecord target) {
        phase = CONST[3];
        scale = CONST[2];
        mode = CONST[3];
        this.x = x;
        this.y = y;
        this.target = target;
        if (x > target.rank) {
            setHeading(CONST[6]);
        } else {
            setHeading(CONST[7]);
        }
        speed = (short) CONST[1];
        // The side-based heading set above is replaced by the fixed angle CONST[8], and velocity
        // is recomputed from it so both agree.
        heading = CONST[8];
        velX = (speed * FastTrig.sin(heading)) >> CONST[0];
        velY = (speed * FastTrig.cos(heading)) >> CONST[0];
    }

    public static void spawnAtTarget(int x, int y, ItemRecord target) {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;
        Layer.active.addElement(new Missile(x, y, target));
    }

    @Override
    public final void update() {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;

        // Adds one trail particle per update; the level tier picks the particle's third
        // constructor argument, and a level of zero or below adds none.
        if (level > CONST[9]) {
            AnimatedSprite particle;
            particle = new AnimatedSprite(x, y, CONST[10]);
            trails.addElement(particle);
        } else if (level > CONST[11] && level <= CONST[9]) {
            AnimatedSprite particle;
            particle = new AnimatedSprite(x, y, CONST[12]);
            trails.addElement(particle);
        } else if (level > CONST[13] && level <= CONST[11]) {
            AnimatedSprite particle;
            particle = new AnimatedSprite(x, y, CONST[14]);
            trails.addElement(particle);
        } else if (level > 0 && level <= CONST[13]) {
            AnimatedSprite particle;
            particle = new AnimatedSprite(x, y, CONST[5]);
            trails.addElement(particle);
        }

        // Homing block only for launcher-aimed missiles; the aim point is the launcher's position
        // raised by half its health, taken as health shifted right by CONST[3].
        if (launcher != null) {
            int targetOffsetX = launcher.posX - x;
            int targetOffsetY = (launcher.posY - (launcher.health >> CONST[3])) - y;
            // Age also rises in the mode block below, so a launcher missile ages twice per update.
            age = age + CONST[3];
            // Inside CONST[15] on both axes, or aged past CONST[16], the missile stops steering
            // here and lets the mode block below finish it.
            if (FastTrig.abs(targetOffsetX) < CONST[15]
                    && FastTrig.abs(targetOffsetY) < CONST[15]
                    || age > CONST[16]) {
            } else {
                int targetAngle = FastTrig.atan2Angle(targetOffsetX,
                        targetOffsetY);

                // Turns only when the angle gap is under CONST[4] or the squared distance exceeds
                // CONST[17]; a gap under CONST[18] snaps straight on, otherwise the heading moves
                // one CONST[18] step.
                if ((Math.abs(targetAngle - heading) < CONST[4])
                        || ((targetOffsetX * targetOffsetX) + (targetOffsetY * targetOffsetY) > CONST[17])) {
                    if (Math.abs(targetAngle - heading) < CONST[18]) {
                        heading = targetAngle;
                    } else {
                        // A gap in [0, CONST[8]) or below CONST[19] turns by adding the step, any
                        // other gap by subtracting it, and normalizeAngle keeps the result in
                        // FastTrig's angle range.
                        if (((targetAngle - heading) >= 0)
                                && ((targetAngle - heading) < CONST[8])
                                || ((targetAngle - heading) < CONST[19])) {
                            heading = FastTrig
                                    .normalizeAngle(heading + CONST[18]);
                        } else {
                            heading = FastTrig
                                    .normalizeAngle(heading - CONST[18]);
                        }
                    }
                }

                if (speed < CONST[20]) {
                    speed = (short) (speed + CONST[21]);
                }

                velX = (speed * FastTrig.sin(heading)) >> CONST[0];
                velY = (speed * FastTrig.cos(heading)) >> CONST[0];

                // Each step covers the offset plus velocity, both scaled down by the CONST[0]
                // shift, so the missile closes on the target faster when it is far away.
                int dx = (targetOffsetX + velX) >> CONST[0];
                int dy = (targetOffsetY + velY) >> CONST[0];
                x += dx;
                y += dy;

                // pick the sprite segment matching the direction of travel
                int segmentDegree = FastTrig.atan2Angle(dx, -dy);
                int newSegment = CONST[2];
                // Takes the first i where the angle lies in [ANGLE_BOUNDS[i], ANGLE_BOUNDS[i+1]];
                // if no pair matches, the segment stays CONST[2].
                for (int i = CONST[2]; i < ANGLE_BOUNDS.length-CONST[3]; i++) {
                    if (segmentDegree >= ANGLE_BOUNDS[i]
                            && segmentDegree <= ANGLE_BOUNDS[i + CONST[3]]) {
                        // Indexes at or past CONST[15], the FRAMES length, fall back to CONST[2]
                        // so FRAMES[segment] stays inside the array.
                        if (i >= CONST[15]) {
                            newSegment = CONST[2];
                        } else {
                            newSegment = i;
                        }
                        break;
                    }
                }
                segment = newSegment;
                scale = SCALES[segment];
                frame = FRAMES[segment];
            }
        }

        ItemRecord t;
        AnimatedSprite particle;
        Missile missile;
        int dx = CONST[2];
        int dy = CONST[2];
        int targetAngle;
        int hxSum;
        int hySum;

        // A mode of OPAQUE_ZERO takes the launcher path; CONST[3] takes the item path; any other
        // mode leaves dx and dy at CONST[2] and goes straight to steering.
        if (mode != OPAQUE_ZERO) {
            if (mode == CONST[3]) {
                t = this.target;
                dx = t.rank - x;
                // Aims CONST[0] units above the record's cost coordinate, read against its rank as
                // x.
                dy = t.cost - CONST[0] - y;
                age = age + CONST[3];

                if ((FastTrig.abs(dx) < CONST[15]
                        && FastTrig.abs(dy) < CONST[15])
                        || age > CONST[16]) {
                    // Hands the record its arrival signal, then removes the missile and returns so
                    // no further movement runs on it.
                    t.active = CONST[3] != 0;

                    Layer.active.removeElement(this);
                    return;
                }
            }
        } else {
            missile = this;
            Actor targetActor = missile.launcher;
            dx = targetActor.posX - missile.x;
            dy = targetActor.posY - CONST[0] - missile.y;
            missile.age = missile.age + CONST[3];

            // When the launcher's state is CONST[12] or CONST[22], the missile also closes one
            // CONST[10]th of the gap, using integer division, which rounds toward zero.
            if ((targetActor.state == CONST[12]
                    || targetActor.state == CONST[22])) {
                missile.x += (targetActor.posX - missile.x) / CONST[10];
                missile.y += (targetActor.posY - missile.y) / CONST[10];

            }

            if ((FastTrig.abs(dx) < CONST[15]
                    && FastTrig.abs(dy) < CONST[15])
                    || missile.age > CONST[16]) {
                // Damage uses the slot, lane, effect and kind stored at spawn; the early return
                // keeps a removed missile from moving again.
                missile.launcher.applyDamage(missile.launchSlot,
                        missile.launchLane, missile.effect,
                        missile.kind);

                Layer.active.removeElement(missile);
                return;
            }
        }

        // Uses the same bounded-turn rule as the homing block, applied to the dx and dy from the
        // mode branch.
        targetAngle = FastTrig.atan2Angle(dx, dy);
        if ((Math.abs(targetAngle - heading) < CONST[4])
                || ((dx * dx) + (dy * dy) > CONST[17])) {
            if (Math.abs(targetAngle - heading) < CONST[18]) {
                heading = targetAngle;
            } else {
                if (((targetAngle - heading) >= 0)
                        && ((targetAngle - heading) < CONST[8])
                        || ((targetAngle - heading) < CONST[19])) {
                    heading = FastTrig.normalizeAngle(heading + CONST[18]);
                } else {
                    heading = FastTrig.normalizeAngle(heading - CONST[18]);
                }
            }
        }

        // velX and velY are not recomputed after this turn, so the move uses the velocity set by
        // setHeading or the homing block.
        hxSum = (dx + velX) >> CONST[0];
        hySum = (dy + velY) >> CONST[0];
        x += hxSum;
        y += hySum;

        // Advances every shared particle and drops it once its frame passes CONST[5].
        for (int i = CONST[2]; i < trails.size(); i++) {
            particle = (AnimatedSprite) trails.elementAt(i);
            particle.advance();

            if (particle.frame > CONST[5]) {
                trails.removeElementAt(i);
            }
        }
    }

    /**
     * Stores the heading and derives velocity as speed times the FastTrig sine or cosine, shifted
     * right by CONST[0] to leave fixed point.
     */
    private void setHeading(int angle) {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) {
            v0 = OPAQUE_ZERO;
        }
        heading = angle;
        velX = (speed * FastTrig.sin(heading)) >> CONST[0];
        velY = (speed * FastTrig.cos(heading)) >> CONST[0];
    }

    @Override
    public final void render(ScaledGraphics g) {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;

        // Effect missiles cycle sprite ids by GameCanvas.frameTick modulo a kind-specific period,
        // so all effect missiles of one kind animate in step.
        if (effect) {
            int x = this.x;
            int y = this.y;
            int frame;
            int f01_16;

            // Two-image blink: ticks below CONST[14] in each CONST[23] period show CONST[25], the
            // rest show CONST[26].
            if (kind == CONST[24]) {
                f01_16 = GameCanvas.frameTick % CONST[23];
                if (f01_16 < CONST[14]) {
                    Renderer.draw(g, CONST[25], x, y, CONST[2], CONST[5]);
                } else {
                    Renderer.draw(g, CONST[26], x, y, CONST[2], CONST[5]);
                }
            } else if (kind == CONST[27]) {
                // Four-phase cycle over a CONST[28] period with cuts at CONST[14], CONST[30],
                // CONST[32] and CONST[15]; ticks past the last cut draw nothing.
                frame = CONST[28];

                f01_16 = GameCanvas.frameTick % frame;
                if (f01_16 < CONST[14]) {
                    Renderer.draw(g, CONST[29], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[30]) {
                    Renderer.draw(g, CONST[31], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[32]) {
                    Renderer.draw(g, CONST[29], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[15]) {
                    Renderer.draw(g, CONST[33], x, y, CONST[2], CONST[5]);

                }
            } else if (kind == CONST[34]) {
                frame = CONST[35];

                f01_16 = GameCanvas.frameTick % frame;
                if (f01_16 < CONST[14]) {
                    Renderer.draw(g, CONST[36], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[30]) {
                    Renderer.draw(g, CONST[37], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[32]) {
                    Renderer.draw(g, CONST[38], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[15]) {
                    Renderer.draw(g, CONST[39], x, y, CONST[2], CONST[5]);

                }
            } else if (kind == CONST[40]) {
                frame = CONST[28];

                f01_16 = GameCanvas.frameTick % frame;
                if (f01_16 < CONST[14]) {
                    Renderer.draw(g, CONST[41], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[30]) {
                    Renderer.draw(g, CONST[31], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[32]) {
                    Renderer.draw(g, CONST[42], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[15]) {
                    Renderer.draw(g, CONST[33], x, y, CONST[2], CONST[5]);

                }
            } else if (kind == CONST[43] || kind == CONST[44]) {
                frame = CONST[28];

                f01_16 = GameCanvas.frameTick % frame;
                if (f01_16 < CONST[14]) {
                    Renderer.draw(g, CONST[41], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[30]) {
                    Renderer.draw(g, CONST[31], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[32]) {
                    Renderer.draw(g, CONST[42], x, y, CONST[2], CONST[5]);
                } else if (f01_16 < CONST[15]) {
                    Renderer.draw(g, CONST[33], x, y, CONST[2], CONST[5]);

                }
            }

        } else {
            // Only the top level tier reads the sprite row from scale times CONST[45]; the lower
            // tiers draw a fixed square from the sheet origin, with the static frame as the sixth
            // argument.
            if (level > CONST[9]) {
                g.drawRegion(World.spriteSheet, CONST[2], scale * CONST[45], CONST[46], CONST[45], frame, x, y,
                        CONST[2]);
            } else if (level > CONST[11] && level <= CONST[9]) {
                g.drawRegion(World.spriteSheet, CONST[2], CONST[2], CONST[22], CONST[22],
                        frame, x, y, CONST[2]);
            } else if (level > CONST[13] && level <= CONST[11]) {
                g.drawRegion(World.spriteSheet, CONST[2], CONST[2], CONST[30], CONST[30],
                        frame, x, y, CONST[2]);
            } else if (level > 0 && level <= CONST[13]) {
                g.drawRegion(World.spriteSheet, CONST[2], CONST[2], CONST[30], CONST[30],
                        frame, x, y, CONST[2]);
            }
            // Trails are drawn only with non-effect missiles, so they stay hidden while only
            // effect missiles are on screen.
            for (int i = CONST[2]; i < trails.size(); i++) {
                AnimatedSprite particle = (AnimatedSprite) trails.elementAt(i);
                if (particle != null) {
                    particle.draw(g);
                }
            }
        }
    }

    /**
     * Builds the angle cut points used by the segment lookup in update; each pair of neighbouring
     * entries bounds one segment.
     */
    private static void anglePopulate() {
        ANGLE_BOUNDS = new int[CONST[52]];
        ANGLE_BOUNDS[CONST[2]] = CONST[2];
        ANGLE_BOUNDS[CONST[3]] = CONST[18];
        ANGLE_BOUNDS[CONST[10]] = CONST[57];
        ANGLE_BOUNDS[CONST[5]] = CONST[58];
        ANGLE_BOUNDS[CONST[14]] = CONST[59];
        ANGLE_BOUNDS[CONST[12]] = CONST[60];
        ANGLE_BOUNDS[CONST[48]] = CONST[61];
        ANGLE_BOUNDS[CONST[23]] = CONST[62];
        ANGLE_BOUNDS[CONST[30]] = CONST[63];
        ANGLE_BOUNDS[CONST[49]] = CONST[64];
        ANGLE_BOUNDS[CONST[0]] = CONST[65];
        ANGLE_BOUNDS[CONST[50]] = CONST[66];
        ANGLE_BOUNDS[CONST[32]] = CONST[67];
        ANGLE_BOUNDS[CONST[51]] = CONST[68];
        ANGLE_BOUNDS[CONST[22]] = CONST[69];
        ANGLE_BOUNDS[CONST[18]] = CONST[70];
        ANGLE_BOUNDS[CONST[15]] = CONST[71];
        ANGLE_BOUNDS[CONST[35]] = CONST[72];
    }

    /**
     * Maps each segment to the value update stores in the static frame.
     */
    private static void frames() {
        FRAMES = new int[CONST[15]];
        FRAMES[CONST[2]] = CONST[2];
        FRAMES[CONST[3]] = CONST[2];
        FRAMES[CONST[10]] = CONST[2];
        FRAMES[CONST[5]] = CONST[23];
        FRAMES[CONST[14]] = CONST[48];
        FRAMES[CONST[12]] = CONST[48];
        FRAMES[CONST[48]] = CONST[48];
        FRAMES[CONST[23]] = CONST[10];
        FRAMES[CONST[30]] = CONST[10];
        FRAMES[CONST[49]] = CONST[5];
        FRAMES[CONST[0]] = CONST[5];
        FRAMES[CONST[50]] = CONST[14];
        FRAMES[CONST[32]] = CONST[12];
        FRAMES[CONST[51]] = CONST[12];
        FRAMES[CONST[22]] = CONST[12];
        FRAMES[CONST[18]] = CONST[3];
    }

    /**
     * Produces the packed string that decodeConstants turns into CONST.
     */
    private static void initEncodedTable() {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;

        byte[] c = new byte[] { };
        byte[] k = new byte[] { };
        encodedTable = decodeString(c, k);
    }

    /**
     * Maps each segment to the sprite row multiplier used by the top level tier in render.
     */
    private static void scales() {
        SCALES = new byte[CONST[47]];
        SCALES[CONST[2]] = (byte)CONST[2];
        SCALES[CONST[3]] = (byte)CONST[3];
        SCALES[CONST[10]] = (byte)CONST[10];
        SCALES[CONST[5]] = (byte)CONST[3];
        SCALES[CONST[14]] = (byte)CONST[2];
        SCALES[CONST[12]] = (byte)CONST[3];
        SCALES[CONST[48]] = (byte)CONST[10];
        SCALES[CONST[23]] = (byte)CONST[3];
        SCALES[CONST[30]] = (byte)CONST[2];
        SCALES[CONST[49]] = (byte)CONST[3];
        SCALES[CONST[0]] = (byte)CONST[10];
        SCALES[CONST[50]] = (byte)CONST[3];
        SCALES[CONST[32]] = (byte)CONST[2];
        SCALES[CONST[51]] = (byte)CONST[3];
        SCALES[CONST[22]] = (byte)CONST[10];
        SCALES[CONST[18]] = (byte)CONST[3];
        SCALES[CONST[15]] = (byte)CONST[2];
        SCALES[CONST[35]] = (byte)CONST[3];
        SCALES[CONST[52]] = (byte)CONST[10];
        SCALES[CONST[53]] = (byte)CONST[3];
        SCALES[CONST[28]] = (byte)CONST[2];
        SCALES[CONST[54]] = (byte)CONST[3];
        SCALES[CONST[55]] = (byte)CONST[10];
        SCALES[CONST[45]] = (byte)CONST[3];
        SCALES[CONST[56]] = (byte)CONST[2];

    }

    // packs every four chars of the decoded table into one int
    static private void decodeConstants() {
        // A trailing group of fewer than four chars is ignored; for example chars with codes 0, 0,
        // 1, 2 pack to 1*256 + 2 = 258.
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;

        String s = encodedTable;
        int[] c = new int[s.length() / 4];
        for (int i = 0; i < c.length; i++) {
            c[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 |
                    s.charAt(i *4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
        CONST = c;
    }

    /**
     * Needs at least two bytes for the checksum and, when any text is present, at least sixteen
     * key bytes, since both key indexes are masked to 0..15.
     */
    static private String decodeString(byte[] encryptedBytes, byte[] keyBytes) {
        int v0 = OPAQUE_ZERO;
        if (v0 != OPAQUE_ZERO) v0 = OPAQUE_ZERO;

        int bytesLength = encryptedBytes.length;
        int textLength = bytesLength-2;
        byte[] textBytes = new byte[textLength];

        for (int i = 0; i < textLength; i++) {
            // Each byte is XORed with i*13 and a key byte at (i*7+3) mod 16, then the key byte at
            // i mod 16 is subtracted, all within eight bits.
            textBytes[i] = (byte)((((encryptedBytes[i] & 0xFF) ^
                  ((i*13) & 0xFF) ^ (keyBytes[((i*7)+3) & 0x0F] & 0xFF)) -
                  (keyBytes[i & 0x0F]&0xFF)) & 0xFF);
        }

        // the last two bytes hold a checksum of the decoded text
        int hash = 0;
        for (int i = 0; i < textLength; i++) {
            // Rolling hash kept to sixteen bits; for text bytes 1 and 2 it gives 31*1 + 2 = 33.
            hash = 31*hash + (textBytes[i]&0xFF) & 0xFFFF;
        }
        // The checksum is read big-endian from the last two bytes; a mismatch returns an empty
        // string rather than throwing.
        if (hash != (((encryptedBytes[textLength] & 0xFF) << 8) |
                     ((encryptedBytes[textLength+1] & 0xFF)))) {
            return "";
        }
        String s = "";
        try {
            // Decoding failures are swallowed, leaving the empty string.
            s = new String(textBytes, 0, textLength, "UTF-8");
        } catch (Exception e) { }

        return s;
    }
}
