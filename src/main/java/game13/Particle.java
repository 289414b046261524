/*
 * Animates a short-lived particle effect in one of two modes, chosen by which constructor runs. In
 * the first mode a single point rises above its start and then homes in on an Actor. In the second
 * mode a group of points zigzags sideways between two edges while their y values change each step.
 * update advances one step and removes the particle from World.particles when it is finished, and
 * render draws each point with one of two sprite frames, alternating with GameScreen.tick. Every
 * numeric constant is read from cryptedInt, so the static block must fill it before any
 * constructor runs.
 */
package game13;

public final class Particle {
	private int posX;
	private int posY;
	private int originX;
	private int originY;
	private int[] xs;
	private int[] ys;
	private int[] dirs;
	private int tick;
	/**
	 * The Actor to home in on; when it is null in the homing mode, the next update removes the
	 * particle.
	 */
	private Actor target;
	// set by the constructor: flying towards a target or showering
	private int mode;
	// while flying towards a target: rising first, then homing in
	private int phase;
	private static int guard;
	private static String text;
	/**
	 * Integer constants unpacked from text; every rule below reads its numbers from here.
	 */
	private static int[] cryptedInt;

	static {
		// initText must run first, because initCryptedInt reads text.
		initText();
		initCryptedInt();
	}

	public Particle(int x, int y, Actor target) {
		posX = x;
		posY = y;
		originX = x;
		// The height to rise to: the start y minus a random amount from Trig.nextRandom and a
		// fixed offset.
		originY = y - (Trig.nextRandom(cryptedInt[0]) + cryptedInt[1]);
		phase = cryptedInt[2];
		mode = cryptedInt[2];
		this.target = target;
	}

	public Particle(int x, int y) {
		mode = cryptedInt[3];
		phase = cryptedInt[2];
		originX = x;
		originY = y;
		xs = new int[cryptedInt[4]];
		ys = new int[cryptedInt[4]];
		dirs = new int[cryptedInt[4]];
		tick = cryptedInt[5];
		// The points start spread at random within cryptedInt[1] of x, all at the same height.
		// Indices divisible by cryptedInt[3] get direction cryptedInt[2]; the rest get
		// cryptedInt[8], which update treats as moving left.
		for (int i = cryptedInt[6]; i < xs.length; i++) {
			xs[i] = Trig.nextIntInRange(x - cryptedInt[1], x + cryptedInt[1]);
			ys[i] = y - cryptedInt[7];
			dirs[i] = i % cryptedInt[3] == 0 ? cryptedInt[2] : cryptedInt[8];
		}
	}

	public final void update() {
		if (guard != guard) {
			int copy = guard;
		}

		if (mode == cryptedInt[2]) {
			if (target == null) {
				World.particles.removeElement(this);
			} else {
				// Rising phase: x wobbles with the global tick until posY reaches originY.
				// Resetting tick on every step means the homing countdown starts full.
				if (phase == cryptedInt[2]) {
					if (posY > originY) {
						posY -= cryptedInt[3];
						posX += cryptedInt[2]
								- (GameScreen.tick % cryptedInt[9]);
					} else {
						phase = cryptedInt[3];
					}
					tick = cryptedInt[10];
				} else {
					tick -= cryptedInt[2];
					// Each step closes a fraction of the remaining gap. For example, a divisor of
					// 4 and a gap of 40 moves the point 10. The divisor changes once the point is
					// near the target on either axis.
					if (Trig.abs(target.posX - posX) < cryptedInt[11]
							|| Trig.abs(target.posY - posY) < cryptedInt[11]) {
						posX += (target.posX - posX) / cryptedInt[12];
						posY += (target.posY - posY) / cryptedInt[12];
					} else {
						posX += (target.posX - posX) / cryptedInt[7];
						posY += (target.posY - posY) / cryptedInt[7];
					}
					// After the countdown runs out, the point sticks to the target, above its base
					// by height / cryptedInt[3]. tick keeps falling until it drops below
					// cryptedInt[13], which removes the particle.
					if (tick < 0) {
						posX = target.posX;
						posY = target.posY - target.height / cryptedInt[3];
						if (tick < cryptedInt[13]) {
							World.particles.removeElement(this);
						}
					} else {
						if (Trig.abs(target.posX - posX) < cryptedInt[7]
								&& Trig.abs(target.posY - posY) < cryptedInt[7]) {
							World.particles.removeElement(this);
						}
					}
				}
			}
		} else if (mode == cryptedInt[3]) {
			for (int i = cryptedInt[6]; i < xs.length; i++) {
				ys[i] -= GameScreen.tick % cryptedInt[4];
				if (dirs[i] == cryptedInt[8]) { // moving left
					xs[i] -= cryptedInt[2];
				} else { // moving right
					xs[i] += cryptedInt[2];
				}
				// Reaching either edge of the band around originX flips the direction, so the
				// points zigzag.
				if (xs[i] <= originX - cryptedInt[1]
						|| xs[i] >= originX + cryptedInt[1]) {
					dirs[i] = -dirs[i];
				}
				// One point crossing y 0 removes the whole particle. The loop still finishes this
				// step for the other points.
				if (ys[i] < 0) {
					World.particles.removeElement(this);
				}
			}
		}
	}

	/**
	 * Packs each run of four chars into one int, from high byte to low. Chars left over beyond a
	 * multiple of four are dropped.
	 */
	private static void initCryptedInt() {
		if (guard != guard) {
			int copy = guard;
		}

		String textString = text;
		int[] cryptedData = new int[textString.length() / 4];
		for (int i = 0; i < cryptedData.length; i++) {
			cryptedData[i] = textString.charAt(i * 4) << 24
					| textString.charAt(i * 4 + 1) << 16
					| textString.charAt(i * 4 + 2) << 8
					| textString.charAt(i * 4 + 3);
		}
		cryptedInt = cryptedData;
	}

	public final void render(ScaledGraphics g) {
		if (guard != guard) {
			int copy = guard;
		}

		if (mode == cryptedInt[2]) {
			if (GameScreen.tick % cryptedInt[4] > cryptedInt[3]) {
				SpriteCache.drawFrame(g, cryptedInt[14], posX, posY,
						cryptedInt[6], cryptedInt[9]);
			} else {
				SpriteCache.drawFrame(g, cryptedInt[15], posX, posY,
						cryptedInt[6], cryptedInt[9]);
			}
		} else {
			for (int i = cryptedInt[6]; i < xs.length; i++) {
				if (GameScreen.tick % cryptedInt[4] > cryptedInt[3]) {
					SpriteCache.drawFrame(g, cryptedInt[14], xs[i], ys[i],
							cryptedInt[6], cryptedInt[9]);
				} else {
					SpriteCache.drawFrame(g, cryptedInt[15], xs[i], ys[i],
							cryptedInt[6], cryptedInt[9]);
				}
			}
		}
	}

	private static void initText() {
		if (guard != guard) {
			int copy = guard;
		}

		text = decode(new byte[] {});
	}

	/**
	 * Each byte is XORed with i*13 and one key byte, then another key byte is subtracted from it,
	 * modulo 256. The last two input bytes are not decoded.
	 */
	private static String decode(byte[] data) {
		if (guard != guard) {
			int copy = guard;
		}

		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff
					^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
		}
		// the last two bytes hold a checksum of the decoded text
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// A rolling hash (times 31, plus each byte), kept to 16 bits. For example, bytes 1 and
			// 2 give 1*31+2 = 33.
			checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
		}
		// The stored checksum is big-endian. A mismatch, like a failed UTF-8 conversion, yields an
		// empty string.
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(decoded, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

}
