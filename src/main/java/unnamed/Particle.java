/*
 * Animates short-lived effects kept in World.entities, in one of two modes chosen by the
 * constructor: a single point that rises and then homes onto a Creature, or a swarm of points that
 * drift upward while swaying inside a horizontal band. update moves everything one step per call
 * and removes the particle from World.entities when it finishes, while render draws each point
 * with one of two sprite regions picked by GameState.frameCount. Every constant comes from
 * intTable, which the static initializer builds from the decoded string.
 */
package unnamed;

public final class Particle {
	private Creature target;
	private int x, y, startX, startY, mode, phase, timer;
	/**
	 * Parallel per-point arrays for swarm mode: position and current sideways direction.
	 */
	private int[] xs, ys, dirs;
	
	private static int[] intTable;
private static String encodedStrings;
	
	
	public Particle(int pX, int pY, Creature c) {
		x = pX;
		y = pY;
		startX = pX;
		// Rise height is random: pY less a value in randomBelow(intTable[0]) plus a fixed
		// intTable[1].
		startY = pY - (TrigTables.randomBelow(intTable[0]) + intTable[1]);
		phase = intTable[2];
		// The same intTable[2] value marks single mode and the rising phase, and update compares
		// against it.
		mode = intTable[2];
		target = c;
	}
	public Particle(int pX, int pY) {
		phase = intTable[2];
		mode = intTable[3];
		startX = pX;
		startY = pY;
		xs = new int[intTable[4]];
		ys = new int[intTable[4]];
		dirs = new int[intTable[4]];
		timer = intTable[5];
		for (int i = intTable[6]; i < xs.length; i++) {
			xs[i] = TrigTables.randomRange(pX - intTable[1], pX + intTable[1]);
			ys[i] = pY - intTable[7];
			// update moves a point left only when its direction equals intTable[8], so points
			// whose index is a multiple of intTable[3] start out moving right and the rest move
			// left.
			dirs[i] = (i % intTable[3] == 0) ? intTable[2] : intTable[8];
		}
	}
	
	public final void update() {
		if (mode == intTable[2]) {
			// single particle: rises first, then homes in on the target
			if (target == null) {
				World.entities.removeElement(this);
				return;
			}
			if (phase == intTable[2]) {
				// While rising, x jitters by intTable[2] less frameCount mod intTable[9]. The
				// timer is reset on each of these frames so the countdown starts only when homing
				// begins.
				if (y > startY) {
					y -= intTable[3];
					x += intTable[2] - GameState.frameCount % intTable[9];
				} else {
					phase = intTable[3];
				}
				timer = intTable[10];
			} else {
				timer -= intTable[2];
				// Near the target on either axis the step is the gap divided by intTable[12],
				// otherwise by intTable[7]. Integer division stalls small gaps, so a gap of 5
				// divided by 8 moves 0.
				if (TrigTables.abs(target.posX - x) < intTable[11] || TrigTables.abs(target.posY - y) < intTable[11]) {
					x += (target.posX - x) / intTable[12];
					y += (target.posY - y) / intTable[12];
				} else {
					x += (target.posX - x) / intTable[7];
					y += (target.posY - y) / intTable[7];
				}
				// After the timeout the point sticks to the target and is removed once timer falls
				// below intTable[13]. Before the timeout it is removed once it is within
				// intTable[7] on both axes.
				if (timer < 0) {
					x = target.posX;
					y = target.posY - target.bodyHeight / intTable[3];
					if (timer < intTable[13]) {
						World.entities.removeElement(this);
						return;
					}
				} else if (TrigTables.abs(target.posX - x) < intTable[7] && TrigTables.abs(target.posY - y) < intTable[7]) {
					World.entities.removeElement(this);
					return;
				}
			}
		} else if (mode == intTable[3]) {
			// particle swarm: each one drifts upward while swaying sideways
			for (int i = intTable[6]; i < xs.length; i++) {
				// Upward speed varies with the frame, so on frames where frameCount mod
				// intTable[4] is zero the point does not rise.
				ys[i] -= GameState.frameCount % intTable[4];
				if (dirs[i] == intTable[8]) {
					xs[i] -= intTable[2];
				} else {
					xs[i] += intTable[2];
				}
				// Negating the direction at either edge of startX ± intTable[1] keeps each point
				// swaying inside the band.
				if (xs[i] <= startX - intTable[1] || xs[i] >= startX + intTable[1]) {
					dirs[i] = -dirs[i];
				}
				// The whole swarm is removed as soon as any one point goes above y 0.
				if (ys[i] < 0) {
					World.entities.removeElement(this);
				}
			}
		}
	}
	
	// unpacks four chars per int from the decoded string
	private static void initIntTable() {
		String data = encodedStrings;
		int[] table = new int[data.length() / 4];
		for (int i = 0; i < table.length; i++) {
			table[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
		}
		intTable = table;
	}
public final void render(ScaledGraphics g) {
		if (mode == intTable[2]) {
			// Switching between regions intTable[14] and intTable[15] on frameCount makes the
			// sprite flicker. The swarm branch uses the same rule for every point.
			if (GameState.frameCount % intTable[4] > intTable[3]) {
				SpriteTable.drawRegion(g, intTable[14], x, y, intTable[6], intTable[9]);
			} else {
				SpriteTable.drawRegion(g, intTable[15], x, y, intTable[6], intTable[9]);
			}
		} else {
			for (int i = intTable[6]; i < xs.length; i++) {
				if (GameState.frameCount % intTable[4] > intTable[3]) {
					SpriteTable.drawRegion(g, intTable[14], xs[i], ys[i], intTable[6], intTable[9]);
				} else {
					SpriteTable.drawRegion(g, intTable[15], xs[i], ys[i], intTable[6], intTable[9]);
				}
			}
		}
	}
private static void initEncodedStrings() {
		encodedStrings = decryptString(new byte[]{});
	}
	// decodes the payload; the last two bytes hold its checksum
	private static String decryptString(byte[] raw) {
		int dataLen = raw.length - 2;
		byte[] buf = new byte[dataLen];
		byte[] key = new byte[0];
		for (int i = 0; i < dataLen; i++) {
			buf[i] = (byte) ((((raw[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff)) & 0xff);
		}
		int checksum = 0;
		for (int i = 0; i < dataLen; i++) {
			checksum = (int)(((checksum * 31 + (buf[i] & 0xff)) & 0xFFFF));
		}
		int expected = ((raw[dataLen] & 0xff) << 8) | (raw[dataLen + 1] & 0xff);
		if (checksum != expected) return "";
		try {
			return new String(buf, 0, dataLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	static {
		// initIntTable reads encodedStrings, so it must run second.
		initEncodedStrings();
		initIntTable();
	}
}
