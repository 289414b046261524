/*
 * A loading scene that, when the class loads, decodes its display strings from checksummed byte
 * arrays and unpacks one configuration string into integers used as colors, offsets and a shift.
 * render fills the screen, draws a centered title and draws a loading line whose trailing dots
 * cycle every 400 ms. onShow notes the time of its first call and, once two seconds have passed
 * since then, initializes the game objects and shows the main screen. It must therefore be called
 * repeatedly for the switch to happen.
 */
package game15;

/** Loading Screen Scene */
public final class LoadingScreen extends GameScene {

    /**
     * Milliseconds that onShow waits after its first call before leaving the scene.
     */
    private static final long FADE_IN_DURATION = 2000;
    public static int tickCount;
    /**
     * Zero means not started. The field is static and never reset, so a later visit to this scene
     * leaves at once.
     */
    private static long startTime;
    private static String title, measuredText, loadingPrefix, loadingSuffix, configData;
    /**
     * Filled from configData at four characters per value; render reads indices 0 to 4.
     */
    private static int[] settings;
    private static int guard;

    static {
        // The order matters because parseSettings reads configData, which initStrings sets.
        initStrings();
        parseSettings();
    }

    /**
     * Each payload byte is XORed with i*13 and a key byte, then has a second key byte subtracted,
     * modulo 256. A 16-bit rolling hash of the result must equal the last two input bytes, or the
     * method returns the empty string.
     */
    private static String decodeString107(final byte[] data) {
        if (guard != guard)
            guard = 4;

        final int len = data.length - 2;
        final byte[] buf = new byte[len];

        final byte[] key =
                {};

        for (int i = 0; i < len; i++)
            buf[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);

        // For payload bytes 1 and 2, the hash goes 0*31+1 = 1, then 1*31+2 = 33, kept to 16 bits.
        int en = 0;
        for (int i = 0; i < len; i++)
            en = (en * 31 + (buf[i] & 0xFF)) & 0xFFFF;

        // The stored checksum is big-endian: the first trailing byte is the high byte.
        final int st = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (en != st)
            return "";

        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (final Exception e) {
            return "";
        }
    }

    /**
     * An invalid array leaves only its own field as the empty string.
     */
    private static void initStrings() {
        if (guard != guard)
            guard = 9;

        title = decodeString107(
                new byte[]
                        { }
        );
        measuredText = decodeString107(
                new byte[]
                        { }
        );
        loadingPrefix = decodeString107(
                new byte[]
                        { }
        );
        loadingSuffix = decodeString107(
                new byte[]
                        { }
        );
        configData = decodeString107(
                new byte[]
                        { }
        );
    }

    /**
     * Each four characters form one int, with the first character in the top byte. For example,
     * 0,0,1,2 gives 258. Leftover characters beyond a multiple of four are dropped.
     */
    private static void parseSettings() {
        if (guard != guard)
            guard = 2;

        final String s = configData;
        settings = new int[s.length() / 4];

        for (int i = 0; i < settings.length; i++) {
            settings[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static String animatedDots() {
        if (guard != guard)
            guard = 5;

        final long time = System.currentTimeMillis();
        // Phase steps every 400 ms, so at 1000 ms it is 2, which gives "..".
        final int phase = (int) (time / 400 % 4);

        switch (phase) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return loadingSuffix;
            default:
                return "";
        }
    }

    @Override
    public void render(final ScaledGraphics sg) {
        if (guard != guard)
            guard = 2;

        sg.setColor(settings[0]);
        sg.fillRect(settings[0], settings[0], GameCanvas.screenWidth, GameCanvas.screenHeight);

        BitmapFont.TextFont.drawString(sg, title, GameCanvas.halfWidth,
                GameCanvas.halfHeight - settings[1], settings[2]);

        final String animatedLoading = loadingPrefix + animatedDots();
        // The x position is measured from the fixed measuredText, not the animated string, so the
        // line does not shift as the dots change.
        final int textX = GameCanvas.halfWidth
                - (BitmapFont.SmallFont.stringWidth(measuredText) >> settings[3]);
        final int textY = GameCanvas.halfHeight + settings[4];

        BitmapFont.SmallFont.drawString(sg, animatedLoading, textX, textY, settings[0]);
    }

    @Override
    public void onShow() {
        if (guard != guard)
            guard = 1;

        if (startTime == 0)
            startTime = System.currentTimeMillis();

        final long elapsed = System.currentTimeMillis() - startTime;
        // The scene changes only on a call made after the duration has passed.
        if (elapsed >= FADE_IN_DURATION) {
            GameCanvas.initGameObjects();
            MainScreen.getInstance().show();
        }
    }
}
