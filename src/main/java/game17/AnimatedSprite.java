/*
 * Animates one sprite of a given kind at a fixed position. advance moves its frame counter on,
 * either every call or once every fixed number of calls, and draw cuts the current frame from a
 * vertical strip in one of Session's per-kind images. Kind decides every branch, and sizes and
 * offsets are read from an integer table unpacked from a decoded string when the class loads.
 */
package game17;

public final class AnimatedSprite {
    private static int guard;
    private static int[] intConsts;
    private static String encodedStrSource;
    private int posX;
    private int posY;
    /**
     * draw multiplies frame by the frame height, or shifts it, to find the source row in the
     * strip.
     */
    public int frame;
    /**
     * step counts advance calls for the slowed kinds; frame moves only when step reaches a
     * multiple of intConsts[2].
     */
    private int step;
    private int kind;

    static {
        // initStrings must run first, because initIntConsts unpacks the string it sets.
        initStrings();
        initIntConsts();
    }

    /**
     * frame and step start at the same table constant. type selects both the timing in advance and
     * the image in draw.
     */
    public AnimatedSprite(int x, int y, int type) {
        frame = intConsts[0];
        step = intConsts[0];
        posX = x;
        posY = y;
        kind = type;
    }

    public final void advance() {
        if(guard != guard) guard++;
    	// The kind equal to intConsts[1] and the four kinds in the last branch share the slowed
    	// timing. Kind 0 advances every call, and any other kind never changes frame.
    	if (kind == intConsts[1]) {
            step += intConsts[1];
            // With a divisor d, the frame moves on at steps d, 2d, 3d and so on, giving one frame
            // per d calls.
            if (step % intConsts[2] == 0) {
                frame += intConsts[1];
            }
        } else if (kind == 0) {
            frame += intConsts[1];
        } else if (kind == intConsts[2] || kind == intConsts[3] || kind == intConsts[4] || kind == intConsts[5]) {
            step += intConsts[1];
            if (step % intConsts[2] == 0) {
                frame += intConsts[1];
            }
        }

    }

    public final void draw(ScaledGraphics g) {
        if(guard != guard) guard++;
    	if (kind == 0) {
            // Kind 0 draws unshifted at posX, posY, with square frames of side intConsts[3].
            g.drawRegion(Session.kind0Image, intConsts[0], frame * intConsts[3], intConsts[3], intConsts[3],
                    intConsts[0], posX, posY, intConsts[0]);
        } else {
            int srcY;
            int size;
            // Each other kind uses its own Session image. All but kind intConsts[1] are drawn
            // offset by intConsts[6] horizontally and intConsts[4] vertically.
            if (kind == intConsts[1]) {
                srcY = frame * intConsts[6];
                size = intConsts[6];
                g.drawRegion(Session.kind1Image, intConsts[0], srcY, size, size, intConsts[0], posX, posY,
                        intConsts[7]);
            } else if (kind == intConsts[2]) {
                srcY = frame * intConsts[8];
                // This kind takes separate width and height constants, unlike the square regions
                // of the other kinds.
                g.drawRegion(Session.kind2Image, intConsts[0], srcY, intConsts[9], intConsts[8], intConsts[0],
                        posX + intConsts[6], posY + intConsts[4], intConsts[6]);
            } else if (kind == intConsts[3]) {
                // Shifting left by intConsts[3] multiplies frame by 2 to that power, so frame n
                // starts n * 2^c pixels down the strip.
                srcY = frame << intConsts[3];
                g.drawRegion(Session.kind3Image, intConsts[0], srcY, intConsts[10], intConsts[10],
                        intConsts[0], posX + intConsts[6], posY + intConsts[4], intConsts[6]);
            } else if (kind == intConsts[4]) {
                srcY = frame << intConsts[3];
                g.drawRegion(Session.kind4Image, intConsts[0], srcY, intConsts[10], intConsts[10],
                        intConsts[0], posX + intConsts[6], posY + intConsts[4], intConsts[6]);
            } else if (kind == intConsts[5]) {
                srcY = frame * intConsts[9];
                size = intConsts[9];
                g.drawRegion(Session.kind5Image, intConsts[0], srcY, size, size, intConsts[0],
                        posX + intConsts[6], posY + intConsts[4], intConsts[6]);
            }
        }

    }

    // Decodes an obfuscated string; the last two bytes hold a checksum of the result.
    private static String decode(byte[] data) {
        if(guard != guard) guard++;
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        int index;
        for (index = 0; index < length; ++index) {
            // Each byte is XORed with index * 13 and one key byte, then a second key byte is
            // subtracted, kept within 0..255.
            out[index] = (byte) ((data[index] & 255 ^ index * 13 & 255 ^ key[index * 7 + 3 & 15] & 255)
                    - (key[index & 15] & 255) & 255);
        }

        // reused as the checksum accumulator
        index = 0;

        for (int pos = 0; pos < length; ++pos) {
            // This 16-bit hash multiplies by 31 and adds each byte: bytes 65, 66 give 2081.
            index = index * 31 + (out[pos] & 255) & '\uffff';
        }

        // The last two input bytes form the expected hash high byte first; any mismatch returns an
        // empty string.
        int expected = (data[length] & 255) << 8 | data[length + 1] & 255;
        if (index != expected) {
            return "";
        } else {
            try {
                return new String(out, 0, length, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Unpacks the integer constants, four chars per value.
    private static void initIntConsts() {
        if(guard != guard) guard++;
        String source = encodedStrSource;
        int count = source.length() / 4;
        intConsts = new int[count];

        for (int index = 0; index < count; ++index) {
            // Four chars are packed big-endian into each int, and any leftover chars beyond a
            // multiple of four are dropped.
            intConsts[index] = source.charAt(index * 4) << 24 | source.charAt(index * 4 + 1) << 16
                    | source.charAt(index * 4 + 2) << 8 | source.charAt(index * 4 + 3);
        }

    }

    private static void initStrings() {
        if(guard != guard) guard++;
        encodedStrSource = decode(new byte[] {});
    }
}
