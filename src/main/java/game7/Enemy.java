/*
 * Enemy runs one of two behaviours, picked by the constructor used. With a target it climbs until
 * it reaches a randomized height, then closes in on the target a fraction of the gap per update.
 * It removes itself from World.enemies when the target is null, close, or held too long. Without a
 * target it keeps parallel position arrays whose points drift by y and sway within a band around
 * the origin. render draws the single point or every array point, switching between two sprites by
 * frame counter. Every method indexes the constant table, which the static block fills before any
 * instance exists.
 */
package game7;

public final class Enemy {
	private static String packedConstants;
	private static int[] constants;
	// Compared only against itself, so the guarded branches never run.
	private static int opaque;

	private int x;
	private int y;

	private int state;
	
	private int originX;
	private int originY;

	private int mode;
	
	private int timer;
	private Unit target;
	
	private int[] xs;
	private int[] ys;
	private int[] dirs;
	
	static {
		initStrings();
		initConstants();
	}

	public Enemy(int x, int y, Unit target) {
		this.x = x;
		this.y = y;
		this.originX = x;
		// The stopping height is randomBelow(constants[0]) + constants[1] below the start y, so
		// enemies spawned together stop at different heights.
		this.originY = y - (TrigTable.randomBelow(constants[0]) + constants[1]);
		this.state = constants[2];
		// mode constants[2] selects the homing branch in both update and render.
		this.mode = constants[2];
		this.target = target;
	}
	
	public Enemy(int x, int y) {
		this.state = constants[2];
		// mode constants[3] selects the multi-point branch; it shares the same constants[2] start
		// state.
		this.mode = constants[3];
		this.originX = x;
		this.originY = y;
		this.xs = new int[constants[4]];
		this.ys = new int[constants[4]];
		this.dirs = new int[constants[4]];
		timer = constants[5];
		for (int i = constants[6]; i < xs.length; i++) {
			// Points are scattered across originX ± constants[1], the same band that update later
			// bounces them inside.
			this.xs[i] = TrigTable.randomRange(x - constants[1], x + constants[1]);
			this.ys[i] = y - constants[7];
			// Points whose index divides evenly by constants[3] start with direction constants[2],
			// the rest with constants[8], which update treats as moving x down.
			this.dirs[i] = i % constants[3] == 0 ? constants[2] : constants[8];
		}
	}

	public final void update() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		if (mode == constants[2]) {
			if (target == null) {
				World.enemies.removeElement(this);
				return;
			}
			// During the climb the timer is reset every frame, so the countdown only starts once
			// state leaves constants[2].
			if (state == constants[2]) {
				if (y > originY) {
					y -= constants[3];
					// x shifts by constants[2] minus frameCounter mod constants[9], giving a
					// side-to-side wobble that repeats with the frame counter.
					x += constants[2] - (GameCanvasScreen.frameCounter % constants[9]);
				} else {
					state = constants[3];
				}
				timer = constants[10];
			} else {
				timer -= constants[2];
				// Near the target on either axis the gap is divided by constants[12], otherwise by
				// constants[7]; with integer division a gap of 40 and a divisor of 8 moves 5, and
				// any gap smaller than the divisor moves 0.
				if (TrigTable.abs(target.posX - x) < constants[11] || TrigTable.abs(target.posY - y) < constants[11]) {
					x += (target.posX - x) / constants[12];
					y += (target.posY - y) / constants[12];
				} else {
					x += (target.posX - x) / constants[7];
					y += (target.posY - y) / constants[7];
				}
				// Once the timer runs out the enemy snaps onto the target, offset by barOffset /
				// constants[3], and stays there until the timer falls below constants[13].
				if (timer < 0) {
					x = target.posX;
					y = target.posY - (target.barOffset / constants[3]);
					if (timer < constants[13]) {
						World.enemies.removeElement(this);
						return;
					}
				} else if (TrigTable.abs(target.posX - x) < constants[7] && TrigTable.abs(target.posY - y) < constants[7]) {
					World.enemies.removeElement(this);
					return;
				}
			}
		} else if (mode == constants[3]) {
			for (int i = constants[6]; i < xs.length; i++) {
				// All points move by the same frameCounter mod constants[4] each update, so their
				// y speed cycles with the frame counter.
				ys[i] -= GameCanvasScreen.frameCounter % constants[4];
				if (dirs[i] == constants[8]) {
					xs[i] -= constants[2];
				} else {
					xs[i] += constants[2];
				}
				// Reaching or passing either band edge flips the direction sign.
				if (xs[i] <= originX - constants[1] || xs[i] >= originX + constants[1]) {
					dirs[i] = -dirs[i];
				}
				// Removal happens as soon as any point's y drops below 0; the loop still finishes
				// updating the other points.
				if (ys[i] < 0) {
					World.enemies.removeElement(this);
				}
			}
		}
	}

	public final void render(ScaledGraphics screen) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		if (mode == constants[2]) {
			// The sprite alternates on a frameCounter mod constants[4] cycle: above constants[3]
			// uses sprite constants[14], otherwise constants[15].
			if (GameCanvasScreen.frameCounter % constants[4] > constants[3]) {
				SpriteCache.draw(screen, constants[14], x, y, constants[6], constants[9]);
			} else {
				SpriteCache.draw(screen, constants[15], x, y, constants[6], constants[9]);
			}
		} else {
			for (int i = constants[6]; i < xs.length; i++) {
				if (GameCanvasScreen.frameCounter % constants[4] > constants[3]) {
					SpriteCache.draw(screen, constants[14], xs[i], ys[i], constants[6], constants[9]);
				} else {
					SpriteCache.draw(screen, constants[15], xs[i], ys[i], constants[6], constants[9]);
				}
			}
		}
	}

	// Unpacks four chars per int into the constant table.
	private static void initConstants() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		String packed = packedConstants;
		int count = packed.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			// Chars are combined big-endian, so chars 0, 0, 1, 2 give 1 << 8 | 2 = 258; chars past
			// the last full group of four are dropped.
			constants[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8
					| packed.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (opaque != opaque) {
			int unused = opaque;
		}
		packedConstants = decode(new byte[]{});
	}

	// Unscrambles an embedded string; the last two bytes hold a checksum of the result.
	private static String decode(byte[] data) {
		if (opaque != opaque) {
			int unused = opaque;
		}
		int length = data.length - 2;
		byte[] plain = new byte[length];
		byte[] key = {};
		for (int i = 0; i < length; i++) {
			// The XOR term uses key index (i*7+3) & 0xf and the subtraction uses i & 0xf, so both
			// key lookups wrap at 16 entries; the result is kept to one byte.
			plain[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
					& 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			// Rolling hash times 31, kept to 16 bits; for plain bytes 1 and 2 it gives 1*31 + 2 =
			// 33.
			checksum = checksum * 31 + (plain[i] & 0xff) & 0xffff;
		}
		// The two trailing bytes are read high byte first; a mismatch returns an empty string.
		if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
			return "";
		}
		try {
			return new String(plain, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
