/*
 * Moves a camera point towards the world unit's assignment or target in fixed-point steps and
 * draws a direction sprite chosen from the angle to that goal. update() computes the goal and
 * steps posX and posY, then hands over to reset() once the camera lands inside the subject's box,
 * the delay runs out or no subject remains. reset() puts the state back through the shared world
 * Unit. draw() maps the angle through the static ranges, indices and offsets arrays, which the
 * static block builds from the unpacked int table before any instance exists.
 */
package game19;

public final class CameraFollower {
	private static String packedTable;
	private static int sentinel;
	private static int[] offsets, table, ranges;
	private static byte[] indices;
	private int targetX, targetY, xStep, yStep, xFraction, yFraction;
	/**
	 * delay starts at table[0], which is already filled because the static block runs before any
	 * constructor; update() lowers it by table[9] while it is positive.
	 */
	public int posX, posY, delay = table[0];
	private LookupTable2 tiles = null;
	private Unit world;

	public CameraFollower(Unit world, LookupTable2 tiles) {
		this.world = world;
		this.tiles = tiles;
	}

	/**
	 * Moves the camera towards its subject and resets it once the subject's
	 * area is reached, the delay runs out or there is no subject.
	 */
	public final void update() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		// With neither an assignment nor a target, control falls straight through to reset().
		if (world.assignment != null || world.target != null) {
			// If we have a camera subject, calculate target's x, y
			if (world.assignment != null) {
				targetX = world.assignment.centerX;
				targetY = world.assignment.centerY - world.assignment.height
						/ table[1];
			} else if (world.target != null) {
				targetX = world.target.posX;
				targetY = world.target.posY - world.target.boxHeight
						/ table[1];
			}

			int deltaX = targetX - posX;
			int deltaY = targetY - posY;

			int divisor = table[1];

			// The signed sum of both deltas picks the shift used below: table[3] when under
			// table[2], table[5] when under table[4], otherwise table[1]. A larger shift gives a
			// smaller step per call.
			if (deltaX + deltaY < table[2]) {
				divisor = table[3];
			} else if (deltaX + deltaY < table[4]) {
				divisor = table[5];
			}

			if (posX != targetX) {
				// Deltas strictly between table[7] and table[6] snap straight onto the goal
				// instead of stepping.
				if (deltaX > 0 && deltaX < table[6]) {
					posX = targetX;

				} else if (deltaX < 0 && deltaX > table[7]) {
					posX = targetX;

				} else {
					// The delta is shifted up by table[5] and added to the carried fraction, and
					// the whole part shifted down by divisor moves posX. Masking with table[8]
					// keeps the remainder for the next call, so small moves still add up.
					xStep = (targetX - posX) << table[5];
					xFraction += xStep;
					posX += xFraction >> divisor;
					xFraction &= table[8];
				}
			}

			if (posY != targetY) {
				if (deltaY > 0 && deltaY < table[6]) {
					posY = targetY;

				} else if (deltaY < 0 && deltaY > table[7]) {
					posY = targetY;

				} else {
					// Same stepping as for x, with its own carried fraction.
					yStep = (targetY - posY) << table[5];
					yFraction += yStep;
					posY += yFraction >> divisor;
					yFraction &= table[8];
				}
			}

			// Check visibility timeout
			int dXMin = 0;
			int dYMin = 0;
			int dXMax = 0;
			int dYMax = 0;

			if (world.assignment != null) {
				// These bounds mark where the move counts as done. Each half-extent is a subject
				// size divided by table[1], and for a target the x extent comes from bonusTicks.
				dXMin = targetX - world.assignment.width / table[1];
				dXMax = targetX + world.assignment.width / table[1];
				dYMin = targetY - world.assignment.height / table[1];
				dYMax = targetY + world.assignment.height / table[1];

			} else if (world.target != null) {
				dXMin = targetX - world.target.bonusTicks / table[1];
				dXMax = targetX + world.target.bonusTicks / table[1];
				dYMin = targetY - world.target.boxHeight / table[1];
				dYMax = targetY + world.target.boxHeight / table[1];
			}

			if (delay > 0)
				delay -= table[9];

			// Moving continues only while delay is non-zero and the camera lies outside the box; a
			// zero delay or reaching the box both end in reset().
			if (delay != 0 && (posX < dXMin || posX > dXMax || posY < dYMin
					|| posY > dYMax)) {
				return;
			}
		}

		/*
		 * When camera's timeout expires, the subject's area is reached or there
		 * is no target we just clear its state
		 */
		reset();
	}
	
	/**
	 * Returns camera to its default state.
	 */
	private void reset() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		// Clears the unit's sprite, sets every coordinate, step and fraction to table[0], then
		// refreshes the unit's targets; delay is not touched here.
		world.sprite = null;

		yFraction = xFraction = yStep = xStep = targetY = targetX = posY = posX = table[0];

		world.refreshTargets();

		// The switch timer is only updated while the unit is active.
		if (world.active) {
			world.updateSwitchTimer();
		}
	}

	/**
	 * Draws sprite of camera's current state.
	 * 
	 * @param graphics the graphics to draw on
	 */
	public final void draw(ScaledGraphics graphics) {
		if (sentinel != sentinel) {
			sentinel++;
		}
		// Calculate angle
		int angle = TrigTables.atan2(targetX - posX, -(targetY - posY));

		// Index of the angle range; the first one if none matches
		int index = table[0];
		// Scans consecutive pairs of ranges for the span holding the angle. A match at or past
		// table[10] falls back to table[0], and with no match index stays at table[0].
		for (int i = table[0]; i < ranges.length - table[9]; i++) {
			if (angle >= ranges[i] && angle <= ranges[i + table[9]]) {
				if (i >= table[10]) {
					i = table[0];
				}
				index = i;
				break;
			}
		}

		// Any exception while drawing, such as an index outside slots, is swallowed, so nothing is
		// drawn that frame.
		try {
			// Display tile by index for the angle range
			SpriteTable.draw(graphics, tiles.slots[indices[index]], posX,
					posY, offsets[index], table[3]);
		} catch (Exception e) {
		}
	}

	private static void initTable() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		String t = packedTable;
		int len = t.length() / 4;
		table = new int[len];
		// Each int is built from four chars, high first: chars 0, 0, 1, 2 give 0x0102, which is
		// 258.
		for (int i = 0; i < len; i++)
			table[i] = ((t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16)
					| (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3));
	}

	static {
		// initStrings must run first because initTable reads packedTable. indices, ranges and
		// offsets are sized and filled from table, so they must come after it.
		initStrings();
		initTable();
		// indices maps each angle range to a slot in tiles.slots, with values repeating the cycle
		// table[0], table[9], table[5], table[9].
		indices = new byte[table[11]];
		indices[table[0]] = (byte) table[0];
		indices[table[9]] = (byte) table[9];
		indices[table[5]] = (byte) table[5];
		indices[table[3]] = (byte) table[9];
		indices[table[1]] = (byte) table[0];
		indices[table[6]] = (byte) table[9];
		indices[table[12]] = (byte) table[5];
		indices[table[13]] = (byte) table[9];
		indices[table[14]] = (byte) table[0];
		indices[table[15]] = (byte) table[9];
		indices[table[16]] = (byte) table[5];
		indices[table[17]] = (byte) table[9];
		indices[table[18]] = (byte) table[0];
		indices[table[19]] = (byte) table[9];
		indices[table[20]] = (byte) table[5];
		indices[table[8]] = (byte) table[9];
		indices[table[10]] = (byte) table[0];
		indices[table[21]] = (byte) table[9];
		indices[table[22]] = (byte) table[5];
		indices[table[23]] = (byte) table[9];
		indices[table[24]] = (byte) table[0];
		indices[table[25]] = (byte) table[9];
		indices[table[26]] = (byte) table[5];
		indices[table[27]] = (byte) table[9];
		indices[table[28]] = (byte) table[0];
		// ranges holds the span bounds that draw() scans in pairs.
		ranges = new int[table[22]];
		ranges[table[0]] = table[0];
		ranges[table[9]] = table[8];
		ranges[table[5]] = table[29];
		ranges[table[3]] = table[30];
		ranges[table[1]] = table[31];
		ranges[table[6]] = table[32];
		ranges[table[12]] = table[33];
		ranges[table[13]] = table[34];
		ranges[table[14]] = table[35];
		ranges[table[15]] = table[36];
		ranges[table[16]] = table[37];
		ranges[table[17]] = table[38];
		ranges[table[18]] = table[39];
		ranges[table[19]] = table[40];
		ranges[table[20]] = table[41];
		ranges[table[8]] = table[42];
		ranges[table[10]] = table[43];
		ranges[table[21]] = table[44];
		// offsets holds the per-range value passed to SpriteTable.draw next to the position.
		offsets = new int[table[10]];
		offsets[table[0]] = table[0];
		offsets[table[9]] = table[0];
		offsets[table[5]] = table[0];
		offsets[table[3]] = table[13];
		offsets[table[1]] = table[12];
		offsets[table[6]] = table[12];
		offsets[table[12]] = table[12];
		offsets[table[13]] = table[5];
		offsets[table[14]] = table[5];
		offsets[table[15]] = table[3];
		offsets[table[16]] = table[3];
		offsets[table[17]] = table[1];
		offsets[table[18]] = table[6];
		offsets[table[19]] = table[6];
		offsets[table[20]] = table[6];
		offsets[table[8]] = table[9];
	}

	private static void initStrings() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		packedTable = decodeText((new byte[] {}));
	}

	private static String decodeText(byte[] bytes) {
		if (sentinel != sentinel) {
			sentinel++;
		}
		// The last two bytes hold a big-endian 16-bit checksum, and the bytes before them are the
		// payload.
		int len = bytes.length - 2;
		byte[] payload = new byte[len];
		byte[] sboxTemp = (new byte[] {});
		for (int i = 0; i < len; i++) {
			// Each byte is XORed with a position mix and one key byte, then a second key byte is
			// subtracted, all mod 256.
			payload[i] = (byte) ((((bytes[i] & 0xff) ^ ((i * 13) & 0xff) ^ (sboxTemp[(i * 7 + 3) & 0xF] & 0xff)) - (sboxTemp[i & 0xF] & 0xff)) & 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash mod 65536: payload 1, 2 gives 1, then 1*31+2 = 33.
			checksum = (checksum * 31 + (payload[i] & 0xff)) & 0xffff;
		}
		int expected = ((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff);
		if (checksum != expected) {
			// A checksum mismatch and a failed UTF-8 conversion both yield an empty string.
			return "";
		}

		try {
			return new String(payload, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
