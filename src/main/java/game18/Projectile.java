/*
 * Moves and draws one effect in one of two modes, chosen by the constructor. The targeted
 * constructor makes a single shot: it climbs to a random height above its start, then closes on a
 * Unit each frame. It removes itself from Game.projectiles when it reaches the target or when its
 * timer runs out. The other constructor makes a group of particles that climb and sway sideways
 * until one passes y 0. The static block fills the constants table, and every tuning number comes
 * from it.
 */
package game18;

public final class Projectile {
	private int posX;
	private int posY;
	private int dirs[];
	private int originX;
	private int originY;
	private int[] xs;
	private int[] ys;
	private int mode;
	private int timer;
	private int phase;
	private Unit target;

	private static String constantsSource;
	private static int[] constants;
	// Never differs from itself, so the guard blocks below never run.
	private static int opaqueGuard = 0;
	static {
		// The source string must exist before decodeConstants reads it, so these two calls must
		// run in this order.
		initConstantsSource();
		decodeConstants();
	}

	public Projectile(int startX, int startY, Unit targetUnit) {
		posX = startX;
		posY = startY;
		originX = startX;
		// The climb height is a random amount from Trig.randomBelow(constants[0]) plus
		// constants[1], measured upward from the start.
		originY = startY - (Trig.randomBelow(constants[0]) + constants[1]);
		phase = constants[2];
		mode = constants[2];
		target = targetUnit;
	}

	public Projectile(int x, int y) {
		phase = constants[2];
		mode = constants[3];
		originX = x;
		originY = y;
		xs = new int[constants[4]];
		ys = new int[constants[4]];
		dirs = new int[constants[4]];
		timer = constants[5];
		// Each particle starts at the same height and at a random x within constants[1] of the
		// origin. Indices divisible by constants[3] start in direction constants[2]; the rest
		// start in direction constants[8].
		for (int i = constants[6]; i < xs.length; i++) {
			xs[i] = Trig.randomRange(originX - constants[1],
					originX + constants[1]);
			ys[i] = originY - constants[7];
			dirs[i] = (i % constants[3]) == 0 ? constants[2]
					: constants[8];
		}
	}

	public final void update() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (mode == constants[2]) {
			if (target == null) {
				Game.projectiles.removeElement(this);
				return;
			}
			// While climbing, the timer is reset every frame, so the homing countdown starts only
			// after the shot reaches originY.
			if (phase == constants[2]) {
				if (posY > originY) {
					posY -= constants[3];
					posX += constants[2]
							- (GameCanvas.frameCount % constants[9]);
				} else {
					phase = constants[3];
				}
				timer = constants[10];
				return;
			}
			timer -= constants[2];
			// Each frame closes a fraction of the remaining gap. The divisor changes from
			// constants[7] to constants[12] once either axis is within constants[11]. Integer
			// division applies, so a gap of 10 with a divisor of 4 moves 2.
			if (Trig.abs(target.posX - posX) < constants[11]
					|| Trig.abs(target.posY - posY) < constants[11]) {
				posX += (target.posX - posX) / constants[12];
				posY += (target.posY - posY) / constants[12];
			} else {
				posX += (target.posX - posX) / constants[7];
				posY += (target.posY - posY) / constants[7];
			}
			// Once the timer is negative, the shot sticks to the target, raised by attackTimeout /
			// constants[3]. It is removed only after the timer also drops below constants[13].
			if (timer < 0) {
				posX = target.posX;
				posY = target.posY - (target.attackTimeout / constants[3]);
				if (timer < constants[13]) {
					Game.projectiles.removeElement(this);
					return;
				}
			} else if (Trig.abs(target.posX - posX) < constants[7]
					&& Trig.abs(target.posY - posY) < constants[7]) {
				Game.projectiles.removeElement(this);
				return;
			}
		} else if (mode == constants[3]) {
			// Removing the projectile does not stop this loop, so the remaining particles still
			// move this frame.
			for (int i = constants[6]; i < xs.length; i++) {
				// The climb per frame varies with the frame count, from 0 to constants[4] - 1.
				ys[i] -= GameCanvas.frameCount % constants[4];
				if (dirs[i] == constants[8]) {
					xs[i] -= constants[2];
				} else {
					xs[i] += constants[2];
				}
				// Reversing at either edge keeps each particle within constants[1] of originX.
				if (xs[i] <= originX - constants[1]
						|| xs[i] >= originX + constants[1]) {
					dirs[i] = -dirs[i];
				}
				if (ys[i] < 0) {
					Game.projectiles.removeElement(this);
				}
			}
		}
	}

	private static void decodeConstants() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		String src = constantsSource;
		// Each four chars make one int, high char first. Chars beyond a multiple of four are
		// dropped, so a 9-char source gives two values.
		int count = src.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (src.charAt(i * 4) << 24)
					| (src.charAt(i * 4 + 1) << 16)
					| (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
		}
	}

	public final void paint(ScaledGraphics g) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		if (mode == constants[2]) {
			// The sprite alternates between frames constants[14] and constants[15] as the frame
			// count advances.
			if ((GameCanvas.frameCount % constants[4]) > constants[3]) {
				SpriteFrames.drawFrame(g, constants[14], posX, posY,
						constants[6], constants[9]);
			} else {
				SpriteFrames.drawFrame(g, constants[15], posX, posY,
						constants[6], constants[9]);
			}
		} else {
			for (int i = constants[6]; i < xs.length; i++) {
				if ((GameCanvas.frameCount % constants[4]) > constants[3]) {
					SpriteFrames.drawFrame(g, constants[14], xs[i], ys[i],
							constants[6], constants[9]);
				} else {
					SpriteFrames.drawFrame(g, constants[15], xs[i], ys[i],
							constants[6], constants[9]);
				}
			}
		}
	}

	private static void initConstantsSource() {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		byte[] e = new byte[] {};
		constantsSource = decodeString(e);
	}

	private static String decodeString(byte[] e) {
		if (opaqueGuard != opaqueGuard) {
			int guard = opaqueGuard;
		}
		// The last two bytes hold a 16-bit checksum, and the rest are payload.
		int dataLen = e.length - 2;
		byte[] d = new byte[dataLen];
		byte[] k = {};
		// Each payload byte is XORed with the low byte of j*13, then XORed with the key byte at
		// (j*7+3) mod 16. The key byte at j mod 16 is then subtracted, and the result is kept to 8
		// bits.
		for (int j = 0; j < dataLen; j++) {
			int v = e[j] & 0xFF;
			v ^= (j * 13) & 0xFF;
			v ^= k[(j * 7 + 3) & 0x0F] & 0xFF;
			v -= k[j & 0x0F] & 0xFF;
			d[j] = (byte) (v & 0xFF);
		}
		int c = 0;
		// This is a rolling checksum, c = c*31 + b mod 65536; for bytes 1 then 2 it gives 1, then
		// 33.
		for (int j = 0; j < dataLen; j++) {
			c = (c * 31 + (d[j] & 0xFF)) & 0xFFFF;
		}
		int ch = ((e[dataLen] & 0xFF) << 8) | (e[dataLen + 1] & 0xFF);
		if (c != ch) {
			return "";
		}
		try {
			return new String(d, 0, dataLen, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

}
