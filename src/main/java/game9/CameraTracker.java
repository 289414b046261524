/*
 * Moves a tracked point toward the host creature's nearest pickup, or its second target when there
 * is no pickup. On each update the point either snaps to the target or eases toward it with
 * fixed-point velocity. It resets when the countdown reaches zero, when the point enters a box
 * around the target, or when there is no target. draw turns the direction from the point to the
 * target into an angle, looks it up in a table of angle bands, and draws the matching frame. Every
 * tuning number comes from intTable, which the static block builds before it fills the flag, range
 * and index tables.
 */
package game9;

public final class CameraTracker {
	public int posX;
	public int posY;
	private int velX;
	private int velY;
	private int stepX;
	private int stepY;
	private int targetX;
	private int targetY;
	/**
	 * Instance initializers run after the static block, so intTable is already filled here.
	 */
	public int delay = intTable[0];

	private Creature host;
	/**
	 * Its values array is indexed by flagTable entries in draw to choose the image set.
	 */
	private Constants handler = null;

	private static String encodedTable;
	private static int[] intTable;
	private static int[] rangeTable;
	private static int[] indexTable;
	private static byte[] flagTable;
	private static int opaqueGuard;

	public CameraTracker(Creature host, Constants handler) {
		this.host = host;
		this.handler = handler;
	}

	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int i = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) (((data[idx] & 0xFF) ^ ((idx * 13) & 0xFF) ^ (key[(idx * 7 + 3) & 0x0F] & 0xFF))
					- (key[idx & 0x0F] & 0xFF) & 0xFF);
		}
		int sum = 0;
		for (int j = 0; j < len; j++) {
			sum = (sum * 31 + (out[j] & 0xFF)) & 0xFFFF;
		}
		if (sum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		initEncodedTable();
		initIntTable();

		// The flags length and every slot and value come from intTable entries; the stored values
		// cycle through entries 0, 9, 5 and 9.
		int len = intTable[11];
		byte[] flags = new byte[len];
		flags[intTable[0]] = (byte) intTable[0];
		flags[intTable[9]] = (byte) intTable[9];
		flags[intTable[5]] = (byte) intTable[5];
		flags[intTable[3]] = (byte) intTable[9];
		flags[intTable[1]] = (byte) intTable[0];
		flags[intTable[6]] = (byte) intTable[9];
		flags[intTable[12]] = (byte) intTable[5];
		flags[intTable[13]] = (byte) intTable[9];
		flags[intTable[14]] = (byte) intTable[0];
		flags[intTable[15]] = (byte) intTable[9];
		flags[intTable[16]] = (byte) intTable[5];
		flags[intTable[17]] = (byte) intTable[9];
		flags[intTable[18]] = (byte) intTable[0];
		flags[intTable[19]] = (byte) intTable[9];
		flags[intTable[20]] = (byte) intTable[5];
		flags[intTable[8]] = (byte) intTable[9];
		flags[intTable[10]] = (byte) intTable[0];
		flags[intTable[21]] = (byte) intTable[9];
		flags[intTable[22]] = (byte) intTable[5];
		flags[intTable[23]] = (byte) intTable[9];
		flags[intTable[24]] = (byte) intTable[0];
		flags[intTable[25]] = (byte) intTable[9];
		flags[intTable[26]] = (byte) intTable[5];
		flags[intTable[27]] = (byte) intTable[9];
		flags[intTable[28]] = (byte) intTable[0];
		flagTable = flags;

		// Consecutive entries bound the angle bands that draw searches, so band idx spans
		// ranges[idx] to ranges[idx+1].
		int rangeLen = intTable[22];
		int[] ranges = new int[rangeLen];
		ranges[intTable[0]] = intTable[0];
		ranges[intTable[9]] = intTable[8];
		ranges[intTable[5]] = intTable[29];
		ranges[intTable[3]] = intTable[30];
		ranges[intTable[1]] = intTable[31];
		ranges[intTable[6]] = intTable[32];
		ranges[intTable[12]] = intTable[33];
		ranges[intTable[13]] = intTable[34];
		ranges[intTable[14]] = intTable[35];
		ranges[intTable[15]] = intTable[36];
		ranges[intTable[16]] = intTable[37];
		ranges[intTable[17]] = intTable[38];
		ranges[intTable[18]] = intTable[39];
		ranges[intTable[19]] = intTable[40];
		ranges[intTable[20]] = intTable[41];
		ranges[intTable[8]] = intTable[42];
		ranges[intTable[10]] = intTable[43];
		ranges[intTable[21]] = intTable[44];
		rangeTable = ranges;

		// Maps each band to the frame number passed to SpriteBank.drawFrame.
		int indexLen = intTable[10];
		int[] indices = new int[indexLen];
		indices[intTable[0]] = intTable[0];
		indices[intTable[9]] = intTable[0];
		indices[intTable[5]] = intTable[0];
		indices[intTable[3]] = intTable[13];
		indices[intTable[1]] = intTable[12];
		indices[intTable[6]] = intTable[12];
		indices[intTable[12]] = intTable[12];
		indices[intTable[13]] = intTable[5];
		indices[intTable[14]] = intTable[5];
		indices[intTable[15]] = intTable[3];
		indices[intTable[16]] = intTable[3];
		indices[intTable[17]] = intTable[1];
		indices[intTable[18]] = intTable[6];
		indices[intTable[19]] = intTable[6];
		indices[intTable[20]] = intTable[6];
		indices[intTable[8]] = intTable[9];
		indexTable = indices;
	}

	private static void initEncodedTable() {
		if (opaqueGuard != opaqueGuard) {
			int i = opaqueGuard;
		}
		byte[] enc = new byte[] {};
		encodedTable = decodeString(enc);
	}

	private static void initIntTable() {
		if (opaqueGuard != opaqueGuard) {
			int i = opaqueGuard;
		}
		String s = encodedTable;
		int len = s.length() / 4;
		intTable = new int[len];
		for (int i = 0; i < len; i++) {
			intTable[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
		}
	}

	public final void update() {
		if (opaqueGuard != opaqueGuard) {
			int i = opaqueGuard;
		}
		// The pickup takes priority over target2; when neither is present the else branch resets.
		if (host.nearestPickup != null || host.target2 != null) {
			if (host.nearestPickup != null) {
				targetX = host.nearestPickup.anchorX;
				// The aim point is the pickup anchor raised by its velY divided by intTable[1].
				targetY = host.nearestPickup.anchorY - host.nearestPickup.velY
						/ intTable[1];
			} else if (host.target2 != null) {
				targetX = host.target2.posX;
				targetY = host.target2.posY - host.target2.facing
						/ intTable[1];
			}

			int diffX = targetX - posX;
			int diffY = targetY - posY;
			// This is the signed sum of both differences, not a distance. Below intTable[2] the
			// blend becomes intTable[3], below intTable[4] it becomes intTable[5], and otherwise
			// it keeps intTable[1].
			int absDiffSum = diffX + diffY;

			int blend = intTable[1];

			if (absDiffSum < intTable[2]) {
				blend = intTable[3];
			} else if (absDiffSum < intTable[4]) {
				blend = intTable[5];
			}

			// Snap when close, otherwise ease toward the target with fixed-point steps
			if (posX != targetX) {
				if (diffX > 0 && diffX < intTable[6]) {
					posX = targetX;
				} else if (diffX < 0 && diffX > intTable[7]) {
					posX = targetX;
				} else {
					// The gap is scaled up by a left shift of intTable[5] and accumulated into
					// velX, and velX shifted right by blend is added to the position. With shift s
					// and blend b, a gap d moves it by about d·2^s/2^b per step. The mask then
					// keeps only the velX bits that intTable[8] selects for the next step.
					stepX = (targetX - posX) << intTable[5];
					velX += stepX;
					posX += velX >> blend;
					velX &= intTable[8];
				}
			}

			if (posY != targetY) {
				if (diffY > 0 && diffY < intTable[6]) {
					posY = targetY;
				} else if (diffY < 0 && diffY > intTable[7]) {
					posY = targetY;
				} else {
					// Same easing as X, with its own velocity and step state.
					stepY = (targetY - posY) << intTable[5];
					velY += stepY;
					posY += velY >> blend;
					velY &= intTable[8];
				}
			}

			int minX = intTable[0];
			int minY = intTable[0];
			int maxX = intTable[0];
			int maxY = intTable[0];

			// The reset box is centred on the target. Its half-widths are pickup velX/velY, or
			// target2 size/facing, each divided by intTable[1]. With neither present the box stays
			// at zero.
			if (host.nearestPickup != null) {
				minX = targetX - host.nearestPickup.velX
						/ intTable[1];
				maxX = targetX + host.nearestPickup.velX
						/ intTable[1];
				minY = targetY - host.nearestPickup.velY
						/ intTable[1];
				maxY = targetY + host.nearestPickup.velY
						/ intTable[1];
			} else if (host.target2 != null) {
				minX = targetX - host.target2.size
						/ intTable[1];
				maxX = targetX + host.target2.size
						/ intTable[1];
				minY = targetY - host.target2.facing
						/ intTable[1];
				maxY = targetY + host.target2.facing
						/ intTable[1];
			}

			// Delay counts down by intTable[9] per update, and the reset below only fires on an
			// exact zero.
			if (delay > 0) {
				delay -= intTable[9];
			}
			if (delay == 0 || (posX >= minX && posX <= maxX && posY >= minY
					&& posY <= maxY)) {
				reset();
			}
		} else {
			reset();
		}

	}

	public final void draw(ScaledGraphics g2) {
		if (opaqueGuard != opaqueGuard) {
			int i = opaqueGuard;
		}
		int dx = targetX - posX;
		int dy = targetY - posY;
		// The angle compared against the bands comes from Trig.atan2, given the x difference and
		// the negated y difference.
		int angleDeg = Trig.atan2(dx, -dy);

		// Pick the frame whose angle range contains the direction to the target
		int frame = intTable[0];
		// Scans adjacent pairs. A match at or past intTable[10] maps back to frame intTable[0],
		// and no match also leaves intTable[0].
		for (int idx = intTable[0]; idx < rangeTable.length - intTable[9]; idx++) {
			if (angleDeg >= rangeTable[idx] && angleDeg <= rangeTable[idx + intTable[9]]) {
				frame = idx >= intTable[10] ? intTable[0] : idx;
				break;
			}
		}

		// Any exception while drawing, including a bad table lookup, is swallowed, so that frame
		// just draws nothing.
		try {
			SpriteBank.drawFrame(g2, handler.values[flagTable[frame]], posX, posY, indexTable[frame],
					intTable[3]);
		} catch (Exception e) {
		}
	}

	private void reset() {
		if (opaqueGuard != opaqueGuard) {
			int i = opaqueGuard;
		}
		// Clears the host sprite and zeroes all motion and position state, but leaves delay
		// unchanged.
		host.sprite = null;
		int zero = intTable[0];
		velX = velY = stepX = stepY = targetX = targetY = posX = posY = zero;
		// The host replans on every reset, but only a living host gets its switch timer updated.
		host.planActions();
		if (host.isAlive) {
			host.updateSwitchTimer();
		}
	}
}
