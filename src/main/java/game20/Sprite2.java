/*
 * Holds one animated effect at a fixed screen position. Callers step its frame counter with
 * advanceFrame and render it with draw. The kind given at construction decides both the pace of
 * the frames and which GameState sheet and cell size are used. All numeric parameters come from
 * the constants table unpacked in the static initializer, which also supplies each instance's
 * starting frame and tick.
 */
package game20;

/**
 * Animated effect sprite drawn at a fixed position.
 */
public final class Sprite2 {

    private int posX;
    private int posY;
    private int kind;

    /**
     * These initializers read constants, which the static block fills before any instance can
     * exist.
     */
    public int frame = Sprite2.constants[0];
    private int tick = Sprite2.constants[0];

    private static String constantTable;
    private static int[] constants;

    static {
        initStrings();
        initConstants();
    }

    public Sprite2(int x, int y, int type) {
        this.posX = x;
        this.posY = y;
        this.kind = type;
    }

    /**
     * Advances the frame based on the sprite kind.
     *
     * - Kind 0: the frame advances on every call.
     * - Kind 1 and kinds 2-5: the frame advances once every few calls.
     */
    public final void advanceFrame() {
        // The slower kinds add to tick on each call and move frame only when tick is a multiple of
        // constants[2]; a kind that matches no branch never animates.
        if (kind == constants[1]) {
            tick += constants[1];
            if (tick % constants[2] == 0) {
                frame += constants[1]; // advance frame
            }
        } else if (kind == 0) {
            frame += constants[1]; // advance on every call
        } else if (kind == constants[2] || kind == constants[3] || kind == constants[4] || kind == constants[5]) {
            tick += constants[1];
            if (tick % constants[2] == 0) {
                frame += constants[1]; // advance frame
            }
        }
    }

    /**
     * Renders the current frame region based on kind.
     */
    public final void draw(ScaledGraphics g) {
        // The source offset is the frame number times the cell size, or the frame shifted left by
        // constants[3] for the crown and sparkle sheets, so with cell size c frame 3 starts at 3c.
        if (kind == 0) {
            g.drawRegion(GameState.idleSheet, constants[0], (frame * constants[3]), constants[3], constants[3], constants[0], posX, posY, constants[0]);
        } else if (kind == constants[1]) {
            g.drawRegion(GameState.scrollSheet, constants[0], (frame * constants[6]), constants[6], constants[6], constants[0], posX, posY, constants[7]);
        } else if (kind == constants[2]) {
            // The walk, crown, sparkle and particle kinds shift the destination by constants[6]
            // and constants[4] and pass constants[6] as the last argument, unlike the idle and
            // scroll kinds.
            g.drawRegion(GameState.walkSheet, constants[0], (frame * constants[8]), constants[9],
                    constants[8], constants[0], posX + constants[6], posY + constants[4], constants[6]);
        } else if (kind == constants[3]) {
            g.drawRegion(GameState.crownSheet, constants[0], (frame << constants[3]), constants[10],
                    constants[10], constants[0], posX + constants[6], posY + constants[4], constants[6]);
        } else if (kind == constants[4]) {
            g.drawRegion(GameState.sparkleSheet, constants[0], (frame << constants[3]), constants[10],
                    constants[10], constants[0], posX + constants[6], posY + constants[4], constants[6]);
        } else if (kind == constants[5]) {
            g.drawRegion(GameState.particleSheet, constants[0], (frame * constants[9]), constants[9],
                    constants[9], constants[0], posX + constants[6], posY + constants[4], constants[6]);
        }
    }

	/**
	 * Same unmasking and checksum test as the other classes' decoders; it returns an empty string
	 * on a checksum or UTF-8 failure.
	 */
	private static String decodeString(byte[] data) {
		int len = data.length - 2;
		byte[] res = new byte[len];
		byte[] key = getKeyBytes();
		for (int i = 0; i < len; i++) {
			int unmaskedByte = data[i] & 0xff;
			int mask1 = (i * 13) & 0xff;
			int mask2 = key[((i * 7) + 3) & 0x0F] & 0xff;
			int baseUnmasked = unmaskedByte ^ mask1 ^ mask2;
			int callKey = key[i & 0x0F] & 0xff;
			res[i] = (byte) ((baseUnmasked - callKey) & 0xff);
		}
		// Verify checksum
		int cs = 0;
		for (int i = 0; i < len; i++) {
			cs = (cs * 31 + (res[i] & 0xff)) & 0xffff;
		}
		if (cs != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff))) {
			return "";
		}
		try {
			return new String(res, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] getKeyBytes() {
		return new byte[] {};
	}

    private static void initStrings() {
        constantTable = decodeString(new byte[]{});
    }

    /**
     * draw reads indexes up to constants[10], so the table must unpack to at least eleven values.
     */
    private static void initConstants() {
        String s = constantTable;
        int len = s.length() / 4;
        constants = new int[len];
        for (int i = 0; i < len; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                         | (s.charAt(i * 4 + 1) << 16)
                         | (s.charAt(i * 4 + 2) << 8)
                         | (s.charAt(i * 4 + 3));
        }
    }
}
