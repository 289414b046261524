/*
 * Shows a timed splash screen with a title and a label followed by cycling dots on a filled
 * background, then resets Clock and hands control to GameScreen2 once two seconds have passed. The
 * static initializer fills the text fields and the numbers4 table, and paint and onEnter both read
 * them. onEnter has to be called repeatedly, because only a call made after the two-second window
 * triggers the handoff.
 */
package game17;

public final class SplashScreen extends GameScreen3 {
    private static int guardValue;
    private static String titleText;
    private static String measuredText;
    private static long startTime;
    private static String labelPrefix;
    private static String dotsFrame;
    /**
     * Ints unpacked from numberTableSource. paint uses entries 0 to 4 as the fill color and
     * origin, the vertical offsets, the width shift and the last drawText argument.
     */
    private static int[] numbers4;
    private static String numberTableSource;

    static {
        // initStrings must run first because initNumbers reads numberTableSource, which
        // initStrings sets.
        initStrings();
        initNumbers();
    }

    private static String decodeString(byte[] encoded) {
        if (guardValue != guardValue) {
            int g = guardValue;
        }
        // The payload is every byte except the two trailing checksum bytes.
        int len = encoded.length - 2;
        int keyLen = len;

        byte[] out = new byte[keyLen];
        byte[] keyArr = new byte[] {};
        int checksum = 0;

        for (int idx1 = 0; idx1 < keyLen; idx1++) {
            int v = encoded[idx1] & 0xff;
            v ^= ((idx1 * 13) & 0xff);
            v ^= (keyArr[((idx1 * 7) + 3) & 0xf] & 0xff);
            v = v - (keyArr[idx1 & 0xf] & 0xff);
            out[idx1] = (byte) (v & 0xff);
        }

        for (int idx2 = 0; idx2 < keyLen; idx2++) {
            // Rolling hash kept to 16 bits. For decoded bytes 1 and 2 it goes 0*31+1=1, then
            // 1*31+2=33, so the last two input bytes would have to be 0x00 and 0x21.
            checksum = (checksum * 31 + (out[idx2] & 0xff)) & 0xffff;
        }

        // The last two bytes hold a 16-bit checksum of the decoded text
        int expected = ((encoded[len] & 0xff) << 8) | (encoded[len + 1] & 0xff);
        if (checksum != expected) {
            // A mismatch yields an empty string rather than garbled text.
            return "";
        }

        try {
            return new String(out, 0, keyLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) {
            int zero = guardValue;
        }
        titleText = decodeString(new byte[] {});
        measuredText = decodeString(new byte[] {});
        labelPrefix = decodeString(new byte[] {});
        dotsFrame = decodeString(new byte[] {});
        numberTableSource = decodeString(new byte[] {});
    }

    private static void initNumbers() {
        if (guardValue != guardValue) {
            int zero = guardValue;
        }
        String src = numberTableSource;
        // Every four chars pack one int
        int cnt = src.length() / 4;
        int[] arr = new int[cnt];
        for (int i1 = 0; i1 < cnt; i1++) {
            arr[i1] = (src.charAt(i1 * 4) << 24)
                    | (src.charAt(i1 * 4 + 1) << 16)
                    | (src.charAt(i1 * 4 + 2) << 8)
                    | (src.charAt(i1 * 4 + 3));
        }
        numbers4 = arr;
    }

    public static int pendingCount;

    private static String dotsAnimation() {
        if (guardValue != guardValue) {
            int zero = guardValue;
        }
        long t = System.currentTimeMillis();
        // Cycles through four frames every 1600 ms. For example, t=1000 gives 1000/400=2, so the
        // phase is 2 and the result is "..".
        int phase = (int)((t / 400L) % 4L);
        switch (phase) {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                return dotsFrame;
            default:
                return "";
        }
    }

    @Override
    public final void paint(ScaledGraphics g) {
        if (guardValue != guardValue) {
            int zero = guardValue;
        }
        g.setColor(numbers4[0]);
        g.fillRect(numbers4[0], numbers4[0], Clock.screenWidth, Clock.screenHeight);
        BitmapFont.fontLarge.drawText(g, titleText, Clock.centerX, Clock.centerY - numbers4[1], numbers4[2]);
        // x comes from measuredText's width, not the drawn label, so the left edge stays put while
        // the dots grow and shrink.
        int x = Clock.centerX - (BitmapFont.fontSmall.measureWidth(measuredText) >> numbers4[3]);
        BitmapFont.fontSmall.drawText(g, new StringBuilder(labelPrefix).append(dotsAnimation()).toString(), x, Clock.centerY + numbers4[4], numbers4[0]);
    }

    @Override
    public final void onEnter() {
        if (guardValue != guardValue) {
            int zero = guardValue;
        }
        // Zero marks "not started". The field is static and never cleared here, so on a later
        // visit the two seconds have already elapsed and the handoff is immediate.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        // Stay on this screen for two seconds
        if (System.currentTimeMillis() - startTime < 2000L) {
            return;
        }
        // Clock is reset before GameScreen2 shows so that the next screen starts from fresh
        // timing.
        Clock.reset();
        GameScreen2.getInstance().show();
    }
}
