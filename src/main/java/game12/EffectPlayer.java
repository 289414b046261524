/*
 * Plays short animations held in the shared effects vector, each anchored at fixed coordinates or
 * following a Unit. Four factory methods build an instance and add it to that vector. Loop-counted
 * effects end after a set number of passes, and timed ones end at a deadline. render draws the
 * current frame at the anchor plus a per-frame offset, mirrored horizontally by direction. step
 * advances the frame, removes the effect when it ends, and every few frames drops effects whose
 * target has left World.units.
 */
package game12;

public final class EffectPlayer extends EffectBase {
	private int offsetX;
	private int offsetY;
	private FrameGroup animation;
	private Unit target;
	private int frameIndex;
	/**
	 * Multiplies each frame's horizontal offset in render, so its sign flips the effect left or
	 * right.
	 */
	private int direction = numericTable[0];
	private short remainingLoops = (short) numericTable[1];
	/**
	 * Zero selects loop-counted mode in step; any other value is the deadline in milliseconds.
	 */
	private long endTime = 0L;
	private static int[] numericTable;

	private static int opaqueGuard = 0;

	private static String initString;

	static {
		initStrings();
		initNumericTable();
	}

	/**
	 * Decodes a byte array as in the other classes: an index- and key-based XOR and subtraction,
	 * checked against a two-byte 31-multiplier checksum, giving "" on mismatch.
	 */
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int k = 0; k < len; k++) {
			out[k] = (byte) (((data[k] & 0xFF) ^ ((k * 13) & 0xFF) ^ (key[(k * 7 + 3) & 15] & 0xFF)) - (key[k & 15] & 0xFF)
					& 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < len; j++) {
			checksum = checksum * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		initString = decodeString(new byte[] {});
	}

	/**
	 * Four characters form each int, so a 12-character string gives three entries.
	 */
	private static void initNumericTable() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String s = initString;
		int count = s.length() / 4;
		numericTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			numericTable[idx] = (s.charAt(idx * 4) << 24)
					| (s.charAt(idx * 4 + 1) << 16)
					| (s.charAt(idx * 4 + 2) << 8)
					| s.charAt(idx * 4 + 3);
		}
	}

	// Spawn effect at world coords
	public static void spawnAt(int animIndex, int offX, int offY, int loops, byte dir) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		EffectPlayer effect = new EffectPlayer();
		effect.animation = World.animData[animIndex];
		effect.offsetX = offX;
		effect.offsetY = offY;
		effect.remainingLoops = (short) loops;
		effect.direction = dir;
		effects.addElement(effect);
	}

	// Spawn effect at world coords (no direction)
	public static void spawnAtOffset(int animIndex, int offX, int offY, int loops) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		EffectPlayer effect = new EffectPlayer();
		effect.animation = World.animData[animIndex];
		effect.offsetX = offX;
		effect.offsetY = offY;
		effect.remainingLoops = (short) loops;
		effects.addElement(effect);
	}

	// Spawn timed effect on unit
	public static void spawnTimed(int animIndex, Unit unit, int delay) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		EffectPlayer effect = new EffectPlayer();
		effect.animation = World.animData[animIndex];
		effect.target = unit;
		effect.endTime = System.currentTimeMillis() + delay * numericTable[2];
		effects.addElement(effect);
	}

	// Spawn effect attached to unit
	public static void spawnOnTarget(int animIndex, Unit unit, int loops) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		EffectPlayer effect = new EffectPlayer();
		effect.animation = World.animData[animIndex];
		effect.target = unit;
		effect.remainingLoops = (short) loops;
		effects.addElement(effect);
	}

	@Override
	public final void render(CanvasGraphics g) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (target != null) {
			offsetX = target.posX;
			offsetY = target.posY;
		}
		int x = offsetX + animation.parts[frameIndex].dx * direction;
		int y = offsetY + animation.parts[frameIndex].dy;
		if (GameScreen.isInView(x, y)) {
			SpriteTable.drawFrame(g, animation.parts[frameIndex].spriteIndex, x, y,
					direction == numericTable[0] ? numericTable[1] : numericTable[3],
					numericTable[4]);
		}
	}

	@Override
	public final void step() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// Timed mode wraps the frame and checks only the deadline.
		if (endTime != 0L) {
			frameIndex += numericTable[0];
			if (frameIndex >= animation.parts.length) {
				frameIndex = numericTable[1];
			}
			if ((System.currentTimeMillis() - endTime > 0L)) {
				// When the animation with a specific index ends, the screen-shake flag is set from
				// a table entry.
				if (animation.index == numericTable[5]) {
					GameScreen.shaking = numericTable[1] != 0;
				}
				effects.removeElement(this);
			}
		} else {
			frameIndex += ((int) numericTable[0]);
			if (frameIndex >= animation.parts.length) {
				// Loop mode spends one pass each time the frames run out, and the effect is
				// removed once none remain.
				remainingLoops -= numericTable[0];
				if (remainingLoops <= 0) {
					if (animation.index == numericTable[5]) {
						GameScreen.shaking = true && (numericTable[1] != 0);
					}
					effects.removeElement(this);
				} else {
					frameIndex = numericTable[1];
				}
			}
		}
		// Periodically drop effects whose target unit is gone
		if ((GameScreen.animFrame % numericTable[6]) == 0) {
			// The player's own unit is exempt, so effects on it survive even when it is absent
			// from World.units.
			if ((target != null) && (target != Unit.getInstance())
					&& (!World.units.contains(target))) {
				effects.removeElement(this);
			}
		}
	}

}
