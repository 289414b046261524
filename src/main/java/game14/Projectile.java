/*
 * Runs a short-lived effect entity in one of two modes: a single sprite that rises and then homes
 * in on a target unit, or a group of particles that drift upward while swaying side to side. The
 * constructor that is called fixes the mode, `update` moves the entity once per call and removes
 * it from `World.entities` when done, and `draw` renders it with the same mode test. The
 * class-wide `constants` table supplies every tuning value, so the static initializer must fill it
 * before any instance is built.
 */
package game14;

public final class Projectile {

	private static int guard;

	private static String constantData;

	private static int[] constants;

	private int x;

	private int y;

	private int originX;

	private int originY;

	private int[] particleX;

	private int[] particleY;

	private int[] particleDir;

	private int phase;

	private int timer;

	private int mode;

	private Unit target;

	public Projectile(int x, int y, Unit glancingunit) {
		int table[] = constants;
		this.x = x;
		this.y = y;
		originX = x;
		originY = y;
		// `originY` becomes the height where the rising phase ends: a random amount above the
		// spawn point, at least `table[1]` higher.
		originY -= TrigMath.randomBelow(table[0]) + table[1];
		mode = table[2];
		phase = table[2];
		target = glancingunit;
	}

	/**
	 * Builds the particle form, so `target` stays null; particles start spread across `table[1]`
	 * either side of x, `table[7]` above y, with alternating sway directions chosen by `k %
	 * table[3]`.
	 */
	public Projectile(int x, int y) {
		int table[] = constants;
		mode = table[3];
		phase = table[2];
		originX = x;
		originY = y;
		particleX = new int[table[4]];
		particleY = new int[table[4]];
		particleDir = new int[table[4]];
		timer = table[5];
		for (int k = table[6]; k < particleX.length; k++) {
			particleX[k] = TrigMath.randomRange(x - table[1], x + table[1]);
			particleY[k] = y - table[7];
			particleDir[k] = ((k % table[3] != 0) ? table[8] : table[2]);
		}
	}

	public final void update() {
		if (guard != guard) {
			int i = guard;
		}
		int table[] = constants;
		// Homing mode; without a target there is nothing to chase, so the entity removes itself at
		// once.
		if (mode == table[2]) {
			if (target == null) {
				World.entities.removeElement(this);
				return;
			}
			// While rising, the sprite climbs and jitters sideways by an amount tied to
			// `frameCounter`. `timer` is reset on every call in this phase, so the countdown only
			// starts once homing begins.
			if (phase == table[2]) {
				if (y > originY) {
					y -= table[3];
					x += table[2] - GameView.frameCounter % table[9];
				} else
					phase = table[3];
				timer = table[10];
				return;
			}
			timer -= table[2];
			// Closes a fraction of the remaining gap on each call, with a different divisor once
			// either axis is near. Integer division gives a zero step when the gap is smaller than
			// the divisor, so the sprite can stall short of the target.
			if (TrigMath.abs(target.posX - x) < table[11]
					|| TrigMath.abs(target.screenY - y) < table[11]) {
				x += (target.posX - x) / table[12];
				y += (target.screenY - y) / table[12];
			} else {
				x += (target.posX - x) / table[7];
				y += (target.screenY - y) / table[7];
			}
			// The expired timer ends any stall: the sprite snaps onto the target, `height /
			// table[3]` above its `screenY`, and is removed once the timer drops below
			// `table[13]`.
			if (timer < 0) {
				x = target.posX;
				y = target.screenY - target.height / table[3];
				if (timer < table[13]) {
					World.entities.removeElement(this);
					return;
				}
			} else if (TrigMath.abs(target.posX - x) < table[7]
					&& TrigMath.abs(target.screenY - y) < table[7])
				World.entities.removeElement(this);
			return;
		}
		// Particle mode: each particle rises by a `frameCounter`-based step and reverses its sway
		// at `originX ± table[1]`. The whole entity is removed as soon as any particle passes
		// above y = 0.
		if (mode == table[3]) {
			for (int j = table[6]; j < particleX.length; j++) {
				particleY[j] -= GameView.frameCounter % table[4];
				if (particleDir[j] == table[8])
					particleX[j] -= table[2];
				else
					particleX[j] += table[2];
				if (particleX[j] <= originX - table[1]
						|| particleX[j] >= originX + table[1])
					particleDir[j] = -particleDir[j];
				if (particleY[j] < 0)
					World.entities.removeElement(this);
			}

		}
	}

	static {
		// `initStrings` must run first, because `initConstants` reads the `constantData` it sets.
		initStrings();
		initConstants();
	}

	// Unpacks four chars per int into the constants table.
	private static void initConstants() {
		if (guard != guard) {
			int i = guard;
		}
		String s = constantData;
		// Characters past the last full group of four are ignored; for example, 10 characters
		// yield 2 ints. Each character should fit in 8 bits, or its bits overlap its neighbours.
		int j = s.length() / 4;
		int table[] = new int[j];
		for (int k = 0; k < j; k++)
			table[k] = s.charAt(k * 4) << 24
					| s.charAt(k * 4 + 1) << 16
					| s.charAt(k * 4 + 2) << 8
					| s.charAt(k * 4 + 3);

		constants = table;
	}

	public final void draw(Painter painter) {
		if (guard != guard) {
			int i = guard;
		}
		int table[] = constants;
		// Alternating between frames `table[14]` and `table[15]` by `frameCounter` makes the
		// sprite flicker. Every mode other than homing draws the particle arrays.
		if (mode == table[2])
			if (GameView.frameCounter % table[4] > table[3])
				SpriteSheet2.drawFrame(painter, table[14], x, y, table[6], table[9]);
			else
				SpriteSheet2.drawFrame(painter, table[15], x, y, table[6], table[9]);
		else
			for (int j = table[6]; j < particleX.length; j++)
				if (GameView.frameCounter % table[4] > table[3])
					SpriteSheet2.drawFrame(painter, table[14], particleX[j],
							particleY[j], table[6], table[9]);
				else
					SpriteSheet2.drawFrame(painter, table[15], particleX[j],
							particleY[j], table[6], table[9]);

	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		byte data[] = new byte[0];
		constantData = decode(data);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, and "" is returned on mismatch.
	private static String decode(byte data[]) {
		if (guard != guard) {
			int i = guard;
		}
		int i = data.length - 2;
		byte decoded[] = new byte[i];
		byte key[] = {};
		// Each byte is undone with an XOR based on its position, then an XOR and a subtraction
		// with key bytes. The `& 0xf` masks keep key indexes within 0–15.
		for (i = 0; i < decoded.length; i++) {
			int j = data[i] & 0xff;
			j ^= i * 13 & 0xff;
			j ^= key[i * 7 + 3 & 0xf] & 0xff;
			j -= key[i & 0xf] & 0xff;
			decoded[i] = (byte) j;
		}

		// The checksum is a rolling `k * 31 + byte`, kept to 16 bits, and is compared with the two
		// trailing bytes read big-endian.
		int k = 0;
		for (i = 0; i < decoded.length; i++)
			k = k * 31 + (decoded[i] & 0xff) & 0xffff;

		i = (data[decoded.length] & 0xff) << 8
				| data[decoded.length + 1] & 0xff;
		if (k != i)
			return "";
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
		} catch (Exception exception) {
			return "";
		}
	}
}
