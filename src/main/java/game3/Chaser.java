/*
 * Runs one of two short-lived screen effects, chosen by which constructor builds it: a single
 * sprite that rises and then homes in on a Unit, or a group of particles that drift upward while
 * bouncing sideways. The mode lives in state, and update and paint both branch on it, so each
 * frame update should move the effect and paint should draw it where it now is. Every tuning
 * number comes from the static constants table, which the static block fills at class load by
 * decoding text and then packing it. An effect ends itself by removing itself from
 * Screen1.chasers.
 */
package game3;

/**
 * Effect that either homes in on a target unit or rises as a group of
 * drifting particles.
 */
public final class Chaser {
	private static int guard;
	private int x, y;
	private Unit target;
	private static String constantsText;
	/**
	 * Indexed directly throughout, so each index used here must fall inside the length that
	 * initIntTable produced.
	 */
	private static int[] constants;
	private int phase, timer;
	private int originX, originY;
	private int[] xs, ys, dirs;
	private int state;

	static {
		initText();
		initIntTable();
	}

	public Chaser(final int x, final int y, final Unit target) {
		this.x = x;
		this.y = y;
		this.originX = x;
		// The climb target sits a random distance above the start; the homing phase begins only
		// once y has climbed to it.
		this.originY = y - (CJPD.randomBelow(constants[0]) + constants[1]);
		this.phase = constants[2];
		this.state = constants[2];
		this.target = target;
	}

	public Chaser(final int originX, final int originY) {
		this.phase = constants[2];
		this.state = constants[3];
		this.originX = originX;
		this.originY = originY;
		this.xs = new int[constants[4]];
		this.ys = new int[constants[4]];
		this.dirs = new int[constants[4]];
		this.timer = constants[5];
		for (int i = constants[6]; i < xs.length; i++) {
			xs[i] = CJPD.randomRange(originX - constants[1], originX
					+ constants[1]);
			ys[i] = originY - constants[7];
			// Indices divisible by constants[3] start with one direction value and the rest with
			// constants[8], which update reads as "move left".
			dirs[i] = i % constants[3] == 0 ? constants[2] : constants[8];
		}
	}

	public final void update() {
		if (guard != guard) {
			int guardSnap = guard;
		}
		if (state == constants[2]) {
			if (target == null) {
				Screen1.chasers.removeElement(this);
				return;
			}
			if (phase == constants[2]) {
				if (y > originY) {
					y -= constants[3];
					// Adds a sideways wobble driven by the shared animation tick while the sprite
					// climbs.
					x += constants[2] - Ticker.animTick % constants[9];
				} else
					phase = constants[3];
				// Reset on every climbing frame, so the countdown only starts once the phase has
				// switched.
				timer = constants[10];
				return;
			}
			timer -= constants[2];
			// Each frame closes a fraction of the gap by integer division; with a divisor of 4, a
			// gap of 40 shrinks by 10, and a gap smaller than the divisor never closes.
			if (CJPD.abs(target.posX - x) < constants[11] || CJPD.abs(target.posY - y) < constants[11]) {
				x += (target.posX - x) / constants[12];
				y += (target.posY - y) / constants[12];
			} else {
				x += (target.posX - x) / constants[7];
				y += (target.posY - y) / constants[7];
			}
			// Once the countdown runs out, the sprite is pinned to the target, offset up by half
			// its baseLevel, until the timer drops below constants[13].
			if (timer < 0) {
				x = target.posX;
				y = target.posY - target.baseLevel / constants[3];
				if (timer < constants[13]) {
					Screen1.chasers.removeElement(this);
					return;
				}
			} else if (CJPD.abs(target.posX - x) < constants[7]
					&& CJPD.abs(target.posY - y) < constants[7]) {
				Screen1.chasers.removeElement(this);
				return;
			}
		} else if (state == constants[3]) {
			for (int i = constants[6]; i < xs.length; i++) {
				// Particles rise by the current tick modulo a constant, so their speed pulses from
				// frame to frame.
				ys[i] -= Ticker.animTick % constants[4];
				if (dirs[i] == constants[8])
					xs[i] -= constants[2];
				else
					xs[i] += constants[2];
				if (xs[i] <= originX - constants[1]
						|| xs[i] >= originX + constants[1]) {
					// Reverses a particle at either edge of the band originX ± constants[1].
					dirs[i] = -dirs[i];
				}
				if (ys[i] < 0)
					Screen1.chasers.removeElement(this);
			}
		}
	}

	// Packs every four characters of the constants text into one int.
	private static void initIntTable() {
		if (guard != guard) {
			int guardSnap = guard;
		}
		char[] chars = constantsText.toCharArray();
		// Leftover characters beyond a multiple of four are ignored, so ten characters give two
		// ints.
		constants = new int[chars.length / 4];
		for (int i = 0, r = 0; i < constants.length; i++, r += 4)
			constants[i] = (chars[r] << 24) | (chars[r + 1] << 16)
					| (chars[r + 2] << 8) | chars[r + 3];
	}

	public final void paint(ScaledGraphics g) {
		if (guard != guard) {
			int guardSnap = guard;
		}
		if (state == constants[2]) {
			if ((Ticker.animTick % constants[4]) > constants[3])
				SpriteFrame.drawFrame(g, constants[14], x, y, constants[6],
						constants[9]);
			else
				SpriteFrame.drawFrame(g, constants[15], x, y, constants[6], constants[9]);
		} else
			for (int i = constants[6]; i < xs.length; i++) {
				if ((Ticker.animTick % constants[4]) > constants[3])
					SpriteFrame.drawFrame(g, constants[14], xs[i], ys[i],
							constants[6], constants[9]);
				else
					SpriteFrame.drawFrame(g, constants[15], xs[i], ys[i],
							constants[6], constants[9]);
			}
	}

	private static void initText() {
		if (guard != guard) {
			int guardSnap = guard;
		}
		constantsText = decodeText(new byte[]{
		});
	}

	// Decodes an encoded string; returns "" if the trailing checksum doesn't match.
	private static String decodeText(byte[] data) {
		if (guard != guard) {
			int guardSnap = guard;
		}
		// The last two bytes are a big-endian 16-bit checksum, not payload.
		int n = data.length - 2;
		byte[] r = new byte[ n ];
		byte[] k = {
		};
		for (int i = 0; i < n; i++) {
			r[ i ] = (byte) ((((data[ i ] & 255) ^ ((i * 13) & 255)) ^ (k[(i *
					7 + 3) & 15] & 255)) - (k[i &
					15] & 255));
		}
		int c = 0;
		for (int i = 0; i < n; i++) {
			// A rolling hash of the decoded bytes, kept to 16 bits, that must match the trailing
			// pair.
			c = (c * 31 + (r[i] & 255)) & 65535;
		}
		if (c != ((data[n] & 255) << 8 | (data[n + 1] & 255))) {
			return "";
		}
		try {
			return new String(r, 0, n, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
