/*
 * Runs a projectile effect that flies from its spawn point toward either a Unit (owner) or a
 * NamedRef (target); the two static spawn methods put it in Effect.activeEffects. Each update call
 * steers angle toward the goal and moves x and y by a shifted sum of the remaining distance and
 * the velocity. On arrival, or once age passes constants[16], it calls owner.showDamage or sets
 * target.enabled, then removes itself. Every tuning number comes from the static constants array,
 * which the static initializer builds from packedData before it fills the segment lookup tables.
 * The static sizeClass, frame and effects are shared by all missiles, so the latest spawn or
 * update sets them for every instance.
 */
package game18;

import java.util.Vector;

public final class Missile extends Effect
{
    /**
     * Tuning numbers read by index throughout the class; every index used must be below
     * packedData.length() / 4.
     */
    private static int[] constants;
    /**
     * Maps a bearing segment to the sprite-sheet row stored in bank.
     */
    private static byte[] animTable;
    /**
     * Per-segment value copied into the static frame; its length constants[15] is why update folds
     * segments at or above constants[15] back to constants[2].
     */
    private static int[] frameTable;
    /**
     * Bearing bounds: segment i covers bearings from rangeTable[i] to rangeTable[i + constants[3]]
     * inclusive.
     */
    private static int[] rangeTable;
    /**
     * Selects the update path: 0 homes on owner, constants[3] homes on target; the first
     * constructor sets constants[2], the second constants[3].
     */
    private int mode;
    /**
     * Picks the starting heading of a guided missile as phase times constants[4].
     */
    private int phase;
    /**
     * Magnitude scaled into dx and dy; the homing block adds constants[21] per update while it is
     * below constants[20].
     */
    private short speed;
    private int angle;
    private Unit owner;
    /**
     * damage, kind and slot are passed unchanged to owner.showDamage on arrival; kind also selects
     * the sprite sequence in render for guided missiles.
     */
    private int damage;
    private int kind;
    private int slot;
    /**
     * Sheet row from animTable for the current segment; render multiplies it by constants[45] to
     * get the source y.
     */
    private int bank;
    /**
     * Static, so whichever missile updated last sets the value every unguided missile draws with.
     */
    private static int frame;
    /**
     * Chooses the phase-based heading at construction and the SpriteFrames animation in render
     * instead of the sheet region.
     */
    private boolean guided;
    /**
     * Set by spawn for all missiles; compared with constants[9], [11] and [13] to pick the trail
     * sprite and sheet region, and a value at or below 0 picks neither.
     */
    private static int sizeClass;
    private NamedRef target;
    private int segment;
    /**
     * Grows by constants[3] in each homing block of update; passing constants[16] forces arrival,
     * so a missile that never reaches its goal still ends.
     */
    private int age;
    private boolean active;
    /**
     * Trail sprites shared by all missiles: each missile's update advances and prunes the whole
     * list, and each unguided render draws all of it.
     */
    private static Vector effects;
    private static int unusedFlag;
    private static String packedData;
    /**
     * Current position; x, y and the goal distances are combined with the velocity and shifted
     * right by constants[0] to get each step.
     */
    private int y;
    private int x;
    /**
     * Velocity, speed times sin or cos of angle shifted right by constants[0]; recomputed only by
     * setHeading, the second constructor and the owner homing block.
     */
    private int dy;
    private int dx;

    /**
     * Speed and the other fields are assigned before setHeading, because setHeading scales the
     * current speed into dx and dy.
     */
    private Missile(int n, int n2, final boolean guided, final short sizeClass, final int n3, final int n4, final int damage, final Unit owner) {
        this.speed = (short)Missile.constants[1];
        this.active = (Missile.constants[2] != 0);
        this.phase = Missile.constants[3];
        this.bank = Missile.constants[2];
        this.mode = Missile.constants[2];
        this.x = n;
        this.y = n2;
        this.guided = guided;
        this.kind = n3;
        this.slot = n4;
        this.damage = damage;
        this.owner = owner;
        // Guided: the heading is phase times constants[4], then phase advances by constants[3] and
        // goes back to constants[3] once it passes constants[5].
        if (guided) {
            this.setHeading(this.phase * Missile.constants[4]);
            this.phase += Missile.constants[3];
            if (this.phase > Missile.constants[5]) {
                this.phase = Missile.constants[3];
            }
        }
        else if (n > owner.posX) {
            this.setHeading(Missile.constants[6]);
        }
        else {
            this.setHeading(Missile.constants[7]);
        }
    }
    
    /**
     * Builds a missile for a NamedRef goal; owner is never set here, so update skips the owner
     * homing block and takes the mode constants[3] path.
     */
    private Missile(final int x, final int y, final NamedRef target) {
        this.speed = (short)Missile.constants[1];
        this.active = (Missile.constants[2] != 0);
        this.phase = Missile.constants[3];
        this.bank = Missile.constants[2];
        this.mode = Missile.constants[3];
        this.x = x;
        this.y = y;
        this.target = target;
        // Uses target.tier as the goal's x, as update does.
        if (x > target.tier) {
            this.setHeading(Missile.constants[6]);
        }
        else {
            this.setHeading(Missile.constants[7]);
        }
        this.speed = (short)Missile.constants[1];
        // The angle and velocity set above are replaced here, so the launch direction is
        // constants[8] whichever side the missile starts on.
        this.angle = Missile.constants[8];
        this.dx = this.speed * Trig.cos(this.angle) >> Missile.constants[0];
        this.dy = this.speed * Trig.sin(this.angle) >> Missile.constants[0];
    }
    
    public static void spawn(final int n, final int n2, final boolean b, final short sizeClass, final int n3, final int n4, final int n5, final Unit unit) {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        // Written before queueing, so the new value also applies to every missile already in
        // flight.
        Missile.sizeClass = sizeClass;
        Effect.activeEffects.addElement(new Missile(n, n2, b, sizeClass, n3, n4, n5, unit));
    }
    
    /**
     * Queues a target-seeking missile and leaves the shared sizeClass as the last spawn set it.
     */
    public static void spawnTargeted(final int n, final int n2, final NamedRef ref) {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        Effect.activeEffects.addElement(new Missile(n, n2, ref));
    }
    
    // Decodes the payload; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] array) {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        // n counts only payload bytes, so the array must hold at least two bytes.
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] key = {};
        for (int i = 0; i < n; ++i) {
            // Each byte is the input XORed with the low 8 bits of i*13 and with the key byte at
            // (i*7+3) mod 16, minus the key byte at i mod 16, kept to 8 bits; for i = 2 the key
            // indices are 1 and 2.
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        // Rolling hash n2 = n2*31 + byte, kept to 16 bits; decoded bytes {1, 2} give 1*31 + 2 =
        // 33, so the trailer must be 0x00 0x21.
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        // A mismatch yields the empty string instead of an exception, as a failed UTF-8 conversion
        // does below.
        if (n2 != (((array[n] & 0xFF) << 8) | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    // Unpacks four chars per int from the decoded data.
    private static void initConstants() {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        // Each int takes four consecutive chars as big-endian bytes: chars 0x01, 0x02, 0x03, 0x04
        // give 0x01020304. Chars are ORed unmasked, so one above 0xFF would spill into the next
        // byte up, and leftover chars past a multiple of four are ignored.
        final String packedData = Missile.packedData;
        final int length = packedData.length();
        Missile.constants = new int[length / 4];
        for (int i = 0; i < length / 4; ++i) {
            Missile.constants[i] = (packedData.charAt(i * 4) << 24 | packedData.charAt(i * 4 + 1) << 16 | packedData.charAt(i * 4 + 2) << 8 | packedData.charAt(i * 4 + 3));
        }
    }
    
    private static void initPackedData() {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        Missile.packedData = decodeString(new byte[] {});
    }
    
    @Override
    public final void update() {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        // Adds one trail sprite per update at the current position, with the id chosen by the band
        // sizeClass falls in: above constants[9], then down through constants[11], constants[13]
        // and 0.
        if (Missile.sizeClass > Missile.constants[9]) {
            Missile.effects.addElement(new AnimatedSprite(this.x, this.y, Missile.constants[10]));
        }
        else if (Missile.sizeClass > Missile.constants[11] && Missile.sizeClass <= Missile.constants[9]) {
            Missile.effects.addElement(new AnimatedSprite(this.x, this.y, Missile.constants[12]));
        }
        else if (Missile.sizeClass > Missile.constants[13] && Missile.sizeClass <= Missile.constants[11]) {
            Missile.effects.addElement(new AnimatedSprite(this.x, this.y, Missile.constants[14]));
        }
        else if (Missile.sizeClass > 0 && Missile.sizeClass <= Missile.constants[13]) {
            Missile.effects.addElement(new AnimatedSprite(this.x, this.y, Missile.constants[5]));
        }
        // Runs only when owner is set. It aims at owner.posY raised by attackTimeout shifted right
        // by constants[3], and stops steering once within constants[15] on both axes or past the
        // age limit.
        if (this.owner != null) {
            final int dx = this.owner.posX - this.x;
            final int dy = this.owner.posY - (this.owner.attackTimeout >> Missile.constants[3]) - this.y;
            this.age += Missile.constants[3];
            // Near enough or too old: no steering or movement here, and the mode path below
            // decides arrival.
            if ((Trig.abs(dx) < Missile.constants[15] && Trig.abs(dy) < Missile.constants[15]) || this.age > Missile.constants[16]) {}
            else {
                final int n = Trig.atan2Fixed(dx, dy);
                // Turns only when the bearing is already within constants[4] of angle or the
                // squared distance exceeds constants[17]; a near goal that is off the heading
                // leaves the heading as it is.
                if (Math.abs(n - this.angle) < Missile.constants[4] || dx * dx + dy * dy > Missile.constants[17]) {
                    // A gap under constants[18] snaps to the bearing; otherwise the heading turns
                    // by constants[18], upward when the difference lies in [0, constants[8]) or is
                    // below constants[19], downward in all other cases.
                    if (Math.abs(n - this.angle) < Missile.constants[18]) {
                        this.angle = n;
                    }
                    else if ((n - this.angle >= 0 && n - this.angle < Missile.constants[8]) || n - this.angle < Missile.constants[19]) {
                        this.angle = Trig.normalizeAngle(this.angle + Missile.constants[18]);
                    }
                    else {
                        this.angle = Trig.normalizeAngle(this.angle - Missile.constants[18]);
                    }
                }
                if (this.speed < Missile.constants[20]) {
                    this.speed += (short)Missile.constants[21];
                }
                this.dx = this.speed * Trig.cos(this.angle) >> Missile.constants[0];
                this.dy = this.speed * Trig.sin(this.angle) >> Missile.constants[0];
                // The shift applies to the sum because + binds tighter than >>: the step is
                // (remaining distance + velocity) >> constants[0], so it shrinks as the goal
                // nears.
                final int n2 = dx + this.dx >> Missile.constants[0];
                this.x += n2;
                final int n3 = dy + this.dy >> Missile.constants[0];
                this.y += n3;
                // The bearing of the step actually taken, with y negated, selects the segment
                // whose rangeTable bracket holds it; with no bracket, or one at or past
                // constants[15], the segment is constants[2].
                final int atan2Fixed = Trig.atan2Fixed(n2, -n3);
                int segment = Missile.constants[2];
                for (int i = Missile.constants[2]; i < Missile.rangeTable.length - Missile.constants[3]; ++i) {
                    if (atan2Fixed >= Missile.rangeTable[i] && atan2Fixed <= Missile.rangeTable[i + Missile.constants[3]]) {
                        if (i >= Missile.constants[15]) {
                            segment = Missile.constants[2];
                            break;
                        }
                        segment = i;
                        break;
                    }
                }
                this.segment = segment;
                // bank belongs to this missile, but frame is static, so this line sets frame for
                // all missiles.
                this.bank = Missile.animTable[this.segment];
                Missile.frame = Missile.frameTable[this.segment];
            }
        }
        // For a mode matching neither path, dx and dy stay constants[2] in the steering and
        // movement that follow.
        int dx = Missile.constants[2];
        int dy = Missile.constants[2];
        if (this.mode != 0) {
            if (this.mode == Missile.constants[3]) {
                // The goal is (target.tier, target.slot - constants[0]); arrival or timeout sets
                // target.enabled and removes the missile with no movement that update.
                dx = this.target.tier - this.x;
                dy = this.target.slot - Missile.constants[0] - this.y;
                this.age += Missile.constants[3];
                if ((Trig.abs(dx) < Missile.constants[15] && Trig.abs(dy) < Missile.constants[15]) || this.age > Missile.constants[16]) {
                    this.target.enabled = (Missile.constants[3] != 0);
                    Effect.activeEffects.removeElement(this);
                    return;
                }
            }
        }
        else {
            // The goal is the owner's position raised by constants[0]; for an owner missile, age
            // grows here as well as in the homing block.
            dx = this.owner.posX - this.x;
            dy = this.owner.posY - Missile.constants[0] - this.y;
            this.age += Missile.constants[3];
            // While the owner's state is constants[12] or constants[22], the missile also closes
            // 1/constants[10] of the gap directly each update.
            if (this.owner.state == Missile.constants[12] || this.owner.state == Missile.constants[22]) {
                this.x += (this.owner.posX - this.x) / Missile.constants[10];
                this.y += (this.owner.posY - this.y) / Missile.constants[10];
            }
            // Damage goes through owner.showDamage before removal, and the return skips both the
            // movement and the trail advance.
            if ((Trig.abs(dx) < Missile.constants[15] && Trig.abs(dy) < Missile.constants[15]) || this.age > Missile.constants[16]) {
                this.owner.showDamage(this.slot, this.damage, this.guided, this.kind);
                Effect.activeEffects.removeElement(this);
                return;
            }
        }
        // This repeats the steering rule above but changes only angle; dx and dy keep their last
        // recomputed values for the move below.
        final int n4 = Trig.atan2Fixed(dx, dy);
        if (Math.abs(n4 - this.angle) < Missile.constants[4] || dx * dx + dy * dy > Missile.constants[17]) {
            if (Math.abs(n4 - this.angle) < Missile.constants[18]) {
                this.angle = n4;
            }
            else if ((n4 - this.angle >= 0 && n4 - this.angle < Missile.constants[8]) || n4 - this.angle < Missile.constants[19]) {
                this.angle = Trig.normalizeAngle(this.angle + Missile.constants[18]);
            }
            else {
                this.angle = Trig.normalizeAngle(this.angle - Missile.constants[18]);
            }
        }
        final int n5 = dx + this.dx >> Missile.constants[0];
        this.x += n5;
        final int n6 = dy + this.dy >> Missile.constants[0];
        this.y += n6;
        // Advances every shared trail sprite and removes any whose frameIndex passes constants[5].
        for (int j = Missile.constants[2]; j < Missile.effects.size(); ++j) {
            final AnimatedSprite animatedSprite;
            (animatedSprite = (AnimatedSprite)Missile.effects.elementAt(j)).advanceFrame();
            if (animatedSprite.frameIndex > Missile.constants[5]) {
                Missile.effects.removeElementAt(j);
            }
        }
    }
    
    private void setHeading(final int angle) {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        // speed must already hold its final value, because it scales both velocity components.
        this.angle = angle;
        this.dx = this.speed * Trig.cos(angle) >> Missile.constants[0];
        this.dy = this.speed * Trig.sin(angle) >> Missile.constants[0];
    }
    
    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        if (Missile.unusedFlag != Missile.unusedFlag) {
            final int unusedFlag = Missile.unusedFlag;
        }
        // Guided missiles pick a sprite id from the global frameCount modulo each kind's period,
        // using thresholds. Except for kind constants[24], a remainder at or past constants[15]
        // draws nothing, and so does a kind matching no branch.
        if (this.guided) {
            final int n = GameCanvas.frameCount % Missile.constants[23];
            // Two-frame alternation: one id below constants[14], the other for the rest of the
            // constants[23] period.
            if (this.kind == Missile.constants[24]) {
                if (n < Missile.constants[14]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[25], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                SpriteFrames.drawFrame(scaledGraphics, Missile.constants[26], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                return;
            }
            else if (this.kind == Missile.constants[27]) {
                final int n2;
                if ((n2 = GameCanvas.frameCount % Missile.constants[28]) < Missile.constants[14]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[29], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n2 < Missile.constants[30]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[31], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n2 < Missile.constants[32]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[29], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n2 < Missile.constants[15]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[33], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
            }
            else if (this.kind == Missile.constants[34]) {
                final int n3;
                if ((n3 = GameCanvas.frameCount % Missile.constants[35]) < Missile.constants[14]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[36], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n3 < Missile.constants[30]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[37], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n3 < Missile.constants[32]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[38], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n3 < Missile.constants[15]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[39], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
            }
            else if (this.kind == Missile.constants[40]) {
                final int n4;
                if ((n4 = GameCanvas.frameCount % Missile.constants[28]) < Missile.constants[14]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[41], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n4 < Missile.constants[30]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[31], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n4 < Missile.constants[32]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[42], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n4 < Missile.constants[15]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[33], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
            }
            else if (this.kind == Missile.constants[43] || this.kind == Missile.constants[44]) {
                final int n5;
                if ((n5 = GameCanvas.frameCount % Missile.constants[28]) < Missile.constants[14]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[41], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n5 < Missile.constants[30]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[31], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n5 < Missile.constants[32]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[42], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
                if (n5 < Missile.constants[15]) {
                    SpriteFrames.drawFrame(scaledGraphics, Missile.constants[33], this.x, this.y, Missile.constants[2], Missile.constants[5]);
                    return;
                }
            }
        }
        else {
            // Only the band above constants[9] offsets the source row by bank * constants[45]; the
            // lower bands read from the sheet's origin, and the two smallest bands use the same
            // size, constants[30].
            if (Missile.sizeClass > Missile.constants[9]) {
                scaledGraphics.drawRegion(World.missileSheet, Missile.constants[2], this.bank * Missile.constants[45], Missile.constants[46], Missile.constants[45], Missile.frame, this.x, this.y, Missile.constants[2]);
            }
            else if (Missile.sizeClass > Missile.constants[11] && Missile.sizeClass <= Missile.constants[9]) {
                scaledGraphics.drawRegion(World.missileSheet, Missile.constants[2], Missile.constants[2], Missile.constants[22], Missile.constants[22], Missile.frame, this.x, this.y, Missile.constants[2]);
            }
            else if (Missile.sizeClass > Missile.constants[13] && Missile.sizeClass <= Missile.constants[11]) {
                scaledGraphics.drawRegion(World.missileSheet, Missile.constants[2], Missile.constants[2], Missile.constants[30], Missile.constants[30], Missile.frame, this.x, this.y, Missile.constants[2]);
            }
            else if (Missile.sizeClass > 0 && Missile.sizeClass <= Missile.constants[13]) {
                scaledGraphics.drawRegion(World.missileSheet, Missile.constants[2], Missile.constants[2], Missile.constants[30], Missile.constants[30], Missile.frame, this.x, this.y, Missile.constants[2]);
            }
            // Trail sprites are drawn only for unguided missiles, and each unguided missile draws
            // the whole shared list.
            for (int i = Missile.constants[2]; i < Missile.effects.size(); ++i) {
                AnimatedSprite animatedSprite;
                if ((animatedSprite = (AnimatedSprite)Missile.effects.elementAt(i)) != null) {
                    animatedSprite.draw(scaledGraphics);
                }
            }
        }
    }
    
    static {
        // Order matters: packedData must be decoded before initConstants reads it, and constants
        // must exist before any table below is sized or filled.
        initPackedData();
        initConstants();
        Missile.effects = new Vector();
        Missile.frame = Missile.constants[2];
        // animTable holds constants[47] entries; the values at the listed indices repeat
        // constants[2], [3], [10], [3] in that order.
        final byte[] animTable = new byte[Missile.constants[47]];
        animTable[Missile.constants[2]] = (byte)Missile.constants[2];
        animTable[Missile.constants[3]] = (byte)Missile.constants[3];
        animTable[Missile.constants[10]] = (byte)Missile.constants[10];
        animTable[Missile.constants[5]] = (byte)Missile.constants[3];
        animTable[Missile.constants[14]] = (byte)Missile.constants[2];
        animTable[Missile.constants[12]] = (byte)Missile.constants[3];
        animTable[Missile.constants[48]] = (byte)Missile.constants[10];
        animTable[Missile.constants[23]] = (byte)Missile.constants[3];
        animTable[Missile.constants[30]] = (byte)Missile.constants[2];
        animTable[Missile.constants[49]] = (byte)Missile.constants[3];
        animTable[Missile.constants[0]] = (byte)Missile.constants[10];
        animTable[Missile.constants[50]] = (byte)Missile.constants[3];
        animTable[Missile.constants[32]] = (byte)Missile.constants[2];
        animTable[Missile.constants[51]] = (byte)Missile.constants[3];
        animTable[Missile.constants[22]] = (byte)Missile.constants[10];
        animTable[Missile.constants[18]] = (byte)Missile.constants[3];
        animTable[Missile.constants[15]] = (byte)Missile.constants[2];
        animTable[Missile.constants[35]] = (byte)Missile.constants[3];
        animTable[Missile.constants[52]] = (byte)Missile.constants[10];
        animTable[Missile.constants[53]] = (byte)Missile.constants[3];
        animTable[Missile.constants[28]] = (byte)Missile.constants[2];
        animTable[Missile.constants[54]] = (byte)Missile.constants[3];
        animTable[Missile.constants[55]] = (byte)Missile.constants[10];
        animTable[Missile.constants[45]] = (byte)Missile.constants[3];
        animTable[Missile.constants[56]] = (byte)Missile.constants[2];
        Missile.animTable = animTable;
        // Sized constants[15], matching the segment cap in update.
        final int[] frameTable = new int[Missile.constants[15]];
        frameTable[Missile.constants[2]] = Missile.constants[2];
        frameTable[Missile.constants[3]] = Missile.constants[2];
        frameTable[Missile.constants[10]] = Missile.constants[2];
        frameTable[Missile.constants[5]] = Missile.constants[23];
        frameTable[Missile.constants[14]] = Missile.constants[48];
        frameTable[Missile.constants[12]] = Missile.constants[48];
        frameTable[Missile.constants[48]] = Missile.constants[48];
        frameTable[Missile.constants[23]] = Missile.constants[10];
        frameTable[Missile.constants[30]] = Missile.constants[10];
        frameTable[Missile.constants[49]] = Missile.constants[5];
        frameTable[Missile.constants[0]] = Missile.constants[5];
        frameTable[Missile.constants[50]] = Missile.constants[14];
        frameTable[Missile.constants[32]] = Missile.constants[12];
        frameTable[Missile.constants[51]] = Missile.constants[12];
        frameTable[Missile.constants[22]] = Missile.constants[12];
        frameTable[Missile.constants[18]] = Missile.constants[3];
        Missile.frameTable = frameTable;
        // Sized constants[52]; update compares each entry with the next one, so the last entry
        // only closes the final bracket.
        final int[] rangeTable = new int[Missile.constants[52]];
        rangeTable[Missile.constants[2]] = Missile.constants[2];
        rangeTable[Missile.constants[3]] = Missile.constants[18];
        rangeTable[Missile.constants[10]] = Missile.constants[57];
        rangeTable[Missile.constants[5]] = Missile.constants[58];
        rangeTable[Missile.constants[14]] = Missile.constants[59];
        rangeTable[Missile.constants[12]] = Missile.constants[60];
        rangeTable[Missile.constants[48]] = Missile.constants[61];
        rangeTable[Missile.constants[23]] = Missile.constants[62];
        rangeTable[Missile.constants[30]] = Missile.constants[63];
        rangeTable[Missile.constants[49]] = Missile.constants[64];
        rangeTable[Missile.constants[0]] = Missile.constants[65];
        rangeTable[Missile.constants[50]] = Missile.constants[66];
        rangeTable[Missile.constants[32]] = Missile.constants[67];
        rangeTable[Missile.constants[51]] = Missile.constants[68];
        rangeTable[Missile.constants[22]] = Missile.constants[69];
        rangeTable[Missile.constants[18]] = Missile.constants[70];
        rangeTable[Missile.constants[15]] = Missile.constants[71];
        rangeTable[Missile.constants[35]] = Missile.constants[72];
        Missile.rangeTable = rangeTable;
    }
}
