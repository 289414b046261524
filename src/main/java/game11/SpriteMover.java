/*
 * Moves a sprite toward the world's current attack target on each update and draws it with a frame
 * chosen from the direction to that target. update takes the target from world.nodeAttacker, else
 * world.pendingAttackTarget, and eases the position toward it with fixed-point subpixel
 * accumulators. It also counts down delay. It calls reset when no target is set, when delay is
 * zero, or when the sprite lies inside the target's box. reset clears the world's pending
 * animation and all motion fields, then asks the world to update targets. Static tables that map
 * angles to frames, sheet indices and transforms are built from constants unpacked at class load.
 */
package game11;

public final class SpriteMover
{
    private World world;
    private int stepX;
    private int stepY;
    private int subX;
    private int subY;
    public int posX;
    public int posY;
    private int targetX;
    private int targetY;
    /**
     * Reading constants here is possible because static initialisation completes before any
     * instance is built.
     */
    public int delay = constants[0];
    private ConstantTable sheet = null;
    private static int unusedFlag;
    private static int[] constants;
    private static String keyString;
    /**
     * Indexed by frame: sheetIndices picks an entry of sheet.values, and frameTransforms supplies
     * the transform passed to drawFrame. In angleBounds, each pair of adjacent entries bounds one
     * angle range.
     */
    private static byte[] sheetIndices;
    private static int[] angleBounds;
    private static int[] frameTransforms;

    static {
        initKeyString();
        initConstants();

        // Sizes and slots all come from constants; if two writes hit the same slot, the later one
        // wins.
        byte[] sheetData = new byte[constants[11]];
        sheetData[constants[0]] = (byte)constants[0];
        sheetData[constants[9]] = (byte)constants[9];
        sheetData[constants[5]] = (byte)constants[5];
        sheetData[constants[3]] = (byte)constants[9];
        sheetData[constants[1]] = (byte)constants[0];
        sheetData[constants[6]] = (byte)constants[9];
        sheetData[constants[12]] = (byte)constants[5];
        sheetData[constants[13]] = (byte)constants[9];
        sheetData[constants[14]] = (byte)constants[0];
        sheetData[constants[15]] = (byte)constants[9];
        sheetData[constants[16]] = (byte)constants[5];
        sheetData[constants[17]] = (byte)constants[9];
        sheetData[constants[18]] = (byte)constants[0];
        sheetData[constants[19]] = (byte)constants[9];
        sheetData[constants[20]] = (byte)constants[5];
        sheetData[constants[8]] = (byte)constants[9];
        sheetData[constants[10]] = (byte)constants[0];
        sheetData[constants[21]] = (byte)constants[9];
        sheetData[constants[22]] = (byte)constants[5];
        sheetData[constants[23]] = (byte)constants[9];
        sheetData[constants[24]] = (byte)constants[0];
        sheetData[constants[25]] = (byte)constants[9];
        sheetData[constants[26]] = (byte)constants[5];
        sheetData[constants[27]] = (byte)constants[9];
        sheetData[constants[28]] = (byte)constants[0];
        sheetIndices = sheetData;

        int[] boundsData = new int[constants[22]];
        boundsData[constants[0]] = constants[0];
        boundsData[constants[9]] = constants[8];
        boundsData[constants[5]] = constants[29];
        boundsData[constants[3]] = constants[30];
        boundsData[constants[1]] = constants[31];
        boundsData[constants[6]] = constants[32];
        boundsData[constants[12]] = constants[33];
        boundsData[constants[13]] = constants[34];
        boundsData[constants[14]] = constants[35];
        boundsData[constants[15]] = constants[36];
        boundsData[constants[16]] = constants[37];
        boundsData[constants[17]] = constants[38];
        boundsData[constants[18]] = constants[39];
        boundsData[constants[19]] = constants[40];
        boundsData[constants[20]] = constants[41];
        boundsData[constants[8]] = constants[42];
        boundsData[constants[10]] = constants[43];
        boundsData[constants[21]] = constants[44];
        angleBounds = boundsData;

        int[] transformData = new int[constants[10]];
        transformData[constants[0]] = constants[0];
        transformData[constants[9]] = constants[0];
        transformData[constants[5]] = constants[0];
        transformData[constants[3]] = constants[13];
        transformData[constants[1]] = constants[12];
        transformData[constants[6]] = constants[12];
        transformData[constants[12]] = constants[12];
        transformData[constants[13]] = constants[5];
        transformData[constants[14]] = constants[5];
        transformData[constants[15]] = constants[3];
        transformData[constants[16]] = constants[3];
        transformData[constants[17]] = constants[1];
        transformData[constants[18]] = constants[6];
        transformData[constants[19]] = constants[6];
        transformData[constants[20]] = constants[6];
        transformData[constants[8]] = constants[9];
        frameTransforms = transformData;
    }

    /**
     * sheet supplies the values array that sheetIndices selects from when drawing.
     */
    public SpriteMover(World world, ConstantTable sheet) {
        this.world = world;
        this.sheet = sheet;
    }

    /**
     * Reverses the byte mixing, then checks a 16-bit rolling checksum stored in the last two
     * bytes. It returns an empty string on a mismatch or a decoding failure.
     */
    private static String decodeString(byte[] data) {if(unusedFlag!=unusedFlag){}
        int length = data.length - 2;
        byte[] result = new byte[length];
        
        byte[] key = {
        
        };

        for (int i = 0; i < length; i++) {
            // Decrypt byte (XOR variation)
            int byteVal = (data[i] & 0xff);
            int positionFactor = (i * 0xd) & 0xff;
            int keyByte1 = key[(i * 7 + 3) & 0x0f] & 0xff;
            int keyByte2 = key[i & 0x0f] & 0xff;
            
            result[i] = (byte)((byteVal ^ positionFactor ^ keyByte1) - keyByte2);
        }

        // Checksum verification
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            checksum = (checksum * 31 + (result[i] & 0xff)) & 0xffff;
        }

        int providedChecksum = ((data[length] & 0xff) << 8) | (data[length + 1] & 0xff);
        if (checksum != providedChecksum) {
            return ""; 
        }

        try {
            return new String(result, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }private static int frameForAngle(int angle) {if(unusedFlag!=unusedFlag){}
        
        // This is the result when no range contains the angle.
        int isSimpleAngle = constants[0];
        
        // The first range containing the angle wins, and both ends are inclusive, so an angle
        // equal to a shared bound picks the lower i. A match at or beyond index constants[10]
        // falls back to constants[0].
        for (int i = constants[0]; i < angleBounds.length - constants[9]; i++) {
            if (angle >= angleBounds[i] && angle <= angleBounds[i + constants[9]]) {
                isSimpleAngle = i >= constants[10] ? constants[0] : i;
                break;
            }
        }
        
        return isSimpleAngle;
    }

    public final void draw(ScaledGraphics g2) {if(unusedFlag!=unusedFlag){}
        
        // Uses the target coordinates left by the last update; after reset both ends are
        // constants[0].
        int distX = this.targetX - this.posX;
        int distY = this.targetY - this.posY;
        
        // distY is negated before the angle is computed.
        int tangent = TrigTable.angleOf(distX, -distY);
        int frame = frameForAngle(tangent);
        try {
            // Any exception, such as a null sheet or an index outside a table, is caught, so
            // drawing is skipped for that call.
            SpriteCache2.drawFrame(g2, this.sheet.values[sheetIndices[frame]], this.posX, this.posY, frameTransforms[frame], constants[3]);
        }catch (Exception e) {
        }
    }

    private static void initConstants() {if(unusedFlag!=unusedFlag){}
        String raw = keyString;
        constants = new int[raw.length()/4];
        
        // Each constant is packed into four chars
        for(int i=0; i<constants.length; i++) {
            constants[i] = (raw.charAt(i*4)<<24) | (raw.charAt(i*4+1)<<16) | 
                   (raw.charAt(i*4+2)<<8) | raw.charAt(i*4+3);
        }
    }

    private static void initKeyString() {if(unusedFlag!=unusedFlag){}
        
        String result = decodeString(new byte[]{
        });
        
        keyString = result;
    }public final void update() {if(unusedFlag!=unusedFlag){}
        
        if ((this.world.nodeAttacker != null) || (this.world.pendingAttackTarget != null)) {
            if (this.world.nodeAttacker != null) {
                this.targetX = this.world.nodeAttacker.centerX;
                // The aim point is the attacker's centre raised by height/constants[1]. For a
                // pending target it is posY minus chunkX/constants[1].
                this.targetY = (this.world.nodeAttacker.centerY - this.world.nodeAttacker.height/constants[1]);
            } else if (this.world.pendingAttackTarget != null) {
                this.targetX = this.world.pendingAttackTarget.posX;
                this.targetY = (this.world.pendingAttackTarget.posY - this.world.pendingAttackTarget.chunkX/constants[1]);
            }
            
            int distX = this.targetX - this.posX;
            int distY = this.targetY - this.posY;
            
            // multiplier is a right-shift count. A smaller distX+distY selects constants[3] or
            // constants[5] instead of constants[1]. The sum is signed, so opposite-sign distances
            // can cancel and pick the near-range shift.
            int multiplier = constants[1];
            
            if (distX + distY < constants[2]) {
                multiplier = constants[3];
            } else if (distX + distY < constants[4]) {
                multiplier = constants[5];
            }
            
            if (this.posX != this.targetX) {
                // Within the thresholds constants[6] and constants[7], the position snaps straight
                // to the target rather than taking a fractional step.
                if ((distX > 0) && (distX < constants[6])) {
                    this.posX = this.targetX;
                } else if ((distX < 0) && (distX > constants[7])) {
                    this.posX = this.targetX;
                } else {
                    // The remaining distance is shifted left by constants[5] into fixed point and
                    // added to the accumulator. The accumulator shifted right by multiplier moves
                    // posX, and masking with constants[8] keeps the remainder for the next tick.
                    // Subtraction binds tighter than the shift.
                    this.stepX = (this.targetX - this.posX << constants[5]);
                    this.subX += this.stepX;
                    this.posX += this.subX >> multiplier;
                    this.subX &= constants[8];
                }
            }
             
            if (this.posY != this.targetY) {
                if ((distY > 0) && (distY < constants[6])) {
                    this.posY = this.targetY;
                } else if ((distY < 0) && (distY > constants[7])) {
                    this.posY = this.targetY;
                } else {
                    // Same fixed-point step as on the x axis, using subY.
                    this.stepY = (this.targetY - this.posY << constants[5]);
                    this.subY += this.stepY;
                    this.posY += this.subY >> multiplier;
                    this.subY &= constants[8];
                }
            }
             
            // These edges form a box around the target: half the attacker's width and height, or
            // the pending target's minX and chunkX, each divided by constants[1].
            int leftEdge = constants[0];
            int rightEdge = constants[0];
            int topEdge = constants[0];
            int bottomEdge = constants[0];
            
            if (this.world.nodeAttacker != null) {
                leftEdge = this.targetX - this.world.nodeAttacker.width/constants[1];
                rightEdge = this.targetX + this.world.nodeAttacker.width/constants[1];
                topEdge = this.targetY - this.world.nodeAttacker.height/constants[1];
                bottomEdge = this.targetY + this.world.nodeAttacker.height/constants[1];
            } else if (this.world.pendingAttackTarget != null) {
                leftEdge = this.targetX - this.world.pendingAttackTarget.minX/constants[1];
                rightEdge = this.targetX + this.world.pendingAttackTarget.minX/constants[1];
                topEdge = this.targetY - this.world.pendingAttackTarget.chunkX/constants[1];
                bottomEdge = this.targetY + this.world.pendingAttackTarget.chunkX/constants[1];
            }
            
            // delay only counts down while positive, so once it reaches zero it stays there and
            // allows reset.
            if (this.delay > 0) {
                this.delay -= constants[9];
            }
            
            // Movement continues only while delay is nonzero and the sprite is outside the box;
            // otherwise control falls through to reset.
            if ((this.delay != 0) && ((this.posX < leftEdge) || (this.posX > rightEdge) || (this.posY < topEdge) || (this.posY > bottomEdge))) {
                return;
            }
        }
        
        // Also reached directly when neither target is set.
        reset();
    }

    private void reset() {if(unusedFlag!=unusedFlag){}
        
        // Cleared first, before updateTargets and refreshSelection run.
        this.world.pendingAnimation = null;
        
        // Every position, target, step and subpixel field returns to constants[0], so the next
        // update starts from that point.
        this.posY = this.posX = this.targetY = this.targetX = this.stepY = this.stepX = this.subY = this.subX = constants[0];
        
        this.world.updateTargets();
        
        // refreshSelection runs only while world.isActive is true.
        if (this.world.isActive) {
            this.world.refreshSelection();
        }
    }
}
