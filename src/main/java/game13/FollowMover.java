/*
 * Moves a point toward what the actor targets and draws it with a sprite frame that depends on
 * direction. update() aims at the actor's nearestShot, else target2, and eases posX and posY
 * toward it in fixed-point steps. It calls reset() once the cooldown runs out or the point enters
 * the target's box, or at once when there is no target. draw() turns the point-to-target vector
 * into an angle and maps the threshold band holding it to a frame through the static tables.
 */
package game13;

public final class FollowMover {
	private static int unusedFlag;

	/**
	 * Fixed-point carry for the y easing; the bits kept by the mask in update() carry into the
	 * next call, and the x carry works the same way.
	 */
	private int velocityYRemainder;
	private int deltaX;
	private static int[] frameIds;
	private static int[] constants;
	private int deltaY;
	private int targetY;
	private Actor world;
	public int posY;
	public int posX;

	private int velocityXRemainder;
	private int targetX;
	/**
	 * Counts down by constants[9] per update while positive; it can be set per instance because
	 * the static block has already filled constants.
	 */
	public int cooldown = FollowMover.constants[0];
	private static String constantsSource;
	private static int[] thresholds;
	private ConstantTable sheet = null;

        private static byte[] sheetIndices;

        static {
		initStrings();
		initConstants();
		// All sizes and indices come from constants; sheetIndices and frameIds are indexed by the
		// frame slot that draw() picks, and thresholds holds the angle band edges it scans.
		byte[] indices = new byte[constants[11]];
		indices[constants[0]] = (byte) constants[0];
		indices[constants[9]] = (byte) constants[9];
		indices[constants[5]] = (byte) constants[5];
		indices[constants[3]] = (byte) constants[9];
		indices[constants[1]] = (byte) constants[0];
		indices[constants[6]] = (byte) constants[9];
		indices[constants[12]] = (byte) constants[5];
		indices[constants[13]] = (byte) constants[9];
		indices[constants[14]] = (byte) constants[0];
		indices[constants[15]] = (byte) constants[9];
		indices[constants[16]] = (byte) constants[5];
		indices[constants[17]] = (byte) constants[9];
		indices[constants[18]] = (byte) constants[0];
		indices[constants[19]] = (byte) constants[9];
		indices[constants[20]] = (byte) constants[5];
		indices[constants[8]] = (byte) constants[9];
		indices[constants[10]] = (byte) constants[0];
		indices[constants[21]] = (byte) constants[9];
		indices[constants[22]] = (byte) constants[5];
		indices[constants[23]] = (byte) constants[9];
		indices[constants[24]] = (byte) constants[0];
		indices[constants[25]] = (byte) constants[9];
		indices[constants[26]] = (byte) constants[5];
		indices[constants[27]] = (byte) constants[9];
		indices[constants[28]] = (byte) constants[0];
		sheetIndices = indices;
		int[] thresholdValues = new int[constants[22]];
		thresholdValues[constants[0]] = constants[0];
		thresholdValues[constants[9]] = constants[8];
		thresholdValues[constants[5]] = constants[29];
		thresholdValues[constants[3]] = constants[30];
		thresholdValues[constants[1]] = constants[31];
		thresholdValues[constants[6]] = constants[32];
		thresholdValues[constants[12]] = constants[33];
		thresholdValues[constants[13]] = constants[34];
		thresholdValues[constants[14]] = constants[35];
		thresholdValues[constants[15]] = constants[36];
		thresholdValues[constants[16]] = constants[37];
		thresholdValues[constants[17]] = constants[38];
		thresholdValues[constants[18]] = constants[39];
		thresholdValues[constants[19]] = constants[40];
		thresholdValues[constants[20]] = constants[41];
		thresholdValues[constants[8]] = constants[42];
		thresholdValues[constants[10]] = constants[43];
		thresholdValues[constants[21]] = constants[44];
		thresholds = thresholdValues;
		int[] frameIdValues = new int[constants[10]];
		frameIdValues[constants[0]] = constants[0];
		frameIdValues[constants[9]] = constants[0];
		frameIdValues[constants[5]] = constants[0];
		frameIdValues[constants[3]] = constants[13];
		frameIdValues[constants[1]] = constants[12];
		frameIdValues[constants[6]] = constants[12];
		frameIdValues[constants[12]] = constants[12];
		frameIdValues[constants[13]] = constants[5];
		frameIdValues[constants[14]] = constants[5];
		frameIdValues[constants[15]] = constants[3];
		frameIdValues[constants[16]] = constants[3];
		frameIdValues[constants[17]] = constants[1];
		frameIdValues[constants[18]] = constants[6];
		frameIdValues[constants[19]] = constants[6];
		frameIdValues[constants[20]] = constants[6];
		frameIdValues[constants[8]] = constants[9];
		frameIds = frameIdValues;
	}

	public FollowMover(Actor world, ConstantTable sheet) {
		this.world = world;
		this.sheet = sheet;
        }

	/**
	 * Undoes a per-byte XOR with idx * 13 and one key byte, then subtracts another key byte, and
	 * accepts the result only if a 16-bit base-31 hash of it equals the last two data bytes read
	 * high byte first; otherwise, or if decoding fails, it returns an empty string.
	 */
	private static String decodeString(byte[] data) {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((data[idx] & 0xFF ^ idx * 13 & 0xFF ^ key[idx * 7 + 3 & 0xF]
					& 0xFF)
					- (key[idx & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < len; j++) {
			checksum = checksum * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	public final void draw(ScaledGraphics g) {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		// The vertical difference is negated, so a target above the point (smaller screen y) gives
		// a positive y term.
		int angle = Trig.angleOf(targetX - posX, -(targetY - posY));
		int idx = constants[0];
		int frame;
		while (true) {
			// Each band also reads thresholds[idx + constants[9]], so the scan stops short of the
			// end; if no band matches, slot constants[0] is used.
			if (idx >= thresholds.length - constants[9]) {
				frame = constants[0];
				break;
			}
			if (angle >= thresholds[idx] && angle <= thresholds[idx + constants[9]]) {
				// Bands at or beyond constants[10], the length of frameIds, reuse slot
				// constants[0] so that frameIds stays in range.
				frame = idx >= constants[10] ? constants[0] : idx;
				break;
			}
			idx++;
		}
		int frameIdx = frame;
		try {
			SpriteCache.drawFrame(g, sheet.values[sheetIndices[frameIdx]], posX, posY, frameIds[frameIdx], constants[3]);
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Packs every four chars into one int with the first char in the top byte, so chars 0, 0, 1, 2
	 * give 258; with a length of 10, count is 2 and the last two chars are dropped.
	 */
	private static void initConstants() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		String s = constantsSource;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		constantsSource = decodeString(new byte[] {});
	}

	// Eases the position toward the current target in fixed-point steps and
	// resets once the cooldown has run out or the position lies inside the target's bounds.
	public final void update() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		// nearestShot takes priority and target2 is used only without a shot; the aim point sits
		// above the target's y by its height divided by constants[1].
		if (world.nearestShot != null || world.target2 != null) {
			if (world.nearestShot != null) {
				targetX = world.nearestShot.screenX;
				targetY = world.nearestShot.screenY - world.nearestShot.spriteHeight / constants[1];
			} else if (world.target2 != null) {
				targetX = world.target2.posX;
				targetY = world.target2.posY - world.target2.height / constants[1];
			}
			int dx = targetX - posX;
			int dy = targetY - posY;
			int shift = constants[1];
			// The right shift depends on the signed sum dx + dy: below constants[2] it is
			// constants[3], below constants[4] it is constants[5], and otherwise constants[1].
			if (dx + dy < constants[2]) {
				shift = constants[3];
			} else if (dx + dy < constants[4]) {
				shift = constants[5];
			}
			if (posX != targetX) {
				// A gap inside (0, constants[6]) or (constants[7], 0) is closed in one step
				// instead of eased.
				if (dx > 0 && dx < constants[6]) {
					posX = targetX;
				} else if (dx < 0 && dx > constants[7]) {
					posX = targetX;
				} else {
					// The gap is scaled up by constants[5] and added to the carry, and the part
					// left after the right shift moves posX. With a left shift of 4 and a right
					// shift of 6, dx = 32 adds 512 and moves posX by 8. The mask then keeps the
					// remainder for the next call.
					deltaX = targetX - posX << constants[5];
					velocityXRemainder += deltaX;
					posX += velocityXRemainder >> shift;
					velocityXRemainder &= constants[8];
				}
			}
			if (posY != targetY) {
				if (dy > 0 && dy < constants[6]) {
					posY = targetY;
				} else if (dy < 0 && dy > constants[7]) {
					posY = targetY;
				} else {
					deltaY = targetY - posY << constants[5];
					velocityYRemainder += deltaY;
					posY += velocityYRemainder >> shift;
					velocityYRemainder &= constants[8];
				}
			}
			int minX = constants[0];
			int minY = constants[0];
			int maxX = constants[0];
			int maxY = constants[0];
			// The box spans the target's width and height divided by constants[1] on each side of
			// the aim point.
			if (world.nearestShot != null) {
				minX = targetX - world.nearestShot.spriteWidth / constants[1];
				maxX = targetX + world.nearestShot.spriteWidth / constants[1];
				minY = targetY - world.nearestShot.spriteHeight / constants[1];
				maxY = targetY + world.nearestShot.spriteHeight / constants[1];
			} else if (world.target2 != null) {
				minX = targetX - world.target2.width / constants[1];
				maxX = targetX + world.target2.width / constants[1];
				minY = targetY - world.target2.height / constants[1];
				maxY = targetY + world.target2.height / constants[1];
			}
			if (cooldown > 0) {
				cooldown -= constants[9];
			}
			// Following goes on only while cooldown is nonzero and the point is outside the box;
			// reaching the box or a zero cooldown falls through to reset().
			if (cooldown != 0 && (posX < minX || posX > maxX || posY < minY || posY > maxY)) {
				return;
			}
		}
		reset();
	}

	/**
	 * Drops the actor's sprite and returns all motion state to constants[0]. The actor then
	 * refreshes its action targets and, if it is the player, checks its path.
	 */
	private void reset() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		((Actor) world).sprite = null;
		int zero = constants[0];
		velocityYRemainder = zero;
		velocityXRemainder = zero;
		deltaY = zero;
		deltaX = zero;
		targetY = zero;
		targetX = zero;
		posY = zero;
		posX = zero;
		world.updateActionTargets();
		if (world.isPlayer) {
			world.checkPathSwitch();
		}
	}
}
