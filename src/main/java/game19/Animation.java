/*
 * Holds one animation at a fixed screen position. advanceFrame moves its frame counter, and render
 * draws the region of the sprite sheet that its type selects at that frame. Both methods switch on
 * the same type values, so a type matched by neither branch chain is never advanced or drawn. The
 * static block fills constants when the class is first used, before any instance can read it.
 */
package game19;

public final class Animation {
    private int x;
    private int y;
    private int type;
    /**
     * Instance initializers run inside the constructor, after the static block has filled
     * constants, so ticks and frame both start at constants[0].
     */
    private int ticks = constants[0];
    public int frame = constants[0];

    private static String encodedConstants ;
    private static int[] constants ;

    static {
        initStrings();
        initConstants();
    }

    public Animation(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * Type constants[1] and types constants[2] to constants[5] count ticks and step frame only
     * when ticks is a multiple of constants[2]. Type 0 steps frame on every call. No upper bound
     * on frame is kept here.
     */
    public final void advanceFrame() {
        if (type == constants[1]) {
            ticks += constants[1];
            if (ticks % constants[2] == 0) {
                frame += constants[1];
            }
        } else if (type == 0) {
            frame += constants[1];
        } else if (type == constants[2] || type == constants[3]
                || type == constants[4] || type == constants[5]) {
            ticks += constants[1];
            if (ticks % constants[2] == 0) {
                frame += constants[1];
            }
        }
    }

    /**
     * Each branch picks a sheet by type and offsets the source by frame times a per-sheet step, so
     * successive frames select successive regions. Types constants[2] to constants[5] also draw
     * shifted from (x, y) by constants[6] and constants[4].
     */
    public final void render(ScaledGraphics g) {
        if (type == 0) {
            g.drawRegion(World.sheetA, constants[0], frame * constants[3], constants[3], constants[3], constants[0], x, y,
                    constants[0]);
        } else if (type == constants[1]) {
            g.drawRegion(World.sheetB, constants[0], frame * constants[6], constants[6], constants[6], constants[0], x,
                    y, constants[7]);
        } else if (type == constants[2]) {
            g.drawRegion(World.sheetC, constants[0], frame * constants[8], constants[9],
                    constants[8], constants[0], x + constants[6], y + constants[4], constants[6]);
        } else if (type == constants[3]) {
            // Shifting left by constants[3] multiplies frame by two to that power; for example,
            // frame 3 shifted by 4 gives 48.
            g.drawRegion(World.sheetD, constants[0], frame << constants[3],
                    constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        } else if (type == constants[4]) {
            g.drawRegion(World.sheetE, constants[0], frame << constants[3],
                    constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        } else if (type == constants[5]) {
            g.drawRegion(World.sheetF, constants[0], frame * constants[9], constants[9],
                    constants[9], constants[0], x + constants[6], y + constants[4], constants[6]);
        }
    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decodeStringFromBytes(byte[] encoded) {
        // Each byte i is XORed with (i*13)&0xFF and with one mask byte, then reduced by another
        // mask byte, keeping only the low eight bits.
        int decodedLen = encoded.length - 2;

        byte[] temp = new byte[decodedLen];
        byte[] mask = new byte[]{};

        for (int i = 0; i < decodedLen; i++) {
            int masked = encoded[i] & 0xFF;

            masked ^= (i * 13) & 0xFF;
            masked ^= mask[(i * 7 + 3) & 0x0F] & 0xFF;
            masked -= mask[i & 0x0F] & 0xFF;

            temp[i] = (byte) (masked & 0xFF);
        }
        
        // 16-bit rolling hash over the decoded bytes; for bytes 65 and 66 it is 65*31+66 = 2081. A
        // mismatch with the stored big-endian value returns an empty string.
        int checksum = 0;
        for (int i = 0; i < decodedLen; i++) {
            checksum = (checksum * 31 + (temp[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum =
            ((encoded[decodedLen] & 0xFF) << 8) |
            (encoded[decodedLen + 1] & 0xFF);

        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(temp, 0, decodedLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

	// Packs every four characters of the decoded string into one int.
	private static void initConstants() {
		String fragment = encodedConstants;
		// Characters past the last full group of four are dropped; for example, chars 0, 0, 1, 44
		// pack to 256+44 = 300.
		int count = fragment.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = (fragment.charAt(i * 4) << 24)
					| (fragment.charAt(i * 4 + 1) << 16)
					| (fragment.charAt(i * 4 + 2) << 8)
					| fragment.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		encodedConstants = decodeStringFromBytes(new byte[]{});
	}
}
