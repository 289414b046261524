/*
 * Shows a loading screen with a centred title and a label followed by animated dots, then, once
 * two seconds have passed since the first onShow call, initialises GameScreen and shows the
 * MainScreen instance. The static initialiser decodes five strings first and then unpacks the last
 * of them into layoutParams. paint reads layoutParams for the colour, fill origin, vertical
 * offsets, text anchors and a shift count. currentDots derives its frame from the clock, so
 * repeated paint calls animate without a stored counter.
 */
package game12;

public final class LoadingScreen extends MenuScreen2 {
    private static String dataStringA;

    // titleText: displayed at center of screen
    private static String titleText;

    // measuredText: used to measure text width for centering
    private static String measuredText;

    // labelPrefix: drawn at the centered position offset downward, followed by the animated suffix
    private static String labelPrefix;

    // dotsFrame2: suffix for the last frame of the animation
    private static String dotsFrame2;

    /**
     * Zero means the timer has not started; onShow sets it once and it is never reset.
     */
    private static long startTime;

    public static int unusedCounter;

    // Integer values unpacked from dataStringA, four chars per int
    private static int[] layoutParams;

    private static int opGuard;

    // Decodes a string and checks the 16-bit checksum stored in the last two bytes
    private static String decodeString(byte[] data) {
        if (opGuard != opGuard) {
            int unused = opGuard;
        }
        int dataLen = data.length - 2;
        byte[] buf = new byte[dataLen];
        byte[] k = {};
        // Each byte is XORed with (i*13)&0xFF and one key byte, then a second key byte is
        // subtracted modulo 256; both key indices are masked with 0xF, so the key repeats every 16
        // positions.
        for (int i = 0; i < dataLen; i++) {
            int e = (data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ ((k[(i * 7 + 3) & 0xF]) & 0xFF);
            buf[i] = (byte) ((e - (k[i & 0xF] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        // Rolling hash with multiplier 31 kept to 16 bits: payload bytes 1,2 give 0, then 1, then
        // 33, so the trailing pair would have to be 0x00, 0x21; a mismatch yields an empty string.
        for (int i = 0; i < dataLen; i++) {
            sum = (sum * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }
        if (sum != ((data[dataLen] & 0xFF) << 8 | (data[dataLen + 1] & 0xFF))) return "";
        try { return new String(buf, 0, dataLen, "UTF-8"); }
        catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (opGuard != opGuard) {
            int unused = opGuard;
        }
        titleText    = decodeString(new byte[]{});
        measuredText = decodeString(new byte[]{});
        labelPrefix  = decodeString(new byte[]{});
        dotsFrame2   = decodeString(new byte[]{});
        dataStringA  = decodeString(new byte[]{});
    }

    private static void initLayoutParams() {
        if (opGuard != opGuard) {
            int unused = opGuard;
        }
        String s = dataStringA;
        // Each int takes four consecutive chars, first char in the top byte, and a remainder under
        // four chars is dropped; chars 0,0,1,44 give 256+44 = 300, while a char above 0xFF would
        // spill into the neighbouring byte through the OR.
        int count = s.length() / 4;
        layoutParams = new int[count];
        for (int i = 0; i < count; i++) {
            layoutParams[i] = (s.charAt(i*4) << 24)
                            | (s.charAt(i*4+1) << 16)
                            | (s.charAt(i*4+2) << 8)
                            |  s.charAt(i*4+3);
        }
    }

    static {
        // initStrings must run first, because initLayoutParams reads dataStringA.
        initStrings();
        initLayoutParams();
    }

    private static String currentDots() {
        if (opGuard != opGuard) {
            int unused = opGuard;
        }
        // One frame per 400 ms, a full cycle every 1.6 s; at 1,000 ms, 1000/400 = 2 and 2 % 4 = 2,
        // giving "..".
        switch ((int)(System.currentTimeMillis() / 400L % 4L)) {
            case 1:  return ".";
            case 2:  return "..";
            case 3:  return dotsFrame2;
            default: return "";
        }
    }

    @Override
    public final void paint(Canvas2D g) {
        if (opGuard != opGuard) {
            int unused = opGuard;
        }
        g.setColor(layoutParams[0]);
        g.fillRect(layoutParams[0], layoutParams[0], GameScreen.screenWidth, GameScreen.screenHeight);
        BitmapFont.smallFont.drawText(g, titleText, GameScreen.halfWidth, GameScreen.halfHeight - layoutParams[1], layoutParams[2]);
        // The x position is computed from measuredText rather than the drawn label, so it stays
        // fixed while the dot suffix changes; the shift by layoutParams[3] divides that width by a
        // power of two.
        int dotX = GameScreen.halfWidth - (BitmapFont.titleFont.measureWidth(measuredText) >> layoutParams[3]);
        BitmapFont.titleFont.drawText(g, new StringBuilder(labelPrefix).append(currentDots()).toString(), dotX, GameScreen.halfHeight + layoutParams[4], layoutParams[0]);
    }

    @Override
    public final void onShow() {
        if (opGuard != opGuard) {
            int unused = opGuard;
        }
        if (startTime == 0L) startTime = System.currentTimeMillis();
        // Returns until 2000 ms have passed since the first call, so onShow must keep being called
        // for the switch to happen; after that every call switches at once.
        if (System.currentTimeMillis() - startTime < 2000L) return;
        GameScreen.init();
        MainScreen.getInstance().show();
    }
}
