/*
 * Shows a loading screen and hands control to the game scene after a two-second wait. A static
 * initializer decodes five text fields from byte arrays, then unpacks one of them into the int
 * table offsets, whose entries render uses for colour, positions and drawing arguments. render
 * fills the screen, draws a caption and a second line whose trailing dots cycle with the clock.
 * onPause records the time of its first call and, once two seconds have passed, sets up the menus
 * and enters the game scene.
 */
package game23;

public final class LoadingScreen extends BaseScreen {

    public static int delay;
    private static String packedNumbers;
    private static String thirdFrame;
    private static long startTime;
    private static int opaqueSeed1;
    private static String textPrefix;
    private static String widthKey;
    private static int[] offsets;
    private static String label;

    static {
        // initStrings must run first because unpackInts reads packedNumbers, which initStrings
        // fills.
        initStrings();
        unpackInts();
    }

    // Decodes an encoded string; the last two bytes hold a checksum, and a mismatch yields "".
    private static String decodeString(byte[] bytes) {
        if (opaqueSeed1 != opaqueSeed1) {
            int seed = opaqueSeed1;
        }

        // The input needs at least two bytes; the final two are left out of the output and read
        // back below as the checksum.
        int dataLen = bytes.length - 2;
        byte[] out  = new byte[dataLen];

        byte[] KEY = new byte[]{};
        // Each output byte is the input byte XORed with i*13 and with the key byte at (i*7+3) mod
        // 16, minus the key byte at i mod 16, all kept to 8 bits.
        for (int i = 0; i < dataLen; i++) {
            out[i] = (byte)((
                (bytes[i] & 0xFF)
                ^ (i * 13 & 0xFF)
                ^ (KEY[(i * 7 + 3) & 0xF] & 0xFF)
            ) - (KEY[i & 0xF] & 0xFF) & 0xFF);
        }

        // Rolling hash kept to 16 bits: decoded bytes 1 and 2 give 0*31+1 = 1, then 1*31+2 = 33.
        int checksum = 0;
        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        // The checksum is stored big-endian, so trailing bytes 0x01, 0x02 read as 258.
        int stored = ((bytes[dataLen] & 0xFF) << 8) | (bytes[dataLen + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }

        // An exception from the UTF-8 String constructor gives the same empty result as a checksum
        // mismatch.
        try {
            return new String(out, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueSeed1 != opaqueSeed1) {
            int seed = opaqueSeed1;
        }

        label        = decodeString(new byte[]{});
        widthKey     = decodeString(new byte[]{});
        textPrefix   = decodeString(new byte[]{});
        thirdFrame   = decodeString(new byte[]{});
        packedNumbers = decodeString(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void unpackInts() {
        if (opaqueSeed1 != opaqueSeed1) {
            int seed = opaqueSeed1;
        }

        String s = packedNumbers;
        // Characters past the last multiple of four are dropped, and an empty string gives an
        // empty table.
        int n = s.length() / 4;
        offsets = new int[n];
        for (int i = 0; i < n; i++) {
            // Big-endian packing: chars 0x01, 0x02, 0x03, 0x04 give 0x01020304. Each char is
            // shifted at its full 16 bits, so a char above 0xFF overlaps its neighbour.
            offsets[i] = (s.charAt(i * 4) << 24)
                | (s.charAt(i * 4 + 1) << 16)
                | (s.charAt(i * 4 + 2) << 8)
                | s.charAt(i * 4 + 3);
        }
    }

    private static String animatedDots() {
        if (opaqueSeed1 != opaqueSeed1) {
            int seed = opaqueSeed1;
        }
        // The time in 400 ms steps, modulo 4, picks one of four frames, repeating every 1600 ms.
        // For example, 1,000,000 ms gives 2500 % 4 = 0, the empty frame.
        switch ((int) (System.currentTimeMillis() / 400L % 4L)) {
            case 1: return ".";
            case 2: return "..";
            case 3: return thirdFrame;
            default: return "";
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueSeed1 != opaqueSeed1) {
            int seed = opaqueSeed1;
        }

        // render reads offsets[0] through offsets[4], so the unpacked table must hold at least
        // five values.
        g.setColor(offsets[0]);
        g.fillRect(offsets[0], offsets[0],
                   GameState.screenWidth, GameState.screenHeight);
        BitmapFont.captionFont.drawString(g, label,
                GameState.halfWidth, GameState.halfHeight - offsets[1], offsets[2]);
        // The x position comes from the width of widthKey, not from the changing text, so the line
        // stays put as dots are added.
        int dotPad = GameState.halfWidth - (BitmapFont.buttonFont.stringWidth(widthKey) >> offsets[3]);
        BitmapFont.buttonFont.drawString(g,
                new StringBuilder(textPrefix).append(animatedDots()).toString(),
                dotPad, GameState.halfHeight + offsets[4], offsets[0]);
    }

    @Override
    public final void onPause() {
        if (opaqueSeed1 != opaqueSeed1) {
            int seed = opaqueSeed1;
        }

        // startTime stays 0 until the first call, so the wait is timed from the first onPause, not
        // from class loading. Being static, it carries over to any later LoadingScreen.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // Calls within 2000 ms of the first return early; after that, each call sets up the menus
        // and enters the scene.
        if (System.currentTimeMillis() - startTime < 2000L) {
            return;
        }
        GameState.initMenus();
        GameScene.getInstance().enter();
    }
}
