/*
 * Moves and draws homing projectiles held in the shared Effect.activeEffects list. Two static
 * factories build an instance that heads either for a Config target or back to an owning Actor.
 * Each update call turns the heading toward that goal and moves by a fraction of the remaining gap
 * plus the current velocity. When the projectile comes close enough or grows too old in one of the
 * two handled modes, update enables the target or calls the owner's takeDamage, then removes the
 * projectile. The static power, the static frame and the effects Vector of trail Animators are
 * shared by every instance, and all tuning values come from the constants table that the static
 * initializer builds first.
 */
package game11;

import java.util.Vector;

/**
 * A single Effect that steers, moves and draws itself; instances are made only through spawnAt and
 * spawn, which also register them in Effect.activeEffects.
 */
public final class Projectile extends Effect {

    private int kind;
    private int x, y;
    private int heading;
    private int velocityX, velocityY;
    /**
     * Starting speed; update raises it by constants[21] per steered step until it reaches
     * constants[20] or more.
     */
    private short speed = (short)Projectile.constants[1];
    /**
     * Tick counter compared against constants[16] to end the flight; with an owner set it can
     * advance twice in one update call.
     */
    private int age;
    /**
     * Selects the homing goal in update: zero means the owner Actor, constants[3] means the Config
     * target.
     */
    private int mode;
    /**
     * Set only by the spawnAt path, and read only when mode equals constants[3].
     */
    private Config target;
    /**
     * When true, render draws an animated kind sprite instead of the power-sized body, and the
     * owner's takeDamage receives it.
     */
    private boolean effect;
    private Actor owner;
    /**
     * slot and slotOffset are stored untouched and passed back to owner.takeDamage on arrival.
     */
    private int slot;
    private int slotOffset;
    /**
     * Row selector for the largest power band in render, taken from frameWidths after the
     * direction lookup.
     */
    private int frameBase;
    /**
     * Index into frameTable and frameWidths, found by matching the travel angle against
     * boundsTable ranges.
     */
    private int frameIndex;
    /**
     * Multiplied by constants[4] in the effect-flag constructor to get the starting angle.
     */
    private int phase = Projectile.constants[3];
    /**
     * Static, so the direction frame chosen by whichever projectile steered last is the one every
     * projectile draws.
     */
    private static int frame;
    /**
     * Trail Animators shared by all projectiles: every update call appends one and advances all of
     * them, so with several projectiles alive each animator advances several times per frame.
     */
    private static Vector effects = new Vector();
    /**
     * These three tables are filled by the static initializer from constants; frameTable and
     * frameWidths are indexed by frameIndex, and adjacent boundsTable entries bound one angle
     * range each.
     */
    private static final int[] frameTable;
    private static final byte[] frameWidths;
    private static final int[] boundsTable;
    // Unpacks the constant table: every four chars form one int.
    private static int[] buildConstants() {
        String source = initSource();
        // The length is rounded down, so one to three leftover chars at the end are ignored.
        int len = source.length() / 4, ch[] = new int[len];
        for (int i = 0; i < len; i++) ch[i] = source.charAt(i*4)<<24 | source.charAt(i*4+1)<<16 | source.charAt(i*4+2)<<8 | source.charAt(i*4+3);
        return ch;
    }
    private static int[] constants;
    /**
     * Supplies the packed char string that buildConstants turns into ints.
     */
    private static String initSource() {
        return decodeString(new byte[] {});
    }

    /**
     * Creates a projectile that flies to the anchor's targetX and targetY and sets anchor.enabled
     * on arrival.
     */
    public static void spawnAt(int x, int y, Config anchor) {
        Effect.activeEffects.addElement(new Projectile(x, y, anchor));
    }

    /**
     * Creates a projectile that homes back to its owner and calls owner.takeDamage on arrival.
     */
    public static void spawn(int x, int y, boolean effectFlag, short power,
                             int kind, int slot, int slotOffset, Actor owner) {
        // The power is stored in a static field before construction, so one call changes the trail
        // type and body size of every live projectile.
        Projectile.power = power;
        Effect.activeEffects.addElement(
                new Projectile(x, y, effectFlag, power, kind,
                               slot, slotOffset, owner));
    }

    /**
     * Owner-homing constructor: mode becomes constants[2] and the starting heading depends on
     * effectFlag and on which side of the owner x lies.
     */
    private Projectile(int x, int y, boolean effectFlag, short power,
                       int kind, int slot, int slotOffset, Actor owner) {
        super();
        this.frameBase = Projectile.constants[2];
        this.mode = Projectile.constants[2];
        this.x = x;
        this.y = y;
        this.effect = effectFlag;
        this.kind = kind;
        this.slot = slot;
        this.slotOffset = slotOffset;
        this.owner = owner;
        if (effectFlag) {
            // Effect projectiles start at an angle set by phase; phase then steps by constants[3]
            // and wraps back to constants[3] once it exceeds constants[5].
            final int angle = this.phase * Projectile.constants[4];
            this.setHeading(angle);
            this.phase += Projectile.constants[3];
            if (this.phase > Projectile.constants[5]) {
                this.phase = Projectile.constants[3];
            }
        } else if (x > owner.posX) {
            this.setHeading(Projectile.constants[6]);
        }
        else {
            this.setHeading(Projectile.constants[7]);
        }
    }

    /**
     * Target-homing constructor: mode becomes constants[3] and the goal is the Config's targetX
     * and targetY.
     */
    private Projectile(int x, int y, Config target) {
        super();
        this.frameBase = Projectile.constants[2];
        this.mode = Projectile.constants[3];
        this.x = x;
        this.y = y;
        this.target = target;
        if (x > target.targetX) {
            this.setHeading(Projectile.constants[6]);
        } else {
            this.setHeading(Projectile.constants[7]);
        }
        // Speed is reset, the heading is set to constants[8] and the velocity is recomputed from
        // both, so motion starts from this heading.
        this.speed = (short)Projectile.constants[1];
        this.heading = Projectile.constants[8];
        this.velocityX = this.speed * TrigTable.cos(this.heading)
                         >> Projectile.constants[0];
        this.velocityY = this.speed * TrigTable.sin(this.heading)
                         >> Projectile.constants[0];
    }
    /**
     * Static band selector written by spawn; the bands are power above constants[9], above
     * constants[11], above constants[13], and above zero, and a power of zero or less adds no
     * trail and draws no body.
     */
    private static int power;
    @Override
    public final void update() {
        // Each band adds one trail Animator of a different type at the current position; for
        // example a power just above constants[11] but not above constants[9] adds type
        // constants[12].
        if (power > Projectile.constants[9]) {
            final Animator animatorElement = new Animator(this.x, this.y,
                                                      Projectile.constants[10]);
            Projectile.effects.addElement(animatorElement);
        } else if (power > Projectile.constants[11] &&
                   power <= Projectile.constants[9]) {
            final Animator animatorElement = new Animator(this.x, this.y,
                                                       Projectile.constants[12]);
            Projectile.effects.addElement(animatorElement);
        } else if (power > Projectile.constants[13] &&
                   power <= Projectile.constants[11]) {
            final Animator animatorElement = new Animator(this.x, this.y,
                                                       Projectile.constants[14]);
            Projectile.effects.addElement(animatorElement);
        } else if (power > 0 && power <= Projectile.constants[13]) {
            final Animator animatorElement = new Animator(this.x, this.y,
                                                       Projectile.constants[5]);
            Projectile.effects.addElement(animatorElement);
        }
        // Owner steering pass; it runs only when an owner is set, so spawnAt projectiles skip it.
        if (this.owner != null) {
            final int dx = this.owner.posX - this.x;
            // The vertical goal is raised by the owner's chunkX shifted right by constants[3], a
            // different offset from the one the mode-zero pass uses below.
            final int dy = this.owner.posY - (this.owner.chunkX >> Projectile.constants[3]) -
                    this.y;
            this.age += Projectile.constants[3];
            // Within constants[15] on both axes, or past the age limit, this pass does nothing and
            // the arrival check below handles the end.
            if ((TrigTable.abs(dx) < Projectile.constants[15] &&
                    TrigTable.abs(dy) < Projectile.constants[15]) || this.age > Projectile.constants[16]) {
            }
            else {
                // Steer toward the owner and pick the sprite frame for the travel direction.
                final int targetAngle = TrigTable.angleOf(dx, dy);
                // Turning happens only when the heading is already within constants[4] of the goal
                // or the squared distance exceeds constants[17]; otherwise the heading is kept.
                if (Math.abs(targetAngle - this.heading) < Projectile.constants[4] ||
                        dx * dx + dy * dy > Projectile.constants[17]) {
                    // A gap smaller than one turn step snaps to the goal angle; larger gaps turn
                    // by constants[18], positive when the difference lies in [0, constants[8]) or
                    // is below constants[19], negative otherwise.
                    if (Math.abs(targetAngle - this.heading) < Projectile.constants[18]) {
                        this.heading = targetAngle;
                    } else if ((targetAngle - this.heading >= 0 &&
                                        targetAngle - this.heading < Projectile.constants[8]) ||
                                       targetAngle - this.heading < Projectile.constants[19]) {
                        this.heading = TrigTable.normalizeAngle(this.heading + Projectile.constants[18]);
                    } else {
                        this.heading = TrigTable.normalizeAngle(this.heading - Projectile.constants[18]);
                    }
                }
                // The speed climbs in constants[21] steps and stops once it reaches constants[20]
                // or more, so the last step can overshoot the cap.
                if (this.speed < Projectile.constants[20]) {
                    this.speed += Projectile.constants[21];
                }
                this.velocityX = this.speed * TrigTable.cos(this.heading) >>
                                 Projectile.constants[0];
                this.velocityY = this.speed * TrigTable.sin(this.heading) >>
                                 Projectile.constants[0];
                // Addition binds tighter than the shift, so the step is (gap + velocity) >>
                // constants[0]; with a shift of 4, a gap of 64 and a velocity of 16 would give a
                // step of 5.
                final int stepX = dx + this.velocityX >> Projectile.constants[0];
                this.x += stepX;
                final int stepY = dy + this.velocityY >> Projectile.constants[0];
                this.y += stepY;
                // The y step is negated before taking the angle, so the frame follows the
                // on-screen direction of travel.
                final int heading = TrigTable.angleOf(stepX, -stepY);
                int i = Projectile.constants[2];
                // The scan looks for the first pair of adjacent bounds that encloses the angle;
                // the bounds are inclusive, so an angle equal to a shared bound matches the
                // earlier range.
                while (i < Projectile.boundsTable.length - Projectile.constants[3]) {
                    if (heading >= Projectile.boundsTable[i] &&
                            heading <= Projectile.boundsTable[i + Projectile.constants[3]]) {
                        int realI;
                        // Indices at or beyond constants[15], the length given to frameTable, fall
                        // back to constants[2], so frameTable is never read past its end.
                        if (i >= Projectile.constants[15]) {
                            realI = Projectile.constants[2];
                        }
                        else {
                            realI = i;
                        }
                        this.frameIndex = realI;
                        break;
                    }
                    else {
                        ++i;
                    }
                }
                // An angle outside every range also falls back to constants[2].
                if (i >= Projectile.boundsTable.length - Projectile.constants[3]) {
                    this.frameIndex = Projectile.constants[2];
                }
                // frameBase picks the sprite row and the shared static frame picks the direction,
                // both from the same index.
                this.frameBase = Projectile.frameWidths[this.frameIndex];
                Projectile.frame = Projectile.frameTable[this.frameIndex];
            }
        }
        // The remaining gap for the mode pass; it stays at constants[2] in modes other than zero
        // and constants[3].
        int dx = Projectile.constants[2];
        int dy = Projectile.constants[2];
        if (this.mode != 0) {
            if (this.mode == Projectile.constants[3]) {
                // The goal sits constants[0] above the target's y.
                dx = this.target.targetX - this.x;
                dy = this.target.targetY - Projectile.constants[0] - this.y;
                this.age += Projectile.constants[3];
                // Arrival means within constants[15] on both axes, or older than constants[16]
                // ticks; either way the target is enabled and the projectile leaves the active
                // list, skipping the movement and trail advance below.
                if ((TrigTable.abs(dx) < Projectile.constants[15] &&
                        TrigTable.abs(dy) < Projectile.constants[15]) ||
                        this.age > Projectile.constants[16]) {
                    this.target.enabled = (Projectile.constants[3] != 0);
                    Effect.activeEffects.removeElement(this);
                    return;
                }
            }
        } else {
            // Mode zero dereferences owner, so it relies on the owner constructor having supplied
            // one.
            dx = this.owner.posX - this.x;
            dy = this.owner.posY - Projectile.constants[0] - this.y;
            this.age += Projectile.constants[3];
            // While the owner is in state constants[12] or constants[22], the projectile also
            // jumps 1/constants[10] of the way toward the owner, on top of the normal step.
            if (this.owner.state == Projectile.constants[12] ||
                    this.owner.state == Projectile.constants[22]) {
                this.x += (this.owner.posX - this.x) / Projectile.constants[10];
                this.y += (this.owner.posY - this.y) / Projectile.constants[10];
            }
            // The arrival test uses the gap measured before that jump, so a jump alone does not
            // end the flight on this call.
            if ((TrigTable.abs(dx) < Projectile.constants[15] &&
                    TrigTable.abs(dy) < Projectile.constants[15]) ||
                    this.age > Projectile.constants[16]) {
                // The owner receives the stored slot, offset, effect flag and kind, and the
                // projectile is then removed without moving again.
                this.owner.takeDamage(this.slot, this.slotOffset, this.effect,
                                      this.kind);
                Effect.activeEffects.removeElement(this);
                return;
            }
        }
        // Same turn rule as the owner pass, applied to the mode gap, but without the speed ramp or
        // velocity refresh, so the velocity added below is the one computed earlier.
        final int targetAngle = TrigTable.angleOf(dx, dy);
        if (Math.abs(targetAngle - this.heading) < Projectile.constants[4] ||
                dx * dx + dy * dy > Projectile.constants[17]) {
            if (Math.abs(targetAngle - this.heading) < Projectile.constants[18]) {
                this.heading = targetAngle;
            } else if ((targetAngle - this.heading >= 0 &&
                                targetAngle - this.heading < Projectile.constants[8]) ||
                               targetAngle - this.heading < Projectile.constants[19]) {
                this.heading = TrigTable.normalizeAngle(this.heading + Projectile.constants[18]);
            } else {
                this.heading = TrigTable.normalizeAngle(this.heading - Projectile.constants[18]);
            }
        }
        // A second step toward the mode goal; with an owner this comes after the owner pass, so
        // the projectile can move twice per call.
        final int stepX = dx + this.velocityX >> Projectile.constants[0];
        this.x += stepX;
        final int stepY = dy + this.velocityY >> Projectile.constants[0];
        this.y += stepY;
        // Each trail animator advances once per update and is dropped once its frame passes
        // constants[5].
        for (int j = Projectile.constants[2]; j < Projectile.effects.size(); ++j) {
            final Animator animator = (Animator)Projectile.effects.elementAt(j);
            animator.advance();
            if (animator.frame > Projectile.constants[5]) {
                Projectile.effects.removeElementAt(j);
            }
        }
    }
    /**
     * The velocity is the current speed times the table cosine and sine, shifted right by
     * constants[0]; callers must set speed before calling it.
     */
    private void setHeading(final int heading) {
        this.heading = heading;
        this.velocityX = this.speed * TrigTable.cos(heading) >>
                         Projectile.constants[0];
        this.velocityY = this.speed * TrigTable.sin(heading) >>
                         Projectile.constants[0];
    }
    /**
     * Reverses a byte scramble that mixes an index term and a 16-entry key, then verifies a 16-bit
     * checksum stored in the last two input bytes.
     */
    private static String decodeString(byte[] data) {
        int dataLen = data.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = new byte[] {};
        // Each output byte is the input XORed with (i * 13) and a key byte at (i * 7 + 3) & 0xF,
        // minus the key byte at i & 0xF, kept to 8 bits.
        for (int i = 0; i < dataLen; i++) decoded[i] = (byte)((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        int checksum = 0;
        // The checksum is a base-31 rolling hash over the decoded bytes, cut to 16 bits at every
        // step.
        for (int i = 0; i < dataLen; i++) checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        // The two trailing bytes are read high byte first.
        int expected = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
        // A checksum mismatch or a failed UTF-8 conversion yields an empty string rather than an
        // exception.
        if (checksum != expected) return "";
        try { return new String(decoded, 0, dataLen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    static {
        // The constants table must be built before anything else here, since every index and value
        // below is read from it.
        Projectile.constants = buildConstants();
        Projectile.frame = Projectile.constants[2];
        // The width entries repeat the pattern constants[2], constants[3], constants[10],
        // constants[3] across the slots.
        frameWidths = new byte[Projectile.constants[47]];
        Projectile.frameWidths[Projectile.constants[2]] = (byte)Projectile.constants[2];
        Projectile.frameWidths[Projectile.constants[3]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[10]] = (byte)Projectile.constants[10];
        Projectile.frameWidths[Projectile.constants[5]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[14]] = (byte)Projectile.constants[2];
        Projectile.frameWidths[Projectile.constants[12]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[48]] = (byte)Projectile.constants[10];
        Projectile.frameWidths[Projectile.constants[23]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[30]] = (byte)Projectile.constants[2];
        Projectile.frameWidths[Projectile.constants[49]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[0]] = (byte)Projectile.constants[10];
        Projectile.frameWidths[Projectile.constants[50]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[32]] = (byte)Projectile.constants[2];
        Projectile.frameWidths[Projectile.constants[51]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[22]] = (byte)Projectile.constants[10];
        Projectile.frameWidths[Projectile.constants[18]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[15]] = (byte)Projectile.constants[2];
        Projectile.frameWidths[Projectile.constants[35]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[52]] = (byte)Projectile.constants[10];
        Projectile.frameWidths[Projectile.constants[53]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[28]] = (byte)Projectile.constants[2];
        Projectile.frameWidths[Projectile.constants[54]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[55]] = (byte)Projectile.constants[10];
        Projectile.frameWidths[Projectile.constants[45]] = (byte)Projectile.constants[3];
        Projectile.frameWidths[Projectile.constants[56]] = (byte)Projectile.constants[2];
        // The direction frames are given constants[15] slots, the same bound the lookup in update
        // uses to cap frameIndex.
        frameTable = new int[Projectile.constants[15]];
        Projectile.frameTable[Projectile.constants[2]] = Projectile.constants[2];
        Projectile.frameTable[Projectile.constants[3]] = Projectile.constants[2];
        Projectile.frameTable[Projectile.constants[10]] = Projectile.constants[2];
        Projectile.frameTable[Projectile.constants[5]] = Projectile.constants[23];
        Projectile.frameTable[Projectile.constants[14]] = Projectile.constants[48];
        Projectile.frameTable[Projectile.constants[12]] = Projectile.constants[48];
        Projectile.frameTable[Projectile.constants[48]] = Projectile.constants[48];
        Projectile.frameTable[Projectile.constants[23]] = Projectile.constants[10];
        Projectile.frameTable[Projectile.constants[30]] = Projectile.constants[10];
        Projectile.frameTable[Projectile.constants[49]] = Projectile.constants[5];
        Projectile.frameTable[Projectile.constants[0]] = Projectile.constants[5];
        Projectile.frameTable[Projectile.constants[50]] = Projectile.constants[14];
        Projectile.frameTable[Projectile.constants[32]] = Projectile.constants[12];
        Projectile.frameTable[Projectile.constants[51]] = Projectile.constants[12];
        Projectile.frameTable[Projectile.constants[22]] = Projectile.constants[12];
        Projectile.frameTable[Projectile.constants[18]] = Projectile.constants[3];
        // Adjacent entries form the inclusive angle ranges that update scans, starting at
        // constants[2] and then the turn step constants[18].
        boundsTable = new int[Projectile.constants[52]];
        Projectile.boundsTable[Projectile.constants[2]] = Projectile.constants[2];
        Projectile.boundsTable[Projectile.constants[3]] = Projectile.constants[18];
        Projectile.boundsTable[Projectile.constants[10]] = Projectile.constants[57];
        Projectile.boundsTable[Projectile.constants[5]] = Projectile.constants[58];
        Projectile.boundsTable[Projectile.constants[14]] = Projectile.constants[59];
        Projectile.boundsTable[Projectile.constants[12]] = Projectile.constants[60];
        Projectile.boundsTable[Projectile.constants[48]] = Projectile.constants[61];
        Projectile.boundsTable[Projectile.constants[23]] = Projectile.constants[62];
        Projectile.boundsTable[Projectile.constants[30]] = Projectile.constants[63];
        Projectile.boundsTable[Projectile.constants[49]] = Projectile.constants[64];
        Projectile.boundsTable[Projectile.constants[0]] = Projectile.constants[65];
        Projectile.boundsTable[Projectile.constants[50]] = Projectile.constants[66];
        Projectile.boundsTable[Projectile.constants[32]] = Projectile.constants[67];
        Projectile.boundsTable[Projectile.constants[51]] = Projectile.constants[68];
        Projectile.boundsTable[Projectile.constants[22]] = Projectile.constants[69];
        Projectile.boundsTable[Projectile.constants[18]] = Projectile.constants[70];
        Projectile.boundsTable[Projectile.constants[15]] = Projectile.constants[71];
        Projectile.boundsTable[Projectile.constants[35]] = Projectile.constants[72];
    }
    @Override
    public final void render(final ScaledGraphics g) {
        // Effect projectiles draw only their kind sprite and return early, so the trail animators
        // are not drawn on this path.
        if (this.effect) {
            // Each kind cycles through sprite ids by frame counter; kind constants[24] alternates
            // between two ids within a period of constants[23].
            final int tick = GameCanvas.frameCounter % Projectile.constants[23];
            if (this.kind == Projectile.constants[24]) {
                if (tick < Projectile.constants[14]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[25], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else {
                    SpriteCache2.drawFrame(g, Projectile.constants[26], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
            }
            else if (this.kind == Projectile.constants[27]) {
                // Four-step cycles switch sprite at constants[14], constants[30], constants[32]
                // and constants[15]; a counter value at or past constants[15] draws nothing.
                final int cycle = GameCanvas.frameCounter % Projectile.constants[28];
                if (cycle < Projectile.constants[14]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[29], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[30]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[31], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[32]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[29], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[15]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[33], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
            }
            else if (this.kind == Projectile.constants[34]) {
                final int cycle = GameCanvas.frameCounter % Projectile.constants[35];
                if (cycle < Projectile.constants[14]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[36], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[30]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[37], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[32]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[38], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[15]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[39], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
            }
            else if (this.kind == Projectile.constants[40]) {
                final int cycle = GameCanvas.frameCounter % Projectile.constants[28];
                if (cycle < Projectile.constants[14]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[41], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[30]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[31], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[32]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[42], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[15]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[33], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
            }
            else if (this.kind == Projectile.constants[43] ||
                    this.kind == Projectile.constants[44]) {
                final int cycle = GameCanvas.frameCounter % Projectile.constants[28];
                if (cycle < Projectile.constants[14]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[41], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[30]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[31], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[32]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[42], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
                else if (cycle < Projectile.constants[15]) {
                    SpriteCache2.drawFrame(g, Projectile.constants[33], this.x, this.y, Projectile.constants[2], Projectile.constants[5]);
                }
            }
            return;
        }
        // The body size follows the shared power bands used in update: the largest band picks its
        // source row from frameBase, and the two lowest bands draw the same region.
        if (Projectile.power > Projectile.constants[9]) {
            g.drawRegion(World.spriteSheet, Projectile.constants[2], this.frameBase * Projectile.constants[45], Projectile.constants[46], Projectile.constants[45],
                                  Projectile.frame, this.x, this.y, Projectile.constants[2]);
        } else if (Projectile.power > Projectile.constants[11] &&
                   Projectile.power <= Projectile.constants[9]) {
            g.drawRegion(World.spriteSheet, Projectile.constants[2], Projectile.constants[2], Projectile.constants[22], Projectile.constants[22],
                                  Projectile.frame, this.x, this.y, Projectile.constants[2]);
        } else if (Projectile.power > Projectile.constants[13] &&
                   Projectile.power <= Projectile.constants[11]) {
            g.drawRegion(World.spriteSheet, Projectile.constants[2], Projectile.constants[2], Projectile.constants[30], Projectile.constants[30],
                                  Projectile.frame, this.x, this.y, Projectile.constants[2]);
        } else if (Projectile.power > 0 && Projectile.power <= Projectile.constants[13]) {
            g.drawRegion(World.spriteSheet, Projectile.constants[2], Projectile.constants[2], Projectile.constants[30], Projectile.constants[30],
                                  Projectile.frame, this.x, this.y, Projectile.constants[2]);
        }
        // Draws every trail animator in the shared list at the position it was created, skipping
        // null slots.
        for (int i = Projectile.constants[2]; i < Projectile.effects.size(); ++i) {
            final Animator animatorElement;
            if ((animatorElement = (Animator)Projectile.effects.elementAt(i)) != null) {
                animatorElement.draw(g);
            }
        }
    }
}
