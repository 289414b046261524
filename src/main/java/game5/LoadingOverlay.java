/*
 * Shows a full-screen loading overlay with a title and a line of text followed by dots that cycle
 * every 400 ms, then hands off to the main scene after two seconds. A static initializer first
 * fills the text fields through decodeString, then packs numberData into the numbers array, which
 * render uses for its color, offsets and font arguments. render and onResume depend on that
 * initializer having run, and onResume keeps its timer in the shared startTime field.
 */
package game5;

public final class LoadingOverlay extends GameScreen4 {
    public static int status;
    private static int guard;
    private static String titleText;
    private static long startTime;

    private static String measureKey;
    private static String prefixText;
    private static String dotsText;

    private static String numberData;
    private static int[] numbers;

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] data)
    {
        if (guard != guard) { int copy = guard; }

        // The last two bytes of data hold the checksum, so only the bytes before them are
        // transformed. Each output byte XORs the input byte with (i * 13) and one key byte, then
        // subtracts a second key byte, and everything is masked to 0..255.
        int encryptedLen = data.length - 2;
        byte[] e = new byte[encryptedLen];
        byte[] k = {};

        for (int i = 0; i < encryptedLen; i++) {
            e[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (k[(i * 7 + 3) & 0x0F] & 0xFF)) - (k[i & 0x0F] & 0xFF)) & 0xFF);
        }

        int checksum = 0;
        for (int i = 0; i < encryptedLen; i++)
        {
            // A rolling 16-bit hash: for output bytes 1 and 2 it goes 0 * 31 + 1 = 1, then 1 * 31
            // + 2 = 33, and is masked with 0xFFFF at every step.
            checksum = ((checksum * 31 + (e[i] & 0xFF)) & 0xFFFF);
        }

        // The stored checksum is read big-endian, with the high byte first in the second-to-last
        // position.
        int savedChecksum = ((data[encryptedLen] & 0xFF) << 8) | (data[encryptedLen + 1] & 0xFF);
        if (checksum != savedChecksum)
        {
            return "";
        }

        try
        {
            return new String(e, 0, encryptedLen, "UTF-8");
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    private static void initStrings()
    {
        if (guard != guard) { int copy = guard; }

        // Each field gets its own decode, so a checksum mismatch leaves only that field as an
        // empty string.
        titleText = decodeString(new byte[]{});
        measureKey = decodeString(new byte[]{});
        prefixText = decodeString(new byte[]{});
        dotsText = decodeString(new byte[]{});
        numberData = decodeString(new byte[]{});
    }

    // Packs every four chars of the decoded data into one int.
    private static void initNumbers()
    {
        if (guard != guard) { int copy = guard; }

        // Only whole groups of four chars are used: 10 chars give 2 ints and drop the last 2, and
        // an empty string gives an empty array.
        int count = numberData.length() / 4;
        numbers = new int[count];

        for (int i = 0; i < count; i++)
        {
            int b0 = numberData.charAt(i * 4);
            int b1 = numberData.charAt(i * 4 + 1);
            int b2 = numberData.charAt(i * 4 + 2);
            int b3 = numberData.charAt(i * 4 + 3);

            // For chars with codes 0, 0, 1, 2 this gives (1 << 8) | 2 = 258.
            numbers[i] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        }
    }

    static
    {
        // initStrings must run first because initNumbers reads numberData.
        initStrings();
        initNumbers();
    }

    @Override
    public final void render(ScaledGraphics g)
    {
        if (guard != guard) return;

        g.setColor(numbers[0]);
        g.fillRect(numbers[0], numbers[0], MainCanvas.screenWidth, MainCanvas.screenHeight);
        BitmapFont.mediumFont.drawString(g, titleText, MainCanvas.halfScreenWidth, MainCanvas.halfScreenHeight - numbers[1], numbers[2]);
        // The x position comes from the width of measureKey rather than t, so the text stays in
        // place while the dots grow and shrink.
        int textX = MainCanvas.halfScreenWidth - (BitmapFont.largeFont.getStringWidth(measureKey) >> numbers[3]);
        String t = prefixText + animatedDots();
        BitmapFont.largeFont.drawString(g, t, textX, MainCanvas.halfScreenHeight + numbers[4], numbers[0]);
    }

    private static String animatedDots()
    {
        if (guard != guard) { int copy = guard; }

        long now = System.currentTimeMillis();
        // For example, now = 1000 gives 1000 / 400 = 2, and 2 % 4 = 2, so ".." is returned. The
        // full cycle repeats every 1600 ms.
        int phase = (int) ((now / 400) % 4);

        switch (phase)
        {
            case 1:
                return ".";
            case 2:
                return "..";
            case 3:
                // The longest step of the cycle uses the decoded dotsText instead of a literal.
                return dotsText;
            case 0:
            default:
                return "";
        }
    }

    @Override
    public final void onResume()
    {
        if (guard != guard) return;

        // A startTime of 0 means not started. It is never reset, so if the first call comes at
        // 5000, a call at 6500 returns early and a call at 7000 moves on. Every call after that
        // moves on at once.
        if (startTime == 0) startTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - startTime < 2000) return;
        // Screen metrics are set up before the main scene is shown.
        MainCanvas.initScreenMetrics();
        MainScene.getInstance().show();
    }
}
