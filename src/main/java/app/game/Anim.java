/*
 * Represents one animation at a fixed position whose kind chooses its sprite sheet, frame size,
 * draw offset and speed. advance steps the frame counter, and draw copies the region for the
 * current frame from the matching sheet on Game. Both methods branch on kind by comparing it with
 * entries of the static int table.
 */
package app.game;

public final class Anim {

	private static String tableSource;

	/**
	 * Static initialization finishes before any instance is built, so numbers is already filled
	 * when this initializer runs.
	 */
	public int frame = numbers[0];
	private int x;
	private int y;
	private int kind;
	private int ticks = numbers[0];

	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
	}

	private static void initStrings() {
		tableSource = decodeString(new byte[] {});
	}

	// Decodes an obfuscated string; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] rawData) {
		int i = rawData.length - 2;
		byte[] bs = new byte[i];
		byte[] key = {};
		for (int j = 0; j < i; j++) {
			int k = (rawData[j] & 0xff) ^ (j * 13 & 0xff);
			k ^= key[(j * 7 + 3) & 0x0f] & 0xff;
			bs[j] = (byte) ((k - (key[j & 0x0f] & 0xff)) & 0xff);
		}
		int cs = 0;
		for (int j = 0; j < i; j++)
			cs = (cs * 31 + (bs[j] & 0xff)) & 0xffff;
		int storedCs = ((rawData[i] & 0xff) << 8) | (rawData[i + 1] & 0xff);
		if (cs != storedCs)
			return "";
		try {
			return new String(bs, 0, i, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Builds the constant table, four chars per int.
	private static void initNumbers() {
		String s = tableSource;
		numbers = new int[s.length() / 4];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
		}
	}

	public Anim(int x, int y, int kind) {
		this.x = x;
		this.y = y;
		this.kind = kind;
	}

	/**
	 * Kind 0 moves on one frame per call. Kind numbers[1] and the four kinds in the last branch
	 * count ticks and move on only when ticks is a multiple of numbers[2]. Any other kind never
	 * changes frame, and frame has no upper bound here.
	 */
	public final void advance() {
		if (kind == numbers[1]) {
			ticks += numbers[1];
			if (ticks % numbers[2] == 0)
				frame += numbers[1];
		} else if (kind == 0)
			frame += numbers[1];
		else if (kind == numbers[2]
				|| kind == numbers[3]
				|| kind == numbers[4]
				|| kind == numbers[5]) {
			ticks += numbers[1];
			if (ticks % numbers[2] == 0)
				frame += numbers[1];
		}
	}

	/**
	 * The third argument is frame times a per-kind step, or frame shifted left by numbers[3] for
	 * two of the kinds, so consecutive frames sit at even steps in each sheet. Kinds 0 and
	 * numbers[1] draw at x, y and the rest add offsets; a kind with no branch draws nothing.
	 */
	public final void draw(ScaledGraphics g) {
		if (kind == 0)
			g.drawRegion(Game.kindZeroSheet, numbers[0], frame
					* numbers[3], numbers[3],numbers[3],
					numbers[0], x, y, numbers[0]);
		else if (kind == numbers[1]) {
			g.drawRegion(Game.kindOneSheet, numbers[0], frame
					* numbers[6], numbers[6],numbers[6],
					numbers[0], x, y, numbers[7]);
		} else if (kind == numbers[2]) {
			g.drawRegion(Game.kindTwoSheet, numbers[0], frame
					* numbers[8], numbers[9],
					numbers[8], numbers[0], x
							+ numbers[6], y
							+ numbers[4],
					numbers[6]);
		} else if (kind == numbers[3]) {
			g.drawRegion(Game.kindThreeSheet, numbers[0], frame << numbers[3], numbers[10],numbers[10],
					numbers[0], x + numbers[6],
					y + numbers[4], numbers[6]);
		} else if (kind == numbers[4]) {
			g.drawRegion(Game.kindFourSheet, numbers[0], frame << numbers[3], numbers[10], numbers[10],
					numbers[0], x + numbers[6],
					y + numbers[4], numbers[6]);
		} else if (kind == numbers[5]) {
			g.drawRegion(Game.kindFiveSheet, numbers[0], frame
					* numbers[9], numbers[9],
					numbers[9], numbers[0], x + numbers[6], y + numbers[4],
					numbers[6]);
		}
	}

}
