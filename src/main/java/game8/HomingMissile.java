/*
 * Steers a projectile actor toward either a Player or an ItemRecord each tick, then removes it on
 * arrival or timeout. On arrival it damages the player or marks the item visible. The static block
 * first unpacks an integer table from a packed string, and every other number in the class is read
 * from that table, so it must run before anything else. It also fills per-frame tables for sprite
 * row, draw value and direction brackets. spawn and spawnAtTarget add instances to Actor2.actors,
 * and update and draw then run once per tick. The particle list, colorIndex and sizeClass are
 * static, so every missile reads and writes the same copies.
 */
package game8;

import java.util.Vector;

// Guided projectile that steers toward a player or an item and leaves trail particles
final public class HomingMissile extends Actor2 {
	/**
	 * Player being chased; update reads it whenever targetMode is not constants[3], and the item
	 * constructor leaves it null.
	 */
	private Player turret;
	/**
	 * Sprite row taken from scaleTable for the current frame; draw multiplies it by constants[45]
	 * to get the source y of the largest size band.
	 */
	private int frameScale;
	/**
	 * Ticks since launch, compared against constants[16] to end tracking and to force arrival.
	 */
	private int age;
    /**
     * Velocity as (speed times cosine or sine of heading) shifted right by constants[0]; only
     * setHeading, the item constructor and the tracking block recompute it.
     */
    private int dx, dy;
    /**
     * This instance initializer runs after the static block has filled constants and before each
     * constructor body, so setHeading already sees this speed.
     */
    private short speed = (short) constants[1];
    private int heading;
    private int posX, posY;
    private int phase;
    private int hitCode;
    private int launchSlot;
    private int weaponType;
    private ItemRecord target; 
    private boolean fromPlayer;
    /**
     * Set to constants[2] by the player constructor and constants[3] by the item constructor;
     * update's mode branch tests it against zero and constants[3].
     */
    private int targetMode;
    private boolean armed;
    
    /**
     * One list shared by all missiles; the static block below assigns it again after this
     * initializer has run.
     */
    private static Vector particles = new Vector();

    private int currentFrame;
    /**
     * Static, so the value written by whichever missile updated last is the one every missile
     * draws with.
     */
    private static int colorIndex;
    
    private static int[] constants;
    private static String packedConstants;
    
    // Angle bounds used to pick the sprite frame for the flight direction
    private static int[] angleRanges;
    
    // Per-frame value passed to drawRegion
    private static int[] frameColors;

static {
    // initPacked must fill packedConstants before unpackConstants reads it, and both must finish
    // before the constants lookups below.
    initPacked();
    unpackConstants();
    particles = new Vector();
    colorIndex = constants[2];
    
    // Array length is constants[47]; each slot is then addressed by a value from the same table.
    byte[] scales = new byte[constants[47]];
    scales[constants[2]] = (byte)constants[2];
    scales[constants[3]] = (byte)constants[3];
    scales[constants[10]] = (byte)constants[10];
    scales[constants[5]] = (byte)constants[3];
    scales[constants[14]] = (byte)constants[2];
    scales[constants[12]] = (byte)constants[3];
    scales[constants[48]] = (byte)constants[10];
    scales[constants[23]] = (byte)constants[3];
    scales[constants[30]] = (byte)constants[2];
    scales[constants[49]] = (byte)constants[3];
    scales[constants[0]] = (byte)constants[10];
    scales[constants[50]] = (byte)constants[3];
    scales[constants[32]] = (byte)constants[2];
    scales[constants[51]] = (byte)constants[3];
    scales[constants[22]] = (byte)constants[10];
    scales[constants[18]] = (byte)constants[3];
    scales[constants[15]] = (byte)constants[2];
    scales[constants[35]] = (byte)constants[3];
    scales[constants[52]] = (byte)constants[10];
    scales[constants[53]] = (byte)constants[3];
    scales[constants[28]] = (byte)constants[2];
    scales[constants[54]] = (byte)constants[3];
    scales[constants[55]] = (byte)constants[10];
    scales[constants[45]] = (byte)constants[3];
    scales[constants[56]] = (byte)constants[2];
    // scaleTable is declared further down with no initializer, and static initializers run in
    // textual order, so this assignment is kept; adding an initializer to that declaration would
    // overwrite it.
    scaleTable = scales;
    
    // Length is constants[15], which matches the bound update keeps frame indices below before it
    // reads this array.
    int[] colors = new int[constants[15]];
    colors[constants[2]] = constants[2];
    colors[constants[3]] = constants[2];
    colors[constants[10]] = constants[2];
    colors[constants[5]] = constants[23];
    colors[constants[14]] = constants[48];
    colors[constants[12]] = constants[48];
    colors[constants[48]] = constants[48];
    colors[constants[23]] = constants[10];
    colors[constants[30]] = constants[10];
    colors[constants[49]] = constants[5];
    colors[constants[0]] = constants[5];
    colors[constants[50]] = constants[14];
    colors[constants[32]] = constants[12];
    colors[constants[51]] = constants[12];
    colors[constants[22]] = constants[12];
    colors[constants[18]] = constants[3];
    frameColors = colors;
    
    // update treats each neighbouring pair of entries as one inclusive angle bracket, so this
    // array yields one bracket fewer than its length.
    int[] angles = new int[constants[52]];
    angles[constants[2]] = constants[2];
    angles[constants[3]] = constants[18];
    angles[constants[10]] = constants[57];
    angles[constants[5]] = constants[58];
    angles[constants[14]] = constants[59];
    angles[constants[12]] = constants[60];
    angles[constants[48]] = constants[61];
    angles[constants[23]] = constants[62];
    angles[constants[30]] = constants[63];
    angles[constants[49]] = constants[64];
    angles[constants[0]] = constants[65];
    angles[constants[50]] = constants[66];
    angles[constants[32]] = constants[67];
    angles[constants[51]] = constants[68];
    angles[constants[22]] = constants[69];
    angles[constants[18]] = constants[70];
    angles[constants[15]] = constants[71];
    angles[constants[35]] = constants[72];
    angleRanges = angles;
}

    // Per-frame sprite row in the sprite sheet
    private static byte[] scaleTable;
    
    /**
     * Static and written only by spawn, so a missile made by spawnAtTarget uses whatever size the
     * last spawn call stored.
     */
    private static int sizeClass;
    
    // Constructor 1: missile aimed at a player
    private HomingMissile(int x, int y, boolean friendly, short spd, int dmgType, int owner, int code, Player tgt) {
        // Every field is set before setHeading runs, because setHeading reads speed to build dx
        // and dy.
        phase = constants[3];
        frameScale = constants[2];
        targetMode = constants[2];
        posX = x;
        posY = y;
        fromPlayer = friendly;
        weaponType = dmgType;
        launchSlot = owner;
        hitCode = code;
        turret = tgt;
        
        if (fromPlayer) {
            // Set direction based on phase angle offset
            setHeading(phase * constants[4]);
            phase += constants[3];
            if (phase > constants[5]) {
                phase = constants[3];
            }
        } else {
            // Initial direction depends on which side of the target the missile starts
            if (x > tgt.posX) {
                setHeading(constants[6]);
            } else {
                setHeading(constants[7]);
            }
        }
        
        armed = (constants[2] != 0);
    }
    
    // Constructor 2: missile aimed at an item
    private HomingMissile(int x, int y, ItemRecord tgt) {
        phase = constants[3];
        frameScale = constants[2];
        targetMode = constants[3];
        posX = x;
        posY = y;
        target = tgt;
        
        // Point toward initial target position
        if (x > tgt.posX) {
            setHeading(constants[6]);
        } else {
            setHeading(constants[7]);
        }
        
        // The item path resets speed and then replaces the heading chosen by the side test above
        // with constants[8]; dx and dy are rebuilt inline for that heading.
        speed = (short) constants[1];
        heading = constants[8];
        
        dx = (speed * TrigTables.cosLookup(heading)) >> constants[0];
        dy = (speed * TrigTables.sinLookup(heading)) >> constants[0];
        
        armed = (constants[2] != 0);
    }
    
    /**
     * spd is stored into the shared sizeClass, which selects trail particle size and draw region
     * for every missile, not just this one.
     */
    public static void spawn(int x, int y, boolean friendly, short spd, int dmgType, int owner, int code, Player tgt) {
        sizeClass = spd;
        
        Actor2.actors.addElement(new HomingMissile(x, y, friendly, spd, dmgType, owner, code, tgt));
    }
    
    /**
     * Packs each group of four characters big-endian into one int, for example chars 0,0,1,2 give
     * 258; leftover characters beyond a multiple of four are dropped.
     */
    private static void unpackConstants(){
        String s = packedConstants;
        int n = s.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++){
            constants[i] = (s.charAt(i*4) << 24) |
                           (s.charAt(i*4+1) << 16) |
                           (s.charAt(i*4+2) << 8) |
                           s.charAt(i*4+3);
        }
    }
    private static void initPacked(){
        // The byte array goes through decodeString, whose checksum decides whether a usable string
        // comes back.
        packedConstants = decodeString(new byte[]{});
    }
    
    /**
     * Does not touch sizeClass, so the new missile's trail and draw size come from the last spawn
     * call.
     */
    public static void spawnAtTarget(int x, int y, ItemRecord tgt) {
        Actor2.actors.addElement(new HomingMissile(x, y, tgt));
    }
    
    /**
     * Undoes a per-byte transform: XOR with (i*13)&0xFF and a key byte at (i*7+3)&0x0F, then
     * subtract the key byte at i&0x0F; the key is indexed modulo 16.
     */
    private static String decodeString(byte[] b){
        int len = b.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[]{};
        for (int i = 0; i < len; i++){
            out[i] = (byte)(((b[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF));
        }
        int h = 0;
        for (int i = 0; i < len; i++){
            // Rolling 16-bit hash, h = h*31 + byte, masked to 0xFFFF each step so it never grows
            // beyond two bytes.
            h = (h * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // Last two bytes hold a checksum of the decoded data
        int c = ((b[len] & 0xFF) << 8) | (b[len+1] & 0xFF);
        // A mismatch between the hash and the trailing big-endian checksum returns an empty string
        // instead of the decoded bytes.
        if (h != c) return "";
        try{
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e){
            return "";
        }
    } 
    
    @Override
    public final void update() {
        // Spawn a trail particle sized by sizeClass
        if (sizeClass > constants[9]) {
            // Bands are tested from constants[9] downward through constants[11] and constants[13]
            // to zero; a sizeClass of zero or less matches no band and adds no particle.
            AnimatedSprite fx = new AnimatedSprite(posX, posY, constants[10]);
            particles.addElement(fx);
        } else if (sizeClass > constants[11] && sizeClass <= constants[9]) {
            AnimatedSprite fx = new AnimatedSprite(posX, posY, constants[12]);
            particles.addElement(fx);
        } else if (sizeClass > constants[13] && sizeClass <= constants[11]) {
            AnimatedSprite fx = new AnimatedSprite(posX, posY, constants[14]);
            particles.addElement(fx);
        } else if (sizeClass > 0 && sizeClass <= constants[13]) {
            AnimatedSprite fx = new AnimatedSprite(posX, posY, constants[5]);
            particles.addElement(fx);
        }
        
        
        // Steer toward the player target
        if (turret != null) {
            int toX = turret.posX - posX;
            // The aim point is lifted above turret.posY by turret.height shifted right by
            // constants[3].
            int toY = (turret.posY - (turret.height >> constants[3])) - posY;
            
            // The else branch of the mode block adds to age again, so a player-chasing missile
            // ages twice per update.
            age += constants[3];
            
            // Tracking continues only while either axis is at least constants[15] away and age has
            // not passed constants[16].
            if ((TrigTables.abs(toX) >= constants[15] || TrigTables.abs(toY) >= constants[15]) && age <= constants[16]){
                // Tracking loop while still en route
                int targetAngle = TrigTables.arcTangent(toX, toY);
                // A turn is made when the heading is already within constants[4] of the target
                // angle or the squared distance exceeds constants[17].
                boolean needTurn = Math.abs(targetAngle - heading) < constants[4]
                                   || (toX * toX + toY * toY) > constants[17];
                
                if (needTurn) {
                    // Within constants[18] the heading snaps to the target; otherwise it steps by
                    // constants[18] in the direction the difference test selects and is
                    // normalized.
                    if (Math.abs(targetAngle - heading) < constants[18]) {
                        heading = targetAngle;
                    } else if ((targetAngle - heading >= 0 && targetAngle - heading < constants[8]) 
                            || (targetAngle - heading < constants[19])) {
                        heading = TrigTables.normalizeAngle(heading + constants[18]);
                    } else {
                        heading = TrigTables.normalizeAngle(heading - constants[18]);
                    }
                }
                
                // Speed ramps up by constants[21] per tick and stops once it reaches
                // constants[20].
                if (speed < constants[20]) {
                    speed += constants[21];
                }
                
                dx = (speed * TrigTables.cosLookup(heading)) >> constants[0];
                dy = (speed * TrigTables.sinLookup(heading)) >> constants[0];
                
                // Addition binds tighter than shift, so the whole sum toX + dx is shifted,
                // blending the remaining offset with the velocity into one step.
                int dx2 = toX + dx >> constants[0];
                posX += dx2;
                int dy2 = toY + dy >> constants[0];
                posY += dy2;
                
                // Update sprite row for current flight direction
                int flightAngle = TrigTables.arcTangent(dx2, -dy2);
                // Frame used when no bracket contains the flight angle; the y step is negated
                // before arcTangent.
                int newFrame = constants[2];
                // Stops one short of the end because each test reads angleRanges[i + constants[3]]
                // as the upper bound.
                for (int i = constants[2]; i < angleRanges.length - constants[3]; i++) {
                    if (flightAngle >= angleRanges[i] && flightAngle <= angleRanges[i + constants[3]]) {
                        // Brackets at or beyond constants[15] fall back to the default frame,
                        // keeping the index inside frameColors.
                        if (i >= constants[15]) {
                            newFrame = constants[2];
                        } else {
                            newFrame = i;
                        }
                        break;
                    }
                }
                
                currentFrame = newFrame;
                frameScale = scaleTable[currentFrame];
                // Writes the shared static, so this missile's frame sets the draw value for all
                // missiles.
                colorIndex = frameColors[currentFrame];
            }
        }
        
        // Move toward the item or player target, finishing on arrival or timeout
        int holdX = constants[2];
        int holdY = constants[2];
        
        // Only targetMode equal to constants[3] is handled as an item; any other nonzero value
        // skips both arrival checks.
        if (targetMode != 0) {
            if (targetMode == constants[3]) {
                holdX = target.posX - posX;
                // The item's aim point sits constants[0] above its posY.
                holdY = (target.posY - constants[0]) - posY;
                
                age += constants[3];
                
                // Parsed as (both axes within constants[15]) OR (age past constants[16]), so a
                // timeout ends the flight even when far away.
                if (TrigTables.abs(holdX) < constants[15] && TrigTables.abs(holdY) < constants[15] || age > constants[16]) {
                    // Arrived or expired: flag the target and remove this missile
                    target.visible = (constants[3] != 0);
                    // Returning here also skips the particle tick for this update.
                    Actor2.actors.removeElement(this);
                    return;
                }
            }
        } else {
            // Reached whenever targetMode is zero, so turret must be non-null on this path.
            holdX = turret.posX - posX;
            holdY = (turret.posY - constants[0]) - posY;
            
            age += constants[3];
            
            // Pull toward the target while it is in one of these states
            if (turret.state == constants[12] || turret.state == constants[22]) {
                // Integer division truncates toward zero, so an offset smaller than constants[10]
                // on an axis produces no pull on that axis.
                posX += (turret.posX - posX) / constants[10];
                posY += (turret.posY - posY) / constants[10];
            }
            
            // Same arrival-or-timeout rule as the item branch, but the effect is damage passed
            // with the stored launch slot, hit code, side flag and weapon type.
            if (TrigTables.abs(holdX) < constants[15] && TrigTables.abs(holdY) < constants[15] || age > constants[16]){
                // Arrived or expired: apply damage
                turret.applyDamage(launchSlot, hitCode, fromPlayer, weaponType);
                Actor2.actors.removeElement(this);
                return;
            }
        }
        
        // Adjust heading toward target
        int targetAngle = TrigTables.arcTangent(holdX, holdY);
        // Same turn rule as the tracking block, applied to the offset from the mode branch.
        boolean needTurn = Math.abs(targetAngle - heading) < constants[4]
                           || (holdX * holdX + holdY * holdY) > constants[17];
        
        if (needTurn) {
            if (Math.abs(targetAngle - heading) < constants[18]) {
                heading = targetAngle;
            } else if ((targetAngle - heading >= 0 && targetAngle - heading < constants[8]) 
                    || (targetAngle - heading < constants[19])) {
                heading = TrigTables.normalizeAngle(heading + constants[18]);
            } else {
                heading = TrigTables.normalizeAngle(heading - constants[18]);
            }
        }
        
        // dx and dy are not rebuilt after this turn, so the step uses the velocity from the last
        // recompute.
        int dx2 = holdX + dx >> constants[0];
        posX += dx2;
        int dy2 = holdY + dy >> constants[0];
        posY += dy2;
        
        // Update particle effects
        for (int i = constants[2]; i < particles.size(); i++) {
            // The list is shared, so each live missile's update ticks every particle, including
            // those left by other missiles.
            AnimatedSprite p = (AnimatedSprite) particles.elementAt(i);
            p.tick();
            // A particle is dropped once its frame passes constants[5].
            if (p.frame > constants[5]) {
                particles.removeElementAt(i);
            }
        }
    }
    
    /**
     * Uses the current speed field, so callers must set speed before calling it.
     */
    private void setHeading(int angle) {
        heading = angle;
        dx = (speed * TrigTables.cosLookup(angle)) >> constants[0];
        dy = (speed * TrigTables.sinLookup(angle)) >> constants[0];        
    }
    
    @Override
    public final void draw(ScaledCanvas canvas) {
        if (fromPlayer) {
            // Animated frames chosen by weapon type; particles are not drawn in this case
            int cycle = Clock.ticks % constants[23];
            
            // Each weapon type picks its own animation frames; the cycle length is recomputed per
            // type from Clock.ticks.
            if (weaponType == constants[24]) {
                if (cycle < constants[14]) {
                    SpriteFrame.drawFrame(canvas, constants[25], posX, posY, constants[2], constants[5]);
                } else {
                    SpriteFrame.drawFrame(canvas, constants[26], posX, posY, constants[2], constants[5]);
                }
            } else if (weaponType == constants[27]) {
                cycle = Clock.ticks % constants[28];
                
                if (cycle < constants[14]) {
                    SpriteFrame.drawFrame(canvas, constants[29], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[30]) {
                    SpriteFrame.drawFrame(canvas, constants[31], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[32]) {
                    SpriteFrame.drawFrame(canvas, constants[29], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[15]) {
                    // A cycle at or above constants[15] passes none of these tests and draws
                    // nothing for that tick.
                    SpriteFrame.drawFrame(canvas, constants[33], posX, posY, constants[2], constants[5]);
                }
            } else if (weaponType == constants[34]) {
                cycle = Clock.ticks % constants[35];
                
                if (cycle < constants[14]) {
                    SpriteFrame.drawFrame(canvas, constants[36], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[30]) {
                    SpriteFrame.drawFrame(canvas, constants[37], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[32]) {
                    SpriteFrame.drawFrame(canvas, constants[38], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[15]) {
                    SpriteFrame.drawFrame(canvas, constants[39], posX, posY, constants[2], constants[5]);
                }
            } else if (weaponType == constants[40]) {
                cycle = Clock.ticks % constants[28];
                
                if (cycle < constants[14]) {
                    SpriteFrame.drawFrame(canvas, constants[41], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[30]) {
                    SpriteFrame.drawFrame(canvas, constants[31], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[32]) {
                    SpriteFrame.drawFrame(canvas, constants[42], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[15]) {
                    SpriteFrame.drawFrame(canvas, constants[33], posX, posY, constants[2], constants[5]);
                }
            } else if (weaponType == constants[43] || weaponType == constants[44]) {
                // These two weapon types share one animation sequence.
                cycle = Clock.ticks % constants[28];
                
                if (cycle < constants[14]) {
                    SpriteFrame.drawFrame(canvas, constants[41], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[30]) {
                    SpriteFrame.drawFrame(canvas, constants[31], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[32]) {
                    SpriteFrame.drawFrame(canvas, constants[42], posX, posY, constants[2], constants[5]);
                } else if (cycle < constants[15]) {
                    SpriteFrame.drawFrame(canvas, constants[33], posX, posY, constants[2], constants[5]);
                }
            }
            // The early return means particles from player-fired missiles are never drawn here.
            return;
        } else {
            // Draw a region of the sprite sheet sized by sizeClass
            if (sizeClass > constants[9]) {
                // Only the largest band uses the per-frame row from frameScale; the smaller bands
                // always read from the sheet origin.
                canvas.drawRegion(World.spriteSheet, constants[2], frameScale * constants[45], constants[46], constants[45], colorIndex, posX, posY, constants[2]);
            } else if (sizeClass > constants[11] && sizeClass <= constants[9]) {
                canvas.drawRegion(World.spriteSheet, constants[2], constants[2], constants[22], constants[22], colorIndex, posX, posY, constants[2]);
            } else if (sizeClass > constants[13] && sizeClass <= constants[11]) {
                canvas.drawRegion(World.spriteSheet, constants[2], constants[2], constants[30], constants[30], colorIndex, posX, posY, constants[2]);
            } else if (sizeClass > 0 && sizeClass <= constants[13]) {
                // The two smallest bands draw the same region.
                canvas.drawRegion(World.spriteSheet, constants[2], constants[2], constants[30], constants[30], colorIndex, posX, posY, constants[2]);
            }
        }
        
        // Render all active particle effects
        for (int i = constants[2]; i < particles.size(); i++) {
            AnimatedSprite p = (AnimatedSprite) particles.elementAt(i);
            // Entries are checked for null before drawing, since the shared Vector holds Object
            // references.
            if (p != null) {
                p.draw(canvas);
            }
        }
    }
}
