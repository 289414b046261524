/*
 * Moves and draws missile effects that steer toward a moving unit or an item record, leaving trail
 * particles as they fly. The static block decodes a packed constant string into an int array, then
 * builds the direction lookup tables that update uses to pick a sprite row and frame. spawnMissile
 * and spawnTargeted queue a new instance in Effect.effects. Each update turns the heading by a
 * bounded step and advances the position; on arrival or timeout it either calls applyDamage on the
 * owner unit or flags the item record, then removes itself. The power level, current frame and
 * trail list are static, so all live missiles share them.
 */
package game4;

import java.util.Vector;

public final class Missile extends Effect {
    /**
     * Shared by every missile: each update advances all particles, and each enemy draw paints all
     * of them.
     */
    private static Vector trails;    // Partículas da trilha dos mísseis
    
    /**
     * dy holds the horizontal velocity component, speed times the cosine of heading shifted right
     * by constants[0]; y is the vertical position.
     */
    private int dy, y;
    /**
     * Each spawnMissile call sets this, so the latest spawn's power decides the trail kind and
     * sprite band for every missile.
     */
    private static int power;
    /**
     * Update writes this from frameTable, and draw passes it to drawRegion; because it is static,
     * the last missile updated sets it for all missiles.
     */
    private static int frame;
    /**
     * phase picks a friendly missile's launch heading as a multiple of constants[4]; scale is the
     * animTable row used to offset the source image.
     */
    private int phase, scale;
    /**
     * Item record that a targeted missile flies to; only the three-argument constructor sets it.
     */
    private ItemRecord target;
    /**
     * constants[3] marks a targeted missile; the unit-chasing constructor stores constants[2], and
     * update treats literal zero as the unit-chasing case.
     */
    private int mode;
    /**
     * Vertical velocity component, the sine counterpart of dy.
     */
    private int dy2;
    /**
     * Passed unchanged to applyDamage on arrival.
     */
    private int hitType, hitParam;
    /**
     * Unit whose position the missile homes on and which receives the damage.
     */
    private Unit owner;
    private int heading;       
    private boolean homing;        
    /**
     * Counts update ticks; once it exceeds constants[16], steering stops and the arrival check
     * removes the missile in that same update.
     */
    private int lifetime;          
    private boolean friendly;      
    /**
     * Chooses the sprite cycle for friendly missiles and is forwarded to applyDamage.
     */
    private int variant;           
    private static String encodedConstants;
    private static int guard;
    private static int[] constants;

    static {
        // Decoding must run before initConstants, which reads encodedConstants, and both must run
        // before any table below indexes constants.
        initEncodedConstants();
        initConstants();
        trails = new Vector();
        frame = constants[2];
        
        // animTable maps each direction bucket to a sprite row index, which update later stores in
        // scale.
        byte[] _animV = new byte[constants[47]];
        _animV[constants[2]]  = (byte) constants[2]; _animV[constants[3]]  = (byte) constants[3];
        _animV[constants[10]] = (byte) constants[10]; _animV[constants[5]]  = (byte) constants[3];
        _animV[constants[14]] = (byte) constants[2]; _animV[constants[12]] = (byte) constants[3];
        _animV[constants[48]] = (byte) constants[10]; _animV[constants[23]] = (byte) constants[3];
        _animV[constants[30]] = (byte) constants[2]; _animV[constants[49]] = (byte) constants[3];
        _animV[constants[0]]  = (byte) constants[10]; _animV[constants[50]] = (byte) constants[3];
        _animV[constants[32]] = (byte) constants[2]; _animV[constants[51]] = (byte) constants[3];
        _animV[constants[22]] = (byte) constants[10]; _animV[constants[18]] = (byte) constants[3];
        _animV[constants[15]] = (byte) constants[2]; _animV[constants[35]] = (byte) constants[3];
        _animV[constants[52]] = (byte) constants[10]; _animV[constants[53]] = (byte) constants[3];
        _animV[constants[28]] = (byte) constants[2]; _animV[constants[54]] = (byte) constants[3];
        _animV[constants[55]] = (byte) constants[10]; _animV[constants[45]] = (byte) constants[3];
        _animV[constants[56]] = (byte) constants[2];
        animTable = _animV;
        
        // frameTable gives, for each direction bucket, the value update stores in frame for
        // drawRegion.
        int[] _tblV = new int[constants[15]];
        _tblV[constants[2]]  = constants[2];
        _tblV[constants[3]]  = constants[2];   _tblV[constants[10]] = constants[2];
        _tblV[constants[5]]  = constants[23];  _tblV[constants[14]] = constants[48];
        _tblV[constants[12]] = constants[48];  _tblV[constants[48]] = constants[48];
        _tblV[constants[23]] = constants[10];  _tblV[constants[30]] = constants[10];
        _tblV[constants[49]] = constants[5];   _tblV[constants[0]]  = constants[5];
        _tblV[constants[50]] = constants[14];  _tblV[constants[32]] = constants[12];
        _tblV[constants[51]] = constants[12];  _tblV[constants[22]] = constants[12];
        _tblV[constants[18]] = constants[3];
        frameTable = _tblV;
        
        // hitRanges holds angle boundaries; update treats entries i and i+1 as the inclusive
        // bounds of one bucket.
        int[] _hitV = new int[constants[52]];
        _hitV[constants[2]]  = constants[2];   _hitV[constants[3]]  = constants[18];
        _hitV[constants[10]] = constants[57];  _hitV[constants[5]]  = constants[58];
        _hitV[constants[14]] = constants[59];  _hitV[constants[12]] = constants[60];
        _hitV[constants[48]] = constants[61];  _hitV[constants[23]] = constants[62];
        _hitV[constants[30]] = constants[63];  _hitV[constants[49]] = constants[64];
        _hitV[constants[0]]  = constants[65];  _hitV[constants[50]] = constants[66];
        _hitV[constants[32]] = constants[67];  _hitV[constants[51]] = constants[68];
        _hitV[constants[22]] = constants[69];  _hitV[constants[18]] = constants[70];
        _hitV[constants[15]] = constants[71];  _hitV[constants[35]] = constants[72];
        hitRanges = _hitV;
    }

    /**
     * Builds a unit-chasing missile; speed must be set before setHeading, which derives dy and dy2
     * from it.
     */
    private Missile(int x, int y, boolean friendly, short power, int variant, int hitType, int hitParam, Unit owner) {
        this.speed = (short) constants[1];
        this.homing = constants[2] != 0;
        this.phase = constants[3];
        this.scale = constants[2];
        this.mode = constants[2];
        
        this.x = x;
        this.y = y;
        this.friendly = friendly;
        this.variant = variant;
        this.hitType = hitType;
        this.hitParam = hitParam;
        this.owner = owner;
        
        // A friendly missile takes its heading from phase times constants[4]; phase then advances
        // and wraps back to constants[3] once it passes constants[5].
        if (friendly) {
            setHeading(this.phase * constants[4]);
            this.phase += constants[3];
            if (this.phase > constants[5]) this.phase = constants[3];
        } else {
            // An enemy missile starts with one of two fixed headings, depending on whether it
            // spawns to the right of its owner.
            if (x > owner.posX) {
                setHeading(constants[6]);
            } else {
                setHeading(constants[7]);
            }
        }
    }

    /**
     * Builds a targeted missile that flies to an item record, using the record's level and rank as
     * its x and y goal.
     */
    private Missile(int x, int y, ItemRecord target) {
        this.speed = (short) constants[1];
        this.homing = constants[2] != 0;
        this.phase = constants[3];
        this.scale = constants[2];
        this.mode = constants[3];
        
        this.x = x;
        this.y = y;
        this.target = target;
        
        if (x > target.level) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        
        // The final heading is constants[8] whichever side was chosen above, so velocity is
        // recomputed for it.
        this.speed = (short) constants[1];
        this.heading = constants[8];
        this.dy = this.speed * TrigTables.cos(this.heading) >> constants[0];
        this.dy2 = this.speed * TrigTables.sin(this.heading) >> constants[0];
    }

    public static void spawnMissile(int startX, int startY, boolean friendly, short power, int variant, int hitType, int hitParam, Unit owner) {
        if (guard != guard) { int copy = guard; }
        // Overwrites the shared power before the instance is queued.
        Missile.power = power;
        Effect.effects.addElement(new Missile(startX, startY, friendly, power, variant, hitType, hitParam, owner));
    }

    private static void initConstants() {
        if (guard != guard) { int copy = guard; }
        String e = encodedConstants;
        // Each int packs four chars big-endian, so chars 0x01, 0x02, 0x03, 0x04 give 0x01020304;
        // chars left over past a multiple of four are ignored.
        int count = e.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            constants[i] = (e.charAt(i * 4) << 24) | (e.charAt(i * 4 + 1) << 16) | (e.charAt(i * 4 + 2) << 8) | e.charAt(i * 4 + 3);
        }
    }

    private static void initEncodedConstants() {
        if (guard != guard) { int copy = guard; }
        encodedConstants = decodeString(new byte[] {
        });
    }

    public static void spawnTargeted(int startX, int startY, ItemRecord target) {
        if (guard != guard) { int copy = guard; }
        Effect.effects.addElement(new Missile(startX, startY, target));
    }

    /**
     * Reverses a byte cipher: each byte is XORed with i*13 and the key byte at (i*7+3)&15, then
     * the key byte at i&15 is subtracted. The last two input bytes hold a big-endian 16-bit
     * rolling checksum (ck*31 + byte) of the decrypted text; a mismatch or a UTF-8 failure yields
     * an empty string.
     */
    private static String decodeString(byte[] encoded) {
        if (guard != guard) { int copy = guard; }
        int len = encoded.length - 2;
        byte[] decrypted = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int b = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);
            decrypted[i] = (byte) ((b - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int ck = 0;
        for (int i = 0; i < len; i++) {
            ck = (ck * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
        }
        if (ck != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try {
            return new String(decrypted, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs once per tick. It adds a trail particle, steers toward the owner unit while still far
     * away, then moves, checks arrival and ages the trail particles. An arrival returns early, so
     * trail particles are not advanced on that tick.
     */
    @Override
    public final void update() {
        if (guard != guard) { int copy = guard; }

        // Adiciona uma partícula de trilha conforme a potência
        if (power > constants[9]) {
            SpriteAnimation trail = new SpriteAnimation(this.x, this.y, constants[10]);
            trails.addElement(trail);
        } else if (power > constants[11] && power <= constants[9]) {
            SpriteAnimation trail = new SpriteAnimation(this.x, this.y, constants[12]);
            trails.addElement(trail);
        } else if (power > constants[13] && power <= constants[11]) {
            SpriteAnimation trail = new SpriteAnimation(this.x, this.y, constants[14]);
            trails.addElement(trail);
        } else if (power > 0 && power <= constants[13]) {
            SpriteAnimation trail = new SpriteAnimation(this.x, this.y, constants[5]);
            trails.addElement(trail);
        }

        int dx, dy;
        if (this.owner != null) {
            dx = this.owner.posX - this.x;
            // The aim point is raised above the owner's position by bankId shifted right by
            // constants[3].
            dy = this.owner.posY - (this.owner.bankId >> constants[3]) - this.y;
            this.lifetime += constants[3];
            
            // Ainda longe do alvo: ajusta a direção, a velocidade e a orientação da sprite
            if ((TrigTables.abs(dx) >= constants[15] || TrigTables.abs(dy) >= constants[15]) && this.lifetime <= constants[16]) {
                int tAngle = TrigTables.angleOf(dx, dy);
                // Turning happens only when the target angle lies within constants[4] of the
                // heading or the squared distance exceeds constants[17]. A gap under constants[18]
                // snaps straight to the target; otherwise the heading turns by constants[18] per
                // tick.
                if (Math.abs(tAngle - this.heading) < constants[4] || (dx * dx + dy * dy) > constants[17]) {
                    if (Math.abs(tAngle - this.heading) < constants[18]) {
                        this.heading = tAngle;
                    } else if (tAngle - this.heading >= 0 && tAngle - this.heading < constants[8] || tAngle - this.heading < constants[19]) {
                        this.heading = TrigTables.normalizeAngle(this.heading + constants[18]);
                    } else {
                        this.heading = TrigTables.normalizeAngle(this.heading - constants[18]);
                    }
                }
                // Speed climbs by constants[21] per tick until it reaches at least constants[20],
                // and velocity is rebuilt from the new speed.
                if (this.speed < constants[20]) this.speed = (short) (this.speed + constants[21]);
                this.dy = this.speed * TrigTables.cos(this.heading) >> constants[0];
                this.dy2 = this.speed * TrigTables.sin(this.heading) >> constants[0];
                // Addition binds tighter than the shift, so the step is (remaining distance +
                // velocity) >> constants[0]; for example, dx 100 and dy 20 give 120 >>
                // constants[0], closing a fraction of the gap plus drift.
                int stepX = dx + this.dy >> constants[0];
                this.x += stepX;
                int stepY = dy + this.dy2 >> constants[0];
                this.y += stepY;
                
                // Screen y is negated before the angle is taken.
                int missileAngle = TrigTables.angleOf(stepX, -stepY);
                int idx = constants[2];
                // The first pair of boundaries that contains the angle wins; a bucket at index
                // constants[15] or beyond, or no match at all, falls back to bucket constants[2].
                for (int i = constants[2]; i < hitRanges.length - constants[3]; i++) {
                    if (missileAngle >= hitRanges[i] && missileAngle <= hitRanges[i + constants[3]]) {
                        if (i >= constants[15]) idx = constants[2];
                        else idx = i;
                        break;
                    }
                }
                // The bucket chooses the sprite row and the shared frame value for draw.
                this.animIndex = idx;
                this.scale = animTable[this.animIndex];
                this.frame = frameTable[this.animIndex];
            }
        }

        dx = constants[2];
        dy = constants[2];
        
        // Mode constants[3] chases the item record and flags it active on arrival; literal zero
        // chases the owner unit and applies damage.
        if (this.mode != 0) {
            if (this.mode == constants[3]) {
                dx = this.target.level - this.x;
                dy = this.target.rank - constants[0] - this.y;
                this.lifetime += constants[3];
                // Arrival means both axes are within constants[15], or a timeout after
                // constants[16] ticks; the missile then removes itself from Effect.effects and
                // returns.
                if (TrigTables.abs(dx) < constants[15] && TrigTables.abs(dy) < constants[15] || this.lifetime > constants[16]) {
                    this.target.active = constants[3] != 0;
                    Effect.effects.removeElement(this);
                    return;
                }
            }
        } else {
            dx = this.owner.posX - this.x;
            dy = this.owner.posY - constants[0] - this.y;
            this.lifetime += constants[3];
            // While the owner is in mode constants[12] or constants[22], the missile also jumps
            // 1/constants[10] of the remaining gap each tick, with integer division truncating
            // toward zero.
            if (this.owner.mode == constants[12] || this.owner.mode == constants[22]) {
                this.x += (this.owner.posX - this.x) / constants[10];
                this.y += (this.owner.posY - this.y) / constants[10];
            }
            if (TrigTables.abs(dx) < constants[15] && TrigTables.abs(dy) < constants[15] || this.lifetime > constants[16]) {
                // Damage goes to the owner before removal, carrying hitType, hitParam, friendly
                // and variant.
                this.owner.applyDamage(this.hitType, this.hitParam, this.friendly, this.variant);
                Effect.effects.removeElement(this);
                return;
            }
        }

        // Applies the same bounded turn as the homing block, now against whichever goal this mode
        // selected.
        int tAngle = TrigTables.angleOf(dx, dy);
        if (Math.abs(tAngle - this.heading) < constants[4] || (dx * dx + dy * dy) > constants[17]) {
            if (Math.abs(tAngle - this.heading) < constants[18]) {
                this.heading = tAngle;
            } else if (tAngle - this.heading >= 0 && tAngle - this.heading < constants[8] || tAngle - this.heading < constants[19]) {
                this.heading = TrigTables.normalizeAngle(this.heading + constants[18]);
            } else {
                this.heading = TrigTables.normalizeAngle(this.heading - constants[18]);
            }
        }

        // With an owner present, the missile can step twice per tick: once in the homing block and
        // once here.
        int stepX = dx + this.dy >> constants[0];
        this.x += stepX;
        int stepY = dy + this.dy2 >> constants[0];
        this.y += stepY;
        
        // Atualiza e remove a animação de partículas da trilha quando terminam
        for (int i = constants[2]; i < trails.size(); i++) {
            SpriteAnimation t = (SpriteAnimation) trails.elementAt(i);
            t.advance();
            // A particle is dropped once its frame passes constants[5].
            if (t.frame > constants[5]) {
                trails.removeElementAt(i);
            }
        }
    }

    /**
     * Stores the angle and rebuilds both velocity components from the current speed, so speed must
     * already hold its value.
     */
    private void setHeading(int angle) {
        if (guard != guard) { int copy = guard; }
        this.heading = angle;
        this.dy = this.speed * TrigTables.cos(angle) >> constants[0];
        this.dy2 = this.speed * TrigTables.sin(angle) >> constants[0];
    }

    /**
     * Friendly missiles cycle sprite-sheet frames on the global frame counter and return without
     * drawing trails. Enemy missiles blit a region of World.missileImage chosen by the shared
     * power band, then draw every trail particle.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != guard) { int copy = guard; }
        
        // Renderiza os mísseis pelo SpriteSheet
        if (this.friendly) {
            // For variant constants[24], flashT alternates two frames: one below constants[14],
            // the other otherwise.
            int flashT = GameScreen.frameCounter % constants[23];
            if (this.variant == constants[24]) {
                if (flashT < constants[14]) SpriteSheet.drawFrame(g, constants[25], this.x, this.y, constants[2], constants[5]);
                else SpriteSheet.drawFrame(g, constants[26], this.x, this.y, constants[2], constants[5]);
            } else if (this.variant == constants[27]) {
                // In this four-step cycle, thresholds constants[14], [30], [32] and [15] split the
                // modulo into frames; values at or past constants[15] draw nothing.
                int ft = GameScreen.frameCounter % constants[28];
                if (ft < constants[14])      SpriteSheet.drawFrame(g, constants[29], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[30]) SpriteSheet.drawFrame(g, constants[31], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[32]) SpriteSheet.drawFrame(g, constants[29], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[15]) SpriteSheet.drawFrame(g, constants[33], this.x, this.y, constants[2], constants[5]);
            } else if (this.variant == constants[34]) {
                // Follows the same four-step pattern with its own period constants[35] and its own
                // frames.
                int ft = GameScreen.frameCounter % constants[35];
                if (ft < constants[14])      SpriteSheet.drawFrame(g, constants[36], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[30]) SpriteSheet.drawFrame(g, constants[37], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[32]) SpriteSheet.drawFrame(g, constants[38], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[15]) SpriteSheet.drawFrame(g, constants[39], this.x, this.y, constants[2], constants[5]);
            } else if (this.variant == constants[40]) {
                int ft = GameScreen.frameCounter % constants[28];
                if (ft < constants[14])      SpriteSheet.drawFrame(g, constants[41], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[30]) SpriteSheet.drawFrame(g, constants[31], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[32]) SpriteSheet.drawFrame(g, constants[42], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[15]) SpriteSheet.drawFrame(g, constants[33], this.x, this.y, constants[2], constants[5]);
            } else if (this.variant == constants[43] || this.variant == constants[44]) {
                int ft = GameScreen.frameCounter % constants[28];
                if (ft < constants[14])      SpriteSheet.drawFrame(g, constants[41], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[30]) SpriteSheet.drawFrame(g, constants[31], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[32]) SpriteSheet.drawFrame(g, constants[42], this.x, this.y, constants[2], constants[5]);
                else if (ft < constants[15]) SpriteSheet.drawFrame(g, constants[33], this.x, this.y, constants[2], constants[5]);
            }
            return;
        } else {
            // The top band takes its source row from scale times constants[45]; the lower bands
            // use fixed regions at the origin, and the two lowest are identical.
            if (power > constants[9]) {
                g.drawRegion(World.missileImage, constants[2], this.scale * constants[45], constants[46], constants[45], this.frame, this.x, this.y, constants[2]);
            } else if (power > constants[11] && power <= constants[9]) {
                g.drawRegion(World.missileImage, constants[2], constants[2], constants[22], constants[22], this.frame, this.x, this.y, constants[2]);
            } else if (power > constants[13] && power <= constants[11]) {
                g.drawRegion(World.missileImage, constants[2], constants[2], constants[30], constants[30], this.frame, this.x, this.y, constants[2]);
            } else if (power > 0 && power <= constants[13]) {
                g.drawRegion(World.missileImage, constants[2], constants[2], constants[30], constants[30], this.frame, this.x, this.y, constants[2]);
            }
        }

        // Desenha as partículas da trilha
        for (int i = constants[2]; i < trails.size(); i++) {
            SpriteAnimation trail = (SpriteAnimation) trails.elementAt(i);
            if (trail != null) {
                trail.draw(g);
            }
        }
    }

    /**
     * Maps a direction bucket to a frame value; built in the static block.
     */
    private static int[] frameTable;
    /**
     * Maps a direction bucket to a sprite row.
     */
    private static byte[] animTable;
    /**
     * Angle bucket boundaries, searched pairwise by update.
     */
    private static int[] hitRanges;
    /**
     * Current direction bucket, set by update.
     */
    private int animIndex;
	private int x;
	private short speed;
}
