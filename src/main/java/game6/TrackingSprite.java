/*
 * A sprite that chases the unit's closest item, or target2 when no item is set, and is drawn with
 * a frame chosen by the angle toward that target. Each update recomputes an aim point, eases the
 * position toward it through fixed-point velocity accumulators, and counts down a cooldown. When
 * the target vanishes, the cooldown reaches zero or the sprite enters the target's box, reset
 * detaches the sprite from the unit and asks the unit to refresh its targets. Static lookup tables
 * built once from the constants table map directions to images and frames.
 */
package game6;

public final class TrackingSprite {

	/**
	 * Aim point, recomputed each update from closestItem or else target2.
	 */
	private int targetX;
	private int targetY;

	public int posX;
	public int posY;

	private Unit world;
	/**
	 * Fixed-point accumulators: each easing step adds the scaled offset, and the mask keeps only
	 * the low bits so the remainder carries into the next update.
	 */
	private int velocityX;
	private int velocityY;
	private int stepX;
	private int stepY;
	/**
	 * Counted down once per update while positive; reaching zero resets the sprite. Static
	 * initialisation has filled constants before any instance exists.
	 */
	public int cooldown = constants[0];
	/**
	 * Image source indexed through frameIndex when drawing.
	 */
	private ConfigTable imageBank = null;

	// region obfuscated
	private static String encodedConstants;
	private static int[] indexMap;
	private static byte[] frameIndex;
	private static int[] rangeBounds;
	private static int guard;
	private static int[] constants;

	static {
		initStrings();
		initConstants();
		byte[] frames = new byte[constants[11]];
		frames[constants[0]] = (byte) constants[0];
		frames[constants[9]] = (byte) constants[9];
		frames[constants[5]] = (byte) constants[5];
		frames[constants[3]] = (byte) constants[9];
		frames[constants[1]] = (byte) constants[0];
		frames[constants[6]] = (byte) constants[9];
		frames[constants[12]] = (byte) constants[5];
		frames[constants[13]] = (byte) constants[9];
		frames[constants[14]] = (byte) constants[0];
		frames[constants[15]] = (byte) constants[9];
		frames[constants[16]] = (byte) constants[5];
		frames[constants[17]] = (byte) constants[9];
		frames[constants[18]] = (byte) constants[0];
		frames[constants[19]] = (byte) constants[9];
		frames[constants[20]] = (byte) constants[5];
		frames[constants[8]] = (byte) constants[9];
		frames[constants[10]] = (byte) constants[0];
		frames[constants[21]] = (byte) constants[9];
		frames[constants[22]] = (byte) constants[5];
		frames[constants[23]] = (byte) constants[9];
		frames[constants[24]] = (byte) constants[0];
		frames[constants[25]] = (byte) constants[9];
		frames[constants[26]] = (byte) constants[5];
		frames[constants[27]] = (byte) constants[9];
		frames[constants[28]] = (byte) constants[0];
		frameIndex = frames;
		int[] bounds = new int[constants[22]];
		bounds[constants[0]] = constants[0];
		bounds[constants[9]] = constants[8];
		bounds[constants[5]] = constants[29];
		bounds[constants[3]] = constants[30];
		bounds[constants[1]] = constants[31];
		bounds[constants[6]] = constants[32];
		bounds[constants[12]] = constants[33];
		bounds[constants[13]] = constants[34];
		bounds[constants[14]] = constants[35];
		bounds[constants[15]] = constants[36];
		bounds[constants[16]] = constants[37];
		bounds[constants[17]] = constants[38];
		bounds[constants[18]] = constants[39];
		bounds[constants[19]] = constants[40];
		bounds[constants[20]] = constants[41];
		bounds[constants[8]] = constants[42];
		bounds[constants[10]] = constants[43];
		bounds[constants[21]] = constants[44];
		rangeBounds = bounds;
		int[] indices = new int[constants[10]];
		indices[constants[0]] = constants[0];
		indices[constants[9]] = constants[0];
		indices[constants[5]] = constants[0];
		indices[constants[3]] = constants[13];
		indices[constants[1]] = constants[12];
		indices[constants[6]] = constants[12];
		indices[constants[12]] = constants[12];
		indices[constants[13]] = constants[5];
		indices[constants[14]] = constants[5];
		indices[constants[15]] = constants[3];
		indices[constants[16]] = constants[3];
		indices[constants[17]] = constants[1];
		indices[constants[18]] = constants[6];
		indices[constants[19]] = constants[6];
		indices[constants[20]] = constants[6];
		indices[constants[8]] = constants[9];
		indexMap = indices;
	}

	public TrackingSprite(Unit world, ConfigTable imageBank) {
		this.world = world;
		this.imageBank = imageBank;
	}

	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[]{};

		int value;
		for(value = 0; value < length; ++value) {
			decoded[value] = (byte)((data[value] & 255 ^ 13 * value & 255 ^ key[(value * 7 + 3 & 15)] & 255) - (key[value & 15] & 255) & 255);
		}

		value = 0;

		int pos;
		for(pos = 0; pos < length; ++pos) {
			value = value * 31 + (decoded[pos] & 255) & '\uffff';
		}

		if (value != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}

	public final void draw(ScaledGraphics graphics) {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		// The vertical offset is negated before the angle is taken; rangeBounds is compared
		// against this degree value.
		int angle = FixedTrig.atan2Degrees(this.targetX - this.posX, -(this.targetY - this.posY));
		int direction = constants[0];

		// pick the frame whose angle range contains the direction to the target
		for(int idx = direction; idx < rangeBounds.length - constants[9]; ++idx) {
			// Each range pairs an entry with the next and both ends are inclusive, so an angle on
			// a shared bound matches the earlier range; with bounds 0, 30, 60, an angle of 30
			// picks index 0. Indexes at or past constants[10] fold back to constants[0], and with
			// no match the direction stays constants[0].
			if (angle >= rangeBounds[idx] && angle <= rangeBounds[idx + constants[9]]) {
				direction = idx >= constants[10] ? constants[0] : idx;
				break;
			}
		}

		int finalDir = direction;

		// Any exception while drawing, such as an index outside the image bank, is swallowed and
		// the sprite is skipped for that frame.
		try {
			SpriteSheet.drawFrame(graphics, this.imageBank.values[frameIndex[finalDir]],
					this.posX, this.posY, indexMap[finalDir], constants[3]);
		} catch (Exception ex) {
			;
		}
	}

	/**
	 * Four characters per int, first highest; reads encodedConstants, so initStrings must run
	 * first.
	 */
	private static void initConstants() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		String packed = encodedConstants;
		int count = packed.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 |
					packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
		}
	}

	/**
	 * Sets the packed string that initConstants and every static table depend on.
	 */
	private static void initStrings() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		encodedConstants = decodeString(new byte[]{});
	}

	public final void update() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		boolean hasTarget;

		// closestItem takes priority over target2 whenever both are set.
		if (world.closestItem != null || world.target2 != null){
			hasTarget = true;
		}
		else {
			hasTarget = false;
		}

		if (hasTarget) {
			if (world.closestItem != null) {
				targetX = world.closestItem.x;
				// The aim point sits above the target's y by its height divided by constants[1];
				// target2 uses its own bounds fields for the same offset.
				targetY = world.closestItem.y - world.closestItem.height / constants[1];
			}
			else if (world.target2 != null) {
				targetX = world.target2.posX;
				targetY = world.target2.posY - world.target2.boundsHeight / constants[1];
			}
			int deltaX = targetX - posX;
			int deltaY = targetY - posY;
			int smoothShift = constants[1];
			// The smoothing shift is chosen from the signed sum of both offsets, so large negative
			// offsets also count as small: sums below constants[2] use constants[3], below
			// constants[4] use constants[5], others keep constants[1].
			if (deltaX + deltaY < constants[2]) {
				smoothShift = constants[3];
			}
			else if (deltaX + deltaY < constants[4]) {
				smoothShift = constants[5];
			}
			if (posX != targetX) {
				// Offsets strictly between constants[7] and constants[6] snap straight to the
				// target, so easing never has to close the last small gap.
				if (deltaX > 0 && deltaX < constants[6]) {
					posX = targetX;
				}
				else if (deltaX < 0 && deltaX > constants[7]) {
					posX = targetX;
				}
				else {
					// The offset is scaled up by constants[5] and added to the velocity, and only
					// velocity shifted right by smoothShift moves the position, so a larger shift
					// gives a slower approach.
					stepX = targetX - posX << constants[5];
					velocityX += stepX;
					posX += velocityX >> smoothShift;
					velocityX &= constants[8];
				}
			}
			if (posY != targetY) {
				// Y follows the same snap-or-ease rule as X, with its own accumulator.
				if (deltaY > 0 && deltaY < constants[6]) {
					posY = targetY;
				}
				else if (deltaY < 0 && deltaY > constants[7]) {
					posY = targetY;
				}
				else {
					stepY = targetY - posY << constants[5];
					velocityY += stepY;
					posY += velocityY >> smoothShift;
					velocityY &= constants[8];
				}
			}
			// Box around the aim point, its half-sizes being the target's width and height divided
			// by constants[1], chosen with the same priority as above; it stays at constants[0]
			// only if neither target remains.
			int trgtLeft = constants[0];
			int trgtTop = constants[0];
			int trgtRight = constants[0];
			int trgtBottom = constants[0];
			if (world.closestItem != null) {
				trgtLeft = targetX - world.closestItem.width / constants[1];
				trgtRight = targetX + world.closestItem.width / constants[1];
				trgtTop = targetY - world.closestItem.height / constants[1];
				trgtBottom = targetY + world.closestItem.height / constants[1];
			}
			else if (world.target2 != null) {
				trgtLeft = targetX - world.target2.boundsWidth / constants[1];
				trgtRight = targetX + world.target2.boundsWidth / constants[1];
				trgtTop = targetY - world.target2.boundsHeight / constants[1];
				trgtBottom = targetY + world.target2.boundsHeight / constants[1];
			}

			// The decrement happens before the test, so a cooldown that reaches zero here resets
			// on this same update; being inside the box, edges included, also resets.
			if (cooldown > 0) {
				cooldown -= constants[9];
			}
			if (cooldown == 0 || (posX >= trgtLeft && posX <= trgtRight && posY >= trgtTop && posY <= trgtBottom)) {
				this.reset();
			}

		} else {
			// With no target at all the sprite resets immediately.
			this.reset();
		}
	}

	/**
	 * Clears the unit's sprite field, zeroes every motion and position field, then asks the unit
	 * to refresh its targets; player units also get checkSwitch. The cooldown is left as it is.
	 */
	private void reset() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		((Unit)this.world).sprite = null;
		int zero = constants[0];
		this.velocityY = zero;
		this.velocityX = zero;
		this.stepY = zero;
		this.stepX = zero;
		this.targetY = zero;
		this.targetX = zero;
		this.posY = zero;
		this.posX = zero;
		this.world.refreshTargets();
		if (this.world.isPlayer) {
			this.world.checkSwitch();
		}

	}
}
