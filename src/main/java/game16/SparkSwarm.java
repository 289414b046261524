/*
 * Animates a spark effect in one of two modes, chosen by the constructor used. The three-argument
 * form makes a single spark that rises to a randomized height above its start and then homes in on
 * a target Unit. The two-argument form makes a group of particles that drift upward while bouncing
 * sideways inside a band around baseX. update() advances one frame and removes the object from
 * Game.sparks when it finishes, and draw() alternates between two sprite frames based on
 * MainCanvas.frameTick. The static initializer must fill params before either constructor runs,
 * since both read it.
 */
package game16;

public final class SparkSwarm {
	private static int guard;
	private Unit target;
	private int[] dirs;
	private int life;
	private int baseX;
	private int baseY;
	private int posX;
	private int posY;
	private int mode;
	private int state;
	private int[] xs;
	private int[] ys;
	private static int[] params;
	private static String paramText;

	static {
		initText();
		initParams();
	}

	public SparkSwarm(int x, int y, Unit target) {
		(posX) = x;
		posY = y;
		(baseX) = posX;
		// The rise target is a random distance above y, at least params[1] higher.
		baseY = y - (TrigTables.randomBelow(params[0]) + params[1]);
		state = params[2];
		// mode params[2] is the value update() and draw() test for the single homing spark.
		mode = params[2];
		this.target = target;
	}

	public SparkSwarm(int x, int y) {
		state = params[2];
		// mode params[3] selects the particle branch in update().
		mode = params[3];
		(baseX) = x;
		(baseY) = y;
		xs = new int[params[4]];
		ys = new int[params[4]];
		dirs = new int[params[4]];
		life = params[5];
		for (int i = (params[6]); i < xs.length; i++) {
			// Particles start spread across the same band, baseX plus or minus params[1], that
			// later bounces them.
			xs[i] = TrigTables.randomInRange((x) - params[1], (x) + params[1]);
			ys[i] = (y) - params[7];

			(dirs[i]) = (i % params[3] == 0 ? params[2] : params[8]);
		}
	}

	public final void update() {
		if (guard != guard) {
			int copy = guard;
		}
		if (mode == params[2]) {
			if ((target) == null) {
				Game.sparks.removeElement(this);

				return;
			}
			// While rising, the spark jitters sideways with frameTick, and life is reset each
			// frame so the countdown starts only after the rise ends.
			if (state == params[2]) {
				if (posY > baseY) {
					(posY) -= params[3];
					posX += params[2] - MainCanvas.frameTick % params[9];
				} else {
					state = params[3];
				}
				life = params[10];
			} else {
				life -= params[2];
				// Both axes must be at least params[11] apart to use the params[7] step fraction;
				// otherwise the spark closes in by the params[12] fraction.
				if ((TrigTables.abs(target.posX - posX) >= params[11]) && (TrigTables.abs(target.posY - posY) >= params[11])) {
					(posX) = ((posX) + (((target.posX) - (posX)) / params[7]));
					(posY) = ((posY) + (((target.posY) - (posY)) / params[7]));
				} else {
					(posX) = ((posX) + (((target.posX) - (posX)) / params[12]));
					(posY) = ((posY) + (((target.posY) - (posY)) / params[12]));
				}
				// Once life is spent, the spark sticks to the target, lifted by batchSize divided
				// by params[3], until life drops below params[13].
				if (life < 0) {
					(posX) = (target.posX);
					(posY) = ((target.posY) - ((target.batchSize) / params[3]));
					if (life < params[13]) {
						Game.sparks.removeElement(this);

						return;
					}
				} else {
					// While life remains, reaching within params[7] of the target on both axes
					// ends the spark.
					if ((TrigTables.abs(((target.posX) - (posX))) < params[7]) && (TrigTables.abs(target.posY - posY) < params[7])) {
						Game.sparks.removeElement(this);

						return;
					}
				}
			}
		} else {
			if (mode == params[3]) {

				for (int i = (params[6]); i < xs.length; i++) {
					(ys[i]) -= ((MainCanvas.frameTick) % params[4]);

					if (dirs[i] == params[8]) {
						(xs[i]) -= params[2];
					} else {
						(xs[i]) += params[2];

					}
					// Reaching either edge of the band flips the particle's direction.
					if ((xs[i] <= (baseX) - params[1]) || (xs[i] >= (baseX) + params[1])) {
						((dirs[i])) = ((-(dirs[i])));
					}
					// Any one particle passing the top removes the whole group; the loop still
					// finishes the current frame.
					if (ys[i] < 0) {
						Game.sparks.removeElement(this);
					}
				}
			}
		}
	}

	// Packs each group of four chars of paramText into one int.
	private static void initParams() {
		if (guard != guard) {
			int copy = guard;
		}
		String s = paramText;
		int n = (s.length()) / 4;
		params = new int[n];
		for (int i = 0; i < n; i++) {
			params[i] = ((s.charAt(i * 4)) << 24) | ((s.charAt(((i * 4)) + 1)) << 16) | ((s.charAt(((i * 4)) + 2)) << 8) | (s.charAt(((i * 4)) + 3));
		}
	}

	public final void draw(ScaledGraphics g) {
		if (guard != guard) {
			int copy = guard;
		}
		if (mode == params[2]) {
			// Frame choice depends only on the shared tick, so every spark blinks in step.
			int i = (MainCanvas.frameTick) % params[4];
			if (i > params[3]) {
				SpriteAtlas.drawFrame(g, params[14], posX, posY, params[6], params[9]);
			} else {
				SpriteAtlas.drawFrame(g, params[15], posX, posY, params[6], params[9]);

			}

			return;
		}
		// Each particle is drawn at its own position with the same frame choice as the homing
		// spark.
		for (int i = (params[6]); i < xs.length; i++) {
			if (((MainCanvas.frameTick) % params[4]) > params[3]) {
				SpriteAtlas.drawFrame(g, params[14], xs[i], ys[i], params[6], params[9]);
			} else {
				SpriteAtlas.drawFrame(g, params[15], xs[i], ys[i], params[6], params[9]);

			}
		}
	}

	private static void initText() {
		if (guard != guard) {
			int copy = guard;
		}
		byte[] _d = new byte[]{};
		paramText = decodeText(_d);
	}

	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields "".
	private static String decodeText(byte[] _d) {
		if (guard != guard) {
			int copy = guard;
		}
		// The last two bytes are the checksum, not payload.
		int len = _d.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((((_d[i] & 0xFF) ^ ((
					(i * 13) & 0xFF))
					^ (key[((i * 7) + 3) & 15] & 0xFF))
					- (key[i & 15] & 0xFF)) & 0xFF));
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// A 16-bit rolling hash: bytes 1 then 2 give 1, then 33.
			checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((_d[len] & 0xFF) << 8) | (_d[
				len + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
