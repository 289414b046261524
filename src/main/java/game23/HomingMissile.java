/*
 * Runs a homing projectile effect, added to the shared Effect.effects list, that each update
 * steers toward either a Unit target or the code/level coordinates of a MenuItem, moves, and
 * removes itself on arrival or when it ages out. On arrival a unit gets applyHit with the stored
 * spawn arguments, while a MenuItem gets its locked flag set. A static initializer fills the
 * integer constants every method reads from a packed string, then builds three lookup tables that
 * turn the direction of travel into an animation frame and a sprite transform. tier, spriteAngle
 * and the trails list are static, so every live missile shares them: the latest spawn call sets
 * the tier for all, and each update advances every trail.
 */
package game23;

import java.util.Vector;

/**
 * Instances exist only through spawn and spawnFromSource, which build one and append it to
 * Effect.effects, where update and render are driven.
 */
public final class HomingMissile extends Effect {
    /**
     * Never assigned here, so it keeps its default value; it only feeds the self-comparison guards
     * that open most methods.
     */
    private static int opGuard;
    /**
     * Selects the arrival rule in update: 0 homes on the Unit target, constants[3] homes on the
     * MenuItem source, and any other value leaves the homing delta at constants[2].
     */
    private int mode;
    private short speed;
    private int posX;
    private int posY;
    private int heading;
    private int velX;
    private int velY;
    private Unit target;
    private MenuItem source;
    private boolean fromPlayer;
    /**
     * Used only by the first constructor to derive the starting heading of a player shot; it
     * begins at constants[3] there.
     */
    private int phase;
    /**
     * Counts update calls; once it passes constants[16] steering stops and the missile is treated
     * as arrived, so a missile that never closes in still ends.
     */
    private int age;
    private int kind;
    private int spawnArgA;
    private int spawnArgB;
    /**
     * Static and overwritten by every spawn call, so trail sprite and missile region choice for
     * all live missiles follow the most recent spawn's microdamage.
     */
    private static int tier;
    /**
     * Index of the angle band found in update; it picks both the frame in frameTable and the
     * transform in spriteMap.
     */
    private int tableIndex;
    private static byte[] frameTable;
    private static int[] spriteMap;
    /**
     * Static, so the transform used in render is whichever missile most recently crossed an angle
     * band in update.
     */
    private static int spriteAngle;
    private int animFrame;
    private static int[] rangeTable;
    /**
     * One list shared by all missiles; update appends one trail sprite per call and prunes
     * finished ones, and render draws the whole list.
     */
    private static Vector trails;

    private static void initStrings() {
        // An int compared with itself is never unequal, so this guard never returns early; the
        // same check opens the other methods.
        if (opGuard != opGuard) return;
        byte[] encrypted = {
                
        };
        
        // Decrypt strings
        encodedConstants = decrypt(encrypted);
    }

    /**
     * Filled by initStrings and read only by initIntTable, so it must be set before the constants
     * table is built.
     */
    private static String encodedConstants;

    // Table of integer constants decoded from encodedConstants
    private static int[] constants;

    // Initialize constants from encoded string data
    private static void initIntTable() {
        if (opGuard != opGuard) return;
        
        String data = encodedConstants;
        // Four chars make one int, so any trailing one to three chars are ignored.
        int count = data.length() / 4;
        constants = new int[count];
        
        for (int i = 0; i < count; i++) {
            int index = i * 4;
            // Chars are joined high to low, so chars 0, 0, 1, 2 give 1 << 8 | 2 = 258; a char
            // above 255 overlaps the next slot's bits because Java chars are 16 bits.
            int value = (data.charAt(index) << 24) | 
                        (data.charAt(index + 1) << 16) | 
                        (data.charAt(index + 2) << 8) | 
                        data.charAt(index + 3);
            constants[i] = value;
        }
    }
    
    static {
        // Initialize string decryption first
        initStrings();
        
        // Initialize integer constants table
        initIntTable();
        
        // Initialize trails collection
        trails = new Vector();
        
        // Initialize static frame and sprite mapping tables
        int idle = constants[2];
        // Before any update has chosen a band, render draws with the transform held in
        // constants[2].
        spriteAngle = idle;
        
        // frameTable is indexed by tableIndex, so every band index update can produce must lie
        // inside this length.
        byte[] frameLookup = new byte[constants[47]];
        frameLookup[constants[2]] = (byte)constants[2];
        frameLookup[constants[3]] = (byte)constants[3];
        frameLookup[constants[10]] = (byte)constants[10];
        frameLookup[constants[5]] = (byte)constants[3];
        frameLookup[constants[14]] = (byte)constants[2];
        frameLookup[constants[12]] = (byte)constants[3];
        frameLookup[constants[48]] = (byte)constants[10];
        frameLookup[constants[23]] = (byte)constants[3];
        frameLookup[constants[30]] = (byte)constants[2];
        frameLookup[constants[49]] = (byte)constants[3];
        frameLookup[constants[0]] = (byte)constants[10];
        frameLookup[constants[50]] = (byte)constants[3];
        frameLookup[constants[32]] = (byte)constants[2];
        frameLookup[constants[51]] = (byte)constants[3];
        frameLookup[constants[22]] = (byte)constants[10];
        frameLookup[constants[18]] = (byte)constants[3];
        frameLookup[constants[15]] = (byte)constants[2];
        frameLookup[constants[35]] = (byte)constants[3];
        frameLookup[constants[52]] = (byte)constants[10];
        frameLookup[constants[53]] = (byte)constants[3];
        frameLookup[constants[28]] = (byte)constants[2];
        frameLookup[constants[54]] = (byte)constants[3];
        frameLookup[constants[55]] = (byte)constants[10];
        frameLookup[constants[45]] = (byte)constants[3];
        frameLookup[constants[56]] = (byte)constants[2];
        frameTable = frameLookup;
        
        // update maps band indices at or above constants[15] to constants[2], which keeps lookups
        // here inside this array's length.
        int[] spriteLookup = new int[constants[15]];
        spriteLookup[constants[2]] = constants[2];
        spriteLookup[constants[3]] = constants[2];
        spriteLookup[constants[10]] = constants[2];
        spriteLookup[constants[5]] = constants[23];
        spriteLookup[constants[14]] = constants[48];
        spriteLookup[constants[12]] = constants[48];
        spriteLookup[constants[48]] = constants[48];
        spriteLookup[constants[23]] = constants[10];
        spriteLookup[constants[30]] = constants[10];
        spriteLookup[constants[49]] = constants[5];
        spriteLookup[constants[0]] = constants[5];
        spriteLookup[constants[50]] = constants[14];
        spriteLookup[constants[32]] = constants[12];
        spriteLookup[constants[51]] = constants[12];
        spriteLookup[constants[22]] = constants[12];
        spriteLookup[constants[18]] = constants[3];
        spriteMap = spriteLookup;
        
        // update reads these as consecutive lower/upper bound pairs for atan2Fast results; pair i
        // covers rangeTable[i] through rangeTable[i + 1].
        int[] angleLookup = new int[constants[52]];
        angleLookup[constants[2]] = constants[2];
        angleLookup[constants[3]] = constants[18];
        angleLookup[constants[10]] = constants[57];
        angleLookup[constants[5]] = constants[58];
        angleLookup[constants[14]] = constants[59];
        angleLookup[constants[12]] = constants[60];
        angleLookup[constants[48]] = constants[61];
        angleLookup[constants[23]] = constants[62];
        angleLookup[constants[30]] = constants[63];
        angleLookup[constants[49]] = constants[64];
        angleLookup[constants[0]] = constants[65];
        angleLookup[constants[50]] = constants[66];
        angleLookup[constants[32]] = constants[67];
        angleLookup[constants[51]] = constants[68];
        angleLookup[constants[22]] = constants[69];
        angleLookup[constants[18]] = constants[70];
        angleLookup[constants[15]] = constants[71];
        angleLookup[constants[35]] = constants[72];
        rangeTable = angleLookup;
    }
    
    private boolean flagSet;

    private HomingMissile(int posX, int posY, boolean fromPlayer, short microdamage,
        int kind, int spawnArgA, int spawnArgB, Unit target) {
        flagSet = constants[2] != 0;
        // Speed is set before setHeading runs below, because setHeading scales velocity by the
        // current speed.
        this.speed = (short) constants[1];
        this.phase = constants[3];
        this.animFrame = constants[2];
        this.mode = constants[2];
        
        this.posX = posX;
        this.posY = posY;
        this.fromPlayer = fromPlayer;
        this.kind = kind;
        this.spawnArgA = spawnArgA;
        this.spawnArgB = spawnArgB;
        this.target = target;

        if (fromPlayer) {
            // phase starts at constants[3] in this constructor, so the heading here is
            // constants[3] times constants[4]; the phase then steps and wraps back to constants[3]
            // once it passes constants[5].
            this.setHeading(this.phase * constants[4]);
            this.phase += constants[3];

            if (this.phase > constants[5]) {
                this.phase = constants[3];
            }
        } else {
            // Enemy shots dereference target here, so target must not be null on this path; the
            // start heading depends only on which side of the target the missile starts.
            if (posX > target.posX)
                this.setHeading(constants[6]);
            else
                this.setHeading(constants[7]);
        }
    }

    private HomingMissile(int posX, int posY, MenuItem source) {
        flagSet = constants[2] != 0;
        this.speed = (short) constants[1];
        this.phase = constants[3];
        this.animFrame = constants[2];
        this.mode = constants[3];
        
        this.posX = posX;
        this.posY = posY;
        this.source = source;

        // source.code serves as the destination x, the same field update aims at in this mode.
        if (posX > source.code)
            this.setHeading(constants[6]);
        else
            this.setHeading(constants[7]);

        this.speed = (short) constants[1];
        // The side-based heading chosen just above is replaced by the fixed heading constants[8],
        // so velocity is recomputed from it on the next two lines.
        this.heading = constants[8];
        this.velX = (this.speed * FastTrig.cosFast(this.heading)) >> constants[0];
        this.velY = (this.speed * FastTrig.sinFast(this.heading)) >> constants[0];
    }

    public static void spawn(int posX, int posY, boolean fromPlayer, short microdamage, int kind, int spawnArgA, 
    		int spawnArgB, Unit target){
        if (opGuard != opGuard) return;
    	// Written before the constructor runs; tier is static, so every missile already in flight
    	// switches to this value.
    	HomingMissile.tier = microdamage;
        Effect.effects.addElement(new HomingMissile(posX, posY, fromPlayer, microdamage, kind, spawnArgA, spawnArgB, target));
    }

    public static void spawnFromSource(int posX, int posY, MenuItem source){
        if (opGuard != opGuard) return;
        Effect.effects.addElement(new HomingMissile(posX, posY, source));
    }
    /**
     * Decrypts an encrypted byte array back to string
     * @param encrypted The encrypted data
     * @return Decrypted string, or empty string if decryption fails
     */
    private static String decrypt(byte[] encrypted) {
        if (opGuard != opGuard) return "";
        // The last two bytes hold a 16-bit big-endian checksum, so only the bytes before them are
        // decoded.
        int dataLen = encrypted.length - 2;
        byte[] data = new byte[dataLen];
        
        // Key bytes
        byte[] key = {
            
        };
        
        // Decrypt: reverse XOR pattern
        for (int i = 0; i < dataLen; i++) {
            int byteVal = (encrypted[i] & 0xFF);
            // Each byte is undone in three steps: XOR with (i * 13) & 0xFF, XOR with a key byte at
            // (i * 7 + 3) & 15, then subtract the key byte at i & 15 modulo 256; the key is
            // therefore indexed modulo 16.
            byteVal ^= ((i * 13) & 0xFF);
            byteVal ^= (key[(i * 7 + 3) & 15] & 0xFF);
            byteVal = (byteVal - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) byteVal;
        }
        
        // Verify checksum
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            // A rolling hash kept to 16 bits: decoded bytes 1 then 2 give 0 * 31 + 1 = 1, then 1 *
            // 31 + 2 = 33.
            checksum = ((checksum * 31) + (data[i] & 0xFF)) & 0xFFFF;
        }
        
        int storedChecksum = ((encrypted[dataLen] & 0xFF) << 8) | (encrypted[dataLen + 1] & 0xFF);
        // Any mismatch returns an empty string rather than throwing, so callers see no error, only
        // empty output.
        if (checksum != storedChecksum) {
            return ""; // Tampered or corrupt
        }
        
        // Convert to string
        try {
            return new String(data, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void update() {
        if (opGuard != opGuard) return;
        int dx;
        int dy;


        // Picks the trail sprite from tier bands: above constants[9], then (constants[11],
        // constants[9]], then (constants[13], constants[11]], then (0, constants[13]]; a tier of 0
        // or below adds no trail.
        if (HomingMissile.tier > constants[9]) {
            AnimatedSprite m = new AnimatedSprite(this.posX, this.posY, constants[10]);
            trails.addElement(m);
        } else if (HomingMissile.tier > constants[11] && HomingMissile.tier <= constants[9]) {
            AnimatedSprite m = new AnimatedSprite(this.posX, this.posY, constants[12]);
            trails.addElement(m);
        } else if (HomingMissile.tier > constants[13] && HomingMissile.tier <= constants[11]) {
            AnimatedSprite m = new AnimatedSprite(this.posX, this.posY, constants[14]);
            trails.addElement(m);
        } else if (HomingMissile.tier > 0 && HomingMissile.tier <= constants[13]) {
            AnimatedSprite m = new AnimatedSprite(this.posX, this.posY, constants[5]);
            trails.addElement(m);
        }

        if (this.target != null) {
            dx = this.target.posX - this.posX;
            // Aims above the target's position by barHeight shifted right by constants[3].
            dy = this.target.posY - (this.target.barHeight >> constants[3]) - this.posY;

            // With a target set and mode 0, age also rises in the mode branch below, so it grows
            // twice per call.
            this.age += constants[3];

            // steer only while the target is still out of reach
            if ((FastTrig.abs(dx) >= constants[15] || FastTrig.abs(dy) >= constants[15])
                    && this.age <= constants[16]) {
                // Steering and the sprite band are refreshed only while the target is outside the
                // square of half-width constants[15] and age is at most constants[16].
                int angle = FastTrig.atan2Fast(dx, dy);

                // update heading
                if (Math.abs(angle - this.heading) < constants[4]
                        || (dx * dx + dy * dy) > constants[17])
                    if (Math.abs(angle - this.heading) < constants[18])
                        this.heading = angle;
                    else if ((angle - this.heading) >= 0 && (angle - this.heading) < constants[8]
                                || (angle - this.heading) < constants[19])
                        this.heading = FastTrig.normalizeAngle(this.heading + constants[18]);
                    else
                        this.heading = FastTrig.normalizeAngle(this.heading - constants[18]);

                // update velocity
                if (this.speed < constants[20])
                    this.speed += constants[21];

                this.velX = (this.speed * FastTrig.cosFast(this.heading)) >> constants[0];
                this.velY = (this.speed * FastTrig.sinFast(this.heading)) >> constants[0];

                // Each call moves by (delta + velocity) shifted right by constants[0], so the step
                // shrinks as the gap closes; position moves again after the mode branch below.
                int dxFrame = ((dx + this.velX)) >> constants[0];
                this.posX += dxFrame;
                int dyFrame = ((dy + this.velY)) >> constants[0];
                this.posY += dyFrame;

                // update sprite
                angle = FastTrig.atan2Fast(dxFrame, -dyFrame);
                int found = constants[2];
                for (int i = constants[2]; i < HomingMissile.rangeTable.length - constants[3]; i++) {
                    if (angle >= HomingMissile.rangeTable[i]
                            && angle <= HomingMissile.rangeTable[i + constants[3]]) {
                        // A match at or beyond constants[15] falls back to band constants[2], and
                        // no match at all also leaves constants[2], keeping spriteMap lookups in
                        // range.
                        found = (i >= constants[15]) ? constants[2] : i;
                        break;
                    }
                }
                tableIndex = found;

                this.animFrame = HomingMissile.frameTable[this.tableIndex];
                // Shared by all missiles, so the last missile to update sets the transform every
                // missile draws with.
                HomingMissile.spriteAngle = HomingMissile.spriteMap[this.tableIndex];
            }
        }

        dx = constants[2];
        dy = constants[2];
        if (this.mode == 0) {
            dx = this.target.posX - this.posX;
            // Mode 0 needs a non-null target here even though the block above checks for null.
            dy = this.target.posY - constants[0] - this.posY;

            this.age += constants[3];

            // When the target is in either of these states, the missile also closes
            // 1/constants[10] of the remaining gap each call.
            if (this.target.state == constants[12]
                    || this.target.state == constants[22]) {
                this.posX += ((this.target.posX - this.posX) / constants[10]);
                this.posY += ((this.target.posY - this.posY) / constants[10]);
            }

            // Arrival is a square test of half-width constants[15], not a distance; timing out at
            // age constants[16] counts as arrival, so a hit is always applied.
            if (FastTrig.abs(dx) < constants[15] && FastTrig.abs(dy) < constants[15]
                    || this.age > constants[16]) {
                this.target.applyHit(this.spawnArgA, this.spawnArgB, this.fromPlayer, this.kind);
                Effect.effects.removeElement(this);
                // Returning here skips the trail update for this call, and the removed missile is
                // never updated again.
                return;
            }
        } else if (this.mode == constants[3]) {
            dx = this.source.code - this.posX;
            // source.level serves as the destination y, offset by constants[0].
            dy = this.source.level - constants[0] - this.posY;

            this.age += constants[3];

            if (FastTrig.abs(dx) < constants[15] && FastTrig.abs(dy) < constants[15]
                    || this.age > constants[16]) {
                // Sets locked to constants[3] != 0 and ends the missile, the same way a unit hit
                // does.
                this.source.locked = constants[3] != 0;
                Effect.effects.removeElement(this);
                return;
            }
        }

        int angle = FastTrig.atan2Fast(dx, dy);

        // update heading
        if (Math.abs(angle - this.heading) < constants[4]
                || (dx * dx + dy * dy) > constants[17])
            if (Math.abs(angle - this.heading) < constants[18])
                this.heading = angle;
            else if ((angle - this.heading) >= 0 && (angle - this.heading) < constants[8]
                        || (angle - this.heading) < constants[19])
                this.heading = FastTrig.normalizeAngle(this.heading + constants[18]);
            else
                this.heading = FastTrig.normalizeAngle(this.heading - constants[18]);

        // update position
        int dxFrame = ((dx + this.velX)) >> constants[0];
        this.posX += dxFrame;
        int dyFrame = ((dy + this.velY)) >> constants[0];
        this.posY += dyFrame;

        // Every missile's update advances the whole shared trail list, so with several missiles in
        // flight each trail advances several times per frame.
        AnimatedSprite m;
        for (int i = constants[2]; i < HomingMissile.trails.size(); i++) {
            m = (AnimatedSprite) HomingMissile.trails.elementAt(i);
            m.advance();
            // A trail is dropped once its frameIndex passes constants[5].
            if (m.frameIndex > constants[5]) {
                HomingMissile.trails.removeElementAt(i);
            }
        }
    }

    /**
     * Keeps heading and velocity in step; speed must already hold its intended value, because
     * velocity is speed times cos/sin shifted right by constants[0].
     */
    private void setHeading(int angle) {
        if (opGuard != opGuard) return;
        this.heading = angle;
        this.velX = (this.speed * FastTrig.cosFast(angle)) >> constants[0];
        this.velY = (this.speed * FastTrig.sinFast(angle)) >> constants[0];
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opGuard != opGuard) return;
        AnimatedSprite m;
        // projectile/flash anim for player shots
        if(this.fromPlayer){
            // Animation follows the global frameCounter, not the missile's age, so shots of one
            // kind animate in sync.
            int f = GameScreen.frameCounter % constants[23];
            if(this.kind == constants[24]) {
                if(f < constants[14]) SpriteTable.drawFrame(g, constants[25], this.posX, this.posY, constants[2], constants[5]);
                else SpriteTable.drawFrame(g, constants[26], this.posX, this.posY, constants[2], constants[5]);
                return;
            }
            if(this.kind == constants[27]) {
                // frameCounter modulo constants[28] is split into successive windows ending at
                // constants[14], constants[30], constants[32] and constants[15]; a value past the
                // last window draws nothing this frame.
                f = GameScreen.frameCounter % constants[28];
                if(f < constants[14]) { SpriteTable.drawFrame(g, constants[29], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[30]) { SpriteTable.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);                       return; }
                if(f < constants[32]) { SpriteTable.drawFrame(g, constants[29], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[15]) { SpriteTable.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);                       return; }
            } else if(this.kind == constants[34]) {
                f = GameScreen.frameCounter % constants[35];
                if(f < constants[14]) { SpriteTable.drawFrame(g, constants[36], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[30]) { SpriteTable.drawFrame(g, constants[37], this.posX, this.posY, constants[2], constants[5]);                       return; }
                if(f < constants[32]) { SpriteTable.drawFrame(g, constants[38], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[15]) { SpriteTable.drawFrame(g, constants[39], this.posX, this.posY, constants[2], constants[5]);                       return; }
            } else if(this.kind == constants[40]) {
                f = GameScreen.frameCounter % constants[28];
                if(f < constants[14]) { SpriteTable.drawFrame(g, constants[41], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[30]) { SpriteTable.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);                       return; }
                if(f < constants[32]) { SpriteTable.drawFrame(g, constants[42], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[15]) { SpriteTable.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);                       return; }
            } else if(this.kind == constants[43] || this.kind == constants[44]) {
                f = GameScreen.frameCounter % constants[28];
                if(f < constants[14]) { SpriteTable.drawFrame(g, constants[41], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[30]) { SpriteTable.drawFrame(g, constants[31], this.posX, this.posY, constants[2], constants[5]);                       return; }
                if(f < constants[32]) { SpriteTable.drawFrame(g, constants[42], this.posX, this.posY, constants[2], constants[5]); return; }
                if(f < constants[15]) { SpriteTable.drawFrame(g, constants[33], this.posX, this.posY, constants[2], constants[5]);                       return; }
            }
            // A player kind not matched above draws nothing at all.
            return;
        }

        // The top tier band picks row animFrame of a strip in missileImage, each row constants[45]
        // tall; lower bands draw a fixed square at the image origin.
        if (HomingMissile.tier > constants[9])
            g.drawRegion(World.missileImage, constants[2], this.animFrame
                    * constants[45], constants[46], constants[45],
                    HomingMissile.spriteAngle, this.posX, this.posY, constants[2]);
        else if (HomingMissile.tier > constants[11] && HomingMissile.tier <= constants[9])
            g.drawRegion(World.missileImage, constants[2], constants[2], constants[22], constants[22],
                    HomingMissile.spriteAngle, this.posX, this.posY, constants[2]);
        else if (HomingMissile.tier > constants[13] && HomingMissile.tier <= constants[11])
            g.drawRegion(World.missileImage, constants[2], constants[2], constants[30], constants[30],
                    HomingMissile.spriteAngle, this.posX, this.posY, constants[2]);
        else if (HomingMissile.tier > 0 && HomingMissile.tier <= constants[13])
            g.drawRegion(World.missileImage, constants[2], constants[2], constants[30], constants[30],
                    HomingMissile.spriteAngle, this.posX, this.posY, constants[2]);
        // Draws the full shared trail list, including trails added by other missiles, and skips
        // null entries.
        for (int i = constants[2]; i < HomingMissile.trails.size(); i++) {
            if ((m = (AnimatedSprite) HomingMissile.trails.elementAt(i)) != null) {
                m.draw(g);
            }
        }
    }
}
