/*
 * Moves and draws a homing projectile that lives in Effect.activeEffects until it reaches its
 * goal. spawnFromShooter makes one that chases a Creature and applies damage to it on arrival;
 * spawnAtTarget makes one that flies to a Version's major/minor point and sets its enabled flag on
 * arrival. Each update turns the heading toward the goal by a bounded step and moves the missile.
 * It also feeds and ages a shared list of Animator trail entries, which render paints. All tuning
 * numbers come from the static constants array, which the static initializer fills before any
 * instance exists, so every instance shares one table of values.
 */
package unnamed;

import java.util.Vector;

public final class Missile extends Effect {
    private int x;
    /**
     * Unpacked once in the static initializer; field initializers and every method index into it,
     * so it must be filled before the first instance is built.
     */
    private static int[] constants;
    private int y;
    private int heading;
    private int spawnId;

    private int deltaY;

    private int variant;
    private Creature owner;

    private int frame;
    private int sourceIndex;
    private static int[] spriteFrameTable;
    /**
     * Field initializers run before each constructor body, so setHeading in the constructors
     * already sees this starting speed.
     */
    private short speed = (short) constants[1];
    private int deltaX;
    /**
     * Static, so the Animator trail entries of every missile share one list: each live missile's
     * update adds to it and advances all of its entries.
     */
    private static Vector effects;
    private int age;
    private boolean fromPlayer;

    /**
     * Builds an owner-bound missile and queues it in Effect.activeEffects, whose update later
     * removes it on hit or timeout.
     */
    public static void spawnFromShooter(int posX, int posY, boolean fromPlayer, short levelDelta, int variant, int sourceIndex, int spawnId, Creature owner) {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        // tier is static, so the newest spawn sets the trail and sprite band for every live
        // missile, not just this one.
        Missile.tier = levelDelta;
        Effect.activeEffects.addElement(new Missile(posX, posY, fromPlayer, levelDelta, variant, sourceIndex, spawnId, owner));
    }

    // Unpacks four chars of the encoded string into each int.
    private static void initConstants() {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        String xformed = Missile.encodedConstants;
        int count = xformed.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Packs four chars big-endian into one int; chars 0x00, 0x00, 0x01, 0x02 give 258.
            // Each char must fit in eight bits, or its high bits would OR into the neighbouring
            // field. Trailing chars beyond a multiple of four are ignored.
            constants[i] = xformed.charAt(i * 4) << 24 | xformed.charAt(i * 4 + 1) << 16 | xformed.charAt(i * 4 + 2) << 8 | xformed.charAt(i * 4 + 3);
        }
    }

    /**
     * Must run before initConstants, which reads encodedConstants; the static initializer calls
     * them in that order.
     */
    private static void initEncodedConstants() {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        Missile.encodedConstants = Missile.decodeString(new byte[]{});
    }

    /**
     * The first constructor resets this to constants[3] for each instance, so the advance and wrap
     * below only touch this missile's own copy.
     */
    private int phase;

    private static int opaqueZero;

    /**
     * Builds a missile aimed at a fixed point rather than a creature; it enters the same
     * activeEffects list.
     */
    public static void spawnAtTarget(int posX, int posY, Version target) {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        Effect.activeEffects.addElement(new Missile(posX, posY, target));
    }

    private static String encodedConstants;

    /**
     * Selects the arrival rule in update: zero means chase the owner, constants[3] means fly to
     * target.
     */
    private int mode;

    private static byte[] frameTable;

    private static int[] rangeTable;

    /**
     * Shared band selector: update compares it against constants[9], [11] and [13] to pick the
     * trail Animator kind, and render uses the same bands to pick the sprite region.
     */
    private static int tier;
    private boolean hasTrail = constants[2] != 0;

    /**
     * The first constructor sets mode from constants[2], the second from constants[3], and update
     * picks its arrival branch by comparing mode with zero and with constants[3].
     */
    private Missile(int posX, int posY, boolean fromPlayer, short levelDelta, int variant, int sourceIndex, int spawnId, Creature owner) {
        phase = constants[3];
        frame = constants[2];
        mode = constants[2];
        x = posX;
        y = posY;
        this.fromPlayer = fromPlayer;
        this.variant = variant;
        this.sourceIndex = sourceIndex;
        this.spawnId = spawnId;
        this.owner = owner;
        // Player shots take a heading of phase times constants[4]. Other shots face one of two
        // fixed headings, chosen by which side of the owner they start on.
        if (fromPlayer) {
            setHeading(phase * constants[4]);
            phase += constants[3];
            if (phase > constants[5]) {
                phase = constants[3];
            }
        } else {
            if (x > owner.posX) {
                setHeading(constants[6]);
            } else {
                setHeading(constants[7]);
            }
        }
    }

    /**
     * Target-bound variant; target must be non-null, since it is read here and on every update.
     */
    private Missile(int posX, int posY, Version v4) {
        phase = constants[3];
        frame = constants[2];
        mode = constants[3];
        x = posX;
        y = posY;
        target = v4;
        if (x > v4.major) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        speed = (short) constants[1];
        // Replaces the side-dependent heading just set, so every target-bound missile starts at
        // constants[8]. The deltas are recomputed to match.
        heading = constants[8];
        // The right shift floors, so negative products round away from zero: -3 >> 1 is -2.
        deltaX = speed * TrigTables.cosOf(heading) >> constants[0];
        deltaY = speed * TrigTables.sinOf(heading) >> constants[0];
    }

    // Decodes the payload and checks it against the trailing 16-bit checksum.
    private static String decodeString(byte[] src) {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        // The last two bytes of src are a big-endian checksum, not payload.
        int n = src.length - 2;
        byte[] d = new byte[n];
        byte[] k = {};
        for (int i = 0; i < n; i++) {
            // Each payload byte is XORed with (i * 13) and with a key byte at (i * 7 + 3) & 15,
            // then reduced by the key byte at i & 15, all mod 256. The & 15 masks mean the key
            // needs sixteen entries.
            d[i] = (byte) (((src[i] & 0xFF ^ (i * 13 & 0xFF) ^ k[(i * 7 + 3) & 15] & 0xFF) - (k[i & 15] & 0xFF)) & 0xFF);
        }
        int s = 0;
        // Rolling hash mod 65536 over the decoded bytes; bytes 65 then 66 give 65 * 31 + 66 =
        // 2081.
        for (int i2 = 0; i2 < n; i2++) s = (s * 31 + (d[i2] & 0xFF)) & 0xFFFF;
        int cs = ((src[n] & 0xFF) << 8) | (src[n + 1] & 0xFF);
        // A checksum mismatch and a failed UTF-8 decode both yield the empty string rather than an
        // exception.
        if (s != cs) return "";
        try {
            return new String(d, 0, n, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private int rangeIndex;
    private Version target;
    /**
     * Static, so the sprite choice of whichever missile updated last is what render passes for
     * every enemy missile.
     */
    private static int spriteFrame;

    @Override
    public final void update() {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        // The first band that matches picks the Animator kind; if none matches, no trail entry is
        // added this tick.
        if (Missile.tier > constants[9]) {
            Animator e = new Animator(x, y, constants[10]);
            Missile.effects.addElement(e);
        } else if (Missile.tier > constants[11] && Missile.tier <= constants[9]) {
            Animator e2 = new Animator(x, y, constants[12]);
            Missile.effects.addElement(e2);
        } else if (Missile.tier > constants[13] && Missile.tier <= constants[11]) {
            Animator e3 = new Animator(x, y, constants[14]);
            Missile.effects.addElement(e3);
        } else if (Missile.tier > 0 && Missile.tier <= constants[13]) {
            Animator e4 = new Animator(x, y, constants[5]);
            Missile.effects.addElement(e4);
        }
        // This owner block runs in addition to the steering step further down, so an owner-bound
        // missile can move twice in one update.
        if (owner != null) {
            int dx = owner.posX - x;
            // Aims at the owner's body rather than its feet, raised by bodyHeight shifted right by
            // constants[3].
            int dy = (owner.posY - (owner.bodyHeight >> constants[3])) - y;
            age += constants[3];
            // Homing stops once the missile is within constants[15] on both axes or has aged past
            // constants[16].
            if ((TrigTables.abs(dx) >= constants[15] || TrigTables.abs(dy) >= constants[15]) && age <= constants[16]) {
                int da = TrigTables.angleOf(dx, dy);
                // The missile turns only when the goal lies within constants[4] of the heading or
                // is farther than constants[17] squared distance. Within constants[18] it snaps
                // straight to the goal angle; otherwise it rotates one constants[18] step toward
                // it.
                if ((Math.abs(da - heading) < constants[4]) || ((dx * dx) + (dy * dy)) > constants[17]) {
                    if (Math.abs(da - heading) < constants[18]) {
                        heading = da;
                    } else if (((da - heading) >= 0 && (da - heading) < constants[8]) || ((da - heading) < constants[19])) {
                        heading = TrigTables.normalizeAngle(heading + constants[18]);
                    } else {
                        heading = TrigTables.normalizeAngle(heading - constants[18]);
                    }
                }
                // Speed ramps by constants[21] per tick until it reaches constants[20], and the
                // deltas are recomputed at the new speed.
                if (speed < constants[20]) speed += constants[21];
                deltaX = speed * TrigTables.cosOf(heading) >> constants[0];
                deltaY = speed * TrigTables.sinOf(heading) >> constants[0];
                // The step adds the full offset to the goal plus the velocity, then shifts it
                // down. The missile therefore closes a fixed fraction of the remaining gap each
                // tick, on top of its own speed.
                int sx = dx + deltaX;
                int sxx = sx >> constants[0];
                x += sxx;
                int sy = dy + deltaY;
                int syy = sy >> constants[0];
                y += syy;
                // Pick the sprite direction whose angle range contains the movement angle.
                int ga = TrigTables.angleOf(sxx, -syy);
                int g = constants[2];
                for (int i = constants[2]; i < Missile.rangeTable.length - constants[3]; i++) {
                    if (ga >= Missile.rangeTable[i] && ga <= Missile.rangeTable[i + constants[3]]) {
                        // A table starting 0, 30, 60 with ga 45 picks index 1. Indexes at or past
                        // constants[15] fall back to constants[2], because spriteFrameTable has
                        // only constants[15] slots.
                        g = (i < constants[15]) ? i : constants[2];
                        break;
                    }
                }
                rangeIndex = g;
                // frame is per instance and drives the source offset in render; spriteFrame is
                // shared.
                frame = Missile.frameTable[rangeIndex];
                spriteFrame = Missile.spriteFrameTable[rangeIndex];

            }
        }
        int dx2 = constants[2];
        int dy2 = constants[2];
        // Only the owner branch calls owner directly, so it needs a non-null owner. When mode
        // matches neither branch, dx2 and dy2 keep constants[2].
        if (mode == 0) {
            dx2 = owner.posX - x;
            dy2 = (owner.posY - constants[0]) - y;
            age += constants[3];
            // In these two owner states the missile also jumps 1/constants[10] of the gap each
            // tick. Integer division truncates toward zero, so gaps smaller than constants[10] add
            // nothing.
            if (owner.state == constants[12] || owner.state == constants[22]) {
                x += (owner.posX - x) / constants[10];
                y += (owner.posY - y) / constants[10];
            }
            // A hit is either closeness on both axes or a timeout. Removal comes before return, so
            // the missile does not move again and leaves the list in the same tick it deals
            // damage.
            if ((TrigTables.abs(dx2) < constants[15]) && (TrigTables.abs(dy2) < constants[15]) || (age > constants[16])) {
                owner.applyDamage(sourceIndex, spawnId, fromPlayer, variant);
                Effect.activeEffects.removeElement(this);
                return;
            }
        } else if (mode == constants[3]) {
            dx2 = target.major - x;
            dy2 = (target.minor - constants[0]) - y;
            age += constants[3];
            if ((TrigTables.abs(dx2) < constants[15]) && (TrigTables.abs(dy2) < constants[15]) || (age > constants[16])) {
                // Arrival only sets the flag from constants[3] != 0; nothing is damaged.
                target.enabled = constants[3] != 0;
                Effect.activeEffects.removeElement(this);
                return;
            }
        }
        // Same turn rule as the homing block, here using the mode's goal offset.
        int da2 = TrigTables.angleOf(dx2, dy2);
        if ((Math.abs(da2 - heading) < constants[4]) || ((dx2 * dx2) + (dy2 * dy2)) > constants[17]) {
            if (Math.abs(da2 - heading) < constants[18]) {
                heading = da2;
            } else if (((da2 - heading) >= 0 && (da2 - heading) < constants[8]) || ((da2 - heading) < constants[19])) {
                heading = TrigTables.normalizeAngle(heading + constants[18]);
            } else {
                heading = TrigTables.normalizeAngle(heading - constants[18]);
            }
        }
        // Movement reuses deltaX and deltaY as last set, without re-applying the speed ramp.
        int sx2 = dx2 + deltaX;
        int sxx2 = sx2 >> constants[0];
        x += sxx2;
        int sy2 = dy2 + deltaY;
        int syy2 = sy2 >> constants[0];
        y += syy2;
        // Every update advances every shared entry, so entries age faster when several missiles
        // are alive. An entry is dropped once its frame passes constants[5].
        for (int j = constants[2]; j < Missile.effects.size(); j++) {
            Animator old = (Animator) Missile.effects.elementAt(j);
            old.advance();
            if (old.frame > constants[5]) {
                Missile.effects.removeElementAt(j);
            }
        }
    }

    /**
     * Uses the current speed, so speed must be set before calling; velocity is the table cosine
     * and sine times speed, shifted right by constants[0].
     */
    private void setHeading(int angle) {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        heading = angle;
        deltaX = speed * TrigTables.cosOf(heading) >> constants[0];
        deltaY = speed * TrigTables.sinOf(heading) >> constants[0];
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueZero != opaqueZero) {
            int unused = opaqueZero;
        }
        if (fromPlayer) {
            // Two-frame blink: the first constants[14] ticks of each constants[23] period use one
            // sprite id, and the rest use the other.
            int tick = Clock.tickCount % constants[23];
            if (variant == constants[24]) {
                if (tick < constants[14]) {
                    SpriteTable.drawRegion(g, constants[25], x, y, constants[2], constants[5]);
                } else {
                    SpriteTable.drawRegion(g, constants[26], x, y, constants[2], constants[5]);
                }
            } else if (variant == constants[27]) {
                int tick2 = Clock.tickCount;
                // Four-step cycle over a constants[28] period, with thresholds constants[14],
                // [30], [32] and [15]. A tick that passes none of them draws nothing that frame.
                int sc = tick2 % constants[28];
                if (sc < constants[14]) {
                    SpriteTable.drawRegion(g, constants[29], x, y, constants[2], constants[5]);
                } else if (sc < constants[30]) {
                    SpriteTable.drawRegion(g, constants[31], x, y, constants[2], constants[5]);
                } else if (sc < constants[32]) {
                    SpriteTable.drawRegion(g, constants[29], x, y, constants[2], constants[5]);
                } else if (sc < constants[15]) {
                    SpriteTable.drawRegion(g, constants[33], x, y, constants[2], constants[5]);
                }
            } else if (variant == constants[34]) {
                int tick3 = Clock.tickCount;
                int sc = tick3 % constants[35];
                if (sc < constants[14]) {
                    SpriteTable.drawRegion(g, constants[36], x, y, constants[2], constants[5]);
                } else if (sc < constants[30]) {
                    SpriteTable.drawRegion(g, constants[37], x, y, constants[2], constants[5]);
                } else if (sc < constants[32]) {
                    SpriteTable.drawRegion(g, constants[38], x, y, constants[2], constants[5]);
                } else if (sc < constants[15]) {
                    SpriteTable.drawRegion(g, constants[39], x, y, constants[2], constants[5]);
                }
            } else if (variant == constants[40]) {
                int tick4 = Clock.tickCount;
                int sc = tick4 % constants[28];
                if (sc < constants[14]) {
                    SpriteTable.drawRegion(g, constants[41], x, y, constants[2], constants[5]);
                } else if (sc < constants[30]) {
                    SpriteTable.drawRegion(g, constants[31], x, y, constants[2], constants[5]);
                } else if (sc < constants[32]) {
                    SpriteTable.drawRegion(g, constants[42], x, y, constants[2], constants[5]);
                } else if (sc < constants[15]) {
                    SpriteTable.drawRegion(g, constants[33], x, y, constants[2], constants[5]);
                }
            } else if (variant == constants[43] || variant == constants[44]) {
                int tick5 = Clock.tickCount;
                int sc = tick5 % constants[28];
                if (sc < constants[14]) {
                    SpriteTable.drawRegion(g, constants[41], x, y, constants[2], constants[5]);
                } else if (sc < constants[30]) {
                    SpriteTable.drawRegion(g, constants[31], x, y, constants[2], constants[5]);
                } else if (sc < constants[32]) {
                    SpriteTable.drawRegion(g, constants[42], x, y, constants[2], constants[5]);
                } else if (sc < constants[15]) {
                    SpriteTable.drawRegion(g, constants[33], x, y, constants[2], constants[5]);
                }
            }
        } else {
            // The top band offsets the source by frame * constants[45], so the direction chosen in
            // update picks the strip. The lower bands draw a fixed region, and all bands pass the
            // shared spriteFrame.
            if (Missile.tier > constants[9]) {
                g.drawRegion(World.missileSheet, constants[2], frame * constants[45], constants[46], constants[45], spriteFrame, x, y, constants[2]);
            } else if (Missile.tier > constants[11] && Missile.tier <= constants[9]) {
                g.drawRegion(World.missileSheet, constants[2], constants[2], constants[22], constants[22], spriteFrame, x, y, constants[2]);
            } else if (Missile.tier > constants[13] && Missile.tier <= constants[11]) {
                g.drawRegion(World.missileSheet, constants[2], constants[2], constants[30], constants[30], spriteFrame, x, y, constants[2]);
            } else if (Missile.tier > 0 && Missile.tier <= constants[13]) {
                g.drawRegion(World.missileSheet, constants[2], constants[2], constants[30], constants[30], spriteFrame, x, y, constants[2]);
            }
            // Null slots are skipped; entries are painted in list order after the missile, so they
            // draw over it.
            for (int j = constants[2]; j < Missile.effects.size(); j++) {
                Animator a = (Animator) Missile.effects.elementAt(j);
                if (a != null) a.paint(g);
            }
        }
    }

    static {
        // Order matters: the string must be decoded before it is unpacked, and the tables below
        // index constants.
        Missile.initEncodedConstants();
        Missile.initConstants();
        Missile.effects = new Vector();
        Missile.spriteFrame = constants[2];
        // frameTable slots receive constants[2], [3], [10], [3] in a repeating cycle, in the order
        // written here.
        Missile.frameTable = new byte[constants[47]];
        Missile.frameTable[constants[2]] = (byte) constants[2];
        Missile.frameTable[constants[3]] = (byte) constants[3];
        Missile.frameTable[constants[10]] = (byte) constants[10];
        Missile.frameTable[constants[5]] = (byte) constants[3];
        Missile.frameTable[constants[14]] = (byte) constants[2];
        Missile.frameTable[constants[12]] = (byte) constants[3];
        Missile.frameTable[constants[48]] = (byte) constants[10];
        Missile.frameTable[constants[23]] = (byte) constants[3];
        Missile.frameTable[constants[30]] = (byte) constants[2];
        Missile.frameTable[constants[49]] = (byte) constants[3];
        Missile.frameTable[constants[0]] = (byte) constants[10];
        Missile.frameTable[constants[50]] = (byte) constants[3];
        Missile.frameTable[constants[32]] = (byte) constants[2];
        Missile.frameTable[constants[51]] = (byte) constants[3];
        Missile.frameTable[constants[22]] = (byte) constants[10];
        Missile.frameTable[constants[18]] = (byte) constants[3];
        Missile.frameTable[constants[15]] = (byte) constants[2];
        Missile.frameTable[constants[35]] = (byte) constants[3];
        Missile.frameTable[constants[52]] = (byte) constants[10];
        Missile.frameTable[constants[53]] = (byte) constants[3];
        Missile.frameTable[constants[28]] = (byte) constants[2];
        Missile.frameTable[constants[54]] = (byte) constants[3];
        Missile.frameTable[constants[55]] = (byte) constants[10];
        Missile.frameTable[constants[45]] = (byte) constants[3];
        Missile.frameTable[constants[56]] = (byte) constants[2];
        // Sized constants[15], matching the index cap applied in update's direction search.
        Missile.spriteFrameTable = new int[constants[15]];
        Missile.spriteFrameTable[constants[2]] = constants[2];
        Missile.spriteFrameTable[constants[3]] = constants[2];
        Missile.spriteFrameTable[constants[10]] = constants[2];
        Missile.spriteFrameTable[constants[5]] = constants[23];
        Missile.spriteFrameTable[constants[14]] = constants[48];
        Missile.spriteFrameTable[constants[12]] = constants[48];
        Missile.spriteFrameTable[constants[48]] = constants[48];
        Missile.spriteFrameTable[constants[23]] = constants[10];
        Missile.spriteFrameTable[constants[30]] = constants[10];
        Missile.spriteFrameTable[constants[49]] = constants[5];
        Missile.spriteFrameTable[constants[0]] = constants[5];
        Missile.spriteFrameTable[constants[50]] = constants[14];
        Missile.spriteFrameTable[constants[32]] = constants[12];
        Missile.spriteFrameTable[constants[51]] = constants[12];
        Missile.spriteFrameTable[constants[22]] = constants[12];
        Missile.spriteFrameTable[constants[18]] = constants[3];
        // Holds ascending-by-index angle boundaries. The search in update tests each adjacent
        // pair, so slot i and slot i + constants[3] bound direction i.
        Missile.rangeTable = new int[constants[52]];
        Missile.rangeTable[constants[2]] = constants[2];
        Missile.rangeTable[constants[3]] = constants[18];
        Missile.rangeTable[constants[10]] = constants[57];
        Missile.rangeTable[constants[5]] = constants[58];
        Missile.rangeTable[constants[14]] = constants[59];
        Missile.rangeTable[constants[12]] = constants[60];
        Missile.rangeTable[constants[48]] = constants[61];
        Missile.rangeTable[constants[23]] = constants[62];
        Missile.rangeTable[constants[30]] = constants[63];
        Missile.rangeTable[constants[49]] = constants[64];
        Missile.rangeTable[constants[0]] = constants[65];
        Missile.rangeTable[constants[50]] = constants[66];
        Missile.rangeTable[constants[32]] = constants[67];
        Missile.rangeTable[constants[51]] = constants[68];
        Missile.rangeTable[constants[22]] = constants[69];
        Missile.rangeTable[constants[18]] = constants[70];
        Missile.rangeTable[constants[15]] = constants[71];
        Missile.rangeTable[constants[35]] = constants[72];
    }
}
