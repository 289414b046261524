/*
 * Moves a camera point toward the world's nearest obstacle, or else its target unit, and draws a
 * direction-facing sprite at that point. The static block fills constantTable from encodedTable
 * first; spriteIndex, rangeTable and frameTable are then built from its entries, and
 * delayCounter's initializer also reads it. update() is meant to run once per tick: it eases
 * posX/posY toward the target and calls reset() once the follow is finished. draw() reads the same
 * position and target to pick which sprite and frame to show.
 */
package game2;

public final class CameraFollower {
	public int posX;
	public int posY;
	private Config spriteSet = null;
	private int targetX;
	private int targetY;
	/**
	 * Carry for posX between ticks: the scaled offset is added here, only the shifted part moves
	 * posX, and the bits kept by the mask carry into the next tick.
	 */
	private int accumX;
	private int accumY;
	private int deltaX;
	private int deltaY;
	/**
	 * Ticks down once per update() while positive; while it is nonzero, update() keeps following
	 * until the camera is inside the target's box. reset() does not restore it.
	 */
	public int delayCounter = constantTable[0];
	
	private Unit world;

    private static int opaqueGuard;    
    private static String encodedTable;
    private static int[] constantTable;
    private static byte[] spriteIndex;
    private static int[] rangeTable;
    private static int[] frameTable;

    static {
        // Must run before initIntTable(), which splits the string this sets; both must run before
        // any array below is built from constantTable.
        initEncodedTable();
        initIntTable();
        // Maps each direction sector to an index into spriteSet.values; draw() looks it up by
        // dirIndex.
        final byte[] sB = new byte[constantTable[11]];
        sB[constantTable[0]] = (byte) constantTable[0];
        sB[constantTable[9]] = (byte) constantTable[9];
        sB[constantTable[5]] = (byte) constantTable[5];
        sB[constantTable[3]] = (byte) constantTable[9];
        sB[constantTable[1]] = (byte) constantTable[0];
        sB[constantTable[6]] = (byte) constantTable[9];
        sB[constantTable[12]] = (byte) constantTable[5];
        sB[constantTable[13]] = (byte) constantTable[9];
        sB[constantTable[14]] = (byte) constantTable[0];
        sB[constantTable[15]] = (byte) constantTable[9];
        sB[constantTable[16]] = (byte) constantTable[5];
        sB[constantTable[17]] = (byte) constantTable[9];
        sB[constantTable[18]] = (byte) constantTable[0];
        sB[constantTable[19]] = (byte) constantTable[9];
        sB[constantTable[20]] = (byte) constantTable[5];
        sB[constantTable[8]] = (byte) constantTable[9];
        sB[constantTable[10]] = (byte) constantTable[0];
        sB[constantTable[21]] = (byte) constantTable[9];
        sB[constantTable[22]] = (byte) constantTable[5];
        sB[constantTable[23]] = (byte) constantTable[9];
        sB[constantTable[24]] = (byte) constantTable[0];
        sB[constantTable[25]] = (byte) constantTable[9];
        sB[constantTable[26]] = (byte) constantTable[5];
        sB[constantTable[27]] = (byte) constantTable[9];
        sB[constantTable[28]] = (byte) constantTable[0];
        // Initialize spriteIndex array
        spriteIndex = sB;
        
        // Sorted sector bounds for the angle from TrigTable.atan2; sector i is the closed range
        // between entries i and i+1.
        final int[] aT = new int[constantTable[22]];
        aT[constantTable[0]] = constantTable[0];
        aT[constantTable[9]] = constantTable[8];
        aT[constantTable[5]] = constantTable[29];
        aT[constantTable[3]] = constantTable[30];
        aT[constantTable[1]] = constantTable[31];
        aT[constantTable[6]] = constantTable[32];
        aT[constantTable[12]] = constantTable[33];
        aT[constantTable[13]] = constantTable[34];
        aT[constantTable[14]] = constantTable[35];
        aT[constantTable[15]] = constantTable[36];
        aT[constantTable[16]] = constantTable[37];
        aT[constantTable[17]] = constantTable[38];
        aT[constantTable[18]] = constantTable[39];
        aT[constantTable[19]] = constantTable[40];
        aT[constantTable[20]] = constantTable[41];
        aT[constantTable[8]] = constantTable[42];
        aT[constantTable[10]] = constantTable[43];
        aT[constantTable[21]] = constantTable[44];
        rangeTable = aT;
        
        // Frame number passed to SpriteTable.draw for each direction sector, read with the same
        // dirIndex as spriteIndex.
        final int[] aU = new int[constantTable[10]];
        aU[constantTable[0]] = constantTable[0];
        aU[constantTable[9]] = constantTable[0];
        aU[constantTable[5]] = constantTable[0];
        aU[constantTable[3]] = constantTable[13];
        aU[constantTable[1]] = constantTable[12];
        aU[constantTable[6]] = constantTable[12];
        aU[constantTable[12]] = constantTable[12];
        aU[constantTable[13]] = constantTable[5];
        aU[constantTable[14]] = constantTable[5];
        aU[constantTable[15]] = constantTable[3];
        aU[constantTable[16]] = constantTable[3];
        aU[constantTable[17]] = constantTable[1];
        aU[constantTable[18]] = constantTable[6];
        aU[constantTable[19]] = constantTable[6];
        aU[constantTable[20]] = constantTable[6];
        aU[constantTable[8]] = constantTable[9];
        frameTable = aU;
    }

    public CameraFollower(Unit world, Config set) {
        this.world = world;
        this.spriteSet = set;
    }

    /**
     * The last two bytes of data hold a big-endian 16-bit checksum; every earlier byte is XORed
     * with (i*13) and one key byte, reduced by another key byte, and masked to 8 bits. The rolling
     * checksum (sum*31 + byte, kept to 16 bits) must match the trailing pair, or the result is the
     * empty string. An empty string is also returned if UTF-8 decoding throws.
     */
    private static String decodeString(byte[] data) {
        if (opaqueGuard != opaqueGuard) {
            int _v = opaqueGuard;
        }
        int length = data.length - 2;
        byte[] decrypted = new byte[length];
        byte[] key = new byte[] {};
        for (int i = 0; i < length; i++) {
            decrypted[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[((i * 7) + 3) & 15] & 0xFF)) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx = 0; idx < length; idx++) {
            checksum = (checksum * 31 + (decrypted[idx] & 0xFF)) & 0xFFFF;
        }
        int expectedChecksum = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (checksum != expectedChecksum) {
            return "";
        }
        try {
            return new String(decrypted, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public final void draw(ScaledGraphics graphics) {
        if (opaqueGuard != opaqueGuard) {
            int _v = opaqueGuard;
        }
        // Screen y grows downward, so the y offset is negated before the angle is taken from the
        // camera point to the target.
        final int rawAngle = TrigTable.atan2(targetX - posX, -(targetY - posY));
        int dirIndex = constantTable[0];
        // Checks adjacent pairs of rangeTable and stops at the first pair that encloses the angle.
        // If no pair matches, dirIndex keeps its starting value.
        for (int i = 0; i < rangeTable.length - constantTable[9]; i++) {
            final int minAngle = rangeTable[i];
            final int maxAngle = rangeTable[i + constantTable[9]];
            if (rawAngle >= minAngle && rawAngle <= maxAngle) {
                // Sectors at or past the constantTable[10] limit fold back to the first direction,
                // so both ends of the angle range share one sprite.
                dirIndex = i >= constantTable[10] ? constantTable[0] : i;
                break;
            }
        }
        // Any exception thrown while drawing, including one from a missing spriteSet, is dropped,
        // so this sprite is skipped for the frame.
        try {
            SpriteTable.draw(graphics, this.spriteSet.values[spriteIndex[dirIndex]], this.posX, this.posY, frameTable[dirIndex], constantTable[3]);
        } catch (Exception e) {
        }
    }

    /**
     * Packs each run of four chars, big-endian, into one int (chars c0..c3 give c0<<24 | c1<<16 |
     * c2<<8 | c3). Trailing chars that do not fill a group of four are ignored.
     */
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int _v = opaqueGuard;
        }
        final String enc = encodedTable;
        final int numInts = enc.length() / 4;
        constantTable = new int[numInts];
        for (int i = 0; i < numInts; i++) {
            constantTable[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) | (enc.charAt(i * 4 + 2) << 8) | (enc.charAt(i * 4 + 3));
        }
    }

    private static void initEncodedTable() {
        if (opaqueGuard != opaqueGuard) {
            int _v = opaqueGuard;
        }
        encodedTable = decodeString(new byte[] {});
    }
	
	
	
	
	/**
	 * If there is neither an obstacle nor a target, this falls straight through to reset().
	 * Otherwise it re-aims at the obstacle (preferred) or the target, moves one step, and resets
	 * only once the delay has run out or the camera lies inside the target's box.
	 */
	public final void update() {
        if (opaqueGuard != opaqueGuard) {
            int _v = opaqueGuard;
        }
		if (world.nearestObstacle != null || world.target != null) {
			if (world.nearestObstacle != null) {
				targetX = world.nearestObstacle.x;
				// The aim point is raised by the obstacle's height divided by constantTable[1].
				// The same divisor sizes the bounds box below.
				targetY = world.nearestObstacle.y - (world.nearestObstacle.height / constantTable[1]);
			} else if (world.target != null) {
				targetX = world.target.posX;
				targetY = world.target.posY - (world.target.ammo2 / constantTable[1]);
			}
			
			// Adjust the camera speed based on the distance between the sprite and the target
			int dX = targetX - posX;
			int dY = targetY - posY;
			
			// The speed is a right-shift amount, so a larger value makes each step smaller. The
			// test uses the signed sum dX+dY, so a target up or left lowers the sum just as a near
			// one does.
			int speed = constantTable[1];
			if (dX + dY < constantTable[2])
				speed = constantTable[3];
			// Adjust the movement speed of the camera
			else if (dX + dY < constantTable[4])
				speed = constantTable[5];
			
			// Snap to target
			if (posX != targetX) {
				// Within the snap window (0 < dX < constantTable[6], or constantTable[7] < dX <
				// 0), the camera jumps onto the target. This stops the shifted step from rounding
				// to zero and stalling short of it.
				if (dX > 0 && dX < constantTable[6])
					posX = targetX;
				else if (dX < 0 && dX > constantTable[7])
					posX = targetX;
				else {
					// Each step moves (d << constantTable[5]) >> speed plus any carry, so a gap d
					// closes by about d·2^(constantTable[5]−speed) per tick and slows as the gap
					// shrinks.
					deltaX = (targetX - posX) << constantTable[5];
					accumX += deltaX;
					posX = posX + (accumX >> speed);
					accumX &= constantTable[8];
				}
			}
			
			// Same snap-or-ease rule as the x axis, using its own carry accumY.
			if (posY != targetY) {
				if (dY > 0 && dY < constantTable[6])
					posY = targetY;
				else if (dY < 0 && dY > constantTable[7])
					posY = targetY;
				else {
					deltaY = (targetY - posY) << constantTable[5];
					accumY += deltaY;
					posY = posY + (accumY >> speed);
					accumY &= constantTable[8];
				}
			}
			
			// Actual target sprite bounds
			int minX = constantTable[0], minY = constantTable[0];
			int maxX = constantTable[0], maxY = constantTable[0];
			
			if (world.nearestObstacle != null) {
				minX = targetX - (world.nearestObstacle.width / constantTable[1]);
				maxX = targetX + (world.nearestObstacle.width / constantTable[1]);
				minY = targetY - (world.nearestObstacle.height / constantTable[1]);
				maxY = targetY + (world.nearestObstacle.height / constantTable[1]);
			} else if (world.target != null) {
				minX = targetX - (world.target.maxLevel / constantTable[1]);
				maxX = targetX + (world.target.maxLevel / constantTable[1]);
				minY = targetY - (world.target.ammo2 / constantTable[1]);
				maxY = targetY + (world.target.ammo2 / constantTable[1]);
			}
			
			if (delayCounter > 0) {
				delayCounter -= constantTable[9];
			}
			
			// Keep following while the delay runs and the camera is still outside the target bounds
			if (delayCounter != 0) {
				if (posX < minX || posX > maxX || posY < minY || posY > maxY) {
					return;
				}
			}
		}
		
		// Reached when there is no obstacle or target, when the delay has hit zero, or when the
		// camera is inside the box.
		this.reset();
	}
	
	
	
	
	/**
	 * Clears world.animator and zeros the position, target, delta and carry fields, then asks the
	 * world to assign new targets. Only a player world also gets updateTimer().
	 */
	private void reset() {
        if (opaqueGuard != opaqueGuard) {
            int _v = opaqueGuard;
        }
		world.animator = null;
		accumY = accumX = deltaY = deltaX = targetY = targetX = posY = posX = constantTable[0];
		world.assignTargets();
		if (world.isPlayer) {
			world.updateTimer();
		}
	}
}
